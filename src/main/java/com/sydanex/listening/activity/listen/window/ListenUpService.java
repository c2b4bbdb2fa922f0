/*
 * Shows a draggable floating point as a system overlay window and, on request, a full-screen
 * panel, both supplied by ListenUpView. Callers start the service with the SHOW or CLOSE action;
 * onStartCommand routes these to showPoint and closePointView, while adding the point and panel
 * goes through mHandler messages. The window manager, layout params, views and drag position live
 * in static fields, shared by every instance for the life of the process. init in onCreate must
 * run before any view is added, because it builds both layout params. Dragging the point moves it
 * with the finger, and releasing it snaps it to the left or right side.
 */
package com.sydanex.listening.activity.listen.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sydanex.listening.R;

/**
 *         Easy window点
 */
public class ListenUpService extends Service {

    private static WindowManager sWindowManager = null;

    private static View mView = null;

    private static WindowManager.LayoutParams sParams = null;

    private static ListenUpView mEasyView = null;

    private static View mPanel = null;

    private static WindowManager.LayoutParams sPanelParams = null;

    /**
     * Starts at 3 px and is replaced in init by the touch_offset dimension; a per-event move
     * larger than this counts as a drag.
     */
    private static int TOUCH_OFFSET = 3;

    final String TAG = "ListenUpService";

    public static final String ACTION_LISTEN_WINDOW_SHOW = "action.listen.window.show";

    public static final String ACTION_LISTEN_WINDOW_CLOSE = "action.listen.window.close";

    public static final int MSG_SHOW_POINT = 801;

    public static final int MSG_SHOW_PANEL = 802;

    public static final int MSG_CLOSE_VIEW = 803;

    public static final int MSG_CLOSE_PANEL = 804;

    public static final int MSG_UPDATE_VIEW = 805;

    private final float ALPHA = 1.0f;

    public static void actionStartListenWindowService(Context mContext) {
        Intent mIntent = new Intent(mContext, ListenUpService.class);
        mIntent.setAction(ACTION_LISTEN_WINDOW_SHOW);
        mContext.startService(mIntent);
    }

    /**
     * Closing also goes through startService; the service keeps running after it has removed its
     * windows.
     */
    public static void actionStopListenWindowService(Context mContext) {
        Intent mIntent = new Intent(mContext, ListenUpService.class);
        mIntent.setAction(ACTION_LISTEN_WINDOW_CLOSE);
        mContext.startService(mIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "PointServices.onCreate() *** ");
        init();
    }

    void init() {
        TOUCH_OFFSET = (int)getResources().getDimension(R.dimen.touch_offset);
        sWindowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        sParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT needs the overlay permission; not focusable keeps key input with the
        // app below, and not touch modal lets touches outside the point reach windows behind it.
        sParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        sParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        sParams.format = PixelFormat.RGBA_8888;
        sParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        sParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sParams.alpha = ALPHA;
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // x starts at half the screen width, e.g. 540 on a 1080-pixel screen, the same value
        // ACTION_UP uses for the right side; y starts at 0.
        sCurrentX = mScreenWidth / 2;// 左右依附
        sCurrentY = 0;
        sParams.x = (int)sCurrentX;
        sParams.y = (int)sCurrentY;
        sPanelParams = new WindowManager.LayoutParams();
        sPanelParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        sPanelParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // The panel window fills the whole screen.
        sPanelParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        sPanelParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        sPanelParams.alpha = ALPHA;
        sPanelParams.format = PixelFormat.RGBA_8888;
        isAddWindow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "PointServices.onDestroy() *** ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "PointServices.onStartCommand() *** ");
        if (intent != null) {
            String action = intent.getAction();
            Log.i(TAG, "action=" + action);
            if (ACTION_LISTEN_WINDOW_SHOW.equals(action)) {
                showPoint();
            } else if (ACTION_LISTEN_WINDOW_CLOSE.equals(action)) {
                closePointView();
            }
        }
        // Returns the default result; when the system restarts the service with a null intent, the
        // null check skips it.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showPoint() {
        Log.i(TAG, "PointServices.showPoint() *** ");
        // ListenUpView is built once, given mHandler, and reused until closePointView clears
        // mView.
        if (mView == null) {
            mEasyView = new ListenUpView(this, mHandler);
            mView = mEasyView.getPoint();
        }
        if (mView != null) {
            mView.setOnTouchListener(mTouchListener);
            // mInited stops a repeated SHOW from posting a second add, since adding the same view
            // twice makes addView throw.
            if (!mInited) {
                mHandler.sendEmptyMessage(MSG_SHOW_POINT);
            }
            mInited = true;
        }
    }

