/*
 * Plays one bundled song. The intent extras name the song's title, singer, lyrics asset and audio
 * asset; onCreate puts the text on screen, loads the lyrics through isiDendangShow, and prepares a
 * MediaPlayer on the audio asset before wiring the play button. The button starts or pauses that
 * one player and swaps its icon to match, and the completion listener puts the play icon back when
 * the track ends. The player is created in onCreate and released in onDestroy, so both listeners
 * act on the same instance.
 */
package com.fendelin.marcoantoniosolis;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The song's own player: its title, singer and lyrics, and its audio asset played and paused.
 */
public class DendangActivity extends AppCompatActivity {
    /**
     * Filled from the extras N_Dendang, I_Dendang, Y_Dendang and B_Dendang2; an intent with no
     * extras leaves all four null.
     */
    public String dendangNN, dendangII, dendangYY, dendangBB2;
    TextView isiTextDendang;
    private ImageButton play_dendang;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dendang);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dendangNN = extras.getString("N_Dendang");
            dendangII = extras.getString("I_Dendang");
            dendangYY = extras.getString("Y_Dendang");
            dendangBB2 = extras.getString("B_Dendang2");
        }

        TextView dendangNamo = findViewById(R.id.namoDendang);
        dendangNamo.setText(dendangNN);
        TextView dendangYang = findViewById(R.id.yangbaDendang);
        dendangYang.setText(dendangYY);
        isiTextDendang = findViewById(R.id.dendang_isi);
        // isiTextDendang has to be assigned before this call, because isiDendangShow writes the
        // lyrics into it.
        isiDendangShow();

        play_dendang = findViewById(R.id.play_dendang);
        play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
        // Play stays disabled unless the audio asset prepares.
        play_dendang.setEnabled(false);

        mediaPlayer = new MediaPlayer();
        try {
            // openFd gives the asset's offset and length inside the package, which setDataSource
            // needs; a missing asset throws IOException here, and the play button stays disabled.
            AssetFileDescriptor afd = getAssets().openFd(dendangBB2);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare() runs synchronously, so the player is ready for start() by the time the
            // next line enables the button.
            mediaPlayer.prepare();
            play_dendang.setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
            }
        });

        play_dendang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying picks the branch: a playing player pauses, while a paused or finished
                // one starts again, and the icon shows the action the next tap will take.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_dendang.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
                } else {
                    mediaPlayer.start();
                    play_dendang.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                }
            }
        });
    }

    public void isiDendangShow() {
        // As on the other screens: the whole lyrics asset at once; on an error the text stays.
        try {
            InputStream is = getAssets().open(dendangII);
            // The buffer is sized by available() and filled by one read, then decoded with the
            // platform's default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            isiTextDendang.setText(new String(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player made in onCreate; it cannot be used after this.
        mediaPlayer.release();
    }
}
