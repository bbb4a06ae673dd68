/*
 * Hosts the service-centre fragment in a bare FragmentActivity and taps one help row. The test
 * checks the page URL passed to ShowHtmlActivity and that its WebView loads that URL. It then
 * fetches the page from the stub server to confirm the content is really served there.
 */
package com.eldelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.fragment.index.ShowHtmlActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help pages: a service-centre row opens its page, on the server payBaseUrl names. */
@RunWith(RobolectricTestRunner.class)
public class FragmentServiceCenterTest extends StubServer {

	@Test
	public void aHelpRowOpensItsPage() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentServiceCenter()).commit();
		// The commit is run at once so that the fragment's views exist before the help row is
		// searched for.
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.ll_services_scope).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		String url = page.getStringExtra("linkUrl");
		// The URL is built on the stub server's base address.
		assertEquals("http://127.0.0.1:8089/payzfb/appserverhtml/fufw.jsp", url);

		ShowHtmlActivity screen = Robolectric.buildActivity(ShowHtmlActivity.class, page).setup().get();
		// Robolectric's WebView shadow records the last URL passed to loadUrl instead of rendering
		// the page.
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		try (InputStream in = new URL(url).openStream()) {
			// Using the \A delimiter makes the whole stream a single token, so the full page text
			// is checked.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("北京：东城区"));
		}
	}
}
