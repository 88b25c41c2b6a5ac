package com.example.android.uamp.util;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageLoader {
    private static Picasso picasso;

    /** Loads the image at url into the view; callback may be null. */
    public static void load(ImageView view, String url, Callback callback) {
        if (picasso == null) {
            // Built once from the application context, so the shared Picasso holds no activity.
            picasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
        }
        picasso.load(url).into(view, callback);
    }
}
