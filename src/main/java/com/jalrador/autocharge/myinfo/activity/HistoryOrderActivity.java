/*
 * Shows a history-order list filled with hard-coded sample rows; nothing is fetched. initData
 * seeds one map, and the pull-down listener adds one more row after a delay: refresh prepends a
 * row after 500 ms and load-more appends one after 1000 ms. The counter count goes up on each
 * gesture and is written into the money field, which is what tells the rows apart. All list
 * changes run on the main thread through mHandler.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.adapter.HistoryOrderAdapter;
import com.jalrador.autocharge.myinfo.view.PullDownListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HistoryOrderActivity extends Activity{
	private int count=0;
	private Handler mHandler=new Handler();
	private PullDownListView pullDownListView;
	private LinkedList<Map> list;
	private ListView mListView;
	private HistoryOrderAdapter adapter;
	private TopBar topBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must follow setContentView, and initData must follow initView because it uses
		// mListView.
		setContentView(R.layout.myinfo_historyorder_activity);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}
	private void initListener() {
		pullDownListView.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// For refresh, count goes up inside the runnable, but for load-more it
						// goes up before posting. Two quick load-mores therefore bump it twice
						// before either row is built, and both rows show the later value.
						count++;
						Map map=new HashMap<String, String>();
						map.put("time", "2015.5.3");
						map.put("orderNo", "B4545555345345");
						map.put("money", count+"");
						map.put("address", "北京上啊广厚啊发生地方");
						list.addFirst(map);
						adapter.notifyDataSetChanged();
						pullDownListView.onRefreshComplete();
					}
				},500);
				
			}

			//上拉加载更多
			@Override
			public void onLoadMore() {
				count++;
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Map map=new HashMap<String, String>();
						map.put("time", "2015.5.3");
						map.put("orderNo", "方345345");
						pullDownListView.onLoadMoreComplete();
						map.put("money", count+"");
						map.put("address", "ddd发生地方");
						pullDownListView.onLoadMoreComplete();
						list.addLast(map);
						adapter.notifyDataSetChanged();
						// setMore(true) keeps load-more enabled after every append, since the
						// sample rows never run out.
						pullDownListView.setMore(true);
					}
				}, 1000);
			}
		});
	}

	/**
	 * list and adapter are created here, before initListener, and its callbacks rely on both.
	 */
	private void initData(){
		list=new LinkedList<Map>();
		Map map=new HashMap<String, String>();
		map.put("time", "2015.5.3");
		map.put("orderNo", "B4545555345345");
		map.put("money", count+"");
		map.put("address", "北京上啊广厚啊发生地方");
		list.addFirst(map);
		adapter=new HistoryOrderAdapter(list,HistoryOrderActivity.this);
		mListView.setAdapter(adapter);
	}
	private void initView(){
		topBar=(TopBar)findViewById(R.id.myinfo_historyorder_activity_topbar_id);
		topBar.initTitle("历史订单");
		// The back button gets a drawable selector instead of -1 here, and no back-button text is
		// set.
		topBar.initBackBtn(R.drawable.top_bar_back_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		pullDownListView=(PullDownListView)findViewById(R.id.myinfo_historyorder_activity_pulldown_listview);
		mListView=(ListView)findViewById(R.id.myinfo_historyorder_activity_listview_id);
	}
}
