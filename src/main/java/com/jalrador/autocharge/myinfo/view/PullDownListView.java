/*
 * Puts a hidden header above a child ListView and a footer inside it, and takes over vertical
 * drags. onInterceptTouchEvent records in mDrag whether a pull down from the list's top or a pull
 * up from its bottom has begun. onTouchEvent moves the header and acts on release. The owner must
 * call onRefreshComplete or onLoadMoreComplete after the matching listener call, because
 * mRefreshing and mLoadingMore block a new start until then.
 */
package com.jalrador.autocharge.myinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.autocharge.R;

/**
 * 包着一个 ListView 的容器: 列表在顶部时下拉刷新, 在底部时上拉 (或点"查看更多") 加载更多
 */
public class PullDownListView extends LinearLayout {

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	private OnRefreshListioner mRefreshListioner;
	private View mHeader;
	private ImageView mArrow;
	private View mHeaderProgress;
	private TextView mHeaderTitle;
	private View mFooter;
	private View mFooterProgress;
	private TextView mFooterTitle;
	private ListView mListView;
	/**
	 * The header's natural height; a top padding of minus this value keeps it out of sight.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	/* 0 无, 1 下拉中, -1 上拉中 */
	private int mDrag;
	/**
	 * Changes only when the pull crosses mHeaderHeight, so the title and the arrow animation
	 * switch once per crossing and not on every move.
	 */
	private boolean mPastThreshold;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private boolean mIsMore;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeader = inflater.inflate(R.layout.refresh_bar, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.refresh_iv_content);
		mHeaderProgress = mHeader.findViewById(R.id.refbar);
		mHeaderTitle = (TextView) mHeader.findViewById(R.id.refresh_tv_title);
		addView(mHeader, 0);
		// UNSPECIFIED specs give the header's full natural height before any layout has run.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderTop(-mHeaderHeight);

		// The layout must give this container a ListView child; with several, the last one is
		// used, and with none the footer setup below cannot work.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
			}
		}
		mFooter = inflater.inflate(R.layout.listview_footer_layout, mListView, false);
		mFooterProgress = mFooter.findViewById(R.id.refbar);
		mFooterTitle = (TextView) mFooter.findViewById(R.id.ref);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added as not selectable, so a tap reaches the footer's own click listener and not the
		// list's item handling.
		mListView.addFooterView(mFooter, null, false);
		updateFooter();
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mRefreshListioner = listener;
	}

	/** 是否还有更多数据: 有则列表底部显示"查看更多" */
	public void setMore(boolean isMore) {
		mIsMore = isMore;
		updateFooter();
	}

	/**
	 * Puts the header back to its arrow-and-prompt look and hides it; until this is called,
	 * mRefreshing refuses any new pull down.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(GONE);
		mArrow.setVisibility(VISIBLE);
		mHeaderTitle.setText(R.string.drop_dowm);
		setHeaderTop(-mHeaderHeight);
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		updateFooter();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDrag = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Only a move beyond the touch slop counts, so taps and small jitters still reach the
			// list; a pull down is taken only while no refresh runs and the list is at its top,
			// and a pull up only while no load runs and the list is at its bottom.
			if (dy > mTouchSlop && !mRefreshing && listAtTop()) {
				mDrag = 1;
			} else if (dy < -mTouchSlop && !mLoadingMore && listAtBottom()) {
				mDrag = -1;
			}
			// Returning true takes the rest of the gesture from the ListView, so the later moves
			// and the release arrive in onTouchEvent.
			return mDrag != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture when no child took the down event, so the following moves come
			// here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == 1) {
				// The header follows at half the finger distance: with mHeaderHeight 120, a 300 px
				// drag gives pulled 150, top padding 30, and passes the threshold; a 200 px drag
				// gives 100 and does not.
				int pulled = (int) (dy / 2);
				setHeaderTop(Math.max(pulled, 0) - mHeaderHeight);
				boolean past = pulled >= mHeaderHeight;
				if (past != mPastThreshold) {
					mPastThreshold = past;
					mHeaderTitle.setText(past ? R.string.release_update : R.string.drop_dowm);
					mArrow.startAnimation(AnimationUtils.loadAnimation(getContext(),
							past ? R.anim.rotate_up : R.anim.rotate_down));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDrag == 1) {
				if (mPastThreshold) {
					startRefresh();
				} else {
					setHeaderTop(-mHeaderHeight);
				}
			} else if (mDrag == -1) {
				// A pull up starts loading on release, however far it went past the slop.
				startLoadMore();
			}
			mDrag = 0;
			mPastThreshold = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mRefreshing = true;
		// A top padding of 0 shows the whole header while the refresh runs.
		setHeaderTop(0);
		mArrow.clearAnimation();
		mArrow.setVisibility(GONE);
		mHeaderProgress.setVisibility(VISIBLE);
		mHeaderTitle.setText(R.string.loading);
		if (mRefreshListioner != null) {
			mRefreshListioner.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mLoadingMore) {
			return;
		}
		mLoadingMore = true;
		updateFooter();
		if (mRefreshListioner != null) {
			mRefreshListioner.onLoadMore();
		}
	}

	private void updateFooter() {
		// 列表的脚不能 GONE (仍占位), 收起的是它的内容
		mFooterTitle.setVisibility(mLoadingMore || mIsMore ? VISIBLE : GONE);
		mFooterProgress.setVisibility(mLoadingMore ? VISIBLE : GONE);
		mFooterTitle.setText(mLoadingMore ? R.string.loading : R.string.seen_more);
	}

	private void setHeaderTop(int top) {
		mHeader.setPadding(0, top, 0, 0);
	}

	/**
	 * True for an empty list, or when item 0 is the first visible row and is not scrolled above
	 * the list's top padding.
	 */
	private boolean listAtTop() {
		return mListView.getChildCount() == 0 || (mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	/**
	 * getCount includes the footer, so the list is at its bottom only when the footer is the last
	 * visible row and ends within the bottom padding.
	 */
	private boolean listAtBottom() {
		int count = mListView.getChildCount();
		return count == 0 || (mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& mListView.getChildAt(count - 1).getBottom()
						<= mListView.getHeight() - mListView.getPaddingBottom());
	}
}
