/*
 * A prompt that offers to download a new app build or to dismiss. Only the one-argument
 * constructor inflates the layout and wires both buttons to onClick. The other two constructors
 * just pass their arguments to Dialog and leave the view fields null.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.myinfo.util.AppUtil;

public class GotoDownloadNewVersionDialog extends Dialog implements View.OnClickListener{
    private View dismissBtn;
    private View startDownloadBtn;
	private TextView newVersionDes;
	
	public GotoDownloadNewVersionDialog( Context context) {
		super(context,R.style.Dialog);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View  layout=inflater.inflate(R.layout.newversion_tip_layout, null);
		dismissBtn=layout.findViewById(R.id.dismiss_download_newverion_button);
		startDownloadBtn=layout.findViewById(R.id.goto_download_newverion_button);
		newVersionDes=(TextView)layout.findViewById(R.id.newversion_description_textview);
		// The same layout goes through addContentView and then setContentView, which replaces the
		// dialog's content with it.
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		// A tap outside does not close the dialog; the two buttons or the back key do.
		setCanceledOnTouchOutside(false);
		dismissBtn.setOnClickListener(this);
		startDownloadBtn.setOnClickListener(this);
		
		
	}
    
	
	public GotoDownloadNewVersionDialog(Context context, int theme) {
		super(context, theme);
	}

	protected GotoDownloadNewVersionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}




	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dismiss_download_newverion_button:
			dismiss();
			break;
		case R.id.goto_download_newverion_button:
			// Passes a fixed download address to AppUtil.openDownLoadService, then closes the
			// dialog at once without waiting for the download.
			AppUtil.openDownLoadService(getContext(), "http://updates.example:38010/android/autochargeapp1.apk", "");
			dismiss();
			break;

		default:
			break;
		}
		
		
		
	}





	
	
	

}
