// Store booking and store orders: a store's technicians free for a service, grade, count and time;
// placing an order for a store service (servType 1 in the store -> "storeOrders"; servType 2 at
// home with addressID -> "orders", the visit schema), a store order's detail, cancelling an order
// (store or visit) and a store order's evaluation, which joins the store's reviews
// ("storeEvaluations").
'use strict';

module.exports = (routes, ctx) => {
  const S = ctx.state;
  const given = v => v !== undefined && v !== '' && v !== 'null';
  const list = k => S[k] || (S[k] = []);
  const now = ctx.now;
  const num = v => (isNaN(parseFloat(v)) ? 0 : parseFloat(v));
  const money = v => String(Math.round(v * 100) / 100);
  // Image fields hold image names; answered as URLs (a value that already is a URL stays).
  const img = (req, n) => (!n || /^https?:/.test(n) ? n || '' : ctx.img(req, n));

  const service = id => list('storeServices').find(s => s.servID === id);
  const store = id => list('stores').find(s => s.storeID === id);
  const worker = id => list('storeTechnicians').find(t => t.skillWorkerID === id);
  const grades = s => (s && Array.isArray(s.skillGradeList) ? s.skillGradeList : []);
  const grade = (s, id) => grades(s).find(g => g.skillGradeID === id)
    || (given(id) ? undefined : grades(s).find(g => g.isDefault === '1'));
  // Whether a technician has the given grade (by grade ID or grade name).
  const hasGrade = (t, g) => !g || t.skillGradeID === g.skillGradeID
    || (t.skillGrade && (t.skillGrade === g.skillGradeName || t.skillGrade === g.skillGrade));
  const serviceOf = (t, s) => !Array.isArray(t.servList)
    || t.servList.some(x => (typeof x === 'string' ? x : x.servID) === s.servID);
  const busy = (id, time) => list('storeOrders').concat(list('orders')).some(o => o.skillWorkerID === id
    && o.serviceTime === time && !String(o.status).startsWith('-'));
  const addMinutes = (time, m) => {
    const d = new Date(time.replace(' ', 'T') + ':00Z');
    return isNaN(d) ? '' : new Date(d.getTime() + m * 60000).toISOString().slice(0, 16).replace('T', ' ');
  };

  // Technicians of the store that offers servID, of the grade servGradeID (any when not given),
  // not booked at serviceTime; distance in km from lng/lat when given.
  routes['store/getStoreSkillListByServID'] = (p, req) => {
    const s = service(p.servID);
    if (!s) return ctx.fail(1201, '服务不存在');
    const g = grades(s).find(x => x.skillGradeID === p.servGradeID);
    const st = store(s.storeID) || {};
    const skillList = list('storeTechnicians')
      .filter(t => t.storeID === s.storeID && serviceOf(t, s) && hasGrade(t, g))
      .filter(t => !given(p.serviceTime) || !busy(t.skillWorkerID, p.serviceTime))
      .map(t => {
        const o = Object.assign({}, t);
        delete o.servList;
        o.skillWorkerIcon = img(req, t.skillWorkerIcon || t.icon);
        o.skillGrade = t.skillGrade || t.skillGradeName || '';
        o.evaluateNum = String(list('storeEvaluations').filter(e => e.skillWorkerID === t.skillWorkerID).length);
        const lng = t.lng || st.lng;
        const lat = t.lat || st.lat;
        o.distance = given(p.lng) && given(p.lat) && lng !== undefined && lat !== undefined
          ? (ctx.distance(+p.lng, +p.lat, +lng, +lat) / 1000).toFixed(1) : (o.distance || '');
        return o;
      });
    return ctx.ok({ skillList });
  };

  // Price of one clock: the grade's price, else the chosen technician's, else the service default.
  function unitPrice(s, g, t) {
    if (g && given(g.skillGradePrice)) return num(g.skillGradePrice);
    if (t && given(t.servPrice)) return num(t.servPrice);
    return num(s.defaultServPrice || s.servPrice);
  }

  // Places an order: fee = unit price (grade / technician / service) x beltCount, plus the bed fee
  // when isBed is 1, less the coupon (one of the user's unused coupons, then marked used), never
  // below 0.
  routes['storeorder/genStoreOrder'] = p => {
    const u = ctx.user(p);
    if (!u) return ctx.fail(1001, '请先登录');
    const s = service(p.servID);
    if (!s) return ctx.fail(1201, '服务不存在');
    const count = parseInt(p.beltCount, 10);
    if (!(count >= 1)) return ctx.fail(1202, '钟数不正确');
    if (!given(p.serviceTime)) return ctx.fail(1203, '请选择服务时间');
    const t = given(p.skillWorkerID) ? worker(p.skillWorkerID) : undefined;
    if (given(p.skillWorkerID) && !t) return ctx.fail(1205, '技师不存在');
    // Booked from a technician (no grade sent): the technician's grade.
    const g = grade(s, given(p.servGradeID) || !t ? p.servGradeID : t.skillGradeID);
    if (given(p.servGradeID) && !g) return ctx.fail(1204, '服务等级不存在');
    if (t && busy(t.skillWorkerID, p.serviceTime)) return ctx.fail(1206, '该技师此时间已被预约');
    const home = p.servType === '2';
    const a = home ? list('addresses').find(x => x.addressID === p.addressID && x.userID === u.userID) : undefined;
    if (home && !a) return ctx.fail(1207, '请选择服务地址');
    let coupon;
    if (given(p.couponID)) {
      coupon = list('coupons').find(c => c.couponID === p.couponID && (!c.userID || c.userID === u.userID));
      if (!coupon || (given(coupon.status) && coupon.status !== '0')) return ctx.fail(1208, '优惠券不可用');
    }
    const single = unitPrice(s, g, t);
    const bedFee = ctx.bedFee(p);
    const all = single * count + bedFee;
    const off = coupon ? Math.min(all, num(coupon.couponPrice)) : 0;
    const single_m = num(s.serviceTimeLong || s.timeLong);
    const st = store(s.storeID) || {};
    const common = {
      orderID: (home ? '1' : '2') + ctx.nextId('order'),
      userID: u.userID,
      status: '1',
      servID: s.servID,
      servName: s.serviceName || s.servName || '',
      servIcon: s.servIcon || s.servLogoImg || '',
      skillWorkerID: t ? t.skillWorkerID : '',
      skillWorkerName: t ? t.skillWorkerName : '',
      skillWorkerSex: t ? t.sex || '' : '',
      skillGrade: t ? t.skillGradeName || '' : (g ? g.skillGradeName || '' : ''),
      timeLong: String(single_m * count),
      allPrice: money(all),
      couponpay: money(off),
      payment: money(all - off),
      serviceTime: p.serviceTime,
      orderTime: now(),
      remark: p.remark || '',
      addBeltInfo: {},
      isAddBell: '0',
    };
    let o;
    if (home) {
      o = Object.assign(common, {
        headIconUrl: t ? t.icon || '' : '', price: money(single),
        goodsNum: String(count), bedFee: money(bedFee), trafficFee: '0', addressID: a.addressID,
        contactName: a.userName || '', contactMobile: a.mobile || '', address: (a.userArea || '') + (a.address || ''),
      });
      list('orders').unshift(o);
    } else {
      o = Object.assign(common, {
        storeID: s.storeID, storeName: st.storeName || '', storeAddress: st.storeAddress || st.address || '',
        storeTel: st.storeTel || st.tel || '', storeIcon: st.storeLogoImg || st.storeIcon || '',
        skillWorkerGrade: t ? t.skillGradeName || '' : '', skillGradeName: g ? g.skillGradeName || '' : '',
        singlePrice: money(single), beltCount: String(count), singleTimeLong: String(single_m),
        serviceFee: money(all), serviceEndTime: addMinutes(p.serviceTime, single_m * count),
        exchangeCode: '', useTime: '',
      });
      list('storeOrders').unshift(o);
    }
    if (coupon) coupon.status = '1';
    return ctx.ok({ orderID: o.orderID, payment: o.payment, allPrice: o.allPrice, couponpay: o.couponpay });
  };

  routes['storeorder/storeOrderDetail'] = (p, req) => {
    const o = list('storeOrders').find(x => x.orderID === p.orderID && x.userID === p.userID);
    if (!o) return ctx.fail(1210, '订单不存在');
    return ctx.ok(Object.assign({}, o, { servIcon: img(req, o.servIcon), storeIcon: img(req, o.storeIcon) }));
  };

  // Cancels a store or visit order of the user that is unpaid (1) or not yet served (2); a paid one
  // is refunded to the balance. An order already cancelled (or closed, refunded, used) is refused.
  routes['order/cancelOrder'] = p => {
    const o = list('storeOrders').concat(list('orders')).find(x => x.orderID === p.orderID && x.userID === p.userID);
    if (!o) return ctx.fail(1210, '订单不存在');
    if (o.status === '-1') return ctx.fail(1211, '该订单已取消');
    if (o.status !== '1' && o.status !== '2') return ctx.fail(1212, '该订单不能取消');
    if (o.status === '2') {
      const u = ctx.user(p);
      if (u) u.accountBalance = Math.round((num(u.accountBalance) + num(o.payment)) * 100) / 100;
    }
    o.status = '-1';
    return ctx.ok();
  };

  // Evaluates a paid store order once: the order becomes done (6) and the evaluation joins the
  // store's reviews. bedCommentRemark = the chosen remark tag IDs, comma separated.
  routes['storeorder/evaluateStoreOrder'] = p => {
    const u = ctx.user(p);
    const o = list('storeOrders').find(x => x.orderID === p.orderID && u && x.userID === u.userID);
    if (!o) return ctx.fail(1210, '订单不存在');
    if (o.status === '6') return ctx.fail(1213, '该订单已评价');
    if (o.status === '1' || o.status.startsWith('-')) return ctx.fail(1214, '该订单不能评价');
    const tags = (p.bedCommentRemark || '').split(',').filter(Boolean);
    const names = tags.map(id => (list('remarkTags').find(r => r.ID === id) || {}).remarkName).filter(Boolean);
    // i5's review fields; remarkNames = the chosen tags' names.
    list('storeEvaluations').unshift({
      evalID: ctx.nextId('storeEvaluation'),
      orderID: o.orderID,
      storeID: o.storeID,
      skillWorkerID: o.skillWorkerID,
      servID: o.servID,
      nickname: u.nickName || u.mobile,
      storeScore: p.storeScore || '5',
      skillScore: o.skillWorkerID ? p.skillScore || '' : '',
      remark: p.content || '',
      remarkNames: names.join(','),
      evalTime: now(),
    });
    o.status = '6';
    return ctx.ok();
  };
};
