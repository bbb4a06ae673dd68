/*
 * Collects a service time and address into the static reservationData, then opens either the
 * technician list or ServiceList with the current city. onCreate creates a fresh object with empty
 * date and timeSlot, onActivityResult fills it from the returned JSON strings and updates the
 * labels, and finish sets it to null. Both buttons navigate only when the time label no longer
 * equals a fixed string and the address label is non-empty.
 */
package com.eldelix.activity.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.personal.address.AddressListActivity;
import com.eldelix.activity.technician.TechnicianList;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.Util;
import com.eldelix.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReservation extends BaseActivity
{

	/** 预约技师提交的数据 */
	public static JSONObject reservationData;

	/** 请求时间 */
	private final int requestTimeCode = 100;
	/** 请求地址请求码 */
	private final int requestAddressCode = 200;

	private TextView timeText;
	private TextView addressText;
	private TextView versionText;

	private LinearLayout backLayout;
	private Context context;

	private Button technicianButton;
	private Button serviceButton;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_service_reservation);
		context = this;

		backLayout = (LinearLayout) this.findViewById(R.id.ll_back1);

		versionText = (TextView) findViewById(R.id.tv_versionName);
		versionText.setText("v" + Util.getVersionName(context));
		timeText = (TextView) this.findViewById(R.id.tv_selectTime);
		addressText = (TextView) this.findViewById(R.id.tv_selectAddress);

		technicianButton = (Button) this.findViewById(R.id.btn_technician);
		serviceButton = (Button) this.findViewById(R.id.btn_service);

		reservationData = new JSONObject();

		try
		{
			// Both keys exist from the start, holding "" until a time result arrives.
			reservationData.put("date", "");
			reservationData.put("timeSlot", "");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		bindListener();
	}

	final class ClickHandler implements android.view.View.OnClickListener
	{
		public final void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_selectAddress:
				Intent intent = new Intent();
				intent.setClass(context, AddressListActivity.class);
				// Opened for a result; its reply arrives in onActivityResult under
				// requestAddressCode.
				intent.putExtra("APPOINTMENT_VIEW", 1001);
				startActivityForResult(intent, requestAddressCode);
				break;

			case R.id.btn_technician:

				// While the time label equals this fixed string, a dialog asks for a time and no
				// screen opens. The OK listener is empty because AlertDialog buttons dismiss the
				// dialog by themselves.
				if (timeText.getText().equals("选择预约时间"))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ServiceReservation.this).setTitle("华佗驾到").setMessage("请您选择预约时间").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						public final void onClick(	DialogInterface dialog,	int which)
						{
						}
					});
					alertDialog.create().show();
					break;
				}
				else if (addressText.getText().equals(""))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ServiceReservation.this).setTitle("华佗驾到").setMessage("请您选择服务地址").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						public final void onClick(	DialogInterface dialog,	int which)
						{
						}
					});
					alertDialog.create().show();
					break;
				}

				Intent i = new Intent();
				i = new Intent(context, TechnicianList.class);
				// Passes the current city, not a value chosen on this screen.
				i.putExtra("cityName", MyApplication.city);

				startActivity(i);
				break;

			case R.id.btn_service:

				if (timeText.getText().equals("选择预约时间"))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ServiceReservation.this).setTitle("华佗驾到").setMessage("请您选择预约时间").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						public final void onClick(	DialogInterface dialog,	int which)
						{
						}
					});
					alertDialog.create().show();
					// return here and break in the technician case both end onClick.
					return;
				}
				else if (addressText.getText().equals(""))
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ServiceReservation.this).setTitle("华佗驾到").setMessage("请您选择服务地址").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						public final void onClick(	DialogInterface dialog,	int which)
						{
						}
					});
					alertDialog.create().show();
					return;
				}

				// i is declared in the technician case; all cases of a switch share one scope, so
				// it is only assigned here.
				i = new Intent();
				i.setClass(context, ServiceList.class);
				i.putExtra("cityName", MyApplication.city);
				startActivity(i);
				break;

			case R.id.ll_back1:
				finish();
				break;
			}
		}
	}

	protected final void bindListener()
	{
		ClickHandler ch = new ClickHandler();

		backLayout.setOnClickListener(ch);
		timeText.setOnClickListener(ch);
		addressText.setOnClickListener(ch);
		technicianButton.setOnClickListener(ch);
		serviceButton.setOnClickListener(ch);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results leave the data and labels untouched.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == requestTimeCode)
			{
				String serviceTime = data.getStringExtra("serviceTime");

				try
				{
					// A serviceTime of {"date":"D","timeSlot":"T"} stores both and shows "D  T";
					// unparsable text is ignored but still logged.
					JSONObject json = new JSONObject(serviceTime);

					reservationData.put("date", json.optString("date", ""));
					reservationData.put("timeSlot", json.optString("timeSlot", ""));

					timeText.setText(json.optString("date", "") + "  " + json.optString("timeSlot", ""));

				}
				catch (JSONException e)
				{
				}
				CommonUtil.log("serviceTime=" + serviceTime);
			}
			else if (requestCode == requestAddressCode)
			{
				String addressJsonObject = data.getStringExtra("addressJsonObject");
				String s = "";

				try
				{
					// Fields are renamed on the way in: userName becomes name and mobile becomes
					// mobileNo, while addressID and address keep their keys. Invalid JSON only
					// prints the exception and changes nothing.
					JSONObject json = new JSONObject(addressJsonObject);
					

					try
					{
						reservationData.put("addressID", json.optString("addressID", ""));
						reservationData.put("name", json.optString("userName", ""));
						reservationData.put("mobileNo", json.optString("mobile", ""));
						reservationData.put("address", json.optString("address", ""));

						s = json.optString("userName", "");

						// Display text is "userName , address , mobile"; missing fields show as
						// empty between the separators.
						s += " , ";
						s += json.optString("address", "");
						s += " , ";
						s += json.optString("mobile", "");

						addressText.setText(s);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public void finish()
	{
		// Cleared so the static does not keep this reservation after the screen closes.
		reservationData = null;
		super.finish();
	}
}
