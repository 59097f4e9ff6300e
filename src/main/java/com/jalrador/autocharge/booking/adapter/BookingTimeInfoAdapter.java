/*
 * Shows booking time rows, each with a start label and two slot buttons, and tracks the slots the
 * user has picked as string keys in one shared set. A key is the row position joined with lhs or
 * rhs, so picking the left slot of row 3 stores 3lhs. Each row view carries one click listener
 * shared by both buttons. getView updates that listener's position on every bind, and the listener
 * toggles the key and restyles the button directly. Callers read the picks through getSelected.
 */
package com.jalrador.autocharge.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.booking.model.BookingTimeInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookingTimeInfoAdapter extends BaseAdapter {

	protected Context mContext;
	private List<BookingTimeInfo> mBookingTimeInfoList;

	/**
	 * Keys depend on position, so they point to the right slot only while the list keeps its
	 * order.
	 */
	private Set<String> selected = new HashSet<String>();

	/**
	 * Returns the field itself, so changes made through it affect how rows are drawn on the next
	 * bind.
	 */
	public Set<String> getSelected() {
		return selected;
	}

	class ViewHolder {
		TextView bookingTimeStart;
		Button time1, time2;
	}

	public BookingTimeInfoAdapter(Context context,
			List<BookingTimeInfo> bookingTimeInfos) {
		this.mContext = context;
		this.mBookingTimeInfoList = bookingTimeInfos;
	}

	@Override
	public int getCount() {

		return mBookingTimeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBookingTimeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		BookingTimeInfoAdapter.ViewHolder viewHolder = null;
		OnBtnClick onBtnClick = null;

		if (convertView == null) {
			viewHolder = new BookingTimeInfoAdapter.ViewHolder();
			onBtnClick = new OnBtnClick();
			convertView = inflater.inflate(R.layout.booking_time_listview_row,
					null);
			viewHolder.bookingTimeStart = (TextView) convertView
					.findViewById(R.id.booking_time_start);
			viewHolder.time1 = (Button) convertView
					.findViewById(R.id.booking_time1);

			viewHolder.time1.setOnClickListener(onBtnClick);

			viewHolder.time2 = (Button) convertView
					.findViewById(R.id.booking_time2);
			viewHolder.time2.setOnClickListener(onBtnClick);

			// The keyed tag stores the listener next to the holder; the start label's view id
			// serves as the key, and View.setTag requires that key to be a resource id.
			convertView.setTag(viewHolder.bookingTimeStart.getId(), onBtnClick);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BookingTimeInfoAdapter.ViewHolder) convertView
					.getTag();
			onBtnClick = (OnBtnClick) convertView
					.getTag(viewHolder.bookingTimeStart.getId());
		}

		BookingTimeInfo bookingTimeInfo = mBookingTimeInfoList
				.get(position);

		viewHolder.bookingTimeStart.setText(bookingTimeInfo.getTimeStart());
		// Redrawn from the selection on every bind, so a recycled row does not keep another
		// position's styling.
		showSlot(viewHolder.time1, selected.contains(position + "lhs"), bookingTimeInfo.getTimeInterval1());
		showSlot(viewHolder.time2, selected.contains(position + "rhs"), bookingTimeInfo.getTimeInterval2());

		// Without this update, a recycled row's listener would still toggle the keys of the
		// position it was created for.
		onBtnClick.setPosition(position);

		return convertView;
	}

	private void showSlot(Button btn, boolean isSelected, String interval) {
		if (isSelected) {
			btn.setText("");
			btn.setBackgroundResource(R.drawable.booking_bt_selected);
		} else {
			btn.setText(interval);
			btn.setBackgroundResource(R.color.g_background_gray);
		}
	}

	class OnBtnClick implements View.OnClickListener {

		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The clicked button is found by its place in the parent: child 1 is taken as the left
			// slot and child 2 as the right, so the row layout must keep that child order.
			RelativeLayout viewParentRow = (RelativeLayout) v.getParent();
			Button btnChild1 = (Button) viewParentRow.getChildAt(1);
			Button btnChild2 = (Button) viewParentRow.getChildAt(2);

			String key = null;
			if (btnChild1 == v) {
				key = position + "lhs";
			} else if (btnChild2 == v) {
				key = position + "rhs";
			}

			for (String str : selected) {
				System.out.println(str);
			}

			Button btn = (Button) v;
			// A key already present is removed and the button goes back to gray; an absent key is
			// added and the button shows the selected drawable with no text.
			if (selected.contains(key)) {
				selected.remove(key);
				btn.setBackgroundResource(R.color.g_background_gray);
				// 写死0.5小时
				btn.setText("0.5小时");
			} else {
				btn.setText("");
				btn.setBackgroundResource(R.drawable.booking_bt_selected);
				selected.add(key);
			}
		}
	}
}
