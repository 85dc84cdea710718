/*
 * Checks that VideoPlayerActivity, launched through its start helper with a Video parsed from
 * JSON, plays the given URL and stops playback when destroyed, and that a video whose URL uses the
 * ftp scheme is refused with a toast.
 */
package com.alrovio.ykr.firecontrol.view.activity.live;

import android.app.Activity;
import android.content.Intent;

import com.alivc.player.AliVcMediaPlayer;
import com.alrovio.ykr.firecontrol.pojo.Video;
import com.quanovex.devframework.common.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void playsTheVideoAndStopsWhenClosed() {
        // A plain activity serves as caller; start launches through it, so its shadow holds the
        // Intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(caller, GsonUtils.parseJson("{\"title\":\"灭火演练\",\"url\":\"http://127.0.0.1/drill.mp4\"}", Video.class));
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        AliVcMediaPlayer player = controller.get().player;
        assertTrue(player.isPlaying());
        controller.destroy();
        assertFalse(player.isPlaying());

        // Intent built by hand with only a url under the video extra; the ftp address must produce
        // the toast instead of playback.
        Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(caller, VideoPlayerActivity.class).putExtra("video", GsonUtils.parseJson("{\"url\":\"ftp://127.0.0.1/drill.mp4\"}", Video.class))).setup();
        assertEquals("视频无法播放", ShadowToast.getTextOfLatestToast());
    }
}
