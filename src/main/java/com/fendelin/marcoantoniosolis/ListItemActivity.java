/*
 * Shows one dendang entry received through intent extras: its name and a second field as text, a
 * button that loads a text asset named by another extra, and a button that opens DendangActivity
 * through AdsAdmbActivity.AdsShowNLoad. On create it loads an adaptive AdMob banner into a
 * container. If a network is active it runs the first of three AsyncTasks that search SoundCloud
 * tracks with a different API key each. Each task falls back to the next one when it parses no
 * track. Parsed tracks go into the shared DscLists, which a RecyclerView shows; tapping one opens
 * ScDendangActivity. Four layouts (loading, offline notice, result list, text view) are shown or
 * hidden to reflect the current state.
 */
package com.fendelin.marcoantoniosolis;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class ListItemActivity extends AppCompatActivity {
    TextView isiTextDendang;
    /**
     * Filled from the intent extras N_Dendang, I_Dendang, Y_Dendang and B_Dendang2; each stays
     * null when the activity gets no extras or the key is missing, and all four are passed on
     * unchanged to DendangActivity.
     */
    public String dendangNN, dendangII, dendangYY, dendangBB2;
    /**
     * Three API keys read from string resources in onCreate; LoadListDendang_01, _02 and _03 each
     * use one of them in that order.
     */
    String Sc_Key01;
    String Sc_Key02;
    String Sc_Key03;

    /**
     * Shared by all three loader tasks: each clears it in doInBackground and appends the parsed
     * tracks, and the same list instance is handed to the adapter, so item positions index
     * straight into it.
     */
    public List<ScloudData> DscLists = new ArrayList<>();
    ScloudDataAdapter mAdapter;
    public RecyclerView recyclerView;

    /**
     * Set from the tapped track just before ScDendangActivity is started; sc_query is the
     * URL-encoded search text built once in onCreate and reused by every loader task.
     */
    String dendangJDL, dendangMP3, dendang_Sc, sc_query;

    // Ads

    private AdView mAdView;
    /**
     * AdMob network extras reused for every banner request; they must be filled before loadBanner
     * runs, since loadBanner reads this field.
     */
    private Bundle extras;

    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_item);


        // Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Request configuration applies to ad requests made after this call, so it is set before
        // loadBanner builds the first request.
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                        .build());

        extras = new Bundle();
        extras.putInt("rdp", 1);
        extras.putString("IABUSPrivacy_String", "1---");

        adContainerView = findViewById(R.id.ad_view_container);

        // Create the banner ad view.
        mAdView = new AdView(this);
        // The ad unit id must be set before loadAd; the view is added to the container first and
        // sized later in loadBanner.
        mAdView.setAdUnitId(getString(R.string.Banner));
        adContainerView.addView(mAdView);

        // Start loading the ad in the background.
        loadBanner();

        // Extras may be absent; then all four dendang fields stay null and the views below show
        // empty text.
        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            dendangNN = mBundle.getString("N_Dendang");
            dendangII = mBundle.getString("I_Dendang");
            dendangYY = mBundle.getString("Y_Dendang");
            dendangBB2 = mBundle.getString("B_Dendang2");
        }

        // Search text is name plus the Y field, e.g. "Foo Bar" and "Baz" give "Foo Bar Baz",
        // encoded as "Foo+Bar+Baz"; with no extras both are null and Java string concatenation
        // makes "null null".
        String query = dendangNN + " " + dendangYY;
        // Encode the search text for the query string (spaces become '+')
        try {
            sc_query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Only reached if UTF-8 were unsupported; this fallback replaces spaces only and
            // leaves other characters unencoded.
            sc_query = query.replaceAll(" ", "+");
        }

        TextView valueTV = findViewById(R.id.textViewContent1);
        valueTV.setText(dendangNN);
        TextView valueTV2 = findViewById(R.id.textViewContent2);
        valueTV2.setText(dendangYY);
        isiTextDendang = findViewById(R.id.dendang_isi);

        // show the dendang text from the assets
        Button buat_cek = findViewById(R.id.btn_check_network);
        // Shows the asset text on demand; isiTextDendang must be bound before this listener can
        // fire, which the line above ensures.
        buat_cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isiDendangShow();
            }
        });

        // Forwards the same four extras this activity received, so DendangActivity gets the entry
        // this screen was opened with.
        Button buka_dendang = findViewById(R.id.link_dendang_ciek);
        buka_dendang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openB = new Intent(ListItemActivity.this, DendangActivity.class);
                openB.putExtra("N_Dendang", dendangNN);
                openB.putExtra("I_Dendang", dendangII);
                openB.putExtra("Y_Dendang", dendangYY);
                openB.putExtra("B_Dendang2", dendangBB2);

                // Starting the next screen is delegated to AdsAdmbActivity.AdsShowNLoad, which
                // receives the prepared intent.
                AdsAdmbActivity.AdsShowNLoad(ListItemActivity.this, openB);
            }
        });

        // get soundcloud dendang list
        Sc_Key01 = getString(R.string.keyApi_01);
        Sc_Key02 = getString(R.string.keyApi_02);
        Sc_Key03 = getString(R.string.keyApi_03);

        // Initial state: only the loading layout is visible; the loader tasks or the offline
        // branch below switch it off later.
        RelativeLayout layout_loading = findViewById(R.id.proggres_rel);
        layout_loading.setVisibility(View.VISIBLE);
        RelativeLayout layout_net = findViewById(R.id.network_rel);
        layout_net.setVisibility(View.GONE);
        NestedScrollView nested_scroll = findViewById(R.id.nested_scroll);
        nested_scroll.setVisibility(View.GONE);
        ScrollView error_scroll = findViewById(R.id.error_scroll);
        error_scroll.setVisibility(View.GONE);

        // Only the first task is started here; the fallback to keys two and three happens inside
        // the onPostExecute methods, so the tasks always run one after another, never in parallel.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // Try the first key; the tasks fall back to the next key on failure
            new LoadListDendang_01().execute();
        } else {
            // No network: show the offline notice
            layout_net.setVisibility(View.VISIBLE);
            layout_loading.setVisibility(View.GONE);
        }

    }


    /**
     * Switches to the text view state and fills it with the asset named by dendangII; the scroll
     * view is made visible before the read, so a failed read leaves it visible with its old text.
     */
    public void isiDendangShow() {
        ScrollView error_scroll = findViewById(R.id.error_scroll);
        error_scroll.setVisibility(View.VISIBLE);
        RelativeLayout layout_loading = findViewById(R.id.proggres_rel);
        layout_loading.setVisibility(View.GONE);
        RelativeLayout layout_net = findViewById(R.id.network_rel);
        layout_net.setVisibility(View.GONE);
        try {
            // dendangII is used directly as the asset path; if it is null or names no asset, the
            // open fails with an exception.
            InputStream is = getAssets().open(dendangII);
            // available() is taken as the whole asset size and read in a single call into a buffer
            // of that size; the bytes are then decoded with the platform default charset.
            int n_isi = is.available();
            byte[] n_buffer = new byte[n_isi];
            is.read(n_buffer);
            is.close();
            String i_isi = new String(n_buffer);
            isiTextDendang.setText(i_isi);
        } catch (IOException ex) {
            // An IOException is swallowed: no message is shown and the text view keeps whatever it
            // showed before.
            return;
        }
    }


    // Ads
    private void loadBanner() {
        // The extras bundle filled in onCreate is attached as AdMobAdapter network extras on every
        // request built here.
        AdRequest adRequest =
                new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels because the adaptive
     * banner API expects a width in dp.
     */
    private AdSize getAdSize() {
        // Use the screen width to determine the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Example: 1080 px at density 2.625 gives 411.43, cast down to 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    /**
     * The banner is paused before the activity pauses and resumed after it resumes, and destroyed
     * before super.onDestroy; each call is skipped if the view was never created.
     */
    @Override
    public void onPause() {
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

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Second attempt, started only by LoadListDendang_01 when it parsed no track; identical to the
     * first except it uses Sc_Key02 and falls back to LoadListDendang_03.
     */
    private class LoadListDendang_02 extends AsyncTask<Void, Void, Void> {
        String data = "";
        String SCJDL;
        String SCMP3;
        String SCUSR;
        ScloudData scloudData;

        @Override
        protected Void doInBackground(Void... voids) {
            // Clearing drops any entries a previous attempt added, so the list holds only results
            // from this key.
            DscLists.clear();

            try {
                // The query is already URL-encoded; limit=4 asks the search for at most four
                // tracks.
                URL url = new URL("https://api.soundcloud.com/tracks.json?client_id=" + Sc_Key02 + "&q=" + sc_query + "&limit=4");

                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = "";

                // Reads the body line by line and joins the lines without separators; the loop
                // ends once readLine returns null.
                while (line != null) {
                    line = reader.readLine();
                    data = data + line;

                }
                reader.close();

                try {
                    // The body is expected to be a JSON array of track objects with title,
                    // stream_url and user.username.
                    JSONArray jsonArray = new JSONArray(data);


                    // A missing key throws JSONException and ends the loop; tracks parsed before
                    // that remain in DscLists and scloudData is already set, so a partial list is
                    // still shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SCJDL = jsonArray.getJSONObject(i).getString("title");
                        SCMP3 = jsonArray.getJSONObject(i).getString("stream_url");
                        SCUSR = jsonArray.getJSONObject(i).getJSONObject("user").getString("username");

                        scloudData = new ScloudData(SCJDL, SCMP3, SCUSR);
                        DscLists.add(scloudData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // scloudData is non-null only if at least one track was parsed; a connection or HTTP
            // error, an empty array or bad JSON on the first item leaves it null and triggers the
            // next key.
            if (scloudData != null) {
                RelativeLayout layout_loading = findViewById(R.id.proggres_rel);
                layout_loading.setVisibility(View.GONE);
                NestedScrollView nested_scroll = findViewById(R.id.nested_scroll);
                nested_scroll.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are bound each time results arrive, wrapping
                // the same DscLists instance filled in doInBackground.
                mAdapter = new ScloudDataAdapter(ListItemActivity.this, DscLists);
                recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(ListItemActivity.this));
                recyclerView.setAdapter(mAdapter);

                mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The click position indexes DscLists directly, which matches the adapter
                        // because both share the same list.
                        ScloudData clickedItem = DscLists.get(position);
                        dendangJDL = clickedItem.getScJdlDendang();
                        dendangMP3 = clickedItem.getScMP3Dendang();
                        dendang_Sc = clickedItem.getScUsrDendang();

                        // Open the clicked track in ScDendangActivity
                        Intent intent = new Intent(ListItemActivity.this, ScDendangActivity.class);
                        intent.putExtra("N_Dendang", dendangJDL);
                        intent.putExtra("B_Dendang1", dendangMP3);
                        // I_Dendang carries the original entry's dendangII, not data from the
                        // track, alongside the track's title, stream URL and username.
                        intent.putExtra("I_Dendang", dendangII);
                        intent.putExtra("Sc_Dendang", dendang_Sc);

                        AdsAdmbActivity.AdsShowNLoad(ListItemActivity.this, intent);
                    }
                });

            } else {
                // Fallback to the third key; nothing is shown yet, so the loading layout stays
                // visible.
                new LoadListDendang_03().execute();
            }
        }
    }

    /**
     * Last attempt with Sc_Key03; unlike the others it has no further fallback.
     */
    private class LoadListDendang_03 extends AsyncTask<Void, Void, Void> {
        String data = "";
        String SCJDL;
        String SCMP3;
        String SCUSR;
        ScloudData scloudData;

        @Override
        protected Void doInBackground(Void... voids) {
            DscLists.clear();

            try {
                URL url = new URL("https://api.soundcloud.com/tracks.json?client_id=" + Sc_Key03 + "&q=" + sc_query + "&limit=4");

                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = "";

                while (line != null) {
                    line = reader.readLine();
                    data = data + line;

                }
                reader.close();

                try {
                    JSONArray jsonArray = new JSONArray(data);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        SCJDL = jsonArray.getJSONObject(i).getString("title");
                        SCMP3 = jsonArray.getJSONObject(i).getString("stream_url");
                        SCUSR = jsonArray.getJSONObject(i).getJSONObject("user").getString("username");

                        scloudData = new ScloudData(SCJDL, SCMP3, SCUSR);
                        DscLists.add(scloudData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (scloudData != null) {
                RelativeLayout layout_loading = findViewById(R.id.proggres_rel);
                layout_loading.setVisibility(View.GONE);
                NestedScrollView nested_scroll = findViewById(R.id.nested_scroll);
                nested_scroll.setVisibility(View.VISIBLE);
                mAdapter = new ScloudDataAdapter(ListItemActivity.this, DscLists);
                recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(ListItemActivity.this));
                recyclerView.setAdapter(mAdapter);

                mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        ScloudData clickedItem = DscLists.get(position);
                        dendangJDL = clickedItem.getScJdlDendang();
                        dendangMP3 = clickedItem.getScMP3Dendang();
                        dendang_Sc = clickedItem.getScUsrDendang();

                        // Open the clicked track in ScDendangActivity
                        Intent intent = new Intent(ListItemActivity.this, ScDendangActivity.class);
                        intent.putExtra("N_Dendang", dendangJDL);
                        intent.putExtra("B_Dendang1", dendangMP3);
                        intent.putExtra("I_Dendang", dendangII);
                        intent.putExtra("Sc_Dendang", dendang_Sc);
                        AdsAdmbActivity.AdsShowNLoad(ListItemActivity.this, intent);
                    }
                });

            } else {
                // All three keys produced no track: loading is hidden and the list area is shown
                // with no adapter set, so it appears empty.
                RelativeLayout layout_loading = findViewById(R.id.proggres_rel);
                layout_loading.setVisibility(View.GONE);
                NestedScrollView nested_scroll = findViewById(R.id.nested_scroll);
                nested_scroll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First attempt, started from onCreate only when a network is active; same steps as the other
     * two tasks but with Sc_Key01.
     */
    private class LoadListDendang_01 extends AsyncTask<Void, Void, Void> {
        String data = "";
        String SCJDL;
        String SCMP3;
        String SCUSR;
        ScloudData scloudData;

        @Override
        protected Void doInBackground(Void... voids) {
            DscLists.clear();

            try {
                // Same search request as the other tasks, differing only in the client_id value.
                URL url = new URL("https://api.soundcloud.com/tracks.json?client_id=" + Sc_Key01 + "&q=" + sc_query + "&limit=4");

                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = "";

                while (line != null) {
                    line = reader.readLine();
                    data = data + line;
                }
                reader.close();

                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SCJDL = jsonArray.getJSONObject(i).getString("title");
                        SCMP3 = jsonArray.getJSONObject(i).getString("stream_url");
                        SCUSR = jsonArray.getJSONObject(i).getJSONObject("user").getString("username");

                        scloudData = new ScloudData(SCJDL, SCMP3, SCUSR);
                        DscLists.add(scloudData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On success the results are shown at once and the other two tasks are never started.
            if (scloudData != null) {
                RelativeLayout layout_loading = findViewById(R.id.proggres_rel);
                layout_loading.setVisibility(View.GONE);
                NestedScrollView nested_scroll = findViewById(R.id.nested_scroll);
                nested_scroll.setVisibility(View.VISIBLE);
                mAdapter = new ScloudDataAdapter(ListItemActivity.this, DscLists);
                recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(ListItemActivity.this));
                recyclerView.setAdapter(mAdapter);

                mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        ScloudData clickedItem = DscLists.get(position);
                        dendangJDL = clickedItem.getScJdlDendang();
                        dendangMP3 = clickedItem.getScMP3Dendang();
                        dendang_Sc = clickedItem.getScUsrDendang();

                        // Open the clicked track in ScDendangActivity
                        Intent intent = new Intent(ListItemActivity.this, ScDendangActivity.class);
                        intent.putExtra("N_Dendang", dendangJDL);
                        intent.putExtra("B_Dendang1", dendangMP3);
                        intent.putExtra("I_Dendang", dendangII);
                        intent.putExtra("Sc_Dendang", dendang_Sc);
                        AdsAdmbActivity.AdsShowNLoad(ListItemActivity.this, intent);
                    }
                });

            } else {
                // No track from the first key, so the second task repeats the search with
                // Sc_Key02.
                new LoadListDendang_02().execute();
            }
        }
    }


}
