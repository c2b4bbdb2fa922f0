/*
 * Shows practice content in one of two panels, picked by a stored practice-word preference: a grid
 * of labs, or a paged list of word exercises with pull-to-refresh and load-more. initView and the
 * title tabs pick a panel, and each panel builds its own adapter and refresh handlers and then
 * calls doRequest. doRequest builds the URL for the current panel and records it in mRequestUrl.
 * onRequestSuccess drops a reply that doesn't match that URL, then either replaces the lab list or
 * merges a page into the word list. The preference is read again at request, reply and click time,
 * so all three must see the same value.
 */
package com.sydanex.listening.activity.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.practice.PracticeListActivity;
import com.sydanex.listening.activity.practice.PracticeSearchActivity;
import com.sydanex.listening.activity.practice.PracticeWordSelectActivity;
import com.sydanex.listening.activity.practice.PracticeWordSpellingActivity;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.PracticeLabList;
import com.sydanex.listening.gson.common.PracticeWordListPack;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = PracticeFragment.class.getSimpleName();
    /**
     * Only one of the two refresh frames is visible at a time; the panel init methods swap their
     * visibility.
     */
    private PtrClassicFrameLayout mFrameLable;
    private PtrClassicFrameLayout mFrameWord;

    private GridView mLabListGridView;

    private CustomAdapter mCustomAdapter;

    private DisplayImageOptions options;

    private PracticeLabList mPracticeLabList;

    /**
     * One-based page of the word list; it is reset to 1 on entry and on refresh, and raised by one
     * before each load-more request.
     */
    private int mListPage = 1;
    /**
     * Page size sent to the server; the same value is passed to checkDataEnd with each new page.
     */
    private final int rows = 20;
    /**
     * Backing list shared with CustomWordAdapter; it stays null until the word panel is first
     * shown, which is why onItemClick checks it.
     */
    private List<PracticeWordListPack.Result> mWordList;
    private ListDataChecker<PracticeWordListPack.Result> mWordListChecker;
    private CustomWordAdapter mCustomWordAdapter;
    // The url of the last request, so a reply for the panel that was left can be told apart.
    private String mRequestUrl;

    @Override
    public void initView() {
        inject(R.layout.fragment_practice);


        mFrameLable = (PtrClassicFrameLayout) view.findViewById(R.id.top_refrsh);
        mFrameWord = (PtrClassicFrameLayout) view.findViewById(R.id.top_refrsh_list);


        // The saved preference decides which panel appears first, so the fragment reopens on the
        // tab last chosen.
        if (IELTSPreferences.getInstance().isPrcaticeWord()) {
            initWordList();
        } else {
            initLableCategory();
        }


    }


    private void initLableCategory() {

        mFrameLable.setVisibility(View.VISIBLE);
        mFrameWord.setVisibility(View.GONE);

        mLabListGridView = (GridView) view.findViewById(R.id.gv_lab_list);
        mCustomAdapter = new CustomAdapter();
        mLabListGridView.setAdapter(mCustomAdapter);
        mLabListGridView.setOnItemClickListener(this);
        // options is only set here; it is not read anywhere in this fragment.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);


        // Refresh waits 1000 ms, marks the load as Refresh, then asks again; the lab list has no
        // paging, so no page counter is reset here.
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        doRequest();
                    }
                }, 1000);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to the library's default check, so a pull starts a refresh only when
                // the content is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        // The base class wires the frame with this id to the handler, with this fragment as the
        // click listener.
        initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);
        // The first lab request runs as soon as the grid is set up.
        doRequest();

    }

    private void initWordList() {

        mFrameLable.setVisibility(View.GONE);
        mFrameWord.setVisibility(View.VISIBLE);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        // The page goes back to 1 so that refreshed data starts from the first
                        // page again.
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                L.e(TAG, " ++++++++++++++++++++++++++++  onLoadNext --- ");
                // For example, after page 1 has loaded, this call raises mListPage to 2 and
                // requests rows 21 to 40.
                dataLoadType = NetCommon.DataLoadType.LoadMore;

                mListPage++;

                doRequest();

            }
        };

        // A fresh list, checker and adapter are made on each entry, so switching back to this tab
        // drops the earlier entries and starts again from page 1.
        mWordList = new ArrayList<>();
        mWordListChecker = new ListDataChecker<>();
        mCustomWordAdapter = new CustomWordAdapter(getActivity(), mWordList);
        initUltraRefreshAutoLoad(R.id.top_refrsh_list, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomWordAdapter, this);
        // autoLoadListView comes from the base class and is set up by the call above.
        autoLoadListView.setOnItemClickListener(this);

        mListPage = 1;
        doRequest();
    }


    @Override
    public void initParameter() {

    }

    @Override
    public void doRequest(Object... needParams) {


        // The panel is chosen from the preference at call time, not from the visible frame.
        if (IELTSPreferences.getInstance().isPrcaticeWord()) {

            // Page and size go in as strings; on the second load-more page with 20 rows that is
            // "2" and "20".
            String url = NetCommon.getPracticeWordListUrl(IELTSPreferences.getInstance().getmCurrUid(), mListPage + "", rows + "");
            L.e(TAG, " +++++++++  url = " + url);
            // Saved before sending so that onRequestSuccess can match the reply to this request.
            mRequestUrl = url;
            requestServer(url, null);
        } else {

            String url = NetCommon.getPracticeLabListUrl();
            L.e(TAG, " +++++++++  url = " + url);
            mRequestUrl = url;
            requestServer(url, null);
        }


    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData = " + msMessage.getHttpData());
        // This branch follows the preference when the response arrives, so it has to agree with
        // the branch doRequest took when it built the URL. The base class hands on each reply
        // as cached under its url, so a reply for an earlier url (the tabs were switched while
        // it was on its way) is dropped.
        if (!TextUtils.equals(msMessage.getHttpData(), IELTSPreferences.getInstance().getmUrlConfig(mRequestUrl))) {
            return;
        }
        // Same preference check as in doRequest, so a reply that passed the URL check is parsed
        // with the matching parser.
        if (IELTSPreferences.getInstance().isPrcaticeWord()) {
            PracticeWordListPack mPracticeWordListPack = JsonParser.parsePracticeWordListPack(msMessage.getHttpData());
            L.e(TAG, " +++++++ word   size = " + mPracticeWordListPack.getResult().size());

            // The checker merges the new page into mWordList and updates the adapter, using rows
            // to judge the end of the data.
            mWordListChecker.checkDataEnd(mWordList, mPracticeWordListPack.getResult(), mCustomWordAdapter, rows);
        } else {
            // The earlier lab list is replaced, not appended to; a null result leaves
            // CustomAdapter with a count of 0.
            mPracticeLabList = JsonParser.parsePracticeLabList(msMessage.getHttpData());

            if (mPracticeLabList != null) {

                int size = mPracticeLabList.getResult().size();
                L.e(TAG, " ++++++++++++++ size = " + size);
            }
            // The grid is notified even when parsing gave null, so it clears instead of showing
            // stale tiles.
            mCustomAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Any failure just shows the message carried by the reply; the panel keeps its current
        // data.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Only the search icon is handled; any other view id is ignored.
            case R.id.custom_iv_right_holder:

                // The analytics event is logged before the search screen opens.
                MobclickAgent.onEvent(getActivity(), "main_practice_search");

                L.e(TAG, " +++++++++++++++++++++++  practic search --- ");

                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), PracticeSearchActivity.class);
                getActivity().startActivity(mIntent);

                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {

            case R.id.title_tab_1:
                L.e(TAG, " ++++++++++++++++++++  title_tab_1 --- ");
                // The preference is written before initWordList, because doRequest and
                // onRequestSuccess read it to choose the URL and parser.
                IELTSPreferences.getInstance().setPracticeWord(true);
                initWordList();
                break;

            case R.id.title_tab_2:
                L.e(TAG, " ++++++++++++++++++++  title_tab_2 --- ");
                // Same order for the lab tab: the preference is set false first, then the grid is
                // built and requested.
                IELTSPreferences.getInstance().setPracticeWord(false);
                initLableCategory();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        L.e(TAG, " +++++++++++++++++++++++++++  position = " + position);
        if (IELTSPreferences.getInstance().isPrcaticeWord()) {
            // Guards the case where the word panel was never built and the list is still null.
            if (mWordList != null && mWordList.get(position) != null) {

                String id_word = mWordList.get(position).getId();
                String name = mWordList.get(position).getName();
                String category = mWordList.get(position).getCategory();

                // Category decides which exercise screen opens; a value other than "1" or "2"
                // opens nothing.
                if (TextUtils.equals(category, "1")) {
                    // 1 拼写练习

                    PracticeWordSpellingActivity.actionStartPracticeWordSpellingActivity(getActivity(), id_word);
                } else if (TextUtils.equals(category, "2")) {
                    // 2 选择练习
                    PracticeWordSelectActivity.actionStartPracticeWordSelectActivity(getActivity(), id_word);
                }


                // The name toast shows for every tapped word entry, whatever its category.
                Toast.makeText(getActivity(), "name = " + name, Toast.LENGTH_SHORT).show();

            }
        } else {
            // Each level is checked for null before the entry at this grid position is read.
            if (mPracticeLabList != null && mPracticeLabList.getResult() != null && mPracticeLabList.getResult().get(position) != null) {
                String labId = mPracticeLabList.getResult().get(position).getLabId();
                String labName = mPracticeLabList.getResult().get(position).getLabName();

                L.e(TAG, " +++++++++++++++++++++++  labId = " + labId);

                MobclickAgent.onEvent(getActivity(), "main_practice_list");

                // Both the lab id and its display name go to the list screen.
                PracticeListActivity.actionStartPracticeListActivity(getActivity(), labId, labName);

            }

        }

    }

    /**
     * Reads mPracticeLabList directly instead of keeping its own copy, so replacing that field and
     * notifying is enough to redraw.
     */
    private class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPracticeLabList != null && mPracticeLabList.getResult() != null ? mPracticeLabList.getResult().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The item and its id are placeholders; click handling looks entries up by position in
            // mPracticeLabList.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a tile only when no recycled view is given, and keeps its child views in a
            // tag to avoid repeated lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_practice_grid_item, null);
                holder = new ViewHolder();
                holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_lab_img);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_lab_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position is valid here because getCount sized the grid from this same list.
            String name = mPracticeLabList.getResult().get(position).getLabName();
            holder.mTvName.setText(name);

            String url = mPracticeLabList.getResult().get(position).getImageUrl();
            // The image is loaded through GlideManager by URL into the recycled ImageView.
            GlideManager.loadUrlImage(getActivity(), url, holder.mIvShow);

            return convertView;
        }

    }

    private class ViewHolder {
        ImageView mIvShow;
        TextView mTvName;
    }

    /**
     * data in BasicAdapter is the list passed to the constructor, here mWordList, so the checker's
     * changes to it show up in this adapter.
     */
    class CustomWordAdapter extends BasicAdapter<PracticeWordListPack.Result> {

        public CustomWordAdapter(Context context, List<PracticeWordListPack.Result> data) {
            super(context, data);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            L.e(TAG, " ++++++++++++++++++  CustomWordAdapter ------ position = " + position);

            ViewWordHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.activity_pratice_list_item, null);
                holder = new ViewWordHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                holder.mTvSubName = (TextView) convertView.findViewById(R.id.tv_pra_sub_name);
                holder.mTvReadNum = (TextView) convertView.findViewById(R.id.tv_pra_read_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewWordHolder) convertView.getTag();
            }

            // The name is cleared first so a recycled row never shows the previous entry.
            holder.mTvName.setText("");

            PracticeWordListPack.Result mCurrWord = data.get(position);

            String name = mCurrWord.getName();
            holder.mTvName.setText(name);

            String subName = mCurrWord.getVocabularydesc();
            // An empty description hides the subtitle with INVISIBLE, which keeps its space so the
            // row height stays the same.
            if (TextUtils.isEmpty(subName)) {
                holder.mTvSubName.setText("");
                holder.mTvSubName.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvSubName.setVisibility(View.VISIBLE);
                holder.mTvSubName.setText(subName);
            }

            /**
             * 练习类别1=拼写，2=选择题
             */
            String browsNum = mCurrWord.getCategory();
            // This view shows the raw category code, "1" or "2", not a read count.
            holder.mTvReadNum.setText(browsNum);

            return convertView;
        }
    }

    private class ViewWordHolder {

        TextView mTvName;
        TextView mTvSubName;

        /**
         * 练习类别1=拼写，2=选择题
         */
        TextView mTvReadNum;
    }

}
