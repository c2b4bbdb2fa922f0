/*
 * Base fragment that builds its view through subclass hooks, wires an optional pull-to-refresh
 * frame and an auto-loading list, and runs GET requests whose results are cached per URL in
 * IELTSPreferences. onCreateView creates the HTTP helper, then calls initView, which is expected
 * to call inject so that view exists before getView and the init helpers search it, and then
 * initParameter. A response with status 1 is stored under its URL and handed to onRequestSuccess.
 * A failed or non-1 response falls back to the stored text when there is one. Both callbacks
 * finish with onRequestEnd, which stops the refresh animation, while ListDataChecker merges each
 * page into the list and sets the footer state.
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

import in.srain.cube.views.ptr.DisallowTouchPtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.List;

public abstract class BaseNetCustomFragment extends BaseFragment {

    /**
     * Set in onAttach from the host activity and used by inject; the inflater passed to
     * onCreateView is not the one used.
     */
    protected LayoutInflater inflater;

    protected View view;

    /**
     * Starts as Refresh; ListDataChecker appends a page only for LoadMore and replaces the whole
     * list for any other value.
     */
    protected NetCommon.DataLoadType dataLoadType = NetCommon.DataLoadType.Refresh;

    protected AutoLoadListView autoLoadListView;

    protected DisallowTouchPtrClassicFrameLayout ptrFrame;

    private static final int CONN_TIMEOUT = 5000;

    /**
     * Created in onCreateView, so requestServer can only run after the view has been created.
     */
    private CustomHttpUtils utils;

    private final static String TAG = BaseNetCustomFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // utils must exist before the hooks run, and initView must have filled view through
        // inject, since that field is what gets returned.
        utils = new CustomHttpUtils();
        initView();
        initParameter();
        return view;
    }

    public abstract void initView();

    public abstract void initParameter();

    public abstract void doRequest(Object... o);

    public final View inject(int id) {
        // Inflating with a null root gives a view without parent layout params; it is kept in view
        // so getView and the init helpers can look up children in it.
        view = inflater.inflate(id, null);
        return view;
    }

    /**
     * 初始化刷新加载
     */
    public final void initUltraRefreshAutoLoad(int ptrId, int autoId, PtrDefaultHandler handler, AutoLoadListView.OnLoadNextListener nextListener,
            ListAdapter adapter, Object obj) {
        initUltraRefresh(ptrId, handler, obj);
        initAutoLoad(autoId, nextListener, adapter);
    }

    /**
     * 初始化刷新加载
     */
    public final void initUltraRefreshAutoLoad(int ptrId, int autoId, PtrDefaultHandler handler, AutoLoadListView.OnLoadNextListener nextListener,
            ListAdapter adapter, Object obj, View mHeader) {
        initUltraRefresh(ptrId, handler, obj);
        initAutoLoad(autoId, nextListener, adapter, mHeader);
    }

    /**
     * 初始化自刷新下拉刷新
     */
    @SuppressWarnings("unchecked")
    public final void initUltraRefresh(int id, PtrDefaultHandler handler, Object obj) {
        // Depends on view from inject; an id not in that layout yields null and the following
        // calls throw.
        ptrFrame = getView(id, DisallowTouchPtrClassicFrameLayout.class);
        ptrFrame.setLastUpdateTimeRelateObject(obj);
        ptrFrame.setPtrHandler(handler);
        // The frame closes in 300 ms and its header in 600 ms.
        ptrFrame.setDurationToClose(300);
        ptrFrame.setDurationToCloseHeader(600);
    }

    /**
     * 初始化自动加载更多
     */
    public final void initAutoLoad(int id, AutoLoadListView.OnLoadNextListener nextListener, ListAdapter adapter) {
        autoLoadListView = getView(id, AutoLoadListView.class);
        autoLoadListView.setAdapter(adapter);
        autoLoadListView.setOnLoadNextListener(nextListener);
    }

    /**
     * 初始化自动加载更多
     */
    public final void initAutoLoad(int id, AutoLoadListView.OnLoadNextListener nextListener, ListAdapter adapter, View mHeader) {
        autoLoadListView = getView(id, AutoLoadListView.class);
        // The header is added before setAdapter, which older ListView versions require.
        autoLoadListView.addHeaderView(mHeader);
        autoLoadListView.setAdapter(adapter);
        autoLoadListView.setOnLoadNextListener(nextListener);
    }

    /**
     * 泛型方法,避免强制转换
     */
    @SuppressWarnings("unchecked")
    public final <T> T getView(int id, Class<T> clazz) {
        // clazz only fixes T; the cast is unchecked, so a wrong class surfaces as a
        // ClassCastException where the result is assigned.
        View mInflaterView = view.findViewById(id);
        return (T)mInflaterView;
    }

    public abstract void onRequestSuccess(MsMessage msMessage);

    public abstract void onRequestFail(MsMessage msMessage);

    /**
     * 请求后调用，关闭刷新动画
     */
    public void onRequestEnd(MsMessage msMessage) {
        // ptrFrame stays null when initUltraRefresh was never called, and then nothing happens
        // here.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    public void requestServer(final String url, RequestParams params) {

        // url also serves as the cache key in IELTSPreferences for both callbacks.
        utils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++ requestServer  onSuccess --- ");
                try {
                    // Status 1 counts as success: the raw HTTP data is saved under url, replacing
                    // any earlier entry, before the subclass sees it.
                    if (msMessage.getStatus() == 1) {
                        IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
                        onRequestSuccess(msMessage);
                    } else {
                        // On a non-1 status a stored copy, if present, replaces result and HTTP
                        // data, and status is forced to 1 with info 内存文件, so the subclass handles
                        // the cached copy as a normal success.
                        String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                        L.e(TAG, "resultInConfig = " + resultInConfig);
                        if (resultInConfig == null) {
                            onRequestFail(msMessage);
                        } else {
                            msMessage.setStatus(1);
                            msMessage.setInfo("内存文件");
                            msMessage.setResult(resultInConfig);
                            msMessage.setHttpData(resultInConfig);
                            onRequestSuccess(msMessage);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown from the subclass callbacks are printed and swallowed; the
                    // finally block still calls onRequestEnd so the refresh animation stops.
                    e.printStackTrace();
                } finally {
                    onRequestEnd(msMessage);
                }
            }

            @Override
            public void onFail(final MsMessage msMessage) {
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");
                // 从内存中读取数据
                String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + resultInConfig);
                // Without a stored copy the subclass gets only onRequestFail, with status 0 and a
                // null result; with one it first gets onRequestSuccess carrying the cached text,
                // still with status 0 and info 网络异常, and then onRequestFail.
                if (resultInConfig == null) {
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestFail(msMessage);
                } else {
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestSuccess(msMessage);
                    onRequestFail(msMessage);
                }
                onRequestEnd(msMessage);
            }

            @Override
            public void onEnd() {
            }
        });

    }

    /**
     * Inner, non-static class, so it reads the fragment's dataLoadType and autoLoadListView
     * directly.
     */
    public class ListDataChecker<T> {
        /**
         * allList is the caller's accumulated list, result is one fetched page and requestCount is
         * the page size asked for.
         */
        public void checkDataEnd(List<T> allList, List<T> result, BasicAdapter<T> adapter, int requestCount) {

            if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                allList.addAll(result);
            } else {
                allList.clear();
                allList.addAll(result);
            }
            // Only Refresh scrolls to the top; other non-LoadMore types replace the list without
            // scrolling.
            if ((dataLoadType == NetCommon.DataLoadType.Refresh) && autoLoadListView != null) {
                autoLoadListView.smoothScrollToPosition(0);// 刷新时滚动到顶端
            }
            adapter.updateAll(allList);
            if (autoLoadListView != null) {
                // 判断是否数据的最后一页，显示加载更多的状态，如果是，则显示已无更多数据
                if (result.size() < requestCount) {
                    autoLoadListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    autoLoadListView.setState(LoadingFooter.State.Idle);
                }
            }
        }
    }

}
