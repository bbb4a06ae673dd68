/*
 * A Robolectric test that can also run as a plain program: main runs it through JUnitCore and
 * exits with 0 or 1. The test finds the launcher activity through the package manager, takes it
 * through its full start-up, drains the main looper, and prints every visible view with its
 * resource name and text. If that activity asked for the city picker, the test also drives the
 * picker and feeds its result back before printing again.
 */
package com.eldelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does (the manifest's launch intent) under Robolectric, the
 * host here, and prints the started screen's view tree. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	public static void main(String[] args) {
		// The exit code is 0 only when every test passed, so a script can check it.
		System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.eldelix");
		// The class name comes from the launch intent, so the test follows the manifest instead of
		// naming a screen.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, post-create, resume and visible.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		print(activity.getWindow().getDecorView(), "");
		// On a first start (no city chosen yet) the home tab opens the city picker: pick the first
		// city listed, as a user would, and show the home tab again.
		Intent started = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
				: shadowOf(activity).peekNextStartedActivityForResult().intent;
		if (started != null && started.getComponent().getClassName().endsWith("SelectCityActivity")) {
			Activity picker = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class), started).setup().get();
			idle();
			System.out.println("-- first start: the city picker --");
			print(picker.getWindow().getDecorView(), "");
			ListView cities = (ListView) picker.findViewById(picker.getResources()
					.getIdentifier("lv_city", "id", picker.getPackageName()));
			// Clicking position 0 goes through the list's own click listener, as a tap would. It
			// needs the list laid out so that child 0 exists.
			cities.performItemClick(cities.getChildAt(0), 0, 0);
			// Hands the picker's result code and intent to the first activity as its activity
			// result.
			shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			idle();
			System.out.println("-- picked \"" + shadowOf(picker).getResultIntent().getStringExtra("cityName") + "\" --");
			print(activity.getWindow().getDecorView(), "");
		}
	}

	private static void idle() throws InterruptedException {
		// Fifty rounds of idling with 40 ms sleeps give background threads about two seconds to
		// post back to the main looper.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(40);
		}
	}

	private static void print(View view, String indent) {
		// Views that are not visible are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			// An id with no resource name throws; the view is then printed without an id.
			id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (Exception e) {
		}
		// A TextView prints its text, any other view prints its content description when it has
		// one, and otherwise nothing is added.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
				: view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
