/*
 * Shows a song screen that loads the song's text from a bundled asset file and streams its audio
 * through one shared MediaPlayer. The name label, second label, asset path and stream URL base all
 * arrive as intent extras. The user first picks one of seven server buttons; each stores a key in
 * Sc_Key and starts a BunyiDendangLoad task, which prepares the player off the main thread and
 * then, on the main thread, either reveals the player panel or swaps to the network-error panel,
 * whose button returns to the server list. A 100 ms Handler loop keeps the time labels and seek
 * bar in step with the player, and seek-bar touches pause that loop, seek, and restart it. An
 * adaptive banner ad is configured and loaded in onCreate, then paused, resumed and destroyed with
 * the activity lifecycle, and onDestroy also stops the loop and releases the player.
 */
package com.fendelin.marcoantoniosolis;

import android.annotation.SuppressLint;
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
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements the seek-bar listener itself, so the seekBarProgress callbacks arrive at
 * onStartTrackingTouch and onStopTrackingTouch further down.
 */
public class ScDendangActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /* ====================================
     *
     *                 DEKLARASI
     *
     * ====================================
     *  */

    public String dendangSC, dendangNN, dendangII, dendangBB1, dendangYY;
    /**
     * Sc_Key is the value appended as the client_id query parameter to the stream URL; it holds
     * whichever server button was pressed last.
     */
    public String Sc_Key,Sc_Key01, Sc_Key02, Sc_Key03;
    private TextView dendangNamo, dendangYang;
    /**
     * One player for the activity's whole life: created in onCreate, reset before every load, and
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer ;
    private ImageButton play_dendang;
    /**
     * Static, so it is shared by every instance of this activity, and it is set back to 0 on each
     * onCreate.
     */
    static public int loaded;
    TextView isiTextDendang;
    private Button ulang_dendang;
    RelativeLayout relLayout02, relLayout03;
    LinearLayout relLayout04;
    RelativeLayout relLayout01, relLayoutErrorServer;

    /* =========================
     *
     *  variable for play lagu
     *
     * ========================== */
    private SeekBar seekBarProgress;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every posted tick runs on the UI thread, even when updateProgressBar is called
     * from the load task's background thread.
     */
    private Handler mHandler = new Handler();
    private Utilities utils;

    /**
     * Step size for the forward and back buttons; forward is clamped to the duration and backward
     * to 0.
     */
    private int seekForwardTime = 5000; // 5000 milliseconds
    private int seekBackwardTime = 5000; // 5000 milliseconds

    /**
     * Read only by the completion listener, so toggling it affects what happens at the end of the
     * current playback.
     */
    private boolean isRepeat = false;

    /* ====================================
     *
     *                   ADS
     *
     * ====================================
     *  */
    private AdView mAdView;
    /**
     * Filled in onCreate before loadBanner runs, because loadBanner attaches this bundle to the ad
     * request.
     */
    private Bundle extras;
    private FrameLayout adContainerView;


    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dendang_sc);
        loaded = 0;
        // Keeps the display awake for as long as this activity's window is showing, so a long song
        // does not blank the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

 //=========================================== BANNER ADS ===========================================

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // under-age-of-consent tag and maximum content rating
        RequestConfiguration requestConfiguration =
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                        .build();

        // Sets the configuration globally for the ads SDK, and it happens before the first ad
        // request is built in loadBanner.
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Restricted data processing extras, attached to the ad request in loadBanner
        extras = new Bundle();
        extras.putInt("rdp", 1);
        extras.putString("IABUSPrivacy_String", "1---");

        adContainerView = findViewById(R.id.ad_view_container);

        // The AdView is made in code, given its unit id from a string resource and placed in the
        // container before loadBanner gives it a size and loads it.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.Banner));
        adContainerView.addView(mAdView);
        loadBanner();


/* ====================================
 *
 *             INSTALL IDUP
 *
 * ====================================
 *  */

//==================================================================================================
        relLayout04 = findViewById(R.id.rel_server);
        // Starting panel state: only the server list (rel_server) is visible, and network_rel,
        // rel_1, rel_2 and rel_3 are hidden below.
        relLayout04.setVisibility(View.VISIBLE);

        relLayoutErrorServer = findViewById(R.id.network_rel);
        relLayoutErrorServer.setVisibility(View.GONE);

        relLayout01 = findViewById(R.id.rel_1);
        relLayout01.setVisibility(View.GONE);

        relLayout02 = findViewById(R.id.rel_2);
        relLayout02.setVisibility(View.GONE);

        relLayout03 = findViewById(R.id.rel_3);
        relLayout03.setVisibility(View.GONE);

        isiTextDendang = findViewById(R.id.dendang_isi) ;
        // Reads N_Dendang into the name label, I_Dendang as the asset path, B_Dendang1 as the
        // stream URL base and Sc_Dendang into the second label; without extras these fields stay
        // null.
        Bundle extras2 = getIntent().getExtras();
        if(extras2 !=null){
            dendangNN = extras2.getString("N_Dendang");
            dendangII = extras2.getString("I_Dendang");
            dendangBB1 = extras2.getString("B_Dendang1");
            dendangSC = extras2.getString("Sc_Dendang");
       }

        Sc_Key01 = getString(R.string.keyApi_01);
        Sc_Key02 = getString(R.string.keyApi_02);
        Sc_Key03 = getString(R.string.keyApi_03);


        dendangNamo = findViewById(R.id.namoDendang);
        dendangNamo.setText(dendangNN);

        dendangYang = findViewById(R.id.yangbaDendang);
        dendangYang.setText(dendangSC);


        // Has to come after isiTextDendang is looked up and dendangII is read from the extras,
        // since isiDendangShow uses both.
        isiDendangShow();


