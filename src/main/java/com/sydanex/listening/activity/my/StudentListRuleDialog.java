/*
 * Holds a dialog with a scrollable text view that StudentListActivity fills with the credit rules.
 */
package com.sydanex.listening.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.sydanex.listening.R;

/**
 * 积分榜积分规则
 *
 */
public class StudentListRuleDialog extends Dialog {
	
	private TextView mTvRuleContent;
	/**
	 * 自定义dialog的显示view 必须放在super()后面
	 * 
	 * @param context
	 */
	public StudentListRuleDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.activity_my_student_list_rule);
		initView();
	}

	private void initView(){
		mTvRuleContent = (TextView) findViewById(R.id.tv_rule_content);
		//让内容滚动的方法
		mTvRuleContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	public void setRuleInfo(String info){
		// Clears the text first, then sets the new rule text.
		mTvRuleContent.setText("");
		mTvRuleContent.setText(info);
	}
	
}
