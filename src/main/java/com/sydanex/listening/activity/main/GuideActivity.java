/*
 * Shows a four-page swipeable guide and decides where the user goes after it. onCreate reads the
 * show-next flag from the launching Intent. initList inflates the pages and sets up the last
 * page's button from that flag, and GuidePagerAdapter hands those held views to the ViewPager.
 * Page changes repaint the dot row built by setPots. Tapping the button or pulling past the last
 * page ends the guide: it either records that the first launch is done and opens PreLoginActivity,
 * or simply closes.
 */
package com.sydanex.listening.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private static final String TAG = "GuideActivity";
    public static final String IS_SHOW_NEXT_BUTTON = "isShowNextButton";
    private ViewPager mViewpager;
    private List<View> views;
    private LinearLayout mLLDotHolder;
    private List<ImageView> mDotsList;
    private TextView mIvGoNext;
    /**
     * Must equal the number of pages added in initList. setPots builds this many dots, and
     * checkOnePot uses it as the upper bound before indexing mDotsList.
     */
    private static final int SIZE = 4;
    /**
     * Tracks whether the current gesture reached the settling phase. onPageScrollStateChanged uses
     * it to tell a real page swipe from a pull past the last page.
     */
    private boolean misScrolled = false;
    private boolean isShowNextButton;
    /**
     * Starts the guide. Passing false hides the last page's button, and leaving the guide then
     * just closes it instead of opening PreLoginActivity.
     */
    public static void actionStartGuideActivity(Context mContext, boolean isShowNextButton) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, GuideActivity.class);
        mIntent.putExtra(IS_SHOW_NEXT_BUTTON, isShowNextButton);
        mContext.startActivity(mIntent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Read before initView because initList uses this flag to show or hide the button. A
        // launch without the extra counts as true.
        isShowNextButton = getIntent().getBooleanExtra(IS_SHOW_NEXT_BUTTON, true);
        initView();
    }
    private void initView() {
        initList();
        mDotsList = new ArrayList<>();
        mViewpager = (ViewPager)findViewById(R.id.viewpager);

        GuidePagerAdapter adapter = new GuidePagerAdapter();
        mViewpager.setAdapter(adapter);
        mViewpager.setOnPageChangeListener(this);

        mLLDotHolder = (LinearLayout)findViewById(R.id.ll_dot_holder);
        setPots();
    }
    /**
     * The pages are inflated once and kept for the life of the activity. The adapter adds and
     * removes these same View objects rather than creating new ones.
     */
    private void initList() {
        views = new ArrayList<>();
        View view1 = View.inflate(this, R.layout.activity_guide_item_01, null);
        View view2 = View.inflate(this, R.layout.activity_guide_item_02, null);
        View view3 = View.inflate(this, R.layout.activity_guide_item_03, null);
        View view5 = View.inflate(this, R.layout.activity_guide_item_05, null);

        // Only the last page has the button, so it is looked up in that page's own view before the
        // pages are attached.
        mIvGoNext = (TextView)view5.findViewById(R.id.iv_go_next);
        mIvGoNext.setOnClickListener(this);
        if (isShowNextButton) {
            mIvGoNext.setVisibility(View.VISIBLE);
        } else {
            mIvGoNext.setVisibility(View.GONE);
        }

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view5);
    }

    /**
     * Each held view is its own page key. instantiateItem returns the view it attached, so
     * isViewFromObject can match by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page view must be detached before it is added again. destroyItem removes it, which
            // keeps that true when the pager drops a page and later rebuilds it.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    private void setPots() {
        // Clearing the holder and the list first keeps a repeated call from doubling the dots, so
        // index i in mDotsList stays the dot for page i.
        mLLDotHolder.removeAllViews();
        mDotsList.clear();
        for (int i = 0; i < SIZE; i++) {
            ImageView newimage = new ImageView(this);
            newimage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                      ViewGroup.LayoutParams.WRAP_CONTENT));

            newimage.setPadding(10, 0, 10, 0);
            // Page 0 is shown first, so its dot starts with the ic_dot_dark_gray image, the same
            // image checkOnePot gives the current page.
            if (i == 0) {
                newimage.setImageResource(R.drawable.ic_dot_dark_gray);
            } else {
                newimage.setImageResource(R.drawable.ic_dot_selected);
            }

            mDotsList.add(newimage);
            mLLDotHolder.addView(newimage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_next:
                L.d(TAG, " ++++++++++++++++++++ R.id.iv_go_next ----");
                // Marks the first launch as done before leaving. This is the same sequence as the
                // show-next branch of jumpToNext.
                IELTSPreferences.getInstance().setFirstLaunch(false);
                startActivity(new Intent(GuideActivity.this, PreLoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ViewPager reports 0 for idle, 1 for dragging and 2 for settling. A swipe that changes or
        // snaps back the page goes 1, 2, 0, so misScrolled is true at idle. A drag that cannot
        // move the pager, such as pulling left on the last page, goes 1 then straight to 0 with
        // misScrolled still false, and that triggers jumpToNext.
        switch (state) {
            case 0: // 手指停止的时候
                if (mViewpager.getCurrentItem() == (mViewpager.getAdapter().getCount() - 1)) {
                    if (!misScrolled) {
                        jumpToNext();
                    }
                }
                // Set back to true after each idle, so a later idle report without a new drag does
                // not trigger a jump.
                misScrolled = true;
                break;
            case 1: // 手指移动的时候
                misScrolled = false;
                break;
            case 2: // 手指松开的时候
                misScrolled = true;
                break;

            default:
                break;
        }
    }
    /**
     * Without the show-next flag the guide closes and returns to whatever started it, leaving the
     * first-launch flag untouched.
     */
    private void jumpToNext() {
        if (isShowNextButton) {
            IELTSPreferences.getInstance().setFirstLaunch(false);
            startActivity(new Intent(GuideActivity.this, PreLoginActivity.class));
            finish();
        } else {
            finish();
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        checkOnePot(position);
    }

    private void checkOnePot(int position) {
        // Guards the index into mDotsList. Example: moving to page 2 first sets all four dots to
        // ic_dot_selected, then sets dot 2 to ic_dot_dark_gray.
        if (position >= 0 && position < SIZE) {
            for (int i = 0; i < mDotsList.size(); i++) {
                mDotsList.get(i).setImageResource(R.drawable.ic_dot_selected);
            }
            mDotsList.get(position).setImageResource(R.drawable.ic_dot_dark_gray);
        }
    }
}
