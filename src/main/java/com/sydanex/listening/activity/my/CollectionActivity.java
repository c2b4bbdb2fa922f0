/*
 * Hosts the favourites screen: three fragments declared in the layout (practice, mock exam,
 * learning) sit behind a three-tab radio group placed in a custom action bar. Switching tabs hides
 * all three fragments, shows the chosen one and points the action bar's right-hand "清空" (clear)
 * button at that fragment's click handler. currCheckedId remembers the visible tab so onResume can
 * reload that fragment's list from page 1. initView starts a transaction that setFragmentIndicator
 * commits, and setFragmentIndicator needs mTabHost, which initActionBarTowTabRightTxt creates.
 */
package com.sydanex.listening.activity.my;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.my.fragment.CollectionExamFragment;
import com.sydanex.listening.activity.my.fragment.CollectionLearnFragment;
import com.sydanex.listening.activity.my.fragment.CollectionPracticeFragment;

public class CollectionActivity extends BaseCustomActionBarFragmentActivity implements
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "CollectionActivity";
    private RadioGroup mTabHost;
    private LinearLayout mIvRightHolder;

    private Fragment[] mFragments;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * -1 until setFragmentIndicator runs, then one of the three tab ids; it chooses which fragment
     * onResume refreshes.
     */
    private int currCheckedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to this screen resets the visible fragment to page 1 and requests again; the
        // first onResume after onCreate also does this, since onCreate already set tab 1.
        switch (currCheckedId) {
            case R.id.title_tab_1:
                ((CollectionPracticeFragment)mFragments[0]).setmListPage(1);
                ((CollectionPracticeFragment)mFragments[0]).doRequest();
                break;
            case R.id.title_tab_2:
                ((CollectionExamFragment)mFragments[1]).setmListPage(1);
                ((CollectionExamFragment)mFragments[1]).doRequest();
                break;
            case R.id.title_tab_3:

                ((CollectionLearnFragment)mFragments[2]).setmListPage(1);
                ((CollectionLearnFragment)mFragments[2]).doRequest();
                break;

            default:
                break;
        }
    }

    private void initView() {
        // Indexes 0, 1 and 2 match tabs 1, 2 and 3 throughout; the casts in onResume and
        // onCheckedChanged depend on this order.
        mFragments = new Fragment[3];
        mFragmentManager = this.getSupportFragmentManager();
        mFragments[0] = mFragmentManager
                .findFragmentById(R.id.fragment_collection_practice);
        mFragments[1] = mFragmentManager
                .findFragmentById(R.id.fragment_collection_exam);
        mFragments[2] = mFragmentManager
                .findFragmentById(R.id.fragment_collection_learn);

        // All three start hidden; this transaction stays open and is committed in
        // setFragmentIndicator after fragment 0 is shown.
        mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragments[0]).hide(
                mFragments[1]).hide(mFragments[2]);
        setFragmentIndicator();

    }

    private void setFragmentIndicator() {
        // The practice fragment is passed as the click listener, so at first the right-hand button
        // and any non-back left icon go to it, while this activity listens for tab changes.
        initActionBarTowTabRightTxt(this, (CollectionPracticeFragment)mFragments[0],
                "我的收藏", R.drawable.actionbar_back,
                "清空", this,
                true, "练习", "模考", "学习");

        mFragmentTransaction.show(mFragments[0]).commit();
        // With this activity registered on the group, checking tab 1 from no selection also runs
        // onCheckedChanged, which shows fragment 0 in a new transaction and wires the right
        // button.
        mTabHost.check(R.id.title_tab_1);

        currCheckedId = R.id.title_tab_1;
    }

    /**
     * Replaces the standard action bar with a custom view holding the three tabs, a left icon and
     * a right text button. The back drawable makes the left icon finish pContext, any other
     * positive icon id gets listener, and zero or below hides it; a null rightStr hides the right
     * button, and the right image is always hidden.
     */
    public void initActionBarTowTabRightTxt(final Activity pContext, View.OnClickListener listener,
                                             String pTitle, int leftIcon, String rightStr, RadioGroup.OnCheckedChangeListener mListener,
                                             boolean isFirst, String tabTitle1, String tabTitle2, String tabTitle3) {

        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_three_tab, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);

        mTabHost = (RadioGroup) customView.findViewById(R.id.title_tab_host);
        mTabHost.setOnCheckedChangeListener(mListener);

        RadioButton mTab1 = (RadioButton) customView.findViewById(R.id.title_tab_1);
        mTab1.setText(tabTitle1);
        RadioButton mTab2 = (RadioButton) customView.findViewById(R.id.title_tab_2);
        mTab2.setText(tabTitle2);
        RadioButton mTab3 = (RadioButton) customView.findViewById(R.id.title_tab_3);
        mTab3.setText(tabTitle3);

        final LinearLayout mIvLeftHolder = (LinearLayout) customView
                .findViewById(R.id.custom_iv_left_holder);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            if (leftIcon == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pContext.finish();
                    }
                });
            } else {
                mIvLeftHolder.setOnClickListener(listener);
            }
        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        if (rightStr != null) {
            mRightMsg.setText(rightStr);
            mRightMsg.setVisibility(View.VISIBLE);
            mIvRightHolder.setOnClickListener(listener);
        } else {
            mIvRightHolder.setVisibility(View.GONE);
        }

        mIvRight.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A fresh transaction is built on every change because the previous one was already
        // committed.
        mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragments[0]).hide(
                mFragments[1]).hide(mFragments[2]);
        // RadioGroup ignores check with the id already checked, so this call does not fire the
        // listener again.
        mTabHost.check(checkedId);
        currCheckedId = checkedId;
        switch (checkedId) {
            case R.id.title_tab_1:
                mFragmentTransaction.show(mFragments[0]).commit();
                // The right "clear" button now acts on whichever fragment is visible.
                mIvRightHolder.setOnClickListener((CollectionPracticeFragment)mFragments[0]);
                break;
            case R.id.title_tab_2:
                mFragmentTransaction.show(mFragments[1]).commit();
                mIvRightHolder.setOnClickListener((CollectionExamFragment)mFragments[1]);
                break;
            case R.id.title_tab_3:
                mFragmentTransaction.show(mFragments[2]).commit();
                mIvRightHolder.setOnClickListener((CollectionLearnFragment)mFragments[2]);
                break;

            default:
                break;
        }
    }
}
