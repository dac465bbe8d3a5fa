package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.appsflyer.AppFlyerAnalyticsTrackingHelper;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.googletagmanager.GoogleTagManager;
import com.j2.voice.utility.Geolocation;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Shows the splash for splashDelay milliseconds (3000, so 3 s). It then opens SignInScreen for
 * users who have logged in before, or LaunchScreen otherwise.
 */
public class SplashScreen extends Activity
{
    private static final String TAG = SplashScreen.class.getSimpleName();
    private long splashDelay = 3000;
    private Timer timer;
    private TimerTask task;

    public SplashScreen()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        Geolocation.getLastLocation(this);

        // Attribution tracking and the tag container run only when VoiceApplication.isEvoice() is
        // true.
        if (VoiceApplication.isEvoice())
        {
            AppFlyerAnalyticsTrackingHelper.startTracking();
            initGoogleTagManager();
        }

        GoogleAnalyticsTrackingHelper.setLogLevel(this, 0);
        // TimerTask runs on the Timer's background thread, not the UI thread.
        task = new TimerTask()
        {
            public void run()
            {
                startLogin();
            }
        };

        // Time to keep Splash Screen displayed
        timer = new Timer();
        timer.schedule(task, splashDelay);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Cancelling stops startLogin from opening a screen after the user has left.
        if (timer != null)
        {
            timer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Stops a pending startLogin from this instance; a recreated activity schedules its own.
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Get the URI for the current Intents.
        // If the Intent contains campaign data, the app was opened from a link.
        final Intent intent = getIntent();
        // onStart runs every time the activity becomes visible. The same campaign URI is reported
        // again each time.
        Uri data = intent.getData();
        // If opened from a campaign link, log a screen view hit for the
        // specified URI.
        if (data != null)
        {
            GoogleAnalyticsTrackingHelper
                    .setReferrerScreenView(getBaseContext(), data);
        }
    }

    /**
     * Users who logged in before get SignInScreen with all original extras copied. For ACTION_SEND
     * both screens receive the shared text and file paths.
     */
    private void startLogin()
    {
        Intent intent = getIntent();
        String action = intent.getAction();

        Intent launch = new Intent(this, LaunchScreen.class);

        SharedPreferences sharedPreference = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE);
        boolean isUserLoggedInOnce = sharedPreference
                .getBoolean("isUserLoggedInOnce", false);
        if (Intent.ACTION_SEND.equals(action))
        {
            String SendTitle = null;
            String SendText = null;
            ArrayList<String> filePaths = new ArrayList<String>();
            if (intent.hasExtra(Intent.EXTRA_STREAM))
            {
                // EXTRA_STREAM must hold a single Uri, or the cast throws. A file link gives its
                // path. A content link names no file, so its content is copied into the cache
                // under its last name, as FaxComposer does with a picked file.
                Uri stream = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                SendTitle = stream.getPath();
                if ("content".equals(stream.getScheme()))
                {
                    File copy = new File(new File(getCacheDir(), "shared"), new File(stream.getLastPathSegment()).getName());
                    try
                    {
                        FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(stream), copy);
                        SendTitle = copy.getPath();
                    }
                    catch (IOException e)
                    {
                        SendTitle = null;
                        e.printStackTrace();
                    }
                }
            }
            SendText = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Null, empty and single-space paths are dropped, so the list can be empty.
            if (SendTitle != null && !SendTitle.isEmpty() && !SendTitle.equals(" "))
            {
                filePaths.add(SendTitle);
            }
            // Clearing action and data means a later read of this intent no longer sees a
            // share.
            intent.setData(null);
            intent.setAction(null);
            launch.putExtra(Intent.EXTRA_TEXT, SendText);
            launch.putStringArrayListExtra("sendFaxFilePaths",
                    filePaths);
            AppLog.showLogD(TAG, "EXTRA_STREAM = " + SendTitle);
            AppLog.showLogD(TAG, "EXTRA_TEXT = " + SendText);

        }

        // if user has already logged in
        if (isUserLoggedInOnce)
        {
            Intent signIn = new Intent(this, SignInScreen.class);
            signIn.replaceExtras(getIntent());
            signIn.putExtras(launch);
            startActivityForResult(signIn, 38);
            finish();
        }
        else
        {
            startActivity(launch);
            finish();
        }

    }

    /**
     * Load a fresh container, given an ID and a default container asset
     * resource ID.
     */
    public void initGoogleTagManager()
    {

        TagManager mTagManager = TagManager.getInstance(this);
        mTagManager.setVerboseLoggingEnabled(true);
        PendingResult<ContainerHolder> pending = mTagManager
                .loadContainerPreferNonDefault(
                        getString(R.string.gtm_container_id), R.raw.gtm_km8ktv);

        // The onResult method will be called as soon as one of the following
        // happens:
        // 1. a saved container is loaded
        // 2. if there is no saved container, a network container is loaded
        // 3. the 2-second timeout occurs
        pending.setResultCallback(new ResultCallback<ContainerHolder>()
        {
            @Override
            public void onResult(ContainerHolder containerHolder)
            {
                // The holder is stored even when loading failed. Only a successful load registers
                // callbacks and the refresh listener.
                GoogleTagManager.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                if (containerHolder.getStatus().isSuccess())
                {
                    GoogleTagManager.setContainerHolder(containerHolder);
                    ContainerLoadedCallback
                            .registerCallbacksForContainer(container);
                    containerHolder
                            .setContainerAvailableListener(new ContainerLoadedCallback());
                }
            }
        }, 2, TimeUnit.SECONDS);
    }

    /**
     * This callback is used to determine when a new container has loaded so that
     * the container can be refreshed.
     */
    private static class ContainerLoadedCallback implements
            ContainerHolder.ContainerAvailableListener
    {

        @Override
        public void onContainerAvailable(ContainerHolder containerHolder,
                String containerVersion)
        {
            // We load each container when it becomes available.
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }

        /**
         * Called for the first container and for each later refresh. It is currently empty.
         */
        public static void registerCallbacksForContainer(Container container)
        {
        }
    }
}
