/*
 * Drives HomeActivity and SelectCityActivity to check how a chosen or located city reaches the
 * banners, the lists, MyApplication's static city fields and the saved preferences. reset() clears
 * those static fields and FirstFragment.conn before each test, because they outlive an activity.
 * deviceInBeijing() feeds the LocationClient class through Robolectric's LocationManager and
 * geocoder shadows. The picker is built by hand from the intent HomeActivity asked for, and its
 * result is fed back with receiveResult.
 */
package com.eldelix.fragment.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.FirstFragment;
import com.eldelix.home.HomeActivity;
import com.eldelix.locationService.LocationService;
import com.eldelix.util.CommonUtil;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city picker's choice and the located city. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest extends StubServer {
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		MyApplication.city = MyApplication.cityCode = MyApplication.openStatus = "";
		FirstFragment.conn = null;
	}

	/** The device stands in Beijing; the geocoder names the city as Android does, with 市. */
	private void deviceInBeijing() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		// The fix is stamped with the current time, because LocationClient keeps the newest last
		// known fix across providers.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		// This is the same Geocoder instance LocationClient asks, so this answer is what it
		// reports as the city.
		shadowOf(LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));
	}

	@Test
	public void thePickedCityChangesTheBannersAndTheLists() throws Exception {
		// Saved as if the picker had chosen Beijing before, with open status 0, so the home tab
		// starts on a known city.
		CommonUtil.saveStringOfSharedPreferences(app, "SELECTED_CITY", "北京");
		CommonUtil.saveStringOfSharedPreferences(app, "SELECTED_CITYCODE", "110100");
		CommonUtil.saveStringOfSharedPreferences(app, "OPENSTATUS", "0");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ViewPager banners = (ViewPager) home.findViewById(R.id.first_viewPager);
		// Beijing shows two banners. The later wait for one banner is how the test sees the switch
		// to Shanghai.
		waitFor(() -> banners.getAdapter().getCount() == 2);

		home.findViewById(R.id.tv_first_city_select).performClick();
		// peek leaves the request in the queue. The same intent both builds the picker and is
		// answered through receiveResult.
		Intent pick = shadowOf(home).peekNextStartedActivityForResult().intent;
		final Activity picker = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
		final ListView cities = (ListView) picker.findViewById(R.id.lv_city);
		waitFor(() -> cities.getAdapter().getCount() == 3);
		// Row 1 of the three cities is Shanghai, as the cityName result shows.
		shadowOf(cities).performItemClick(1);
		assertEquals("上海", shadowOf(picker).getResultIntent().getStringExtra("cityName"));
		// Robolectric does not deliver a finished activity's result to its caller by itself, so
		// the picker's code and intent are passed to home here.
		shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		waitFor(() -> banners.getAdapter().getCount() == 1);
		assertEquals("上海", ((TextView) home.findViewById(R.id.tv_first_city_select)).getText().toString());
		assertEquals("2", MyApplication.openStatus);
		// The choice is kept for the next start, and the visit tab lists that city's services.
		assertEquals("310100", CommonUtil.getStringOfSharedPreferences(app, "SELECTED_CITYCODE", ""));
		home.findViewById(R.id.tv_home_visit).performClick();
		// Shanghai lists five services where Beijing lists four, so this count shows the visit
		// list was loaded for the new city.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragmentVisit") != null
				&& ((ListView) home.findViewById(R.id.lv_fuwu)).getAdapter().getCount() == 5);
		assertEquals("上海", ((TextView) home.findViewById(R.id.tv_cityName)).getText().toString());
	}

	@Test
	public void theHomeTabShowsTheLocatedCity() throws Exception {
		deviceInBeijing();
		// With ISLOCATION true and the Beijing fix, the home tab must show 北京, which is the
		// geocoder's 北京市 without its 市, with code 110100.
		CommonUtil.saveBooleanOfSharedPreferences(app, "ISLOCATION", true);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ViewPager banners = (ViewPager) home.findViewById(R.id.first_viewPager);
		waitFor(() -> banners.getAdapter().getCount() == 2);
		assertEquals("北京", ((TextView) home.findViewById(R.id.tv_first_city_select)).getText().toString());
		assertEquals("110100", MyApplication.cityCode);
		assertEquals("116.3975", MyApplication.longitude);
	}

	@Test
	public void withNoFixTheHomeTabShowsTheSavedCity() throws Exception {
		CommonUtil.saveStringOfSharedPreferences(app, "SELECTED_CITY", "上海");
		CommonUtil.saveStringOfSharedPreferences(app, "SELECTED_CITYCODE", "310100");
		CommonUtil.saveStringOfSharedPreferences(app, "OPENSTATUS", "2");
		// ISLOCATION is on but no fix is given, so the saved Shanghai choice must be used.
		CommonUtil.saveBooleanOfSharedPreferences(app, "ISLOCATION", true);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ViewPager banners = (ViewPager) home.findViewById(R.id.first_viewPager);
		waitFor(() -> banners.getAdapter().getCount() == 1);
		assertEquals("上海", ((TextView) home.findViewById(R.id.tv_first_city_select)).getText().toString());
		assertEquals("310100", MyApplication.cityCode);
	}

	@Test
	public void theLocationServiceOffersTheLocatedCityOnTopOfThePicker() throws Exception {
		deviceInBeijing();
		// create() alone must locate the device and save LOCATION_CITY, with no activity involved.
		Robolectric.buildService(LocationService.class).create();
		waitFor(() -> "北京".equals(CommonUtil.getStringOfSharedPreferences(app, "LOCATION_CITY", "")));

		final SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		TextView located = (TextView) picker.findViewById(R.id.tv_locationCity);
		assertEquals("北京", located.getText().toString());
		// The wait lets the city list load first. The located city's code, 110100, is expected
		// right after the click.
		waitFor(() -> ((ListView) picker.findViewById(R.id.lv_city)).getAdapter().getCount() == 3);
		located.performClick();
		assertEquals("110100", shadowOf(picker).getResultIntent().getStringExtra("cityCode"));
		// Picking the located city also saves it as the selected city for the next start.
		assertEquals("北京", CommonUtil.getStringOfSharedPreferences(app, "SELECTED_CITY", ""));
	}
}
