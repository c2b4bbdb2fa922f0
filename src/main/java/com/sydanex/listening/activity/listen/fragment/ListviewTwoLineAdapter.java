/*
 * Binds two parallel lists of lyric lines into list rows: the upper TextView takes the entry from
 * the first list and the lower one the entry at the same index from the second. The row whose
 * index equals the value passed to setCurrPosition is drawn in the highlight color, and every
 * other row in dark gray. The display mode picks which lines are visible: both, only the first, or
 * only the second. The mode starts at SHOW_EN and moves one step through a fixed cycle on each
 * setmShowSelect call. Position and mode changes reach visible rows only when getView runs again.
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

public class ListviewTwoLineAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<LrcCommon> mListEn;
    private List<LrcCommon> mListCh;
    /**
     * Holds SHOW_ALL, SHOW_EN or SHOW_CH; any other value falls to the default branch in getView
     * and shows both lines.
     */
    private  int mShowSelect;
    public static  final  int SHOW_ALL=10;
    public static  final  int SHOW_EN=20;
    public static  final  int SHOW_CH=30;
    /**
     * Defaults to 0, so row 0 is highlighted until setCurrPosition is called.
     */
    private int  mCurrPosition;

    public ListviewTwoLineAdapter(Context context, List<LrcCommon> listEn, List<LrcCommon> listCh) {
        super();
        this.mContext = context;
        this.mListEn = listEn;
        this.mListCh = listCh;
        this.mInflater = LayoutInflater.from(context);
        this.mShowSelect=SHOW_EN;
    }


    @Override
    public int getCount() {
        // Row count follows the first list only: extra entries in the second list are never shown,
        // and missing ones leave the lower line blank.
        return mListEn == null ? 0 : mListEn.size();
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
        ViewHoler viewHolder;
        // A new row is inflated only when no recycled view is offered; its two TextViews are
        // cached in the tag so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHoler();
            convertView = mInflater.inflate(R.layout.activity_do_listen_list_two_line_item, null);
            viewHolder.tvText= (TextView) convertView.findViewById(R.id.adapter_list_layout_tv);
            viewHolder.tvTextCh= (TextView) convertView.findViewById(R.id.adapter_list_layout_tv_ch);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHoler) convertView.getTag();
        }

        /**
         * 字体颜色动态变化
         */
         if (position==mCurrPosition) {
               viewHolder.tvText.setTextColor(mContext.getResources().getColor(R.color.progress_green_hard));
               viewHolder.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.progress_green_hard));
         }else{
               // Both branches set a color because a recycled row may still carry the highlight
               // from the position it showed before.
               viewHolder.tvText.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
               viewHolder.tvTextCh.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
         }

        /**
         * 为TextView设置内容
         */
        if (position<mListEn.size()){
            viewHolder.tvText.setText(mListEn.get(position).getLrc());
        }else{
            viewHolder.tvText.setText("");
        }
        // Each list is bounds-checked separately, so a shorter second list yields an empty lower
        // line instead of an IndexOutOfBoundsException; the explicit "" also clears text left from
        // a recycled row.
        if (position<mListCh.size()){
            viewHolder.tvTextCh.setText(mListCh.get(position).getLrc());
        }else{
            viewHolder.tvTextCh.setText("");
        }
        /**
         * 字体显示
         */
           switch (mShowSelect){
                // Visibility is reapplied on every bind; GONE rather than INVISIBLE lets the row
                // shrink to the one visible line.
                case SHOW_ALL:
                    viewHolder.tvText.setVisibility(View.VISIBLE);
                    viewHolder.tvTextCh.setVisibility(View.VISIBLE);
                    break;
               case SHOW_EN:
                   viewHolder.tvText.setVisibility(View.VISIBLE);
                   viewHolder.tvTextCh.setVisibility(View.GONE);
                   break;
               case SHOW_CH:
                   viewHolder.tvText.setVisibility(View.GONE);
                   viewHolder.tvTextCh.setVisibility(View.VISIBLE);
                   break;
               default:
                viewHolder.tvText.setVisibility(View.VISIBLE);
                viewHolder.tvTextCh.setVisibility(View.VISIBLE);
                break;
           }



        return convertView;
    }


    /**
     * Holds the two TextViews found once per inflated row and stored as that row's tag.
     */
    static class ViewHoler {
        TextView tvText;
        TextView tvTextCh;
    }



    public int getmShowSelect() {
        return mShowSelect;
    }

    /**
     * 循环切换文本显示情况（参数未使用）
     * @param pShowSelect 未使用
     */
    public void setmShowSelect(int pShowSelect) {
        // The cycle runs SHOW_EN -> SHOW_CH -> SHOW_ALL -> SHOW_EN, so starting from the initial
        // SHOW_EN, three calls bring it back; an unknown value is left as it is.
        switch (mShowSelect){
            case SHOW_ALL:
                    mShowSelect=SHOW_EN;
                break;
            case SHOW_EN:
                    mShowSelect=SHOW_CH;
                break;
            case SHOW_CH:
                    mShowSelect=SHOW_ALL;
                break;
              default:
                 break;
        }
    }

    /**
     * Only stores the index; the highlight moves once rows are rebound.
     */
    public void setCurrPosition(int position) {
        mCurrPosition=position;
    }
}
