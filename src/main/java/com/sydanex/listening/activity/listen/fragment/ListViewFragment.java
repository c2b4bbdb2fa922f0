/*
 * Shows one lyric track as a list whose highlighted row follows playback, and seeks playback when
 * a row is tapped. onCreateView takes the line list for mLrcPath from the hosting
 * DoListenActivity's map, so setmLrcPath must be called before the view is created. Taps and
 * outside callers both go through setCurrPostion. It moves the adapter's highlight and centres
 * that row, unless the user has dragged the list within the last four seconds. The scroll listener
 * and mHandler share isUserScroll to keep that four-second hold.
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
 * 歌词列表，单行显示（原语言 或者 翻译语言）
 */
public class ListViewFragment extends BaseFragment{

    private static final String TAG = ListViewFragment.class.getSimpleName();
    private static final String LRC_PATH = "lrc";
    private ListView mLrcListView;
    private ListviewAdapter mListviewAdapter;
    private long mVoiceFirstClickTime;
    private String mLrcPath;//lrc文件路径
    /**
     * Message code that is used both to post and to cancel the delayed message that ends the
     * user-scroll hold.
     */
    private static int CANCLE_USER_SCROOL = 9999;
    /**
     * True while auto-centring is held off because the user dragged the list; mHandler clears it.
     */
    private boolean isUserScroll;

    public ListViewFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_do_listen_list, container, false);
        mLrcListView = (ListView) view.findViewById(R.id.lv_lrc);
        mVoiceFirstClickTime = -1;
        // A null map leaves the list without an adapter or listeners. setCurrPostion then finds a
        // null adapter and does nothing.
        if(((DoListenActivity)getActivity()).getmLrcListMap() != null) {
            // The list is looked up by mLrcPath, so that key must already be set when the view is
            // built.
            mListviewAdapter = new ListviewAdapter(getActivity(), ((DoListenActivity) getActivity()).getmLrcListMap().get(mLrcPath));
            // Highlights the first line until playback reports a position.
            mListviewAdapter.setCurrPosition(0);
            mLrcListView.setAdapter(mListviewAdapter);
            isUserScroll = false;
            mLrcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //用户滑动列表后4秒内不自动滚动到当前行
                    L.e(TAG," +++++++++++++++++++++  SCROLL_STATE_IDLE = "+AbsListView.OnScrollListener.SCROLL_STATE_IDLE );//0
                    L.e(TAG," +++++++++++++++++++++  SCROLL_STATE_TOUCH_SCROLL = "+AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL );//1
                    L.e(TAG," +++++++++++++++++++++  SCROLL_STATE_FLING = "+AbsListView.OnScrollListener.SCROLL_STATE_FLING );//2
                    L.e(TAG," +++++++++++++++++++++  scrollState = "+scrollState );
                    L.e(TAG," -----------------------------------------------------------------------------  " );
                    // 1 is SCROLL_STATE_TOUCH_SCROLL. Only a finger drag starts or restarts the
                    // hold; a fling or a return to idle does not.
                    if(scrollState == 1){//AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        isUserScroll = true;
                        // Removing the pending message before posting a new one restarts the
                        // four-second window on each drag. Otherwise an earlier message could end
                        // the hold too soon.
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

                    // Seeks only when both the list and the tapped entry are non-null.
                    if(((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcPath) != null &&
                            ((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcPath).get(position) != null){
                        Intent intentSend = new Intent("com.sydanex.listening.new.seek.to.time");
                        // The start time is multiplied by 1000 and cut to an int, so 12.345
                        // becomes 12345.
                        int startTime = (int) (((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcPath).get(position).getStartTime() * 1000.0);

                        L.e(TAG," +++++++++++++++++++++++    startTime = "+startTime);
                        // One is added before sending, so a start of 12345 goes out as 12346.
                        intentSend.putExtra("currentProgress", startTime +1);
                        intentSend.putExtra("com.sydanex.listening.new.seek.to.time.start",true);
                        getActivity().sendBroadcast(intentSend);

                        // The tapped row is highlighted at once, but it is centred only when no
                        // drag hold is active.
                        setCurrPostion(position);//移动到选中的position
                    }

                }
            });
        }

        return view;
    }

    public ListviewAdapter getmListviewAdapter() {
        return mListviewAdapter;
    }

    public void setmListviewAdapter(ListviewAdapter mListviewAdapter) {
        this.mListviewAdapter = mListviewAdapter;
    }

    /**
     * Moves the adapter's current row and redraws the visible rows. The list is then scrolled only
     * when no drag hold is active and an adapter exists.
     */
    public void setCurrPostion(int position){
        if(getmListviewAdapter()!= null){
            getmListviewAdapter().setCurrPosition(position);
            getmListviewAdapter().notifyDataSetChanged();
        }

        // During the hold only the highlight changes, and the list stays where the user left it.
        if(isUserScroll){
            L.e(TAG," +++++++++++++++++++  isUserScroll = "+isUserScroll);
        }else{
            if(getmListviewAdapter()!= null) {
                mLrcListView.setSelection(position);
                //让选中行显示在列表中部
                int mListHeight = mLrcListView.getHeight();
                // The offset is half the list height minus 40 px, so on an 800 px list the row's
                // top lands at 360 px. Before the first layout the height is 0, which gives -40.
                int marginTop = mListHeight/2 - 40;
                mLrcListView.setSelectionFromTop(position, marginTop);
            }
        }
    }

    /**
     * Any message clears the hold. The handler is bound to the Looper of the thread that
     * constructs the fragment.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isUserScroll = false;
        }
    };

    public String getmLrcPath() {
        return mLrcPath;
    }

    /**
     * Key into the activity's lyric map; it must be set before onCreateView runs.
     */
    public void setmLrcPath(String mLrcPath) {
        this.mLrcPath = mLrcPath;
    }
}
