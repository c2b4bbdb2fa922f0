/*
 * Shows one of two report fragments, practice or exam, and switches between them with a two-tab
 * radio group in a custom action bar. Both fragments come from the layout. initView starts a
 * transaction that hides both, and setFragmentIndicator then builds the action bar, shows the
 * practice fragment and checks the first tab. initActionBarTowTabRightTxt is what assigns mTabHost
 * and mIvRightHolder, so it must run before either is used. Each later tab change opens a new
 * transaction that hides both fragments, shows the chosen one, and routes clicks on the right
 * action-bar button to that fragment.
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
import com.sydanex.listening.activity.my.fragment.ReportExamFragment;
import com.sydanex.listening.activity.my.fragment.ReportPracticeFragment;

public class ReportActivity extends BaseCustomActionBarFragmentActivity implements RadioGroup.OnCheckedChangeListener{
    private static final String TAG = "CollectionActivity";

    private RadioGroup mTabHost;
    private LinearLayout mIvRightHolder;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private Fragment[] mFragments;

    private int currCheckedId = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        initView();
    }

    private void initView() {
        // Index 0 is the practice report and index 1 is the exam report; onCheckedChanged and the
        // casts below depend on this order.
        mFragments = new Fragment[2];
        mFragmentManager = getSupportFragmentManager();
        // The fragments are found in the view tree inflated by setContentView in onCreate, so
        // initView must run after it.
        mFragments[0] = mFragmentManager.findFragmentById(R.id.fragment_report_practice);
        mFragments[1] = mFragmentManager.findFragmentById(R.id.fragment_report_exam);

        // This transaction is committed in setFragmentIndicator after the practice fragment is
        // shown again; because a committed transaction cannot be reused, onCheckedChanged begins a
        // new one.
        mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);

        setFragmentIndicator();
    }

    private void setFragmentIndicator() {
    	 // The practice fragment becomes the first click listener for the action-bar buttons, and
    	 // this activity becomes the tab listener; the call also assigns mTabHost and
    	 // mIvRightHolder, which the next lines need.
    	 initActionBarTowTabRightTxt(this, (ReportPracticeFragment)mFragments[0], "模考", R.drawable.actionbar_back, "清空", this, true, "练习", "模考");
    	 mFragmentTransaction.show(mFragments[0]).commit();
         // If tab 1 was not already checked, RadioGroup.check fires onCheckedChanged, which
         // commits another hide-both, show-practice transaction.
         mTabHost.check(R.id.title_tab_1); // 设置默认页
        
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Hiding both fragments first means only the fragment shown below stays visible, whichever
        // tab was active before.
        mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
        switch(checkedId){

            case R.id.title_tab_1:
                mFragmentTransaction.show(mFragments[0]).commit();
                // Each cast requires the layout fragment to be that exact class and to implement
                // View.OnClickListener, so the right button always acts on the visible report.
                mIvRightHolder.setOnClickListener((ReportPracticeFragment)mFragments[0]);
                break;
                
            case R.id.title_tab_2:
                mFragmentTransaction.show(mFragments[1]).commit();
                mIvRightHolder.setOnClickListener((ReportExamFragment)mFragments[1]);
                break;

            // Ids other than the two tabs leave the new transaction uncommitted, so nothing
            // changes on screen.
            default:
                break;
        }
    }
    
    /**
     * Replaces the standard action bar with a two-tab custom view. A positive leftIcon shows a
     * left button: the back drawable finishes pContext, and any other icon sends clicks to
     * listener. A zero or negative leftIcon hides the left button. A non-null rightStr shows the
     * right text and routes its clicks to listener; a null rightStr hides the right holder.
     */
    public void initActionBarTowTabRightTxt(final Activity pContext, View.OnClickListener listener,String pTitle, int leftIcon, String rightStr, RadioGroup.OnCheckedChangeListener mListener, boolean isFirst, String tabTitle1, String tabTitle2){
        ActionBar.LayoutParams params;
        // Turning off the title and home views and turning on the custom view lets customView fill
        // the action bar alone.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        View customView= View.inflate(pContext, R.layout.xdf_ads_custom_two_tab, null);
        
        params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);


        mTabHost = (RadioGroup) customView.findViewById(R.id.title_tab_host);
        // The tab listener is set before setFragmentIndicator calls check, so the first selection
        // already reaches onCheckedChanged.
        mTabHost.setOnCheckedChangeListener(mListener);

        RadioButton mTab1  = (RadioButton) customView.findViewById(R.id.title_tab_1);
        mTab1.setText(tabTitle1);
        RadioButton mTab2  = (RadioButton) customView.findViewById(R.id.title_tab_2);
        mTab2.setText(tabTitle2);

        LinearLayout mIvLeftHolder = (LinearLayout)customView.findViewById(R.id.custom_iv_left_holder);
        ImageView mIvLeft = (ImageView)customView.findViewById(R.id.custom_iv_left);
        // For example, R.drawable.actionbar_back gives a back button that finishes the activity,
        // while -1 hides the left holder.
        if(leftIcon>0){
            mIvLeft.setImageResource(leftIcon);
            if(leftIcon == R.drawable.actionbar_back){
                mIvLeftHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pContext.finish();
                    }
                });
            }else{
                mIvLeftHolder.setOnClickListener(listener);
            }

        }else{
            mIvLeftHolder.setVisibility(View.GONE);
        }
        // This field is kept so that onCheckedChanged can later retarget the right button to
        // whichever fragment is shown.
        mIvRightHolder = (LinearLayout)customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView)customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView)findViewById(R.id.custom_tv_right);
        if(rightStr!=null){
            mRightMsg.setText(rightStr);
            mRightMsg.setVisibility(View.VISIBLE);
            mIvRightHolder.setOnClickListener(listener);
        }else{
            mIvRightHolder.setVisibility(View.GONE);
        }
        // The right image is hidden in every case, so the right holder shows at most the text.
        mIvRight.setVisibility(View.GONE);
    }

}
