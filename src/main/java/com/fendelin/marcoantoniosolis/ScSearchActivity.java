/*
 * Streams one audio track named in the launching intent, after the user picks one of seven server
 * buttons that each supply a different key for the stream URL. A pick hides the server picker,
 * shows the rel_3 panel and runs BunyiDendangLoad, which prepares the shared MediaPlayer off the
 * main thread and starts the 100 ms progress ticker; its onPostExecute then shows either the error
 * panel or the player panel with play enabled. The ticker, the seek bars and the forward, rewind,
 * repeat and play buttons all act on that one MediaPlayer. onDestroy removes the ticker and then
 * stops and releases the player. A banner ad is built in onCreate and paused, resumed and
 * destroyed with the activity.
 */
package com.fendelin.marcoantoniosolis;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.IOException;

public class ScSearchActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Set by whichever server button was pressed last, and read by the load task when it builds
     * the data source URL; it is null until a server is picked.
     */
    public String Sc_Key;
    TextView isiTextDendang;
    /**
     * These three are filled from the intent extras Sc_Dendang, N_Dendang and B_Dendang1. All of
     * them stay null when the intent carries no extras.
     */
    public String dendangSC;
    public String dendangNN;
    public String dendangBB1;
    /**
     * relLayout01 holds the player controls shown after a successful load, and relLayout03 is
     * shown while the load task runs. relLayout04 is the server picker, and relLayoutErrorServer
     * is shown when a load fails.
     */
    RelativeLayout relLayout01;
    RelativeLayout relLayout02;
    RelativeLayout relLayout03;
    LinearLayout relLayout04;
    RelativeLayout relLayoutErrorServer;

    private ImageButton play_dendang;
    private Button ulang_dendang;
    private TextView dendangNamo, dendangYang;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBarProgress, seekBarProgress1;
    private TextView songCurrentDurationLabel, songTotalDurationLabel ;
    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper. Runnables posted to it from the background load task therefore run on the main
     * thread, where touching views is allowed.
     */
    private Handler mHandler = new Handler();
    private Utilities utils;
    /**
     * Step in milliseconds for the forward button; a jump that would pass the end seeks to the
     * track duration instead.
     */
    private int seekForwardTime = 5000; // 5 seconds
    private int seekBackwardTime = 5000; // 5 seconds
    /**
     * Only the completion listener reads this, so toggling it changes behaviour at the next end of
     * track, not immediately.
     */
    private boolean isRepeat = false;
    public static int loaded = 0;

    private FrameLayout adContainerView;

    private AdView mAdView;
    /**
     * Ad network extras filled in onCreate; they must be set before loadBanner, which attaches
     * them to the ad request.
     */
    private Bundle extras;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc_search);
        loaded = 0;

        // Keeps the display awake while this activity's window is shown, so playback is not
        // interrupted by the screen timing out.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // ==== Initialize the Google Mobile Ads SDK. ====
        MobileAds.initialize(this, initializationStatus -> {});

        // The request configuration is built here but applied only further down, still before
        // loadBanner sends the first ad request.
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA).build();

        extras = new Bundle();
        extras.putInt("rdp", 1);
        extras.putString("IABUSPrivacy_String", "1---");

        MobileAds.setRequestConfiguration(configuration);


        adContainerView = findViewById(R.id.ad_view_container);

        // Create an AdView and set the ad unit ID on it.
        mAdView = new AdView(this);
        // The ad unit comes from a string resource, and the view is added to its container before
        // it loads, so the banner appears in place when the ad arrives.
        mAdView.setAdUnitId(getString(R.string.Banner));
        adContainerView.addView(mAdView);

        // Depends on mAdView and extras already being set above.
        loadBanner();

        // Initial state: only the server picker is visible, and every other panel stays hidden
        // until a server is chosen.
        relLayout04 = findViewById(R.id.rel_server);
        relLayout04.setVisibility(View.VISIBLE);

        relLayoutErrorServer = findViewById(R.id.network_rel);
        relLayoutErrorServer.setVisibility(View.GONE);

        relLayout01 = findViewById(R.id.rel_1);
        relLayout01.setVisibility(View.GONE);

        relLayout02 = findViewById(R.id.rel_2);
        relLayout02.setVisibility(View.GONE);

        relLayout03 = findViewById(R.id.rel_3);
        relLayout03.setVisibility(View.GONE);

        isiTextDendang = findViewById(R.id.dendang_isi);

        // With no extras the three fields stay null, so both labels show empty text and the load
        // is built from a null base.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            dendangNN = bundle.getString("N_Dendang");
            dendangBB1 = bundle.getString("B_Dendang1");
            dendangSC = bundle.getString("Sc_Dendang");
        }

        dendangNamo = findViewById(R.id.namoDendang);
        dendangNamo.setText(dendangNN);

        dendangYang = findViewById(R.id.yangbaDendang);
        dendangYang.setText(dendangSC);

        play_dendang = findViewById(R.id.play_dendang);
        play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
        // Play and both seek bars stay disabled until a load finishes without an exception.
        play_dendang.setEnabled(false);

        // Both bars run from 0 to 100, the scale against which the ticker sets the progress value.
        seekBarProgress = findViewById(R.id.seekBar);
        seekBarProgress.setProgress(0);
        seekBarProgress.setMax(100);
        seekBarProgress.setEnabled(false);

        seekBarProgress1 = findViewById(R.id.seekBar1);
        seekBarProgress1.setProgress(0);
        seekBarProgress1.setMax(100);
        seekBarProgress1.setEnabled(false);

        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);

        final ImageButton buttonPlayerForward = findViewById(R.id.forward);
        final ImageButton buttonPlayerRewind = findViewById(R.id.backward);

        ulang_dendang = findViewById(R.id.repeat);
        ulang_dendang.setText("Repeat Off");

        // A single player is reused for every load; the load task resets it before each new data
        // source.
        mediaPlayer = new MediaPlayer();
        utils = new Utilities();

        // Both bars share this activity as listener, so dragging either one pauses the ticker and
        // seeks the same player.
        seekBarProgress.setOnSeekBarChangeListener(this); // Important
        seekBarProgress1.setOnSeekBarChangeListener(this); // Important
        // On completion the icon goes back to play. With repeat on, start() from the completed
        // state plays the same track again from the beginning, and the icon is switched to pause.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // check for repeat is ON or OFF
                play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24); // set Play button when playing is complete
                if(isRepeat){
                    play_dendang.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24); // set Pause button when playing is complete
                    // repeat is on play same dendang again
                    mediaPlayer.start();
                }
            }
        });

        // Forward button click event
        buttonPlayerForward.setOnClickListener(new View.OnClickListener() {
            // Example: at 12000 ms in a 15000 ms track, 12000 + 5000 exceeds 15000, so the player
            // seeks to 15000 rather than past the end.
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if(currentPosition + seekForwardTime <= mediaPlayer.getDuration()){
                    // forward song
                    mediaPlayer.seekTo(currentPosition + seekForwardTime);
                }else{
                    // forward to end position
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
            }
        });
        // Button Click Event for Rewind button
        buttonPlayerRewind.setOnClickListener(new View.OnClickListener() {
            // Example: at 3000 ms, 3000 - 5000 is negative, so the player seeks to 0 instead.
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // backward song
                    mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    mediaPlayer.seekTo(0);
                }
            }
        });

        // Repeat button click event
        ulang_dendang.setOnClickListener(new View.OnClickListener() {
            // Changes only the flag and the button text; nothing is restarted here.
            @Override
            public void onClick(View v) {
                // repeat image button
                if (isRepeat) {
                    isRepeat = false;
                    ulang_dendang.setText("Repeat Off");
                } else {
                    // make repeat to true
                    isRepeat = true;
                    ulang_dendang.setText("Repeat On");
                }
            }
        });

        // Play / Pause  Event
        play_dendang.setOnClickListener(new View.OnClickListener() {
            // Toggles between pause and start on the shared player and swaps the icon to match.
            // The button is enabled only after a load succeeds, so the player has been prepared
            // before this first runs.
            @Override
            public void onClick(View v) {
                // check for already playing
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        // Changing button image to play button
                        play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                    }
                } else {
                    // Resume song
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        // Changing button image to pause button
                        play_dendang.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                    }
                }

            }
        });

        // Retry path from the error panel: it hides the error and shows the server picker again,
        // so a new server pick can start a fresh load.
        Button btn_check_network = findViewById(R.id.btn_check_network);
        btn_check_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button

                relLayoutErrorServer = findViewById(R.id.network_rel);
                relLayoutErrorServer.setVisibility(View.GONE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.VISIBLE);

            }
        });

        // Each of the seven server buttons does the same three things with its own key resource:
        // store the key in Sc_Key, swap the picker for the rel_3 panel, and start a load. An
        // AsyncTask instance can execute only once, so every click creates a new task.
        Button b_server1 = findViewById(R.id.server1);
        b_server1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button
                Sc_Key = getString(R.string.keyApi_01);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);

                new BunyiDendangLoad().execute();
            }
        });

        Button b_server2 = findViewById(R.id.server2);
        b_server2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button
                Sc_Key = getString(R.string.keyApi_02);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);

                new BunyiDendangLoad().execute();
            }
        });

        Button b_server3 = findViewById(R.id.server3);
        b_server3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button
                Sc_Key = getString(R.string.keyApi_03);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);

                new BunyiDendangLoad().execute();
            }
        });

        Button b_server4 = findViewById(R.id.server4);
        b_server4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button
                Sc_Key = getString(R.string.keyApi_04);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);

                new BunyiDendangLoad().execute();
            }
        });

        Button b_server5 = findViewById(R.id.server5);
        b_server5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button
                Sc_Key = getString(R.string.keyApi_05);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);

                new BunyiDendangLoad().execute();
            }
        });

        Button b_server6 = findViewById(R.id.server6);
        b_server6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button
                Sc_Key = getString(R.string.keyApi_06);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);

                new BunyiDendangLoad().execute();
            }
        });

        // Last of the seven server buttons, differing from the others only in keyApi_07.
        Button b_server7 = findViewById(R.id.server7);
        b_server7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Code here executes on main thread after user presses button
                Sc_Key = getString(R.string.keyApi_07);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);

                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);

                new BunyiDendangLoad().execute();
            }
        });
    }

    /**
     * Prepares the stream in doInBackground, because prepare() blocks until the source is ready.
     * It then reports success or failure to onPostExecute through err, and onPostExecute updates
     * the panels on the main thread.
     */
    public class BunyiDendangLoad extends AsyncTask<Void, Void, Void> {
        /**
         * 0 means the load succeeded and 1 means one of the three caught exceptions occurred. The
         * flag is written in the background and read in onPostExecute.
         */
        int err = 0;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Returns the player to the idle state so setDataSource is accepted even after an
                // earlier load. Without this, a second server pick would hit a player that already
                // has a source.
                mediaPlayer.reset();

                // Example: with a base of S and a key of K, the source is "S?client_id=K".
                mediaPlayer.setDataSource(dendangBB1 + "?client_id=" + Sc_Key);

                // Blocks this background thread until the stream is ready, or until it throws one
                // of the exceptions caught below.
                mediaPlayer.prepare();

                // Runs only when prepare() succeeds; the first tick is posted to the main-thread
                // handler, so the ticker itself never runs on this worker thread.
                updateProgressBar();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                err = 1;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                err = 1;
            } catch (IOException e) {
                e.printStackTrace();
                err = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Failure path: the rel_3 panel is replaced by the error panel with its retry button,
            // and play stays disabled.
            if (err == 1) {

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.GONE);
                relLayoutErrorServer = findViewById(R.id.network_rel);
                relLayoutErrorServer.setVisibility(View.VISIBLE);

            } else {

                // Success path: the rel_3 panel gives way to the player panel, and the controls
                // become usable.
                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.GONE);

                relLayout01 = findViewById(R.id.rel_1);
                relLayout01.setVisibility(View.VISIBLE);

                play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                play_dendang.setEnabled(true);
                play_dendang.setAlpha(1F);

                // Only seekBar1 is made draggable; seekBar stays disabled but is still moved by
                // the ticker.
                seekBarProgress.setEnabled(false);

                seekBarProgress1.setEnabled(true);
            }
        }
    }

    /**
     * Schedules the first tick 100 ms from now; each tick then reposts itself, so a single call
     * keeps the labels and bars updating until the callbacks are removed.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each run reads the player's duration and position, writes both as text labels, sets the same
     * progress on both bars and reposts itself every 100 ms.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // A tick that the load task posted after onDestroy would read the released player.
            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            // Displaying Total Duration time
            songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (int)(utils.getProgressPercentage(currentDuration, totalDuration));
            seekBarProgress.setProgress(progress);
            seekBarProgress1.setProgress(progress);

            // Running this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops the ticks while the thumb is dragged, so they do not pull it back to the playing
     * position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing again before rescheduling leaves exactly one pending tick once
        // updateProgressBar reposts the ticker.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The bar position is turned into milliseconds using the track duration, and the player
        // seeks there before the ticks resume.
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The banner is paused before the superclass call and resumed after it in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // The ticker is removed before the player is released, so no queued tick reads a released
        // player.
        super.onDestroy();

        // Remove Handler
        mHandler.removeCallbacks(mUpdateTimeTask);

        // clear and release mediaPlayer object
        if (mediaPlayer != null) {
            // Stop is called only while playing; reset and release then free the player in either
            // case.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }

    }

    /**
     * Builds the ad request with the extras, sizes the banner to the current width and starts the
     * load; the banner may be empty until it arrives.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Turns the screen width from pixels into density-independent units for the adaptive banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 pixels at density 2.625 gives 411.43, which the cast truncates to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
