/*
 * Replacement of the cn.socks.autoload library's AutoLoadListView, written from the app's callers
 * (BaseNetFragment, BaseNetCustomFragment, BaseNetCustomActionBarActivity and their screens).
 * Not the library's own code.
 */
package cn.socks.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a {@link LoadingFooter}. When the last row comes into view while the state is
 * Idle, the state turns to Loading and {@link OnLoadNextListener#onLoadNext()} is called; the
 * caller sets Idle or TheEnd once the page has come.
 */
public class AutoLoadListView extends ListView {

    /** Asked for the next page. */
    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private LoadingFooter mFooter;
    private OnLoadNextListener mOnLoadNextListener;
    private OnScrollListener mUserScrollListener;
    private boolean mLoadPosted;

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFooter = new LoadingFooter(getContext());
        addFooterView(mFooter, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                checkLoadNext(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /** The caller's scroll listener still gets every call; the load check runs beside it. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }

    public void setOnLoadNextListener(OnLoadNextListener listener) {
        mOnLoadNextListener = listener;
    }

    /** Sets the footer state: Idle allows the next load, TheEnd stops loading. */
    public void setState(LoadingFooter.State state) {
        mFooter.setState(state);
        requestLayout();
    }

    public LoadingFooter.State getState() {
        return mFooter.getState();
    }

    private void checkLoadNext(int first, int visible, int total) {
        if (mOnLoadNextListener == null || mLoadPosted || mFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        // Only data rows count: a list holding just headers and the footer has nothing to page.
        if (total <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        if (first + visible >= total) {
            // onScroll also runs inside layout, where a footer resize would be ignored; so the
            // state change and the callback run right after it.
            mLoadPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mLoadPosted = false;
                    if (mFooter.getState() == LoadingFooter.State.Idle && mOnLoadNextListener != null) {
                        setState(LoadingFooter.State.Loading);
                        mOnLoadNextListener.onLoadNext();
                    }
                }
            });
        }
    }
}
