/*
 * Downloads an APK over HTTP in five sequential byte-range segments and offers it for
 * installation, reporting progress, success and failure to a DownloadCallback. startDownload
 * records the URL and target file, deletes any old copy and runs a DownloadTask. Each task fetches
 * one fifth of the file into a RandomAccessFile, and its onPostExecute compares the file length
 * with the fifth boundaries to set segmentOffset and start the next task through retryDownload. A
 * separate path handles a DownloadManager completion broadcast: it looks up the download's status,
 * installs on success, then stops the executor, clears handler messages and removes the observer.
 */
package com.wx.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.wx.sdk.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ScheduledExecutorService;

/**
 * apk下载更新类
 */

public class ApkUpdater {

    /**
     * Static, so every instance shares it; startDownload replaces it with the last path segment of
     * the URL, and installApk and the download tasks build the target file from it.
     */
    private static String apkFileName = "更新包.apk";
    //回调接口
    private DownloadCallback listener;
    /**
     * 下载管理类
     */
    private DownloadManager downloadManager;
    /**
     * Id that the DownloadManager query filters on; queryDownloadStatus reads only the first
     * matching row.
     */
    private long downloadId;
    /**
     * 监听下载状态
     */
    private DownloadObserver observer;
    /**
     * 广播监听下载完成
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the download-complete action is handled: the final status is resolved first,
            // then the executor, pending handler messages and observer are released.
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                queryDownloadStatus(context);
                shutdownAndUnregister(context);
            }
        }
    };


    /**
     * 保存路径
     */
    private File saveDir;


    /**
     * Progress is passed as a fraction from 0 to 1, both from the handler and from the download
     * task.
     */
    public interface DownloadCallback {
        void onProgress(float percent);

        void onSuccess();

