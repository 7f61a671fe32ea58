/*
 * Starts user-facing shares of an image or a link to Facebook or to the LINE app, and reports the
 * outcome through a WXShareListener. Facebook shares wrap the source in SharePhotoContent or
 * ShareLinkContent and show a ShareDialog. That dialog's result comes back through the
 * CallbackManager held by the FBManage singleton, so the hosting activity's results have to reach
 * that manager for the callbacks here to run. LINE shares send an ACTION_SEND intent limited to
 * LINE's package through a chooser. Photo URLs are handed to ImageSharingUtils, either to be
 * downloaded as a bitmap or to be shared directly.
 */
package com.wx.channel.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.wx.channel.FBManage;
import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.model.WXShareContent;

/**
 * <br>
 * 功能描述：分享实现类<br>
 */
public class WXSharePlugins {

    public WXSharePlugins() {
    }

    private static final String TAG = "wx_WXSharePlugins";

    /**
     * Shares the first source given, in order: photo URL, bitmap, then content URL.
     */
    public void shareToFB(Activity activity, WXShareContent shareContent, final WXShareListener listener) {
        Log.e(TAG, "share to FB ");
        // This check is only a null test, so an empty photo URL string still takes the download
        // path. The method returns before anything is shown, because the dialog is built only
        // inside the download callback and the listener hears back later.
        if (shareContent.getPhotoUrl() != null) {
            Log.e(TAG, "is photo url");
            ImageSharingUtils.getFBShareBitmap(activity, shareContent.getPhotoUrl(), new ImageSharingUtils.FileDownloadCallback() {
                @Override
                public void onFileDownloaded(Bitmap bitmap) {
                    LogTools.e(TAG, "get bitmap");
                    // The downloaded bitmap becomes a single-photo SharePhotoContent, which is the
                    // same shape the bitmap branch below builds from a caller-supplied bitmap.
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    // A new dialog is created for every share, and each one registers its own
                    // callback on the shared CallbackManager.
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(FBManage.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            LogTools.e(TAG, "sharePic callback onSuccess...");
                            if (listener != null) {
                                listener.onShareFBSuccess();
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogTools.e(TAG, "sharePic callback onCancel...");
                            if (listener != null) {
                                // Failure codes: -1 means the user cancelled and -2 means a
                                // Facebook or download error. Every listener call here checks for
                                // null, so a null listener is allowed in this method.
                                listener.onShareFBFailure(-1, "user cancel");
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            LogTools.e(TAG, "sharePic callback onError..." + error.toString());
                            if (listener != null) {
                                listener.onShareFBFailure(-2, error.getMessage());
                            }
                        }
                    });
                    // show only opens the Facebook share UI, and the outcome arrives later in one
                    // of the three callbacks registered above.
                    shareDialog.show(content);
                }

                @Override
                public void onDownloadFailed() {
                    // No dialog is opened when the download fails, so the success and cancel
                    // callbacks cannot fire for this call.
                    LogTools.e(TAG, "get bitmap fail");
                    if (listener != null) {
                        listener.onShareFBFailure(-2, "download image fail");
                    }
                }
            });
            // Returning here keeps a photo URL from also triggering the bitmap or link branch when
            // those are set too.
            return;
        }
        // Reached only when there is no photo URL. The caller's bitmap is used directly, with no
        // download, so the dialog opens before this method returns.
        if (shareContent.getBitmap() != null) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(shareContent.getBitmap())
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(FBManage.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    LogTools.e(TAG, "sharePic callback onSuccess...");
                    if (listener != null) {
                        listener.onShareFBSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    LogTools.e(TAG, "sharePic callback onCancel...");
                    if (listener != null) {
                        listener.onShareFBFailure(-1, "user cancel");
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    LogTools.e(TAG, "sharePic callback onError..." + error.toString());
                    if (listener != null) {
                        listener.onShareFBFailure(-2, error.getMessage());
                    }
                }
            });
            shareDialog.show(content);
            // Returning here skips the link branch, so a bitmap takes priority over a content URL.
            return;
        }
        // TextUtils.isEmpty treats null and an empty string alike. When there is no photo URL, no
        // bitmap and no content URL, the method ends without showing anything and without calling
        // the listener.
        if (!TextUtils.isEmpty(shareContent.getContentUrl())) {
            // Uri.parse does not validate its input, so a malformed URL string reaches the share
            // content unchanged.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareContent.getContentUrl()))
                    .build();
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(FBManage.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    LogTools.e(TAG, "shareLink callback onSuccess...");
                    if (listener != null) {
                        listener.onShareFBSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    LogTools.e(TAG, "shareLink callback onCancel...");
                    if (listener != null) {
                        listener.onShareFBFailure(-1, "user cancel");
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    LogTools.e(TAG, "shareLink callback onError..." + error.getMessage());
                    if (listener != null) {
                        listener.onShareFBFailure(-2, error.getMessage());
                    }
                }
            });
            shareDialog.show(content);
        }
    }

    /**
     * Unlike shareToFB, the sources here do not exclude each other because no branch returns. When
     * several are set, each starts its own share in the order photo URL, bitmap, content URL, and
     * the listener can be called once per branch.
     */
    public void shareToLine(Activity activity, WXShareContent shareContent, WXShareListener listener) {
        Log.e(TAG, "share line on wxshareplugins");
        if (shareContent.getPhotoUrl() != null) {
            Log.e(TAG, "is photo url");
            // Success is reported once the image is downloaded and the chooser started; a failed
            // download reports failure.
            ImageSharingUtils.shareImageFromUrl(activity, shareContent.getPhotoUrl(), listener);
        }
        if (shareContent.getBitmap() != null) {
            Log.e(TAG, "is bitmap");
            try {
                // insertImage writes the bitmap into the device's shared MediaStore image
                // collection, titled with the current time in milliseconds, and returns a content
                // URI string. That URI is what LINE reads through EXTRA_STREAM.
                String pathofBmp =
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(), shareContent.getBitmap(),
                                String.valueOf(System.currentTimeMillis()), null);
                Uri bmpUri = Uri.parse(pathofBmp);
                Log.e(TAG, "==>" + activity.getContentResolver().toString());
                Log.e(TAG, "==>" + bmpUri);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                intent.setType("image/*");
                // setPackage limits the chooser's targets to LINE's package, so no other app is
                // offered.
                intent.setPackage("jp.naver.line.android");
                activity.startActivity(Intent.createChooser(intent, "Here is the title of Select box"));
                // Success is reported as soon as the chooser is launched; whether the user
                // actually sends anything in LINE is not observed.
                listener.onShareLineSuccess();
                LogTools.e(TAG, "share line success");
            } catch (Exception x) {
                // Any exception from storing the image, parsing its URI or starting the chooser
                // ends up here and is reported as a LINE failure.
                listener.onShareLineFailure();
                LogTools.e(TAG, "share line fail" + x.getMessage());
            }
        }
        if (!TextUtils.isEmpty(shareContent.getContentUrl())) {
            Log.e(TAG, "is text");
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The URL is sent both as the shared text and as the title extra.
                intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContentUrl());
                intent.putExtra(Intent.EXTRA_TITLE, shareContent.getContentUrl());
                intent.setType("text/plain");
                intent.setPackage("jp.naver.line.android");
                activity.startActivity(Intent.createChooser(intent, "null"));
                listener.onShareLineSuccess();
                LogTools.e(TAG, "share line success");
            } catch (Exception x) {
                listener.onShareLineFailure();
                LogTools.e(TAG, "share line fail" + x.getMessage());
            }
        }
    }
}
