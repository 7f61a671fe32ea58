/*
 * Tests the APK updater against a local server that honours "bytes=from-to" Range headers and
 * records each range it receives. A 5003-byte random file must be fetched as five ranges, rebuilt
 * byte for byte in the app's external Downloads folder, and then handed to an install intent
 * through a content URI. A second test points the download at a closed port and checks that the
 * task finishes, reports one failure, and is still the task the updater holds.
 */
package com.wx.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.wx.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {
    /**
     * Progress is stored as the float's string form, so full progress reads "1.0".
     */
    static ApkUpdater.DownloadCallback recorder(List<String> heard) {
        return new ApkUpdater.DownloadCallback() {
            public void onProgress(float p) { heard.add("" + p); }
            public void onSuccess() { heard.add("ok"); }
            public void onFailed() { heard.add("failed"); }
        };
    }

    @Test
    public void downloadsInFiveRangesThenInstalls() throws Exception {
        // 5003 bytes split into 1000-byte ranges, with the last range taking the remainder: 4000
        // to 5002 is 1003 bytes. Seed 7 makes the content repeatable.
        byte[] apk = new byte[5003];
        new Random(7).nextBytes(apk);
        List<String> ranges = new CopyOnWriteArrayList<>();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            String r = x.getRequestHeaders().getFirst("Range");
            int from = 0, to = apk.length - 1;
            if (r != null) {
                ranges.add(r);
                // substring(6) strips "bytes="; for example "bytes=1000-1999" gives from 1000 and
                // to 1999, which is 1000 bytes.
                String[] p = r.substring(6).split("-");
                from = Integer.parseInt(p[0]);
                to = Integer.parseInt(p[1]);
            }
            // Without a Range header the whole file is sent with 200; a ranged request gets 206
            // and exactly to - from + 1 bytes.
            x.sendResponseHeaders(r == null ? 200 : 206, to - from + 1);
            try {
                x.getResponseBody().write(apk, from, to - from + 1);
            } catch (IOException ignored) {
            }
            x.close();
        });
        s.start();
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new CopyOnWriteArrayList<>();
        ApkUpdater up = new ApkUpdater();
        up.startDownload(app, "http://127.0.0.1:" + s.getAddress().getPort() + "/game.apk", recorder(heard));
        // The server is stopped only after success is heard, so every range has been served by
        // then.
        TestSupport.await(() -> heard.contains("ok"));
        s.stop(0);
        assertEquals(List.of("bytes=0-999", "bytes=1000-1999", "bytes=2000-2999", "bytes=3000-3999",
                "bytes=4000-5002"), ranges);
        // Only the last two events are checked, because the test does not fix how many progress
        // updates come before them.
        assertEquals(List.of("1.0", "ok"), heard.subList(heard.size() - 2, heard.size()));
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));

        up.installApk(app);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The file in external Download is exposed through the ".PWXFileProvider" authority under
        // a "files" path.
        assertEquals("content://" + app.getPackageName() + ".PWXFileProvider/files/Download/game.apk",
                i.getData().toString());
        assertEquals("application/vnd.android.package-archive", i.getType());
    }

    @Test
    public void downloadFromClosedPortStops() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port that nothing listens on, so
        // connecting to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ApkUpdater up = new ApkUpdater();
        List<String> heard = new CopyOnWriteArrayList<>();
        up.startDownload(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/game.apk",
                recorder(heard));
        // The task is captured at once so it can be compared after it has finished.
        AsyncTask<?, ?, ?> first = up.downloadTask;
        TestSupport.await(() -> first.getStatus() == AsyncTask.Status.FINISHED);
        assertSame(first, up.downloadTask);
        assertEquals(List.of("failed"), heard);
    }
}
