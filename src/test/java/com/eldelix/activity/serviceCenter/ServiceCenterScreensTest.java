/*
 * Builds the about and questions screens without the stub server, checking the version label and
 * the number of questions.
 */
package com.eldelix.activity.serviceCenter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About (AboutActivity, version through Util) and the questions list (ServiceContentActivity). */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterScreensTest {

	@Test
	public void aboutAndQuestions() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version is a fixed literal here, while ServiceReservationTest reads it from Util.
		assertEquals("v1.0", ((TextView) a.findViewById(R.id.tv_versionName)).getText().toString());
		ServiceContentActivity q = Robolectric.buildActivity(ServiceContentActivity.class).setup().get();
		assertEquals(9, ((ListView) q.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
