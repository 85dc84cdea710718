/*
 * Plays the Video passed as the "video" extra on a surface view and titles the screen with it.
 * start builds the launching intent, and onDestroy releases the player that onCreate created.
 */
package com.alrovio.ykr.firecontrol.view.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.pojo.Video;

/**
 * 播放视频，关闭时停止
 */
public class VideoPlayerActivity extends Activity {
    AliVcMediaPlayer player;

    public static void start(Context context, Video video) {
        // The video travels as a Serializable extra, which onCreate reads back under the same key.
        context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("video", video));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Video video = (Video) getIntent().getSerializableExtra("video");
        ((TextView) findViewById(R.id.titleinfo)).setText(video.getTitle());
        player = new AliVcMediaPlayer(this, (SurfaceView) findViewById(R.id.surface_view));
        // A failed prepare only shows a toast; the screen stays open.
        if (!player.prepareAndPlay(video.getUrl())) {
            Toast.makeText(this, "视频无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        player.stop();
        player.destroy();
        super.onDestroy();
    }
}
