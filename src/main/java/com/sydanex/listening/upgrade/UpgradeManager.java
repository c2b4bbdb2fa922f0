/*
 * Offers an app update and installs it. isUpgrade stores the download URL, type and version in
 * mHashMap and, when asked, posts a message that the handler turns into a notice dialog. Choosing
 * update opens a progress dialog and starts a thread that streams the APK into the app's external
 * files folder. The thread posts progress and a finish message back to the handler, which then
 * starts the system installer. A type of "1" gives both dialogs a close or cancel button, and for
 * any other type the notice hides its close button.
 */
package com.sydanex.listening.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasato.ielts.tools.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpgradeManager {

	// 消息处理
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int IS_UPDATE = 3;
	/**
	 * Kept for the process; the context it holds is replaced on each isUpgrade call.
	 */
	private static UpgradeManager manager = null;
	private String mThisVersion;
	private String mMaxVersion;
	private static final String TAG = "UpdateManager";
	private ProgressBar mProgress;// 进度条
	private TextView mTvNum;
	private int progress;// 进度条进度值
	/**
	 * Volatile because the cancel click writes it on the UI thread while the download thread reads
	 * it after each chunk.
	 */
	private volatile boolean cancelUpdate = false;
	private String mSavePath;
	HashMap<String, String> mHashMap;
	private Context mContext;

	// 通知处理刷新界面的handler 处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that builds the singleton,
			// so that thread must have one; progress views and the installer are touched from
			// here.
			switch (msg.what) {
				case DOWNLOAD:// 更新进度条
					mProgress.setProgress(progress);
					mTvNum.setText(progress + "%");
					break;

				case DOWNLOAD_FINISH:// 安装apk
					installApk();
					break;

				case IS_UPDATE:// 需要更新
					checkUpdate(msg);
					break;

				default:
					break;
			}
		}
	};

	private SharkConfirmDialog pcd = null;
	private SharkUpdateDialog mDownloadDialog = null;

	/**
	 * Not synchronized; later calls return the first instance and ignore their context.
	 */
	public static UpgradeManager getSingManager(Context context) {
		if (manager == null) {
			manager = new UpgradeManager(context);
		}
		return manager;
	}

	private UpgradeManager(Context pContext) {
		mContext = pContext;
	}

	public boolean isUpgrade(Context pContext, boolean isUpdated, String url,
							 String version, String info, String type) {
		mContext = null;
		mContext = pContext;

		// info is only checked for emptiness and not stored; type may be null, which never equals
		// "1". Version "2.1" names the file vehicle-phone-2.1.apk.
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(info)){
			mHashMap = null;
			mHashMap = new HashMap<String, String>();
			mHashMap.put("url", url);
			mHashMap.put("type",type);
			mHashMap.put("name", "vehicle-phone-"+version + ".apk");
			mHashMap.put("version", version);
			// With isUpdated false the data is stored and true returned, but no dialog is shown.
			if(isUpdated){
				Message msg = mHandler.obtainMessage();
				msg.obj = url;
				msg.what = IS_UPDATE;
				mHandler.sendMessage(msg);
			}
			return true;
		}else{
			L.e(TAG," +++++++++++++++++++++++++++  数据为空  --- ");
			return false;
		}
	}

	/**
	 * 获取当前版本号
	 */
	public String getVersion(Context mContext) {
		String version = null;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate(Message msg) {
		String url = (String)msg.obj;
		boolean isUpdate = true;
		// The dialog is skipped for an Activity that is already finishing; a context that is not
		// an Activity is always tried.
		if (isUpdate && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
			showNoticeDialog();// 显示提示对话框
		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// 构建对话框
		if (pcd != null && pcd.isShowing()) {
			pcd.dismiss();
			pcd = null;
		}
		// Any notice that was showing has been dismissed, so only one is on screen; version 2.1
		// gives the message 检测到新版本V2.1.
		pcd = new SharkConfirmDialog(mContext);
		pcd.setTitle("");
		pcd.setCancelable(false);
		pcd.setMessage(String.format("检测到新版本V%s", mHashMap.get("version")));
		pcd.setPdPositiveButton("更新", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pcd.dismiss();
				showDownloadDialog();
			}
		});
		if(TextUtils.equals(mHashMap.get("type"),"1")){
			pcd.setPdNegativeButton("关闭",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							pcd.dismiss();
						}
					});
		}else{
			pcd.setPdNegativeButtonInVisible();
		}

		if (!pcd.isShowing()) {
			pcd.show();
		}
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
			mDownloadDialog = null;
		}
		// A dialog that exists but is not showing is reused, keeping its earlier button settings.
		if (mDownloadDialog == null) {
			mDownloadDialog = new SharkUpdateDialog(mContext);
		}
		mDownloadDialog.setCancelable(false);
		if(TextUtils.equals(mHashMap.get("type"),"1")) {
			mDownloadDialog.setPdNegativeButton("取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							mDownloadDialog.dismiss();
							cancelUpdate = true;
						}
					});
		}
		// The handler writes to these views, so they must come from this dialog before the thread
		// posts progress.
		mProgress = mDownloadDialog.getmProgress();
		mTvNum = mDownloadDialog.getmTvNum();
		mDownloadDialog.show();
		downloadApk();
		L.e(TAG, "download  ---------------------------------  ");
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// Reset before each download so an earlier cancel does not stop the new one at once.
		cancelUpdate = false;
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The app's own folder on the card, not the shared download folder that any app
					// may write to.
					String sdpath = mContext.getExternalFilesDir(null)
							+ "/";
					// Saves into a download folder under the app's external files directory,
					// created if absent; with no mounted card nothing is fetched and the dialog is
					// only dismissed.
					mSavePath = sdpath + "download";
					URL url = new URL(mHashMap.get("url"));
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();
					try {

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, mHashMap.get("name"));
					FileOutputStream fos = new FileOutputStream(apkFile);
					try {
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// read returns -1 at the end, and Math.max keeps that from lowering the
						// count. Progress is count over content length: 512 KB read of 2048 KB
						// gives 25.
						count += Math.max(numread, 0);
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// End of stream posts the install message; a cancel leaves the loop
						// without it and keeps the partial file.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.

					} finally {
					fos.close();
					}
					} finally {
					is.close();
					conn.disconnect();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		// Nothing happens when the file was never written.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// From Android 7 a file:// uri may not leave the app; the installer reads the file through
		// the FileProvider (res/xml/update_paths.xml) with a read grant instead.
		Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile)
				: Uri.fromFile(apkfile);
		// The read grant lets the installer open the FileProvider URI.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	public String getmMaxVersion() {
		return mMaxVersion;
	}

	public String getmThisVersion() {
		return mThisVersion;
	}


}
