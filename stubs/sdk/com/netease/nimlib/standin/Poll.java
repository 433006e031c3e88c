// Stand-in for the NetEase NIM SDK (com.netease.nimlib): the short background poll that replaces NIM's push
// link. Not part of NIM's API. Each poll runs its step every 500 ms on a daemon thread until stopped.
package com.netease.nimlib.standin;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class Poll implements Runnable {
    public static final long INTERVAL_MS = 500;

    public interface Step {
        /** One round; throws on a failed request (the next round retries). */
        void run(Poll poll) throws Exception;
    }

    private static final Set<Poll> RUNNING = new CopyOnWriteArraySet<>();

    private final Step step;
    private volatile boolean running = true;

    private Poll(Step step) {
        this.step = step;
    }

    public static Poll start(String name, Step step) {
        Poll poll = new Poll(step);
        RUNNING.add(poll);
        Thread thread = new Thread(poll, "nim-standin-poll-" + name);
        thread.setDaemon(true);
        thread.start();
        return poll;
    }

    /** Stops every poll (sign-out, SDK init). */
    public static void stopAll() {
        for (Poll poll : RUNNING) {
            poll.stop();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        RUNNING.remove(this);
    }

    @Override
    public void run() {
        while (running) {
            try {
                step.run(this);
            } catch (Exception e) {
                // server not reachable or a bad answer: try again next round
            }
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                stop();
            }
        }
    }
}
