// The start: the city list (the city picker), the home tab's banners of a city, the help pages the
// service centre links to (payzfb/appserverhtml/*.jsp on payBaseUrl), and the personal tab's count
// of a user's orders added to user/userInfo.
'use strict';
module.exports = (routes, ctx) => {
  const S = ctx.state;

  routes['cms/getCityList'] = () => ctx.ok({ cityList: S.cities });

  // The banners of cityCode, their image names made URLs.
  routes['cms/getBannerList'] = (p, req) => ctx.ok({
    bannerList: S.banners.filter(b => b.cityCode === p.cityCode)
      .map(b => Object.assign({}, b, { imgUrl: ctx.img(req, b.imgUrl) })),
  });

  const page = (title, body) => '<!DOCTYPE html><html><head><meta charset="utf-8"><title>' + title
    + '</title></head><body><h1>' + title + '</h1>' + body + '</body></html>';
  const cities = () => S.cities.map(c => '<li>' + c.cityName + '：' + (c.servcieArea || '') + '</li>').join('');
  routes['payzfb/appserverhtml/appserverexp.jsp'] = () => page('服务内容',
    '<p>技师按预约时间上门或在门店提供推拿、足疗、肩颈调理等服务，项目与价格以下单页为准。</p>');
  routes['payzfb/appserverhtml/fufw.jsp'] = () => page('服务范围', '<ul>' + cities() + '</ul>');
  routes['payzfb/appserverhtml/fujf.jsp'] = () => page('服务纠纷订单处理',
    '<p>对服务有异议的订单，请在服务完成后七日内拨打客服热线 4000000000，客服核实后处理退款或补偿。</p>');
  routes['payzfb/appserverhtml/lxht.jsp'] = () => page('联系合同',
    '<p>企业合作与合同事宜请拨打 4000000000。</p>');

  // servicesCount: the user's visit and store orders.
  const userInfo = routes['user/userInfo'];
  routes['user/userInfo'] = (p, req, res) => {
    const reply = userInfo(p, req, res);
    if (reply.code === 0) {
      reply.servicesCount = String([...(S.orders || []), ...(S.storeOrders || [])]
        .filter(o => o.userID === p.userID).length);
    }
    return reply;
  };
};
