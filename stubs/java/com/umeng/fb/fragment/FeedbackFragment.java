/*
 * Stand-in for the Umeng feedback SDK's FeedbackFragment, written from the app's caller
 * (UmengFeedBackActivity). Not the library's own code. There is no feedback service: the
 * conversation is kept in the "umeng_fb" SharedPreferences on this device. Views are built in code.
 */
package com.umeng.fb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback conversation: the messages sent so far, a text box and a send button.
 */
public class FeedbackFragment extends Fragment {

    private static final String ARG_ID = "conversation_id";
    private static final String PREFS = "umeng_fb";

    private final List<String> mMessages = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    /** conversationId may be null: the default conversation is used. */
    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(context);
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mMessages);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        final EditText input = new EditText(context);
        input.setHint("请输入您的反馈意见");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    addMessage(text);
                    input.setText("");
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        refresh();
        return root;
    }

    /** Reloads the conversation from storage. */
    public void refresh() {
        if (getActivity() == null) {
            return;
        }
        mMessages.clear();
        try {
            JSONArray array = new JSONArray(getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(key(), "[]"));
            for (int i = 0; i < array.length(); i++) {
                mMessages.add(array.getString(i));
            }
        } catch (JSONException e) {
            mMessages.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addMessage(String text) {
        JSONArray array = new JSONArray();
        for (String m : mMessages) {
            array.put(m);
        }
        array.put(text);
        getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key(), array.toString()).apply();
        refresh();
    }

    private String key() {
        String id = getArguments() != null ? getArguments().getString(ARG_ID) : null;
        return "conversation_" + (id == null ? "default" : id);
    }
}
