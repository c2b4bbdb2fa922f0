/*
 * Base fragment for screens that load paged list data from the network, with pull-to-refresh and
 * load-more. onCreateView creates the HTTP helper, then calls the subclass's initView, which must
 * call inject to fill the shared view field, then initParameter, and returns that view. Subclasses
 * wire ptrFrame and autoLoadListView through the init helpers, start requests with requestServer,
 * and get results through onRequestSuccess, onRequestFail and onRequestEnd. Each successful
 * response is cached per URL in IELTSPreferences and replayed when the network or the server
 * status fails. ListDataChecker merges each page into the full list according to dataLoadType and
 * sets the footer state.
 */
package com.sydanex.listening.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.List;

/**
 * 网络交互基类
 * 
 */
public abstract class BaseNetFragment extends BaseFragment {

    private static final String TAG = BaseNetFragment.class.getSimpleName();
    private static final int CONN_TIMEOUT = 5000;
    protected LayoutInflater inflater;
    protected View view;
    /**
     * Starts as Refresh, so the first page handed to ListDataChecker replaces the list and scrolls
     * to the top; LoadMore makes it append instead.
     */
    protected NetCommon.DataLoadType dataLoadType = NetCommon.DataLoadType.Refresh;
    protected PtrClassicFrameLayout ptrFrame;
    protected AutoLoadListView autoLoadListView; // 加载更多
    private CustomHttpUtils utils; // 网络请求类

    /**
     * The inflater is captured here because inject uses this field; the inflater parameter of
     * onCreateView is not used.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 加载
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created on each onCreateView, so requestServer cannot be used before the view is
        // created, or utils is still null.
        utils = new CustomHttpUtils();
        // initView must call inject first, because getView and every init helper read the view
        // field; initParameter then runs with the views already found.
        initView(); // 视图相关
        initParameter();
        return view;
    }

    public final View inject(int resLayoutId) {
        // Inflating with a null parent means the root's layout_ attributes are not applied; the
        // result is kept in view for getView and for onCreateView to return.
        view = inflater.inflate(resLayoutId, null);
        return view;
    }

    /**
     * 初始化刷新加载
     * 
     */
    public final void initUltraRefreshAutoLoad(int ptrFrameId, int autoLoadId, PtrDefaultHandler pth,
            AutoLoadListView.OnLoadNextListener onLoadNextListener, ListAdapter lsAdapter, Object refreshobj) {
        // Both helpers look up ids in the injected view, so inject must already have run.
        initUltraRefresh(ptrFrameId, pth, refreshobj);
        initAutoLoad(autoLoadId, onLoadNextListener, lsAdapter);
    }

