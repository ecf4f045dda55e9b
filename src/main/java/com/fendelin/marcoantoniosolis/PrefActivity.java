/*
 * Builds the song list from four string arrays in resources, where one index is one song across
 * all four. Title, audio name and singer go into ScloudData rows for ScloudDataAdapter, and a tap
 * sends all four values at that position to ListItemActivity. The page is started through
 * AdsAdmbActivity.AdsShowNLoad, so when an interstitial is loaded it shows first and the page
 * opens once it closes.
 */
package com.fendelin.marcoantoniosolis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of songs, after the splash. Their data ships in res/values/arrays.xml; a tap opens
 * ListItemActivity for that song.
 */
public class PrefActivity extends AppCompatActivity {
    /**
     * Parallel arrays read by list position, both when building the rows and in the click handler.
     */
    String[] dendangNN, dendangII, dendangYY, dendangBB2;

    public List<ScloudData> DendangLists = new ArrayList<>();
    ScloudDataAdapter mAdapter;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pref);

        dendangNN = getResources().getStringArray(R.array.namo_dendang);
        dendangII = getResources().getStringArray(R.array.isi_dendang);
        dendangYY = getResources().getStringArray(R.array.yangba_dendang);
        dendangBB2 = getResources().getStringArray(R.array.bunyi_dendang);

        // the adapter shows the title and, in the place of the user, the singer
        for (int i = 0; i < dendangNN.length; i++) {
            // Row i takes entry i of three arrays, so dendangBB2 and dendangYY need at least as
            // many entries as dendangNN.
            DendangLists.add(new ScloudData(dendangNN[i], dendangBB2[i], dendangYY[i]));
        }

        mAdapter = new ScloudDataAdapter(this, DendangLists);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PrefActivity.this, ListItemActivity.class);
                intent.putExtra("N_Dendang", dendangNN[position]);
                intent.putExtra("I_Dendang", dendangII[position]);
                intent.putExtra("Y_Dendang", dendangYY[position]);
                intent.putExtra("B_Dendang2", dendangBB2[position]);
                // The activity is passed so the ad helper can start the intent from it, either at
                // once or after the ad closes.
                AdsAdmbActivity.AdsShowNLoad(PrefActivity.this, intent);
            }
        });
    }
}
