package com.jalrador.autocharge.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrador.autocharge.R;

/**
 * The title bar every screen draws itself (global_topbar_layout): a title with a subtitle, a back
 * button (image and text) on the left, two buttons on the right. Only the title shows until a
 * screen sets up the others.
 */
public class TopBar extends RelativeLayout {

	private TextView titleView;
	private TextView subTitleView;
	private LinearLayout mBackLay;
	private ImageView mBackView;
	private TextView mBackTv;
	private TextView mRightBtnA;
	private TextView mRightBtnB;

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates into this view, so the layout's views become its children.
		LayoutInflater.from(context).inflate(R.layout.global_topbar_layout, this);
		titleView = (TextView) findViewById(R.id.top_bar_title);
		subTitleView = (TextView) findViewById(R.id.top_bar_subtitle);
		mBackLay = (LinearLayout) findViewById(R.id.top_bar_back_lay);
		mBackView = (ImageView) findViewById(R.id.top_bar_back_image);
		mBackTv = (TextView) findViewById(R.id.top_bar_back_tv);
		mRightBtnA = (TextView) findViewById(R.id.top_bar_right_1_tv);
		mRightBtnB = (TextView) findViewById(R.id.top_bar_right_2_tv);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
		titleView.setVisibility(View.VISIBLE);
	}

	public void initTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	/** Shows the back button; drawableId -1 keeps the layout's back arrow. */
	public void initBackBtn(int drawableId, OnClickListener listener) {
		if (drawableId != -1) {
			mBackView.setImageResource(drawableId);
		}
		// Shows the image only; the clickable row mBackLay is shown by setBackBtnListener.
		mBackView.setVisibility(View.VISIBLE);
		setBackBtnListener(listener);
	}

	/** The text beside the back arrow (the screen it goes back to). */
	public void setBackBtnContent(String content) {
		// Also shows the row, so the text can appear without initBackBtn.
		mBackTv.setText(content);
		mBackTv.setVisibility(View.VISIBLE);
		mBackLay.setVisibility(View.VISIBLE);
	}

	public void setBackBtnListener(OnClickListener listener) {
		// The click sits on the whole row, so image and text are one target.
		mBackLay.setOnClickListener(listener);
		mBackLay.setVisibility(View.VISIBLE);
	}

	/** Shows the first right button with an image (drawableId, or -1 for none) and a text. */
	public void initRightBtnA(int drawableId, String text, OnClickListener listener) {
		mRightBtnA.setText(text);
		// Resource 0 clears the left drawable, which is what -1 asks for.
		mRightBtnA.setCompoundDrawablesWithIntrinsicBounds(drawableId != -1 ? drawableId : 0, 0, 0, 0);
		mRightBtnA.setOnClickListener(listener);
		mRightBtnA.setVisibility(View.VISIBLE);
	}

	/**
	 * The getters hand out the views for changes the init methods don't cover.
	 */
	public TextView getTitleView() {
		return titleView;
	}

	public TextView getSubTitleView() {
		return subTitleView;
	}

	public LinearLayout getmBackLay() {
		return mBackLay;
	}

	public ImageView getmBackView() {
		return mBackView;
	}

	public TextView getmRightBtnA() {
		return mRightBtnA;
	}

	/**
	 * The second right button has no setup method; callers set it up through this view.
	 */
	public TextView getmRightBtnB() {
		return mRightBtnB;
	}
}
