/*
 * Shows a full-screen tip dialog over an Activity and closes it when the tip area is tapped twice
 * within two seconds. Each constructor sets the content view before calling initView, because
 * initView looks up the tip layout by id and would get null without it. initView also sizes the
 * window and sets it to close on an outside touch.
 */
package com.sydanex.listening.activity.listen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sydanex.listening.R;

public class CustomListenAlertDialog extends Dialog {

    private static final String TAG = "CustomDatePickerDialog";

    /**
     * Time of the last counted tap in milliseconds. It is -1 from the first constructor and 0 from
     * the second, so in both cases the first tap is far more than 2000 ms later and only records
     * its time.
     */
    private long firstClickTime;

    private RelativeLayout mRlListenAlert;


    private Activity context;

    public Context getActivityContext() {
        return this.context;
    }

    public CustomListenAlertDialog(Activity context) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.activity_listen_alert_tip);
        this.context = context;
        initView();

        firstClickTime = -1;
    }

    public CustomListenAlertDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);

        setContentView(layoutId);
        this.context = context;

        initView();
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Shifts the window vertically by the display height in pixels, and the next lines make it
        // fill the parent, before the edited attributes are handed to the dialog.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        mRlListenAlert = (RelativeLayout) this.findViewById(R.id.rl_listen_alert_tip);
        mRlListenAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: taps at 1000 ms and 2500 ms differ by 1500, so the second tap
                // dismisses; a tap at 3500 ms after one at 1000 ms only becomes the new first tap.
                long mCurrTime = System.currentTimeMillis();

                // dismiss only on a second click within 2 seconds
                if (mCurrTime - firstClickTime <= 2000L) {
                    CustomListenAlertDialog.this.dismiss();
                } else {
                    firstClickTime = mCurrTime;
                }
            }
        });

    }

}
