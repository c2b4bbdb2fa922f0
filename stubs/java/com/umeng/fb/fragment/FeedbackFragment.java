/*
 * Stand-in for the Umeng feedback SDK's FeedbackFragment, written from the app's caller
 * (UmengFeedBackActivity, a screen nothing opens). Not the library's own code. There is no
 * feedback service, so the conversation is empty: the fragment has no view.
 */
package com.umeng.fb.fragment;

import android.support.v4.app.Fragment;

/**
 * One feedback conversation.
 */
public class FeedbackFragment extends Fragment {

    /** conversationId may be null: the default conversation. */
    public static FeedbackFragment newInstance(String conversationId) {
        return new FeedbackFragment();
    }

    /** Nothing arrives from a service, so there is nothing to reload. */
    public void refresh() {
    }
}
