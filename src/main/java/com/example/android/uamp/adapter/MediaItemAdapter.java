/*
 * Feeds a sticky-header list of media items, turning each item into a row and grouping rows under
 * headers built from fields that DescriptionParser pulls out of the item's subtitle. Each row's
 * icon shows that item's playback state, which getItemState works out from the activity's media
 * controller and getIconDrawable turns into a tinted or animated drawable. The state last drawn is
 * cached on the row view, so a recycled row only gets a new icon when its state changes. The two
 * icon color lists are static, loaded once and shared by all instances, and the adapter's context
 * must be an Activity because getView casts it.
 */
package com.example.android.uamp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.eneasgesing.radios.go.R;
import com.example.android.uamp.util.DescriptionParser;
import com.example.android.uamp.util.ImageLoader;
import com.example.android.uamp.util.LogUtil;
import com.example.android.uamp.util.MediaUtils;

import java.text.Normalizer;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MediaItemAdapter extends BaseListAdapter<MediaBrowserCompat.MediaItem> implements StickyListHeadersAdapter, View.OnClickListener {

    private static final String TAG = LogUtil.tagOf(MediaItemAdapter.class);

    private final Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten by each getHeaderId call with the last parsed header id; category and banner
     * items do not touch it.
     */
    private Long headerId;
    /**
     * Null until the first getIconDrawable call fills both from resources.
     */
    private static ColorStateList notPlayingColor;
    private static ColorStateList playingColor;

    private static class HeaderViewHolder {
        public TextView headerText;
    }

    private static class ItemViewHolder {
        public ImageView equalizer;
        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView subtitle2;
    }
    public MediaItemAdapter(Context context) {

        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    // Item states: 0 none, 1 playable, 2 paused, 3 playing, 4 buffering
    public static int getPlaybackState(Activity activity) {
        // Error or missing state gives 0, playing gives 3 and buffering gives 4. Every other
        // state, including paused, stopped and connecting, falls through to 2.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        PlaybackStateCompat pbState = controller.getPlaybackState();

        LogUtil.d(TAG, "pbState", (pbState != null) ? pbState.getState() : null);

        if (pbState == null || pbState.getState() == PlaybackStateCompat.STATE_ERROR) {
            return 0;
        } else if (pbState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            return 3;
        } else if (pbState.getState() == PlaybackStateCompat.STATE_BUFFERING) {
            return 4;
        } else {
            return 2;
        }
    }
    /**
     * Only the item MediaUtils reports as current takes the session state, so only that item can
     * show paused, playing or buffering; other playable items stay at 1. Non-playable items stay
     * at 0, and a current item whose session is in error also drops to 0.
     */
    public static int getItemState(Activity activity, MediaBrowserCompat.MediaItem mediaItem) {
        int itemState = 0;

        if (mediaItem.isPlayable()) {
            itemState = 1;
            if (MediaUtils.isPlaying(activity, mediaItem)) {
                itemState = getPlaybackState(activity);
            }
        }
        return itemState;
    }

    /**
     * A null result, for state 0 or any unknown value, is what getView uses to hide the icon view.
     */
    public static Drawable getIconDrawable(Context context, int state) {
        if (notPlayingColor == null || playingColor == null) {
            loadIconColors(context);
        }

        Drawable drawable;

        switch (state) {
            case 1:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_play_arrow_black_36dp);
                DrawableCompat.setTintList(drawable, notPlayingColor);
                break;
            case 3:
                AnimationDrawable animation = (AnimationDrawable)
                        ContextCompat.getDrawable(context, R.drawable.ic_equalizer_white_36dp);
                DrawableCompat.setTintList(animation, playingColor);
                // The equalizer animation is started here, so each call returns a new, already
                // running animation.
                animation.start();
                drawable = animation;
                break;
            case 2:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_pause_black_36dp);
                DrawableCompat.setTintList(drawable, playingColor);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(context, R.drawable.progress_animation);
                break;
            default:
                drawable = null;
        }

        return drawable;
    }

    private static void loadIconColors(Context context) {
        notPlayingColor = ColorStateList.valueOf(context.getResources().getColor(
                R.color.media_item_icon_not_playing));
        playingColor = ColorStateList.valueOf(context.getResources().getColor(
                R.color.media_item_icon_playing));
    }
    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the regex
     * removes every non-ASCII code point. For example "Rádio" becomes "radio". A title made only
     * of non-ASCII characters becomes empty.
     */
    public static String stripAccents(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "").toLowerCase();
    }

    @Override
    public long getHeaderId(int position) {
        MediaBrowserCompat.MediaItem item=getItem(position);
        // Categories and "banner" items all return one fixed id, so they share one header group.
        // Other items use field 4 of the parsed subtitle, which must be numeric or parseLong
        // throws.
        if (MediaUtils.isCategory(item.getMediaId()) || item.getDescription().getTitle().equals("banner"))
            return 2131820754L;

        String[] strings=DescriptionParser.parse(item.getDescription().getSubtitle().toString());
         headerId=Long.parseLong(strings[4]);
        return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_header_media, parent, false);
            holder = new HeaderViewHolder();
            holder.headerText = convertView.findViewById(R.id.list_header_media_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        MediaBrowserCompat.MediaItem item=getItem(position);
        if(MediaUtils.isCategory(item.getMediaId()) || item.getDescription().getTitle().equals("banner")) {
            holder.headerText.setText(R.string.navigate);
            // The category header keeps its text but is hidden. A recycled view hidden here is
            // made visible again by the other branch.
            holder.headerText.setVisibility(View.GONE);
        }
        else {
            holder.headerText.setVisibility(View.VISIBLE);
            // The header reads "field1 - field2" from the same parsed subtitle that gives the
            // header id.
            String[] strings = DescriptionParser.parse(item.getDescription().getSubtitle().toString());
            holder.headerText.setText(strings[1] + " - " + strings[2]);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // -1 never matches a real state (0 to 4), so a newly inflated row always gets its icon
        // set.
        Integer cachedState = -1;

        MediaBrowserCompat.MediaItem item=getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sticky_header_media, parent, false);
            holder = new ItemViewHolder();
            holder.image = convertView.findViewById(R.id.list_item_sticky_header_media_image);
            holder.title = convertView.findViewById(R.id.list_item_sticky_header_title);
            holder.subtitle = convertView.findViewById(R.id.list_item_sticky_header_subtitle);
            holder.subtitle2=convertView.findViewById(R.id.list_item_sticky_header_subtitle2);
            holder.equalizer = convertView.findViewById(R.id.play_eq);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            cachedState = (Integer) convertView.getTag(R.id.tag_mediaitem_state_cache);
        }

        // When an item has no icon URI, a fallback logo is chosen from the first letter of its
        // title.
        if (item.getDescription().getIconUri() !=null) {
            ImageLoader.load(holder.image,item.getDescription().getIconUri().toString(),null);
        }
        else{
            LogUtil.d(TAG,"Nome da R\u00e1dio para Imagem: ",item.getDescription().getTitle().toString());
            String normalizedTitle=stripAccents(item.getDescription().getTitle().toString());
            // Logo picked by the first letter of the title, 'A' for an empty title
            char initial;
            if (normalizedTitle.isEmpty())
                initial='A';
            else
                initial=normalizedTitle.charAt(0);
            String url;
            // The accents are stripped first, so "Éxito" gives 'e' and the upper-case "E" image.
            // Digits and symbols share one common image.
            if(Character.isLetter(initial))
                url="https://www.webradio.com.br/logo/"+String.valueOf(initial).toUpperCase()+".png";
            else
                url="https://www.webradio.com.br/logo/0.png";
            LogUtil.d(TAG,"Generate TAG URI",url);
            ImageLoader.load(holder.image,url,null);
        }
        holder.title.setText(item.getDescription().getTitle());
        // Both branches set subtitle2's visibility, because a recycled row may come from the other
        // kind of item.
        if(MediaUtils.isCategory(item.getMediaId())) {
            holder.subtitle.setText(item.getDescription().getSubtitle());
            holder.subtitle2.setText("");
            holder.subtitle2.setVisibility(View.GONE);
        }
        else{
            // Field 3 goes to the main subtitle and field 0 to the second line.
            String[] strings=DescriptionParser.parse(item.getDescription().getSubtitle().toString());
            holder.subtitle.setText(strings[3]);
            holder.subtitle2.setText(strings[0]);
            holder.subtitle2.setVisibility(View.VISIBLE);
        }
        // The row position is stored on the icon view so a click handler can get back to the row.
        holder.equalizer.setTag(position);

        // This cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity.
        int itemState = getItemState((Activity) context, item);

        // The null check must come first, since comparing a null Integer with an int unboxes it
        // and throws. If a recycled row cached 3 and the item is still 3, the running animation is
        // left alone. If the item is now 2, a pause icon replaces it.
        if (cachedState == null || cachedState != itemState) {
            Drawable icon = getIconDrawable(context, itemState);

            if (icon != null) {
                holder.equalizer.setImageDrawable(icon);
                holder.equalizer.setVisibility(View.VISIBLE);
            } else {
                holder.equalizer.setVisibility(View.GONE);
            }

            convertView.setTag(R.id.tag_mediaitem_state_cache, itemState);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int pos=(int)v.getTag();
        int id=v.getId();
    }

}
