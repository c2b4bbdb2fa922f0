/*
 * Base fragment for screens that load paged data into a grid, with pull-to-refresh and load-more;
 * the AutoLoadGridView is held in the field named autoLoadListView. onCreateView creates the HTTP
 * helper, calls initView, which must call inject to fill the view field, then initParameter, and
 * returns the view. requestServer sends a request, caches each successful response under its URL
 * in IELTSPreferences, falls back to that cache on failure, and reports through onRequestSuccess,
 * onRequestFail and onRequestEnd. ListDataChecker merges each page into the full list by
 * dataLoadType and sets the footer to TheEnd or Idle.
 */
package com.sydanex.listening.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cn.socks.autoload.AutoLoadGridView;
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
public abstract class BaseNetGridFragment extends BaseFragment {

    private static final String TAG = BaseNetGridFragment.class.getSimpleName();
    private static final int CONN_TIMEOUT = 5000;
    protected LayoutInflater inflater;
    protected View view;
    /**
     * Starts as Refresh, so the first page replaces the list and scrolls the grid to the top;
     * LoadMore appends instead.
     */
    protected NetCommon.DataLoadType dataLoadType = NetCommon.DataLoadType.Refresh;
    protected PtrClassicFrameLayout ptrFrame;
    protected AutoLoadGridView autoLoadListView; // 加载更多
    private CustomHttpUtils utils; // 网络请求类

    /**
     * Keeps the activity's inflater for inject; the inflater parameter of onCreateView is not
     * used.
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
        // A new helper is made on each onCreateView; requestServer before this point would find
        // utils null.
        utils = new CustomHttpUtils();
        // inject has to happen inside initView, since every later lookup goes through the view
        // field.
        initView(); // 视图相关
        initParameter();
        return view;
    }

    public final View inject(int resLayoutId) {
        // The null parent leaves the root's layout_ attributes unapplied; view is stored for
        // getView and returned by onCreateView.
        view = inflater.inflate(resLayoutId, null);
        return view;
    }

    /**
     * 初始化刷新加载
     * 
     */
    public final void initUltraRefreshAutoLoad(int ptrFrameId, int autoLoadId, PtrDefaultHandler pth,
            AutoLoadGridView.OnLoadNextListener onLoadNextListener, ListAdapter lsAdapter, Object refreshobj) {
        // The frame is set up first, then the grid; both are found in the injected view.
        initUltraRefresh(ptrFrameId, pth, refreshobj);
        initAutoLoad(autoLoadId, onLoadNextListener, lsAdapter);
    }

    /**
     * 初始化刷新加载
     * 
     */
    public final void initUltraRefresh(int ptrFrameId, PtrDefaultHandler pth, Object refreshobj) {
        ptrFrame = getView(ptrFrameId, PtrClassicFrameLayout.class);
        // One object serves as header view and as UI handler, so it follows every pull and refresh
        // state.
        final RefreshHeadView refreshHeadView = new RefreshHeadView(getActivity());
        ptrFrame.setHeaderView(refreshHeadView);
        ptrFrame.addPtrUIHandler(refreshHeadView);
        ptrFrame.setLastUpdateTimeRelateObject(refreshobj);
        ptrFrame.setPtrHandler(pth);
        // Close durations are in milliseconds.
        ptrFrame.setDurationToClose(300);
        ptrFrame.setDurationToCloseHeader(600);
        // Sideways drags do not start a pull, so horizontally scrolling children keep their
        // gestures.
        ptrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * 初始化加载
     * 
     */
    public final void initAutoLoad(int autoLoadId, AutoLoadGridView.OnLoadNextListener onLoadNextListener,
            ListAdapter lsAdapter) {
        autoLoadListView = getView(autoLoadId, AutoLoadGridView.class);
        autoLoadListView.setAdapter(lsAdapter);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
    }

    /**
     * 初始化加载
     * 
     */
    public final void initAutoLoad(int autoLoadId, AutoLoadGridView.OnLoadNextListener onLoadNextListener,
            ListAdapter lsAdapter, View mHeader) {
        autoLoadListView = getView(autoLoadId, AutoLoadGridView.class);
        autoLoadListView.setAdapter(lsAdapter);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
    }

    /**
     * 获取view 跟 inject 方法配对使用
     * 
     */
    public final <T> T getView(int id, Class<T> clazz) {
        // Needs inject to have set view, or it throws NullPointerException; the cast is unchecked,
        // so a wrong clazz fails only where the result is used.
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
                // On a network failure, the cached response stored under this URL is read as a
                // fallback.
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");
                // 当没联网时从本地取出来
                final String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + resultInConfig);
                // No cache: only onRequestFail runs, with status 0, the network-error text, and
                // null result and httpData.
                if (resultInConfig == null) {
                    // 配置为空时
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestFail(msMessage);
                } else {
                    // Cache found: status stays 0, result and httpData hold the cached string, and
                    // onRequestSuccess runs and then onRequestFail with the same message.
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestSuccess(msMessage);
                    onRequestFail(msMessage);
                }
                // Called after both branches so a running refresh header is closed.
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
                    // Status 1 is taken as success; the raw data is stored under the URL before
                    // the subclass sees it.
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
                            // A cached copy is delivered as success with status 1 and info marking
                            // it as local cache data.
                            msMessage.setStatus(1);
                            msMessage.setInfo("内存文件");
                            msMessage.setResult(resultInConfig);
                            msMessage.setHttpData(resultInConfig);
                            onRequestSuccess(msMessage);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one from a subclass callback, is printed and not
                    // rethrown.
                    e.printStackTrace();
                } finally {
                    // onRequestEnd runs even if a callback threw.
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
        // Does nothing unless a refresh is in progress, which also covers load-more requests and a
        // never-set ptrFrame.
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
            // Reads the fragment's dataLoadType: LoadMore appends the page, and Refresh or any
            // other type clears allList before adding it.
            if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                allList.addAll(tempList);
            } else {
                allList.clear();
                allList.addAll(tempList);
            }
            // Only Refresh scrolls back to the first item.
            if (dataLoadType == NetCommon.DataLoadType.Refresh) {
                if (autoLoadListView != null) {
                    autoLoadListView.smoothScrollToPosition(0);
                }
            }

            // The adapter receives the full merged list each time.
            adapter.updateAll(allList);

            if (autoLoadListView != null) {
                // Example with pageRows 30: a page of 18 sets TheEnd, a full page of 30 sets Idle
                // so another load can follow, and a later empty page sets TheEnd.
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
