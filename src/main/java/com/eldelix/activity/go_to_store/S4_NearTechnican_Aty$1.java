package com.eldelix.activity.go_to_store;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.eldelix.util.CommonUtil;

class S4_NearTechnican_Aty$1 implements OnScrollListener {
	final S4_NearTechnican_Aty this$0;

	S4_NearTechnican_Aty$1(S4_NearTechnican_Aty s4_neartechnican_aty) { this$0 = s4_neartechnican_aty; }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		CommonUtil.log("------------身边技师pageNo:" + this$0.pageNum + "-----------------");
		CommonUtil.log("-------------身边技师pageCount:" + this$0.totalPages+ "-----------------");
		
		if (this$0.pageNum < this$0.totalPages) {
			if (this$0.atListEnd && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
				this$0.pageNum += 1;
				this$0.loadTechList();
			}
		}
		else
		{
			if(this$0.pageNum > this$0.totalPages)
			{
				 
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			this$0.atListEnd = true;
		} else {
			this$0.atListEnd = false;
		}

	}
 
}