        void onFailed();
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates this ApkUpdater.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null && msg.what == 1) {
                // Messages with what 1 carry bytes done in arg1 and the total in arg2; a zero
                // total is skipped to avoid dividing by zero, e.g. arg1 512 and arg2 2048 report
                // 0.25.
                if (msg.arg1 >= 0 && msg.arg2 > 0) {
                    listener.onProgress((float) msg.arg1 / msg.arg2);
                }
            }
        }
    };

    private void unregisterObserver(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * 查询下载完成情况
     */
    private void queryDownloadStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Paused, pending and running states change nothing and leave the receiver registered.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    // The listener hears success before the installer screen opens, and the
                    // receiver is unregistered so a final status is acted on once.
                    installApk(context);
                    context.unregisterReceiver(completeReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    if (listener != null) {
                        listener.onFailed();
                    }
                    Toast.makeText(context, "下载失败,请重新重新下载", Toast.LENGTH_SHORT).show();
                    context.unregisterReceiver(completeReceiver);
                    break;
            }
        }
        c.close();
    }


    /**
     * 安装apk文件
     */
    public void installApk(Context context) {
        File apkFile = new File(saveDir, apkFileName);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N, file URIs passed to other apps in intents raise an exception, so the
        // file is shared through the FileProvider whose authority is the package name plus
        // .PWXFileProvider, with temporary read permission for the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String provider = context.getPackageName() + ".PWXFileProvider";
            uri = FileProvider.getUriForFile(context, provider, apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            uri = Uri.fromFile(apkFile);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }


    /**
     * 获取apk文件名
     */
    public static String getApkFileName() {
        return apkFileName;
    }

    /**
     * 关闭线程池和handler并取消观察者的注册
     */
    private void shutdownAndUnregister(Context context) {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (handler != null) {
            // A null token removes every pending callback and message, so no stale progress
            // reaches the listener.
            handler.removeCallbacksAndMessages(null);
        }
        unregisterObserver(context);
    }


    /*--------------------------分段下载--------------------------------------*/

    //定时器
    private ScheduledExecutorService executor;
    /**
     * Only the most recently started task is kept; retryDownload replaces it.
     */
    DownloadTask downloadTask;
    /**
     * 文件下载随机流
     */
    private RandomAccessFile raf;
    /**
     * 已下载大小
     */
    private long downloadedBytes = 0;
    /**
     * 文件总大小
     */
    private int totalSize = 0;
    /**
     * 下载地址
     */
    private String url = "";

    /**
     * 重新下载
     */
    public void retryDownload() {
        // An AsyncTask runs only once, so each segment needs a fresh task; cancelling first stops
        // a task still running and has no effect on one already finished, as when called from
        // onPostExecute.
        downloadTask.cancel(true);
        downloadTask = new DownloadTask();
        downloadTask.execute(url);
    }

    /**
     * 将要从什么位置开始下载
     */
    private int segmentOffset = 0;

    /**
     * Must run before retryDownload, since it creates the first task and sets the URL and save
     * directory the tasks depend on.
     */
    public void startDownload(Context context, String downloadUrl, DownloadCallback cb) {
        listener = cb;

        saveDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        url = downloadUrl;
        // For a URL ending in /game.apk the file becomes game.apk in the app's external Downloads
        // directory.
        apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        File file = new File(saveDir, apkFileName);
        // Deleting any earlier copy makes the first task take the branch that requests bytes from
        // 0, whatever segmentOffset holds.
        if (file.exists()) {
            file.delete();
        }
        //开启异步任务分段下载
        downloadTask = new DownloadTask();
        downloadTask.execute(downloadUrl);
    }


    /**
     * Returns null when a segment was fully read and -1 when anything threw; progress is published
     * as a percentage of the whole file.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String url = params[0];

            try {
                URL conUrl = new URL(url);
                // This first connection is used only for the content length; the second connection
                // below carries the Range request.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(conUrl.openConnection());
                totalSize = connection.getContentLength();
                // getContentLength gives -1 when the length is unknown; any size of zero or less
                // ends the task with -1.
                if (totalSize <= 0)
                    throw new RuntimeException("无法获知文件大小 ");
                long startTime = System.currentTimeMillis();
                LogUtils.i("DOWNLOAD", "startTime=" + startTime);
                String filename = url.substring(url.lastIndexOf("/") + 1);
                downloadedBytes = 0;
                //下载位置
                URL connectUrl = new URL(url);
                URLConnection httpConnection = (URLConnection) FirebasePerfUrlConnection.instrument(connectUrl.openConnection());
                //下载到哪个文件中
                File file = new File(saveDir, getApkFileName());
                // segmentOffset must equal a boundary of totalSize/5 times 1 to 4, using integer
                // division; for totalSize 1003 the fifth is 200, so the ranges are 0-199, 200-399,
                // 400-599, 600-799 and 800-1002, the last absorbing the remainder.
                if (file.exists()) {
                    if (segmentOffset == totalSize / 5) {
                        // Starting the counter at the offset makes progress include the earlier
                        // segments.
                        downloadedBytes = segmentOffset;
                        String range = "bytes=" + (totalSize / 5) + "-" + (totalSize / 5 * 2 - 1);
                        httpConnection.setRequestProperty("Range", range);
                    } else if (segmentOffset == totalSize / 5 * 2) {
                        downloadedBytes = segmentOffset;
                        String range = "bytes=" + (totalSize / 5 * 2) + "-" + (totalSize / 5 * 3 - 1);
                        httpConnection.setRequestProperty("Range", range);
                    } else if (segmentOffset == totalSize / 5 * 3) {
                        downloadedBytes = segmentOffset;
                        String range = "bytes=" + (totalSize / 5 * 3) + "-" + (totalSize / 5 * 4 - 1);
                        httpConnection.setRequestProperty("Range", range);
                    } else if (segmentOffset == totalSize / 5 * 4) {
                        downloadedBytes = segmentOffset;
                        String range = "bytes=" + (totalSize / 5 * 4) + "-" + (totalSize - 1);
                        httpConnection.setRequestProperty("Range", range);
                    } else {
                        // An existing file whose offset matches no boundary is discarded, and the
                        // download restarts at the first fifth with the counter at zero.
                        file.delete();
                        String range = "bytes=" + 0 + "-" + (totalSize / 5 - 1);
                        httpConnection.setRequestProperty("Range", range);
                    }
                } else {
                    String range = "bytes=" + 0 + "-" + (totalSize / 5 - 1);
                    httpConnection.setRequestProperty("Range", range);
                }

                httpConnection.connect();
                raf = new RandomAccessFile(file, "rw");
                // Writes start at the segment's offset, so each segment lands at its place in the
                // file.
                raf.seek(downloadedBytes);
                InputStream inputStream = httpConnection.getInputStream();
                if (inputStream == null) {
                    throw new RuntimeException("stream is null");
                }
                // 分段下载
                float progress = 0;
                byte[] buf = new byte[1024];
                do {
                    int len = inputStream.read(buf);
                    if (len == -1) {
                        //下载完成
                        break;
                    }
                    raf.write(buf, 0, len);
                    downloadedBytes += len;
                    // The percentage uses long integer division, so a value is published each time
                    // it grows by a whole point; with totalSize 10000 the first 1024-byte read
                    // gives 10, which exceeds 0.5 and is published.
                    if (downloadedBytes * 100 / totalSize > progress + 0.5) {
                        progress = downloadedBytes * 100 / totalSize;
                        publishProgress((int) (downloadedBytes * 100 / totalSize));
                    }
                } while (true);
                LogUtils.i("DOWNLOAD", "download success");
                LogUtils.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                inputStream.close();
            } catch (Exception e) {
                LogUtils.e("DOWNLOAD", "error: " + e.getMessage());
                // Any failure, including the size check and I/O errors, becomes -1, which
                // onPostExecute reports as onFailed.
                return -1;
            } finally {
                try {
                    if (raf != null) raf.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                // Converts the published percentage back to a fraction, e.g. 45 becomes 0.45.
                listener.onProgress((float) values[0] / 100);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            File file = new File(saveDir, getApkFileName());
            // -1 marks a failed segment
            if (result != null) {
                if (listener != null) {
                    listener.onFailed();
                }
            } else if (totalSize > 0) {
                //当前分段下载完成，继续下载下一段
                if (totalSize / 5 == file.length()) {
                    segmentOffset = totalSize / 5;
                    retryDownload();
                } else if ((totalSize / 5) * 2 == file.length()) {
                    segmentOffset = (totalSize / 5) * 2;
                    retryDownload();
                } else if ((totalSize / 5) * 3 == file.length()) {
                    segmentOffset = (totalSize / 5) * 3;
                    retryDownload();
                } else if ((totalSize / 5) * 4 == file.length()) {
                    segmentOffset = (totalSize / 5) * 4;
                    retryDownload();
                } else if (totalSize == file.length()) {
                    // Only a length equal to the full size ends the chain with onSuccess, and the
                    // offset is reset for a later download.
                    segmentOffset = 0;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    public class DownloadObserver extends ContentObserver {
        protected DownloadObserver() {
            // With no Handler, change notifications are dispatched on a binder thread.
            super(null);
        }
    }
}