    /**
     * 初始化刷新加载
     * 
     */
    public final void initUltraRefresh(int ptrFrameId, PtrDefaultHandler pth, Object refreshobj) {
        ptrFrame = getView(ptrFrameId, PtrClassicFrameLayout.class);
        // The header is set as both the visible header and a UI handler, so it receives the pull,
        // refresh and complete callbacks that drive its prompt and animation.
        final RefreshHeadView refreshHeadView = new RefreshHeadView(getActivity());
        ptrFrame.setHeaderView(refreshHeadView);
        ptrFrame.addPtrUIHandler(refreshHeadView);
        ptrFrame.setLastUpdateTimeRelateObject(refreshobj);
        ptrFrame.setPtrHandler(pth);
        // Close durations are in milliseconds.
        ptrFrame.setDurationToClose(300);
        ptrFrame.setDurationToCloseHeader(600);
        // Horizontal drags do not start a pull, so sideways-scrolling children inside the frame
        // keep their gestures.
        ptrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * 初始化加载
     * 
     */
    public final void initAutoLoad(int autoLoadId, AutoLoadListView.OnLoadNextListener onLoadNextListener,
            ListAdapter lsAdapter) {
        autoLoadListView = getView(autoLoadId, AutoLoadListView.class);
        autoLoadListView.setAdapter(lsAdapter);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
    }

    /**
     * 初始化加载
     * 
     */
    public final void initAutoLoad(int autoLoadId, AutoLoadListView.OnLoadNextListener onLoadNextListener,
            ListAdapter lsAdapter, View mHeader1, View mHeader2) {
        // Headers are added before setAdapter because ListView on older Android versions rejects
        // addHeaderView once an adapter is set.
        autoLoadListView = getView(autoLoadId, AutoLoadListView.class);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
        autoLoadListView.addHeaderView(mHeader1);
        autoLoadListView.addHeaderView(mHeader2);
        autoLoadListView.setAdapter(lsAdapter);
    }

    /**
     * 初始化加载
     * 
     */
    public final void initAutoLoad(int autoLoadId, AutoLoadListView.OnLoadNextListener onLoadNextListener,
            ListAdapter lsAdapter, View mHeader) {
        autoLoadListView = getView(autoLoadId, AutoLoadListView.class);
        // As in the two-header variant, the header goes in before the adapter.
        autoLoadListView.addHeaderView(mHeader);
        autoLoadListView.setAdapter(lsAdapter);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
    }

    /**
     * 获取view 跟 inject 方法配对使用
     * 
     */
    public final <T> T getView(int id, Class<T> clazz) {
        // Looks up in the view set by inject, so calling before inject throws
        // NullPointerException; clazz only fixes the return type, and the unchecked cast means a
        // wrong type fails with ClassCastException where the result is assigned.
        View mInflaterView = view.findViewById(id);
        return (T) mInflaterView;
    }

    /**
     * 发起请求
     * 
     */
    public abstract void doRequest(Object... params);

    public void requestServer(final String url, RequestParams params) {
        utils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onFail(final MsMessage msMessage) {
                // On a network failure the last cached response for this exact URL is looked up as
                // a fallback.
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");
                // 当没联网时从本地取出来
                final String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + resultInConfig);
                // With nothing cached, the subclass only gets onRequestFail, with status 0, info
                // set to the network-error text, and null result and httpData.
                if (resultInConfig == null) {
                    // 配置为空时
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestFail(msMessage);
                } else {
                    // With a cached copy, status stays 0 but the cached string is put in result
                    // and httpData, and the subclass gets onRequestSuccess and then onRequestFail
                    // with the same message.
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestSuccess(msMessage);
                    onRequestFail(msMessage);
                }
                // Runs after either branch so that a pending pull-to-refresh header is closed.
                onRequestEnd(msMessage);
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++ requestServer  onSuccess --- ");
                // 检测返回的status，成功时缓存数据，否则尝试使用本地缓存
                try {
                    // Status 1 is treated as success; only then is the raw response stored under
                    // the URL, so a later failure can replay it.
                    if (msMessage.getStatus() == 1) {
                        IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
                        onRequestSuccess(msMessage);
                    } else {
                        // 取值返回
                        final String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                        L.e(TAG, "resultInConfig = " + resultInConfig);
                        if (resultInConfig == null) {
                            // 配置为空时
                            onRequestFail(msMessage);
                        } else {
                            // Cached data is delivered as a success: status is rewritten to 1 and
                            // info marks the data as coming from the local cache.
                            msMessage.setStatus(1);
                            msMessage.setInfo("内存文件");
                            msMessage.setResult(resultInConfig);
                            msMessage.setHttpData(resultInConfig);
                            onRequestSuccess(msMessage);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, including any thrown by the subclass callbacks inside the try,
                    // are printed and not rethrown.
                    e.printStackTrace();
                } finally {
                    // finally makes onRequestEnd run even when a callback throws.
                    onRequestEnd(msMessage);
                }
            }
        });
    }

    /**
     * 请求收到服务端数据时调用
     * 
     */
    public abstract void onRequestSuccess(MsMessage msmessage);

    /**
     * 请求超时或 异常等原因调用
     * 
     */
    public abstract void onRequestFail(MsMessage msmessage);

    /**
     * 将自己的逻辑代码写在这个方法里面
     * 
     */
    public abstract void initParameter();

    /**
     * 请求结束时收起下拉刷新
     * 
     */
    public void onRequestEnd(MsMessage msmessage) {
        // The header is closed only while a refresh is running, so the call does nothing after a
        // load-more request or when initUltraRefresh never set ptrFrame.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    /**
     * 初始化控件
     * 
     */
    public abstract void initView();

    /**
     * 数据加载结束判断
     * 
     */
    public class ListDataChecker<T> {

        /**
         * 数据加载结束.
         * 
         */
        public void checkDataEnd(List<T> allList, List<T> tempList, BasicAdapter<T> adapter, int pageRows) {
            // An inner class, so it reads the fragment's current dataLoadType and
            // autoLoadListView. LoadMore appends the page; Refresh or any other type clears
            // allList first.
            if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                allList.addAll(tempList);
            } else {
                allList.clear();
                allList.addAll(tempList);
            }
            // Only Refresh scrolls back to the first row.
            if (dataLoadType == NetCommon.DataLoadType.Refresh) {
                if (autoLoadListView != null) {
                    autoLoadListView.smoothScrollToPosition(0);
                }
            }

            // The adapter always gets the whole merged list, not just the new page.
            adapter.updateAll(allList);

            if (autoLoadListView != null) {
                // A short page ends paging. With pageRows 20, a page of 12 sets TheEnd; a full
                // page of 20 sets Idle, and if nothing is left the next load returns 0 rows and
                // then sets TheEnd.
                if (tempList.size() < pageRows) {
                    // 已经加载直所有数据
                    autoLoadListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    autoLoadListView.setState(LoadingFooter.State.Idle);
                }
            }
        }
    }

}