/* ====================================
 *
 *              INSTALL PLAY
 *
 * ====================================
 *  */


        play_dendang = findViewById(R.id.play_dendang);
        play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
        // Stays disabled until a load succeeds, so play cannot be pressed before the player is
        // prepared.
        play_dendang.setEnabled(false);


        // Mendeklarasi variable untuk play Audio

        seekBarProgress = findViewById(R.id.seekBar);
        seekBarProgress.setProgress(0);
        // The bar works on a 0..100 scale; the update loop and onStopTrackingTouch translate
        // between this scale and milliseconds through utils.
        seekBarProgress.setMax(100);
        seekBarProgress.setEnabled(false);

        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        final ImageButton btnFf5 = findViewById(R.id.forward);
        final ImageButton btnRew5 = findViewById(R.id.backward);

        ulang_dendang = findViewById(R.id.repeat);
        ulang_dendang.setText("Repeat Off");


        mediaPlayer = new MediaPlayer();
        utils = new Utilities();


        // Listener.
        seekBarProgress.setOnSeekBarChangeListener(this);

        // At the end of playback the icon goes back to play; with repeat on, start() on a
        // completed player begins again from the start, and the icon is switched back to pause.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                if (isRepeat){
                    play_dendang.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                    mediaPlayer.start();
                }
            }
        });

        // Button forward 5 second
        btnFf5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Example: at 12000 ms in a 15000 ms song, 12000 + 5000 exceeds 15000, so it seeks
                // to 15000; at 20000 ms in a 60000 ms song it seeks to 25000.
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

        // Button rew 5 second
        btnRew5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Example: at 3000 ms, 3000 - 5000 is below 0, so it seeks to 0; at 9000 ms it
                // seeks to 4000.
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if(currentPosition - seekBackwardTime >= 0){
                    // rewind song
                    mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                }else{
                    // backward to starting position
                    mediaPlayer.seekTo(0);
                }
            }
        });

        // Button repeat
        ulang_dendang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Flips the flag and the button label together, so the label always shows the
                // current repeat state.
                if(isRepeat ){
                    isRepeat = false;
                    ulang_dendang.setText("Repeat Off");
                }else{
                    isRepeat = true;
                    ulang_dendang.setText("Repeat On");
                }
            }
        });





        // Button play
        play_dendang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The player's own playing state decides the action: if it is playing it pauses,
                // otherwise start() resumes from the current position.
                if(mediaPlayer.isPlaying()){
                    
                    if(mediaPlayer != null){
                        mediaPlayer.pause();
                        play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                    }
                }else{
                    // resume
                    if(mediaPlayer != null){
                        mediaPlayer.start();
                        play_dendang.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                    }
                }
            }
        });

//=============================================================================
        // recheck internet
        Button check_network = findViewById(R.id.btn_check_network);
        check_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only swaps the error panel back to the server list; the user must pick a
                    // server again to start a new load.
                    relLayoutErrorServer = findViewById(R.id.network_rel);
                    relLayoutErrorServer.setVisibility(View.GONE);

                    relLayout04 = findViewById(R.id.rel_server);
                    relLayout04.setVisibility(View.VISIBLE);
            }
        });

        // server 1
        Button client01 = findViewById(R.id.server1);
        // All seven server buttons follow the same steps: store the key, show rel_3 while the load
        // runs, hide the server list and start a fresh load task.
        client01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sc_Key = getString(R.string.keyApi_01);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);
                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);
                // A new task object is needed for each press because an AsyncTask instance can be
                // executed only once.
                new BunyiDendangLoad().execute();

            }
        });

        // server 2
        Button client02 = findViewById(R.id.server2);
        client02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sc_Key = getString(R.string.keyApi_02);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);
                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);
                new BunyiDendangLoad().execute();

            }
        });

        // server 3
        Button client03 = findViewById(R.id.server3);
        client03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sc_Key = getString(R.string.keyApi_03);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);
                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);
                new BunyiDendangLoad().execute();

            }
        });

        // server 4
        Button client04 = findViewById(R.id.server4);
        client04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Servers 4 to 7 read their keys straight from string resources here rather than
                // from the Sc_Key01..03 fields filled in onCreate.
                Sc_Key = getString(R.string.keyApi_04);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);
                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);
                new BunyiDendangLoad().execute();

            }
        });

        // server 5
        Button client05 = findViewById(R.id.server5);
        client05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Sc_Key = getString(R.string.keyApi_05);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);
                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);
                new BunyiDendangLoad().execute();



            }
        });

        // server 6
        Button client06 = findViewById(R.id.server6);
        client06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Sc_Key = getString(R.string.keyApi_06);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);
                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);
                new BunyiDendangLoad().execute();

            }
        });

        // server 7
        Button client07 = findViewById(R.id.server7);
        client07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Sc_Key = getString(R.string.keyApi_07);

                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.VISIBLE);
                relLayout04 = findViewById(R.id.rel_server);
                relLayout04.setVisibility(View.GONE);
                new BunyiDendangLoad().execute();

            }
        });

    }


