/*
 * Lays the header, the view from createRefreshableView and the footer in a line, hides the two
 * ends behind negative padding, and scrolls the whole layout to show one of them while the finger
 * drags past a ready edge. onInterceptTouchEvent records each DOWN and starts a pull through
 * tryStartPull. After that, onTouchEvent gets the gesture, follows it with pullTo and ends it with
 * onRelease, while resetPull brings everything back. mPullMode, mIsBeingDragged and the two
 * layouts' states are the shared state, and a refresh stays shown until the owner calls
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.example.ma_android_stockweather.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.example.ma_android_stockweather.selfview.ILoadingLayout.State;

/**
 * A header, the refreshable view and a footer in a line. Header and footer sit outside the
 * bounds (negative padding) and are pulled in by scrolling this layout. The pull axis is vertical
 * here; PullToRefreshHorBase turns it horizontal through isPullHorizontal().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** The finger's drag distance is divided by this to get the pulled distance. */
	private static final float FRICTION = 2.5f;

	private static final int PULL_NONE = 0;
	/** Pulling the header out: down, or right when horizontal. */
	private static final int PULL_START = 1;
	/** Pulling the footer out: up, or left when horizontal. */
	private static final int PULL_END = 2;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Cleared through setHasMoreData; while false, tryStartPull never chooses PULL_END.
	 */
	private boolean mHasMoreData = true;
	private int mTouchSlop;
	/** Where the drag is measured from, on the pull axis and across it. */
	private float mDownPos;
	private float mDownOtherPos;
	private boolean mIsBeingDragged;
	private int mPullMode = PULL_NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// isPullHorizontal and createRefreshableView are called from the constructor, before a
		// subclass's own fields are set, so their overrides must not rely on those fields.
		boolean horizontal = isPullHorizontal();
		setOrientation(horizontal ? HORIZONTAL : VERTICAL);
		setBaselineAligned(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context, horizontal, false);
		mFooterLayout = new LoadingLayout(context, horizontal, true);
		mRefreshableView = createRefreshableView(context, attrs);

		// Child order is header, content, footer: a negative scroll shows the header, a positive
		// one the footer.
		addView(mHeaderLayout, mHeaderLayout.createLayoutParams());
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f));
		addView(mFooterLayout, mFooterLayout.createLayoutParams());

		// Negative padding hides header and footer just outside the bounds.
		int headerSize = mHeaderLayout.getContentSize();
		int footerSize = mFooterLayout.getContentSize();
		// With 60 dp at density 2 each end is 120 px, so the padding is -120 on both ends and the
		// content exactly fills the visible area.
		if (horizontal) {
			setPadding(-headerSize, 0, -footerSize, 0);
		} else {
			setPadding(0, -headerSize, 0, -footerSize);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the header may be pulled out (view at its top, or left edge). */
	protected abstract boolean isReadyForPullDown();

	/** True when the footer may be pulled out (view at its bottom, or right edge). */
	protected abstract boolean isReadyForPullUp();

	/** The pull axis: false for vertical (down/up), true for horizontal (right/left). */
	protected boolean isPullHorizontal() {
		return false;
	}

	/** Calls the listener for a finished pull of the header (start) or the footer. */
	protected void callRefreshListener(OnRefreshListener<T> listener, boolean pullStart) {
		if (pullStart) {
			listener.onPullDownToRefresh(this);
		} else {
			listener.onPullUpToRefresh(this);
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** Ends a pull-down refresh: header back to RESET and hidden. */
	public void onPullDownRefreshComplete() {
		// Both checks make a late or repeated call do nothing unless a pull-down is still
		// refreshing.
		if (mPullMode == PULL_START && mHeaderLayout.getState() == State.REFRESHING) {
			resetPull();
		}
	}

	/** Ends a pull-up refresh: footer back to RESET (or NO_MORE_DATA) and hidden. */
	public void onPullUpRefreshComplete() {
		if (mPullMode == PULL_END && mFooterLayout.getState() == State.REFRESHING) {
			resetPull();
		}
	}

	/** False puts the footer in NO_MORE_DATA and stops pull-up. */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			if (mPullMode == PULL_END) {
				resetPull();
			}
			// Set whether or not a pull ran, so an idle footer also shows NO_MORE_DATA.
			mFooterLayout.setState(State.NO_MORE_DATA);
		} else if (mFooterLayout.getState() == State.NO_MORE_DATA) {
			mFooterLayout.setState(State.RESET);
		}
	}

	/**
	 * A DOWN only records the start, so the child still receives the touch; MOVE events look for a
	 * pull until one starts, and from then on returning true takes the gesture from the child.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				tryStartPull(ev);
			}
			break;
		default:
			break;
		}
		// Only a started pull is taken from the refreshable view.
		return mIsBeingDragged;
	}

	/**
	 * Returning true keeps the rest of the gesture coming here, whether it was intercepted or no
	 * child took the DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch (e.g. an empty ScrollView): follow it here.
			onTouchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				pullTo(ev);
			} else {
				tryStartPull(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Cleared before onRelease, so a refresh started there keeps mPullMode set for the
				// complete methods while dragging is over.
				mIsBeingDragged = false;
				onRelease();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				resetPull();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void onTouchDown(MotionEvent ev) {
		// A refresh in progress keeps its layout shown through new touches, and isRefreshing also
		// stops tryStartPull from starting another pull.
		if (mPullMode != PULL_NONE && !isRefreshing()) {
			// A pull left without ACTION_UP.
			resetPull();
		}
		mDownPos = axisPos(ev);
		mDownOtherPos = otherPos(ev);
		mIsBeingDragged = false;
	}

	/** Starts a pull once the drag passes the touch slop along the axis at a ready edge. */
	private void tryStartPull(MotionEvent ev) {
		if (isRefreshing()) {
			return;
		}
		float diff = axisPos(ev) - mDownPos;
		float otherDiff = otherPos(ev) - mDownOtherPos;
		// Needs more than the slop along the axis and more than the drift across it: with slop 16,
		// a move of 20 down and 25 sideways starts nothing.
		if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(otherDiff)) {
			return;
		}
		if (diff > 0 && isReadyForPullDown()) {
			mPullMode = PULL_START;
		} else if (diff < 0 && mHasMoreData && isReadyForPullUp()) {
			mPullMode = PULL_END;
		} else {
			// The content scrolls; measure a later pull from here.
			mDownPos = axisPos(ev);
			mDownOtherPos = otherPos(ev);
			return;
		}
		mIsBeingDragged = true;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		pullTo(ev);
	}

	/** Shows the pulled layout by the drag distance divided by FRICTION. */
	private void pullTo(MotionEvent ev) {
		LoadingLayout layout = pullLayout();
		if (layout == null) {
			return;
		}
		float diff = axisPos(ev) - mDownPos;
		// Movement back past the start is clamped to 0: a pull-down with diff 150 gives 150 / 2.5
		// = 60 px, and dragging above the start gives 0, not a scroll the wrong way.
		int offset = (int) (Math.max(0f, mPullMode == PULL_START ? diff : -diff) / FRICTION);
		int size = layout.getContentSize();
		scrollPull(mPullMode == PULL_START ? -offset : offset);
		layout.onPull((float) offset / size);
		// With size 120, an offset of 121 or more means release to refresh; exactly 120 still
		// shows pull to refresh.
		layout.setState(offset > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	/** Past the layout's size: refresh and keep it shown; short of it: hide it again. */
	private void onRelease() {
		LoadingLayout layout = pullLayout();
		if (layout == null || layout.getState() != State.RELEASE_TO_REFRESH) {
			resetPull();
			return;
		}
		boolean pullStart = mPullMode == PULL_START;
		int size = layout.getContentSize();
		layout.setState(State.REFRESHING);
		// Snaps to exactly the full size, however far it was pulled, and holds there while
		// REFRESHING.
		scrollPull(pullStart ? -size : size);
		layout.onPull(1f);
		// Without a listener the layout stays REFRESHING until a complete method is called, since
		// no touch resets it meanwhile.
		if (mRefreshListener != null) {
			callRefreshListener(mRefreshListener, pullStart);
		}
	}

	/** Hides header and footer and ends any pull. */
	private void resetPull() {
		LoadingLayout layout = pullLayout();
		if (layout != null) {
			// mPullMode still names the pulled end here, so the state must be set before mPullMode
			// is cleared below.
			boolean noMore = layout == mFooterLayout && !mHasMoreData;
			layout.setState(noMore ? State.NO_MORE_DATA : State.RESET);
			layout.onPull(0f);
		}
		mPullMode = PULL_NONE;
		mIsBeingDragged = false;
		scrollPull(0);
	}

	private boolean isRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING
				|| mFooterLayout.getState() == State.REFRESHING;
	}

	private LoadingLayout pullLayout() {
		if (mPullMode == PULL_START) {
			return mHeaderLayout;
		} else if (mPullMode == PULL_END) {
			return mFooterLayout;
		}
		return null;
	}

	private void scrollPull(int offset) {
		if (isPullHorizontal()) {
			scrollTo(offset, 0);
		} else {
			scrollTo(0, offset);
		}
	}

	private float axisPos(MotionEvent ev) {
		return isPullHorizontal() ? ev.getX() : ev.getY();
	}

	private float otherPos(MotionEvent ev) {
		return isPullHorizontal() ? ev.getY() : ev.getX();
	}
}
