// Home-visit booking: a user's addresses (list, add, edit, delete, default), coupons, the service
// timetable (per day and technician, minus booked orders), the technicians free for a booking,
// visit orders (create, detail, add time) and their evaluation.
'use strict';

module.exports = (routes, ctx) => {
  const S = ctx.state;
  const given = v => v !== undefined && v !== '' && v !== 'null';
  const pad = n => String(n).padStart(2, '0');
  const dayOf = d => d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate());
  // "yyyy-MM-dd HH:mm" in local time.
  const parse = t => {
    const m = /^(\d{4})-(\d{2})-(\d{2}) (\d{2}):(\d{2})/.exec(t || '');
    return m ? new Date(+m[1], m[2] - 1, +m[3], +m[4], +m[5]) : null;
  };
  const fmt = d => dayOf(d) + ' ' + pad(d.getHours()) + ':' + pad(d.getMinutes());
  const money = n => String(Math.round(n * 100) / 100);
  const CLOSED = ['-1', '-2', '-3'];
  const NIGHT_FEE = 20; // 交通费 for slots from 21:00

  const service = id => S.services.find(s => s.servID === id) || (S.storeServices || []).find(s => s.servID === id);
  const minutes = (servID, count) => {
    const s = service(servID) || {};
    return (+(s.servTime || s.serviceTimeLong) || 60) * (+count || 1);
  };

  // Minutes of one technician's bookings: [start, end) of every open visit or store order.
  function busy(skillWorkerID) {
    return [].concat(S.orders || [], S.storeOrders || [])
      .filter(o => o.skillWorkerID === skillWorkerID && !CLOSED.includes(o.status) && parse(o.serviceTime))
      .map(o => { const s = parse(o.serviceTime); return [s, new Date(+s + (+o.timeLong || 60) * 60000)]; });
  }
  const free = (id, start, mins) => busy(id).every(([s, e]) => e <= start || s >= new Date(+start + mins * 60000));
  // The technicians who offer a service (visit technicians, or a store's for a store service).
  const offering = servID => [].concat(S.technicians, S.storeTechnicians || [])
    .filter(t => (t.servList || []).includes(servID));

  // ---------------- addresses ----------------
  const mine = p => S.addresses.filter(a => a.userID === p.userID);
  routes['user/userAddress'] = p => {
    let list = mine(p);
    if (p.isDefault === '1') list = list.filter(a => a.isDefault === '1');
    return ctx.ok({ data: list });
  };
  function checkAddress(p) {
    if (!ctx.user(p)) return '请先登录';
    if (!given(p.userName)) return '请输入联系人姓名';
    if (!/^1\d{10}$/.test(p.mobile || '')) return '请输入正确的手机号码';
    if (!given(p.address)) return '请输入详细地址';
    return null;
  }
  routes['user/addAddress'] = p => {
    const err = checkAddress(p);
    if (err) return ctx.fail(1401, err);
    const a = { addressID: ctx.nextId('address'), userID: p.userID, userName: p.userName, mobile: p.mobile,
      sex: p.sex === '男' ? '男' : '女', userArea: p.userArea || '', address: p.address,
      isDefault: mine(p).length === 0 ? '1' : '0', lng: '', lat: '' };
    S.addresses.push(a);
    return ctx.ok(a);
  };
  routes['user/updateAddress'] = p => {
    const a = mine(p).find(x => x.addressID === p.addressID);
    if (!a) return ctx.fail(1402, '地址不存在');
    const err = checkAddress(p);
    if (err) return ctx.fail(1401, err);
    Object.assign(a, { userName: p.userName, mobile: p.mobile, sex: p.sex === '男' ? '男' : '女',
      userArea: p.userArea || '', address: p.address });
    return ctx.ok(a);
  };
  routes['user/deleteAddress'] = p => {
    const a = mine(p).find(x => x.addressID === p.addressID);
    if (!a) return ctx.fail(1402, '地址不存在');
    S.addresses.splice(S.addresses.indexOf(a), 1);
    const rest = mine(p);
    if (a.isDefault === '1' && rest.length) rest[0].isDefault = '1';
    return ctx.ok();
  };
  routes['user/setDefaultAddress'] = p => {
    const a = mine(p).find(x => x.addressID === p.addressID);
    if (!a) return ctx.fail(1402, '地址不存在');
    mine(p).forEach(x => { x.isDefault = x === a ? '1' : '0'; });
    return ctx.ok(a);
  };

  // ---------------- coupons ----------------
  // status 0 usable (not used, not expired), 1 used, 2 expired; no status: all of the user's.
  routes['coupon/couponList'] = p => {
    const today = dayOf(new Date());
    const list = S.coupons.filter(c => c.userID === p.userID)
      .map(c => Object.assign({}, c, { status: c.status === '0' && c.endTime < today ? '2' : c.status }))
      .filter(c => !given(p.status) || c.status === p.status);
    return ctx.ok({ data: list });
  };
  const usableCoupon = (p) => S.coupons.find(c => c.couponID === p.couponID && c.userID === p.userID
    && c.status === '0' && c.endTime >= dayOf(new Date()));

  // ---------------- service times ----------------
  // dayCount days from today, hourly slots 09:00-22:00 lasting beltCount x the service's minutes;
  // a slot can be booked when it starts an hour from now or later and the technician (or, with
  // none chosen, any technician offering the service) has no order overlapping it.
  routes['skill/getServiceTimeList'] = p => {
    const mins = minutes(p.servID, p.beltCount);
    const techs = given(p.skillWorkerID) ? [p.skillWorkerID] : offering(p.servID).map(t => t.skillWorkerID);
    const soon = new Date(Date.now() + 3600000);
    const week = ['周日', '周一', '周二', '周三', '周四', '周五', '周六'];
    const dayList = [];
    for (let i = 0; i < (parseInt(p.dayCount, 10) || 4); i++) {
      const d = new Date(); d.setDate(d.getDate() + i);
      const timeList = [];
      for (let h = 9; h <= 22; h++) {
        const start = new Date(d.getFullYear(), d.getMonth(), d.getDate(), h, 0);
        const ok = start >= soon && techs.some(id => free(id, start, mins));
        timeList.push({ clock: pad(h) + ':00', canService: ok ? '1' : '0', trafficFee: String(h >= 21 ? NIGHT_FEE : 0) });
      }
      dayList.push({ day: dayOf(d), dayText: pad(d.getMonth() + 1) + '月' + pad(d.getDate()) + '日 '
        + (i === 0 ? '今天' : i === 1 ? '明天' : week[d.getDay()]), timeList });
    }
    return ctx.ok({ dayList });
  };

  // ---------------- technicians for a booking ----------------
  // Technicians of the city offering the service and free at dateTime for beltCount services;
  // isService 2: only those who served this user before. Distance from the address.
  routes['skill/getSkillListByServID'] = (p, req) => {
    const start = parse(p.dateTime);
    const mins = minutes(p.servID, p.beltCount);
    const addr = S.addresses.find(a => a.addressID === p.addressID) || {};
    const served = (S.orders || []).filter(o => o.userID === p.userID).map(o => o.skillWorkerID);
    const list = S.technicians.filter(t => t.servList.includes(p.servID))
      .filter(t => !given(p.city) || t.cityCode === p.city)
      .filter(t => !start || free(t.skillWorkerID, start, mins))
      .filter(t => p.isService !== '2' || served.includes(t.skillWorkerID))
      .map(t => {
        const o = Object.assign({}, t);
        delete o.servList;
        o.headIconUrl = ctx.img(req, t.headIconUrl);
        o.evaluateNum = String(S.evaluations.filter(e => e.skillWorkerID === t.skillWorkerID).length);
        o.distance = given(addr.lng) ? (ctx.distance(+addr.lng, +addr.lat, +t.lng, +t.lat) / 1000).toFixed(1) : '';
        return o;
      });
    return ctx.ok({ skillWorkerList: list });
  };

  // ---------------- visit orders ----------------
  const gradePrice = (s, t) => (t.skillGrade === '特级' ? +s.servPriceSepcial : +s.servPriceHigh);
  // Prices of adding 1..4 services right after an order, while the technician stays free: worked
  // out from the technician's bookings each time the order list, the detail or an add-time request
  // comes in.
  ctx.beltInfo = beltInfo;
  function beltInfo(o) {
    const info = {};
    const unit = (+o.timeLong || 60) / (+o.goodsNum || 1);
    const end = new Date(+parse(o.serviceTime) + (+o.timeLong || 60) * 60000);
    for (let k = 1; k <= 4 && free(o.skillWorkerID, end, unit * k); k++) {
      info[k + '.0'] = { allprice: money(+o.price * k), serviceFee: money(+o.price * k), trafficFee: '0' };
    }
    return info;
  }

  // skillWorkerID, servID, beltCount, serviceTime, addressID, userID, isBed, couponID, remark:
  // price of the technician's grade x count + the slot's traffic fee + bed fee - coupon.
  routes['order/genServiceOrder'] = p => {
    if (!ctx.user(p)) return ctx.fail(1501, '请先登录');
    const s = S.services.find(x => x.servID === p.servID);
    const t = S.technicians.find(x => x.skillWorkerID === p.skillWorkerID);
    const a = mine(p).find(x => x.addressID === p.addressID);
    const start = parse(p.serviceTime);
    const count = parseInt(p.beltCount, 10) || 1;
    if (!s || !t || !t.servList.includes(s.servID)) return ctx.fail(1502, '请选择服务技师');
    if (!a) return ctx.fail(1503, '请选择服务地址');
    if (!start) return ctx.fail(1504, '请选择服务时间');
    if (count < 1 || count > 4) return ctx.fail(1505, '数量为1到4');
    if (!free(t.skillWorkerID, start, +s.servTime * count)) return ctx.fail(1506, '该时间已被预约，请选择其他时间');
    let coupon = null;
    if (given(p.couponID)) {
      coupon = usableCoupon(p);
      if (!coupon) return ctx.fail(1507, '优惠券不可用');
    }
    const price = gradePrice(s, t);
    const trafficFee = start.getHours() >= 21 ? NIGHT_FEE : 0;
    const bedFee = ctx.bedFee(p);
    const all = price * count + trafficFee + bedFee;
    const couponpay = coupon ? Math.min(+coupon.couponPrice, all) : 0;
    const o = { orderID: dayOf(new Date()).replace(/-/g, '') + ctx.nextId('order'), userID: p.userID, status: '1',
      servID: s.servID, servName: s.servName, servIcon: s.servImg, skillWorkerID: t.skillWorkerID,
      skillWorkerName: t.skillWorkerName, skillWorkerSex: t.sex, skillGrade: t.skillGrade, headIconUrl: t.headIconUrl,
      price: money(price), goodsNum: String(count), timeLong: String(+s.servTime * count), bedFee: money(bedFee),
      trafficFee: money(trafficFee), allPrice: money(all), couponpay: money(couponpay), payment: money(all - couponpay),
      serviceTime: fmt(start), orderTime: ctx.now(), addressID: a.addressID, contactName: a.userName,
      contactMobile: a.mobile, address: a.userArea + a.address, remark: p.remark || '', isAddBell: '0' };
    if (coupon) coupon.status = '1';
    S.orders.push(o);
    return ctx.ok({ orderID: o.orderID, payment: o.payment });
  };

  // One visit order of the user, its fields at the top level.
  routes['order/orderDetail'] = (p, req) => {
    const o = S.orders.find(x => x.orderID === p.orderID && (!given(p.userID) || x.userID === p.userID));
    if (!o) return ctx.fail(1511, '订单不存在');
    return ctx.ok(Object.assign({}, o, { addBeltInfo: beltInfo(o), headIconUrl: ctx.img(req, o.headIconUrl), servIcon: ctx.img(req, o.servIcon) }));
  };

  // Adds beltCount services after an order: a new unpaid order for the same technician right
  // after it, priced from its addBeltInfo, less a coupon.
  routes['order/addBeltOrder'] = p => {
    const o = S.orders.find(x => x.orderID === p.orderID && x.userID === p.userID);
    if (!o) return ctx.fail(1511, '订单不存在');
    if (!['2', '3', '4'].includes(o.status) || o.isAddBell === '1') return ctx.fail(1512, '该订单不能加钟');
    const row = beltInfo(o)[(parseInt(p.beltCount, 10) || 0) + '.0'];
    if (!row) return ctx.fail(1513, '技师后续时间已被预约，不能加钟');
    let coupon = null;
    if (given(p.couponID)) {
      coupon = usableCoupon(p);
      if (!coupon) return ctx.fail(1507, '优惠券不可用');
    }
    const all = +row.allprice;
    const couponpay = coupon ? Math.min(+coupon.couponPrice, all) : 0;
    const count = parseInt(p.beltCount, 10);
    const unit = (+o.timeLong || 60) / (+o.goodsNum || 1);
    const start = new Date(+parse(o.serviceTime) + (+o.timeLong || 60) * 60000);
    const add = Object.assign({}, o, { orderID: dayOf(new Date()).replace(/-/g, '') + ctx.nextId('order'),
      status: '1', goodsNum: String(count), timeLong: String(unit * count), bedFee: '0', trafficFee: row.trafficFee,
      allPrice: money(all), couponpay: money(couponpay), payment: money(all - couponpay), serviceTime: fmt(start),
      orderTime: ctx.now(), remark: '加钟', isAddBell: '1', parentOrderID: o.orderID });
    if (coupon) coupon.status = '1';
    o.isAddBell = '1';
    S.orders.push(add);
    return ctx.ok({ orderID: add.orderID, payment: add.payment });
  };

  // ---------------- evaluation ----------------
  routes['order/getBedCommentRemarkList'] = () => ctx.ok({ betCommentList: S.remarkTags });

  // A served order (status 5) of the user: starLevel 1-5, remark, bedCommentRemark (tag IDs).
  // The evaluation joins the technician's reviews and the order is done (6).
  routes['order/evaluateOrder'] = p => {
    const u = ctx.user(p);
    const o = S.orders.find(x => x.orderID === p.orderID && u && x.userID === u.userID);
    if (!o) return ctx.fail(1511, '订单不存在');
    if (o.status !== '5') return ctx.fail(1521, '该订单暂不能评价');
    const star = parseInt(p.starLevel, 10);
    if (!(star >= 1 && star <= 5)) return ctx.fail(1522, '请选择评分');
    const tags = (p.bedCommentRemark || '').split(',')
      .map(id => (S.remarkTags.find(t => t.ID === id) || {}).remarkName).filter(Boolean);
    S.evaluations.push({ evaluateID: ctx.nextId('evaluation'), skillWorkerID: o.skillWorkerID,
      nickname: u.nickName || u.mobile, skillScore: String(star),
      remark: [p.remark || ''].concat(tags).filter(Boolean).join(' '), addTime: ctx.now(), orderID: o.orderID });
    o.status = '6';
    return ctx.ok();
  };
};
