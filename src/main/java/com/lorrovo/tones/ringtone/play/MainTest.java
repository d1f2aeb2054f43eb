/*
 * Plays one downloaded tone with a single play/pause button. The item arrives as Gson JSON in the
 * "home" extra: its title fills the header, and its sanitised name plus extension locate the file
 * in the ringtone folder. The MediaPlayer is prepared once in onCreate, toggled by each click, set
 * back to the play icon on completion and released in onDestroy.
 */
package com.lorrovo.tones.ringtone.play;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrovo.tones.R;
import com.lorrovo.tones.model.Home;
import com.lorrovo.tones.util.Constant;
import com.lorrovo.tones.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Plays a downloaded ringtone from the folder the detail screen downloads it to.
 */
public class MainTest extends AppCompatActivity implements View.OnClickListener {

    MediaPlayer player;
    ImageView playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);

        // The caller must pass the item as Gson JSON under "home"; both the header title and the
        // file name come from it.
        Home home = new Gson().fromJson(getIntent().getStringExtra("home"), Home.class);
        ((TextView) findViewById(R.id.player_title)).setText(home.getTitle());
        playPause = (ImageView) findViewById(R.id.player_play);
        playPause.setOnClickListener(this);

        // Same name and folder as the download request: <sanitised title>.<extension of dosya>
        File file = new File(Environment.getExternalStoragePublicDirectory(Constant.RINGTONE_DIR),
                Utils.getFileName(home) + "." + Utils.getExtention(home));
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // prepare is synchronous, so the whole file is ready before the first click; a missing
            // or unreadable file ends up in the catch below.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.player_no_file), Toast.LENGTH_LONG).show();
            // Disabling the button keeps clicks from reaching a player that was never prepared.
            playPause.setEnabled(false);
        }
        // Playback stops at the end, so the icon goes back to play, and the next click calls
        // start, which plays the tone again from the beginning.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPause.setImageResource(R.drawable.play_button_circle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The icon always shows the next action: pausing shows the play icon and starting shows
        // the pause icon.
        if (player.isPlaying()) {
            player.pause();
            playPause.setImageResource(R.drawable.play_button_circle);
        } else {
            player.start();
            playPause.setImageResource(R.drawable.pause_button_circle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player; nothing uses the field after this.
        player.release();
    }
}
