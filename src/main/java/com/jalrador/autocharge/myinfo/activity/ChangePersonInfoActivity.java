/*
 * Edits one profile field, chosen by the caller's extras "title", "content" and "userId". When the
 * title is the city-choice literal, the text box is hidden and a GET to the hot-city endpoint
 * fills the list. For any other title, the box is prefilled with content. Tapping a city POSTs its
 * name, the userId and the cityId at the same position; on a successful response the shared
 * PersonInfoConstants.cityName is updated and the screen closes. cityListInfo, list and
 * currentCity are all set by the GET response and then read by the adapter and the item click.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.adapter.CityListAdapter;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.model.CityListInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChangePersonInfoActivity extends Activity {

	private TopBar topBar;
	private ListView listView;
	/**
	 * This holds the parsed hot-city response. Its data order matches the list rows, which is why
	 * the click handler indexes it by row position.
	 */
	private CityListInfo cityListInfo;
	/**
	 * These are the city names handed to the adapter. The list is only created in city mode.
	 */
	private List list;
	/**
	 * This stays null unless the previously chosen city name appears in the response.
	 */
	private String currentCity;
	private EditText et;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_change_personinfo_activity);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.myinfo_change_prersoninfo_activity_topbar_id);
		et = (EditText) findViewById(R.id.myinfo_change_prersoninfo_activity_et_id);
		topBar.setBackBtnContent("信息");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The right button is given an empty label and a handler that does nothing.
		topBar.initRightBtnA(-1, "", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		listView = (ListView) findViewById(R.id.myinfo_change_prersoninfo_activity_listView_id);
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The city name is read back from the tapped row's text view. It is final so the
				// response listener and getParams can still read it when they run later.
				final TextView tv = (TextView) view
						.findViewById(R.id.myinfo_change_prersoninfo_cityitem_tv1_id);
				String url=AppConstants.URL_Server + "/setCity.json";
				StringRequest strRequest = new StringRequest(
						Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The response body is never inspected; any reply Volley delivers
								// as a success counts as a saved city.
								PersonInfoConstants.cityName=(String) tv.getText();
								finish();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Toast.makeText(ChangePersonInfoActivity.this, "修改城市失败", Toast.LENGTH_SHORT).show();
							}
						}){
					// Volley calls getParams when it builds the POST body, so the values are read
					// at send time. The cityId is turned into a string by concatenating it with an
					// empty string.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map params = new HashMap();
						
						params.put("cityName",tv.getText());
						params.put("userId",userId);
						params.put("cityId", cityListInfo.data.get(position).cityId + "");
						return params;
					}
				};
				SingletonRequestQueue.getInstance(ChangePersonInfoActivity.this)
						.getRequestQueue().add(strRequest);
			}
		});
	}

	private void initData() {
		Bundle bundle=getIntent().getExtras();
		// The caller must supply these extras. The title becomes the bar text and also selects the
		// mode below.
		String title = (String) bundle.get("title");
		String content = (String) bundle.get("content");
		userId = (String) bundle.get("userId");
		topBar.initTitle(title);
		// Only an exact match of this title switches to the city list. Every other title edits
		// free text in the box instead.
		if("选择城市".equals(title)){
			listView.setVisibility(View.VISIBLE);
			et.setVisibility(View.GONE);
			list = new LinkedList();

			try {
				// The stored city name is passed along so the response handler can find it in the
				// list and give it to the adapter as the current city.
				getCityList(PersonInfoConstants.cityName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			et.setText(content);
		}
	}

	@SuppressWarnings("unchecked")
	private void getCityList(final String cityName)
			throws UnsupportedEncodingException {
		String url = AppConstants.URL_Server + "/city/getHotCity.json";
		StringRequest strRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						Gson gson = new Gson();
						cityListInfo = gson.fromJson(response,
								CityListInfo.class);
						// For example, if the response lists A, B and C and cityName is B, the
						// list becomes [A, B, C] and currentCity becomes B. If no name matches,
						// currentCity stays null.
						for (CityListInfo.CityItem ci : cityListInfo.data) {
							list.add(ci.cityName);
							if (cityName != null && cityName.equals(ci.cityName)) {
								currentCity = ci.cityName;
							}
						}
						CityListAdapter cla = new CityListAdapter(list,
								ChangePersonInfoActivity.this, currentCity);
						listView.setAdapter(cla);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ChangePersonInfoActivity.this, "获取城市列表失败", Toast.LENGTH_SHORT).show();
					}
				});
		// The request runs asynchronously on the shared queue, and Volley delivers its callbacks
		// on the main thread, so the listener can set the adapter directly.
		SingletonRequestQueue.getInstance(this).getRequestQueue()
				.add(strRequest);
	}

}
