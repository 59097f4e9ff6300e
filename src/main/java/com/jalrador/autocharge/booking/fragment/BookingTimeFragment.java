/*
 * Lists the hourly booking slots and reports the user's choice to the host activity. onAttach
 * requires the host to implement OnSelectButtonClickListener, onCreate takes the shared slot list
 * from the BookingTimeInfoLab singleton, and onCreateView wires the confirm button and sets up the
 * adapter. On confirm, the adapter's getSelected() result is serialized with Gson under the key
 * "timeselected" and passed to the host's callback.
 */
package com.jalrador.autocharge.booking.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.booking.adapter.BookingTimeInfoAdapter;
import com.jalrador.autocharge.booking.model.BookingTimeInfo;
import com.jalrador.autocharge.booking.model.BookingTimeInfoLab;
import com.google.gson.Gson;

import java.util.List;

public class BookingTimeFragment extends ListFragment
{
	private static final String TAG = "BookingTimeFragment";	
	public static final String EXTRA_STATION_INFO = "com.jalrador.autocharge.booking.fragment.station_info"; 
	private List<BookingTimeInfo> mBookingTimeInfos;
	BookingTimeInfoAdapter adapter;
	private Button confirmBtn;
	// 回调函数接口
	OnSelectButtonClickListener mCallback;
	Gson mGson = new Gson();	// 信息存储在Bundle, 用JSON传输
	
	// 点击确认后，可以启动预约完成提交界面
	View.OnClickListener btnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle resultBundle = new Bundle();
			// The selection travels as a JSON string, so the receiver must deserialize it with a
			// matching type.
			resultBundle.putString("timeselected", mGson.toJson(adapter.getSelected()));
			// mCallback is set in onAttach, which runs before the view and its button exist.
			mCallback.onSelectButtonClick(resultBundle);
		}
	};
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The rethrown exception names the host, so a host missing the interface fails at
			// attach time rather than at the first click.
			mCallback = (OnSelectButtonClickListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSelectButtonClickListener");
		}
	}


	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);  
		getActivity().setTitle(R.string.booking_title);
		// This is the same ArrayList the singleton holds, not a copy, so every instance of this
		// fragment shares it.
		mBookingTimeInfos = BookingTimeInfoLab.get(getActivity()).getbookingTimeInfos();
	}
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
    {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.booking_time_fragment, container, false);
		confirmBtn = (Button)view.findViewById(R.id.booking_time_confirm_btn);
		confirmBtn.setOnClickListener(btnListener);
		
		// The view is made again on Back from the confirm screen; the adapter keeps the picked slots.
		if (adapter == null) {
			adapter = new BookingTimeInfoAdapter(getActivity(),
					mBookingTimeInfos);
		}
		// The view is new on each call, so the kept adapter has to be attached to the list again.
		setListAdapter(adapter);
        return view;
    }
    
    // 定义接口：告诉主activity有被点击了
    public interface OnSelectButtonClickListener {
		/**
		 * Receives a bundle whose "timeselected" entry holds the JSON of the chosen slots.
		 */
		public void onSelectButtonClick(Bundle bundle);
	}
    
}
