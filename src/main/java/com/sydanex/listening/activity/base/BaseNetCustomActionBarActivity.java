/*
 * Abstract base activity that adds server requests with a per-URL cached fallback and sets up a
 * pull-to-refresh frame around an auto-loading list. A subclass starts work in doRequest through
 * requestServer or requestPostServer and receives the outcome in onRequestSuccess or
 * onRequestFail. After either outcome onRequestEnd closes the refresh header. A response with
 * status 1 is stored in IELTSPreferences under its URL; on a bad status or a network failure that
 * stored copy is delivered instead when one exists. ListDataChecker reads the shared dataLoadType
 * field to decide whether a page appends to or replaces the list.
 */
package com.sydanex.listening.activity.base;

import android.os.Bundle;
import android.view.View;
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

public abstract class BaseNetCustomActionBarActivity extends BaseCustomActionBarActivity {

    private static final String TAG = "BaseNetCustomActionBarActivity";

    private static final int CONN_TIMEOUT = 5000;

    protected AutoLoadListView autoLoadListView;

    protected PtrClassicFrameLayout ptrFrame;

    /**
     * Starts as Refresh, so the first page given to ListDataChecker replaces the list and scrolls
     * it to the top; subclasses switch it to LoadMore before requesting a further page.
     */
    protected NetCommon.DataLoadType dataLoadType = NetCommon.DataLoadType.Refresh;

