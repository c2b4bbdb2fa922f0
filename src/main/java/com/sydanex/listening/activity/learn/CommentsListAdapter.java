/*
 * Backs a two-level comment list: each top-level comment is a group row, and the replies in that
 * comment's own reply list are its child rows. Both row kinds use the same ViewHolder class to
 * show name, date, avatar, text, an optional voice clip and a delete button. Tapping an avatar
 * opens that user's home page, and the delete button is shown only on entries whose author id
 * matches the current user id from preferences. Deleting asks for confirmation, sends a request
 * through a shared HTTP helper while a shared progress dialog is shown, then on success removes
 * the entry from the in-memory list and refreshes the rows.
 */
package com.sydanex.listening.activity.learn;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.my.HomePageNewActivity;
import com.sydanex.listening.gson.common.LearnDetailPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;
import com.drasato.ielts.view.RoundImageView;

import java.util.List;

/**
 * 用于评论列表及回复列表的展示
 */

public class CommentsListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "CommentsListAdapter";
    /**
     * Used to inflate rows, read colors, build dialogs and toasts, and start the user home page
     * activity.
     */
    private Activity context;

    /**
     * Top-level comments; each entry's getReplyList() is what getChildView and getChildrenCount
     * actually read for child rows.
     */
    private List<LearnDetailPack.Result.ReplyList> group;
    /**
     * Nested reply lists indexed by group then child; only getChild reads them, and
     * getChildrenCount falls back to their size when group is null.
     */
    private List<List<LearnDetailPack.Result.ReplyList>> child;

    /**
     * Avatar display options with a default error drawable; only the three-argument constructor
     * builds them.
     */
    private DisplayImageOptions options;

    /**
     * Shared by the delete handlers; they create it on demand when the single-argument constructor
     * left it unset.
     */
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog mCustomMiniProgressDialog;
    /**
     * Leaves the lists, image options, HTTP helper and progress dialog unset, so data must be
     * supplied through setGroup and setChild before rows are shown.
     */
    public CommentsListAdapter(Activity context) {
        this.context = context;
    }

    /**
     * The lists are kept by reference, so later removals made by the delete handlers change the
     * caller's lists too.
     */
    public CommentsListAdapter(Activity context,
                               List<LearnDetailPack.Result.ReplyList> group,
                               List<List<LearnDetailPack.Result.ReplyList>> child) {
        this.context = context;
        this.group = group;
        this.child = child;
        mCustomHttpUtils = new CustomHttpUtils();
        mCustomMiniProgressDialog = new CustomMiniProgressDialog(context);
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default,true,false);
    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero rows instead of failing.
        return this.group == null ? 0 : this.group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With group present, the count is the size of that comment's reply list (zero if null);
        // only when group is null does it return the number of entries in child, not the size of
        // one inner list.
        return (this.group != null ? (this.group
                .get(groupPosition).getReplyList() == null ? 0 : (this.group
                .get(groupPosition).getReplyList().size()))
                : (this.child == null ? 0 : this.child.size()));
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only unique inside one group, which is acceptable because hasStableIds returns
        // false and the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    public List<LearnDetailPack.Result.ReplyList> getGroup() {
        return group;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged; callers must refresh the list
     * themselves.
     */
    public void setGroup(List<LearnDetailPack.Result.ReplyList> group) {
        this.group = group;
    }

    public List<List<LearnDetailPack.Result.ReplyList>> getChild() {
        return child;
    }

    /**
     * Like setGroup, this does not refresh the displayed rows.
     */
    public void setChild(List<List<LearnDetailPack.Result.ReplyList>> child) {
        this.child = child;
    }

    /**
     * Binds one top-level comment; every field is set on each call because a recycled view still
     * carries the previous comment's text, visibility and listeners.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_learn_detail_comments_item, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.mLLTimeHolder = (LinearLayout) convertView.findViewById(R.id.ll_voice_holder);
            holder.mPbTime = (ProgressBar) convertView.findViewById(R.id.pb_voice);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            // Storing the holder on the row lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (group.get(groupPosition).getREPLY_USER_NICKNAME() != null) {
            // 姓名
            holder.mTvName.setText(group.get(groupPosition).getREPLY_USER_NICKNAME());
        } else {
            // Placeholder name shown when the comment has no nickname.
            holder.mTvName.setText("匿名用户");
        }
        // 评论时间
        holder.mTvDate.setText(TimeUtils.getCommentsTime(group.get(groupPosition).getREPLY_DATE()));

        String url = group.get(groupPosition).getHEAD_IMG_PATH();
        // The URL is stored as the avatar's tag for the comparison that guards the load below.
        holder.mIvHead.setTag(url);
        if(holder.mIvHead.getTag() != null && holder.mIvHead.getTag().equals(url)){
            // Clearing the drawable first keeps a recycled row from showing the previous user's
            // avatar while the new image loads.
            holder.mIvHead.setImageDrawable(null);
            UilCacheManager.getInstance().getUilImageLoader().displayImage(url,holder.mIvHead,options);
        }

        // 设置 响应头像的 点击事件
        holder.mIvHead.setOnClickListener(new OnHeadClickListener( group.get(groupPosition).getREPLY_USER_ID()+"", group.get(groupPosition).getREPLY_USER_NICKNAME()));
        // Rows without text hide the content view with GONE so it takes no space.
        if (group.get(groupPosition).getREPLY_CONTENT() != null) {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(group.get(groupPosition).getREPLY_CONTENT());
        } else {
            holder.mTvContent.setVisibility(View.GONE);
        }

        // An IS_HAVE_VIDEO value of 0 means no clip; any other value shows the clip only if audio
        // data and its duration are present.
        if(group.get(groupPosition).getIS_HAVE_VIDEO() == 0){
            holder.mLLTimeHolder.setVisibility(View.GONE);
        }else{
            if(group.get(groupPosition).getAudio() != null && group.get(groupPosition).getAudio().getAUDIO_TIMES() != null) {
                String voiceTime = group.get(groupPosition).getAudio().getAUDIO_TIMES();
                // Progress is reset because a recycled row may still show playback progress from
                // another clip.
                holder.mPbTime.setProgress(0);
                // The duration gets a trailing double quote, so "12" is shown as 12".
                holder.mTvTime.setText(voiceTime+"\"");
                holder.mLLTimeHolder.setVisibility(View.VISIBLE);
                // The click handler receives this comment's media path, so tapping the bar plays
                // this clip.
                holder.mLLTimeHolder.setOnClickListener(new MusicPlayOnClickListener(context,group.get(groupPosition).getAudio().getMEDIA_PATH()));
            }else{
                holder.mLLTimeHolder.setVisibility(View.GONE);
            }
        }

        // The numeric author id is turned into a string to compare with the stored current uid;
        // only the author sees the delete button.
        if(TextUtils.equals(group.get(groupPosition).getREPLY_USER_ID()+"", IELTSPreferences.getInstance().getmCurrUid() )){
            holder.mTvDelete.setVisibility(View.VISIBLE);
            holder.mTvDelete.setOnClickListener(new OnGroupClickListener(groupPosition));
        }else{
            // INVISIBLE rather than GONE keeps the row layout the same width whether or not the
            // button is shown.
            holder.mTvDelete.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    /**
     * Binds one reply, reading it from the group entry's reply list rather than from the child
     * list.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_learn_detail_comments_child_item, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.mLLTimeHolder = (LinearLayout) convertView.findViewById(R.id.ll_voice_holder);
            holder.mPbTime = (ProgressBar) convertView.findViewById(R.id.pb_voice);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 昵称长度超过 10 时，只显示前 9 个字符并追加 ".."
        StringBuffer subTitleBuffer = new StringBuffer();
        if (group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_NICKNAME() != null) {
            String name1 = group.get(groupPosition).getReplyList().get(childPosition)
                    .getREPLY_USER_NICKNAME();
            // Names longer than 10 characters keep 9 characters plus "..", so a 12-character name
            // becomes its first 9 characters followed by "..", while a name of exactly 10
            // characters is shown in full.
            if (name1.length() > 10) {
                name1 = name1.substring(0, 9);
                subTitleBuffer.append(name1 + "..");
            } else {
                subTitleBuffer.append(name1);
            }
        } else {
            subTitleBuffer.append("匿名用户");
        }
        // The separator's start offset is taken before it is appended, so it marks exactly where
        // the colored text begins.
        int start = subTitleBuffer.toString().length();
        // The separator is four characters long (tab, two characters, tab), which is why the color
        // span below covers start to start + 4.
        subTitleBuffer.append("\t回复\t");
        if (group.get(groupPosition).getReplyList().get(childPosition)
                .getREPLYTO_USER_NICKNAME() != null) {
            String name2 = group.get(groupPosition).getReplyList().get(childPosition)
                    .getREPLYTO_USER_NICKNAME();
            if (name2.length() > 10) {
                name2 = name2.substring(0, 9);
                subTitleBuffer.append(name2 + "..");
            } else {
                subTitleBuffer.append(name2);
            }
        } else {
            subTitleBuffer.append("匿名用户");
        }
        String title = subTitleBuffer.toString();
        SpannableString wordtoSpan = new SpannableString(title);

        // Only the separator is colored; for a replier named "Tom", start is 3 and the span covers
        // offsets 3 to 7, leaving both names in the default color.
        wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.green_new_hard)), start, start + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTvName.setText(wordtoSpan);

        // 评论时间
        holder.mTvDate.setText(TimeUtils.getCommentsTime(group.get(groupPosition).getReplyList().get(childPosition).getREPLY_DATE()));

        String url = group.get(groupPosition).getReplyList().get(childPosition).getHEAD_IMG_PATH();
        holder.mIvHead.setTag(url);
        if(holder.mIvHead.getTag() != null && holder.mIvHead.getTag().equals(url)){
            // Same avatar handling as group rows: clear first, then load asynchronously with the
            // shared options.
            holder.mIvHead.setImageDrawable(null);
            UilCacheManager.getInstance().getUilImageLoader().displayImage(url,holder.mIvHead,options);
        }

        // 设置 响应头像的 点击事件
        holder.mIvHead.setOnClickListener(new OnHeadClickListener(  group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_ID()+"", group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_NICKNAME()));

        // Replies without text hide the content view so the row shrinks.
        if (group.get(groupPosition).getReplyList().get(childPosition).getREPLY_CONTENT() != null) {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(group.get(groupPosition).getReplyList().get(childPosition)
                    .getREPLY_CONTENT());
        } else {
            holder.mTvContent.setVisibility(View.GONE);
        }

        // Same voice-clip rule as group rows: flag 0 hides the bar, otherwise audio data and its
        // duration must both be present.
        if(group.get(groupPosition).getReplyList().get(childPosition).getIS_HAVE_VIDEO() == 0){
            holder.mLLTimeHolder.setVisibility(View.GONE);
        }else{
            if(group.get(groupPosition).getReplyList().get(childPosition).getAudio() != null && group.get(groupPosition).getReplyList().get(childPosition).getAudio().getAUDIO_TIMES() != null) {
                String voiceTime = group.get(groupPosition).getReplyList().get(childPosition).getAudio().getAUDIO_TIMES();
                holder.mPbTime.setProgress(0);
                holder.mTvTime.setText(voiceTime+"\"");
                holder.mLLTimeHolder.setVisibility(View.VISIBLE);
                holder.mLLTimeHolder.setOnClickListener(new MusicPlayOnClickListener(context,group.get(groupPosition).getReplyList().get(childPosition).getAudio().getMEDIA_PATH()));
            }else{
                holder.mLLTimeHolder.setVisibility(View.GONE);
            }
        }

        // The delete button for a reply is offered only to the reply's own author.
        if(TextUtils.equals(group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_ID()+"", IELTSPreferences.getInstance().getmCurrUid() )){
            holder.mTvDelete.setVisibility(View.VISIBLE);
            holder.mTvDelete.setOnClickListener(new OnChildClickListener(groupPosition,childPosition));
        }else{
            holder.mTvDelete.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Returning true lets child rows receive click and selection events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the sub-views of either row layout; both layouts must define all eight ids, because
     * both bind methods look up every one of them.
     */
    class ViewHolder {
        RoundImageView mIvHead;
        TextView mTvName;
        TextView mTvDate;
        TextView mTvContent;
        TextView mTvDelete;

        LinearLayout mLLTimeHolder;
        ProgressBar mPbTime;
        TextView mTvTime;
    }

    /**
     * Captures the user id and nickname at bind time, so the click opens the profile of the row's
     * author even after the row is recycled.
     */
    public class OnHeadClickListener implements View.OnClickListener {

        private String uid ;
        private String name;
        public OnHeadClickListener( String pUid,String pName) {
            uid = pUid;
            name = pName;
        }

        @Override
        public void onClick(View v) {
            // Delegates navigation to the home page activity's static starter, passing the
            // nickname, which may be null.
            HomePageNewActivity.actionStartHomePageNewActivity(context,uid,name);
        }
    }

    /**
     * Delete handler for a top-level comment; the position is captured when the row is bound, and
     * notifyDataSetChanged re-binds visible rows with fresh positions after each removal.
     */
    private class OnGroupClickListener implements View.OnClickListener{
        private int groupPosition;

        public OnGroupClickListener(int pGroupPosition) {
            groupPosition = pGroupPosition;

        }

        @Override
        public void onClick(View v) {
            // A new dialog is built on every tap, so both of its buttons close only this dialog.
            final CustomAlertDialog mAlertDialog = new CustomAlertDialog(context);
            mAlertDialog.setMessage("确定删除此条回复 ?");
            mAlertDialog.setPdNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            // Nothing is sent until the user confirms; cancelling only dismisses the dialog.
            mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    L.e(TAG," ++++++++++++++++++++++++++++++++++++  groupPosition = " + groupPosition);

                    // The server id is read at confirm time from the current group list at the
                    // captured position.
                    int postId = group.get(groupPosition).getID();

                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++  postId = " + postId);
                    RequestParams params = new RequestParams();
                    // Top-level deletion posts form parameters with delete type 1 and reply type
                    // 2, unlike reply deletion, which builds a GET URL.
                    params.addBodyParameter("delType", "1");
                    params.addBodyParameter("replyType", "2");
                    params.addBodyParameter("postId", "" + postId);
                    String url = NetCommon.getDeleteLearnComments();
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++  url = " + url);
                    // Created on demand because the single-argument constructor does not create
                    // the progress dialog or the HTTP helper.
                    if(mCustomMiniProgressDialog == null){
                        mCustomMiniProgressDialog = new CustomMiniProgressDialog(context);
                    }
                    mCustomMiniProgressDialog.show();
                    if(mCustomHttpUtils == null){
                        mCustomHttpUtils = new CustomHttpUtils();
                    }

                    // The callbacks close the progress dialog themselves; onEnd does nothing.
                    mCustomHttpUtils.postRequest(url,params,new CustomHttpUtils.JsonCallBack() {
                        @Override
                        public void onSuccess(MsMessage msMessage) {
                            L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++++++++++  group  delete msMessage.getHttpData() = " + msMessage.getHttpData());
                            L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++++++++++  group  delete success --- ");
                            // Removes the comment locally only after the server succeeds, which
                            // also drops all its replies, and then refreshes the list.
                            group.remove(groupPosition);
                            notifyDataSetChanged();
                            if(mCustomMiniProgressDialog.isShowing()){
                                mCustomMiniProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(MsMessage msMessage) {
                            L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++++++++++  group  delete msMessage.getInfo() = " + msMessage.getInfo());
                            L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++++++++++  group  delete fail --- ");
                            if(mCustomMiniProgressDialog.isShowing()){
                                mCustomMiniProgressDialog.dismiss();
                            }
                            // On failure nothing is removed, and the server's message is shown to
                            // the user.
                            Toast.makeText(context,msMessage.getInfo(),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onEnd() {
                        }
                    });
                }
            });
            mAlertDialog.show();
        }
    }

    /**
     * Delete handler for a reply; it captures both the group and the child position, because the
     * reply lives in that group's reply list.
     */
    private class OnChildClickListener implements View.OnClickListener{

        private int groupPosition;
        private int childPosition;
        public OnChildClickListener(int pGroupPosition,int pChildPosition) {
            groupPosition = pGroupPosition;
            childPosition = pChildPosition;
        }

        @Override
        public void onClick(View v) {
            final CustomAlertDialog mAlertDialog = new CustomAlertDialog(context);
            mAlertDialog.setMessage("确定删除此条回复 ?");
            mAlertDialog.setPdNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    L.e(TAG," ++++++++++++++++++++++++++++++++++++  groupPosition = " + groupPosition);

                    // The reply's server id comes from the group entry's reply list, the same
                    // source getChildView binds from.
                    int postId = group.get(groupPosition).getReplyList().get(childPosition).getID();

                    // Reply deletion passes the type values and post id to the URL builder and
                    // sends them as a GET request, not as a form body.
                    String url = NetCommon.getDeleteLearnComments("2", "2" , "" + postId);
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++  url = " + url);
                    if(mCustomMiniProgressDialog == null){
                        mCustomMiniProgressDialog = new CustomMiniProgressDialog(context);
                    }
                    mCustomMiniProgressDialog.show();
                    if(mCustomHttpUtils == null){
                        mCustomHttpUtils = new CustomHttpUtils();
                    }

                    mCustomHttpUtils.getRequest(url,new CustomHttpUtils.JsonCallBack() {
                        @Override
                        public void onSuccess(MsMessage msMessage) {
                            // Removes only this reply from its parent comment's list; the parent
                            // row stays.
                            group.get(groupPosition).getReplyList().remove(childPosition);
                            notifyDataSetChanged();
                            if(mCustomMiniProgressDialog.isShowing()){
                                mCustomMiniProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(MsMessage msMessage) {

                            if(mCustomMiniProgressDialog.isShowing()){
                                mCustomMiniProgressDialog.dismiss();
                            }
                            // The failure message comes from the server response; the local reply
                            // list is left unchanged.
                            Toast.makeText(context,msMessage.getInfo(),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onEnd() {
                        }
                    });
                }
            });
            mAlertDialog.show();
        }
    }
}
