/*
 * Hosts each detail tab fragment in a bare FragmentActivity and reads its list once the stub
 * server has answered. The services tab reads its technician from static fields, so those are set
 * before it is shown. The test taps a service and checks the technician grade carried into
 * ServiceDetail's JSON, then shows the reviews tab and checks the reviewers' names.
 */
package com.eldelix.activity.technician.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.service.detail.ServiceDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The technician detail tabs (nothing hosts them, so a plain FragmentActivity does): the
 * technician's services (skill_GetSkillWorkerInfo), a service opening ServiceDetail with the
 * technician's fields, and the reviews (project_GetEvaluate).
 */
@RunWith(RobolectricTestRunner.class)
public class TechnicianDetailTabsTest extends StubServer {

	/**
	 * The fragment's view exists only after the transaction runs on the idled main looper; only
	 * then can getView() be searched for the list.
	 */
	private static ListView show(FragmentActivity host, Fragment tab) {
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) tab.getView().findViewById(R.id.listView);
	}

	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, null).findViewById(id)).getText().toString());
		}
		return out;
	}

	@Test
	public void servicesOpenADetailAndReviewsShow() throws Exception {
		// The services tab takes its technician from this static JSON rather than from arguments,
		// so it is set before the fragment is created.
		FragmentServiceItemMarkFisetVisible.JskillWorker = new JSONObject().put("skillWorkerID", "202");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The detail activity is only built and never set up, so no layout or request runs; the
		// test stores it in the static instance field for the tab to use.
		TechnicianDetail2.instance = Robolectric.buildActivity(TechnicianDetail2.class,
				new Intent().putExtra("skillWorker", "{\"skillWorkerID\":\"202\"}")).get();
		FragmentServiceItemMarkFisetVisible services = new FragmentServiceItemMarkFisetVisible();
		ListView list = show(host, services);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[全身经络推拿, 足底反射疗法]", texts(list, R.id.tv_serviceItem).toString());
		// The tap is repeated on every check until the started screen's JSON carries the expected
		// grade, because the row data behind the tap may still be arriving.
		waitFor(() -> {
			list.performItemClick(null, 1, 1);
			return new JSONObject(shadowOf(host).getNextStartedActivity().getStringExtra("serviceDetailJsonObject"))
					.optString("skillGrade").equals("高级");
		});

		FragmentComment reviews = new FragmentComment();
		show(host, reviews);
		// Marks the reviews tab as visible, as a pager would; the wait below relies on the load
		// that this triggers.
		reviews.setUserVisibleHint(true);
		ListView rows = (ListView) reviews.getView().findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		assertEquals("[孙女士, 赵先生]", texts(rows, R.id.tv_mobile).toString());
	}
}
