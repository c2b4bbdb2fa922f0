/*
 * Base activity that replaces the platform action bar content with inflated custom layouts: either
 * a search box, or a bar with a centered title and an optional left and right control. Nothing is
 * set up in onCreate, so a subclass must call one of the init methods itself. Each custom variant
 * first switches off the stock title, home icon and up arrow and enables custom display. It then
 * installs its view with MATCH_PARENT size and right gravity, replacing any earlier custom view.
 * Taps on the platform home item close the activity through onOptionsItemSelected.
 */
package com.sydanex.listening.activity.base;

import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sydanex.listening.R;

public class BaseCustomActionBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Keeps the stock title and icon but adds the up arrow, whose tap reaches
     * onOptionsItemSelected below and finishes the activity; it allows a custom view without
     * setting one.
     */
    public void initActionBar() {

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Search variant in which every listener may be null and is then skipped; the clear icon comes
     * back hidden, so the caller decides when to show it.
     */
    public ImageView initActionBarSearch(final Activity pContext, TextWatcher mTextWatcher, OnClickListener mOnClickListener, OnEditorActionListener mEditSearchListener, OnFocusChangeListener mFocusChangeListener) {
        // Hiding the title, home icon and up arrow keeps none of the stock parts beside the custom
        // view.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        // Inflated without a parent; its size and gravity come from params when it is installed.
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_search, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        // Replaces any custom view already on the bar; the views looked up below come from this
        // inflated layout, not from the activity's content.
        getActionBar().setCustomView(customView, params);
        final EditText mEtSearch = (EditText) customView.findViewById(R.id.et_search);
        final ImageView mIvDelete = (ImageView) customView.findViewById(R.id.iv_delete);
        TextView mTvCancle = (TextView) customView.findViewById(R.id.tv_cancle);
        if (mTextWatcher != null)
            mEtSearch.addTextChangedListener(mTextWatcher);
        if (mOnClickListener != null)
            mTvCancle.setOnClickListener(mOnClickListener);
        if (mEditSearchListener != null)
            mEtSearch.setOnEditorActionListener(mEditSearchListener);
        if (mFocusChangeListener != null)
            mEtSearch.setOnFocusChangeListener(mFocusChangeListener);
        // Emptying the field through setText also fires the TextWatcher, if one was added, with
        // the now empty text.
        mIvDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
            }
        });
        // Starts hidden whatever the layout itself specifies.
        mIvDelete.setVisibility(View.GONE);
        return mIvDelete;
    }

    /**
     * @param mTextWatcher       text change listener
     * @param mOnClickListener   cancel button listener
     * @param key                initial search text
     */
    public ImageView initActionBarSearch(final Activity pContext, TextWatcher mTextWatcher, OnClickListener mOnClickListener, String key) {
        // Unlike the overload above, this one attaches both listeners as given and leaves the
        // clear icon at the layout's own visibility.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_search, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);
        final EditText mEtSearch = (EditText) customView.findViewById(R.id.et_search);
        final ImageView mIvDelete = (ImageView) customView.findViewById(R.id.iv_delete);
        TextView mTvCancle = (TextView) customView.findViewById(R.id.tv_cancle);
        // The initial text is written before the watcher is attached, so placing key does not
        // trigger mTextWatcher; the cursor then moves to the end, e.g. key "abc" puts it at index
        // 3.
        mEtSearch.setText(key);
        mEtSearch.setSelection(mEtSearch.getText().length());
        mEtSearch.addTextChangedListener(mTextWatcher);
        mTvCancle.setOnClickListener(mOnClickListener);
        mIvDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
            }
        });
        // Returned so the caller can show or hide the clear icon itself.
        return mIvDelete;
    }

    /**
     * Same title bar as initActionBarMiddleTitle but built from the transparent layout. At the end
     * the whole custom view is left hidden; it can later be fetched with
     * getActionBar().getCustomView() and made visible.
     */
    public void initActionBarMiddleTitleTransparent(final Activity pContext, OnClickListener listener, String pTitle, int leftIcon, int rightIcon) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_transparent, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);

        TextView mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);
        // A null title falls back to the app_name string; an empty string is shown as given.
        if (pTitle != null) {
            mTvTitle.setText(pTitle);
        } else {
            mTvTitle.setText(getResources().getString(R.string.app_name));
        }
        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);

        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);

        // A non-positive leftIcon, such as 0, means no left control and hides its holder.
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            // The back drawable is special-cased: its holder finishes pContext instead of calling
            // listener, so listener never receives back taps.
            if (leftIcon == R.drawable.actionbar_back)
                mIvLeftHolder.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pContext.finish();
                    }
                });
            else
                mIvLeftHolder.setOnClickListener(listener);
        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        if (rightIcon > 0) {
            mIvRight.setImageResource(rightIcon);
            // The same listener serves the left (non-back) and right holders, so it has to tell
            // them apart, e.g. by the clicked view's id (custom_iv_left_holder or
            // custom_iv_right_holder).
            mIvRightHolder.setOnClickListener(listener);
        } else {
            mIvRightHolder.setVisibility(View.GONE);
        }
        // This variant is icon-only, so the right text is hidden.
        mRightMsg.setVisibility(View.GONE);
        // Hides the entire bar content that was just installed.
        customView.setVisibility(View.GONE);
    }

    /**
     * Title bar with icons on both sides; the title fallback, the left icon rules and the shared
     * listener work as described for the transparent variant.
     */
    public void initActionBarMiddleTitle(final Activity pContext, OnClickListener listener, String pTitle, int leftIcon, int rightIcon) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);

        TextView mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);
        if (pTitle != null) {
            mTvTitle.setText(pTitle);
        } else {
            mTvTitle.setText(getResources().getString(R.string.app_name));
        }
        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);

        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);

        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            if (leftIcon == R.drawable.actionbar_back)
                mIvLeftHolder.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pContext.finish();
                    }
                });
            else
                mIvLeftHolder.setOnClickListener(listener);
        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        if (rightIcon > 0) {
            mIvRight.setImageResource(rightIcon);
            // Forced visible whatever the layout's default, so a positive rightIcon always shows.
            mIvRight.setVisibility(View.VISIBLE);
            mIvRightHolder.setOnClickListener(listener);
        } else {
            mIvRightHolder.setVisibility(View.GONE);
        }
        mRightMsg.setVisibility(View.GONE);
    }

    /**
     * Variant with text instead of an icon on the right; the title and left side follow the same
     * rules as the icon variants.
     */
    public void initActionBarMiddleTitleRightTxt(final Activity pContext, OnClickListener listener, String pTitle, int leftIcon, String rightStr) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);

        TextView mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);
        if (pTitle != null) {
            mTvTitle.setText(pTitle);
        } else {
            mTvTitle.setText(getResources().getString(R.string.app_name));
        }
        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            if (leftIcon == R.drawable.actionbar_back)
                mIvLeftHolder.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pContext.finish();
                    }
                });
            else
                mIvLeftHolder.setOnClickListener(listener);
        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        // A non-null rightStr is shown and its holder forwards clicks to listener; null hides the
        // whole right holder.
        if (rightStr != null) {
            mRightMsg.setText(rightStr);
            mIvRightHolder.setOnClickListener(listener);
        } else {
            mIvRightHolder.setVisibility(View.GONE);
        }
        // The right icon is always hidden here, even when rightStr is null and its holder is
        // already gone.
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // This is the up arrow that initActionBar enables; the custom variants switch that
            // arrow off and rely on their own left control instead.
            case android.R.id.home:

                finish();

                return true;

            default:
                // Any other item goes to the parent class's handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
