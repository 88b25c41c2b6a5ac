/*
 * Robolectric tests of the StreamRadio application. They cover its start-up work: the user agent,
 * the app context, a low-importance playback channel, Firebase and ads. They also check screen and
 * event tracking as it reaches the tracker's log, the data source factory sending the user agent
 * over HTTP, and debug logging following the saved setting. Hits are read back from ShadowLog,
 * where the analytics stubs write them.
 */
package com.example.android.uamp.application;

import static org.junit.Assert.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.example.android.uamp.util.LogUtil;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StreamRadioTest {
    /**
     * Robolectric builds the application and runs its onCreate before each test, so the fields
     * checked below are already set.
     */
    private final StreamRadio app = (StreamRadio) RuntimeEnvironment.getApplication();

    /**
     * Joins each message logged under the tag, one per line, in the order they were logged.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startSetsUpAgentChannelFirebaseAndAds() {
        // Only the two ends of the agent are fixed here; the text between them is not checked.
        assertTrue(app.userAgent, app.userAgent.startsWith("StreamRadio/1.0 "));
        assertTrue(app.userAgent, app.userAgent.endsWith(" com.gesing.radios/2.14.2"));
        assertSame(app, StreamRadio.getAppContext());
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel("radio_playback");
        assertEquals("Playback", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertEquals("1:000000000000:android:0000000000000000",
                FirebaseApp.getInstance().getOptions().getApplicationId());
        assertNotNull(MobileAds.getInitializationStatus());
    }

    @Test
    public void analyticsHitsCarryTrackerScreenAndEvent() {
        StreamRadio.trackScreen("Stations");
        StreamRadio.trackEvent("radio", "play", "Radio X", 3);
        String hits = log("Analytics");
        // The Tracker stub writes the tracking id, then the screen name last set by trackScreen,
        // then the builder's map in insertion order.
        assertTrue(hits, hits.contains("tid=UA-00000000-1 screen=Stations {type=screenview}"));
        assertTrue(hits, hits.contains(
                "{type=event, category=radio, action=play, label=Radio X, value=3}"));
        assertNotNull(StreamRadio.getFirebaseAnalytics());
    }

    @Test
    public void dataSourceReadsStreamWithAppUserAgent() throws Exception {
        AtomicReference<String> agent = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stream", exchange -> {
            // Runs on the server's thread; the AtomicReference carries the header to the test
            // thread.
            agent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = "audio".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            DataSource source = app.createDataSourceFactory(null).createDataSource();
            source.open(new DataSpec(Uri.parse(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/stream")));
            byte[] buffer = new byte[16];
            // Expects the server's five bytes to arrive in this single read into the sixteen-byte
            // buffer.
            int read = source.read(buffer, 0, buffer.length);
            source.close();
            assertEquals("audio", new String(buffer, 0, read, StandardCharsets.US_ASCII));
            assertEquals(app.userAgent, agent.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void debugLogFollowsTheSetting() {
        // Logged while the setting is unset; the final assertion shows that nothing was written.
        LogUtil.d("Debug", "unset");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("debug", true).commit();
        // The test relies on onCreate copying the saved setting into the flag that LogUtil reads.
        app.onCreate();
        LogUtil.d("Debug", "on", 1);
        // Parts are joined by a space, so "on" and 1 give "on 1".
        assertEquals("on 1\n", log("Debug"));
    }
}
