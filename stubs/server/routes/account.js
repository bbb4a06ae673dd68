// Accounts: SMS codes (printed on the console instead of sent), register, login, password reset,
// user info. A user as the app reads it: userID, mobile, mobileNo, accountBalance, nickName...
'use strict';
module.exports = (routes, ctx) => {
  const { state } = ctx;
  const codes = {};
  const valid = m => /^1\d{10}$/.test(m || '');
  const pub = u => {
    const { password, ...rest } = u;
    return Object.assign(rest, { mobileNo: u.mobile });
  };
  const checkCode = p => codes[p.mobile] && codes[p.mobile] === p.code;

  routes['user/sendCode'] = p => {
    if (!valid(p.mobile)) return ctx.fail(1001, '手机号码格式不正确');
    codes[p.mobile] = String(100000 + Math.floor(Math.random() * 900000));
    console.log('SMS code for ' + p.mobile + ': ' + codes[p.mobile]);
    return ctx.ok();
  };

  routes['user/register'] = p => {
    if (!valid(p.mobile)) return ctx.fail(1001, '手机号码格式不正确');
    if (state.users.some(u => u.mobile === p.mobile)) return ctx.fail(1002, '该手机号已注册');
    if (!checkCode(p)) return ctx.fail(1003, '验证码错误');
    if (!p.password) return ctx.fail(1004, '请输入密码');
    delete codes[p.mobile];
    const u = { userID: ctx.nextId('user'), mobile: p.mobile, password: p.password, nickName: p.mobile,
      accountBalance: 0, registerTime: ctx.now() };
    state.users.push(u);
    return Object.assign(ctx.ok(pub(u)), { message: '注册成功' });
  };

  routes['user/login'] = p => {
    const u = state.users.find(x => x.mobile === p.mobile);
    if (!u) return ctx.fail(1005, '该手机号未注册');
    if (u.password !== p.password) return ctx.fail(1006, '密码错误');
    return ctx.ok(pub(u));
  };

  routes['user/resetPassword'] = p => {
    const u = state.users.find(x => x.mobile === p.mobile);
    if (!u) return ctx.fail(1005, '该手机号未注册');
    if (!checkCode(p)) return ctx.fail(1003, '验证码错误');
    if (!p.password) return ctx.fail(1004, '请输入密码');
    delete codes[p.mobile];
    u.password = p.password;
    return ctx.ok({ message: '密码已重置' });
  };

  routes['user/userInfo'] = p => {
    const u = ctx.user(p);
    return u ? ctx.ok(pub(u)) : ctx.fail(1007, '用户不存在');
  };
};
