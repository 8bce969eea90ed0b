/*
 * Adds pull-to-refresh and load-more to a ListView through a header row, whose content height
 * follows the finger, and a footer row that starts a load. onTouchEvent turns vertical moves at
 * the top of the list into header height. On release it either starts a refresh, holding the
 * header at headerHeight and telling the listener, or folds the header to 0. Reaching the footer
 * by a scroll stop or a tap goes through startLoadMore. The refreshing and loadingMore flags stay
 * set until the caller's stopRefresh or stopLoadMore: refreshing blocks both new pulls and
 * load-more, while loadingMore blocks only a second load-more.
 */
package com.android.mtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.mtalk.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the top of the list down past the header
 * height and letting go calls {@link RefreshLoadListener#onRefresh()} and keeps the header showing
 * "loading" until {@link #stopRefresh()}; scrolling to the footer (or tapping it) calls
 * {@link RefreshLoadListener#onLoadMore()} until {@link #stopLoadMore()}. Either can be turned
 * off; the header also shows the last refresh time given by {@link #setRefreshTime(String)}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** The pull moves the header by this fraction of the finger's travel. */
	private static final float PULL_RATIO = 1.8f;

	/**
	 * Header and footer display states; the footer shows READY the same as NORMAL.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	/**
	 * The pull in pixels past which a release refreshes, and also the height the header holds
	 * while refreshing: 60 dp, so 120 px at a density of 2.
	 */
	private int headerHeight;

	private View footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	/**
	 * Set once the footer is in the list; onScrollStateChanged checks it, so no load starts before
	 * the first adapter is set.
	 */
	private boolean footerAdded;

	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = true;
	/**
	 * refreshing holds from the release that starts a refresh until stopRefresh; while it is set,
	 * pulls leave the header alone and load-more does not start.
	 */
	private boolean refreshing;
	private boolean loadingMore;
	private RefreshLoadListener listener;
	/**
	 * Raw y of the last touch event, or -1 between gestures; every move is measured from it.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnScrollListener(this);
		// Converts 60 dp to pixels once, for the current screen density.
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Starts folded: the header row is in the list but zero high until pulled.
		setHeaderVisibleHeight(0);
		setHeaderState(STATE_NORMAL);
		// Added as not selectable and with no data, so it is never treated as an item.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		// A tap on the footer goes through the same guards as reaching it by scrolling.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setRefreshLoadListener(RefreshLoadListener listener) {
		this.listener = listener;
	}

	/** Turns pull-to-refresh on or off; off hides the header. */
	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
		headerContent.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	/** Turns load-more on or off; off hides the footer and ends a load in progress. */
	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		if (enabled) {
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			loadingMore = false;
			footerContent.setVisibility(View.GONE);
		}
	}

	/** Ends a refresh: the header folds away. */
	public void stopRefresh() {
		refreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderVisibleHeight(0);
	}

	/** Ends a load-more: the footer shows its normal hint again. */
	public void stopLoadMore() {
		loadingMore = false;
		setFooterState(STATE_NORMAL);
	}

	/** The text shown under the header hint, e.g. the time of the last refresh. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private int getHeaderVisibleHeight() {
		// Reads the height last set in the layout params, not a measured height, so it is right
		// even before layout runs.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at 0: a push up while the header shows shrinks it, but never below folded.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			headerHint.setText(R.string.xlistview_header_hint_ready);
			headerProgress.setVisibility(View.INVISIBLE);
			break;
		case STATE_LOADING:
			headerHint.setText(R.string.xlistview_header_hint_loading);
			headerProgress.setVisibility(View.VISIBLE);
			break;
		default:
			headerHint.setText(R.string.xlistview_header_hint_normal);
			headerProgress.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			footerHint.setText(R.string.xlistview_header_hint_loading);
			footerProgress.setVisibility(View.VISIBLE);
		} else {
			footerHint.setText(R.string.xlistview_footer_hint_normal);
			footerProgress.setVisibility(View.GONE);
		}
	}

	private void startLoadMore() {
		// Only one load runs at a time, and none during a refresh. The flag is set before the
		// listener runs, so a scroll stop or tap during that call returns here.
		if (!loadMoreEnabled || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means the down of this gesture was not seen; the first event seen then becomes the
		// start point, so the first move gives no jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is measured from the previous event, not from the down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the top of the list: the header grows when pulled down, and once it shows it
			// follows moves both ways.
			if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// The header grows by the move divided by PULL_RATIO, so a 36 px move gives 20 px.
				// With headerHeight 120, the hint turns to ready past 216 px of finger travel.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / PULL_RATIO));
				setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY
						: STATE_NORMAL);
				// Keeps the list on its first row while the header grows; returning true keeps the
				// list from scrolling as well.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Up or cancel: a header pulled past its height starts a refresh, else folds away.
			lastY = -1;
			// While a refresh runs, the header stays at headerHeight until stopRefresh.
			if (getFirstVisiblePosition() == 0 && !refreshing) {
				if (refreshEnabled && getHeaderVisibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					// Snaps the header back to exactly its own height to show the loading hint.
					setHeaderVisibleHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that stops with the footer in view loads more, once the list has rows of its
		// own (not on an empty list, whose footer shows from the start).
		if (scrollState == SCROLL_STATE_IDLE && footerAdded
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// getCount counts the header and footer rows. With one of each and no data it is 2, so
			// no load starts; with 5 rows it is 7, and a load starts when row 6 is the last one
			// visible.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
