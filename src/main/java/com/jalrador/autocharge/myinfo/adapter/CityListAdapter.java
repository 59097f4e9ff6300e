/*
 * Shows a list of city names and marks the row equal to the current city with a visible indicator
 * view, reusing row views through their tag.
 */
package com.jalrador.autocharge.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.autocharge.R;

import java.util.List;

public class CityListAdapter extends MyAdapter<String> {

	
	private String currentCity;
	
	/**
	 * currentCity may be null, in which case no row is marked.
	 */
	public CityListAdapter(List<String> list, Context ct,String currentCity) {
		super(list, ct);
		this.currentCity=currentCity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(this.ct);
		ViewHold viewHold=null;
		if(convertView==null){
			viewHold=new ViewHold();
			convertView=inflater.inflate(R.layout.myinfo_change_personinfo_cityitem,null);
			viewHold.city=(TextView)convertView.findViewById(R.id.myinfo_change_prersoninfo_cityitem_tv1_id);
			viewHold.isChoose=(TextView)convertView.findViewById(R.id.myinfo_change_prersoninfo_cityitem_tv2_id);
			convertView.setTag(viewHold);
		}else{
			viewHold=(ViewHold)convertView.getTag();
		}
		
		viewHold.city.setText(list.get(position));
		// Visibility is set in both branches because a recycled row may still carry the mark from
		// the city it showed before.
		if(currentCity!=null&& currentCity.equals(list.get(position))){
			viewHold.isChoose.setVisibility(View.VISIBLE);
		}else{
			viewHold.isChoose.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	
	public class ViewHold{
		public TextView city;
		public TextView isChoose;
	}
}
