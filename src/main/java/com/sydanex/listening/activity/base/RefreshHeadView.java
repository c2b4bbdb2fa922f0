/*
 * A custom pull-to-refresh header that the frame drives through PtrUIHandler callbacks. A title
 * line shows the pull or release prompt while the user drags, and an animated image replaces it
 * while a refresh runs. initView inflates the header layout into this view and installs the
 * refresh_header drawable; the callbacks cast that drawable to AnimationDrawable, so it must be an
 * animation list. onUIPositionChange changes the prompt only on the step where the drag crosses
 * the frame's refresh offset.
 */
package com.sydanex.listening.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.listening.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * @类名 RefreshHeadView
 */

public class RefreshHeadView extends FrameLayout implements PtrUIHandler {

    private ImageView mIvCustomView;
    private TextView mTvCustomTitle;


    public RefreshHeadView(Context context) {
        super(context);
        initView();
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as parent, so its children attach directly to the
        // header.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.custom_default_header, this);
        mIvCustomView = (ImageView) header.findViewById(R.id.custom_refresh_head_view);
        mTvCustomTitle = (TextView) header.findViewById(R.id.custom_refresh_head_title);
        mIvCustomView = (ImageView) header.findViewById(R.id.custom_refresh_head_view);
        mIvCustomView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_header));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mTvCustomTitle.setVisibility(View.VISIBLE);
        // After a reset only the title is visible; the image stays gone until a refresh begins.
        mIvCustomView.setVisibility(View.GONE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mIvCustomView.setVisibility(View.INVISIBLE);
        // Stops any animation still running from an earlier refresh before a new drag starts.
        if (((AnimationDrawable) mIvCustomView.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvCustomView.getDrawable()).stop();
        }
        mTvCustomTitle.setVisibility(View.VISIBLE);
        // The prompt text depends on whether the frame refreshes as soon as the pull passes the
        // offset or only on release.
        if (frame.isPullToRefresh()) {
            mTvCustomTitle.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            mTvCustomTitle.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mIvCustomView.setVisibility(View.VISIBLE);
        mTvCustomTitle.setVisibility(View.INVISIBLE);
        // Starting only when not already running avoids restarting the animation from its first
        // frame.
        if (!((AnimationDrawable) mIvCustomView.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvCustomView.getDrawable()).start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (((AnimationDrawable) mIvCustomView.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvCustomView.getDrawable()).stop();
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // The release prompt is shown only in release-to-refresh mode; in pull-to-refresh mode the
        // title is left as it is.
        if (!frame.isPullToRefresh()) {
            mTvCustomTitle.setVisibility(View.VISIBLE);
            mTvCustomTitle.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTvCustomTitle.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            mTvCustomTitle.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            mTvCustomTitle.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Reacts only to the step that crosses the refresh offset. With an offset of 100, last 105
        // and current 95 is a drag back above the line, which restores the pull prompt; last 95
        // and current 105 crosses below it and shows the release prompt.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Only while the finger is down and the frame is still in the prepare state; positions
            // in other states leave the prompt unchanged.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }
}
