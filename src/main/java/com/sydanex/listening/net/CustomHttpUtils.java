/*
 * Wraps an xUtils HttpUtils client to send GET and POST requests that expect a JSON body with
 * status, info and result keys, and to download files. Each request's xUtils callback turns the
 * outcome into an MsMessage and hands it to the caller's JsonCallBack or JsonFileCallBack, ending
 * with onEnd. The GET path also reacts to status 201 or 202 by logging the user out and opening
 * the login screen; the POST path has no such branch. All requests from one instance share the
 * same client, timeout and thread pool.
 */
package com.sydanex.listening.net;

import android.content.Intent;
import android.widget.Toast;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.drasato.ielts.tools.L;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHttpUtils {

	private final static String TAG = CustomHttpUtils.class.getSimpleName();

	/**
	 * Http 异步加载工具类 (目前基于xUtils实现)
	 */
	private HttpUtils httpUtils = new HttpUtils();

	/**
	 * 连接超时时长
	 */
	private static final int CONN_TIMEOUT = 8000;

	public CustomHttpUtils() {
		// Replaces the client built by the field initializer with one that uses CONN_TIMEOUT; the
		// cache expiry and a pool of six request threads are then set on it.
		httpUtils = new HttpUtils(CONN_TIMEOUT);
		httpUtils.configCurrentHttpCacheExpiry(500L);
		httpUtils.configRequestThreadPoolSize(6);
	}

	/**
	 * 用本类时，获取网络数据接口<br>
	 */
	public interface JsonCallBack {
		/**
		 * For each GET or POST, either onSuccess or onFail runs at most once, and onEnd then
		 * always runs, even after a JSONException. A GET reply with status 201 or 202 skips both,
		 * so only onEnd runs.
		 */
		void onSuccess(MsMessage mMsMessage);

		void onFail(MsMessage mMsMessage);

		void onEnd();
	}

	/**
	 * 用本类时，获取网络数据接口<br>
	 */
	public interface JsonFileCallBack {
		void onSuccess(MsMessage mMsMessage);

		void onStart();

		void onFail(MsMessage mMsMessage);

		/**
		 * Forwarded unchanged from the xUtils progress updates.
		 */
		void onLoading(long total, long current, boolean isUploading);

		void onEnd();
	}

	/**
	 * 用get方式请求网络
	 */
	public void getRequest(String url, final JsonCallBack jsonCallBack) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException exception,
							String errorMsg) {
						// Network errors are reported as status 0 with a fixed info text, the same
						// shape a server-side status 0 takes, so callers can't tell the two apart
						// by status.
						final MsMessage mMsMessage = new MsMessage();
						try {
							mMsMessage.setStatus(0);
							mMsMessage.setInfo("网络异常");
							jsonCallBack.onFail(mMsMessage);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							jsonCallBack.onEnd();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							final MsMessage mMsMessage = new MsMessage();
							String httpData = responseInfo.result;
							final JSONObject jsonObject = new JSONObject(
									httpData);
							// A missing status, info or result key throws JSONException, which is
							// then reported through onFail before onEnd.
							int status = jsonObject.getInt("status");
							String info = jsonObject.getString("info");
							String result = jsonObject.getString("result");
							mMsMessage.setStatus(status);
							mMsMessage.setInfo(info);
							mMsMessage.setResult(result);
							mMsMessage.setHttpData(httpData);
							// Status 201 or 202 ends the session: the user is logged out, a toast
							// asks them to log in again, and the login screen is started. Neither
							// onSuccess nor onFail is called.
							if(status==201||status==202){
								IELTSApplication.getInstance().logout();
								Toast.makeText(IELTSApplication.getInstance().getmContext(),"您已经在其他手机上修改密码,请重新登录 !",Toast.LENGTH_SHORT).show();
								Intent mIntent = new Intent();
								mIntent.setClass(
										IELTSApplication.getInstance().getmContext(),
										PreLoginActivity.class);
								// Lets startActivity run from the application-held context even
								// when that context is not an Activity.
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								IELTSApplication.getInstance().getmContext().startActivity(mIntent);
							}else {
								// Example: status 0 goes to onFail, while 1, 200 or any other
								// non-zero value apart from 201 and 202 goes to onSuccess.
								if (status == 0) {
									jsonCallBack.onFail(mMsMessage);
								} else {
									jsonCallBack.onSuccess(mMsMessage);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON or lacks a key is reported like a
							// network failure, with status 0.
							final MsMessage errMessage = new MsMessage();
							errMessage.setStatus(0);
							errMessage.setInfo("网络异常");
							jsonCallBack.onFail(errMessage);
						} finally {
							jsonCallBack.onEnd();
						}

					}
				});
	}

	/**
	 * 用post方式请求网络
	 */
	public void postRequest(String url, RequestParams params,
                            final JsonCallBack jsonCallBack) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException exception,
							String errorMsg) {
						final MsMessage mMsMessage = new MsMessage();
						try {
							mMsMessage.setStatus(0);
							mMsMessage.setInfo("网络异常");
							jsonCallBack.onFail(mMsMessage);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							jsonCallBack.onEnd();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							final MsMessage mMsMessage = new MsMessage();
							String httpData = responseInfo.result;
							final JSONObject jsonObject = new JSONObject(
									httpData);
							int status = jsonObject.getInt("status");
							String info = jsonObject.getString("info");
							String result = jsonObject.getString("result");
							mMsMessage.setStatus(status);
							mMsMessage.setInfo(info);
							mMsMessage.setResult(result);
							mMsMessage.setHttpData(httpData);
							// Unlike getRequest, a POST reply with status 201 or 202 counts as
							// success and is passed to onSuccess.
							if (status == 0) {
								jsonCallBack.onFail(mMsMessage);
							} else {
								jsonCallBack.onSuccess(mMsMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							final MsMessage errMessage = new MsMessage();
							errMessage.setStatus(0);
							errMessage.setInfo("网络异常");
							jsonCallBack.onFail(errMessage);
						} finally {
							jsonCallBack.onEnd();
						}
					}
				});
	}

	/**
	 * 下载文件
	 */
	public HttpHandler<File> downloadFile(String url, String target, final JsonFileCallBack jsonFileCallBack) {
		// The two true flags are the autoResume and autoRename options of the xUtils download
		// call. The returned handler lets the caller cancel the download.
		return httpUtils.download(url, target, true, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The callback is optional; every forwarding call checks it for null.
				if (jsonFileCallBack != null) {
					jsonFileCallBack.onLoading(total, current, isUploading);
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				final MsMessage mMsMessage = new MsMessage();
				try {
					mMsMessage.setStatus(0);
					mMsMessage.setInfo("网络异常");
					if (jsonFileCallBack != null) {
						jsonFileCallBack.onFail(mMsMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (jsonFileCallBack != null) {
						jsonFileCallBack.onEnd();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> response) {
				L.e(TAG, "  +++++++++++++++++++++++  ");
				if (jsonFileCallBack != null) {
					// No MsMessage is built for a finished download, so onSuccess receives null;
					// callers must not read fields from it.
					jsonFileCallBack.onSuccess(null);
				}
				if (jsonFileCallBack != null) {
					jsonFileCallBack.onEnd();
				}
			}
		});
	}


}
