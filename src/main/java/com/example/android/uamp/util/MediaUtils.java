package com.example.android.uamp.util;

import android.app.Activity;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

public class MediaUtils {
    /** Media ids of browsable categories begin with this prefix. */
    public static final String CATEGORY_PREFIX = "__CATEGORY__/";

    public static boolean isCategory(String mediaId) {
        // A null media id throws NullPointerException.
        return mediaId.startsWith(CATEGORY_PREFIX);
    }

    /** True when the activity's session is on this item: its metadata carries the item's media id. */
    public static boolean isPlaying(Activity activity, MediaBrowserCompat.MediaItem mediaItem) {
        // Throws NullPointerException unless the activity has a controller set, as
        // StationListActivity does in onCreate.
        MediaMetadataCompat metadata = MediaControllerCompat.getMediaController(activity).getMetadata();
        // No metadata means nothing is current, so no item matches.
        return metadata != null
                && mediaItem.getMediaId().equals(metadata.getDescription().getMediaId());
    }
}
