/*
 * Changes only the endpoint path; it is set in the constructor after super, so run posts to
 * order/getOrderList.
 */
package com.eldelix.net.request;

import android.content.Context;
import android.os.Handler;

/*** 获取上门订单列表task：与商城订单列表相同的参数和结果，只是接口不同 */
public final class ShangmenOrderListTask extends StoreOrderListTask {

	public ShangmenOrderListTask(Context context, Handler handler,
			String pageNum, String pageSize) {
		super(context, handler, pageNum, pageSize);
		path = "order/getOrderList";
	}
}
