/*
 * Checks that the map screen takes its position from the device rather than from MyApplication,
 * shows the nearby stores as map children and opens a store from a marker's info window. The test
 * clears the stored coordinates, plants a last known GPS fix and a geocoder answer for the city,
 * then expects the screen to have written the fix's longitude back into MyApplication.
 */
package com.eldelix.activity.go_to_store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.base.MyApplication;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map locates the device, shows the nearby stores as markers and opens a store from its info window. */
@RunWith(RobolectricTestRunner.class)
public class NearStoreMapTest extends StubServer {

	@Test
	public void nearbyStoresShowAsMarkersAndTheInfoWindowOpensTheStore() throws Exception {
		MyApplication.cityCode = "110100";
		// Empty coordinates make the screen locate the device; values left over from another test
		// would let it skip that step.
		MyApplication.longitude = MyApplication.latitude = "";
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.909);
		fix.setLongitude(116.461);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		// The geocoder reply names the city that the fix resolves to.
		shadowOf(LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));

		BDMap_ShowShop_nearStore_aty map = Robolectric.buildActivity(BDMap_ShowShop_nearStore_aty.class).setup().get();
		MapView view = (MapView) map.findViewById(R.id.map);
		// Beijing's four stores, nearest (国贸) first.
		waitFor(() -> view.getChildCount() == 4);
		// The screen stores the fix's longitude as a String, written exactly as it was set above.
		assertEquals("116.461", MyApplication.longitude);

		view.getChildAt(0).performClick();
		// Tapping the first marker adds the info window as a fifth child, at index 4; its first
		// text line is the store name.
		TextView info = (TextView) view.getChildAt(4);
		assertEquals("悦榕轩国贸店", info.getText().toString().split("\n")[0]);
		info.performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(S201_StoreDetail_Aty.class.getName(), next.getComponent().getClassName());
		// The info window opens the nearest store, ID 503.
		assertEquals("503", next.getStringExtra("storeID"));
	}
}
