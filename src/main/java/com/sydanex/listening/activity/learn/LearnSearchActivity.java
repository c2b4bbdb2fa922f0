/*
 * Runs a live keyword search over learning materials from a search box in the action bar, posts
 * each change of the query to a server and lists the parsed results, and keeps a short history of
 * opened items in preferences. Text changes drive the flow: a non-empty query hides the history
 * list and calls doSearch, whose callback drops replies for older keywords and fills
 * mLearnSearchResultList through the add method that mType selects. An empty query clears the
 * results and rebuilds the history list from preferences. In the mixed mode 0, each category shows
 * at most three rows under a header, and its more link starts a new instance filtered to that
 * category. Tapping a result opens a detail screen and rewrites the history string, whose entries
 * are name,id,flag joined by semicolons; history rows can be tapped to refill the query or deleted
 * by index.
 */
package com.sydanex.listening.activity.learn;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.LearnSearchPack;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is itself the click handler for the cancel text and the item handler for the result
 * list, so onClick and onItemClick below serve those two views.
 */
public final class LearnSearchActivity extends BaseCustomActionBarActivity implements OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra names read in onCreate: TYPE selects the category mode, KEY the starting
     * keyword, and SUBJECT the subject placed in the search URL.
     */
    public static final String KEY = "key";
    public static final String TYPE = "type";
    public static final String SUBJECT = "subject";
    private static final String TAG = "LearnSearchActivity";

    /**
     * Category mode: 0 mixes files, videos and machine entries under headers, while 1, 2 and 3
     * list only one of them. It picks the add method in doSearch and decides in getView whether
     * headers are drawn.
     */
    private int mType;
    /**
     * Subject passed to NetCommon.getLearnSearchUrl; onCreate falls back to "1" when the intent
     * carries none.
     */
    private String subject;
    private EditText mEtSearch;
    /**
     * Keyword of the newest request. A reply for a different keyword is dropped, and the header
     * text and the more link reuse this value.
     */
    private String mCurrKeyWord;
    private CustomAdapter mCustomAdapter;
    /**
     * mIvDelete is the clear-text icon returned by initActionBarSearch, and mIvNull is the
     * empty-result image.
     */
    private ImageView mIvDelete, mIvNull;
    private DisplayImageOptions options;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;
    /**
     * Rows built from the latest reply, in the order handed to the adapter. onItemClick indexes
     * this list by list position, so it must match the adapter's order.
     */
    private List<LearnSearchResult> mLearnSearchResultList;

    /**
     * mListView shows the search results, and mLvSearchRecord shows the history. While the history
     * list is visible, onSuccess does not apply any results.
     */
    private ListView mListView, mLvSearchRecord;
    /**
     * History entries parsed from preferences in stored order, so a row position is also the entry
     * index that OnDeleteClickListener removes.
     */
    private List<Practice> mRecordList;

    /**
     * Starts this screen with an explicit intent that carries the category mode, keyword and
     * subject. A type above 0 makes onCreate prefill the keyword and search for it at once.
     */
    public static void actionStartLearnSearchActivity(Context mContext, int type,
                                                      String keyword, String subject) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, LearnSearchActivity.class);
        mIntent.putExtra(TYPE, type);
        mIntent.putExtra(KEY, keyword);
        mIntent.putExtra(SUBJECT, subject);
        mContext.startActivity(mIntent);
    }

    /**
     * Marks the keyboard search action as handled and only logs it, because the text watcher
     * already searches on every change. For any other action it returns false, so the editor
     * applies its default handling.
     */
    TextView.OnEditorActionListener mEditSearchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                L.e(TAG, " systom search ++++++++++++  ");
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Searches while the user types, with no delay between keystrokes, so each edit of the query
     * posts one request.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty query shows the clear icon, hides the history and searches. An empty
            // query reverses that and shows the history. Both branches use fields set in onCreate,
            // so the watcher must not fire before they exist.
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                if (mIvDelete != null && mIvDelete.getVisibility() == View.GONE) {
                    mIvDelete.setVisibility(View.VISIBLE);
                }
                // History must be hidden before doSearch runs, because onSuccess applies results
                // only while the history list is not visible.
                mLvSearchRecord.setVisibility(View.GONE);
                String editStr = s.toString();
                doSearch(editStr);
            } else {
                if (mIvDelete != null && mIvDelete.getVisibility() == View.VISIBLE) {
                    mIvDelete.setVisibility(View.GONE);
                }
                // The empty-result image is hidden so that it does not appear under the history
                // list.
                mIvNull.setVisibility(View.GONE);
                // Rebuilds the history from preferences, then empties the result rows so a
                // previous reply does not stay on screen below it.
                initSearchRecord();
                mLearnSearchResultList.clear();
                mCustomAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Installs the custom search view as the whole action bar and wires the given listeners,
     * skipping any that are null. The clear icon empties the text, which reaches the watcher's
     * empty branch. The icon starts hidden and is returned so the caller can toggle it.
     */
    @Override
    public ImageView initActionBarSearch(Activity pContext, TextWatcher mTextWatcher, OnClickListener mOnClickListener, OnEditorActionListener mEditSearchListener, OnFocusChangeListener mFocusChangeListener) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        // Inflated without a parent; the layout params below stretch it to full width and height
        // and align it to the right.
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);

        getActionBar().setCustomView(customView, params);

        mEtSearch = (EditText) customView.findViewById(R.id.et_search);
        // This local shadows the field of the same name; onCreate stores the returned view into
        // the field.
        ImageView mIvDelete = (ImageView) customView.findViewById(R.id.iv_delete);
        TextView mTvCancle = (TextView) customView.findViewById(R.id.tv_cancle);

        if (mTextWatcher != null) {
            mEtSearch.addTextChangedListener(mTextWatcher);
        }

        if (mOnClickListener != null) {
            mTvCancle.setOnClickListener(mOnClickListener);
        }

        if (mEditSearchListener != null) {
            mEtSearch.setOnEditorActionListener(mEditSearchListener);
        }

        if (mFocusChangeListener != null) {
            mEtSearch.setOnFocusChangeListener(mFocusChangeListener);
        }

        mIvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher's empty branch, which hides this icon and
                // brings back the history.
                mEtSearch.setText("");
            }
        });

        mIvDelete.setVisibility(View.GONE);

        return mIvDelete;
    }

    /**
     * Keyword variant, used when the screen is launched with a type above 0. It builds the same
     * custom view but prefills the text and puts the cursor at its end. Listeners are attached
     * without null checks, and the clear icon keeps the visibility the layout gives it.
     */
    @Override
    public ImageView initActionBarSearch(Activity pContext, TextWatcher mTextWatcher, OnClickListener mOnClickListener, String key) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);

        getActionBar().setCustomView(customView, params);

        mEtSearch = (EditText) customView.findViewById(R.id.et_search);
        ImageView mIvDelete = (ImageView) customView.findViewById(R.id.iv_delete);
        TextView mTvCancle = (TextView) customView.findViewById(R.id.tv_cancle);

        // The text is set before the watcher is attached, so this prefill does not trigger a
        // search. onCreate runs that search itself once the result list and adapter exist.
        mEtSearch.setText(key);
        // Moves the cursor past the prefilled keyword, so typing continues it rather than
        // inserting before it.
        mEtSearch.setSelection(mEtSearch.getText().length());
        mEtSearch.addTextChangedListener(mTextWatcher);
        mTvCancle.setOnClickListener(mOnClickListener);

        mIvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
            }
        });

        return mIvDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: mLvSearchRecord must exist before initActionBarSearch, and the
        // result list and adapter must exist before the doSearch or initSearchRecord call at the
        // end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_search);

        mLvSearchRecord = (ListView) findViewById(R.id.lv_search_record);
        mLvSearchRecord.setDivider(null);

        mCurrKeyWord = null;
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
        // Shared image options for the cover images in getView, with a default drawable for failed
        // loads.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
        // A missing extra yields 0, the mixed mode.
        mType = getIntent().getIntExtra(TYPE, 0);

        // Only launches with a category type, such as those from the more link, carry a keyword to
        // prefill. A plain launch gets the keyboard search listener instead.
        if (mType > 0) {
            mCurrKeyWord = getIntent().getStringExtra(KEY);
            mIvDelete = initActionBarSearch(this, mTextWatcher, this, mCurrKeyWord);
        } else {
            mIvDelete = initActionBarSearch(this, mTextWatcher, this,
                    mEditSearchListener, null);
        }

        subject = getIntent().getStringExtra(SUBJECT);
        L.e(TAG, " ++++++++++++++++++++++++++ subject = " + subject);
        // The default subject keeps the search URL from being built with a null subject.
        if (subject == null) {
            subject = "1";
        }

        mListView = (ListView) findViewById(R.id.lv_learn_search);
        mLearnSearchResultList = new ArrayList<LearnSearchResult>();
        // The adapter starts with no data and is filled through updateAll after each reply.
        mCustomAdapter = new CustomAdapter(this, null);
        mListView.setAdapter(mCustomAdapter);
        mListView.setOnItemClickListener(this);

        // The empty-result image starts hidden until a reply arrives with no rows.
        mIvNull = (ImageView) findViewById(R.id.iv_search_null);
        mIvNull.setVisibility(View.GONE);
        L.e(TAG, " +++++++++++++++++++  mCurrKeyWord = " + mCurrKeyWord);
        // With a type and a non-empty keyword, the search starts at once. Otherwise the history
        // list is shown, which also covers a type above 0 with an empty keyword.
        if (mType > 0 && !TextUtils.isEmpty(mCurrKeyWord)) {
            doSearch(mCurrKeyWord);
        } else {
            initSearchRecord();
        }
    }

    /**
     * Reads the history string. If it holds anything, clears the result rows and shows the history
     * as a list; a null or empty string only hides the list. Each call rebuilds mRecordList and a
     * new adapter, so this method also refreshes the list after a delete.
     */
    private void initSearchRecord() {
        String strPracticeRecord = IELTSPreferences.getInstance().getLearnSearchRecord();
        L.e(TAG, " +++++++++++++++++++++  strPracticeRecord = " + strPracticeRecord);
        if (strPracticeRecord == null || TextUtils.isEmpty(strPracticeRecord)) {
            mLvSearchRecord.setVisibility(View.GONE);
        } else {
            mLearnSearchResultList.clear();
            mCustomAdapter.notifyDataSetChanged();

            mLvSearchRecord.setVisibility(View.VISIBLE);
            mRecordList = new ArrayList<Practice>();
            // The stored string ends with a semicolon, and String.split drops the trailing empty
            // piece, so "a,1,0;b,2,0;" yields two entries.
            String[] strArray = strPracticeRecord.split(";");

            // Each entry must hold at least three comma-separated fields (name, id, collect flag).
            // The id and flag are the last two, so a name may hold commas. Example: "a,b,12,0"
            // gives name a,b, id 12, flag 0.
            for (String s1 : strArray) {
                String[] fields = s1.split(",");
                Practice mPractice = new Practice();
                mPractice.setName(recordName(s1));
                mPractice.setP_ID(fields[fields.length - 2]);
                mPractice.setIS_COLLECT(fields[fields.length - 1]);
                mRecordList.add(mPractice);
            }

            L.e(TAG, " +++++++++++++++++++++  mRecordList.size() = " + mRecordList.size());
            // A new adapter is set on every rebuild, so the list always reflects the freshly
            // parsed mRecordList.
            RecordAdapter mRecordAdapter = new RecordAdapter();
            mLvSearchRecord.setAdapter(mRecordAdapter);
            mLvSearchRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a history row puts its name into the search box, which fires the
                    // watcher and starts a search for that name.
                    String name = mRecordList.get(position).getName();
                    mEtSearch.setText(name);
                }
            });
        }
    }

    /**
     * Posts the uid and keyword to the learn search URL and, on success, rebuilds the rows for the
     * current category mode. The keyword is recorded before posting so that later replies can be
     * matched against the newest request.
     */
    private void doSearch(String keyWord) {
        mCurrKeyWord = keyWord;
        // The uid and subject appear in the URL, and the uid is also sent again as a body
        // parameter.
        String url = NetCommon.getLearnSearchUrl(IELTSPreferences.getInstance().getmCurrUid(), subject);
        L.e(TAG, " +++++++++++++++++++++++++++++++  url = " + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("keyword", keyWord);

        // Captured for each request; the callback compares it with mCurrKeyWord to discard replies
        // that arrive after the query changed. Example: typing "ab" sends "a" and then "ab", and
        // if "a" answers last, its reply is ignored.
        final String requestKeyWord = keyWord;
        // Shown once for a burst of requests. The first callback of either kind dismisses it, even
        // a reply that is then discarded as stale.
        if (!miniProgressDialog.isShowing()) {
            miniProgressDialog.show();
        }

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                L.e(TAG, " +++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (!TextUtils.equals(requestKeyWord, mCurrKeyWord)) {
                    return;
                }
                // The reply text is parsed into a pack whose result holds separate data, video and
                // machine lists.
                LearnSearchPack mLearnSearchPack = JsonParser.parseLearnSearchPack(msMessage.getHttpData());
                // The list is cleared before it is filled, so rows from two replies never mix.
                mLearnSearchResultList.clear();

                // A visible history list means the query was emptied after this request was sent,
                // so the reply is not shown.
                if (mLvSearchRecord.getVisibility() != View.VISIBLE) {
                    // A type outside 0 to 3 adds no rows and ends in the empty-result state.
                    switch (mType) {
                        case 0:
                            addAllTypeData(mLearnSearchPack);
                            break;
                        case 1:
                            addFileTypeData(mLearnSearchPack);
                            break;
                        case 2:
                            addVideoTypeData(mLearnSearchPack);
                            break;
                        case 3:
                            addMachineTypeData(mLearnSearchPack);
                            break;
                    }

                    // An empty list shows the empty image and clears the adapter; otherwise the
                    // full list replaces the adapter's rows.
                    if (mLearnSearchResultList.size() <= 0) {
                        mIvNull.setVisibility(View.VISIBLE);
                        mCustomAdapter.removeAll();
                    } else {
                        mIvNull.setVisibility(View.GONE);
                        mCustomAdapter.updateAll(mLearnSearchResultList);
                    }
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // On failure, the dialog is closed and the server's info text is shown as a toast.
                // Rows from the previous reply stay on screen.
                L.e(TAG, " +++  msMessage.getInfo() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(LearnSearchActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Turns each machine entry of the reply into a row, converting the numeric id, browse count
     * and bought flag to strings. Only the first row is flagged for the category header, and every
     * row carries the list size, which getView uses for the header count and the more link.
     */
    protected void addMachineTypeData(LearnSearchPack mLearnSearchPack) {
        if (mLearnSearchPack.getResult() != null && mLearnSearchPack.getResult().getMachineList() != null
                && mLearnSearchPack.getResult().getMachineList().size() > 0) {
            int sizeData = mLearnSearchPack.getResult().getMachineList().size();
            for (int i = 0; i < sizeData; i++) {
                LearnSearchPack.Result.MachineList mDataList = mLearnSearchPack.getResult().getMachineList().get(i);
                LearnSearchResult mLearnSearchResult = new LearnSearchResult();

                // Only index 0 opens a header, so each category gets at most one header line.
                if (i == 0) {
                    mLearnSearchResult.setShowSubView(true);
                } else {
                    mLearnSearchResult.setShowSubView(false);
                }

                // The size is stored as text, and getView parses it back with Integer.parseInt.
                mLearnSearchResult.setFileCount(sizeData + "");
                mLearnSearchResult.setFileTypeSearch(LearnSearchResult.FileType.machine);

                mLearnSearchResult.setExpireTime(mDataList.getExpireTime());
                mLearnSearchResult.setFid(mDataList.getFid() + "");
                mLearnSearchResult.setIosCost(mDataList.getIosCost());
                mLearnSearchResult.setBrowseTimes(mDataList.getBrowseTimes() + "");
                mLearnSearchResult.setFileType(mDataList.getFileType());
                mLearnSearchResult.setIsBuy(mDataList.getIsBuy() + "");
                mLearnSearchResult.setOtherCost(mDataList.getOtherCost());
                mLearnSearchResult.setFcPicPath(mDataList.getFcPicPath());
                mLearnSearchResult.setType(mDataList.getType());
                mLearnSearchResult.setContent(mDataList.getContent());
                mLearnSearchResult.setIsCharges(mDataList.getIsCharges());
                mLearnSearchResult.setTitle(mDataList.getTitle());
                mLearnSearchResult.setIsIosCharges(mDataList.getIsIosCharges());
                mLearnSearchResult.setIosPrice(mDataList.getIosPrice());

                mLearnSearchResult.setIsDiscount(mDataList.getIsDiscount());
                mLearnSearchResult.setDiscountStartTime(mDataList.getDiscountStartTime());
                mLearnSearchResult.setDiscountEndTime(mDataList.getDiscountEndTime());
                mLearnSearchResult.setDiscountPrice(mDataList.getDiscountPrice());

                mLearnSearchResult.setSysdata(mDataList.getSysdata());
                mLearnSearchResultList.add(mLearnSearchResult);
            }
        }
    }

    /**
     * Same mapping as addMachineTypeData, applied to the video list for mode 2. The charge flag is
     * also turned into a string, so getView can compare it with "1".
     */
    protected void addVideoTypeData(LearnSearchPack mLearnSearchPack) {
        if (mLearnSearchPack.getResult() != null && mLearnSearchPack.getResult().getVidoList() != null
                && mLearnSearchPack.getResult().getVidoList().size() > 0) {
            int sizeData = mLearnSearchPack.getResult().getVidoList().size();
            for (int i = 0; i < sizeData; i++) {
                LearnSearchPack.Result.VidoList mDataList = mLearnSearchPack.getResult().getVidoList().get(i);
                LearnSearchResult mLearnSearchResult = new LearnSearchResult();

                if (i == 0) {
                    mLearnSearchResult.setShowSubView(true);
                } else {
                    mLearnSearchResult.setShowSubView(false);
                }

                mLearnSearchResult.setFileCount(sizeData + "");
                mLearnSearchResult.setFileTypeSearch(LearnSearchResult.FileType.video);
                mLearnSearchResult.setExpireTime(mDataList.getExpireTime());
                mLearnSearchResult.setFid(mDataList.getFid() + "");
                mLearnSearchResult.setIosCost(mDataList.getIosCost());
                mLearnSearchResult.setBrowseTimes(mDataList.getBrowseTimes() + "");
                mLearnSearchResult.setFileType(mDataList.getFileType());
                mLearnSearchResult.setIsBuy(mDataList.getIsBuy() + "");
                mLearnSearchResult.setOtherCost(mDataList.getOtherCost());
                mLearnSearchResult.setFcPicPath(mDataList.getFcPicPath());
                mLearnSearchResult.setType(mDataList.getType());
                mLearnSearchResult.setContent(mDataList.getContent());
                mLearnSearchResult.setIsCharges(mDataList.getIsCharges() + "");
                mLearnSearchResult.setTitle(mDataList.getTitle());
                mLearnSearchResult.setIsIosCharges(mDataList.getIsIosCharges());
                mLearnSearchResult.setIosPrice(mDataList.getIosPrice());

                mLearnSearchResult.setIsDiscount(mDataList.getIsDiscount());
                mLearnSearchResult.setDiscountStartTime(mDataList.getDiscountStartTime());
                mLearnSearchResult.setDiscountEndTime(mDataList.getDiscountEndTime());
                mLearnSearchResult.setDiscountPrice(mDataList.getDiscountPrice());

                mLearnSearchResult.setSysdata(mDataList.getSysdata());
                mLearnSearchResultList.add(mLearnSearchResult);
            }
        }
    }

    /**
     * Same mapping, applied to the data list and tagged as files; used for mode 1.
     */
    protected void addFileTypeData(LearnSearchPack mLearnSearchPack) {
        if (mLearnSearchPack.getResult() != null && mLearnSearchPack.getResult().getDataList() != null
                && mLearnSearchPack.getResult().getDataList().size() > 0) {
            int sizeData = mLearnSearchPack.getResult().getDataList().size();
            for (int i = 0; i < sizeData; i++) {
                LearnSearchPack.Result.DataList mDataList = mLearnSearchPack.getResult().getDataList().get(i);
                LearnSearchResult mLearnSearchResult = new LearnSearchResult();

                if (i == 0) {
                    mLearnSearchResult.setShowSubView(true);
                } else {
                    mLearnSearchResult.setShowSubView(false);
                }

                mLearnSearchResult.setFileCount(sizeData + "");
                mLearnSearchResult.setFileTypeSearch(LearnSearchResult.FileType.file);
                mLearnSearchResult.setExpireTime(mDataList.getExpireTime());
                mLearnSearchResult.setFid(mDataList.getFid() + "");
                mLearnSearchResult.setIosCost(mDataList.getIosCost());
                mLearnSearchResult.setBrowseTimes(mDataList.getBrowseTimes() + "");
                mLearnSearchResult.setFileType(mDataList.getFileType());
                mLearnSearchResult.setIsBuy(mDataList.getIsBuy() + "");
                mLearnSearchResult.setOtherCost(mDataList.getOtherCost());
                mLearnSearchResult.setFcPicPath(mDataList.getFcPicPath());
                mLearnSearchResult.setType(mDataList.getType());
                mLearnSearchResult.setContent(mDataList.getContent());
                mLearnSearchResult.setIsCharges(mDataList.getIsCharges());
                mLearnSearchResult.setTitle(mDataList.getTitle());
                mLearnSearchResult.setIsIosCharges(mDataList.getIsIosCharges());
                mLearnSearchResult.setIosPrice(mDataList.getIosPrice());

                mLearnSearchResult.setIsDiscount(mDataList.getIsDiscount());
                mLearnSearchResult.setDiscountStartTime(mDataList.getDiscountStartTime());
                mLearnSearchResult.setDiscountEndTime(mDataList.getDiscountEndTime());
                mLearnSearchResult.setDiscountPrice(mDataList.getDiscountPrice());

                mLearnSearchResult.setSysdata(mDataList.getSysdata());
                mLearnSearchResultList.add(mLearnSearchResult);
            }
        }
    }

    /**
     * Builds the mixed view for mode 0: files, then videos, then machine entries, with at most
     * three rows of each. fileCount still holds the full size of each list, so a list of 5 gives
     * three rows and a header reading 5, and the more link appears because 5 is above 3.
     */
    protected void addAllTypeData(LearnSearchPack mLearnSearchPack) {
        if (mLearnSearchPack.getResult() != null && mLearnSearchPack.getResult().getDataList() != null
                && mLearnSearchPack.getResult().getDataList().size() > 0) {
            int sizeData = mLearnSearchPack.getResult().getDataList().size();
            for (int i = 0; i < sizeData; i++) {
                LearnSearchPack.Result.DataList mDataList = mLearnSearchPack.getResult().getDataList().get(i);
                LearnSearchResult mLearnSearchResult = new LearnSearchResult();

                if (i == 0) {
                    mLearnSearchResult.setShowSubView(true);
                } else {
                    mLearnSearchResult.setShowSubView(false);
                }

                mLearnSearchResult.setFileCount(sizeData + "");
                mLearnSearchResult.setFileTypeSearch(LearnSearchResult.FileType.file);
                mLearnSearchResult.setExpireTime(mDataList.getExpireTime());
                mLearnSearchResult.setFid(mDataList.getFid() + "");
                mLearnSearchResult.setIosCost(mDataList.getIosCost());
                mLearnSearchResult.setBrowseTimes(mDataList.getBrowseTimes() + "");
                mLearnSearchResult.setFileType(mDataList.getFileType());
                mLearnSearchResult.setIsBuy(mDataList.getIsBuy() + "");
                mLearnSearchResult.setOtherCost(mDataList.getOtherCost());
                mLearnSearchResult.setFcPicPath(mDataList.getFcPicPath());
                mLearnSearchResult.setType(mDataList.getType());
                mLearnSearchResult.setContent(mDataList.getContent());
                mLearnSearchResult.setIsCharges(mDataList.getIsCharges());
                mLearnSearchResult.setTitle(mDataList.getTitle());
                mLearnSearchResult.setIsIosCharges(mDataList.getIsIosCharges());
                mLearnSearchResult.setIosPrice(mDataList.getIosPrice());

                mLearnSearchResult.setIsDiscount(mDataList.getIsDiscount());
                mLearnSearchResult.setDiscountStartTime(mDataList.getDiscountStartTime());
                mLearnSearchResult.setDiscountEndTime(mDataList.getDiscountEndTime());
                mLearnSearchResult.setDiscountPrice(mDataList.getDiscountPrice());

                mLearnSearchResult.setSysdata(mDataList.getSysdata());
                mLearnSearchResultList.add(mLearnSearchResult);

                // Breaks after index 2, capping this group at three rows; the two groups below use
                // the same cap.
                if (i >= 2) {
                    break;
                }
            }
        }

        if (mLearnSearchPack.getResult() != null && mLearnSearchPack.getResult().getVidoList() != null
                && mLearnSearchPack.getResult().getVidoList().size() > 0) {
            int sizeData = mLearnSearchPack.getResult().getVidoList().size();
            for (int i = 0; i < sizeData; i++) {
                LearnSearchPack.Result.VidoList mDataList = mLearnSearchPack.getResult().getVidoList().get(i);
                LearnSearchResult mLearnSearchResult = new LearnSearchResult();

                if (i == 0) {
                    mLearnSearchResult.setShowSubView(true);
                } else {
                    mLearnSearchResult.setShowSubView(false);
                }

                mLearnSearchResult.setFileCount(sizeData + "");
                mLearnSearchResult.setFileTypeSearch(LearnSearchResult.FileType.video);
                mLearnSearchResult.setExpireTime(mDataList.getExpireTime());
                mLearnSearchResult.setFid(mDataList.getFid() + "");
                mLearnSearchResult.setIosCost(mDataList.getIosCost());
                mLearnSearchResult.setBrowseTimes(mDataList.getBrowseTimes() + "");
                mLearnSearchResult.setFileType(mDataList.getFileType());
                mLearnSearchResult.setIsBuy(mDataList.getIsBuy() + "");
                mLearnSearchResult.setOtherCost(mDataList.getOtherCost());
                mLearnSearchResult.setFcPicPath(mDataList.getFcPicPath());
                mLearnSearchResult.setType(mDataList.getType());
                mLearnSearchResult.setContent(mDataList.getContent());
                mLearnSearchResult.setIsCharges(mDataList.getIsCharges() + "");
                mLearnSearchResult.setTitle(mDataList.getTitle());
                mLearnSearchResult.setIsIosCharges(mDataList.getIsIosCharges());
                mLearnSearchResult.setIosPrice(mDataList.getIosPrice());

                mLearnSearchResult.setIsDiscount(mDataList.getIsDiscount());
                mLearnSearchResult.setDiscountStartTime(mDataList.getDiscountStartTime());
                mLearnSearchResult.setDiscountEndTime(mDataList.getDiscountEndTime());
                mLearnSearchResult.setDiscountPrice(mDataList.getDiscountPrice());

                mLearnSearchResultList.add(mLearnSearchResult);

                if (i >= 2) {
                    break;
                }
            }
        }

        if (mLearnSearchPack.getResult() != null && mLearnSearchPack.getResult().getMachineList() != null
                && mLearnSearchPack.getResult().getMachineList().size() > 0) {
            int sizeData = mLearnSearchPack.getResult().getMachineList().size();
            for (int i = 0; i < sizeData; i++) {
                LearnSearchPack.Result.MachineList mDataList = mLearnSearchPack.getResult().getMachineList().get(i);
                LearnSearchResult mLearnSearchResult = new LearnSearchResult();

                if (i == 0) {
                    mLearnSearchResult.setShowSubView(true);
                } else {
                    mLearnSearchResult.setShowSubView(false);
                }

                mLearnSearchResult.setFileCount(sizeData + "");
                mLearnSearchResult.setFileTypeSearch(LearnSearchResult.FileType.machine);
                mLearnSearchResult.setExpireTime(mDataList.getExpireTime());
                mLearnSearchResult.setFid(mDataList.getFid() + "");
                mLearnSearchResult.setIosCost(mDataList.getIosCost());
                mLearnSearchResult.setBrowseTimes(mDataList.getBrowseTimes() + "");
                mLearnSearchResult.setFileType(mDataList.getFileType());
                mLearnSearchResult.setIsBuy(mDataList.getIsBuy() + "");
                mLearnSearchResult.setOtherCost(mDataList.getOtherCost());
                mLearnSearchResult.setFcPicPath(mDataList.getFcPicPath());
                mLearnSearchResult.setType(mDataList.getType());
                mLearnSearchResult.setContent(mDataList.getContent());
                mLearnSearchResult.setIsCharges(mDataList.getIsCharges());
                mLearnSearchResult.setTitle(mDataList.getTitle());
                mLearnSearchResult.setIsIosCharges(mDataList.getIsIosCharges());
                mLearnSearchResult.setIosPrice(mDataList.getIosPrice());
                mLearnSearchResultList.add(mLearnSearchResult);

                if (i >= 2) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the name part of a stored entry, which is the text before the second-to-last comma,
     * so a name may contain commas. Example: in "a,b,12,0" the last comma is at 6 and the one
     * before it at 3, giving "a,b". With fewer than two commas, the whole entry is returned.
     */
    private static String recordName(String entry) {
        int end = entry.lastIndexOf(',', entry.lastIndexOf(',') - 1);
        return end < 0 ? entry : entry.substring(0, end);
    }

    /**
     * True when any entry's name part equals the given name. TextUtils.equals also counts two
     * nulls as equal.
     */
    private static boolean hasRecord(String[] entries, String name) {
        for (String entry : entries) {
            if (TextUtils.equals(recordName(entry), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces each ASCII semicolon in a title with the full-width one, so a title cannot split
     * the history string into extra entries. A null title stays null.
     */
    private static String toRecordName(String title) {
        return title == null ? null : title.replace(';', '；');
    }

    /**
     * Puts the screen into the empty-result state, using the same two steps the success callback
     * takes for a reply with no rows.
     */
    protected void showNull() {
        mIvNull.setVisibility(View.VISIBLE);
        mCustomAdapter.removeAll();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is routed here, and it closes the screen.
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Opens the detail screen for the tapped row, then records the item at the front of the
     * history string. Types 1 and 3 share the file detail screen, and type 2 uses the video one.
     * Any other type opens nothing but is still recorded.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check skips a position that lies beyond the current rows.
        if (mLearnSearchResultList != null && mLearnSearchResultList.size() > position) {
            LearnSearchResult mCurrLearn = mLearnSearchResultList.get(position);
            int type = mCurrLearn.getType();
            String fid = mCurrLearn.getFid();
            String title = mCurrLearn.getTitle();
            if (type == 1 || type == 3) {
                LearnDetailActivity.actionStartLearnDetailActivity(this, "file", fid, title);
            } else if (type == 2) {
                LearnDetailVideoActivity.actionStartLearnDetailActivity(this, "video", fid, title);
            }

            String searchRecord = IELTSPreferences.getInstance().getLearnSearchRecord();
            // With no history, the new entry becomes the whole string, in name,id,flag; form with
            // flag 0.
            if (TextUtils.isEmpty(searchRecord)) {
                String name = toRecordName(mCurrLearn.getTitle());
                String pid = mCurrLearn.getFid();
                String isCollect = "0";
                StringBuffer mBuffer = new StringBuffer();
                mBuffer.append(name);
                mBuffer.append(",");
                mBuffer.append(pid);
                mBuffer.append(",");
                mBuffer.append(isCollect);
                mBuffer.append(";");
                String str = mBuffer.toString();
                IELTSPreferences.getInstance().setLearnSearchRecord(str);
            } else {
                String[] strArray = searchRecord.split(";");
                // With five or more entries, a new title is stored together with only the first
                // four old entries, which caps the history at five. Example: A;B;C;D;E; plus F
                // becomes F;A;B;C;D;.
                if (strArray.length >= 5) {

                    String name = toRecordName(mCurrLearn.getTitle());
                    String pid = mCurrLearn.getFid();
                    String isCollect = "0";

                    L.e(TAG, " +++++++++++++++++++ searchRecord = " + searchRecord);
                    L.e(TAG, " +++++++++++++++++++ name = " + name);

                    // Presence is tested by comparing the title with the name field of each
                    // stored entry.
                    if (!hasRecord(strArray, name)) {
                        StringBuffer mBuffer = new StringBuffer();
                        mBuffer.append(name);
                        mBuffer.append(",");
                        mBuffer.append(pid);
                        mBuffer.append(",");
                        mBuffer.append(isCollect);
                        mBuffer.append(";");

                        // strArray holds at least five items in this branch, so indexes 0 to 3 all
                        // exist.
                        mBuffer.append(strArray[0]);
                        mBuffer.append(";");
                        mBuffer.append(strArray[1]);
                        mBuffer.append(";");
                        mBuffer.append(strArray[2]);
                        mBuffer.append(";");
                        mBuffer.append(strArray[3]);
                        mBuffer.append(";");

                        String str = mBuffer.toString();
                        L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
                        IELTSPreferences.getInstance().setLearnSearchRecord(str);
                    } else {
                        L.e(TAG, " ++++++++++++++++++++++++++++++  exits ---  name = " + name);
                        StringBuffer mBuffer = new StringBuffer();
                        mBuffer.append(name);
                        mBuffer.append(",");
                        mBuffer.append(pid);
                        mBuffer.append(",");
                        mBuffer.append(isCollect);
                        mBuffer.append(";");

                        // A title already present is moved to the front. Every old entry whose
                        // name equals the title is dropped, and no five-entry cap is
                        // applied in this branch.
                        for (String CurrStr : strArray) {
                            if (!TextUtils.equals(recordName(CurrStr), name)) {
                                mBuffer.append(CurrStr);
                                mBuffer.append(";");
                            }
                        }
                        String str = mBuffer.toString();
                        L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
                        IELTSPreferences.getInstance().setLearnSearchRecord(str);
                    }
                } else {

                    // Below five entries, a new title is prepended to the stored string. That
                    // string already ends with a semicolon, so the result gains exactly one entry.
                    String name = toRecordName(mCurrLearn.getTitle());
                    String pid = mCurrLearn.getFid();
                    String isCollect = "0";
                    L.e(TAG, " +++++++++++++++++++ 2searchRecord = " + searchRecord);
                    L.e(TAG, " +++++++++++++++++++ 2name = " + name);
                    if (!hasRecord(strArray, name)) {
                        StringBuffer mBuffer = new StringBuffer();
                        mBuffer.append(name);
                        mBuffer.append(",");
                        mBuffer.append(pid);
                        mBuffer.append(",");
                        mBuffer.append(isCollect);
                        mBuffer.append(";");

                        // Example: "b,2,0;" plus a new title a with id 1 becomes "a,1,0;b,2,0;".
                        String str = mBuffer.toString() + searchRecord;
                        IELTSPreferences.getInstance().setLearnSearchRecord(str);
                    } else {
                        L.e(TAG, " ++++++++++++++++++++++++++++++  2exits ---  name = " + name);
                        StringBuffer mBuffer = new StringBuffer();
                        mBuffer.append(name);
                        mBuffer.append(",");
                        mBuffer.append(pid);
                        mBuffer.append(",");
                        mBuffer.append(isCollect);
                        mBuffer.append(";");

                        // A title that is already present is moved to the front in the same way as
                        // in the five-or-more branch, with all other entries kept in order.
                        for (String CurrStr : strArray) {
                            if (!TextUtils.equals(recordName(CurrStr), name)) {
                                mBuffer.append(CurrStr);
                                mBuffer.append(";");
                            }
                        }

                        String str = mBuffer.toString();
                        L.e(TAG, " ++++++++++++++++++++++++++++++  2 str = " + str);
                        IELTSPreferences.getInstance().setLearnSearchRecord(str);
                    }

                }
            }

            // Read back only so it can be logged.
            String strNew = IELTSPreferences.getInstance().getLearnSearchRecord();
            L.e(TAG, " ++++++++++++++++++++++++++++++  strNew = " + strNew);
        }
    }

    /**
     * Row views are looked up once for each inflated row and kept in its tag, so recycled rows
     * skip findViewById.
     */
    private class ViewHolder {
        private ImageView mIvShow;
        private TextView mTvFree, mTvName, mTvTime, mTvMp4Type, mTvTopDesp, mTvTopMore, mTvPrDiscountPrice;
        private TextView mIvBuy;
        private TextView mTvPrice, mTvFileType;
        private LinearLayout mLLBottom, mLLContent, mLLTopCategory;
        private RelativeLayout mRlTypeVideo, mRlTypeFile;
    }

    /**
     * Adapter for the result list. Rows are recycled, so getView resets every view that it may
     * have changed for an earlier row.
     */
    class CustomAdapter extends BasicAdapter<LearnSearchResult> {

        public CustomAdapter(Context context, List<LearnSearchResult> data) {
            super(context, data);
        }

        /**
         * Fills one row in three parts: an optional category header, a layout chosen by the row's
         * type (with prices for videos), and the cover image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = View.inflate(LearnSearchActivity.this, R.layout.fragment_learn_list_item_with_category, null);
                holder = new ViewHolder();

                holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_pra_show);
                holder.mRlTypeVideo = (RelativeLayout) convertView.findViewById(R.id.rl_type_video);
                holder.mRlTypeFile = (RelativeLayout) convertView.findViewById(R.id.rl_type_file);
                holder.mTvFileType = (TextView) convertView.findViewById(R.id.tv_type_file);
                holder.mTvMp4Type = (TextView) convertView.findViewById(R.id.tv_type_mp4);
                holder.mTvFree = (TextView) convertView.findViewById(R.id.tv_pra_free);
                holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_pra_price);
                holder.mIvBuy = (TextView) convertView.findViewById(R.id.tv_pra_buy);
                holder.mTvPrDiscountPrice = (TextView) convertView.findViewById(R.id.tv_pra_pre_discount_price);

                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_pra_time);

                holder.mLLTopCategory = (LinearLayout) convertView.findViewById(R.id.ll_top_category);
                holder.mTvTopDesp = (TextView) convertView.findViewById(R.id.tv_top_category_desp);
                holder.mTvTopMore = (TextView) convertView.findViewById(R.id.tv_top_category_more);
                holder.mLLBottom = (LinearLayout) convertView.findViewById(R.id.ll_pra_bottom);
                holder.mLLContent = (LinearLayout) convertView.findViewById(R.id.ll_pra_content);

                // The holder travels with the view, so a recycled convertView gets its cached
                // lookups back through getTag.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The old-price text starts hidden, and only the video price branches show it again.
            holder.mTvPrDiscountPrice.setVisibility(View.GONE);
            LearnSearchResult mCurrLearn = data.get(position);

            String name = mCurrLearn.getTitle();
            holder.mTvName.setText(name);

            String time = mCurrLearn.getBrowseTimes();
            if (mCurrLearn.getType() == 2) {
                holder.mTvTime.setText(time);
            } else {
                holder.mTvTime.setText(time);
            }

            // Headers appear only in the mixed mode, and only on the first row of each group as
            // flagged by the add methods.
            if (mCurrLearn.isShowSubView() && mType == 0) {
                holder.mLLTopCategory.setVisibility(View.VISIBLE);
                String count = mCurrLearn.getFileCount();
                // fileCount was built from an int in the add methods, so parsing it cannot fail.
                int size = Integer.parseInt(count);
                // More than three items means the three-row cap cut rows off. The link opens a new
                // instance in the row's own category, with the same keyword and subject, which
                // lists the full group.
                if (size > 3) {
                    // Copied into a final local because the click listener below captures it.
                    final int type = mCurrLearn.getType();
                    holder.mTvTopMore.setVisibility(View.VISIBLE);
                    holder.mTvTopMore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.e(TAG, " ++++++++++++++  type = " + type);
                            actionStartLearnSearchActivity(LearnSearchActivity.this, type,
                                    mCurrKeyWord, subject);
                        }
                    });
                } else {
                    holder.mTvTopMore.setVisibility(View.GONE);
                }

                // Category label chosen by the row type, filled with the count and keyword into
                // the header sentence.
                String type = null;
                switch (mCurrLearn.getType()) {
                    case 1:
                        type = "资料";
                        break;
                    case 2:
                        type = "微课";
                        break;
                    case 3:
                        type = "机经";
                        break;
                }

                String str = String.format("%s个\"%s\"的相关%s", count, mCurrKeyWord, type);
                holder.mTvTopDesp.setText(str);
            } else {
                holder.mLLTopCategory.setVisibility(View.GONE);
            }

            // Types 1 and 3 use the file layout, with padding on all sides and no price area. Type
            // 2 uses the video layout, with left padding only and its bottom price area shown.
            switch (mCurrLearn.getType()) {
                case 1:
                    int paddings = (int) getResources().getDimension(R.dimen.padding_learn);
                    holder.mLLContent.setPadding(paddings, paddings, paddings, paddings);
                    holder.mLLBottom.setVisibility(View.GONE);
                    holder.mTvFree.setVisibility(View.INVISIBLE);
                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                    holder.mIvBuy.setVisibility(View.INVISIBLE);

                    holder.mRlTypeVideo.setVisibility(View.GONE);
                    holder.mRlTypeFile.setVisibility(View.VISIBLE);

                    // The file type is shown in upper case. Empty text clears whatever a recycled
                    // row showed before.
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType())) {
                        holder.mTvFileType.setText(mCurrLearn.getFileType().toUpperCase());
                    } else {
                        holder.mTvFileType.setText("");
                    }

                    break;
                case 2:
                    int paddings3 = (int) getResources().getDimension(R.dimen.padding_learn);
                    holder.mLLContent.setPadding(paddings3, 0, 0, 0);
                    holder.mLLBottom.setVisibility(View.VISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.VISIBLE);
                    holder.mRlTypeFile.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(mCurrLearn.getFileType())) {
                        holder.mTvMp4Type.setText(mCurrLearn.getFileType().toUpperCase());
                    } else {
                        holder.mTvMp4Type.setText("");
                    }

                    // Price states are checked in order: free when isCharges is "1", the bought
                    // marker when isBuy is "1", and otherwise the discount price or the plain
                    // price.
                    String isCharges = mCurrLearn.getIsCharges();
                    if (TextUtils.equals(isCharges, "1")) { //isCharges 1免费

                        holder.mTvFree.setVisibility(View.VISIBLE);
                        holder.mTvPrice.setVisibility(View.INVISIBLE);
                        holder.mIvBuy.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mTvFree.setVisibility(View.INVISIBLE);
                        holder.mTvPrice.setVisibility(View.VISIBLE);
                        String isBuy = mCurrLearn.getIsBuy();

                        if (TextUtils.equals(isBuy, "1")) {
                            holder.mIvBuy.setVisibility(View.VISIBLE);
                            holder.mTvPrice.setVisibility(View.INVISIBLE);
                        } else {
                            holder.mIvBuy.setVisibility(View.INVISIBLE);
                            String isDiscount = mCurrLearn.getIsDiscount();
                            String discountStartTime = mCurrLearn.getDiscountStartTime();
                            String discountEndTime = mCurrLearn.getDiscountEndTime();

                            L.e(TAG, " ++++++++++++++++++  out isDiscount =  " + isDiscount);
                            L.e(TAG, " ++++++++++++++++++  out discountStartTime =  " + discountStartTime);
                            L.e(TAG, " ++++++++++++++++++  out discountEndTime =  " + discountEndTime);

                            // A discount applies only when it is flagged "1" and both bounds are
                            // present. The bounds are parsed as longs and compared with
                            // System.currentTimeMillis, so they are epoch milliseconds, and
                            // non-numeric text would throw NumberFormatException.
                            if (TextUtils.equals(isDiscount, "1") && !TextUtils.isEmpty(discountStartTime) &&
                                    !TextUtils.isEmpty(discountEndTime)) {
                                L.e(TAG, " ++++++++++++++++++  inner isDiscount =  " + isDiscount);
                                long discountStartTimeLong = Long.parseLong(discountStartTime);
                                long discountEndTimeLong = Long.parseLong(discountEndTime);
                                L.e(TAG, " ++++++++++++++++++  isDiscount == discountStartTimeLong = " + discountStartTimeLong);
                                L.e(TAG, " ++++++++++++++++++  isDiscount == discountEndTimeLong = " + discountEndTimeLong);

                                long currTimeLong = System.currentTimeMillis();
                                L.e(TAG, " ++++++++++++++++++  isDiscount == currTimeLong = " + currTimeLong);
                                // Both ends of the window are inclusive. Example: with start 1000
                                // and end 2000, the discount shows at 1000 and at 2000 but not at
                                // 2001.
                                if (currTimeLong >= discountStartTimeLong && currTimeLong <= discountEndTimeLong) {

                                    L.e(TAG, " ++++++++++++++++++  isDiscount sucesss  xxxxxxxxxxxxxxxxxxxxxxxxxxx");
                                    // Inside the window, the usual price is shown struck through
                                    // in gray, with the discount price next to it.
                                    holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
                                    holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.dark_gray_light));

                                    if (!TextUtils.isEmpty(mCurrLearn.getOtherCost())) {
                                        holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
                                    } else {
                                        holder.mTvPrDiscountPrice.setText("");
                                    }

                                    // The bought marker stays hidden in this branch, since only
                                    // unbought items reach it.
                                    holder.mIvBuy.setVisibility(View.INVISIBLE);
                                    String discount = mCurrLearn.getDiscountPrice();
                                    L.e(TAG, " ++++++++++++++++++  isDiscount sucesss  xxxxxxxxxxxxxxxxxxxxxxxxxxx discount = " + discount);
                                    if (!TextUtils.isEmpty(discount)) {
                                        // A discount of "0.00" uses the red text color; any other
                                        // value uses orange.
                                        if (TextUtils.equals(discount, "0.00")) {
                                            holder.mTvPrice.setTextColor(getResources().getColor(R.color.learn_item_red_txt));
                                        } else {
                                            holder.mTvPrice.setTextColor(getResources().getColor(R.color.learn_item_orange_txt));
                                        }
                                        holder.mTvPrice.setText("限时￥" + discount);
                                    } else {
                                        holder.mTvPrice.setText("");
                                    }
                                } else {
                                    // Outside the window, the usual price is shown in blue with no
                                    // strike-through, and the discount price view is hidden.
                                    holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
                                    holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.learn_item_blue_txt));
                                    // Clears the strike-through that the discount branch may have
                                    // left on a recycled row.
                                    holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                                    if (!TextUtils.isEmpty(mCurrLearn.getOtherCost())) {
                                        holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
                                    } else {
                                        holder.mTvPrDiscountPrice.setText("");
                                    }
                                }
                            } else {

                                // Without a valid discount, the same plain price style is used as
                                // outside the window.
                                holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
                                holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.learn_item_blue_txt));
                                holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                holder.mTvPrice.setVisibility(View.INVISIBLE);
                                if (!TextUtils.isEmpty(mCurrLearn.getOtherCost())) {
                                    holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
                                } else {
                                    holder.mTvPrDiscountPrice.setText("");
                                }
                            }
                        }
                    }

                    break;
                case 3:
                    // Machine entries share the file layout of type 1, with the same padding and
                    // no price area.
                    int paddings2 = (int) getResources().getDimension(R.dimen.padding_learn);
                    holder.mLLContent.setPadding(paddings2, paddings2, paddings2, paddings2);
                    holder.mLLBottom.setVisibility(View.GONE);
                    holder.mTvFree.setVisibility(View.INVISIBLE);
                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                    holder.mIvBuy.setVisibility(View.INVISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.GONE);
                    holder.mRlTypeFile.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType())) {
                        holder.mTvFileType.setText(mCurrLearn.getFileType().toUpperCase());
                    } else {
                        holder.mTvFileType.setText("");
                    }
                    break;
            }

            // The cover URL is set as the tag and then tested, so the load runs only when the URL
            // is not null. The drawable is cleared first, so a recycled row does not keep the
            // previous cover while the new one loads.
            String url = mCurrLearn.getFcPicPath();

            holder.mIvShow.setTag(url);
            L.e("ocean", " +++++++ position = " + position + " --->  url = " + url);
            if (holder.mIvShow.getTag() != null && holder.mIvShow.getTag().equals(url)) {
                holder.mIvShow.setImageDrawable(null);
                UilCacheManager.getInstance().getUilImageLoader().displayImage(url, holder.mIvShow, options);
            }

            return convertView;
        }

    }

    /**
     * Adapter for the history list over mRecordList. Each row is inflated fresh, and its delete
     * icon is bound to its position.
     */
    public class RecordAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            return mRecordList != null ? mRecordList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Called only after initSearchRecord has built mRecordList, because the adapter is
            // created there.
            return mRecordList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(LearnSearchActivity.this, R.layout.activity_search_record_item, null);
            TextView mTvName = (TextView) view.findViewById(R.id.tv_search_name);
            ImageView mIvDelete = (ImageView) view.findViewById(R.id.iv_search_delete);
            String name = mRecordList.get(position).getName();
            if (TextUtils.isEmpty(name) || name != null) {
                mTvName.setText(name);
            }

            // The listener keeps the position, which equals the entry's index in the stored string
            // because mRecordList keeps the split order.
            mIvDelete.setOnClickListener(new OnDeleteClickListener(position));
            return view;
        }
    }

    /**
     * Deletes one history entry by its index in the stored string, then rebuilds the history list.
     */
    private class OnDeleteClickListener implements OnClickListener {
        private int position;

        public OnDeleteClickListener(int pPosition) {
            position = pPosition;
        }

        //ios,3Ba1,0;android,3Ba4,0;iphone,2Ba5,0;
        @Override
        public void onClick(View v) {
            String strPracticeRecord = IELTSPreferences.getInstance().getLearnSearchRecord();
            // A null string does nothing. Otherwise every entry except the one at position is
            // written back, each followed by its semicolon.
            if (strPracticeRecord != null) {
                StringBuffer mBuffer = new StringBuffer();
                String[] strArray = strPracticeRecord.split(";");

                int i = 0;
                for (String str : strArray) {
                    // Example: entries A;B;C; with position 1 become A;C;.
                    if (i != position) {
                        mBuffer.append(str);
                        mBuffer.append(";");
                    }
                    i++;
                }

                String lastStr = mBuffer.toString();
                L.e(TAG, " ++++++++++++++++++++  lastStr = " + lastStr);
                IELTSPreferences.getInstance().setLearnSearchRecord(lastStr);

                // The rebuild reparses the shortened string. Removing the last entry leaves an
                // empty string, which hides the history list.
                initSearchRecord();
            }

        }
    }

}
