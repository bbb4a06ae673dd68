// The older screens' paths (ServiceList, ServiceDetail, the technician detail tabs, FragmentIndex2),
// computed from the same visit data as routes/visit.js: "services", "technicians", "evaluations".
// In these answers a service is a "project" and its name is its category (projectCategory).
'use strict';

module.exports = (routes, ctx) => {
  const S = ctx.state;
  const given = v => v !== undefined && v !== '' && v !== 'null';

  // City name or code -> the city, if known.
  const cityOf = c => S.cities.find(x => x.cityName === c || x.cityCode === c);

  // Distance in km from the given position, else from the centre of the technician's city.
  function km(t, p) {
    let lng = +p.longitude, lat = +p.latitude;
    if (!given(p.longitude) || !given(p.latitude) || isNaN(lng) || isNaN(lat)) {
      const c = cityOf(t.cityCode);
      if (!c) return '';
      lng = +c.lng; lat = +c.lat;
    }
    return (ctx.distance(lng, lat, +t.lng, +t.lat) / 1000).toFixed(1);
  }

  // A service as one technician's project.
  function project(req, s, t) {
    return {
      projectID: s.servID, projectName: s.servName, projectCategory: s.servName,
      iconUrl: ctx.img(req, s.servImg), timeLong: s.servTime + '分钟', price: s.servPriceHigh,
      sitType: s.sitType, depict: s.depict, introImage: ctx.img(req, s.introImage[0]),
      succeedOrderNum: t.succeedOrderNum, skillWorkerID: t.skillWorkerID, skillWorkerName: t.skillWorkerName,
    };
  }

  function worker(req, t, p) {
    return {
      skillWorkerID: t.skillWorkerID, skillWorkerName: t.skillWorkerName, sex: t.sex, skillGrade: t.skillGrade,
      headIconUrl: ctx.img(req, t.headIconUrl), intro: t.intro, workExperience: t.workExperience,
      score: t.score, succeedOrderNum: t.succeedOrderNum, distance: km(t, p),
    };
  }

  const services = t => t.servList.map(id => S.services.find(s => s.servID === id)).filter(Boolean);

  // Technicians of the city (name or code; all when none), each with the projects they offer,
  // filtered by projectCategory (a service name) and skillGrade; technicians without a matching
  // project are left out. distanceType 1 nearest first, 0 farthest first. The category and grade
  // lists cover the city's technicians before filtering.
  routes['project_GetServicesGroupSkillList'] = (p, req) => {
    const city = given(p.city) ? cityOf(p.city) : null;
    const inCity = S.technicians.filter(t => !given(p.city) || (city && t.cityCode === city.cityCode));
    let groups = inCity
      .filter(t => !given(p.skillGrade) || t.skillGrade === p.skillGrade)
      .map(t => Object.assign(worker(req, t, p), {
        projectList: services(t).filter(s => !given(p.projectCategory) || s.servName === p.projectCategory)
          .map(s => project(req, s, t)),
      }))
      .filter(g => g.projectList.length > 0);
    if (p.distanceType === '0' || p.distanceType === '1') {
      const dir = p.distanceType === '1' ? 1 : -1;
      groups.sort((a, b) => dir * (+a.distance - +b.distance));
    }
    const page = ctx.page(groups, p);
    return ctx.ok({
      skillWorkerGroupList: page.list, totalCount: page.totalCount, totalPages: page.totalPages,
      groupProjectCategory: [...new Set(inCity.flatMap(t => services(t).map(s => s.servName)))],
      groupSkillGrade: [...new Set(inCity.map(t => t.skillGrade))],
    });
  };

  // A technician's evaluations, newest first.
  routes['project_GetEvaluate'] = (p) => {
    const list = S.evaluations.filter(e => e.skillWorkerID === p.skillWorkerID)
      .sort((a, b) => b.addTime.localeCompare(a.addTime))
      .map(e => ({ evaluateID: e.evaluateID, nickname: e.nickname, addTime: e.addTime,
        starLevel: e.skillScore, remark: e.remark }));
    return ctx.ok({ evaluateList: list });
  };

  // One technician: skillWorker is the technician as JSON text, projectList what they offer.
  routes['skill_GetSkillWorkerInfo'] = (p, req) => {
    const t = S.technicians.find(x => x.skillWorkerID === p.skillWorkerID);
    if (!t) return ctx.fail(1201, '技师不存在');
    const w = worker(req, t, p);
    return ctx.ok({ distance: w.distance, skillWorker: JSON.stringify(w),
      projectList: services(t).map(s => project(req, s, t)) });
  };

  // The old home page: the hot services make the carousel, all services the recommendations.
  routes['homePage_GetData'] = (p, req) => ctx.ok({
    advertisementList: S.services.filter(s => s.isHot === '1')
      .map(s => ({ servID: s.servID, servName: s.servName, topImage: ctx.img(req, s.introImage[0]) })),
    recommendlist: S.services.map(s => ({ servID: s.servID, servName: s.servName, servImg: ctx.img(req, s.servImg) })),
  });
};