/* ====================================
 *
 *                FUNCTION
 *
 * ====================================
 *  */

    public void isiDendangShow(){
        try {

            // Opens the asset whose path came from the I_Dendang extra.
            InputStream is = getAssets().open(dendangII);

            // Takes available() as the asset's full length and reads it with a single read call
            // into a buffer of that size.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            String text = new String(buffer);


            // Finally stick the string into the text view.
            isiTextDendang.setText(text);

        } catch (IOException e) {
            // text is simply left empty
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class BunyiDendangLoad extends AsyncTask<Void,Void,Void> {
        /**
         * Set to 1 in the background by any of the three caught exceptions, then read in
         * onPostExecute on the main thread to choose between the error panel and the player panel.
         */
        int err = 0;
        @Override
        protected Void doInBackground(Void... voids){

            try {

                // Returns the player to the idle state so setDataSource is allowed even after an
                // earlier load or playback; otherwise a second server press would throw
                // IllegalStateException and end in the error panel.
                mediaPlayer.reset();
                // The URL is the base plus the key as a query, for example base "X" and key "K"
                // give "X?client_id=K".
                mediaPlayer.setDataSource(dendangBB1+"?client_id="+Sc_Key);
                // Blocks until the stream is ready, which is why this runs in doInBackground and
                // not on the UI thread.
                mediaPlayer.prepare();


                // Starts the 100 ms update loop once the player is prepared; the ticks themselves
                // run on the main thread through mHandler.
                updateProgressBar(); // load info dendang wel


            }catch (IllegalArgumentException e){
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
        protected void onPostExecute( Void result) {
            super.onPostExecute(result);

            // On failure the rel_3 panel is hidden and the network-error panel shown; on success
            // rel_3 gives way to the rel_1 player panel and the play button becomes usable at full
            // opacity.
            if (err == 1){
                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.GONE);

                relLayoutErrorServer = findViewById(R.id.network_rel);
                relLayoutErrorServer.setVisibility(View.VISIBLE);
            } else{
                relLayout03 = findViewById(R.id.rel_3);
                relLayout03.setVisibility(View.GONE);

                relLayout01 = findViewById(R.id.rel_1);
                relLayout01.setVisibility(View.VISIBLE);

                play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                play_dendang.setEnabled(true);
                play_dendang.setAlpha(1.0f);

                seekBarProgress.setEnabled(false);
            }


        }
    }

    public void updateProgressBar(){
        // The first tick runs 100 ms after this call, and each tick schedules the next.
        mHandler.postDelayed(mUpdateTimeTask,100);
    }

    // Periodic progress update, posted through mHandler
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // A tick that the load task posted after onDestroy would read the released player.
            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
            // Both values are in milliseconds and are read from the player on every tick.
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            // Displaying Total Duration time
            songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText(""+ utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (int)(utils.getProgressPercentage(currentDuration, totalDuration));
            seekBarProgress.setProgress(progress);

            // Run again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops the ticks while the user drags, so the loop does not pull the thumb back to the
     * playback position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removes any pending tick before restarting, so after updateProgressBar only one posting
        // chain is left.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        // Turns the 0..100 bar position into a millisecond position by way of the song's total
        // duration.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }


    /* ====================================
     *
     *               ADS BANNER
     *
     * ====================================
     *  */

    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    // Use the full screen width (in dp) as the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width from pixels to dp; for example 1080 px at density 2.625 gives 411 dp
        // after truncation.
        int adWidth = (int) (widthPixels / density);

        // Asks the ads SDK for an anchored adaptive banner size for that width in the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*
     *  Stops progress updates and releases the media player and the banner ad
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Ticks are removed first so none of them reaches the player after it has been released;
        // the player is stopped only if playing, then reset and released.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if( mAdView != null){
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause here and resumed after super.onResume below,
        // following the activity lifecycle.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

    }


}
