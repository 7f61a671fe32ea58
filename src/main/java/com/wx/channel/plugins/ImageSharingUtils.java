/*
 * Downloads an image over HTTP on an AsyncTask worker thread and saves it as a full-quality JPEG
 * in the app's external pictures folder. It then hands the result back on the main thread.
 * getFBShareBitmap re-reads the saved file and passes the Bitmap to a FileDownloadCallback.
 * shareImageFromUrl opens a share chooser for the file and reports to a WXShareListener. Both
 * paths write to the same images/shared_image.jpg, so each save replaces the previous image.
 */
package com.wx.channel.plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.wx.platform.callback.WXShareListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSharingUtils {

    // 从URL获取Bitmap
    private static Bitmap getBitmapFromUrl(String imageUrl) throws Exception {
        URL url = new URL(imageUrl);
        // The connection is wrapped by Firebase Performance so the request is measured. It is cast
        // to HttpURLConnection, so the URL must be http or https.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        connection.setDoInput(true);
        connection.connect();
        // An error status makes getInputStream throw; the connection is released on that path too.
        try (InputStream input = connection.getInputStream()) {
            // decodeStream returns null when the body is not a decodable image, and both callers
            // treat that as a load failure.
            return BitmapFactory.decodeStream(input);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * For each getFBShareBitmap call, exactly one of these two methods is called, and always on
     * the main thread.
     */
    public interface FileDownloadCallback {
        void onFileDownloaded(Bitmap bitmap);
        void onDownloadFailed();
    }

    // 异步任务：加载图片并回调Bitmap
    public static void getFBShareBitmap(final Context context, final String imageUrl,FileDownloadCallback fileDownloadCallback) {
        // doInBackground runs the network and file work off the main thread. onPostExecute then
        // receives its File, or null, on the main thread.
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                File imageFile = null;
                try {
                    String imageUrl = params[0];
                    Bitmap bitmap = getBitmapFromUrl(imageUrl);
                    if (bitmap != null) {
                        File file = saveBitmapToFile(context, bitmap);
                        if (file != null) {
                            imageFile = file;
                        } else {
                            Log.e("ImageSharingUtils", "Failed to save bitmap to file");
                        }
                    } else {
                        Log.e("ImageSharingUtils", "Failed to load bitmap from URL");
                    }
                } catch (Exception e) {
                    // Any exception from the download or URL parsing ends as a null result, so it
                    // shows up as the failure callback and is never thrown.
                    e.printStackTrace();
                    Log.e("ImageSharingUtils", "Error sharing image: " + e.getMessage());
                }
                return imageFile;
            }

            @Override
            protected void onPostExecute(File file) {
                // When download or saving fails, onDownloadFailed is called.
                if (file != null) {
                    // 使用文件进行后续操作
                    Log.e("ImageSharingUtils","down file success");
                    // The Bitmap handed over is decoded again from the saved JPEG, not the object
                    // that was downloaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    fileDownloadCallback.onFileDownloaded(bitmap);
                } else {
                    fileDownloadCallback.onDownloadFailed();
                }
            }
        }.execute(imageUrl);
    }
    private static Uri getImageUrl(Context context,File file){
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared by the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    // 保存Bitmap到本地文件
    private static File saveBitmapToFile(Context context, Bitmap bitmap) {
        try {
            // getExternalFilesDir returns an app-specific folder. mkdirs simply returns false when
            // the folder already exists.
            File imagePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "images");
            imagePath.mkdirs();
            File file = new File(imagePath, "shared_image.jpg");
            FileOutputStream stream = new FileOutputStream(file);
            // Quality 100 keeps the JPEG as close to the download as the format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 分享图片到Line
    private static void shareImage(Context context, File imageFile) {
        // A content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a file in
        // this app's private folder.
        Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The intent is limited to one fixed package, so the chooser offers only that app.
        shareIntent.setPackage("jp.naver.line.android");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    public static void shareImageFromUrl(final Context context, final String imageUrl, final WXShareListener listener) {
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                File imageFile = null;
                try {
                    String imageUrl = params[0];
                    Bitmap bitmap = getBitmapFromUrl(imageUrl);
                    if (bitmap != null) {
                        File file = saveBitmapToFile(context, bitmap);
                        if (file != null) {
                            imageFile = file;
                        } else {
                            Log.e("ImageSharingUtils", "Failed to save bitmap to file");
                        }
                    } else {
                        Log.e("ImageSharingUtils", "Failed to load bitmap from URL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ImageSharingUtils", "Error sharing image: " + e.getMessage());
                }
                return imageFile;
            }

            @Override
            protected void onPostExecute(File file) {
                // Success is reported once the chooser has been started, not when the user
                // finishes or cancels sharing.
                if (file != null) {
                    // 使用文件进行后续操作
                    shareImage(context, file);
                    listener.onShareLineSuccess();
                } else {
                    listener.onShareLineFailure();
                }
            }
        }.execute(imageUrl);
    }
}
