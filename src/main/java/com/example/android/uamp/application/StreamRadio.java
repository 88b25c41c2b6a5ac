/*
 * Sets up process-wide services once at startup: a custom ExoPlayer user agent, a static
 * application context, AppConfig with the stored debug flag, a Google Analytics tracker, a
 * low-importance notification channel, Firebase and Mobile Ads. The static helpers trackScreen,
 * trackEvent and getFirebaseAnalytics use the tracker and context that onCreate stores, so they
 * must only be called after onCreate has run. The data source factories also depend on the user
 * agent that onCreate sets.
 */
package com.example.android.uamp.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.eneasgesing.radios.go.R;
import com.example.android.uamp.AppConfig;
import com.example.android.uamp.util.LogUtil;
import com.example.android.uamp.util.SettingsReader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class StreamRadio extends Application {
    protected String userAgent;
    private static final String TAG = LogUtil.tagOf(StreamRadio.class);
    private static Context appContext = null;
    private static Tracker tracker=null;
    /**
     * The default factory wraps the HTTP factory, so network streams use the custom user agent,
     * and the same bandwidth listener is passed to both.
     */
    public DataSource.Factory createDataSourceFactory(TransferListener bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter, createHttpSourceFactory(bandwidthMeter));
    }

    /**
     * Provides the instance of the Context on the whole application
     */
    public static Context getAppContext() {
        return StreamRadio.appContext;
    }
    /**
     * Sends the specified screen to Analytics.
     *
     * @param screenName Activity/Fragment to send to Analytics.
     */
    public static void trackScreen(String screenName) {
        LogUtil.d(TAG, "Tela Analytics: " + screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    // regular event tracking
    public static void trackEvent(String category, String action, String label, long value) {
        LogUtil.d(TAG, "Evento Analytics: "+category+", "+action+", "+label+", "+value);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());

    }
    public static FirebaseAnalytics getFirebaseAnalytics(){
        return FirebaseAnalytics.getInstance(getAppContext());
    }
    public  static  boolean isDebugBuild(){
        return false;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    public HttpDataSource.Factory createHttpSourceFactory(TransferListener bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Util.getUserAgent puts the library's name token in the string. The next line replaces
        // that token with the app's own identifier.
        userAgent = Util.getUserAgent(this, "StreamRadio");
        userAgent = userAgent.replace("ExoPlayerLib", "com.gesing.radios");

        // The application context is stored statically so getAppContext outlives any activity.
        appContext=getApplicationContext();
        SettingsReader settings=new SettingsReader(this);
        // AppConfig must be initialized before any getValue call, including the tracker id read
        // two lines below.
        AppConfig.initialize();
        AppConfig.setDebugEnabled(settings.isDebugEnabled());

        tracker=GoogleAnalytics.getInstance(this).newTracker(AppConfig.getValue(12));

        // Notification channels exist only from API 26. Creating a channel that already exists on
        // a later launch does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, only on API 26+
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // getFirebaseAnalytics relies on the context that Firebase is initialized with here.
        FirebaseApp.initializeApp(appContext);
        //MobileAds ID
        MobileAds.initialize(this, AppConfig.getValue(5));

    }
}
