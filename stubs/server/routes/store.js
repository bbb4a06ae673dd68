// In store (到店): brands, stores with area/sort filters and distance, store detail with services by
// body part, store technicians, store services, evaluations, service items by position. Image
// fields in data.json are names; replies carry URLs from ctx.img computed per request.
'use strict';
module.exports = (routes, ctx) => {
  const { state } = ctx;
  const num = v => parseFloat(v) || 0;
  const has = p => p.lng && p.lat && !isNaN(parseFloat(p.lng)) && !isNaN(parseFloat(p.lat));
  // Distance in km with one decimal, "" without a device position.
  const km = (p, o) => (has(p) ? (ctx.distance(num(p.lng), num(p.lat), num(o.lng), num(o.lat)) / 1000).toFixed(1) : '');
  const store = id => state.stores.find(s => s.storeID === id);
  const position = id => state.projectSorts.find(x => x.positionID === id) || {};
  const areaOf = s => {
    const city = state.areas.find(a => a.cityCode === s.cityCode) || { areaList: [] };
    const area = city.areaList.find(a => a.areaCode === s.areaCode) || { districtList: [] };
    const district = area.districtList.find(d => d.districtCode === s.districtCode) || {};
    return { areaName: area.areaName || '', districtName: district.districtName || '' };
  };
  // One page under the key the app reads (rows mapped), with totalCount/totalPages beside it.
  const paged = (list, p, key, map) => {
    const { list: rows, ...info } = ctx.page(list, p);
    return ctx.ok(Object.assign(info, { [key]: rows.map(map) }));
  };
  const evalsOf = s => state.storeEvaluations.filter(e => e.storeID === s.storeID);

  // A service as the rows, detail and booking screens read it; price is the technician's grade
  // price when a grade is given, else the default grade's (or the plain price without grades).
  const service = (req, v, gradeID) => {
    const grades = v.skillGradeList || [];
    const prices = grades.map(g => num(g.skillGradePrice));
    const def = grades.find(g => g.isDefault === '1');
    const mine = grades.find(g => g.skillGradeID === gradeID);
    const plain = v.servPrice || '';
    const pos = position(v.positionID);
    const { introImage, servPrice, ...rest } = v;
    return Object.assign(rest, {
      servIcon: ctx.img(req, v.servIcon), servLogoImg: ctx.img(req, v.servIcon),
      positionName: pos.positionName || '', positionIcon: pos.positionIcon ? ctx.img(req, pos.positionIcon) : '',
      minServPrice: prices.length ? String(Math.min(...prices)) : plain,
      maxServPrice: prices.length ? String(Math.max(...prices)) : plain,
      defaultServPrice: def ? def.skillGradePrice : plain,
      servPrice: mine ? mine.skillGradePrice : def ? def.skillGradePrice : plain,
    });
  };
  const servicesOf = (req, s) => state.storeServices.filter(v => v.storeID === s.storeID).map(v => service(req, v));

  // A store row (lists): the row adapter reads the name as "stroeName", the other screens "storeName".
  const storeRow = (req, p, s) => ({
    storeID: s.storeID, storeName: s.storeName, stroeName: s.storeName, brandID: s.brandID,
    storeScore: s.storeScore, orderNum: s.orderNum, storeAddress: s.storeAddress,
    workingTime_s: s.workingTime_s, workingTime_e: s.workingTime_e, distance: km(p, s),
    storeLogoImg: ctx.img(req, s.storeLogoImg), lng: s.lng, lat: s.lat,
    areaCode: s.areaCode, districtCode: s.districtCode, servList: servicesOf(req, s),
  });
  const images = (req, names, key) => (names || []).map((n, i) => ({ [key]: ctx.img(req, n), isCover: i === 0 ? '1' : '0' }));

  const technician = (req, p, t) => {
    const s = store(t.storeID) || {};
    const { icon, servList, skillWorkerDetail, ...rest } = t;
    return Object.assign(rest, {
      skillType: '2', skillWorkerIcon: ctx.img(req, icon), storeName: s.storeName, distance: km(p, s),
      skillServList: state.storeServices.filter(v => servList.includes(v.servID)).map(v => service(req, v, t.skillGradeID)),
    });
  };

  // Sorts of one list: by distance (needs lng/lat), score or orders, high first.
  const sortBy = (list, how, p) => {
    if (how === 'near' && has(p)) list.sort((a, b) => ctx.distance(num(p.lng), num(p.lat), num(a.lng), num(a.lat)) - ctx.distance(num(p.lng), num(p.lat), num(b.lng), num(b.lat)));
    if (how === 'score') list.sort((a, b) => num(b.storeScore) - num(a.storeScore));
    if (how === 'orders') list.sort((a, b) => num(b.orderNum) - num(a.orderNum));
    return list;
  };

  routes['brand/brandList'] = (p, req) => ctx.ok({
    brandList: state.brands
      .filter(b => !p.cityCode || state.stores.some(s => s.brandID === b.brandID && s.cityCode === p.cityCode))
      .map(b => Object.assign({}, b, { brandLogo: ctx.img(req, b.brandLogo) })),
  });

  // One brand's stores; orderType "" default, 1 near, 2 good reviews, 3 hot.
  routes['brand/brandStoreList'] = (p, req) => {
    let list = state.stores.filter(s => (!p.brandID || s.brandID === p.brandID) && (!p.cityCode || s.cityCode === p.cityCode)
      && (!p.storeName || s.storeName.includes(p.storeName)));
    list = sortBy(list.slice(), { 1: 'near', 2: 'score', 3: 'orders' }[p.orderType], p);
    return ctx.ok({ storeList: list.map(s => storeRow(req, p, s)) });
  };

  // Stores of a city by name, area and district; sortType "" nearest first (when a position is
  // known), 1 best reviewed, 2 most orders; paged.
  routes['store/storeList'] = (p, req) => {
    let list = state.stores.filter(s => (!p.cityCode || s.cityCode === p.cityCode)
      && (!p.storeName || s.storeName.includes(p.storeName))
      && (!p.areaCode || s.areaCode === p.areaCode) && (!p.districtCode || s.districtCode === p.districtCode));
    list = sortBy(list.slice(), { 1: 'score', 2: 'orders' }[p.sortType] || 'near', p);
    return paged(list, p, 'storeList', s => storeRow(req, p, s));
  };

  routes['cms/getAreaDistrictList'] = p => {
    const city = state.areas.find(a => a.cityCode === p.cityCode);
    return ctx.ok({ areaList: city ? city.areaList : [] });
  };

  routes['store/storeDetail'] = (p, req) => {
    const s = store(p.storeID);
    if (!s) return ctx.fail(1201, '店铺不存在');
    const servList = servicesOf(req, s);
    const ids = [...new Set(servList.map(v => v.positionID))];
    return ctx.ok(Object.assign(storeRow(req, p, s), {
      storeInto: s.storeInto, storeDesc: s.storeDesc, tel: s.storeTel, storeTel: s.storeTel,
      evalNum: String(evalsOf(s).length), areaBusinessCode: s.districtCode, areaBusinessName: areaOf(s).districtName,
      positionList: state.projectSorts.filter(x => ids.includes(x.positionID)).map(x => ({ positionID: x.positionID, positionName: x.positionName })),
      storeEnvImgList: images(req, s.images.environment, 'envImgUrl'),
      servImgList: images(req, s.images.service, 'servImgUrl'),
      skillmgList: images(req, s.images.technician, 'skillImgUrl'),
    }));
  };

  // Store technicians: of one store or all stores of the city, by sex and name, nearest first.
  routes['store/storeSkillList'] = (p, req) => {
    const list = state.storeTechnicians.filter(t => {
      const s = store(t.storeID);
      return (p.storeID ? t.storeID === p.storeID : !p.cityCode || s.cityCode === p.cityCode)
        && (!p.sex || t.sex === p.sex) && (!p.skillWorkerName || t.skillWorkerName.includes(p.skillWorkerName));
    });
    if (has(p)) list.sort((a, b) => num(km(p, store(a.storeID))) - num(km(p, store(b.storeID))));
    return paged(list, p, 'skillList', t => technician(req, p, t));
  };

  routes['store/storeSkillDetailInfo'] = (p, req) => {
    const t = state.storeTechnicians.find(x => x.skillWorkerID === p.skillWorkerID);
    if (!t) return ctx.fail(1202, '技师不存在');
    const s = store(t.storeID);
    return ctx.ok(Object.assign(technician(req, p, t), {
      skillLogoImg: ctx.img(req, t.icon), skillWorkerDetail: t.skillWorkerDetail, skillOrderNum: t.succeedOrderNum,
      evalNum: String(state.storeEvaluations.filter(e => e.skillWorkerID === t.skillWorkerID).length),
      skillStroeName: s.storeName, skillStoreID: s.storeID, workingTime_s: s.workingTime_s, workingTime_e: s.workingTime_e,
      storeAddress: s.storeAddress, storeTel: s.storeTel,
    }));
  };

  // Evaluations of a store, or of one technician when skillWorkerID is given; newest first, paged.
  routes['store/storeEvaluateList'] = (p, req) => {
    const list = state.storeEvaluations
      .filter(e => (p.skillWorkerID ? e.skillWorkerID === p.skillWorkerID : e.storeID === p.storeID))
      .sort((a, b) => b.evalTime.localeCompare(a.evalTime));
    const s = store(p.storeID) || {};
    const reply = paged(list, p, 'evalList', e => {
      const v = state.storeServices.find(x => x.servID === e.servID) || {};
      const t = state.storeTechnicians.find(x => x.skillWorkerID === e.skillWorkerID) || {};
      return Object.assign({}, e, { sevName: v.serviceName || '', skillWorkerName: t.skillWorkerName || '' });
    });
    return Object.assign(reply, {
      storeName: s.storeName || '', storeLogoImg: s.storeLogoImg ? ctx.img(req, s.storeLogoImg) : '',
      evalNum: String(list.length), storeOrderNum: s.orderNum || '', storeScore: s.storeScore || '',
    });
  };

  routes['store/storeServiceDetail'] = (p, req) => {
    const v = state.storeServices.find(x => x.servID === p.servID && (!p.storeID || x.storeID === p.storeID));
    if (!v) return ctx.fail(1203, '服务不存在');
    const s = store(v.storeID);
    return ctx.ok(Object.assign(service(req, v), {
      storeName: s.storeName, storeAddress: s.storeAddress, workingTime_s: s.workingTime_s, workingTime_e: s.workingTime_e,
      distance: km(p, s), storeTel: s.storeTel,
      servImgList: v.introImage.map(n => ({ servImgUrl: ctx.img(req, n) })),
    }));
  };

  routes['store/projectSortList'] = (p, req) => ctx.ok({
    projectSortList: state.projectSorts.map(x => Object.assign({}, x,
      { positionIcon: ctx.img(req, x.positionIcon), positionHomeIcon: ctx.img(req, x.positionHomeIcon) })),
  });

  // Store services of the city by position; orderType 3 (or "") recommended, 0 near, 2 price low,
  // 1 most orders; paged.
  routes['store/servListByPosition'] = (p, req) => {
    let list = state.storeServices.filter(v => {
      const s = store(v.storeID);
      return (!p.cityCode || s.cityCode === p.cityCode) && (!p.positionID || v.positionID === p.positionID);
    }).map(v => {
      const s = store(v.storeID);
      return Object.assign(service(req, v), { storeName: s.storeName, distance: km(p, s) });
    });
    if (p.orderType === '0' && has(p)) list.sort((a, b) => num(a.distance) - num(b.distance));
    if (p.orderType === '2') list.sort((a, b) => num(a.minServPrice) - num(b.minServPrice));
    if (p.orderType === '1') list.sort((a, b) => num(b.orderNum) - num(a.orderNum));
    return paged(list, p, 'servList', v => v);
  };
};
