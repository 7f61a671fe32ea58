/*
 * Drives the share plugin on a Robolectric activity and records every listener callback as a
 * string in heard, so whole sequences of outcomes can be compared. Facebook shares are checked
 * through the share-dialog intent they start, and they are completed by feeding results to
 * FBManage's onActivityResult. LINE shares are checked through the chooser intent they start.
 * Remote photos come from a local HTTP server holding one PNG of bmp; servePng starts it and
 * stop() ends it after each test. Photo-URL shares finish asynchronously, so those tests poll with
 * TestSupport.await.
 */
package com.wx.channel.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.sun.net.httpserver.HttpServer;
import com.wx.TestSupport;
import com.wx.channel.FBManage;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.model.WXShareContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> heard = new ArrayList<>();
    WXSharePlugins share = new WXSharePlugins();
    /**
     * Failures keep their code and message, for example "fbFail -1 user cancel", so the order and
     * the details of outcomes are both compared.
     */
    WXShareListener l = new WXShareListener() {
        public void onShareFBSuccess() { heard.add("fb"); }
        public void onShareFBFailure(int code, String msg) { heard.add("fbFail " + code + " " + msg); }
        public void onShareLineSuccess() { heard.add("line"); }
        public void onShareLineFailure() { heard.add("lineFail"); }
    };
    /**
     * The 4 by 3 size is checked again after the image goes through PNG serving, download and file
     * saving.
     */
    Bitmap bmp = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    /**
     * Stays null unless servePng runs, which is why stop() tests for null.
     */
    HttpServer s;

    @After
    public void stop() {
        if (s != null) s.stop(0);
    }

    /**
     * Consumes the next activity started for result, asserts it is the share dialog by request
     * code and action, and returns its intent for checks on extras.
     */
    Intent fbScreen() {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ShareDialog.REQUEST_CODE, r.requestCode);
        assertEquals(ShareDialog.ACTION_SHARE, r.intent.getAction());
        return r.intent;
    }

    /**
     * Sends a result through FBManage with the share dialog's request code, as the activity would,
     * and this is what fires the listener.
     */
    void result(int code, Intent data) {
        FBManage.getInstance().onActivityResult(a, ShareDialog.REQUEST_CODE, code, data);
    }

    // Starts a server for one PNG and returns its URL.
    String servePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/p.png", x -> {
            // The declared length equals the PNG size, so the client reads exactly one complete
            // image.
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        s.start();
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/p.png";
    }

    @Test
    public void facebookLinkSuccessCancelError() {
        share.shareToFB(a, new WXShareContent(null, null, "https://game.test/x"), l);
        assertEquals(Uri.parse("https://game.test/x"), fbScreen().getParcelableExtra("link"));
        // A post id in the result means success and gives "fb". After the second share, a cancel
        // gives -1 "user cancel", and an error extra gives -2 with its message. The third result
        // comes without a fresh share call.
        result(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_POST_ID, "p1"));
        share.shareToFB(a, new WXShareContent(null, null, "https://game.test/x"), l);
        result(Activity.RESULT_CANCELED, null);
        result(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "boom"));
        assertEquals(List.of("fb", "fbFail -1 user cancel", "fbFail -2 boom"), heard);
    }

    @Test
    public void facebookBitmapAndPhotoUrl() throws Exception {
        // A bitmap wins over a link given with it.
        share.shareToFB(a, new WXShareContent(null, bmp, "https://game.test/x"), l);
        // The photos extra holds the very Bitmap passed in. The link is not used, and the null
        // check below shows that no second dialog was started.
        ArrayList<Bitmap> photos = fbScreen().getParcelableArrayListExtra("photos");
        assertSame(bmp, photos.get(0));
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        String png = servePng();
        share.shareToFB(a, new WXShareContent(png, null, null), l);
        // With a photo URL the dialog starts only after the download, so peek waits without
        // consuming the intent that fbScreen then takes.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Bitmap got = (Bitmap) fbScreen().getParcelableArrayListExtra("photos").get(0);
        // A width of 4 shows the bitmap was decoded from the served PNG.
        assertEquals(4, got.getWidth());
        result(Activity.RESULT_OK, new Intent());
        assertEquals(List.of("fb"), heard);

        // a photo that can't be downloaded fails
        share.shareToFB(a, new WXShareContent(png.replace("p.png", "none"), null, null), l);
        // No context matches "/none", so the server answers 404, and the share reports -2
        // "download image fail".
        TestSupport.await(() -> heard.size() == 2);
        assertEquals("fbFail -2 download image fail", heard.get(1));
    }

    @Test
    public void lineLinkBitmapAndPhotoUrl() throws Exception {
        share.shareToLine(a, new WXShareContent(null, null, "https://game.test/x"), l);
        Intent target = chooser();
        // A link alone is sent as the chooser target's EXTRA_TEXT.
        assertEquals("https://game.test/x", target.getStringExtra(Intent.EXTRA_TEXT));

        share.shareToLine(a, new WXShareContent(null, bmp, null), l);
        Uri stored = chooser().getParcelableExtra(Intent.EXTRA_STREAM);
        // A bitmap is stored first and passed as a content URI in EXTRA_STREAM.
        assertEquals("content", stored.getScheme());

        String png = servePng();
        share.shareToLine(a, new WXShareContent(png, null, null), l);
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Each of the three shares reports success; the URL share does so only after its download.
        assertEquals(List.of("line", "line", "line"), heard);
        target = chooser();
        Uri file = target.getParcelableExtra(Intent.EXTRA_STREAM);
        // The downloaded photo is exposed through the app's ".provider" authority as
        // shared_image.jpg, and the target grants read permission on that URI.
        assertEquals(a.getPackageName() + ".provider", file.getAuthority());
        assertEquals("shared_image.jpg", file.getLastPathSegment());
        assertNotEquals(0, target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "images/shared_image.jpg");
        // A height of 3 shows the file saved under external Pictures/images decodes to the served
        // image.
        assertEquals(3, BitmapFactory.decodeFile(f.getPath()).getHeight());

        // a photo that can't be downloaded fails
        share.shareToLine(a, new WXShareContent(png.replace("p.png", "none"), null, null), l);
        // The fourth callback is the download failure, reported as "lineFail".
        TestSupport.await(() -> heard.size() == 4);
        assertEquals("lineFail", heard.get(3));
    }

    // The next started chooser's target, which must aim at LINE.
    Intent chooser() {
        // Consumes the next started activity. The chooser wraps the real target in EXTRA_INTENT,
        // and that target must name the LINE package.
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent t = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", t.getPackage());
        return t;
    }
}
