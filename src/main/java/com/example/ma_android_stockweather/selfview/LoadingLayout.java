/*
 * Builds, in code, the text-only header or footer that PullToRefreshBase pulls into view: a hint
 * line whose wording follows the pull State, and an optional last-updated line. PullToRefreshBase
 * sizes its negative padding and pull distance from getContentSize, fades the hint through onPull
 * and moves it through setState. mFooter and mHorizontal pick the wording for each end.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header or footer of a pull view, built in code: a state hint line and a last-updated line. Its
 * size along the pull axis is fixed to SIZE_DP.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
	/** Size along the pull axis (height, or width when horizontal), in dp. */
	private static final int SIZE_DP = 60;

	private final boolean mHorizontal;
	private final boolean mFooter;
	private final int mSize;
	private final TextView mHintView;
	private final TextView mTimeView;
	private State mState = State.NONE;

	public LoadingLayout(Context context, boolean horizontal, boolean footer) {
		super(context);
		mHorizontal = horizontal;
		mFooter = footer;
		// dp to pixels, rounded to nearest: at density 2.0, 60 * 2 + 0.5 = 120.5 truncates to 120;
		// at 1.5, 90.5 gives 90.
		mSize = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mTimeView = new TextView(context);
		mTimeView.setGravity(Gravity.CENTER);
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeView.setVisibility(View.GONE);
		addView(mTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// mState starts at NONE, so this RESET passes the equality check in setState and sets the
		// first hint.
		setState(State.RESET);
	}

	/** Params for the pull view: fixed size along the pull axis, full size across it. */
	public LinearLayout.LayoutParams createLayoutParams() {
		if (mHorizontal) {
			return new LinearLayout.LayoutParams(mSize, LayoutParams.MATCH_PARENT);
		}
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mSize);
	}

	/** Shows "最后更新: label", or hides the line when the label is empty. */
	public void setLastUpdatedLabel(CharSequence label) {
		// TextUtils.isEmpty treats null and "" alike, so either hides the line.
		if (TextUtils.isEmpty(label)) {
			mTimeView.setVisibility(View.GONE);
		} else {
			mTimeView.setText("最后更新: " + label);
			mTimeView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setState(State state) {
		// pullTo calls setState on every move event; returning early on an equal state skips
		// rewriting the same text.
		if (state == mState) {
			return;
		}
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHintView.setText(mFooter ? "松开加载更多" : "松开立即刷新");
			break;
		case REFRESHING:
		case LOADING:
			mHintView.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			mHintView.setText("没有更多数据了");
			break;
		default:
			// NONE, RESET and PULL_TO_REFRESH show the pull hint.
			if (mFooter) {
				mHintView.setText(mHorizontal ? "左拉可以加载更多" : "上拉可以加载更多");
			} else {
				mHintView.setText(mHorizontal ? "右拉可以刷新" : "下拉可以刷新");
			}
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	/**
	 * scaleOfLayout is the pulled distance over the size, clamped to 0..1 for alpha: 90 px of 120
	 * gives 0.75, and an over-pull of 150 stays at 1.
	 */
	@Override
	public void onPull(float scaleOfLayout) {
		// The hint fades in while the layout is pulled out.
		mHintView.setAlpha(Math.max(0f, Math.min(1f, scaleOfLayout)));
	}

	@Override
	public int getContentSize() {
		// createLayoutParams fixes the size along the pull axis, laid out or not.
		return mSize;
	}
}
