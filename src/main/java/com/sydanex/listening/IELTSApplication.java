/*
 * Sets up the app process at startup. onCreate initializes a chain of shared singletons, starts
 * Baidu location updates and registers with Umeng push, then posts the device token it receives to
 * the server. Location results come back through update, which stores the city in the static
 * mAddress and stops the location client. Static fields hold state the rest of the app reads:
 * payment flags and a list of activities that closeAllActivity finishes, which logout calls before
 * clearing the stored login.
 */
package com.sydanex.listening;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.custom.umeng.UmengManager;
import com.sydanex.listening.activity.listen.download.ListenFileDownloadManager;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.net.ConnectionManager;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.MD5Tool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the city from MyLocationListener through the UpdateCity callback, and owns the location
 * client and push agent that onCreate creates.
 */
public class IELTSApplication extends Application implements MyLocationListener.UpdateCity{

    private final static String TAG = "IELTSApplication";

    public static String NO_PAY = "noPay";
    /**
     * Starts at the NO_PAY value, so code that compares order_id with NO_PAY can tell that no
     * order has been set.
     */
    public static String order_id = NO_PAY;
    public static boolean isPayOk = false;
    public static boolean isWechatCallback=false;
    private static IELTSApplication mIELTSApplication;
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes, the memory image cache size passed to UilCacheManager.
     */
    private static int MEMORY_IMAGECACHE_SIZE = 1024 * 1024 * 2;
    /**
     * 1024 * 1024 * 50 = 52,428,800 bytes, the disk image cache size passed to UilCacheManager.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 50;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;

    /**
     * Holds this placeholder text until update replaces it with the located city.
     */
    public static String mAddress = "地址";
    private Context mContext;
    /**
     * Filled by addRunningActivity; closeAllActivity finishes each entry but leaves the entries in
     * the list.
     */
    public static List<Activity> mActivityList = new ArrayList<>();
    private LocationClient mLocationClient;
    private MyLocationListener myListener;
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize runs on the object that getInstance returns, and is given the application
        // context, which lives as long as the process.
        getInstance().initialize(getApplicationContext());
        //定位
        initLocation();

        // addUmengPush calls register on mPushAgent, so the agent must be set before that call.
        if (mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(this);
        }
        addUmengPush();
    }

    /**
     * *
     * //获取友盟推送的ID
     */
    private void addUmengPush() {
        // The register call reports back asynchronously; only onSuccess carries the device token.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {

                L.e(TAG, " +++++++++++++++++++++++++  deviceToken = " + deviceToken);

                final String device_token = deviceToken;

                L.e(TAG, " +++++++++++++++++++++++++++++++  device_token = " + device_token);
                //这里执行网络请求，把友盟获取的id发给服务器注册
                final String mUmengFbUrl = NetCommon.getUmengFbAddToken(IELTSPreferences.getInstance().getmCurrUid(), device_token);
                L.e(TAG, " +++++++++++++++++++++++++++++++  mUmengFbUrl = " + mUmengFbUrl);
                // The token travels in the URL built above, so the request body is null; both
                // outcomes are only logged.
                CustomHttpUtils mCustomHttpUtils = new CustomHttpUtils();
                mCustomHttpUtils.postRequest(mUmengFbUrl, null, new CustomHttpUtils.JsonCallBack() {
                    @Override
                    public void onSuccess(MsMessage msMessage) {
                        L.e(TAG, " onSuccess ++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

                    }

                    @Override
                    public void onFail(MsMessage msMessage) {

                        L.e(TAG, " onFail ++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                    }

                    @Override
                    public void onEnd() {

                    }
                });
            }

            // Nothing happens on failure, so the server gets no token for this run.
            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });


    }


    /**
     * Creates the instance with new on the first call and returns that same object after that.
     */
    public static IELTSApplication getInstance() {
        if (null == mIELTSApplication) {
            mIELTSApplication = new IELTSApplication();
        }
        return mIELTSApplication;
    }

    /**
     * Preferences are set up first, so the setTimeStopListen call at the end finds them ready.
     */
    public void initialize(Context pContext) {
        mContext = pContext;
        IELTSPreferences.getInstance().initialize(pContext);
        CacheManager.getInstance().initialize(pContext);
        ConnectionManager.getInstance().initialize(pContext);
        UilCacheManager.getInstance().initialize(pContext, MEMORY_IMAGECACHE_SIZE, DISK_IMAGECACHE_SIZE);
        CustomDatabaseManager.getInstance().initialize(pContext);
        ListenFileDownloadManager.getInstance().initialize(pContext);
        // Called only for its side effect of creating the playlist manager now, at startup.
        ListenPlayListManager.getInstance();
        UMShareAPI.get(pContext);
        UmengManager.getInstance().initialize();
        IELTSPreferences.getInstance().setTimeStopListen(false);
    }

    /*************
     * 退出应用所有接口关闭所有的activity
     *************/
    public void addRunningActivity(Activity activity) {
        // There is no duplicate check, so an activity added twice is finished twice.
        IELTSApplication.mActivityList.add(activity);
    }

    /**
     * Null entries are skipped, and any exception while finishing is printed and stops the loop.
     */
    public void closeAllActivity() {
        try {
            Iterator<Activity> it = mActivityList.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (null != activity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        // Logout resets the listen tab category to "1", finishes the tracked activities, marks the
        // user as logged out, then clears the token and uid by setting both to null.
        IELTSPreferences.getInstance().setListenTabCategory("1");
        //销毁所有的activity;
        IELTSApplication.getInstance().closeAllActivity();
        //记录已经登出
        IELTSPreferences.getInstance().setLogin(false);
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(null, null);
    }

    public static String getDeviceID(Context context) {
        // From Android 6 the MAC reads as the same fixed 02:00:00:00:00:00 on every device, and
        // it is null without Wi-Fi, so the device's ANDROID_ID stands in for it then.
        String macAddress = getMacAddress(context);
        // Example: with Wi-Fi off, getMacAddress returns null, so the ANDROID_ID string is hashed
        // instead.
        if (macAddress == null || "02:00:00:00:00:00".equals(macAddress)) {
            macAddress = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The id is an MD5 hash of whichever string was chosen, not the raw MAC or ANDROID_ID.
        return MD5Tool.Md5(macAddress);
    }

    /**
     * Returns null when there is no Wi-Fi service, no connection info or an empty MAC, or when any
     * exception is thrown.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wifiMgr = null;
        WifiInfo wifiInfo = null;
        try {
            wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if ((null != wifiInfo) && (!TextUtils.isEmpty(wifiInfo.getMacAddress()))) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * *
     * 定位相关
     */

    private void initLocation() {

        // Passing this registers update as the callback that receives the city.
        myListener = new MyLocationListener(this);
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // A 1000 ms span makes the client report once a second until update stops it.
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
        // 发起定位请求，主要考虑到初次进入页面的场景，可能会出现加载很久的情况
        mLocationClient.requestLocation();
    }

    /**
     * 更新城市信息
     *
     * @param city
     */
    @Override
    public void update(String city) {
        // Stopping after the first city means mAddress is set once per start of the client.
        L.e(TAG, " ++++++++++++++++++++++++  CITY = " + city);
        mAddress = city;
        mLocationClient.stop();
    }
}
