package com.android.mtalk.view;

/**
 * Callbacks of {@link XListView}: a pull-down past the header asks for a refresh, reaching the
 * footer asks for the next page.
 */
public interface RefreshLoadListener {

	/** The list was pulled down far enough and released. */
	void onRefresh();

	/** The footer came into view (or was tapped) while load-more is enabled. */
	void onLoadMore();
}
