/*
 * Binds history-order maps into list rows, copying the time, order number, money and address
 * values into four text views of a freshly inflated item layout.
 */
package com.jalrador.autocharge.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.autocharge.R;

import java.util.List;
import java.util.Map;

public class HistoryOrderAdapter extends MyAdapter<Map> {

	public HistoryOrderAdapter(List<Map> list, Context ct) {
		super(list, ct);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(this.ct);
		ViewHold viewHold = null;
		// a new item view is inflated on every call
		if (true) {
			viewHold = new ViewHold();
			convertView = inflater
					.inflate(R.layout.myinfo_historyorder_item1, null);
			viewHold.time = (TextView) convertView
					.findViewById(R.id.myinfo_historyorder_item_time_id);
			viewHold.orderNo = (TextView) convertView
					.findViewById(R.id.myinfo_historyorder_item_orderNo_id);
			viewHold.money = (TextView) convertView
					.findViewById(R.id.myinfo_historyorder_item_money_id);
			viewHold.address = (TextView) convertView
					.findViewById(R.id.myinfo_historyorder_item_address2_id);
		
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// Values are cast to CharSequence, so each key must map to a string; a missing key leaves
		// its view empty.
		viewHold.time.setText((CharSequence) list.get(position).get("time"));
		viewHold.orderNo.setText((CharSequence) list.get(position).get("orderNo"));
		viewHold.money.setText((CharSequence) list.get(position).get("money"));
		viewHold.address.setText((CharSequence) list.get(position).get("address"));
		return convertView;
	}

	/**
	 * Child views are looked up once per new row and kept as that row's tag.
	 */
	public class ViewHold {
		public TextView time;
		public TextView orderNo;
		public TextView money;
		public TextView address;
	}
}
