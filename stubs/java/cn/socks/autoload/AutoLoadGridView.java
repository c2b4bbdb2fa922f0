/*
 * Replacement of the cn.socks.autoload library's AutoLoadGridView, written from the app's callers
 * (BaseNetGridFragment and the exam grids). Not the library's own code.
 */
package cn.socks.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that asks for the next page when its last cell comes into view while the state is
 * Idle. GridView has no footer rows, so only the state is kept.
 */
public class AutoLoadGridView extends GridView {

    /** Asked for the next page. */
    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private LoadingFooter.State mState = LoadingFooter.State.Idle;
    private OnLoadNextListener mOnLoadNextListener;
    private boolean mLoadPosted;

    public AutoLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkLoadNext(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setOnLoadNextListener(OnLoadNextListener listener) {
        mOnLoadNextListener = listener;
    }

    /** Idle allows the next load, TheEnd stops loading. */
    public void setState(LoadingFooter.State state) {
        if (state != null) {
            mState = state;
        }
    }

    private void checkLoadNext(int first, int visible, int total) {
        if (mOnLoadNextListener == null || mLoadPosted || mState != LoadingFooter.State.Idle || total <= 0) {
            return;
        }
        if (first + visible >= total) {
            // Run after the current layout pass, like the list version.
            mLoadPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mLoadPosted = false;
                    if (mState == LoadingFooter.State.Idle && mOnLoadNextListener != null) {
                        mState = LoadingFooter.State.Loading;
                        mOnLoadNextListener.onLoadNext();
                    }
                }
            });
        }
    }
}
