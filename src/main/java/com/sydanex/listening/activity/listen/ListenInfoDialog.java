/*
 * Dialog without a title bar that shows a heading and a block of rule text, both set through
 * setRuleInfo.
 */
package com.sydanex.listening.activity.listen;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.sydanex.listening.R;

public class ListenInfoDialog extends Dialog {
    private TextView mTvTitle;

    private TextView mTvRuleContent;

    public ListenInfoDialog(Context context) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.activity_listen_info);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_rule_title);
        mTvRuleContent = (TextView) findViewById(R.id.tv_rule_content);
        // Lets text longer than the view scroll inside it.
        mTvRuleContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Note the order: the body text comes first and the heading second.
     */
    public void setRuleInfo(String info, String title) {
        mTvTitle.setText(title);
        mTvRuleContent.setText(info);
    }
}
