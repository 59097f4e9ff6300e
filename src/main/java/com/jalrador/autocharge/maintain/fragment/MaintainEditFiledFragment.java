/*
 * Edits one text field and saves it through a GET to a base update URL given in the arguments. The
 * arguments also give the title, the field name, the current value and the id of the fragment that
 * asked. Pressing Enter on a non-blank value sends the request. On success, the activity receives
 * a bundle with that fragment id and the value stored under the field name. The editor then closes
 * through the activity's back handling, so the asking fragment can read the result.
 */
package com.jalrador.autocharge.maintain.fragment;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.json.GsonRequest;
import com.jalrador.autocharge.base.json.JsonResponse;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.maintain.activity.MaintainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MaintainEditFiledFragment extends Fragment {
	private Gson gson = new Gson();
	private MaintainActivity  activity;
	private RequestQueue      mQueue;
	private TopBar            topbar;
	private EditText          edit_view;
	private InputMethodManager mInputMng;
	private ImageView         delete_btn;
	private String            mFieldName;
	private int               mFragmentId;
	private String            mUpdateUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			                 Bundle savedInstanceState) {
		Bundle args = getArguments();
		int titleResId = args.getInt("titleResId");
		mFieldName = args.getString("fieldName");
		String fieldValue = args.getString("fieldValue");
		mFragmentId = args.getInt("fragmentId");
		mUpdateUrl  = args.getString("updateUrl");
		View view = inflater.inflate(R.layout.maintain_edit_field_fragment, null);
		activity  = (MaintainActivity)getActivity();
		mQueue    = Volley.newRequestQueue(activity);
		topbar    =(TopBar)view.findViewById(R.id.top_maintain_bar);
		topbar.setTitle(titleResId);
		edit_view =(EditText)view.findViewById(R.id.edit_value);
		edit_view.setText(fieldValue);
		// Places the cursor after the last character of the current value, so typing appends to
		// it.
		edit_view.setSelection(fieldValue.length());
		mInputMng=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard, which opens it when it is hidden as the editor appears,
		// without the user tapping the field.
		mInputMng.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		delete_btn=(ImageView)view.findViewById(R.id.delete_btn);
		setupListener();
		return view;
	}

	private void setupListener() {
		edit_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter counts, so one press sends one request rather than
				// one for down and one for up.
				if(KeyEvent.KEYCODE_ENTER == keyCode
				  &&event.getAction() == KeyEvent.ACTION_DOWN){
					String value = edit_view.getText().toString();
					// Whitespace-only input is refused, but a value that passes is sent untrimmed:
					// " 12 " becomes "%2012%20" after Uri.encode.
					if(value == null || value.trim().length() == 0){
						Toast.makeText(activity, "\u4e0d\u5141\u8bb8\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
					} else  {
						// the new value is appended to the base update URL
						updateData(mUpdateUrl + Uri.encode(value), value);
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// own handling of it.
				return false;
			}
		});
	}

	private void updateData(String updateUrl, final String newValue) {
		activity.showLoadingProcess();
		GsonRequest<JsonResponse<Object>> gsonRequest = 
				new GsonRequest<JsonResponse<Object>>(
						Method.GET,
						updateUrl, 
						new TypeToken<JsonResponse<Object>>(){}.getType(), 
						new Response.Listener<JsonResponse<Object>>() { 
							@Override
							public void onResponse(JsonResponse<Object> response) {
								try {
									if(response.getErrorCode() == 0){
										Bundle data = new Bundle();
										data.putInt("fragmentId", mFragmentId);
										// The field name is the bundle key, so the asking fragment
										// must read the value under the same name it passed as
										// "fieldName".
										data.putString(mFieldName, newValue);
										// The result is stored in the activity before going back,
										// so it is already there when the previous fragment
										// returns.
										activity.setFieldUpdateResult(data);
										activity.hideLoadingProcess();
										activity.onBackPressed();
									} else {
										// A nonzero error code keeps the editor open with the
										// typed text, so the user can press Enter again.
										Toast.makeText(activity, "\u66f4\u65b0\u5931\u8d25", Toast.LENGTH_LONG).show();
										activity.hideLoadingProcess();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(activity, "\u66f4\u65b0\u5931\u8d25", Toast.LENGTH_LONG).show();
								activity.hideLoadingProcess();
							}
						});
		mQueue.add(gsonRequest);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the queue is made with the view, so it stops with it
		mQueue.stop();
	}
}
