/*
 * Shows the user's transaction history page by page in a pull-down list. A refresh, or a tap on
 * the empty-state text, loads page 1, which replaces the rows; load-more asks for the next page
 * until the row count reaches the server's total. Each load posts one request through the shared
 * queue, and the reply appends rows to the list that the adapter shows.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.adapter.TransactonDetailsAdapter;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.jalrador.autocharge.myinfo.view.PullDownListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 交易明细: 用户的充值与扣费记录, 分页取自 listTransactionDetail.json
 */
public class TransactionDetailsActivity extends Activity {
	//每页数据显示数量
	private int num = 10;
	//页码
	private int page = 1;
	//总条目数
	private int totalRecords;
	/**
	 * Set while a request is in flight; getData drops any call made meanwhile, so a refresh
	 * started during a load-more is ignored, not queued.
	 */
	private boolean isLoading = false;
	private LinkedList<Map> list = new LinkedList<>();
	private TransactonDetailsAdapter adapter;
	private PullDownListView pullDownListView;
	private TextView noData;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_transaction_details_activity);
		super.onCreate(savedInstanceState);
		TopBar topBar = (TopBar) findViewById(R.id.myinfo_transaction_details_activity_topbar_id);
		topBar.initTitle("交易明细");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setBackBtnContent("钱包");
		pullDownListView = (PullDownListView) findViewById(R.id.myinfo_transaction_details_activity_pulldown_listview);
		ListView listView = (ListView) findViewById(R.id.myinfo_transaction_details_activity_listview_id);
		noData = (TextView) findViewById(R.id.myinfo_transaction_details_activity_no_data_id);
		adapter = new TransactonDetailsAdapter(list, this);
		listView.setAdapter(adapter);
		pullDownListView.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			@Override
			public void onRefresh() {
				getData(1);
			}

			@Override
			public void onLoadMore() {
				if (list.size() >= totalRecords) {
					Toast.makeText(TransactionDetailsActivity.this, "没有数据啦", Toast.LENGTH_SHORT).show();
					pullDownListView.onLoadMoreComplete();
				} else {
					getData(page + 1);
				}
			}
		});
		noData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(1);
			}
		});
		dialog = new LoadingDialog(this);
		getData(1);
	}

	@Override
	protected void onStop() {
		// Dismisses the loading dialog when the screen leaves view, since a reply may still be
		// pending.
		dialog.dismiss();
		super.onStop();
	}

	private void getData(final int toPage) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		dialog.show();
		String url = AppConstants.URL_Server + "/listTransactionDetail.json";
		StringRequest strRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				finishLoading();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("errorCode") != 0) {
						showNoData("加载失败，点击屏幕刷新");
						return;
					}
					// page advances only after a successful reply, so a failed load-more asks for
					// the same page again next time.
					page = toPage;
					// The reply's msg field carries the total record count, which is compared with
					// the list size to decide whether more pages exist.
					totalRecords = Integer.parseInt(obj.getString("msg"));
					if (page == 1) {
						list.clear();
					}
					JSONArray data = obj.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						Map<String, String> map = new HashMap<>();
						map.put("operationType", item.getInt("operationType") + "");
						// Amounts arrive in hundredths and are stored as text: 1250 becomes
						// "12.5".
						map.put("money", item.getInt("money") / 100.0 + "");
						map.put("comment", item.optString("comment"));
						map.put("time", item.getString("time"));
						list.addLast(map);
					}
					pullDownListView.setMore(list.size() < totalRecords);
					adapter.notifyDataSetChanged();
					if (totalRecords == 0) {
						showNoData("暂无交易记录，点击屏幕刷新");
					} else {
						noData.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// A reply that fails to parse is only logged; no message is shown.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				finishLoading();
				showNoData("没有网络，点击屏幕刷新");
			}
		}) {
			// Volley calls getParams when it sends the request, so the form carries the page asked
			// for (toPage), not the page field, with num set to 10 rows per page.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", PersonInfoConstants.userId);
				params.put("num", num + "");
				params.put("page", toPage + "");
				return params;
			}
		};
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}

	/**
	 * Both completion calls are made because either a refresh or a load-more may have started this
	 * request.
	 */
	private void finishLoading() {
		isLoading = false;
		dialog.hide();
		pullDownListView.onRefreshComplete();
		pullDownListView.onLoadMoreComplete();
	}

	private void showNoData(String text) {
		noData.setVisibility(View.VISIBLE);
		noData.setText(text);
	}
}