    private CustomHttpUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request helper is only created here, so requestServer and requestPostServer must not
        // run before super.onCreate has returned.
        utils = new CustomHttpUtils();
    }

    /**
     * How the varargs are read is entirely up to the subclass; this class never calls doRequest
     * itself.
     */
    public abstract void doRequest(Object... objects);

    public abstract void onRequestSuccess(MsMessage msMessage);

    public abstract void onRequestFail(MsMessage msMessage);

    /**
     * Sets up the refresh frame, then the list; both look views up by id, so the content view must
     * already be set or the lookups return null.
     */
    public final void initUltraRefreshAutoLoad(int ptrFrameLayoutId, int autoloadListViewId,
            PtrDefaultHandler ptrDefaultHandler, AutoLoadListView.OnLoadNextListener onLoadNextListener, ListAdapter adapter, Object objKey) {
        initUltraRefresh(ptrFrameLayoutId, ptrDefaultHandler, objKey);
        initAutoLoad(autoloadListViewId, onLoadNextListener, adapter);
    }

    public final void initUltraRefresh(int ptrFrameLayoutId, PtrDefaultHandler ptrDefaultHandler, Object objKey) {
        ptrFrame = getView(ptrFrameLayoutId, PtrClassicFrameLayout.class);
        // The header is registered both as the visible header and as a UI handler, so it gets the
        // pull, release and complete state changes it needs to redraw itself.
        RefreshHeadView header = new RefreshHeadView(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        // The frame keeps its last-update time under objKey, so screens passing the same key share
        // one "last updated" time.
        ptrFrame.setLastUpdateTimeRelateObject(objKey);
        ptrFrame.setPtrHandler(ptrDefaultHandler);
        // Durations are in milliseconds: 300 for the frame to spring back, 600 for the header to
        // close after refreshComplete.
        ptrFrame.setDurationToClose(300);
        ptrFrame.setDurationToCloseHeader(600);
        // Ignores mostly horizontal drags, so sideways swipes inside the list do not start a
        // refresh.
        ptrFrame.disableWhenHorizontalMove(true);
    }

    public final void initAutoLoad(int autoloadListViewId, AutoLoadListView.OnLoadNextListener onLoadNextListener, ListAdapter adapter) {
        autoLoadListView = getView(autoloadListViewId, AutoLoadListView.class);
        autoLoadListView.setAdapter(adapter);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
    }

    /**
     * The cast is unchecked and clazz only fixes T, so a wrong class shows up as a
     * ClassCastException where the result is assigned, not here.
     */
    public final <T> T getView(int id, Class<T> clazz) {
        View mInflaterView = this.findViewById(id);
        return (T) mInflaterView;
    }

    /**
     * The URL is both the request target and the cache key, so two screens calling the same URL
     * share one stored response.
     */
    public void requestServer(final String url, RequestParams params) {
        utils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++ requestServer  onSuccess --- ");
                try {
                    // Status 1 counts as success: its raw httpData replaces any copy stored for
                    // this URL before the subclass sees the message.
                    if (msMessage.getStatus() == 1) {
                        IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
                        onRequestSuccess(msMessage);
                    } else {
                        // For any other status, a stored copy is returned as a success with status
                        // forced to 1 and a fixed info label; with no stored copy, the server's
                        // message goes to onRequestFail unchanged.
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
                    e.printStackTrace();
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    onRequestFail(msMessage);
                } finally {
                    // The finally block makes onRequestEnd run exactly once per onSuccess call,
                    // even when a callback throws.
                    onRequestEnd(msMessage);
                }

            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");
                // On a network failure a stored copy is delivered through onRequestSuccess but
                // with status still 0, so success handlers that check the status can tell it is
                // cached data.
                String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + resultInConfig);
                if (resultInConfig == null) {
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    // With no stored copy, result and httpData are set to null before
                    // onRequestFail.
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestFail(msMessage);
                } else {
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    msMessage.setResult(resultInConfig);
                    msMessage.setHttpData(resultInConfig);
                    onRequestSuccess(msMessage);
                }
                // Not in a finally here: if the subclass callback above throws, onRequestEnd is
                // skipped and the refresh header stays open.
                onRequestEnd(msMessage);
            }

            // Left empty; end-of-request work happens through onRequestEnd in the two callbacks
            // above.
            @Override
            public void onEnd() {

            }
        });
    }

    public void requestPostServer(final String url, RequestParams params) {
        // Same cache and fallback flow as requestServer, with params sent in the POST body.
        utils.postRequest(url, params , new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++ requestServer  onSuccess --- ");
                try {
                    if (msMessage.getStatus() == 1) {
                        IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
                        onRequestSuccess(msMessage);
                    } else {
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
                    e.printStackTrace();
                    msMessage.setStatus(0);
                    msMessage.setInfo("网络异常");
                    onRequestFail(msMessage);
                } finally {
                    onRequestEnd(msMessage);
                }

            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");
                String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + resultInConfig);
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
                }
                onRequestEnd(msMessage);
            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void onRequestEnd(MsMessage msMessage) {
        // ptrFrame is null when initUltraRefresh was never called, and refreshComplete is only
        // needed while the header is showing.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    /**
     * Inner, non-static class: each instance reads the enclosing activity's dataLoadType and
     * autoLoadListView at call time, so it must be created from that activity.
     */
    public class ListDataChecker<T> {

        public void checkDataEnd(List<T> allList, List<T> tempList, BasicAdapter<T> adapter, int rows) {
            // LoadMore appends the new page; Refresh, or any other type, clears the list first so
            // stale rows never mix with a reloaded first page.
            if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                allList.addAll(tempList);
            } else {
                allList.clear();
                allList.addAll(tempList);
            }
            if(dataLoadType == NetCommon.DataLoadType.Refresh && autoLoadListView != null){
                autoLoadListView.smoothScrollToPosition(0);
            }

            // The adapter is handed the whole accumulated list, not just the new page.
            adapter.updateAll(allList);
            if (autoLoadListView != null) {
                // A page shorter than the requested size means no more data: with rows = 20, a
                // 12-item page sets TheEnd and stops auto-loading, while a full 20-item page sets
                // Idle so scrolling can load the next one.
                if (tempList.size() < rows) {
                    autoLoadListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    autoLoadListView.setState(LoadingFooter.State.Idle);
                }
            }
        }
    }

}
