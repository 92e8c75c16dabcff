/*
 * Lets the user report a mood for one of a list of server-supplied reasons. On creation it fetches
 * the reasons, wraps each as an unselected Report_item and hands the list to Report_adapter, which
 * keeps at most one item selected. Submit posts the index of each selected reason with the mood
 * id, then shows the server message and closes half a second later.
 */
package com.garsavik.function.mooddetail.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.Log;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity {

	TextView tv_title, tv_right;
	String mood_id = "";
	ListView report_list;
	Report_adapter madapter;
	ArrayList<Report_item> al;
	Report_Data mdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_activity);
		mood_id = getIntent().getStringExtra("mood_id");
		init_baseactivity_view();
		initview();
	}

	private void initview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(onclick);

		tv_title.setText("举报");
		tv_right.setText("提交");

		report_list = (ListView) findViewById(R.id.report_list);

		doscene();
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.tv_right:

				// Before the reasons arrive, madapter is null and submit does nothing. With no
				// reason selected, the loop posts nothing.
				if (madapter != null) {
					for (int i = 0; i < madapter.getList().size(); i++) {
						if (madapter.getList().get(i).isclick) {
							// The adapter's click handler clears every other item, so this posts
							// at most once.
							dopost(i);
						}
					}

				}

				break;
			default:
				break;
			}
		}
	};

	private void gotosetting() {
		Log.e("error", "flag_gps=" + isOPen(getApplicationContext()),
				HttpAPI.LOG_STATUS);
		try {
			Intent intent = new Intent(
					"android.settings.LOCATION_SOURCE_SETTINGS");
			ComponentName cName = new ComponentName("android.provider.Settings",
					"android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS");
			intent.setComponent(cName);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("error", "gotosetting=" + e.getMessage().toString(),
					HttpAPI.LOG_STATUS);
		}
	}

	/**
	 * Returns true when either the GPS or the network location provider is enabled, and false only
	 * when both are off.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 * One row of the reason list. isclick is the selection flag that the adapter sets and submit
	 * reads.
	 */
	class Report_item {
		String report_name;
		boolean isclick;
	}

	private void doscene() {

		HttpAPI.request(HttpAPI.Urlapi_Get("/api/user/report_reasons"),
				null, Report_Data.class, new HttpAPI.Listener<Report_Data>() {
					@Override
					public void onSuccess(Report_Data data, String msg) {
						super.onSuccess(data, msg);
						mdata = data;

						// Rebuilt from scratch on each response, in server order, so a row's index
						// matches its position in report_reasons.
						al = new ArrayList<Report_item>();
						for (int i = 0; i < mdata.report_reasons.size(); i++) {
							Report_item item = new Report_item();
							item.isclick = false;
							item.report_name = mdata.report_reasons.get(i);
							al.add(item);
						}
						madapter = new Report_adapter(ReportActivity.this, al);
						report_list.setAdapter(madapter);
					}
				});
	}

	private void dopost(int postion) {

		HttpAPI.request("/api/user/report",
				HttpAPI.map("mood_id", mood_id, "content", "" + postion),
				Base_Data.class, new HttpAPI.BlockingListener<Base_Data>(this) {
					@Override
					public void onSuccess(Base_Data data, String msg) {
						super.onSuccess(data, msg);

						Toast.makeText(ReportActivity.this, "" + msg,
								Toast.LENGTH_SHORT).show();
						// The screen closes 500 ms after the toast is shown, with the delay posted
						// through tv_right's handler.
						tv_right.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 500);

					}
				});

	}
}
