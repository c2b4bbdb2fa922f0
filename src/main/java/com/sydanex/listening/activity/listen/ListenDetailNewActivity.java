/*
 * Shows one category of listening material as a row of radio-button tabs above a
 * ListenDetailFragment, with a custom action bar whose title can open a TitlePopupWindow of
 * sibling subjects. The intent carries the category code "1", "2" or "3". onCreate reads the
 * cached label JSON from IELTSPreferences, parses it into a ListenNewLablePack and calls
 * loadTabInfo, which picks one of three builders. Each builder sets the action-bar title, fills
 * the popup, builds one tab per child subject and points the fragment at the first tab. A pick in
 * the popup goes through OnPopWindowListenerInner and mHandler back into the same builder with the
 * chosen tid, and checking a tab or resuming makes the fragment request again.
 */
package com.sydanex.listening.activity.listen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.listen.fragment.ListenDetailFragment;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenNewLablePack;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;

public class ListenDetailNewActivity extends BaseCustomActionBarFragmentActivity implements
        View.OnClickListener{

    /**
     * Intent extra key for the category code that loadTabInfo and mHandler compare with "1", "2"
     * and "3".
     */
    private static final String CURR_TYPE = "curr_type";

    /**
     * Intent extra key for the text shown as the action-bar title until a builder replaces it.
     */
    private static final String CURR_NAME = "curr_name";

    /**
     * Starts this screen for a category code and display name; a code other than "1", "2" or "3"
     * matches no branch in loadTabInfo, so no tabs are built.
     */
    public static void actionStartListenDetailNewActivity(Context mContext, String type, String name) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, ListenDetailNewActivity.class);
        mIntent.putExtra(CURR_TYPE, type);
        mIntent.putExtra(CURR_NAME, name);
        mContext.startActivity(mIntent);
    }

    private static final String TAG = "ListenDetailNewActivity";

    /**
     * Label tree parsed once in onCreate from the cached response; every builder reads entry 2 of
     * its category's subject list, so that list needs at least three entries.
     */
    private ListenNewLablePack mListenNewLablePack;

    // 标题名
    private TextView mTvTitle;

    // radiogroup to hold the tabs
    private RadioGroup mRadioGroup;

    private String mCurrType;

    private String mCurrName;

    private boolean isRefresh;

    private FragmentManager mFragmentManager;

    private ImageView mIvArrow;

    /**
     * Popup of sibling subjects; the copy made in onCreate gets the listener that feeds mHandler,
     * while the null-check copies in the builders and onClick are made without one.
     */
    private TitlePopupWindow mTitlePopupWindow = null;

    /**
     * Fragment declared in the layout that shows the list; it is found in loadTabInfo during
     * onCreate, before onResume first uses it.
     */
    private ListenDetailFragment mDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_detail);
        // Both extras may be null; a null type matches no branch in loadTabInfo, and a null name
        // makes the action bar fall back to the app name.
        mCurrType = getIntent().getStringExtra(CURR_TYPE);
        mCurrName = getIntent().getStringExtra(CURR_NAME);
        // First action bar, with the back icon and with the arrow visible because false means
        // show; the builder called from loadTabInfo replaces it with a subject title.
        initActionBarMiddleTitleClickInner(this, this, this.mCurrName,
                R.drawable.actionbar_back, -1, false);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++  mCurrType = " + mCurrType);
        // The label data is not fetched here: the saved response stored under the label URL for
        // the current user is read from preferences and parsed, and the builders use the result
        // without null checks.
        String url = NetCommon.getListentLabelUrl(IELTSPreferences.getInstance().getmCurrUid());
        String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
        mListenNewLablePack = JsonParser.parseListenNewLablePack(urlConfig);
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupWindow(this);
            mTitlePopupWindow.setmOnPopWindowListener(new OnPopWindowListenerInner());
        }
        loadTabInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one right after onCreate, reloads page 1 of the
        // fragment's current tid in refresh mode.
        mDetailFragment.setmListPage(1);
        mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
        mDetailFragment.doRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadTabInfo() {
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_listen_tab_holder);
        // Clears any tabs already in the group before a builder adds its own.
        mRadioGroup.removeAllViews();
        mFragmentManager = getSupportFragmentManager();
        mDetailFragment = (ListenDetailFragment)mFragmentManager.findFragmentById(R.id.fragment_listen_detail);

        // Category codes map to getIelts for "1", getToefl for "2" and getEnglishstudy for "3"; a
        // null index makes the first second-level subject the title.
        if (TextUtils.equals(mCurrType, "1")) {
            addIeltsTab(null);
        } else if (TextUtils.equals(mCurrType, "2")) {
            addToeflTab(null);
        } else if (TextUtils.equals(mCurrType, "3")) {
            addOtherTab(null);
        }
    }

    /**
     * Builds the title, popup entries and tabs for the englishstudy category. With a null or empty
     * index the first second-level subject becomes the title and the rest go to the popup. With a
     * tid, the matching subject becomes the title and sets currIndex, and all others go to the
     * popup. Tabs come from that subject's children, and the first child is checked and requested
     * with type "3".
     */
    private void addOtherTab(String index) {
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupWindow(this);
        }
        int indexTitle = 0;
        int currIndex = 0;
        // Count of second-level subjects under entry 2; with more than one, false is passed so the
        // arrow shows, and with a single subject true hides it because there is nothing to pick.
        int topSize = mListenNewLablePack.getResult().getEnglishstudy().getSubject()
                .get(2).getSubject().size();
        for (ListenNewLablePack.Subject2 mm : mListenNewLablePack
                .getResult().getEnglishstudy().getSubject().get(2).getSubject()) {
            L.e(TAG, "LISTEN_OTHER mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());
            if (index == null || TextUtils.isEmpty(index)) {
                if (indexTitle == 0) {
                    // 设置title
                    if (topSize > 1) {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, true);
                    }
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            } else {
                // If no tid matches, currIndex stays 0 and the title is not set here, so the
                // previous title stays and the first subject's tabs are built.
                if (TextUtils.equals(index, mm.getTid())) {
                    // 设置title
                    if (topSize > 1) {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, true);
                    }
                    currIndex = indexTitle;
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            }
            indexTitle++;

        }
        int mTabWidth = ScreenUtils.getScreenWidth(ListenDetailNewActivity.this);
        ListenNewLablePack.Subject2 mCurrSubject = mListenNewLablePack
                .getResult().getEnglishstudy().getSubject().get(2).getSubject().get(currIndex);
        int mTabSize = mCurrSubject.getSubject().size();
        // Tab width is the screen width divided by the tab count, capped at five. On a 1080-pixel
        // screen 3 tabs get 360 each, while 8 tabs get 216 each and together are 1728 wide. A
        // subject with no children would divide by zero here.
        if (mTabSize >= 5) {
            mTabWidth = mTabWidth / 5;
        } else {
            mTabWidth = mTabWidth / mTabSize;
        }
        // Removes the tabs of the previously shown subject, since a popup pick calls this builder
        // again.
        mRadioGroup.removeAllViews();
        for (int i = 0; i < mTabSize; i++) {
            Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
            ListenTabRadioButton mButton = new ListenTabRadioButton(ListenDetailNewActivity.this);
            mButton.setButtonDrawable(null);
            mButton.setText(mCurrSubject.getSubject().get(i).getTitle());
            // The tid becomes the view id, so each tid must parse as an int, or
            // NumberFormatException is thrown, and the checked id given to the listener is the tid
            // itself.
            mButton.setId(Integer.parseInt(mCurrSubject.getSubject().get(i).getTid()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mTabWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(mButton, params);
        }
        // Set before the initial check below, so that check can already reach this listener; each
        // change sends the tab's tid with type "3" to the fragment in refresh mode.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
                mRadioGroup.check(checkedId);
                mDetailFragment.setTid(checkedId);
                mDetailFragment.setType("3");
                mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
                mDetailFragment.doRequest();
            }
        });

        // Checks and loads the first child, which needs at least one child; this request leaves
        // the fragment's refresh mode as it was.
        int zeroIndex = Integer.parseInt(mCurrSubject.getSubject().get(0).getTid());
        mRadioGroup.check(zeroIndex);
        mDetailFragment.setTid(zeroIndex);
        mDetailFragment.setType("3");
        mDetailFragment.doRequest();
    }

    /**
     * Same steps as addOtherTab, on the getToefl subjects and with type "2" sent to the fragment.
     */
    private void addToeflTab(String index) {
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupWindow(this);
        }
        int indexTitle = 0;
        int currIndex = 0;
        int topSize = mListenNewLablePack.getResult().getToefl().getSubject()
                .get(2).getSubject().size();
        for (ListenNewLablePack.Subject2 mm : mListenNewLablePack.getResult().getToefl().getSubject()
                .get(2).getSubject()) {
            L.e(TAG, "LISTEN_TOEFL mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());
            if (index == null || TextUtils.isEmpty(index)) {
                if (indexTitle == 0) {
                    // 设置title
                    if (topSize > 1) {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, true);
                    }
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            } else {
                if (TextUtils.equals(index, mm.getTid())) {
                    // 设置title
                    if (topSize > 1) {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, true);
                    }
                    currIndex = indexTitle;
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            }

            indexTitle++;

        }
        int mTabWidth = ScreenUtils.getScreenWidth(ListenDetailNewActivity.this);
        ListenNewLablePack.Subject2 mCurrSubject = mListenNewLablePack
                .getResult().getToefl().getSubject().get(2).getSubject().get(currIndex);
        // Child count of the chosen TOEFL subject; the width rule below caps it at five per screen
        // width as in addOtherTab.
        int mTabSize = mCurrSubject.getSubject().size();
        if (mTabSize >= 5) {
            mTabWidth = mTabWidth / 5;
        } else {
            mTabWidth = mTabWidth / mTabSize;
        }
        mRadioGroup.removeAllViews();
        for (int i = 0; i < mTabSize; i++) {
            Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
            ListenTabRadioButton mButton = new ListenTabRadioButton(ListenDetailNewActivity.this);
            mButton.setButtonDrawable(null);
            mButton.setText(mCurrSubject.getSubject().get(i).getTitle());
            mButton.setId(Integer.parseInt(mCurrSubject.getSubject().get(i).getTid()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mTabWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(mButton, params);
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
                mRadioGroup.check(checkedId);
                mDetailFragment.setTid(checkedId);
                // Type "2" matches the code loadTabInfo used to reach this builder, so tab changes
                // stay in the TOEFL category.
                mDetailFragment.setType("2");
                mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
                mDetailFragment.doRequest();
            }
        });
        int zeroIndex = Integer.parseInt(mCurrSubject.getSubject().get(0).getTid());
        mRadioGroup.check(zeroIndex);
        mDetailFragment.setTid(zeroIndex);
        mDetailFragment.setType("2");
        mDetailFragment.doRequest();
    }

    /**
     * Same steps as addOtherTab, on the getIelts subjects and with type "1" sent to the fragment.
     */
    private void addIeltsTab(String index) {
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupWindow(this);
        }
        int indexTitle = 0;
        int currIndex = 0;
        int topSize = mListenNewLablePack.getResult().getIelts().getSubject()
                .get(2).getSubject().size();
        for (ListenNewLablePack.Subject2 mm : mListenNewLablePack
                .getResult().getIelts().getSubject().get(2).getSubject()) {
            L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());
            if (index == null || TextUtils.isEmpty(index)) {
                if (indexTitle == 0) {
                    // 设置title
                    if (topSize > 1) {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, true);
                    }
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            } else {
                if (TextUtils.equals(index, mm.getTid())) {
                    // 设置title
                    if (topSize > 1) {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this, mm.getTitle(),
                                R.drawable.actionbar_back, -1, true);
                    }
                    currIndex = indexTitle;
                    L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + currIndex);
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            }

            indexTitle++;
            L.e(TAG, "indexTitle = " + indexTitle);

        }
        L.e(TAG, " +++++++++++++++++++++++++++++++++  currIndex = " + currIndex);
        int mTabWidth = ScreenUtils.getScreenWidth(ListenDetailNewActivity.this);
        // currIndex is the position found in the loop above, so a popup pick rebuilds the tabs
        // from the chosen subject's children.
        ListenNewLablePack.Subject2 mCurrSubject = mListenNewLablePack
                .getResult().getIelts().getSubject().get(2).getSubject().get(currIndex);
        int mTabSize = mCurrSubject.getSubject().size();
        if (mTabSize >= 5) {
            mTabWidth = mTabWidth / 5;
        } else {
            mTabWidth = mTabWidth / mTabSize;
        }
        mRadioGroup.removeAllViews();
        for (int i = 0; i < mTabSize; i++) {
            Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
            ListenTabRadioButton mButton = new ListenTabRadioButton(ListenDetailNewActivity.this);
            mButton.setButtonDrawable(null);
            mButton.setText(mCurrSubject.getSubject().get(i).getTitle());
            mButton.setId(Integer.parseInt(mCurrSubject.getSubject().get(i).getTid()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mTabWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(mButton, params);
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
                mRadioGroup.check(checkedId);
                mDetailFragment.setTid(checkedId);
                // Type "1" matches the code loadTabInfo used to reach this builder, so tab changes
                // stay in the IELTS category.
                mDetailFragment.setType("1");
                mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
                mDetailFragment.doRequest();
            }
        });
        int zeroIndex = Integer.parseInt(mCurrSubject.getSubject().get(0).getTid());
        mRadioGroup.check(zeroIndex);
        mDetailFragment.setTid(zeroIndex);
        mDetailFragment.setType("1");
        mDetailFragment.doRequest();
    }

    /**
     * action bar 带点听力页面设置
     */
    @Override
    public void onClick(View v) {
        // Only the title holder is handled; tapping it toggles the popup open or closed.
        switch (v.getId()) {
            case R.id.custom_tv_title_holder:
                if (mTitlePopupWindow == null) {
                    mTitlePopupWindow = new TitlePopupWindow(this);
                }
                // A new dismiss listener is set on every tap; it plays tip_down on the current
                // arrow whenever the popup closes.
                mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Animation operatingAnim2 = AnimationUtils.loadAnimation(
                                ListenDetailNewActivity.this,
                                R.anim.tip_down);
                        AccelerateInterpolator acc2 = new AccelerateInterpolator();
                        operatingAnim2.setInterpolator(acc2);
                        operatingAnim2.setFillAfter(true);
                        mIvArrow.startAnimation(operatingAnim2);

                    }
                });
                if (!mTitlePopupWindow.isShowing()) {
                    // 向上箭头
                    Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip_up);
                    AccelerateInterpolator acc = new AccelerateInterpolator();
                    operatingAnim.setInterpolator(acc);
                    // setFillAfter keeps the arrow in the animation's end state until tip_down
                    // runs.
                    operatingAnim.setFillAfter(true);
                    mIvArrow.startAnimation(operatingAnim);
                    // Anchored to the action bar's current custom view, which the builders replace
                    // each time they set a title.
                    mTitlePopupWindow.show(getActionBar().getCustomView());
                } else {
                    mTitlePopupWindow.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 自定义actionbar
     */
    public void initActionBarMiddleTitleClickInner(final Activity pContext,
                                                   View.OnClickListener listener, String pTitle,
                                                   int leftIcon, int rightIcon, boolean isShowArrow) {
        // Each call inflates and installs a new custom view in place of the previous one, so
        // mTvTitle and mIvArrow always point at the latest views and the listeners are attached
        // again each time.
        getActionBar().setDisplayShowTitleEnabled(false);// 关闭左上角文字
        getActionBar().setDisplayShowHomeEnabled(false);// 关闭left-up角标
        getActionBar().setDisplayHomeAsUpEnabled(false);// 关闭左上角返回图标
        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_click, null);
        ActionBar.LayoutParams params;
        params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);

        // 设置标题
        mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);
        LinearLayout mLLTitleHolder = (LinearLayout) customView
                .findViewById(R.id.custom_tv_title_holder);
        // Title taps go to listener, which every caller in this class passes as the activity, so
        // they reach onClick.
        mLLTitleHolder.setOnClickListener(listener);
        mIvArrow = (ImageView) customView.findViewById(R.id.custom_iv_arrow);
        // Inverted flag: false shows the arrow and true hides it.
        if (!isShowArrow) {
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mIvArrow.setVisibility(View.GONE);
        }
        if (pTitle != null) {
            mTvTitle.setText(pTitle);
        } else {
            mTvTitle.setText(getResources().getString(R.string.app_name));
        }

        // 返回按钮
        LinearLayout mIvLeftHolder = (LinearLayout) customView
                .findViewById(R.id.custom_iv_left_holder);
        // Hidden first and shown again only for a positive icon id; -1 keeps it hidden.
        mIvLeftHolder.setVisibility(View.GONE);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            mIvLeftHolder.setVisibility(View.VISIBLE);
            // The back drawable finishes pContext, and any other icon forwards taps to listener.
            if (leftIcon == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 返回原有的fragment页面
                        pContext.finish();
                    }
                });
            } else {
                mIvLeftHolder.setOnClickListener(listener);
            }

        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView
                .findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        // Looked up through the activity rather than through customView, and hidden on every call
        // below.
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        // Every caller in this class passes -1, so the right holder is always hidden here.
        if (rightIcon > 0) {
            mIvRight.setImageResource(rightIcon);
            mIvRightHolder.setOnClickListener(listener);
        } else {
            mIvRightHolder.setVisibility(View.GONE);
        }
        mRightMsg.setVisibility(View.GONE);

    }

    /**
     * Callback that reports the tid of the subject picked in the popup.
     */
    public interface OnPopWindowListener {
        void OnPopWindow(String tid);
    }

    class OnPopWindowListenerInner implements OnPopWindowListener {

        @Override
        public void OnPopWindow(String tid) {
            // The tid is posted to mHandler with a 200 ms delay instead of rebuilding at once, so
            // the rebuild runs later on the handler's thread.
            Message mMessage = mHandler.obtainMessage();
            mMessage.obj = tid;
            mHandler.sendMessageDelayed(mMessage, 200);
        }

    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that constructs the
     * activity; each message rebuilds the title, popup and tabs for the picked tid through the
     * builder that matches mCurrType.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String tid = (String) msg.obj;
            if (TextUtils.equals(mCurrType, "1")) {
                addIeltsTab(tid);
            } else if (TextUtils.equals(mCurrType, "2")) {
                addToeflTab(tid);
            } else if (TextUtils.equals(mCurrType, "3")) {
                addOtherTab(tid);
            }
        }
    };

}
