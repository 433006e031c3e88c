/*
 * Five HEAD requests run one after another on a new background thread to the host in the api.host
 * system property, each with 3 s connect and read timeouts, and each is timed. A request that
 * throws counts as lost; answered ones add to the total and the maximum. The result is posted to a
 * main-thread handler, which copies the listener list under its lock and calls every listener with
 * the same result.
 */
package com.zalnerio.student.chatroom.education.net;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network detection: times a few round trips to the server and reports the loss (percent of the
 * probes that got no answer) and the longest and average round trip (ms) to the registered
 * listeners on the main thread. The server is the one the api.host setting names.
 */
public class NetDetectManager {
    /**
     * Loss moves in steps of 100 / PROBES, 20 percent for five probes.
     */
    private static final int PROBES = 5;
    private static final String DEFAULT_HOST = "https://api.example";
    private static NetDetectManager instance;

    /**
     * Guarded by its own monitor: registration may come from any thread while delivery reads it on
     * the main thread.
     */
    private final List<NetDetectListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();

    public interface NetDetectListener {
        void onNetDetect(NetDetectResult result);
    }

    public static class NetDetectResult {
        private final int code;
        private final int loss;
        private final long rttMax;
        private final long rttAvg;

        NetDetectResult(int code, int loss, long rttMax, long rttAvg) {
            this.code = code;
            this.loss = loss;
            this.rttMax = rttMax;
            this.rttAvg = rttAvg;
        }

        /**
         * 200 once the probes have run.
         */
        public int getCode() {
            return code;
        }

        public int getLoss() {
            return loss;
        }

        public long getRttMax() {
            return rttMax;
        }

        public long getRttAvg() {
            return rttAvg;
        }
    }

    public static synchronized NetDetectManager getInstance() {
        if (instance == null) {
            instance = new NetDetectManager();
        }
        return instance;
    }

    /**
     * Removing first keeps a listener registered twice to one entry; register=false only
     * unregisters.
     */
    public void register(NetDetectListener listener, boolean register) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (register) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Each call starts its own thread, so overlapping calls each deliver a separate result.
     */
    public void startDetect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(probe());
            }
        }, "net-detect").start();
    }

    private NetDetectResult probe() {
        String url = System.getProperty("api.host", DEFAULT_HOST) + "/";
        int answered = 0;
        long max = 0;
        long total = 0;
        for (int i = 0; i < PROBES; i++) {
            long start = System.nanoTime();
            try {
                // Any HTTP status counts as an answer; only an exception, such as a timeout or no
                // connection, counts as loss.
                Response response = client.newCall(new Request.Builder().url(url).head().build()).execute();
                response.close();
                long rtt = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                answered++;
                total += rtt;
                max = Math.max(max, rtt);
            } catch (Exception e) {
                // no answer: counted as lost
            }
        }
        // 3 of 5 answered gives (5 - 3) * 100 / 5 = 40 percent loss.
        int loss = (PROBES - answered) * 100 / PROBES;
        // The average is over answered probes only; with none answered, max and average are both
        // 0, and the code passed is 200.
        return new NetDetectResult(200, loss, max, answered == 0 ? 0 : total / answered);
    }

    private void deliver(final NetDetectResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<NetDetectListener> copy;
                synchronized (listeners) {
                    // Calling a copy lets a listener unregister during delivery without changing
                    // the list being iterated.
                    copy = new ArrayList<>(listeners);
                }
                for (NetDetectListener listener : copy) {
                    listener.onNetDetect(result);
                }
            }
        });
    }
}
