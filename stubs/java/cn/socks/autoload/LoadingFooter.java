/*
 * Replacement of the cn.socks.autoload library's LoadingFooter, written from the app's callers
 * (the paged lists in activity/base and their subclasses). Not the library's own code.
 */
package cn.socks.autoload;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row of an {@link AutoLoadListView}. Idle shows nothing (zero height), Loading shows a
 * spinner with a text, TheEnd shows a text saying there is no more data.
 */
public class LoadingFooter extends FrameLayout {

    /** Load state of a paged list. */
    public enum State {
        /** More pages may follow; reaching the end starts a load. */
        Idle,
        /** A page is being fetched. */
        Loading,
        /** The last page has come; no more loads. */
        TheEnd
    }

    private static final String TEXT_LOADING = "正在加载…";
    private static final String TEXT_THE_END = "已经到底了";

    private final LinearLayout mContent;
    private final ProgressBar mProgress;
    private final TextView mText;
    private State mState = State.Idle;

    public LoadingFooter(Context context) {
        super(context);
        int pad = dp(12);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(pad, pad, pad, pad);

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setIndeterminate(true);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(20), dp(20));
        plp.rightMargin = dp(8);
        mContent.addView(mProgress, plp);

        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setTextColor(0xFF888888);
        mContent.addView(mText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(mContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        apply();
    }

    public State getState() {
        return mState;
    }

    /** Shows the given state. */
    public void setState(State state) {
        if (state == null || state == mState) {
            return;
        }
        mState = state;
        apply();
    }

    private void apply() {
        switch (mState) {
        case Loading:
            mContent.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            mText.setText(TEXT_LOADING);
            break;
        case TheEnd:
            mContent.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mText.setText(TEXT_THE_END);
            break;
        default:
            // The row stays in the list with zero height, so Idle takes no room.
            mContent.setVisibility(View.GONE);
            break;
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
