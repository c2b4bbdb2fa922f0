/*
 * Shows an original-language lyric track paired with its translation as one list whose highlighted
 * row follows playback, and seeks playback when a row is tapped. onCreateView gets both line lists
 * from the hosting DoListenActivity's map by mLrcEnPath and mLrcChPath, so both setters must run
 * before the view is created. The seek time comes only from the original-language list.
 * setCurrPostion moves the highlight and centres the row, unless a drag in the last four seconds
 * set isUserScroll, which mHandler clears again.
 */
package com.sydanex.listening.activity.listen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseFragment;
import com.sydanex.listening.activity.listen.DoListenActivity;
import com.drasato.ielts.tools.L;

/**
 * 歌词列表，双行显示（原语言 和 翻译语言）
 */
public class ListViewTwoLineFragment extends BaseFragment{

    private static final String TAG = ListViewTwoLineFragment.class.getSimpleName();
    private ListView mLrcListView;
    private ListviewTwoLineAdapter mListviewAdapter;
    private String mLrcEnPath;//原语言lrc路径
    private String mLrcChPath;//翻译语言lrc路径
    /**
     * Message code that is used both to post and to cancel the delayed message that ends the drag
     * hold.
     */
    private static int CANCLE_USER_SCROOL = 9999;
    /**
     * True while auto-centring is held off after a user drag.
     */
    private boolean isUserScroll;

    public ListViewTwoLineFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_do_listen_list, container, false);
        mLrcListView = (ListView) view.findViewById(R.id.lv_lrc);
        // A null map leaves the list empty with no listeners, and setCurrPostion then does
        // nothing.
        if(((DoListenActivity)getActivity()).getmLrcListMap() != null) {
            // Both lists are fetched by their paths and handed together to the adapter, which
            // pairs them for display.
            mListviewAdapter = new ListviewTwoLineAdapter(getActivity(), ((DoListenActivity) getActivity()).getmLrcListMap().get(mLrcEnPath)
                    , ((DoListenActivity) getActivity()).getmLrcListMap().get(mLrcChPath));
            // Highlights the first row until playback reports a position.
            mListviewAdapter.setCurrPosition(0);
            mLrcListView.setAdapter(mListviewAdapter);
            isUserScroll = false;
            mLrcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //用户滑动列表后4秒内不自动滚动到当前行
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                        isUserScroll = true;
                        // Cancelling the pending message first means each new drag gets a full
                        // four seconds.
                        mHandler.removeMessages(CANCLE_USER_SCROOL);
                        mHandler.sendEmptyMessageDelayed(CANCLE_USER_SCROOL,4000);
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

            });
            mLrcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    L.e(TAG," +++++++++++++++++++++++    mLrcListView position = "+position );

                    // Timing comes from the original-language list, so a tap is ignored when that
                    // list or its entry at the position is null.
                    if(((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcEnPath) != null &&
                            ((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcEnPath).get(position) != null){
                        Intent intentSend = new Intent("com.sydanex.listening.new.seek.to.time");
                        // The start time is multiplied by 1000 and cut to an int, so 3.5 gives
                        // 3500.
                        int startTime = (int) (((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcEnPath).get(position).getStartTime() * 1000.0);

                        L.e(TAG," +++++++++++++++++++++++    startTime = "+startTime);
                        // Sends the start plus one, so 3500 becomes 3501.
                        intentSend.putExtra("currentProgress", startTime +1);
                        intentSend.putExtra("com.sydanex.listening.new.seek.to.time.start",true);
                        getActivity().sendBroadcast(intentSend);

                        // Highlights the tapped row; it is centred only when no drag hold is
                        // active.
                        setCurrPostion(position);//移动到选中的position
                    }

                }
            });
        }

        return view;
    }

    public ListviewTwoLineAdapter getmListviewAdapter() {
        return mListviewAdapter;
    }

    public void setmListviewAdapter(ListviewTwoLineAdapter mListviewAdapter) {
        this.mListviewAdapter = mListviewAdapter;
    }

    public void setCurrPostion(int position){
        if(getmListviewAdapter()!= null){
            getmListviewAdapter().setCurrPosition(position);
            getmListviewAdapter().notifyDataSetChanged();
        }

        // During a hold only the highlight moves, and the list keeps the user's scroll position.
        if(isUserScroll){
            L.e(TAG," +++++++++++++++++++  isUserScroll = "+isUserScroll);
        }else{
            if(getmListviewAdapter()!= null) {
                mLrcListView.setSelection(position);
                //让选中行显示在列表中部
                int mListHeight = mLrcListView.getHeight();
                // Places the row's top 40 px above the list's middle; a 600 px list gives 260.
                // Before layout the height is 0, so the offset is -40.
                int marginTop = mListHeight/2 - 40;
                mLrcListView.setSelectionFromTop(position, marginTop);
            }
        }
    }

    /**
     * Clears the drag hold when the delayed message arrives; it runs on the Looper of the thread
     * that built the fragment.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isUserScroll = false;
        }
    };


    public String getmLrcChPath() {
        return mLrcChPath;
    }

    /**
     * Key for the translation list; it must be set before onCreateView.
     */
    public void setmLrcChPath(String mLrcChPath) {
        this.mLrcChPath = mLrcChPath;
    }

    public String getmLrcEnPath() {
        return mLrcEnPath;
    }

    /**
     * Key for the original-language list, which is also the source of the seek times; it must be
     * set before onCreateView.
     */
    public void setmLrcEnPath(String mLrcEnPath) {
        this.mLrcEnPath = mLrcEnPath;
    }

}
