/*
 * Fills a station detail screen with the name, address, distance and an integer count, all read
 * from intent extras, and shows the distance in metres or kilometres. A tap on the address row
 * turns the stored coordinate strings into doubles and starts MapActivity with them and the
 * station name.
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

public class SearchStationMiniActivity extends Activity{

	private static final String TAG = "SearchStationMiniActivity";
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
        setContentView(R.layout.searching_station_detail_mini);
        setTopBar();

        mBundle = this.getIntent().getExtras();
        // Writes the raw distance string to standard output, with no newline after it.
        System.out.print(mBundle.getString("stationDistance"));
        stationName = (TextView)findViewById(R.id.searching_station_minidetail_name);
        stationName.setText(mBundle.getString("stationName"));

		
        stationAddress = (TextView)findViewById(R.id.searching_station_minidetail_addr);
        stationAddress.setText(mBundle.getString("stationAddress"));
   
        stationDistance = (TextView)findViewById(R.id.searching_station_minidetail_distance);
        String stationDis = mBundle.getString("stationDistance");
        // The distance extra must parse as an integer number of metres, or Integer.valueOf throws;
        // values under 1000 are shown in metres, so "999" shows "999米" while "1000" shows "1.0公里".
        if (Integer.valueOf(stationDis) < 1000)
        stationDistance.setText(mBundle.getString("stationDistance") + "米");
        else{
        	DecimalFormat df = new DecimalFormat("0.0");
            Double stationDistanceMetres = Double.valueOf(stationDis);

        	// DecimalFormat "0.0" keeps one decimal place, so 15320 metres gives 15.32 and is
        	// shown as "15.3公里".
        	stationDistance.setText(df.format((stationDistanceMetres/1000)) + "公里");
        }
        
        miniChargeNum = (TextView)findViewById(R.id.searching_station_minidetail_num);
        // Bundle.getInt returns 0 for a missing key, so the count shows "0" when the extra is
        // absent.
        miniChargeNum.setText(""+ (mBundle.getInt("minichargeNum")));
        
        View stationMapLayout = (View) findViewById(R.id.searching_station_addr_layout);
        stationLongitude = mBundle.getString("stationLongitude");
        // These are parsed only when the row is tapped, so a malformed value fails at that point.
        stationLatitude  = mBundle.getString("stationLatitude");

        stationMap = (Button) findViewById(R.id.searching_station_minidetail_map);
        stationMapLayout.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				System.out.println("++++++++++++++++++++++++++++++++you are clicking map button");
				
				double[] stationGeo = new double[2];//获得目的充电站的坐标
				// Latitude goes first and longitude second in the array sent as "stationGeo".
				stationGeo[0] = Double.parseDouble(stationLatitude);
				stationGeo[1] = Double.parseDouble(stationLongitude);
				Intent autochargeMapIntent = new Intent( getApplicationContext(), MapActivity.class);
				Log.d(TAG, "stationLatitude = " + stationLatitude);
				Log.d(TAG, "stationLongitude = " + stationLongitude);
				Log.d(TAG, "Double.parseDouble(stationLongitude) = " + Double.parseDouble(stationLongitude));
				Bundle bundle = new Bundle();
				// Each coordinate is sent twice, as separate doubles and inside the "stationGeo"
				// array, along with the station name.
				bundle.putDouble("stationLatitude", stationGeo[0]);
				bundle.putDouble("stationLongitude", stationGeo[1]);
				bundle.putString("stationName", mBundle.getString("stationName"));
				autochargeMapIntent.putExtras(bundle);
				autochargeMapIntent.putExtra("stationGeo", stationGeo);
				startActivity(autochargeMapIntent);
			}

        });
       
	}
	
	private void setTopBar()
	{
		// Looks up the top bar, sets the detail title, and makes its back button finish this
		// activity.
		topBar = (TopBar) findViewById(R.id.searching_station_mini_layout);
		topBar.initTitle("充电站详情");
		topBar.initBackBtn(-1,new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SearchStationMiniActivity.this.finish();
			}
			
		});
		
	}

}
