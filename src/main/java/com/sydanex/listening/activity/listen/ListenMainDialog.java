/*
 * Full-window mask dialog whose RelativeLayout closes it on any tap; the second constructor swaps
 * in another layout that must contain the same view.
 */
package com.sydanex.listening.activity.listen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

public class ListenMainDialog extends Dialog {
    private RelativeLayout mRlListen;
    private static final String TAG = "ListenMainDialog";
    private Activity context;

    public ListenMainDialog(Activity context) {
        // Uses the default mask layout; this is the only constructor that stores the activity.
        super(context, R.style.transparentFrameWindowNoPaddingStyleMask);
        setContentView(R.layout.dialog_listen_main_mask);
        this.context = context;
        initView();
    }

    /**
     * Takes any layout, which must still contain a RelativeLayout with id rl_listen_mask, or
     * initView fails on the null view.
     */
    public ListenMainDialog(Activity context, int layoutId){
        super(context, R.style.transparentFrameWindowNoPaddingStyleMask);
        setContentView(layoutId);
        initView();
    }
    private void initView(){
        mRlListen = (RelativeLayout) findViewById(R.id.rl_listen_mask);
        // A tap anywhere on the mask only logs and dismisses the dialog.
        mRlListen.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                L.e(TAG, " +++++++++++++++ mRlListen --  onClick ---  ");
            	dismiss();
            }
        });
    }

}
