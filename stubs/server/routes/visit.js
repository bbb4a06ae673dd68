// Home-visit browsing: the visit services (with their banner), the visit technicians (sex filter,
// grade filter, sorts by distance / grade / rating / orders, pages), a technician's detail and their evaluations.
'use strict';

module.exports = (routes, ctx) => {
  const S = ctx.state;
  const given = v => v !== undefined && v !== '' && v !== 'null';
  const GRADES = ['高级', '特级']; // the visit technicians' skill grades, lowest first

  // A service as the app reads it: image names become URLs.
  function service(req, s) {
    const o = Object.assign({}, s);
    o.servImg = ctx.img(req, s.servImg);
    o.introImage = s.introImage.map(n => ({ imgUrl: ctx.img(req, n) }));
    delete o.cityCodes;
    return o;
  }

  // A technician as the app reads it: head image URL, km from the given position, evaluation count.
  function technician(req, t, p) {
    const o = Object.assign({}, t);
    delete o.servList;
    o.headIconUrl = ctx.img(req, t.headIconUrl);
    o.evaluateNum = String(S.evaluations.filter(e => e.skillWorkerID === t.skillWorkerID).length);
    o.distance = given(p.longitude) && given(p.latitude) && !isNaN(p.longitude) && !isNaN(p.latitude)
      ? (ctx.distance(+p.longitude, +p.latitude, +t.lng, +t.lat) / 1000).toFixed(1) : '';
    return o;
  }

  // Services of a city (all when no city), filtered by keyWord; sortType 1 cheapest first, 2 dearest
  // first, else as stored. The hot ones (isHot 1) make the banner.
  routes['serv/getServList'] = (p, req) => {
    let list = S.services.filter(s => !given(p.cityCode) || s.cityCodes.includes(p.cityCode));
    if (given(p.keyWord)) {
      list = list.filter(s => s.servName.includes(p.keyWord) || s.servIntro.includes(p.keyWord));
    }
    if (p.sortType === '1' || p.sortType === '2') {
      const dir = p.sortType === '1' ? 1 : -1;
      list = list.slice().sort((a, b) => dir * (a.servPriceHigh - b.servPriceHigh));
    }
    return ctx.ok({
      servList: list.map(s => service(req, s)),
      advertisementList: list.filter(s => s.isHot === '1')
        .map(s => ({ servID: s.servID, servName: s.servName, topImage: ctx.img(req, s.introImage[0]) })),
    });
  };

  routes['serv/getServInfo'] = (p, req) => {
    const s = S.services.find(x => x.servID === p.servID);
    if (!s) return ctx.fail(1101, '服务不存在');
    return ctx.ok(service(req, s));
  };

  // sex 1 men, 2 women, else all; city = cityCode; skillGrade, when given, only that grade;
  // orderByType 1 ascending, else descending.
  routes['skill/getSkillList'] = (p, req) => {
    const sex = { 1: '男', 2: '女' }[p.sex];
    let list = S.technicians
      .filter(t => !given(p.city) || t.cityCode === p.city)
      .filter(t => !sex || t.sex === sex)
      .filter(t => !given(p.skillGrade) || t.skillGrade === p.skillGrade)
      .map(t => technician(req, t, p));
    // Keys 1 and 5 sort by orders, 2 and 4 by distance, 3 by grade (lowest first), 6 by score.
    const distance = t => (t.distance === '' ? Infinity : +t.distance);
    const orders = t => +t.succeedOrderNum;
    const key = { 1: orders, 2: distance, 3: t => GRADES.indexOf(t.skillGrade), 4: distance, 5: orders,
      6: t => +t.score }[p.orderByKey];
    if (key) {
      const dir = p.orderByType === '1' ? 1 : -1;
      list.sort((a, b) => (key(a) === key(b) ? 0 : key(a) < key(b) ? -dir : dir));
    }
    const page = ctx.page(list, p);
    return ctx.ok({ skillWorkerList: page.list, totalCount: page.totalCount, totalPages: page.totalPages,
      groupSkillGrade: [...new Set(S.technicians.map(t => t.skillGrade))],
      pageNum: page.pageNum, pageSize: page.pageSize });
  };

  // One technician with the services they offer, each priced at their grade (servSkillGrade).
  routes['skill/getSkillDetailInfo'] = (p, req) => {
    const t = S.technicians.find(x => x.skillWorkerID === p.skillWorkerID);
    if (!t) return ctx.fail(1201, '技师不存在');
    const o = technician(req, t, p);
    o.servList = t.servList.map(id => S.services.find(s => s.servID === id))
      .filter(Boolean).map(s => Object.assign(service(req, s), { servSkillGrade: t.skillGrade }));
    return ctx.ok(o);
  };

  // A technician's evaluations, newest first, in pages.
  routes['skill/getSkillEvaluateList'] = (p) => {
    const list = S.evaluations.filter(e => e.skillWorkerID === p.skillWorkerID)
      .sort((a, b) => b.addTime.localeCompare(a.addTime));
    const page = ctx.page(list, p);
    return ctx.ok({ evaluateList: page.list, totalCount: page.totalCount, totalPages: page.totalPages,
      pageNum: page.pageNum, pageSize: page.pageSize });
  };
};
