// Stand-in for the app's own backend, which cannot be had: a small Node server (no npm packages)
// that answers every path the app calls, computing each answer from data.json and the state it
// keeps in memory. Each file in routes/ registers the paths of one part of the app.
// Start: node stubs/server/server.js (PORT env, default 8089).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const { URL } = require('url');

const state = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const routes = {};

const ctx = {
  state,
  ok(payload) { return Object.assign({ code: 0, message: '成功' }, payload || {}); },
  fail(code, message) { return { code, message }; },
  // One page of a list: pageNum from 1, pageSize default 10.
  page(list, p) {
    const size = Math.max(1, parseInt(p.pageSize, 10) || 10);
    const num = Math.max(1, parseInt(p.pageNum, 10) || 1);
    return {
      list: list.slice((num - 1) * size, num * size),
      totalCount: list.length,
      totalPages: Math.ceil(list.length / size),
      pageNum: num,
      pageSize: size,
    };
  },
  // Great-circle distance in metres between two lng/lat points.
  distance(lng1, lat1, lng2, lat2) {
    const r = Math.PI / 180;
    const a = Math.sin((lat2 - lat1) * r / 2) ** 2
      + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) ** 2;
    return Math.round(12742000 * Math.asin(Math.sqrt(a)));
  },
  nextId(kind) {
    state.seq = state.seq || {};
    state.seq[kind] = (state.seq[kind] || 1000) + 1;
    return String(state.seq[kind]);
  },
  user(p) { return state.users.find(u => u.userID === p.userID); },
  // 带床上门: 20 when a booking asks for the bed (isBed 1), a visit's or a store's.
  bedFee(p) { return p.isBed === '1' ? 20 : 0; },
  // The server's local time, "yyyy-MM-dd HH:mm:ss": the one clock of every route.
  now() {
    const d = new Date(Date.now() - new Date().getTimezoneOffset() * 60000);
    return d.toISOString().slice(0, 19).replace('T', ' ');
  },
  // Address of a placeholder image that this server draws.
  img(req, name) { return 'http://' + req.headers.host + '/img/' + name + '.png'; },
};

for (const f of fs.readdirSync(path.join(__dirname, 'routes')).sort()) {
  require(path.join(__dirname, 'routes', f))(routes, ctx);
}

// A solid 64x64 PNG whose colour comes from the name.
function png(name) {
  let h = 0;
  for (const c of name) h = (h * 31 + c.charCodeAt(0)) >>> 0;
  const rgb = [60 + h % 150, 60 + (h >> 8) % 150, 60 + (h >> 16) % 150];
  const row = Buffer.from([0, ...Array(64).fill(rgb).flat()]);
  const chunk = (t, d) => {
    const len = Buffer.alloc(4); len.writeUInt32BE(d.length);
    const crc = Buffer.alloc(4); crc.writeUInt32BE(zlib.crc32(Buffer.concat([Buffer.from(t), d])));
    return Buffer.concat([len, Buffer.from(t), d, crc]);
  };
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(64, 0); ihdr.writeUInt32BE(64, 4); ihdr[8] = 8; ihdr[9] = 2;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(64).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  let body = '';
  req.on('data', d => { body += d; });
  req.on('end', () => {
    const name = url.pathname.replace(/^\/+/, '');
    if (name.startsWith('img/')) {
      res.writeHead(200, { 'Content-Type': 'image/png' });
      return res.end(png(name));
    }
    const p = Object.fromEntries(url.searchParams);
    for (const [k, v] of new URLSearchParams(body)) p[k] = v;
    const handler = routes[name];
    let reply;
    if (!handler) {
      reply = ctx.fail(404, '没有这个接口: ' + name);
    } else {
      try {
        reply = handler(p, req, res);
      } catch (e) {
        console.error(e);
        reply = ctx.fail(500, String(e.message));
      }
    }
    if (res.writableEnded) return;
    if (typeof reply === 'string') {
      res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
      return res.end(reply);
    }
    res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify(reply));
  });
});

server.listen(parseInt(process.env.PORT, 10) || 8089, '127.0.0.1', () => {
  console.log('stub server on ' + server.address().port);
});
