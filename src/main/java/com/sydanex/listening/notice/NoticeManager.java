/*
 * Asks the notice service for a current notice and, when the reply reports one, shows it in a
 * non-cancelable CenterDialog on the context the manager was created with. getSingManager keeps
 * one shared manager per context, checkNotice sends the request, and the JSON reply decides
 * whether a NoticeDialogView is built. The centerDialog field holds the open dialog, so a second
 * notice is not stacked over it until the user closes the first.
 */
package com.sydanex.listening.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydanex.listening.net.MsMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {

  private static NoticeManager manager = null;
  private HttpUtils httpUtils;
  private Context mContext;

  /**
   * Non-null while a notice is on screen; only the close button resets it to null.
   */
  private CenterDialog centerDialog;

  /**
   * 连接超时时长
   */
  private static final int CONN_TIMEOUT = 8000;
  public static final String URL_SERVICE_NOTICE = "https://api.notice-service.example/main/update/temp.shtml";

  private NoticeManager(Context context) {
    mContext = context;
    httpUtils = new HttpUtils(CONN_TIMEOUT);
    httpUtils.configCurrentHttpCacheExpiry(500L);
    httpUtils.configRequestThreadPoolSize(6);
  }

  /**
   * This is not synchronized. A call with another context (a new main screen) makes a new manager,
   * so the notice goes to the screen that asks for it.
   */
  public static NoticeManager getSingManager(Context context) {
    if (manager == null || manager.mContext != context) {
      manager = new NoticeManager(context);
    }
    return manager;
  }

  public void checkNotice() {
    httpUtils.send(HttpRequest.HttpMethod.POST, URL_SERVICE_NOTICE, null,
        new RequestCallBack<String>() {

          @Override
          public void onFailure(HttpException exception,
              String errorMsg) {
            final MsMessage mMsMessage = new MsMessage();
            // A failed request shows no dialog and reports nothing to the caller.
            try {
              mMsMessage.setStatus(0);
              mMsMessage.setInfo("网络异常");
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
              String httpData = responseInfo.result;
              final JSONObject jsonObject = new JSONObject(
                  httpData);
              // Expects a top-level boolean result and a respObject holding title, content and
              // isForce. A missing or mistyped key throws JSONException, and no dialog appears.
              Boolean status = jsonObject.getBoolean("result");
              JSONObject resp = jsonObject.getJSONObject("respObject");
              String title = resp.getString("title");
              String content = resp.getString("content");
              Boolean isForce = resp.getBoolean("isForce");

              // A dialog is shown only when result is true, none is already open, and the context
              // is not a finishing Activity, so no dialog is added to a screen that is closing.
              if (status && centerDialog == null
                  && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                NoticeDialogView noteView = new NoticeDialogView(mContext, title, content, isForce);
                centerDialog = new CenterDialog(mContext, noteView, false);
                centerDialog.show();

                noteView.setOnViewClickListener(new NoticeDialogView.Listener() {
                  @Override
                  public void onClickCancle() {
                    // Clearing the field lets a later checkNotice show a new notice.
                    centerDialog.dismiss();
                    centerDialog = null;
                  }

                  @Override
                  public void onClickUpdate() {
                    // Opens the update page with a VIEW intent and leaves the dialog open, so a
                    // forced notice is still on screen when the user returns.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://www.notice-service.example/app/toefl.html");
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                  }
                });
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
  }
}
