package com.zalvevia.nfc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * When scrolling stops with the last row on screen, a "加载中..." footer shows and the listener is
 * asked for more; onLoadMoreComplete hides the footer and allows the next load.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private TextView mFooter;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean isLoading = false;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setText("加载中...");
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
	}

	public void onLoadMoreComplete() {
		isLoading = false;
		removeFooterView(mFooter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && mLoadMoreListener != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			addFooterView(mFooter, null, false);
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
