/*
 * Reuses RegisterTask's run unchanged and only swaps the endpoint; the new password still goes
 * under the key "password".
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

/**
 * 找回密码：用验证码设置新密码。参数和结果码与注册相同（207 成功，208 失败，-99999 原样转发），
 * 只是接口不同。
 * */
public final class ResetPasswordTask extends RegisterTask {

	public ResetPasswordTask(Handler handler, Context context, String mobile, String code, String newPassword) {
		super(handler, context, mobile, code, newPassword);
		path = "user/resetPassword";
	}
}
