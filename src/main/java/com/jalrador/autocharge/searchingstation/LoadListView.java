/*
 * Keeps the scroll position reported by onScroll. When scrolling stops with the last row in view,
 * it asks the LoadingListener for more stations. The owner calls startToLoad when it begins
 * fetching and loadComplete when it is done; isLoading is set only by these two calls and
 * suppresses repeat requests, while the footer's loading row shows in the meantime.
 */
package com.jalrador.autocharge.searchingstation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalrador.autocharge.R;

/**
 * 滑到底部时加载更多的ListView：底部有“正在加载”的footer，停在最后一项时通知LoadingListener。
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	private View footer;
	private int totalItemCount;
	private int lastVisibleItem;
	private boolean isLoading;
	private LoadingListener loadingListener;

	public LoadListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);
		// The footer view stays in the list, and only its load_layout part is hidden until
		// startToLoad.
		footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
		// footer不可点击，点击不会当作列表项
		this.addFooterView(footer, null, false);
		this.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is the index just past the last visible row; it equals totalItemCount, which counts
		// the footer, once the footer is in view: first 10 plus 6 visible against 16 items gives
		// 16.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止且已到底部（footer可见）
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
			if (!isLoading && loadingListener != null) {
				// Fires on every stop at the bottom unless startToLoad has been called and
				// loadComplete has not yet followed.
				loadingListener.loadingMoreStationInfo();
			}
		}
	}

	public void setInterface(LoadingListener loadingListener) {
		this.loadingListener = loadingListener;
	}

	/** 显示加载中的footer */
	public void startToLoad() {
		isLoading = true;
		footer.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
	}

	/** 加载完毕，隐藏footer */
	public void loadComplete() {
		isLoading = false;
		footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
	}

	public interface LoadingListener {
		void loadingMoreStationInfo();
	}
}
