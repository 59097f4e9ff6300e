/*
 * Shows the charge deal records of the user in PersonInfoConstants.userId as a paged list that
 * grows on pull-up and starts over on pull-down. Every load goes through getData, which POSTs
 * page, num and userId and parses the JSON reply with Gson. It turns each record into a string
 * map, appends it to the list shared with the adapter, and advances currentRecords. The isLoading
 * flag allows one request in flight at a time, and both Volley callbacks clear it and end the
 * pull-down view's refresh and load-more states. Page numbers are derived from currentRecords, so
 * a refresh must reset both before it asks again.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.jalrador.autocharge.myinfo.adapter.ChargeRecordAdapter;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.model.ChargeRecordInfo;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.jalrador.autocharge.myinfo.view.PullDownListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ChargeRecordActivity extends Activity{
	//每页数据显示数量
   private int num=3;
	//页码
	private int page=1;
	//更新UI线程
	private Handler mHandler;
	//自定义listview
	private PullDownListView pullDownListView;
	//数据list
	private LinkedList<Map> list=new LinkedList<>();
	//列表控件
	private ListView mListView;
	//适配器
	private ChargeRecordAdapter adapter;
	//topBar
	private TopBar topBar;
	//无网络
	private TextView noNet;
	//当前请求是否完毕
	private boolean isLoading=false;
	//请求地址
	private String url=AppConstants.URL_Server + "/listChargeDeal.json";
	//总条目数
	private int totalRecords;
	//当前请求条目数
	private int currentRecords;
	//请求对话框
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_charge_record_activity);
		super.onCreate(savedInstanceState);
		// The handler posts delayed work to the main thread, where every list and view change in
		// this class runs.
		mHandler=new Handler();
		dialog=new LoadingDialog(this);
		// initView must run first because initData uses the topBar and list view it looks up.
		initView();
		initData();
		initListener();
	}
	private void initView(){
		//topbar初始化
		topBar=(TopBar)findViewById(R.id.myinfo_charge_recorde_activity_topbar_id);
		pullDownListView=(PullDownListView)findViewById(R.id.myinfo_charge_recorde_activity_pulldown_listview);
		mListView=(ListView)findViewById(R.id.myinfo_charge_recorde_activity_listview_id);
		noNet=(TextView)findViewById(R.id.myinfo_charge_recorde_activity_no_net_id);
		// Tapping the empty or no-network message retries the current page after 500 ms, with
		// isLoadMore true so the load-more state reflects whether records remain.
		noNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getData(AppConstants.URL_Server + "/listChargeDeal.json", page+"", num+"", true);
						
					}
				}, 500);
				
				
			}
		});
	}
	private void initData(){
		//topBar设置内容
		topBar.initTitle("充电记录");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		topBar.setBackBtnContent("我的");
		//对话框加载
		if(dialog!=null){
			dialog.show();
		}
		// The adapter holds the same list instance that responses append to and refresh clears, so
		// notifyDataSetChanged is enough to redraw it.
		adapter=new ChargeRecordAdapter(list,ChargeRecordActivity.this);
		mListView.setAdapter(adapter);
		//请求数据
		getData(url, page+"", num+"", false);
		

	}
	private void initListener(){
		pullDownListView.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			//下拉刷新
			@Override
			public void onRefresh() {
				// While a request is in flight the gesture does nothing here, and getData checks
				// isLoading again when the delayed runnable fires.
				if(isLoading!=true){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//清空list
							list.clear();
							//恢复初始加载状态
							currentRecords=0;
							// Both counters go back to the start so that the reply refills the
							// emptied list from the first page.
							page=1;
							getData(url, page+"", num+"", false);
						}
					},500);
				}
			
			
				
			}
			//上拉加载更多
			@Override
			public void onLoadMore() {
				if(isLoading!=true){
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					// Once currentRecords reaches the server's total, nothing is fetched and the
					// load-more state is closed at once.
					if(currentRecords>=totalRecords){
							Toast.makeText(ChargeRecordActivity.this, "没有数据啦", Toast.LENGTH_SHORT).show();
							pullDownListView.onLoadMoreComplete();
					}else{
						// The next page comes from the rows counted so far: with num 3 and
						// currentRecords 6, page becomes 6/3+1 = 3.
						page=currentRecords/num+1;
						getData(url, page+"", num+"", true);
					}
					
					}
				}, 500);
				}
				
			}
		});
	}
	/**
	 * The dialog is dismissed here so it does not outlive the visible screen; the callbacks only
	 * hide it.
	 */
	@Override
	protected void onStop() {
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onStop();
	}
	/**
	 * The page and num parameters are strings that shadow the fields, which is why the response
	 * code reads ChargeRecordActivity.this.num. Nothing happens while a request is pending.
	 */
	private void getData(String url,final String page,final String num,final boolean isLoadMore){
		if(isLoading!=true){
			isLoading=true;
		if(isLoadMore){
			// For a load-more, the more flag is set from whether the server total exceeds the rows
			// counted so far; a fresh load always clears it.
			if(totalRecords>currentRecords){
				pullDownListView.setMore(true);
			}else{
				pullDownListView.setMore(false);
			}
		}else{
			pullDownListView.setMore(false);
		}
		//参数
		StringRequest strRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@SuppressLint("ShowToast")
			@Override
			public void onResponse(String response) {
				if(dialog!=null){
					dialog.hide();
				}
				// The flag is cleared before parsing so the next gesture can send a request even
				// if this reply carries an error code.
				isLoading=false;
				pullDownListView.onRefreshComplete();
				pullDownListView.onLoadMoreComplete();
				Gson gson=new Gson();
				ChargeRecordInfo bean=gson.fromJson(response, ChargeRecordInfo.class);
				// errorCode 0 means success, and msg then carries the total record count as text;
				// with any other code, msg is shown as the error text.
				if(bean.errorCode==0){
					totalRecords=Integer.parseInt(bean.msg);
					// A total of zero reuses the noNet view as the empty-list message, which also
					// makes it tappable for a retry.
					if(totalRecords==0){
						noNet.setVisibility(View.VISIBLE);
						noNet.setText("暂无记录，点击屏幕刷新");
					}else{
						noNet.setVisibility(View.GONE);
					}
					for(int i=0;i<bean.data.size();i++){
						Map<String,String> map=new HashMap<>();
						map.put("dealId", bean.data.get(i).dealId+"");
						map.put("dealStatus", bean.data.get(i).dealStatus+"");
						map.put("time", bean.data.get(i).orderTime);
						// paidAmount is divided by 100 before the unit suffix is added, so 1250
						// becomes 12.5.
						map.put("money", (bean.data.get(i).paidAmount/100.00)+"元");
						map.put("address", bean.data.get(i).stationName);
						map.put("orderNo", bean.data.get(i).dealCode+"");
						
						double kwh=0;
						if(bean.data.get(i).degree==0){
							kwh=0;
						}else{
							// degree is divided by 100, rounded up to a whole number, then divided
							// by 10: 1234 gives 12.34, then 13, then 1.3. A zero degree stays 0.0.
							double degree=bean.data.get(i).degree/100d;
							double roundedUp=Math.ceil(degree);
							kwh=roundedUp/10d;
						}
						map.put("dusu", kwh+"度");
						map.put("moduleCode", bean.data.get(i).moduleCode);
						list.addLast(map);
					}
					// currentRecords advances by the page size, not by bean.data.size(), so a
					// short last page counts as a full one.
					currentRecords=currentRecords+ChargeRecordActivity.this.num;
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ChargeRecordActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(dialog!=null){
					dialog.hide();
				}
				isLoading=false;
				pullDownListView.onRefreshComplete();
				pullDownListView.onLoadMoreComplete();
				// Any Volley failure, including timeouts and server errors, shows the retry
				// message.
				noNet.setVisibility(View.VISIBLE);
				noNet.setText("没有网络，点击屏幕刷新");
				}
			}){
			
	        @Override  
	        protected Map<String, String> getParams() throws AuthFailureError { 
	            Map<String, String>  params = new HashMap<String, String>(); 
	            params.put("num", num);
	            params.put("page", page);
	            params.put("userId",PersonInfoConstants.userId);
	            return params;  
	        }  
	};
		// The request runs asynchronously on the app-wide queue, and Volley delivers both
		// callbacks on the main thread.
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
		adapter.notifyDataSetChanged();
	  }
	}
}
