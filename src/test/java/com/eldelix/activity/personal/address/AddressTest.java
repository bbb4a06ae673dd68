/*
 * Walks one address through its whole life against the stub server. The list screen loads two
 * rows, and the edit screen rejects an empty name and a short mobile before saving a third
 * address. The manage screen then opens the editor on it, marks it default and deletes it. After
 * each step the stored copy is re-read through addresses() rather than the screen, so the
 * assertions check what the server keeps. Screens are chained by reading the intent each one
 * started.
 */
package com.eldelix.activity.personal.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.StubServer;
import com.eldelix.activity.order.BookVisitTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The address list, adding (with its checks), editing, making default and deleting an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends StubServer {

	/**
	 * Fetches user 1's addresses straight from user/userAddress. Index 2 is the row added here,
	 * after the two already stored.
	 */
	private static JSONArray addresses() {
		return post("user/userAddress", "userID", "1").optJSONArray("data");
	}

	/**
	 * Asserts that the next started activity is cls and builds it from that same intent, so the
	 * extras the screen passed along reach the new activity. If nothing was started, the intent is
	 * null and getComponent throws.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void addEditMakeDefaultAndDelete() throws Exception {
		BookVisitTest.login("1");
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 2);

		list.findViewById(R.id.tv_add).performClick();
		AddressEditActivity add = next(list, AddressEditActivity.class);
		add.findViewById(R.id.bt_queding).performClick();
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_name, "王先生");
		type(add, R.id.et_mobile, "1390000");
		add.findViewById(R.id.bt_queding).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_mobile, "13900000000");
		type(add, R.id.et_area, "北京市海淀区");
		type(add, R.id.et_address, "中关村大街1号");
		add.findViewById(R.id.bt_queding).performClick();
		// The editor finishes only after saving, so waiting on isFinishing is the signal that the
		// third address exists on the server.
		waitFor(add::isFinishing);
		assertEquals("中关村大街1号", addresses().getJSONObject(2).getString("address"));

		// the list reloads on return; open the new row (defaults first) and edit it
		list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		// A fresh list activity is built because the first one does not see the added row by
		// itself. The wait for 3 rows confirms that the reload took place.
		ListView rows2 = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows2.getAdapter().getCount() == 3);
		// Position 2, with id 2, selects the third row, which is the address just added.
		rows2.performItemClick(null, 2, 2);
		AddressManageActivity manage = next(list, AddressManageActivity.class);
		manage.findViewById(R.id.bt_bianji).performClick();
		AddressEditActivity edit = next(manage, AddressEditActivity.class);
		assertEquals("王先生", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		type(edit, R.id.et_address, "中关村大街2号");
		edit.findViewById(R.id.bt_queding).performClick();
		waitFor(edit::isFinishing);
		assertEquals("中关村大街2号", addresses().getJSONObject(2).getString("address"));

		// The row intent is rebuilt from the server's JSON. The same intent is reused for the
		// delete screen, so the delete acts on the address that was just made default.
		Intent row = new Intent().putExtra("addressJsonObject", addresses().getJSONObject(2).toString());
		manage = Robolectric.buildActivity(AddressManageActivity.class, row).setup().get();
		manage.findViewById(R.id.bt_shezhimoren).performClick();
		waitFor(manage::isFinishing);
		assertEquals("1", addresses().getJSONObject(2).getString("isDefault"));
		// Making the new address default also clears the flag on the first row.
		assertEquals("0", addresses().getJSONObject(0).getString("isDefault"));

		manage = Robolectric.buildActivity(AddressManageActivity.class, row).setup().get();
		manage.findViewById(R.id.bt_shanchu).performClick();
		waitFor(manage::isFinishing);
		// Deleting the default address leaves two rows, and the default moves back to the first
		// one.
		assertEquals(2, addresses().length());
		assertEquals("1", addresses().getJSONObject(0).getString("isDefault"));
	}
}
