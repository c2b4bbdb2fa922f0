/*
 * Shows a drop-down list of question numbers for an exam screen, one "n/total" row per page.
 * Callers set the row count, the current zero-based position and the answered positions, then call
 * show, which refreshes the adapter so the rows match those values. The inner adapter reads the
 * popup's fields directly, so setter changes appear only on the next refresh. Tapping a row closes
 * the popup and passes that row's zero-based position to the registered exam listener.
 */
package com.sydanex.listening.activity.exam.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;

public class QuestionPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final String TAG = "QuestionPopupWindow";

    private Context mContext;
    private ListView mListView;
    private TitleAdapter mTitleAdapter;

    /**题号字符串，包含在内的题目以黑色文字显示*/
    private List<String> mAnswerList;

    /**题的页码个数*/
    private int mSize;
    /**
     * Zero-based index of the row drawn as current. Clicks do not change it, so callers set it
     * before each show.
     */
    private int mCurrPosition;

    private ExamToeflFragment.OnPopWindowExamListener mOnPopWindowExamListener;

    public QuestionPopupWindow(Activity pContext) {
        this.mContext = pContext;

        View mPopContentView = LayoutInflater.from(this.mContext).inflate(R.layout.pop_exam_question, null);
        initView(mPopContentView);

        setContentView(mPopContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The alpha byte of 0x000000 is zero, so the background is fully transparent; with
        // outside-touchable and focusable set, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0x000000));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFadeTitle);

    }

    private void initView(View mPopContentView) {

        mSize = 0;
        mCurrPosition = 0;
        mAnswerList = new ArrayList<>();


        mListView = (ListView) mPopContentView.findViewById(R.id.lv_exam_question);
        mTitleAdapter = new TitleAdapter();
        mListView.setAdapter(mTitleAdapter);
        mListView.setOnItemClickListener(this);
    }

    public int getmSize() {
        return mSize;
    }

    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

    public int getmCurrPosition() {
        return mCurrPosition;
    }

    public void setmCurrPosition(int mCurrPosition) {
        this.mCurrPosition = mCurrPosition;
    }

    public List<String> getmAnswerList() {
        return mAnswerList;
    }

    /**
     * Keeps the caller's list itself, so later edits to it appear on the next refresh. Entries are
     * zero-based positions as strings, and a null list fails in the loop below.
     */
    public void setmAnswerList(List<String> mAnswerList) {
        this.mAnswerList = mAnswerList;
        for (String in : mAnswerList) {
            L.e(TAG, " ++++++++++++++  in = " + in);
        }
    }

    public ExamToeflFragment.OnPopWindowExamListener getmOnPopWindowExamListener() {
        return mOnPopWindowExamListener;
    }

    public void setmOnPopWindowExamListener(ExamToeflFragment.OnPopWindowExamListener mOnPopWindowExamListener) {
        this.mOnPopWindowExamListener = mOnPopWindowExamListener;
    }

    public void show(View parent) {
        L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");
        // Rebuilds the rows from mSize, mCurrPosition and mAnswerList, which may have changed
        // since the last show.
        mTitleAdapter.notifyDataSetChanged();
        // Anchors the popup directly below parent, with no offset.
        showAsDropDown(parent, 0, 0);
        update();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        L.e(TAG, " +++++++++++++++++++++++++++  position = " + position);
        if(mOnPopWindowExamListener != null) {
            // The index passed on is zero-based, matching mCurrPosition and the answered entries,
            // not the one-based label.
            mOnPopWindowExamListener.OnPopWindowExam(position);
        }
    }

    class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per page; when mSize is zero the list is empty.
            return mSize;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Recycled rows keep their TextView in the tag holder, so findViewById runs once per
            // inflated row.
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.pop_exam_question_item, null);
                holder = new ViewHolder();
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_exam_question_item);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Labels are one-based: with mSize 5, position 2 reads "3/5".
            int showNum = position + 1;
            String showNumStr = showNum + "/" + mSize;

            // The last row uses the bottom-line backgrounds and the other rows use the inner-line
            // ones. In each case the current row gets black text and the "_2" background.
            if(position == mSize -1) {
                if(mCurrPosition == position) {
                    holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.mTvTitle.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_bottom);
                } else {
                    // Entries are matched as the zero-based index in text form, so the row
                    // labelled "3/5" is black only if the list holds "2".
                    holder.mTvTitle.setTextColor(mContext.getResources().getColor(mAnswerList.contains(position + "") ? R.color.black : R.color.type_str_gray));
                    holder.mTvTitle.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_bottom);
                }
            } else {
                if(mCurrPosition == position) {
                    holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.mTvTitle.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_inner);
                } else {
                    holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
                    holder.mTvTitle.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
                    // Answered rows that are not current turn black, here and on the last row.
                    if(mAnswerList.contains(position + "")) {
                        holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }
            }

            holder.mTvTitle.setText(showNumStr);

            return convertView;
        }
    }

    class ViewHolder {
        TextView mTvTitle;
    }
}
