package com.lorreno.common.download;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the camera cloud SDK's native layer (a device and its cloud server): a plain
 * replacement. A download writes the recording to the request's filePath in {@link #CHUNKS} chunks of
 * {@link #CHUNK_SIZE} bytes, reporting each, then the state {@link #STATE_FINISHED};
 * stopDownload ends it with {@link #STATE_STOPPED}, a file that cannot be written with
 * {@link #STATE_FAILED}.
 */
public class DownloadManager {
    public static final String STATE_FINISHED = "1";
    public static final String STATE_STOPPED = "2";
    public static final String STATE_FAILED = "3";
    public static final int CHUNKS = 4;
    public static final int CHUNK_SIZE = 1024;

    private static volatile DownloadListener listener;
    private static final Map<Integer, Thread> downloads = new HashMap<>();

    public static void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public static void startDownloadWithJsonString(final int handle, String json) {
        final String filePath;
        try {
            filePath = new JSONObject(json).getString("filePath");
        } catch (JSONException e) {
            report(handle, STATE_FAILED);
            return;
        }
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    for (int i = 0; i < CHUNKS; i++) {
                        Thread.sleep(50);
                        out.write(new byte[CHUNK_SIZE]);
                        if (listener != null) {
                            listener.onDownloadReceiveData(handle, CHUNK_SIZE);
                        }
                    }
                    report(handle, STATE_FINISHED);
                } catch (InterruptedException e) {
                    report(handle, STATE_STOPPED);
                } catch (IOException e) {
                    report(handle, STATE_FAILED);
                } finally {
                    synchronized (downloads) {
                        downloads.remove(handle);
                    }
                }
            }
        });
        synchronized (downloads) {
            downloads.put(handle, download);
        }
        download.start();
    }

    public static void stopDownload(int handle) {
        synchronized (downloads) {
            Thread download = downloads.get(handle);
            if (download != null) {
                download.interrupt();
            }
        }
    }

    private static void report(int handle, String state) {
        if (listener != null) {
            listener.onDownloadState(handle, state, 0);
        }
    }
}
