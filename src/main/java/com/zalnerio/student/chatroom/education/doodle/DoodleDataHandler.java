package com.zalnerio.student.chatroom.education.doodle;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the text of an RTS session into DoodleEvents for the listener registered under the
 * session's name.
 *
 * Text format: one event per line; a line is `key=value` pairs joined by '&', values URL-encoded
 * (UTF-8). Keys are DoodleEvent's fields: type, page, step (ints), ratio, animationId,
 * animationPath (floats), flag (true/false), text (string). Absent keys keep 0/false/null.
 * Examples: `type=1&page=3&step=1` (page turn), `type=6&flag=true` (pen lock),
 * `type=7&text=2` (reward animation 2), `type=5&animationId=0.5&animationPath=0.25`.
 * Lines without a type are skipped.
 */
public class DoodleDataHandler {
    private static final DoodleDataHandler instance = new DoodleDataHandler();
    private final Map<String, DoodleListener> listeners = new ConcurrentHashMap<>();

    public static DoodleDataHandler getInstance() {
        return instance;
    }

    public void register(String sessionName, DoodleListener listener) {
        if (sessionName != null && listener != null) {
            listeners.put(sessionName, listener);
        }
    }

    public void onDataReceived(String sessionName, String account, String data) {
        DoodleListener listener = sessionName == null ? null : listeners.get(sessionName);
        if (listener == null || data == null) {
            return;
        }
        for (DoodleEvent event : parse(data)) {
            listener.onDoodleEvent(event);
        }
    }

    static List<DoodleEvent> parse(String data) {
        List<DoodleEvent> events = new ArrayList<>();
        for (String line : data.split("\n")) {
            DoodleEvent event = new DoodleEvent();
            boolean typed = false;
            for (String pair : line.trim().split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                try {
                    String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    switch (key) {
                        case "type":
                            event.type = Integer.parseInt(value);
                            typed = true;
                            break;
                        case "page":
                            event.page = Integer.parseInt(value);
                            break;
                        case "step":
                            event.step = Integer.parseInt(value);
                            break;
                        case "ratio":
                            event.ratio = Float.parseFloat(value);
                            break;
                        case "flag":
                            event.flag = Boolean.parseBoolean(value);
                            break;
                        case "animationId":
                            event.animationId = Float.parseFloat(value);
                            break;
                        case "animationPath":
                            event.animationPath = Float.parseFloat(value);
                            break;
                        case "text":
                            event.text = value;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (typed) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * The line of a page turn in the format above.
     */
    static String pageTurn(int page, int step) {
        return "type=1&page=" + page + "&step=" + step;
    }
}
