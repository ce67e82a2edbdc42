/*
 * A ListView that asks for more rows. The footer is added once in the constructor. Reaching the
 * bottom while idle, or tapping the footer, calls loadMore. loadMore switches the footer text to
 * its loading state and calls the listener, and the owner must call onLoadMoreState(true) when the
 * page arrives.
 */
package com.dalmevo.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.R;

/**
 * 分页列表：底部有“加载更多”页脚，用户滚动到底或点击页脚时回调 onLoadMore。
 * 页脚不可选中，所以行的 position 与适配器下标一致。
 */
public class MListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	private final TextView loadMoreTv;
	/**
	 * Without a listener, neither scrolling nor tapping does anything.
	 */
	private OnLoadMoreListener listener;
	// 已回调 onLoadMore、尚未收到 onLoadMoreState(true)
	private boolean loading;

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.hyjx_listview_footer, this, false);
		loadMoreTv = (TextView) footer.findViewById(R.id.load_more_tv);
		footer.findViewById(R.id.load_more_view).setOnClickListener(this);
		// The footer is not selectable and carries null data, so adapter positions of real rows
		// are unaffected.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * 一页加载结束（或已无更多）时调用 onLoadMoreState(true)：页脚恢复“加载更多”，滚动到底可再次加载。
	 */
	public void onLoadMoreState(boolean done) {
		// done=false also sets loading, which blocks scroll-triggered requests until the owner
		// reports done=true.
		loading = !done;
		loadMoreTv.setText(done ? R.string.hyjx_loadMore : R.string.hyjx_loading);
	}

	private void loadMore() {
		if (listener != null) {
			// Marks loading before calling back, so a listener that completes synchronously can
			// reset it right away.
			onLoadMoreState(false);
			listener.onLoadMore();
		}
	}

	// 点击页脚：总是加载（请求失败后可借此重试）
	@Override
	public void onClick(View v) {
		loadMore();
	}

	// 滚动停在最底（页脚可见）时加载，上一页未回来前不重复请求
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so the last visible position equal to getCount()-1 means
		// the footer is on screen.
		if (scrollState == SCROLL_STATE_IDLE && !loading && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
