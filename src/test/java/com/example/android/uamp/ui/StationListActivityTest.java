/*
 * Robolectric tests of StationListActivity that read back what its sticky-header list shows. They
 * check row texts and headers from the bundled stations, header grouping ids, logos fetched from a
 * local HTTP server or built as letter URLs, and the play icon as the session's metadata and
 * playback state change. Each test gets a freshly set-up activity from the field initializers.
 * shown() idles the main looper and turns the laid-out rows into plain text, writing "-" for
 * hidden text views, so most checks compare strings.
 */
package com.example.android.uamp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eneasgesing.radios.go.R;
import com.example.android.uamp.AppConfig;
import com.example.android.uamp.adapter.MediaItemAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@RunWith(RobolectricTestRunner.class)
public class StationListActivityTest {
    static {
        // Outside https addresses (the letter logos) go to a closed local port, so no test leaves
        // this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    private final StationListActivity activity =
            Robolectric.buildActivity(StationListActivity.class).setup().get();
    private final StickyListHeadersListView list = activity.findViewById(R.id.list);
    private final MediaItemAdapter adapter = (MediaItemAdapter) list.getAdapter();

    /**
     * Any visibility other than VISIBLE gives "-", which tells a hidden line from an empty one.
     */
    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "-";
    }

    /**
     * child counts laid-out rows from the top of the visible part, not adapter positions.
     */
    private View row(int child) {
        return ((WrapperView) list.getWrappedList().getChildAt(child)).getItem();
    }

