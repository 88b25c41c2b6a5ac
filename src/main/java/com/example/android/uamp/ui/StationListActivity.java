/*
 * Builds the station list screen. onCreate makes a local media session and installs its controller
 * as the activity's media controller. It then fills a MediaItemAdapter from loadStations and
 * attaches it to the sticky-header list. loadStations parses the raw JSON array into one MediaItem
 * per entry, flagged browsable or playable by media id. A malformed resource ends onCreate with an
 * IllegalStateException.
 */
package com.example.android.uamp.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.eneasgesing.radios.go.R;
import com.example.android.uamp.adapter.MediaItemAdapter;
import com.example.android.uamp.application.StreamRadio;
import com.example.android.uamp.util.MediaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The launcher: the stations of res/raw/stations.json in a sticky-header list. */
public class StationListActivity extends Activity {
    /**
     * Package-visible: StationListActivityTest sets metadata and playback state on it to drive the
     * rows' icons.
     */
    MediaSessionCompat session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads the playback state through the activity's controller.
        session = new MediaSessionCompat(this, "StreamRadio");
        // Must come before the adapter, since MediaUtils.isPlaying dereferences
        // getMediaController(activity) with no null check.
        MediaControllerCompat.setMediaController(this, session.getController());
        setContentView(R.layout.activity_station_list);
        MediaItemAdapter adapter = new MediaItemAdapter(this);
        adapter.setItems(loadStations());
        ((StickyListHeadersListView) findViewById(R.id.list)).setAdapter(adapter);
        StreamRadio.trackScreen("StationListActivity");
    }

    private List<MediaItem> loadStations() {
        try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.stations), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token, so the array is
            // parsed from the full file text.
            JSONArray entries = new JSONArray(scanner.useDelimiter("\\A").next());
            List<MediaItem> items = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // id, title and subtitle are required, since getString throws JSONException when a
                // key is absent; icon alone is optional.
                String mediaId = entry.getString("id");
                MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder()
                        .setMediaId(mediaId)
                        .setTitle(entry.getString("title"))
                        .setSubtitle(entry.getString("subtitle"));
                if (entry.has("icon")) {
                    description.setIconUri(Uri.parse(entry.getString("icon")));
                }
                // An id beginning __CATEGORY__/ becomes browsable, and one such as station/1
                // becomes playable.
                items.add(new MediaItem(description.build(), MediaUtils.isCategory(mediaId)
                        ? MediaItem.FLAG_BROWSABLE : MediaItem.FLAG_PLAYABLE));
            }
            return items;
        } catch (JSONException e) {
            // Wraps the checked exception, so bad JSON fails onCreate instead of showing a partial
            // list.
            throw new IllegalStateException("res/raw/stations.json", e);
        }
    }
}
