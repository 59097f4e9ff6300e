/*
 * Binds wallet transaction maps into rows. Each row's icon, type label, sign and amount colour are
 * chosen by operationType, and only the date portion of the time string is shown. Every call
 * inflates a new row and fills it from the map at that position.
 */
package com.jalrador.autocharge.myinfo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrador.autocharge.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TransactonDetailsAdapter extends MyAdapter<Map> {
	public TransactonDetailsAdapter(List<Map> list, Context ct) {
		super(list, ct);
	}

	/**
	 * Used both to parse and to format the time, so a value read by its leading year-month-day is
	 * written back as just that date. One instance is shared by all rows of this adapter.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(this.ct);
		ViewHold viewHold = null;
		// a new item view is inflated on every call
		if (true) {
			viewHold = new ViewHold();
			convertView = inflater.inflate(
					R.layout.myinfo_transaction_details_item, null);
			viewHold.image = (ImageView) convertView
					.findViewById(R.id.myinfo_transactin_item_image_id);
			viewHold.operationType = (TextView) convertView
					.findViewById(R.id.myinfo_transactin_item_recharge_id);
			viewHold.comment = (TextView) convertView
					.findViewById(R.id.myinfo_transactin_item_what_id);
			viewHold.time = (TextView) convertView
					.findViewById(R.id.myinfo_transactin_item_time_id);
			viewHold.money = (TextView) convertView
					.findViewById(R.id.myinfo_transactin_item_money_id);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		//1: 扣费，2: 充值
		if ("1".equals(list.get(position).get("operationType"))) {
			viewHold.image.setBackgroundResource(R.drawable.g_detail_charge);
			viewHold.operationType.setText("扣费");
			viewHold.money.setText("-" + list.get(position).get("money") + "￥");
			viewHold.money.setTextColor(this.ct.getResources().getColor(
					R.color.myinfo_purse_detail_money_color));
		} else if ("2".equals(list.get(position).get("operationType"))) {
			viewHold.image.setBackgroundResource(R.drawable.g_detail_recharge);
			viewHold.operationType.setText("充值");
			viewHold.money.setText("+" + list.get(position).get("money") + "￥");
			viewHold.money.setTextColor(this.ct.getResources().getColor(
					R.color.myinfo_purse_detail_money_red_color));
		}

		viewHold.comment.setText((CharSequence) list.get(position).get("comment"));
		try {
			// The value must be a String. If it can't be parsed, the exception is only printed and
			// the time view keeps its layout text.
			Date date=sf.parse((String) list.get(position).get("time"));
			viewHold.time.setText(sf.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHold {
		public ImageView image;
		public TextView operationType;
		public TextView comment;
		public TextView time;
		public TextView money;
	}
}
