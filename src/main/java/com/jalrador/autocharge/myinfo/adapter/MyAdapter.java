package com.jalrador.autocharge.myinfo.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The base of the list adapters: the rows' data and the context to inflate them with.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context ct;

	public MyAdapter(List<T> list, Context ct) {
		// Keeps the caller's list itself, so its changes show after notifyDataSetChanged().
		this.list = list;
		this.ct = ct;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem still needs a real list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows are added above it.
		return position;
	}
}
