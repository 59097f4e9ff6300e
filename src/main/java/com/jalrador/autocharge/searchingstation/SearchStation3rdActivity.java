/*
 * Fills a station detail screen with the name, address and distance read from intent extras, and
 * shows the distance in metres or kilometres. A tap on the address row parses the station's
 * coordinates and opens MapActivity with them, along with the name.
 */
package com.jalrador.autocharge.searchingstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.map.MapActivity;

import java.text.DecimalFormat;

public class SearchStation3rdActivity extends Activity {

	private static final String TAG = "SearchStation3rdActivity";
	private TextView stationName;
	private TextView stationAddress;
	private TextView miniChargeNum;
	private TextView stationDistance;
	private Bundle mBundle;
	private String stationLongitude;
	private String stationLatitude;
	private TopBar topBar;
	private Button stationMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searching_station_detail_3rd);
		setTopBar();

		mBundle = this.getIntent().getExtras();
		// Prints the raw distance string to standard output, without a newline.
		System.out.print(mBundle.getString("stationDistance"));
		
		stationName = (TextView) findViewById(R.id.searching_station_3rddetail_name);
		stationName.setText(mBundle.getString("stationName"));
		
		stationAddress = (TextView) findViewById(R.id.searching_station_3rddetail_addr);
		stationAddress.setText(mBundle.getString("stationAddress"));

		stationDistance = (TextView) findViewById(R.id.searching_station_3rddetail_distance);
		String stationDis = mBundle.getString("stationDistance");
		// The distance extra must be a whole number of metres; a decimal, a null or a missing
		// value makes Integer.valueOf throw. For example, "850" shows "850米" and "2560" becomes
		// 2.56 km, shown as "2.6公里".
		if (Integer.valueOf(stationDis) < 1000)
			stationDistance.setText(mBundle.getString("stationDistance") + "米");
		else {
			DecimalFormat df = new DecimalFormat("0.0");
			Double stationDistanceMetres = Double.valueOf(stationDis);

			stationDistance.setText(df.format((stationDistanceMetres / 1000)) + "公里");
		}

		View stationMapLayout = (View) findViewById(R.id.searching_station_3rd_addr_layout);
		// The coordinates stay as strings until a click, so bad values only fail when the row is
		// tapped.
		stationLongitude = mBundle.getString("stationLongitude");
		stationLatitude = mBundle.getString("stationLatitude");

		stationMap = (Button) findViewById(R.id.searching_station_3rddetai_map);
		stationMapLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.out.println("++++++++++++++++++++++++++++++++you are clicking map button");

				double[] stationGeo = new double[2];// 获得目的充电站的坐标
				// Index 0 is latitude and index 1 is longitude, the order the receiver reads from
				// the "stationGeo" array.
				stationGeo[0] = Double.parseDouble(stationLatitude);
				stationGeo[1] = Double.parseDouble(stationLongitude);
				Intent autochargeMapIntent = new Intent(getApplicationContext(), // 上下文
						MapActivity.class);
				Log.d(TAG, "stationLatitude = " + stationLatitude);
				Log.d(TAG, "stationLongitude = " + stationLongitude);
				Log.d(TAG, "Double.parseDouble(stationLongitude) = " + Double.parseDouble(stationLongitude));
				Bundle bundle = new Bundle();
				// Each coordinate is sent twice, as separate doubles and as the array added below.
				bundle.putDouble("stationLatitude", stationGeo[0]);
				bundle.putDouble("stationLongitude", stationGeo[1]);
				bundle.putString("stationName", mBundle.getString("stationName"));
				autochargeMapIntent.putExtras(bundle);
				autochargeMapIntent.putExtra("stationGeo", stationGeo);
				startActivity(autochargeMapIntent);
			}

		});

	}

	// 设置top bar
	private void setTopBar() {
		// Looks up the top bar, sets its title, and makes its back button close this screen.
		topBar = (TopBar) findViewById(R.id.searching_station_3rd_layout);
		topBar.initTitle("充电站详情");
		topBar.initBackBtn(-1, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				SearchStation3rdActivity.this.finish();
			}

		});

	}

}
