// My orders, payment, recharge and the personal lists: visit orders ("orders") and store orders
// ("storeOrders") listed and deleted, payment from the balance or through the Alipay stand-in page
// (billing: it never pays), recharge cards ("goods") and recharge orders, the balance ledger
// ("ledger"), the consumption (exchange) codes of paid store orders and the user's evaluations.
// Order image fields hold image names and are answered as URLs of the server's placeholder images.
'use strict';
module.exports = (routes, ctx) => {
  const { state } = ctx;
  state.rechargeOrders = state.rechargeOrders || [];
  state.ledger = state.ledger || [];
  const money = n => String(Math.round(n * 100) / 100);
  const now = ctx.now;
  const withImages = (o, req) => {
    const out = Object.assign({}, o);
    for (const k of ['headIconUrl', 'servIcon', 'storeIcon']) {
      if (out[k] && !/^https?:/.test(out[k])) out[k] = ctx.img(req, out[k]);
    }
    return out;
  };
  const mine = (list, p) => list.filter(o => o.userID === p.userID)
    .sort((a, b) => (b.orderTime || '').localeCompare(a.orderTime || ''));
  const listOf = (list, p, req, extra) => {
    const status = p.status || p.orderStatus;
    const page = ctx.page(mine(list, p).filter(o => !status || o.status === status), p);
    return ctx.ok({ orderList: page.list.map(o => Object.assign(withImages(o, req), extra && extra(o))),
      totalCount: page.totalCount, totalPages: page.totalPages, pageNum: page.pageNum, pageSize: page.pageSize });
  };

  // Visit orders carry the add-time prices that the detail works out (booking.js).
  routes['order/getOrderList'] = (p, req) => listOf(state.orders, p, req, o => ({ addBeltInfo: ctx.beltInfo(o) }));
  routes['storeorder/storeOrderList'] = (p, req) => listOf(state.storeOrders, p, req);

  // Only finished, cancelled, closed or refunded orders can be deleted.
  routes['order/deleteOrder'] = p => {
    for (const list of [state.orders, state.storeOrders]) {
      const i = list.findIndex(o => o.orderID === p.orderID && o.userID === p.userID);
      if (i < 0) continue;
      if (!['6', '-1', '-2', '-3'].includes(list[i].status)) return ctx.fail(1201, '该订单当前状态不能删除');
      list.splice(i, 1);
      return ctx.ok({ orderID: p.orderID });
    }
    return ctx.fail(1202, '订单不存在');
  };

  // orderType 0: a visit or store order; 1: a recharge order. payChannelCode "" pays from the
  // balance (isAccount 1); alipay_app answers the URL of the Alipay stand-in page, alipay_sdk an
  // order string for the Alipay SDK, tenpay_app the WeChat pay data. Only a balance payment changes
  // anything: the order is marked paid (a store order gets its exchange code), the balance goes
  // down and the ledger records it.
  routes['pay/orderPay'] = (p, req) => {
    const u = ctx.user(p);
    if (!u) return ctx.fail(1007, '用户不存在');
    const recharge = p.orderType === '1';
    const order = recharge
      ? state.rechargeOrders.find(o => o.orderID === p.orderID)
      : state.orders.concat(state.storeOrders).find(o => o.orderID === p.orderID);
    if (!order || order.userID !== u.userID) return ctx.fail(1202, '订单不存在');
    if (order.status !== '1') return ctx.fail(1203, '该订单已支付，请勿重复支付');
    const payment = parseFloat(order.payment) || 0;
    const channel = p.payChannelCode || '';
    if (channel === '') {
      if (recharge) return ctx.fail(1204, '充值订单请选择支付方式');
      if (p.isAccount !== '1') return ctx.fail(1205, '请选择支付方式');
      if (u.accountBalance < payment) return ctx.fail(1206, '您的账户余额不足');
      u.accountBalance = parseFloat(money(u.accountBalance - payment));
      order.status = '2';
      order.payTime = now();
      if (state.storeOrders.includes(order)) {
        order.exchangeCode = String(10000000 + Math.floor(Math.random() * 90000000));
      }
      state.ledger.push({ userID: u.userID, tradeType: '订单支付', addTime: order.payTime,
        amount: money(-payment), orderID: order.orderID });
      return ctx.ok({ orderID: order.orderID, payment: money(payment), accountBalance: u.accountBalance });
    }
    // The part the balance does not cover (when the balance is to be used too).
    const due = money(p.isAccount === '1' && !recharge ? Math.max(0, payment - u.accountBalance) : payment);
    if (channel === 'alipay_app') {
      return ctx.ok({ alipayData: 'http://' + req.headers.host + '/pay/alipayPage?orderID='
        + encodeURIComponent(order.orderID) + '&amount=' + due });
    }
    if (channel === 'alipay_sdk') {
      return ctx.ok({ alipayData: 'partner="stub"&out_trade_no="' + order.orderID + '"&subject="'
        + (order.servName || '充值') + '"&total_fee="' + due + '"' });
    }
    if (channel === 'tenpay_app') {
      return ctx.ok({ tenpayData: { appId: 'stub', partnerid: 'stub', prepayid: 'wx' + order.orderID,
        noncestr: String(Date.now()), timestamp: String(Math.floor(Date.now() / 1000)),
        package: 'Sign=WXPay', sign: 'stub', signType: 'MD5' } });
    }
    return ctx.fail(1207, '不支持的支付方式');
  };

  // The Alipay web cashier stand-in: billing, so it shows the amount and pays nothing.
  routes['pay/alipayPage'] = p => {
    const esc = s => String(s || '').replace(/[<>&"]/g, c => '&#' + c.charCodeAt(0) + ';');
    return '<!DOCTYPE html><html><head><meta charset="utf-8"><title>支付宝（模拟）</title></head><body>'
      + '<h3>支付宝收银台（模拟页面）</h3><p>订单号：' + esc(p.orderID) + '</p><p>应付金额：￥' + esc(p.amount)
      + '</p><p>这是支付宝的替身页面，不会真正付款：订单仍为未支付。</p></body></html>';
  };

  routes['goods/getGoodsList'] = () => ctx.ok({ goodsList: state.goods });

  routes['order/genRechargeCardOrder'] = p => {
    const u = ctx.user(p);
    if (!u) return ctx.fail(1007, '用户不存在');
    const g = state.goods.find(x => x.goodsID === p.goodsID);
    if (!g) return ctx.fail(1208, '请选择充值金额');
    if (parseFloat(g.denomination) >= 5000 && !(p.name && p.address && p.mobileNo)) {
      return ctx.fail(1209, '请填写联系信息，方便按摩床送达');
    }
    const o = { orderID: ctx.nextId('rechargeOrder'), userID: u.userID, goodsID: g.goodsID, status: '1',
      payment: g.rechargeMoney, recharge: g.denomination, name: p.name || '', address: p.address || '',
      mobileNo: p.mobileNo || '', orderTime: now() };
    state.rechargeOrders.push(o);
    return ctx.ok({ orderID: o.orderID, payment: o.payment, recharge: o.recharge });
  };

  // The balance ledger: payments (negative amounts) and recharges, newest first.
  routes['user/accountDetail'] = p => ctx.ok({ detailList: state.ledger.filter(e => e.userID === p.userID)
    .slice().reverse().sort((a, b) => b.addTime.localeCompare(a.addTime))
    .map(({ userID, ...e }) => e) });

  // Exchange codes of the user's paid store orders; status 1 once used in the store.
  routes['storeorder/storeExchangeCodeList'] = p => ctx.ok({ exchangeCoderList: mine(state.storeOrders, p)
    .filter(o => o.exchangeCode)
    .map(o => ({ exchangeCode: o.exchangeCode, orderID: o.orderID, servName: o.servName, storeName: o.storeName,
      serviceTime: o.serviceTime, status: o.useTime ? '1' : '0', useTime: o.useTime || '' })) });

  // The user's evaluations: an order's own "evaluation", or one in the technicians' or stores'
  // review lists that names the order.
  routes['user_EvaluateList'] = (p, req) => {
    const reviews = (state.evaluations || []).concat(state.storeEvaluations || []);
    const list = [];
    for (const o of mine(state.orders.concat(state.storeOrders), p)) {
      const e = o.evaluation || reviews.find(r => r.orderID === o.orderID);
      if (!e) continue;
      const serv = (state.services || []).find(s => s.servID === o.servID);
      list.push({ orderID: o.orderID, makeTime: e.addTime || e.evalTime || o.orderTime, serviceItem: o.servName,
        skillWorkerName: o.skillWorkerName, skillGrade: o.skillGrade, price: o.payment, serviceTime: o.timeLong,
        starLevel: String(e.starLevel || e.skillScore || e.storeScore || '0'), remark: e.remark || '',
        sitType: serv ? serv.sitType : '', iconUrl: withImages(o, req).headIconUrl || withImages(o, req).servIcon });
    }
    return ctx.ok({ evaluateList: list });
  };
};
