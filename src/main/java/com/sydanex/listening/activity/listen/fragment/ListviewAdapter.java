/*
 * Shows the text of each LrcCommon line as a ListView row, colouring the row at the stored index
 * with one colour and every other row with another. The caller moves the highlight with
 * setCurrPosition and has to refresh the list for it to show.
 */
package com.sydanex.listening.activity.listen.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.listen.LrcCommon;

import java.util.List;

/**
 * One transcript line per row; the line being played (setCurrPosition) is drawn highlighted.
 */
public class ListviewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<LrcCommon> mList;
    /**
     * Starts at 0, so the first row is highlighted until setCurrPosition is called.
     */
    private int mCurrPosition;

    public ListviewAdapter(Context context, List<LrcCommon> list) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvText;
        // The TextView is kept in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_do_listen_list_item, null);
            tvText = (TextView) convertView.findViewById(R.id.adapter_list_layout_tv);
            convertView.setTag(tvText);
        } else {
            tvText = (TextView) convertView.getTag();
        }
        // Both branches set a colour because a recycled row keeps the colour of the row it showed
        // before.
        if (position == mCurrPosition) {
            tvText.setTextColor(mContext.getResources().getColor(R.color.progress_green_hard));
        } else {
            tvText.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        tvText.setText(mList.get(position).getLrc());
        return convertView;
    }

    /**
     * Only stores the index. Rows pick it up the next time getView runs.
     */
    public void setCurrPosition(int position) {
        mCurrPosition = position;
    }
}
