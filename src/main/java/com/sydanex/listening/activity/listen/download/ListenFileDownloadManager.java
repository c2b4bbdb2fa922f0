/*
 * Runs zip downloads one at a time on a single pool thread, tracks each DownloadFile in a map by
 * download ID and reports progress and results to a Handler. addDownloadTask marks the file as
 * downloading, stores it and submits a DownloadTask. The task starts an HTTP download through
 * CustomHttpUtils and polls every 500 ms until onEnd releases it, which keeps the queue
 * sequential. On success, a separate thread unzips the archive, adds a practice row if none exists
 * for the ID, fetches a cover image and sends a broadcast. The map, the active-task counter and
 * the handler are shared by the pool thread, the callbacks and that post-success thread. The
 * handler must be set before any message can reach the UI.
 */
package com.sydanex.listening.activity.listen.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.zip.Zip;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ListenFileDownloadManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ListenFileDownloadManager mListenFileDownloadManager;
    /**
     * Keyed by download ID; adding a file with an ID already present replaces the earlier entry.
     */
    public HashMap<String, DownloadFile> hashMap = new HashMap<String, DownloadFile>();
    private Handler mHandler;
    /**
     * One worker thread, so tasks start in the order they were submitted, and the polling loop
     * keeps each one running until its download ends.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    private Context mContext;

    /**
     * mCurrLoadNum rises by one per addDownloadTask and falls by one in onSuccess or onFail;
     * isCanDownload compares it with this limit of 100.
     */
    private static int MAX_LOAD_NUM = 100;
    private int mCurrLoadNum = 0;

    /**
     * State codes stored on DownloadFile. This class itself only sets DOWNLOADING, FINISH and
     * FAIL.
     */
    public static final int DOWNLOAD_STATE_NORMAL = 0;
    public static final int DOWNLOAD_STATE_PAUSE = 1;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATE_FINISH = 3;
    public static final int DOWNLOAD_STATE_WAITING = 4;
    public static final int DOWNLOAD_STATE_WAIT = 5;
    public static final int DOWNLOAD_STATE_FAIL = 6;
    public static final int DOWNLOAD_STATE_RESTART = 7;
    private  DownloadTask task ;
    private static final String TAG = "ListenFileDownloadManager";
    /**
     * Name of the cover image saved inside the folder given by getZipFileTarget.
     */
    public static final String LISTEN_ITEM_PIC = "ListenItemCover.png";

    public static ListenFileDownloadManager getInstance() {
        if (mListenFileDownloadManager == null) {
            mListenFileDownloadManager = new ListenFileDownloadManager();
        }
        return mListenFileDownloadManager;
    }
    public void initialize(Context pContext) {
        mContext = pContext;
    }
    /**
     * True once the counter reaches 100 or more and false below that: 99 gives false, 100 gives
     * true.
     */
    public boolean isCanDownload() {
        if (mCurrLoadNum >= MAX_LOAD_NUM) {
            return true;
        }
        return false;
    }

    //将要下载的文件对象放入下载列表
    public void addDownloadTask(DownloadFile mFile) {
        L.e(TAG, " +++ addDownloadTask --- mFile.getDownloadID() =" + mFile.getDownloadID());
        mCurrLoadNum++;
        mFile.setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
        // Resetting the total to 0 keeps updateView's equal-sizes check from matching sizes left
        // over from an earlier download until fresh progress arrives.
        mFile.setTotalSize(0);
        // Stored before the submit so run can find the file by its ID.
        hashMap.put(mFile.getDownloadID(), mFile);
        // Holds only the latest task; each task keeps its own flag and timer.
        task = null;
        task =   new DownloadTask(mFile.getDownloadID());
        executorService.submit(task);
    }

    public void startNewTask() {

    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    class DownloadTask implements Runnable{

        private String downloadId;
        private long mLastTime;
        public DownloadTask(String pDownloadId) {
            downloadId = pDownloadId;
            // Starting at -1 makes the first onLoading always pass the 250 ms gate.
            mLastTime = -1;
            isBlock = true;
            L.e(TAG, " +++ DownloadTask  pDownloadId = " + pDownloadId);
        }
        /**
         * Written by onEnd and read by the polling loop in run, possibly on different threads, so
         * volatile makes the change visible.
         */
        private volatile boolean isBlock;
        @Override
        public void run() {
            L.e(TAG, " +++ DownloadTask  run --- ");
            try {
                // Looked up when the task runs, not when it is queued; a missing entry makes the
                // next call throw, which the outer catch absorbs without changing any state.
                final DownloadFile downloadFile = hashMap.get(downloadId);
                CustomHttpUtils mCustomHttpUtils = new CustomHttpUtils();
                mCustomHttpUtils.downloadFile(downloadFile.getDownloadurl(), downloadFile.getDownloadTarget(), new CustomHttpUtils.JsonFileCallBack() {
                    @Override
                    public void onStart() {
                        L.e(TAG, " +++ DownloadTask  onStart --- ");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        L.e(TAG, " +++ DownloadTask  onLoading --- current = " + current + "  downloadId = " + downloadId);
                        long mCurrTime = System.currentTimeMillis();
                        //每250ms更新一次
                        if (mCurrTime - mLastTime > 250){
                            downloadFile.setTotalSize(total);
                            downloadFile.setDownloadSize(current);
                            downloadFile.setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
                            updateView(downloadFile);
                            mLastTime = mCurrTime;
                        }
                    }

                    @Override
                    public void onSuccess(MsMessage msMessage) {
                        L.e(TAG, " +++ DownloadTask  onSuccess --- mCurrLoadNum = " + mCurrLoadNum);
                        mCurrLoadNum = mCurrLoadNum - 1;
                        L.e(TAG, " +++ DownloadTask  onSuccess --- mCurrLoadNum = " + mCurrLoadNum);
                        // Set before post-processing; if unzipping or the database work throws,
                        // the catch below changes it to FAIL.
                        downloadFile.setDownloadState(DOWNLOAD_STATE_FINISH);
                        // Unzip, database and broadcast work run on their own thread; the pool
                        // does not wait for them and moves on once onEnd releases its loop.
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    // An exception anywhere in this block skips the remaining
                                    // steps and the file is posted as FAIL.
                                    Zip.UnZipFolder(downloadFile.getDownloadTarget(), downloadFile.getZipDirTarget());
                                    ContentValues values = new ContentValues();
                                    values.put("pid", downloadFile.getDownloadID());
                                    values.put("title", downloadFile.getTitle());
                                    values.put("sub_title", downloadFile.getSubTitle());
                                    values.put("source", downloadFile.getHeadPath());
                                    values.put("file_type", "file_type_listen");
                                    values.put("base_path", downloadFile.getZipFileTarget());
                                    values.put("remark", downloadFile.getTid());
                                    String sql = "select * from practice where pid = ?";

                                    // Checks for an existing practice row with this pid, so
                                    // downloading the same ID again adds no second row.
                                    Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{downloadFile.getDownloadID()});
                                    // Since the first test already needs a non-null cursor, this
                                    // reduces to "cursor exists and has a row". A null cursor
                                    // takes the insert branch, and the close below then throws,
                                    // which ends in FAIL.
                                    if (mCursor != null && (null == mCursor || mCursor.moveToNext())){
                                        L.e(TAG, " ++++++++++++++++++++  file is exist --- ");
                                    }else {
                                        L.e(TAG, " ++++++++++++++++++++  file not exist xxx ");
                                        CustomDatabaseManager.getInstance().insert("practice", values);
                                    }
                                    mCursor.close();



                                    CustomHttpUtils mPicCustomHttpUtils =  new CustomHttpUtils();
                                    // With an empty play list, the broadcast waits for the cover
                                    // download and is sent on both its success and its failure.
                                    // Otherwise the cover download is started without being
                                    // awaited, and a different broadcast goes out at once.
                                    if (ListenPlayListManager.getInstance().getListenCount() <= 0){
                                        ListenPlayListManager.getInstance().queryAllListenSource();
                                        //并通知去重新调用
                                        mPicCustomHttpUtils.downloadFile(downloadFile.getImageUrl(), downloadFile.getZipFileTarget() + "/" + ListenFileDownloadManager.LISTEN_ITEM_PIC,  new CustomHttpUtils.JsonFileCallBack() {

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onLoading(long total, long current,
                                                                  boolean isUploading) {

                                            }

                                            @Override
                                            public void onSuccess(MsMessage msMessage) {

                                                L.e(TAG, " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 1");
                                                Intent mIntent = new Intent();
                                                mIntent.setAction("com.sydanex.listening.new.first.update");
                                                IELTSApplication.getInstance().getmContext().sendBroadcast(mIntent);
                                                L.e(TAG, " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 2");

                                            }

                                            @Override
                                            public void onFail(MsMessage msMessage) {
                                                L.e(TAG, " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 1");
                                                Intent mIntent = new Intent();
                                                mIntent.setAction("com.sydanex.listening.new.first.update");
                                                IELTSApplication.getInstance().getmContext().sendBroadcast(mIntent);
                                                L.e(TAG, " ++++++++++++++++++++++++  download first update  ++++++++++++++++++++++++++++++++++ 2");
                                            }

                                            @Override
                                            public void onEnd() {
                                            }
                                        });
                                    }else {
                                        mPicCustomHttpUtils.downloadFile(downloadFile.getImageUrl(), downloadFile.getZipFileTarget() + "/" + ListenFileDownloadManager.LISTEN_ITEM_PIC,  null);
                                        //不加载也提醒
                                        ListenPlayListManager.getInstance().queryAllListenSource();
                                        Intent mIntent = new Intent();
                                        mIntent.setAction("com.sydanex.listening.new.download.fresh");
                                        IELTSApplication.getInstance().getmContext().sendBroadcast(mIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Posted straight to the handler instead of through
                                    // updateView, so the equal-sizes check cannot turn this FAIL
                                    // back into FINISH; the return skips the final update.
                                    downloadFile.setDownloadState(DOWNLOAD_STATE_FAIL);
                                    if (mHandler != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.obj = downloadFile;
                                        message.sendToTarget();
                                    }
                                    return;
                                }
                                //事件通知
                                updateView(downloadFile);
                            }

                        }.start();
                    }

                    @Override
                    public void onFail(MsMessage msMessage) {
                        L.e(TAG, " +++ DownloadTask  onFail --- mCurrLoadNum = " + mCurrLoadNum);
                        // Paired with the increment in addDownloadTask, so a failed download frees
                        // its place in the count.
                        mCurrLoadNum = mCurrLoadNum - 1;
                        L.e(TAG, " +++ DownloadTask  onFail --- mCurrLoadNum = " + mCurrLoadNum);
                        downloadFile.setDownloadState(DOWNLOAD_STATE_FAIL);
                        updateView(downloadFile);
                    }

                    @Override
                    public void onEnd() {
                        L.e(TAG, " +++ DownloadTask  onEnd --- ");
                        // Releases the polling loop in run. If onEnd never arrives, the single
                        // pool thread stays in that loop and later tasks never start.
                        isBlock = false;
                        L.e(TAG, " +++ DownloadTask  isBlock = " + isBlock);
                    }
                });
                //阻塞到本次下载结束，使单线程池依次执行下载
                while (isBlock){
                    L.e(TAG, "  ++++++++++++++++   pDownloadId = " + downloadId + " is block ---- ");
                    // The flag is checked every 500 ms, so up to half a second can pass between
                    // onEnd and the start of the next task. An interrupt here reaches the outer
                    // catch.
                    Thread.sleep(500);
                }
            }catch (Exception e){
                // Any exception ends only this task; the pool thread goes on to the next one.
                e.printStackTrace();
            }
        }

        //更新UI
        public void updateView(DownloadFile downloadFile){
            // Without a handler, nothing happens here: no finish check and no map update.
            if (mHandler != null){
                Message message = mHandler.obtainMessage();
                // A file at 2048 of 2048 bytes is marked FINISH; 0 of 0 is left as it is, since a
                // size of zero is excluded.
                if (downloadFile.getDownloadSize() == downloadFile.getTotalSize() && downloadFile.getDownloadSize() != 0){
                    downloadFile.setDownloadState(DOWNLOAD_STATE_FINISH);
                }
                downLoading(downloadFile);
                // The message carries the DownloadFile object itself and leaves what at its
                // default, so the receiver tells cases apart by the file's state.
                message.obj = downloadFile;
                message.sendToTarget();
            }
        }
        /**
         * 下载中
         */
        public void downLoading(DownloadFile file) {
            // Re-stores the file under its ID, replacing whatever entry that ID held.
            hashMap.put(file.getDownloadID(), file);
        }
    }
}
