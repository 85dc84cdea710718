/*
 * Exercises the cloud SDK's download, talk and player-listener calls under Robolectric, with
 * ShadowBusinessManager supplying the error code and type reported for refused requests. Each
 * listener appends a readable string to one synchronized events list, and the tests poll that list
 * through TestSupport.await because callbacks come from other threads. Download and player events
 * carry a main suffix when delivered on the main looper, so matching them also proves where they
 * ran.
 */
package com.lorreno.opensdk;

import android.os.Looper;

import com.alrovio.ykr.firecontrol.TestSupport;
import com.lorreno.common.business.ShadowBusinessManager;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.opensdk.listener.PlayerListenerAdapter;
import com.lorreno.opensdk.media.IPlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {
    /**
     * Synchronized because callback threads append to it while the test thread polls contains().
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final LCOpenSDK_DownloadListener downloads = new LCOpenSDK_DownloadListener() {
        @Override
        public void onDownloadReceiveData(int handle, int size) {
            events.add(handle + " data " + size);
        }

        @Override
        public void onDownloadState(int handle, String code, int type) {
            events.add(handle + " state " + code + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
        }
    };

    private final LCOpenSDK_TalkerListener talks = new LCOpenSDK_TalkerListener() {
        @Override
        public void onTalkResult(String error, int type) {
            events.add("result " + error + " " + type);
        }

        @Override
        public void onTalkPlayReady() {
            events.add("ready");
        }

        @Override
        public void onAudioReceive(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType) {
        }

        @Override
        public void onAudioRecord(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType) {
        }
    };

    @Test
    public void recordingsDownloadInEachFormAndStop() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(dir, "first.dav");
        // Three entry points must each report the same state code on the main thread: the
        // example's form, an overload with one more int before the timeout, and a token-first
        // cloud form.
        CloudRecordExample.downloadRecording(1, "token-1", "5H0A1B2", "0", "rec-1", first, downloads);
        LCOpenSDK_Download.startDownload(2, new File(dir, "second.dav").getAbsolutePath(), "token-1", "rec-2", "5H0A1B2", "1", 2, 30);
        LCOpenSDK_Download.startDownload("token-1", "5H0A1B2", 3, new File(dir, "cloud.dav").getAbsolutePath(), "rec-3", "key", 0, 1, 1f);
        awaitEvent("1 state 1 main");
        awaitEvent("2 state 1 main");
        awaitEvent("3 state 1 main");
        // Data was written to the first target, not just a state reported.
        assertTrue(first.length() > 0);

        // A blank token is refused and reported as the shadow's error code.
        LCOpenSDK_Download.startDownload(4, new File(dir, "refused.dav").getAbsolutePath(), " ", "rec-4", "5H0A1B2", "0", 30);
        awaitEvent("4 state " + ShadowBusinessManager.ERROR_CODE + " main");

        LCOpenSDK_Download.startDownload(5, new File(dir, "stopped.dav").getAbsolutePath(), "token-1", "rec-5", "5H0A1B2", "0", 30);
        // Stopping straight after starting must report the stopped state.
        LCOpenSDK_Download.stopDownload(5);
        awaitEvent("5 state " + DownloadManager.STATE_STOPPED + " main");
    }

    @Test
    public void talkReportsReadyAndResultAndStops() {
        LCOpenSDK_Talk idle = new LCOpenSDK_Talk();
        // A talk that was never started returns -1 from each audio control.
        assertEquals(-1, idle.playSound());
        assertEquals(-1, idle.startSampleAudio());
        assertEquals(-1, idle.stopSampleAudio());
        assertEquals(-1, idle.stopSound());

        LCOpenSDK_Talk talk = CloudRecordExample.openTalk("token-1", "5H0A1B2", talks);
        awaitEvent("result 0 " + AudioTalker.RESULT_TYPE);
        // The whole list must equal ready followed by the result, so nothing else was reported in
        // between.
        assertEquals(Arrays.asList("ready", "result 0 " + AudioTalker.RESULT_TYPE), events);
        assertEquals(0, talk.stopSampleAudio());
        assertEquals(0, talk.stopSound());
        // stopTalk takes effect asynchronously, so the test polls until the stopped talk's
        // playSound returns -1 like the idle one.
        talk.stopTalk();
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return idle.playSound() == -1 && talk.playSound() == -1;
            }
        });

        // An empty token makes the talk report the shadow's error code and type.
        CloudRecordExample.openTalk("", "5H0A1B2", talks);
        awaitEvent("result " + ShadowBusinessManager.ERROR_CODE + " " + ShadowBusinessManager.ERROR_TYPE);
    }

    @Test
    public void playerEventsReachTheListenerForTheWindowsContextsOnly() {
        LCOpenSDK_PlayWindow window = new LCOpenSDK_PlayWindow();
        PlayerListenerAdapter adapter = new PlayerListenerAdapter(window);
        // Fired before any listener is set, so it is dropped and never logged.
        adapter.onPlayBegan(window.getCustomContext());
        adapter.setIndex(2);
        // The index reported depends on the context: the window's custom context maps to
        // setIndex's 2, and its bro context maps to setBaseIndex's 5.
        adapter.setBaseIndex(5);
        adapter.setEventListener(new IPlayerListener() {
            @Override
            public void onPlayBegan(int index) {
                events.add("began " + index);
            }

            @Override
            public void onPlayerResult(int index, String code, int resultSource) {
                events.add("result " + index + " " + code + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
            }
        });
        adapter.onPlayBegan(window.getCustomContext());
        adapter.onPlayBegan(window.getCustomBroContext());
        // A context from another window is ignored; only the bro context's result arrives, and it
        // is posted to the main looper.
        adapter.onPlayBegan("another window");
        adapter.onPlayerResult(window.getCustomBroContext(), "4", 0);
        adapter.onPlayerResult("another window", "4", 0);
        // Runs the posted callbacks before the list is checked.
        TestSupport.idle();
        assertEquals(Arrays.asList("began 2", "began 5", "result 5 4 main"), events);
        adapter.onPlayerResult(window.getCustomContext(), "1", 0);
        // The result queued just above is dropped because the listener is null by the time the
        // queue runs, so the count stays at three.
        adapter.setEventListener(null);
        TestSupport.idle();
        assertEquals(3, events.size());
    }

    private void awaitEvent(final String event) {
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        });
    }
}