    /** What the list shows: each row, with the header above it where it has one. */
    private String shown() {
        // Runs the pending layout, so the rows match the latest setItems, notify or setSelection.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        ViewGroup rows = list.getWrappedList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            WrapperView row = (WrapperView) rows.getChildAt(i);
            if (row.hasHeader()) {
                shown.append("[").append(text(row.getHeader(), R.id.list_header_media_header)).append("]\n");
            }
            View item = row.getItem();
            shown.append(text(item, R.id.list_item_sticky_header_title)).append(" | ")
                    .append(text(item, R.id.list_item_sticky_header_subtitle)).append(" | ")
                    .append(text(item, R.id.list_item_sticky_header_subtitle2)).append('\n');
        }
        System.out.print(shown);
        return shown.toString();
    }

    private static MediaItem item(String mediaId, String title, String subtitle, String icon) {
        return new MediaItem(new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title)
                .setSubtitle(subtitle).setIconUri(icon == null ? null : Uri.parse(icon)).build(),
                MediaItem.FLAG_PLAYABLE);
    }

    @Test
    public void rowsShowTheStations() {
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screen=StationListActivity"));
        // Station rows read title | field 3 | field 0 of the subtitle, and the header joins fields
        // 1 and 2. For example "88.1 FM|Rio de Janeiro|RJ|Rock|1" shows as 8 FM | Rock | 88.1 FM
        // under Rio de Janeiro - RJ. The category row hides its header text and its second line.
        assertEquals("[-]\nGenres | Stations by genre | -\n[Rio de Janeiro - RJ]\n"
                + "Rádio Aurora | Pop | 102.9 FM\n8 FM | Rock | 88.1 FM\n", shown());
        list.setSelection(1);
        // Laying out at the middle position first moves the list one step at a time, so row views
        // are reused on the way down.
        shown();
        list.setSelection(3);
        // The last row reuses the category's view, whose second line was hidden.
        assertTrue(shown().endsWith("[São Paulo - SP]\nOnda Sul | News | 96.5 FM\n"
                + "Vale FM | Sertanejo | 100.3 FM\n"));
    }

    @Test
    public void headersGroupStationsAndHideTheNavigateHeader() {
        // Inserts a station with no subtitle at position 1, which shares the category's header id.
        // Positions 3 and 4 take the group ids 1 and 2 from the last field of their subtitles.
        adapter.setItems(Arrays.asList(adapter.getItem(0), item("station/9", "banner", null, null),
                adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertEquals(1L, adapter.getHeaderId(3));
        assertEquals(2L, adapter.getHeaderId(4));
        View header = adapter.getHeaderView(1, null, list);
        assertEquals("-", text(header, R.id.list_header_media_header));
        // The list hands on the header view that it shows already.
        assertSame(header, adapter.getHeaderView(4, header, list));
        assertEquals("São Paulo - SP", text(header, R.id.list_header_media_header));
    }

    @Test
    public void logosLoadTheIconOrTheTitlesLetter() throws Exception {
        // Read relative to the module directory, where the test runs; the decoded width is checked
        // below.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_progress.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // Turns on LogUtil so that MediaItemAdapter's URI lines reach ShadowLog for the check at
        // the end.
        AppConfig.setDebugEnabled(true);
        // Fields, by DescriptionParser: second line, city, state, first line, header group 1.
        String station = "88.1 FM|Rio de Janeiro|RJ|Rock|1";
        adapter.setItems(Arrays.asList(item("station/7", "Icon FM", station,
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png"),
                item("station/1", "Rádio X", station, null), item("station/2", "8 FM", station, null),
                item("station/3", "", station, null)));
        shown();
        ImageView logo = row(0).findViewById(R.id.list_item_sticky_header_media_image);
        // Picasso decodes off the main thread. The loop polls up to 100 times, sleeping 50 ms and
        // advancing the main looper 250 ms so the posted callback runs, for at most about 5 s of
        // real time.
        for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        server.stop(0);
        assertEquals(36, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // Brings the last rows into view so they bind and log their URIs.
        list.setSelection(3);
        shown();
        StringBuilder urls = new StringBuilder();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MediaItemAdapter")) {
            // substring(17) drops "Generate TAG URI " (16 characters and a space).
            urls.append(log.msg.startsWith("Generate TAG URI") ? log.msg.substring(17) + " " : "");
        }
        // Only the three rows without an icon log a URI: Rádio X gives R, the digit-led 8 FM gives
        // 0, and the empty title gives A.
        assertEquals("https://www.webradio.com.br/logo/R.png https://www.webradio.com.br/logo/0.png "
                + "https://www.webradio.com.br/logo/A.png ", urls.toString());
    }

    /**
     * Gives "none" for a hidden icon, "equalizer" for a running animation, and otherwise the
     * drawable's resource id.
     */
    private Object icon(int child) {
        shown();
        ImageView icon = row(child).findViewById(R.id.play_eq);
        if (icon.getVisibility() != View.VISIBLE) {
            return "none";
        }
        // Robolectric's window stays GONE, so no row drawable is made visible: do as a shown window.
        Drawable drawable = icon.getDrawable();
        drawable.setVisible(true, false);
        return drawable instanceof AnimationDrawable && ((AnimationDrawable) drawable).isRunning()
                ? "equalizer" : shadowOf(drawable).getCreatedFromResId();
    }

    private void state(int state) {
        // notifyDataSetChanged rebinds the rows, which read the state through the activity's
        // controller.
        activity.session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, 0, 1).build());
        adapter.notifyDataSetChanged();
    }

    @Test
    public void iconsFollowTheSessionState() {
        // Row 0 is the category, which has no play icon.
        assertEquals("none", icon(0));
        assertEquals(R.drawable.ic_play_arrow_black_36dp, icon(1));
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "station/1").build();
        activity.session.setMetadata(metadata);
        // Robolectric has no media session service to hand the metadata on to the controller.
        shadowOf((MediaController) activity.session.getController().getMediaController())
                .setMetadata((MediaMetadata) metadata.getMediaMetadata());
        adapter.notifyDataSetChanged();
        // The row is the current item but there is no playback state yet, so no icon is shown.
        assertEquals("none", icon(1));
        state(PlaybackStateCompat.STATE_PLAYING);
        assertEquals("equalizer", icon(1));
        // Only the item matching the metadata's media id changes; the others keep the play arrow.
        assertEquals(R.drawable.ic_play_arrow_black_36dp, icon(2));
        state(PlaybackStateCompat.STATE_PAUSED);
        assertEquals(R.drawable.ic_pause_black_36dp, icon(1));
        state(PlaybackStateCompat.STATE_BUFFERING);
        assertEquals(R.drawable.progress_animation, icon(1));
        state(PlaybackStateCompat.STATE_ERROR);
        assertEquals("none", icon(1));
    }
}
