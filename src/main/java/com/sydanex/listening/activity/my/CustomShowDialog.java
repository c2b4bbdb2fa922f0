/*
 * A title-less dialog, styled by Dialog_Notitle, that shows a message set through setMessage and
 * closes when its stop text is tapped. Its layout is set in the constructor, so setMessage works
 * at any time after construction.
 */
package com.sydanex.listening.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydanex.listening.R;

public class CustomShowDialog extends Dialog implements View.OnClickListener {

private TextView mTvMessage ;
private TextView mTvStop ;
	public CustomShowDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.activity_custom_show_dialog) ;
		
		mTvMessage = (TextView) findViewById(R.id.tv_custom_dialog_show) ;
		mTvStop = (TextView) findViewById(R.id.tv_more_time_stop) ;
		mTvStop.setOnClickListener(this) ;
	}
	
	public void setMessage(String msg) {
		mTvMessage.setText(msg) ;
	}
	
	@Override
	public void onClick(View v) {
		dismiss() ;
	}

}