    void addPanelView() {
        // The panel is added only once; later SHOW_PANEL messages just call changeStatus(false).
        if (mPanel == null) {
            mPanel = mEasyView.getPanel();
            sWindowManager.addView(mPanel, sPanelParams);
        }
        mEasyView.changeStatus(false);
        isAddWindow = true;
    }

    private void addPointView() {
        // isAddWindow is set only after a view is actually in the window manager, and it gates
        // closePointView.
        sWindowManager.addView(mView, sParams);
        isAddWindow = true;
    }

    private boolean isAddWindow;

    private void closePointView() {
        // Removes both windows, destroys the ListenUpView and clears the statics, so the next SHOW
        // builds everything again.
        if (isAddWindow) {
            if (mView != null) {
                sWindowManager.removeView(mView);
            }
            if (mPanel != null) {
                sWindowManager.removeView(mPanel);
            }
            if (mEasyView != null) {
                mEasyView.destroyListenUpView();
            }
            isAddWindow = false;
            mView = null;
            mPanel = null;
            mEasyView = null;
            mInited = false;
        }
    }

    static boolean mInited = false;

    /**
     * sCurrentX/Y hold the window position, sOldX/Y the last raw finger point and sMoveX/Y the
     * last per-event delta.
     */
    static float sCurrentX = 0;

    static float sCurrentY = 0;

    static float sMoveX = 0;

    static float sMoveY = 0;

    static float sOldX = 0;

    static float sOldY = 0;

    /**
     * Reset to false on each ACTION_DOWN and set to true once a single move step exceeds
     * TOUCH_OFFSET.
     */
    public static boolean sHasMoved = false;

    /** 小宝点触摸监听 */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates keep the deltas correct even though the view moves under the
            // finger.
            float newX = event.getRawX();
            float newY = event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onTouch ACTION_DOWN x[" + newX + "], y[" + newY + "]");
                sOldX = newX;
                sOldY = newY;
                sHasMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "onTouch ACTION_UP x[" + newX + "], y[" + newY + "]");
                // 此时将左右依附控制起来
                int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
                // On a 1080-pixel screen a release at x 300 snaps to -540 and one at 700 snaps to
                // 540.
                if (newX <= mScreenWidth / 2) {
                    updateViewWithX(-mScreenWidth / 2);
                } else {
                    updateViewWithX(mScreenWidth / 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onTouch ACTION_MOVE x[" + newX + "], y[" + newY + "]");
                // The delta is measured from the previous event, not from ACTION_DOWN; moving from
                // 100 to 105 gives 5, which exceeds an offset of 3 and marks a drag.
                sMoveX = newX - sOldX;
                sMoveY = newY - sOldY;
                if (Math.abs(sMoveX) > TOUCH_OFFSET || Math.abs(sMoveY) > TOUCH_OFFSET) {
                    sHasMoved = true;
                }
                sOldX = newX;
                sOldY = newY;
                updateView();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                Log.i(TAG, "onTouch ACTION_OUTSIDE x[" + newX + "], y[" + newY + "]");
                break;
            default:
                Log.i(TAG, "onTouch x[" + newX + "], y[" + newY + "]");
                break;
            }
            // Returning false leaves the event to the view's own handling as well.
            return false;
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SHOW_POINT:
                addPointView();
                break;
            case MSG_SHOW_PANEL:
                // An empty play list only shows a toast; the panel is still added.
                if (ListenPlayListManager.getInstance().getAllListenPlayList().size() <= 0) {
                    Toast.makeText(ListenUpService.this, "暂无播放内容，请先下载", Toast.LENGTH_SHORT).show();
                }
                addPanelView();
                break;
            case MSG_UPDATE_VIEW:
                updateView();
                break;
            default:
                break;
            }
        };
    };

    private void updateViewWithX(int newX) {
        if (mView != null) {
            Log.e(TAG, " ++++++++++  x = " + newX);
            sCurrentX = newX;// 左右依附
            sParams.x = (int)sCurrentX;
            sParams.y = (int)sCurrentY;
            Log.i(TAG, "sParams.x=" + sParams.x + ", sParams.y=" + sParams.y);
            sWindowManager.updateViewLayout(mView, sParams);
        }
    }

    private void updateView() {
        if (mView != null) {
            // Adds the latest delta to the stored position; MSG_UPDATE_VIEW applies that same
            // delta again.
            sCurrentX += sMoveX;
            sCurrentY += sMoveY;
            sParams.x = (int)sCurrentX;
            sParams.y = (int)sCurrentY;
            Log.i(TAG, "sParams.x=" + sParams.x + ", sParams.y=" + sParams.y);
            sWindowManager.updateViewLayout(mView, sParams);
        }
    }

}
