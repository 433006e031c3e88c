/*
 * Stand-in server for tests and hand runs. It stands in for every server the app talks to, none of which can be
 * reached here: the app's REST backend (each /api/... route the app calls, on whatever host the code names: the
 * app's HttpClient sends them all to the api.host setting, keeping the path), Aliyun OSS object storage (path-style
 * PUT/GET /<bucket>/<key>, refused for STS credentials it did not issue or that expired), the APK download host of the update offer, the SMS gateway (codes are printed and served
 * at GET /sms/last?mobile=) and the NetEase NIM server role used by the NIM stand-in in stubs/sdk (/nim/...).
 * Plain com.sun.net.httpserver on 127.0.0.1; state in memory, seeded from seed.json beside this class.
 * Run by hand: java -cp <test classes>:<class path> com.zalnerio.student.server.StandInServer 8080
 */
package com.zalnerio.student.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {

    /** Seeded student with a complete profile and a password. */
    public static final String STUDENT_MOBILE = "13800000001";
    public static final String STUDENT_PASSWORD = "123456";
    /** Seeded number that is registered but has no password and no profile (check_status 2). */
    public static final String NO_PASSWORD_MOBILE = "13700000003";
    /** A number that is not registered (check_status 1); so is every number the seed does not name. */
    public static final String NEW_MOBILE = "13900000002";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final long CODE_LIFETIME_SEC = 600;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** One logged call to /api/...: method, path, query + body keys (string values) and the bearer token. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String token;
        public final String body;

        Request(String method, String path, Map<String, String> params, String token, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.token = token;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static class Reply {
        final int status;
        final boolean ret;
        final JsonElement data;
        final String error;

        Reply(int status, boolean ret, JsonElement data, String error) {
            this.status = status;
            this.ret = ret;
            this.data = data;
            this.error = error;
        }
    }

    private static class Sms {
        final String code;
        final String type;
        final long time;
        boolean used;

        Sms(String code, String type, long time) {
            this.code = code;
            this.type = type;
            this.time = time;
        }
    }

    private static class Room {
        final long channelId;
        final Set<String> members = new LinkedHashSet<>();
        final List<JsonObject> data = new ArrayList<>();

        Room(long channelId) {
            this.channelId = channelId;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Long> resetChecked = new LinkedHashMap<>();
    private final Map<String, Set<String>> nimTokens = new HashMap<>();
    private final Map<String, String> nimSessions = new HashMap<>();
    private final List<JsonObject> nimMessages = new ArrayList<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private long nimSeq;
    private long nimDataSeq;
    private long channelSeq = 100000;
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** AccessKeyId -> expiry (seconds) of each STS credential that get_upload_assume_role issued. */
    private final Map<String, Long> stsKeys = new HashMap<>();
    private final List<Request> log = new ArrayList<>();
    private final List<Request> ossLog = new ArrayList<>();
    private final byte[] apk;
    private final String url;

    private StandInServer(int port) throws IOException {
        state = loadSeed();
        long now = nowSec();
        long minute = now - now % 60;
        for (JsonElement e : state.getAsJsonArray("klasses")) {
            JsonObject k = e.getAsJsonObject();
            long start = minute + k.get("start_offset_min").getAsLong() * 60;
            k.addProperty("start_ts", start);
            k.addProperty("end_ts", start + k.get("duration_min").getAsLong() * 60);
        }
        if (!state.has("network_stats")) {
            state.add("network_stats", new JsonArray());
        }
        if (!state.has("leaves")) {
            state.add("leaves", new JsonArray());
        }
        if (!state.has("appointments")) {
            state.add("appointments", new JsonArray());
        }
        seedObjects();
        apk = Media.apk(state.has("apk_size") ? state.get("apk_size").getAsInt() : 65536);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.this.handle(exchange);
            }
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server with fresh seeded state on 127.0.0.1 (port 0 = any free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println("[stand-in server] listening on " + server.url()
                + " (run the app with -Dapi.host=" + server.url() + ")");
        System.out.println("[stand-in server] student " + STUDENT_MOBILE + " / " + STUDENT_PASSWORD
                + "; unregistered e.g. " + NEW_MOBILE + "; SMS codes: GET " + server.url() + "/sms/last?mobile=");
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                server.stop();
                return;
            }
        }
    }

    /** Base URL, e.g. http://127.0.0.1:PORT (the value for the api.host setting). */
    public String url() {
        return url;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ helpers for tests (the other side)

    /** The last SMS code sent to that mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        Sms s = sms.get(mobile);
        return s == null ? null : s.code;
    }

    /** A valid bearer token for the mobile, as a login would issue (put it in pref TOKEN). */
    public synchronized String issueToken(String mobile) {
        String token = "tk" + hex(16);
        tokens.put(token, mobile);
        return token;
    }

    /** A NIM token for the accid, as /api/nim_token_get issues. */
    public synchronized String issueNimToken(String accid) {
        String token = "nim" + hex(12);
        Set<String> set = nimTokens.get(accid);
        if (set == null) {
            set = new LinkedHashSet<>();
            nimTokens.put(accid, set);
        }
        set.add(token);
        return token;
    }

    /** STS credentials as /api/get_upload_assume_role issues them, valid for an hour. */
    public synchronized JsonObject issueCredentials() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject d = new JsonObject();
        String keyId = "STS.standin" + hex(6);
        long expiry = nowSec() + 3600;
        stsKeys.put(keyId, expiry);
        d.addProperty("AccessKeyId", keyId);
        d.addProperty("AccessKeySecret", hex(16));
        d.addProperty("SecurityToken", "standin-security-token-" + hex(16));
        d.addProperty("Expiration", f.format(new Date(expiry * 1000L)));
        return d;
    }

    /** Every STS credential issued so far expires now: OSS answers its requests 403 AccessDenied. */
    public synchronized void expireCredentials() {
        for (Map.Entry<String, Long> key : stsKeys.entrySet()) {
            key.setValue(nowSec() - 1);
        }
    }

    private synchronized boolean validCredential(String keyId) {
        Long expiry = stsKeys.get(keyId);
        return expiry != null && expiry > nowSec();
    }

    /** The live state (synchronize on the server while changing it). */
    public JsonObject state() {
        return state;
    }

    public synchronized JsonObject student(String mobile) {
        return findBy("students", "mobile", mobile);
    }

    public synchronized JsonObject klass(String klassId) {
        return findBy("klasses", "id", klassId);
    }

    /** Moves a class: it starts startOffsetSec from now (negative: in the past) and lasts durationSec. */
    public synchronized void setKlassTime(String klassId, long startOffsetSec, long durationSec) {
        JsonObject k = klass(klassId);
        long start = nowSec() + startOffsetSec;
        k.addProperty("start_ts", start);
        k.addProperty("end_ts", start + durationSec);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(log);
    }

    /** Every OSS request (method and path as received, e.g. "/student/avatar/x.jpg"); not in requests(). */
    public synchronized List<Request> ossRequests() {
        return new ArrayList<>(ossLog);
    }

    /** /api paths (e.g. "/api/books/list/2") whose next call answers ret=false. */
    private final Set<String> failNext = new LinkedHashSet<>();

    public synchronized void failNext(String path) {
        failNext.add(path);
    }

    /** The last logged /api call whose path ends with pathSuffix, or null. */
    public synchronized Request lastRequest(String pathSuffix) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).path.endsWith(pathSuffix)) {
                return log.get(i);
            }
        }
        return null;
    }

    /**
     * Stored OSS bytes, or null. Objects live in one key space (the tree names its buckets inconsistently):
     * the key without a leading "/", or else bucket + "/" + key.
     */
    public synchronized byte[] object(String bucket, String key) {
        String k = key.startsWith("/") ? key.substring(1) : key;
        byte[] b = objects.get(k);
        return b != null || bucket == null || bucket.isEmpty() ? b : objects.get(bucket + "/" + k);
    }

    /** Stores OSS bytes under the key (the bucket is not part of it; see object()). */
    public synchronized void putObject(String bucket, String key, byte[] bytes) {
        objects.put(key.startsWith("/") ? key.substring(1) : key, bytes);
    }

    /** Queues a NIM text message (the teacher side); returns its id. */
    public synchronized long nimSend(String from, String to, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ++nimSeq);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("content", content);
        m.addProperty("time", System.currentTimeMillis());
        nimMessages.add(m);
        return nimSeq;
    }

    /** NIM messages to accid with id greater than after. */
    public synchronized List<JsonObject> nimMessages(String accid, long after) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : nimMessages) {
            if (accid.equals(m.get("to").getAsString()) && m.get("id").getAsLong() > after) {
                out.add(m);
            }
        }
        return out;
    }

    /** Joins accid to the NIM room (e.g. "av-X" or "rts-X"); returns the room's channel id. */
    public synchronized long nimJoin(String room, String accid) {
        Room r = room(room);
        r.members.add(accid);
        return r.channelId;
    }

    public synchronized void nimLeave(String room, String accid) {
        Room r = rooms.get(room);
        if (r != null) {
            r.members.remove(accid);
        }
    }

    /** Appends data to the NIM room from accid; returns the data id. */
    public synchronized long nimData(String room, String accid, String data) {
        Room r = room(room);
        JsonObject d = new JsonObject();
        d.addProperty("id", ++nimDataSeq);
        d.addProperty("accid", accid);
        d.addProperty("data", data);
        r.data.add(d);
        return nimDataSeq;
    }

    /** The room as GET /nim/rooms/{name} returns it: code, channelId, members, data. */
    public synchronized JsonObject nimRoom(String room) {
        return roomJson(room, 0);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            java.net.URI uri = ex.getRequestURI();
            String rawPath = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                // "//key" (the OSS SDK's path for an IP endpoint) parses as an authority: take it back
                rawPath = "/" + uri.getRawAuthority() + rawPath;
            }
            String path = decode(rawPath);
            String method = ex.getRequestMethod().toUpperCase(Locale.US);
            byte[] body = readAll(ex.getRequestBody());
            int api = path.indexOf("/api/");
            if (api >= 0) {
                api(ex, method, path.substring(api + 5), body);
            } else if (path.startsWith("/nim/")) {
                nim(ex, method, rawPath, body);
            } else if (path.equals("/sms/last")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                logPlain(method, path, q);
                String mobile = q.get("mobile");
                synchronized (this) {
                    Sms s = mobile == null ? null : sms.get(mobile);
                    if (s == null) {
                        sendJson(ex, 200, envelope(false, JsonNull.INSTANCE, "no SMS sent to " + mobile));
                    } else {
                        JsonObject d = new JsonObject();
                        d.addProperty("mobile", mobile);
                        d.addProperty("code", s.code);
                        d.addProperty("type", s.type);
                        sendJson(ex, 200, envelope(true, d, ""));
                    }
                }
            } else if (path.endsWith(".apk")) {
                logPlain(method, path, new LinkedHashMap<String, String>());
                sendBytes(ex, 200, "application/vnd.android.package-archive", apk, method.equals("HEAD"));
            } else if (path.startsWith("/m/")) {
                logPlain(method, path, new LinkedHashMap<String, String>());
                byte[] page = ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                        + path + "</h1><p>stand-in page</p></body></html>").getBytes("UTF-8");
                sendBytes(ex, 200, "text/html; charset=utf-8", page, method.equals("HEAD"));
            } else {
                oss(ex, method, path, body);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                sendJson(ex, 200, envelope(false, JsonNull.INSTANCE, "stand-in server error: " + t));
            } catch (Throwable ignored) {
                // the response was already started
            }
        } finally {
            ex.close();
        }
    }

    private synchronized void logPlain(String method, String path, Map<String, String> params) {
        log.add(new Request(method, path, params, null, ""));
    }

    private void api(HttpExchange ex, String method, String route, byte[] bodyBytes) throws IOException {
        while (route.endsWith("/")) {
            route = route.substring(0, route.length() - 1);
        }
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        String bodyText = new String(bodyBytes, "UTF-8");
        JsonObject body = null;
        if (bodyText.trim().startsWith("{")) {
            try {
                body = new JsonParser().parse(bodyText).getAsJsonObject();
            } catch (RuntimeException e) {
                body = null;
            }
        }
        if (body != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) {
                    continue;
                }
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            body = new JsonObject();
        }
        String token = null;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            token = auth.substring(7).trim();
        }
        Request r = new Request(method, "/api/" + route, params, token, bodyText);
        Reply reply;
        synchronized (this) {
            log.add(r);
            reply = failNext.remove(r.path) ? err("stand-in server: failed as asked") : route(r, route, body);
        }
        if (Boolean.getBoolean("standin.verbose")) {
            System.out.println("[stand-in server] " + r + " -> " + reply.status + " ret=" + reply.ret
                    + (reply.ret ? "" : " error=" + reply.error));
        }
        sendJson(ex, reply.status, envelope(reply.ret, reply.data, reply.error));
    }

    private JsonObject envelope(boolean ret, JsonElement data, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("ts", nowSec());
        o.addProperty("error", error == null ? "" : error);
        return o;
    }

    private void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        String text = GSON.toJson(o).replace("{base}", url);
        sendBytes(ex, status, "application/json; charset=utf-8", text.getBytes("UTF-8"), false);
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes, boolean head)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ------------------------------------------------------------------ /api routes

    private Reply route(Request r, String p, JsonObject body) {
        String[] s = p.split("/");
        String m = r.method;
        Map<String, String> q = r.params;
        // routes without a bearer token
        if (p.startsWith("users/check_status/") && s.length == 3) {
            return checkStatus(s[2]);
        }
        switch (p) {
            case "users/verification_code":
                return sendCode(q.get("mobile"), q.get("type"));
            case "users/check_verification_code":
                return checkCode(q.get("mobile"), q.get("verificationcode"), q.get("type"));
            case "users/login":
                return login(q.get("mobile"), q.get("password"));
            case "users/logout":
                if (r.token != null) {
                    tokens.remove(r.token);
                }
                return ok(JsonNull.INSTANCE);
            case "users/reset_password":
                return resetPassword(r.token, q.get("newpassword"));
            case "update":
                return update(q.get("version_code"));
            case "bottom_banners":
                return ok(state.get("banners").deepCopy());
            case "users":
                if (m.equals("POST")) {
                    return register(r.token, q.get("password"));
                }
                break;
            default:
                break;
        }
        if (!known(s)) {
            return err("stand-in server: no route " + m + " /api/" + p);
        }
        JsonObject me = r.token == null ? null : findBy("students", "mobile", tokens.get(r.token));
        if (me == null) {
            return new Reply(401, false, JsonNull.INSTANCE, "请重新登录");
        }
        switch (s[0]) {
            case "users":
                if (m.equals("PUT")) {
                    return editProfile(me, body);
                }
                return ok(studentJson(me));
            case "nim_token_get": {
                JsonObject d = new JsonObject();
                String accid = me.get("mobile").getAsString();
                d.addProperty("nim_accid", accid);
                d.addProperty("nim_token", issueNimToken(accid));
                return ok(d);
            }
            case "get_upload_assume_role":
                return sts();
            case "notices":
                return ok(state.get("notices").deepCopy());
            case "chat_room_info":
                return chatRoomInfo(me, q.get("klass_id"));
            case "leave_klass":
                return leaveKlass(me, s.length > 1 ? s[1] : "");
            case "network_stats": {
                JsonObject st = new JsonObject();
                st.addProperty("student", me.get("id").getAsString());
                st.addProperty("klass_id", q.get("klass_id"));
                st.addProperty("upload_quality", q.get("upload_quality"));
                st.addProperty("download_quality", q.get("download_quality"));
                st.addProperty("time", nowSec());
                state.getAsJsonArray("network_stats").add(st);
                return ok(JsonNull.INSTANCE);
            }
            case "animations":
                return ok(animationList());
            case "klass_animations":
                return klassAnimation(me, q.get("klass_id"), q.get("animation_id"));
            case "klasses":
                if (s.length == 3 && s[1].equals("list")) {
                    return klassPage(me, page(s[2]), false);
                }
                return prepare(me, s[1], m.equals("POST") ? q : null);
            case "reports":
                if (s.length == 3 && s[1].equals("list")) {
                    return klassPage(me, page(s[2]), true);
                }
                if (s[1].equals("evaluate")) {
                    return evaluate(me, q.get("klass_id"), q.get("rank"), q.get("content"));
                }
                return report(me, s[1]);
            case "books":
                if (s[1].equals("list")) {
                    return bookList(me, page(s.length > 2 ? s[2] : q.get("page")), perPage(q), q.get("klass_id"));
                }
                if (s[1].equals("search")) {
                    return bookSearch(q.get("search_text"), page(q.get("page")), perPage(q));
                }
                return bookScores(me, s[2], q.get("klass_id"));
            case "scores":
                return scores(me, r, s);
            case "appointments":
                if (s.length == 2) {
                    return appointmentDates();
                }
                if (m.equals("POST")) {
                    return book(me, q.get("start_date"));
                }
                return appointment(me);
            default:
                return err("stand-in server: no route " + m + " /api/" + p);
        }
    }

    private static boolean known(String[] s) {
        switch (s[0]) {
            case "users":
                return s.length == 1;
            case "nim_token_get":
            case "get_upload_assume_role":
            case "notices":
            case "chat_room_info":
            case "network_stats":
            case "animations":
            case "klass_animations":
                return s.length == 1;
            case "leave_klass":
                return s.length == 2;
            case "klasses":
                return s.length == 2 || (s.length == 3 && s[1].equals("list"));
            case "reports":
                return s.length == 2 || (s.length == 3 && s[1].equals("list"));
            case "books":
                return (s.length == 2 && (s[1].equals("search") || s[1].equals("list")))
                        || (s.length == 3 && (s[1].equals("list") || s[1].equals("scores")));
            case "scores":
                return s.length <= 3;
            case "appointments":
                return s.length == 1 || (s.length == 2 && s[1].equals("create"));
            default:
                return false;
        }
    }

    // ----- accounts

    private Reply checkStatus(String mobile) {
        JsonObject u = findBy("students", "mobile", mobile);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        d.addProperty("status", u == null ? 1 : (str(u, "password").isEmpty() ? 2 : 3));
        return ok(d);
    }

    private Reply sendCode(String mobile, String type) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return err("请输入正确的手机号");
        }
        if (type == null || type.isEmpty()) {
            type = "login";
        }
        JsonObject u = findBy("students", "mobile", mobile);
        if (type.equals("register") && u != null && !str(u, "password").isEmpty()) {
            return err("该手机号已注册，请直接登录");
        }
        if (!type.equals("register") && u == null) {
            return err("该手机号还没有注册");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sms.put(mobile, new Sms(code, type, nowSec()));
        System.out.println("[stand-in server] SMS to " + mobile + ": verification code " + code + " (" + type + ")");
        return ok(JsonNull.INSTANCE);
    }

    private Reply checkCode(String mobile, String code, String type) {
        Sms s = mobile == null ? null : sms.get(mobile);
        if (type == null || type.isEmpty()) {
            type = s == null ? "login" : s.type;
        }
        // A number registered without a password (check_status 2) is sent a "login" code, which
        // the app then checks as "register".
        boolean sameType = s != null && (s.type.equals(type) || s.type.equals("login") && type.equals("register"));
        if (s == null || s.used || !s.code.equals(code) || !sameType) {
            return err("验证码错误");
        }
        if (nowSec() - s.time > CODE_LIFETIME_SEC) {
            return err("验证码已过期，请重新获取");
        }
        JsonObject u = findBy("students", "mobile", mobile);
        if (type.equals("login")) {
            if (u == null) {
                return err("该手机号还没有注册");
            }
            s.used = true;
            return ok(loginBean(u, issueToken(mobile)));
        }
        if (type.equals("register")) {
            s.used = true;
            JsonObject d = new JsonObject();
            d.addProperty("token", issueToken(mobile));
            return ok(d);
        }
        s.used = true;
        resetChecked.remove(mobile);
        resetChecked.put(mobile, nowSec());
        return ok(JsonNull.INSTANCE);
    }

    private Reply login(String mobile, String password) {
        JsonObject u = findBy("students", "mobile", mobile);
        if (u == null) {
            return err("该手机号还没有注册");
        }
        String pw = str(u, "password");
        if (pw.isEmpty() || !pw.equals(password)) {
            return err("手机号或密码错误");
        }
        return ok(loginBean(u, issueToken(mobile)));
    }

    private Reply register(String token, String password) {
        String mobile = token == null ? null : tokens.get(token);
        if (mobile == null) {
            return new Reply(401, false, JsonNull.INSTANCE, "请重新获取验证码");
        }
        if (password == null || password.length() < 6) {
            return err("密码至少6位");
        }
        JsonObject u = findBy("students", "mobile", mobile);
        boolean created = u == null;
        if (u == null) {
            u = state.getAsJsonObject("new_student").deepCopy();
            u.addProperty("id", nextId());
            u.addProperty("mobile", mobile);
            state.getAsJsonArray("students").add(u);
        } else if (!str(u, "password").isEmpty()) {
            return err("该手机号已注册，请直接登录");
        }
        u.addProperty("password", password);
        JsonObject d = loginBean(u, token);
        d.addProperty("have_gift", created);
        return ok(d);
    }

    private Reply resetPassword(String token, String newPassword) {
        String mobile = null;
        String own = token == null ? null : tokens.get(token);
        long now = nowSec();
        if (own != null && resetChecked.containsKey(own)) {
            mobile = own;
        } else {
            for (Map.Entry<String, Long> e : resetChecked.entrySet()) {
                mobile = e.getKey();
            }
        }
        if (mobile == null || now - resetChecked.get(mobile) > CODE_LIFETIME_SEC) {
            return err("请先获取并填写验证码");
        }
        if (newPassword == null || newPassword.length() < 6) {
            return err("密码至少6位");
        }
        JsonObject u = findBy("students", "mobile", mobile);
        if (u == null) {
            return err("该手机号还没有注册");
        }
        u.addProperty("password", newPassword);
        resetChecked.remove(mobile);
        return ok(JsonNull.INSTANCE);
    }

    private Reply editProfile(JsonObject me, JsonObject body) {
        JsonElement e = body.get("user");
        JsonObject user = null;
        try {
            if (e != null && e.isJsonPrimitive()) {
                e = new JsonParser().parse(e.getAsString());
            }
            if (e != null && e.isJsonObject()) {
                user = e.getAsJsonObject();
                if (user.has("user") && user.get("user").isJsonObject()) {
                    user = user.getAsJsonObject("user");
                }
            }
        } catch (RuntimeException ignored) {
            user = null;
        }
        if (user == null) {
            return err("资料格式不正确");
        }
        String name = user.has("name") && !user.get("name").isJsonNull() ? user.get("name").getAsString().trim() : null;
        if (name != null && name.isEmpty()) {
            return err("请填写姓名");
        }
        int sex = -1;
        if (user.has("sex") && !user.get("sex").isJsonNull()) {
            try {
                sex = Integer.parseInt(user.get("sex").getAsString().trim());
            } catch (NumberFormatException x) {
                sex = 0;
            }
            if (sex != 1 && sex != 2) {
                return err("请选择性别");
            }
        }
        String birth = user.has("birth_on") && !user.get("birth_on").isJsonNull() ? user.get("birth_on").getAsString() : null;
        if (birth != null && !birth.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return err("请选择出生日期");
        }
        if (name != null) {
            me.addProperty("name", name);
        }
        if (sex > 0) {
            me.addProperty("sex", sex);
        }
        if (birth != null) {
            me.addProperty("birth_on", birth);
        }
        if (user.has("avatar") && !user.get("avatar").isJsonNull()) {
            me.addProperty("avatar", user.get("avatar").getAsString());
        }
        return ok(studentJson(me));
    }

    private JsonObject loginBean(JsonObject u, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.add("user", studentJson(u));
        return d;
    }

    private static JsonObject studentJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    private Reply sts() {
        return ok(issueCredentials());
    }

    private Reply update(String versionCode) {
        JsonObject offer = state.getAsJsonObject("update");
        int have = 0;
        try {
            have = Integer.parseInt(versionCode == null ? "0" : versionCode.trim());
        } catch (NumberFormatException ignored) {
            have = 0;
        }
        if (offer == null || offer.get("version_code").getAsInt() <= have) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject d = offer.deepCopy();
        d.addProperty("url", "{base}/app/apk/student/student_release.apk");
        return ok(d);
    }

    // ----- classes

    /** A page of the student's classes: upcoming ones (soonest first), or past ones (latest first). */
    private Reply klassPage(JsonObject me, int page, boolean past) {
        long now = nowSec();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject k : myKlasses(me)) {
            if (k.get("end_ts").getAsLong() <= now == past) {
                list.add(k);
            }
        }
        sortByStart(list, past);
        JsonArray out = new JsonArray();
        for (JsonObject k : slice(list, page, 10)) {
            JsonObject item = new JsonObject();
            item.add("klass", klassJson(k));
            item.add("coach", coachJson(k));
            out.add(item);
        }
        return ok(out);
    }

    private Reply chatRoomInfo(JsonObject me, String klassId) {
        JsonObject k = myKlass(me, klassId);
        if (k == null) {
            return err("课程不存在");
        }
        long now = nowSec();
        JsonObject room = state.getAsJsonObject("room");
        if (now >= k.get("end_ts").getAsLong()) {
            return err("课程已结束");
        }
        int before = room.get("enter_before_min").getAsInt();
        if (now < k.get("start_ts").getAsLong() - before * 60L) {
            return err("上课前" + before + "分钟才可以进入教室哦");
        }
        k.addProperty("entered", k.has("entered") ? k.get("entered").getAsInt() + 1 : 1);
        JsonObject d = new JsonObject();
        d.addProperty("pushUrl", room.get("push_url").getAsString() + "/" + str(k, "id"));
        JsonObject coach = coach(k);
        d.addProperty("coach_accid", coach == null ? "" : str(coach, "accid"));
        d.addProperty("videoQuality", room.get("video_quality").getAsInt());
        d.addProperty("chatChannelProfile", room.get("channel_profile").getAsInt());
        d.addProperty("network_report_rate", room.get("network_report_rate").getAsInt());
        return ok(d);
    }

    private Reply leaveKlass(JsonObject me, String klassId) {
        JsonObject k = myKlass(me, klassId);
        long now = nowSec();
        JsonObject d = new JsonObject();
        boolean during = k != null && now >= k.get("start_ts").getAsLong() && now < k.get("end_ts").getAsLong();
        d.addProperty("is_leave", !during);
        d.addProperty("message", during ? "正在上课中，下课后才能离开教室哦" : "");
        JsonObject entry = new JsonObject();
        entry.addProperty("klass_id", klassId);
        entry.addProperty("is_leave", !during);
        entry.addProperty("time", now);
        state.getAsJsonArray("leaves").add(entry);
        return ok(d);
    }

    private Reply prepare(JsonObject me, String klassId, Map<String, String> post) {
        JsonObject k = myKlass(me, klassId);
        if (k == null) {
            return err("课程不存在");
        }
        if (post != null && post.containsKey("comment")) {
            k.addProperty("comment", post.get("comment"));
        }
        JsonObject d = new JsonObject();
        d.add("klass", klassJson(k));
        d.add("coach", coachJson(k));
        JsonArray scores = new JsonArray();
        for (JsonElement e : k.getAsJsonArray("scores")) {
            JsonObject ks = e.getAsJsonObject();
            JsonObject sc = score(str(ks, "score_id"));
            if (sc == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("score_id", str(sc, "id"));
            o.addProperty("klass_score_id", str(ks, "klass_score_id"));
            o.addProperty("score_name", str(sc, "name"));
            o.addProperty("book_name", bookName(sc));
            o.addProperty("created_at", str(ks, "created_at"));
            o.addProperty("image", str(sc, "image"));
            o.addProperty("audio", str(sc, "audio"));
            scores.add(o);
        }
        d.add("scores", scores);
        return ok(d);
    }

    private JsonArray animationList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("animations")) {
            out.add(e.deepCopy());
        }
        return out;
    }

    private Reply klassAnimation(JsonObject me, String klassId, String animationId) {
        JsonObject k = myKlass(me, klassId);
        if (k == null) {
            return err("课程不存在");
        }
        if (findBy("animations", "id", animationId) == null) {
            return err("动画不存在");
        }
        JsonObject counts = k.getAsJsonObject("animation_counts");
        counts.addProperty(animationId, counts.has(animationId) ? counts.get(animationId).getAsInt() + 1 : 1);
        return ok(JsonNull.INSTANCE);
    }

    // ----- reports

    private Reply report(JsonObject me, String klassId) {
        JsonObject k = myKlass(me, klassId);
        if (k == null) {
            return err("课程不存在");
        }
        JsonObject rep = k.has("report") && k.get("report").isJsonObject() ? k.getAsJsonObject("report") : null;
        if (rep == null) {
            return err("课后报告还没有生成哦");
        }
        JsonObject kj = klassJson(k);
        for (Map.Entry<String, JsonElement> e : rep.entrySet()) {
            kj.add(e.getKey(), e.getValue().deepCopy());
        }
        JsonObject d = new JsonObject();
        d.add("klass", kj);
        d.add("coach", coachJson(k));
        JsonObject student = new JsonObject();
        student.addProperty("name", str(me, "name"));
        student.addProperty("avatar", str(me, "avatar"));
        d.add("student", student);
        JsonArray scores = new JsonArray();
        for (JsonElement e : k.getAsJsonArray("scores")) {
            JsonObject sc = score(str(e.getAsJsonObject(), "score_id"));
            if (sc == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("score_id", str(sc, "id"));
            o.addProperty("name", str(sc, "name"));
            o.addProperty("book_name", bookName(sc));
            o.addProperty("image", str(sc, "image"));
            o.addProperty("audio", str(sc, "audio"));
            scores.add(o);
        }
        d.add("scores", scores);
        JsonArray animations = new JsonArray();
        for (Map.Entry<String, JsonElement> e : k.getAsJsonObject("animation_counts").entrySet()) {
            JsonObject a = findBy("animations", "id", e.getKey());
            if (a == null || e.getValue().getAsInt() <= 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", str(a, "name"));
            o.addProperty("count", e.getValue().getAsInt());
            o.addProperty("imgpath", str(a, "imgpath"));
            animations.add(o);
        }
        d.add("animations", animations);
        return ok(d);
    }

    private Reply evaluate(JsonObject me, String klassId, String rank, String content) {
        JsonObject k = myKlass(me, klassId);
        if (k == null) {
            return err("课程不存在");
        }
        JsonObject rep = k.has("report") && k.get("report").isJsonObject() ? k.getAsJsonObject("report") : null;
        if (rep == null) {
            return err("课后报告还没有生成哦");
        }
        if (rank == null || !rank.matches("[1-5]")) {
            return err("请给老师打分");
        }
        if (!str(rep, "evaluate_rank").isEmpty()) {
            return err("已经评价过了");
        }
        rep.addProperty("evaluate_rank", rank);
        rep.addProperty("evaluate_content", content == null ? "" : content);
        return ok(JsonNull.INSTANCE);
    }

    // ----- books and scores

    private Reply bookList(JsonObject me, int page, int perPage, String klassId) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("books")) {
            books.add(e.getAsJsonObject());
        }
        JsonObject d = new JsonObject();
        d.add("books", copies(slice(books, page, perPage)));
        JsonObject k = myKlass(me, klassId);
        JsonArray mine = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("scores")) {
            JsonObject sc = e.getAsJsonObject();
            if (str(sc, "owner").equals(str(me, "id"))) {
                mine.add(scoreDetail(sc, k));
            }
        }
        d.add("scores", mine);
        return ok(d);
    }

    private Reply bookSearch(String text, int page, int perPage) {
        String t = text == null ? "" : text.trim();
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "name").contains(t) || str(b, "author").contains(t)) {
                books.add(b);
            }
        }
        JsonObject d = new JsonObject();
        d.add("data", copies(slice(books, page, perPage)));
        return ok(d);
    }

    private Reply bookScores(JsonObject me, String bookId, String klassId) {
        if (findBy("books", "id", bookId) == null) {
            return err("曲谱集不存在");
        }
        JsonObject k = myKlass(me, klassId);
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("scores")) {
            JsonObject sc = e.getAsJsonObject();
            if (str(sc, "book_id").equals(bookId)) {
                out.add(scoreDetail(sc, k));
            }
        }
        return ok(out);
    }

    private Reply scores(JsonObject me, Request r, String[] s) {
        Map<String, String> q = r.params;
        if (s.length == 1) {
            if (!r.method.equals("POST")) {
                return err("stand-in server: no route " + r.method + " /api/scores");
            }
            return upload(me, q.get("klass_id"), q.get("attach"), q.get("name"));
        }
        if (s.length == 3) {
            if (s[1].equals("klasses")) {
                JsonObject k = myKlass(me, s[2]);
                if (k == null) {
                    return err("课程不存在");
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : k.getAsJsonArray("scores")) {
                    JsonObject sc = score(str(e.getAsJsonObject(), "score_id"));
                    if (sc != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", sc.get("id").getAsLong());
                        o.addProperty("name", str(sc, "name"));
                        o.addProperty("image", str(sc, "image"));
                        o.addProperty("audio", str(sc, "audio"));
                        out.add(o);
                    }
                }
                return ok(out);
            }
            return err("stand-in server: no route " + r.method + " " + r.path);
        }
        switch (s[1]) {
            case "search":
                return scoreSearch(me, q.get("search_text"), q.get("klass_id"), page(q.get("page")), perPage(q));
            case "choose":
                return choose(me, q.get("klass_id"), q.get("score_id"));
            case "cancel_choose":
                return cancelChoose(me, q.get("klass_id"), q.get("score_id"));
            case "remove":
                return removeKlassScore(me, q.get("klass_score_id"));
            default: {
                JsonObject sc = score(s[1]);
                if (sc == null || (sc.has("owner") && !str(sc, "owner").equals(str(me, "id")))) {
                    return err("曲谱不存在");
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", sc.get("id").getAsLong());
                o.addProperty("name", str(sc, "name"));
                o.addProperty("book_name", bookName(sc));
                o.addProperty("image", str(sc, "image"));
                o.addProperty("audio", str(sc, "audio"));
                return ok(o);
            }
        }
    }

    private Reply scoreSearch(JsonObject me, String text, String klassId, int page, int perPage) {
        String t = text == null ? "" : text.trim();
        JsonObject k = myKlass(me, klassId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("scores")) {
            JsonObject sc = e.getAsJsonObject();
            if (sc.has("owner")) {
                continue;
            }
            if (str(sc, "name").contains(t) || bookName(sc).contains(t)) {
                found.add(sc);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject sc : slice(found, page, perPage)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", sc.get("id").getAsLong());
            o.addProperty("score_name", str(sc, "name"));
            o.addProperty("book_name", bookName(sc));
            o.addProperty("image", str(sc, "image"));
            o.addProperty("audio", str(sc, "audio"));
            o.addProperty("can_choose", k == null || !chosen(k, str(sc, "id")));
            out.add(o);
        }
        return ok(out);
    }

    private Reply choose(JsonObject me, String klassId, String scoreId) {
        JsonObject k = myKlass(me, klassId);
        if (k == null) {
            return err("请先选择要准备的课程");
        }
        JsonObject sc = score(scoreId);
        if (sc == null || (sc.has("owner") && !str(sc, "owner").equals(str(me, "id")))) {
            return err("曲谱不存在");
        }
        if (nowSec() >= k.get("end_ts").getAsLong()) {
            return err("课程已结束");
        }
        if (chosen(k, str(sc, "id"))) {
            return err("这首曲谱已经添加过了");
        }
        JsonObject ks = new JsonObject();
        ks.addProperty("klass_score_id", nextId());
        ks.addProperty("score_id", str(sc, "id"));
        ks.addProperty("created_at", dateTime(nowSec()));
        k.getAsJsonArray("scores").add(ks);
        return ok(JsonNull.INSTANCE);
    }

    private Reply cancelChoose(JsonObject me, String klassId, String scoreId) {
        JsonObject k = myKlass(me, klassId);
        if (k == null) {
            return err("请先选择要准备的课程");
        }
        boolean removed = false;
        for (Iterator<JsonElement> it = k.getAsJsonArray("scores").iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), "score_id").equals(scoreId)) {
                it.remove();
                removed = true;
            }
        }
        return removed ? ok(JsonNull.INSTANCE) : err("还没有添加这首曲谱");
    }

    private Reply removeKlassScore(JsonObject me, String klassScoreId) {
        for (JsonObject k : myKlasses(me)) {
            for (Iterator<JsonElement> it = k.getAsJsonArray("scores").iterator(); it.hasNext(); ) {
                if (str(it.next().getAsJsonObject(), "klass_score_id").equals(klassScoreId)) {
                    it.remove();
                    return ok(JsonNull.INSTANCE);
                }
            }
        }
        return err("曲谱不存在");
    }

    private Reply upload(JsonObject me, String klassId, String attach, String name) {
        if (attach == null || attach.trim().isEmpty()) {
            return err("请上传曲谱图片");
        }
        JsonObject k = klassId == null || klassId.isEmpty() ? null : myKlass(me, klassId);
        if (klassId != null && !klassId.isEmpty() && k == null) {
            return err("课程不存在");
        }
        JsonObject sc = new JsonObject();
        sc.addProperty("id", Long.parseLong(nextId()));
        sc.addProperty("book_id", "");
        sc.addProperty("owner", str(me, "id"));
        sc.addProperty("name", name == null ? "" : name);
        sc.addProperty("image", attach.trim());
        sc.addProperty("audio", "");
        sc.addProperty("created_at", dateTime(nowSec()));
        state.getAsJsonArray("scores").add(sc);
        if (k != null) {
            JsonObject ks = new JsonObject();
            ks.addProperty("klass_score_id", nextId());
            ks.addProperty("score_id", str(sc, "id"));
            ks.addProperty("created_at", str(sc, "created_at"));
            k.getAsJsonArray("scores").add(ks);
        }
        return ok(sc.deepCopy());
    }

    private JsonObject scoreDetail(JsonObject sc, JsonObject k) {
        JsonObject o = new JsonObject();
        o.addProperty("id", sc.get("id").getAsLong());
        o.addProperty("name", str(sc, "name"));
        o.addProperty("book_name", bookName(sc));
        o.addProperty("image", str(sc, "image"));
        o.addProperty("audio", str(sc, "audio"));
        o.addProperty("created_at", str(sc, "created_at"));
        o.addProperty("can_choose", k == null || !chosen(k, str(sc, "id")));
        return o;
    }

    private static boolean chosen(JsonObject k, String scoreId) {
        for (JsonElement e : k.getAsJsonArray("scores")) {
            if (str(e.getAsJsonObject(), "score_id").equals(scoreId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject score(String id) {
        return findBy("scores", "id", id);
    }

    private String bookName(JsonObject sc) {
        JsonObject b = findBy("books", "id", str(sc, "book_id"));
        return b == null ? "" : str(b, "name");
    }

    // ----- appointments

    private JsonArray offeredDates() {
        JsonArray out = new JsonArray();
        SimpleDateFormat label = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        SimpleDateFormat value = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonElement e : state.getAsJsonArray("appointment_days")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(nowSec() * 1000L);
            c.add(Calendar.DAY_OF_MONTH, e.getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("format", label.format(c.getTime()) + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
            o.addProperty("date", value.format(c.getTime()));
            out.add(o);
        }
        return out;
    }

    private Reply appointmentDates() {
        return ok(offeredDates());
    }

    private Reply book(JsonObject me, String date) {
        boolean offered = false;
        for (JsonElement e : offeredDates()) {
            if (str(e.getAsJsonObject(), "date").equals(date)) {
                offered = true;
            }
        }
        if (!offered) {
            return err("请选择可以预约的日期");
        }
        JsonObject a = new JsonObject();
        a.addProperty("student", str(me, "id"));
        a.addProperty("datetime", date);
        a.addProperty("created_at", dateTime(nowSec()));
        state.getAsJsonArray("appointments").add(a);
        int status = me.get("account_status").getAsInt();
        if (status == 0) {
            me.addProperty("account_status", 3);
        } else if (status == 5) {
            me.addProperty("account_status", 7);
        }
        JsonObject d = new JsonObject();
        d.addProperty("datetime", date);
        return ok(d);
    }

    private Reply appointment(JsonObject me) {
        JsonObject last = null;
        for (JsonElement e : state.getAsJsonArray("appointments")) {
            if (str(e.getAsJsonObject(), "student").equals(str(me, "id"))) {
                last = e.getAsJsonObject();
            }
        }
        if (last == null) {
            return err("您还没有预约");
        }
        JsonObject d = new JsonObject();
        d.addProperty("datetime", str(last, "datetime"));
        return ok(d);
    }

    // ----- class JSON

    private JsonObject klassJson(JsonObject k) {
        long start = k.get("start_ts").getAsLong();
        long end = k.get("end_ts").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", str(k, "id"));
        o.addProperty("title", str(k, "title"));
        o.addProperty("sorting", str(k, "sorting"));
        o.addProperty("toToday", toToday(start, end, nowSec()));
        o.addProperty("prepare", k.getAsJsonArray("scores").size() > 0 || !str(k, "comment").isEmpty());
        String date = format("yyyy-MM-dd", start);
        String period = format("HH:mm", start) + "-" + format("HH:mm", end);
        o.addProperty("startDate", date);
        o.addProperty("start_date", date);
        o.addProperty("week", week(start));
        o.addProperty("blockPeriod", period);
        o.addProperty("block_period", period);
        o.addProperty("start_ts", start);
        o.addProperty("end_ts", end);
        o.addProperty("type", k.get("type").getAsInt());
        o.addProperty("comment", str(k, "comment"));
        o.addProperty("klass_is_report", k.has("report") && k.get("report").isJsonObject());
        return o;
    }

    private JsonObject coachJson(JsonObject k) {
        JsonObject c = coach(k);
        JsonObject o = new JsonObject();
        o.addProperty("name", c == null ? "" : str(c, "name"));
        o.addProperty("avatar", c == null ? "" : str(c, "avatar"));
        return o;
    }

    private JsonObject coach(JsonObject k) {
        return findBy("coaches", "id", str(k, "coach"));
    }

    private List<JsonObject> myKlasses(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("klasses")) {
            if (str(e.getAsJsonObject(), "student").equals(str(me, "id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject myKlass(JsonObject me, String klassId) {
        if (klassId == null || klassId.isEmpty()) {
            return null;
        }
        JsonObject k = findBy("klasses", "id", klassId);
        return k != null && str(k, "student").equals(str(me, "id")) ? k : null;
    }

    private static void sortByStart(List<JsonObject> list, final boolean descending) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(a.get("start_ts").getAsLong(), b.get("start_ts").getAsLong());
                return descending ? -c : c;
            }
        });
    }

    static String toToday(long start, long end, long now) {
        if (now >= end) {
            return "已结束";
        }
        if (now >= start) {
            return "上课中";
        }
        long d = start - now;
        if (d >= 86400) {
            return (d / 86400) + "天后上课";
        }
        if (d >= 3600) {
            return (d / 3600) + "小时" + (d % 3600 / 60) + "分钟后上课";
        }
        return Math.max(1, (d + 59) / 60) + "分钟后上课";
    }

    // ------------------------------------------------------------------ OSS

    /**
     * OSS GetObject / PutObject. SDK 2.9.5 sends path-style "/<bucket>/<key>" for some endpoints and "/<key>"
     * (bucket only in its Host header) for an IP endpoint, so a request path P is looked up as the key P, then as
     * P without its first segment; a PUT stores under both.
     */
    private void oss(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        synchronized (this) {
            ossLog.add(new Request(method, path, new LinkedHashMap<String, String>(), null, ""));
        }
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        int slash = p.indexOf('/');
        String rest = slash > 0 ? p.substring(slash + 1) : "";
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", hex(12).toUpperCase(Locale.US));
        h.set("Date", httpDate(System.currentTimeMillis()));
        h.set("Server", "AliyunOSS");
        // A signed request ("OSS <AccessKeyId>:<signature>") needs a credential issued here and not expired;
        // unsigned ones are public reads.
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the AccessKeyId between "OSS " and the last ":" is checked, against the credentials
        // issued here that have not yet expired. The signature after the colon and any
        // x-oss-security-token header are never verified, whereas OSS rejects a request whose
        // signature does not match or whose STS token is missing. Unsigned requests pass this
        // check whatever their method, writes and deletes included, where OSS allows anonymous
        // access only as far as the bucket ACL permits it.
        if (auth != null && auth.startsWith("OSS ")
                && !validCredential(auth.substring(4, Math.max(4, auth.lastIndexOf(':'))))) {
            ossError(ex, 403, "AccessDenied", "The AccessKeyId is not valid or has expired.", p);
            return;
        }
        // Here a key that is empty or ends in "/" always answers 404 NoSuchKey, so a bucket
        // listing is never served and no folder-like object can be stored; OSS lists a bucket on a
        // GET of its root and takes a key ending in "/" as an ordinary object name.
        if (p.isEmpty() || p.endsWith("/")) {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.", p);
            return;
        }
        // POST stores the raw request body as the object, unlike OSS PostObject, which reads a
        // multipart form and stores only its file field. Query operations such as ?append or
        // ?uploads are not told apart here and simply overwrite. A PUT carrying x-oss-copy-source
        // stores its empty body instead of copying the source object as OSS does.
        if (method.equals("PUT") || method.equals("POST")) {
            synchronized (this) {
                objects.put(p, body);
                if (!rest.isEmpty()) {
                    objects.put(rest, body);
                }
            }
            h.set("ETag", etag(body));
            h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
            h.set("Content-Length", "0");
            ex.sendResponseHeaders(200, -1);
            return;
        }
        if (method.equals("DELETE")) {
            synchronized (this) {
                objects.remove(p);
                objects.remove(rest);
            }
            ex.sendResponseHeaders(204, -1);
            return;
        }
        byte[] bytes;
        synchronized (this) {
            bytes = objects.get(p);
            if (bytes == null && !rest.isEmpty()) {
                bytes = objects.get(rest);
            }
        }
        if (bytes == null) {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.", p);
            return;
        }
        h.set("ETag", etag(bytes));
        h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(bytes)));
        // Last-Modified is always one hour before the current request, not the time the object was
        // stored, which is what OSS reports.
        h.set("Last-Modified", httpDate(System.currentTimeMillis() - 3600000L));
        h.set("Accept-Ranges", "bytes");
        // Accept-Ranges is sent but a Range header is ignored: the whole object comes back with
        // 200, where OSS answers a satisfiable range with 206 and only the requested bytes.
        sendBytes(ex, 200, contentType(p), bytes, method.equals("HEAD"));
    }

    private void ossError(HttpExchange ex, int status, String code, String message, String key) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n  <Key>" + key.replace("&", "&amp;").replace("<", "&lt;")
                + "</Key>\n</Error>\n";
        sendBytes(ex, status, "application/xml", xml.getBytes("UTF-8"), ex.getRequestMethod().equals("HEAD"));
    }

    private static String contentType(String key) {
        String k = key.toLowerCase(Locale.US);
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".gif")) {
            return "image/gif";
        }
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".wav")) {
            return "audio/wav";
        }
        if (k.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private void seedObjects() {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(state, keys);
        JsonObject colors = state.has("object_colors") ? state.getAsJsonObject("object_colors") : new JsonObject();
        for (String key : keys) {
            int rgb = colors.has(key) ? Integer.parseInt(colors.get(key).getAsString(), 16) : pastel(key);
            String k = key.toLowerCase(Locale.US);
            byte[] bytes;
            if (k.endsWith(".gif")) {
                bytes = Media.gif(64, 64, rgb);
            } else if (k.endsWith(".wav")) {
                bytes = Media.wav();
            } else if (k.endsWith(".mp4")) {
                bytes = ("stand-in video " + key).getBytes();
            } else if (k.contains("scores/") || k.startsWith("edit/")) {
                bytes = Media.png(600, 800, rgb);
            } else if (k.contains("cover")) {
                bytes = Media.png(150, 200, rgb);
            } else if (k.contains("banner")) {
                bytes = Media.png(690, 300, rgb);
            } else {
                bytes = Media.png(96, 96, rgb);
            }
            putObject("", key, bytes);
        }
    }

    /** Every object named in the seed: "/x/y.png" paths (";"-joined too), audio keys and "{base}/bucket/key" URLs. */
    private static void collectKeys(JsonElement e, Set<String> keys) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().equals("object_colors")) {
                    collectKeys(en.getValue(), keys);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                collectKeys(c, keys);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            for (String part : e.getAsString().split(";")) {
                String v = part.trim();
                if (v.startsWith("{base}/")) {
                    v = v.substring(7);
                    int slash = v.indexOf('/');
                    v = slash > 0 ? v.substring(slash + 1) : "";
                }
                if (v.startsWith("/")) {
                    v = v.substring(1);
                }
                if (!v.isEmpty() && !v.contains(" ") && v.matches("(?i).+\\.(png|gif|jpg|wav|mp3|aac|mp4)")) {
                    keys.add(v);
                }
            }
        }
    }

    private static int pastel(String key) {
        int h = key.hashCode();
        return 0xA0A0A0 | (h & 0x5F5F5F);
    }

    // ------------------------------------------------------------------ NIM server role (/tmp/api-nim.md)

    private void nim(HttpExchange ex, String method, String rawPath, byte[] bodyBytes) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject body = new JsonObject();
        String text = new String(bodyBytes, "UTF-8").trim();
        if (text.startsWith("{")) {
            try {
                body = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException ignored) {
                body = new JsonObject();
            }
        }
        String[] seg = rawPath.substring("/nim/".length()).split("/");
        for (int i = 0; i < seg.length; i++) {
            seg[i] = decode(seg[i]);
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            if (seg[0].equals("login")) {
                String accid = jstr(body, "accid");
                Set<String> valid = nimTokens.get(accid);
                if (valid != null && valid.contains(jstr(body, "token"))) {
                    String session = "s-" + hex(6);
                    nimSessions.put(accid, session);
                    out.addProperty("code", 200);
                    out.addProperty("session", session);
                } else {
                    out.addProperty("code", 302);
                    out.addProperty("error", "bad accid or token");
                }
            } else if (seg[0].equals("messages") && method.equals("POST")) {
                long id = nimSend(jstr(body, "from"), jstr(body, "to"), jstr(body, "content"));
                out.addProperty("code", 200);
                out.addProperty("id", id);
            } else if (seg[0].equals("messages")) {
                String accid = q.get("accid") == null ? "" : q.get("accid");
                String session = q.get("session");
                if (session != null && !session.isEmpty() && !session.equals(nimSessions.get(accid))) {
                    out.addProperty("code", 417);
                    out.addProperty("error", "session replaced by a newer login");
                } else {
                    JsonArray list = new JsonArray();
                    for (JsonObject m : nimMessages(accid, parseLong(q.get("after")))) {
                        list.add(m.deepCopy());
                    }
                    out.addProperty("code", 200);
                    out.add("messages", list);
                }
            } else if (seg[0].equals("rooms") && seg.length >= 2) {
                String name = seg[1];
                String action = seg.length > 2 ? seg[2] : "";
                if (action.equals("join")) {
                    long channel = nimJoin(name, jstr(body, "accid"));
                    Room r = rooms.get(name);
                    long last = r.data.isEmpty() ? 0 : r.data.get(r.data.size() - 1).get("id").getAsLong();
                    out.addProperty("code", 200);
                    out.addProperty("channelId", channel);
                    out.addProperty("lastDataId", last);
                } else if (action.equals("leave")) {
                    nimLeave(name, jstr(body, "accid"));
                    out.addProperty("code", 200);
                } else if (action.equals("data")) {
                    long id = nimData(name, jstr(body, "accid"), jstr(body, "data"));
                    out.addProperty("code", 200);
                    out.addProperty("id", id);
                } else {
                    out = roomJson(name, parseLong(q.get("after")));
                }
            } else {
                out.addProperty("code", 404);
                out.addProperty("error", "no NIM route " + method + " " + rawPath);
            }
        }
        sendBytes(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes("UTF-8"), false);
    }

    private Room room(String name) {
        Room r = rooms.get(name);
        if (r == null) {
            r = new Room(++channelSeq);
            rooms.put(name, r);
        }
        return r;
    }

    private JsonObject roomJson(String name, long after) {
        JsonObject out = new JsonObject();
        Room r = rooms.get(name);
        out.addProperty("code", 200);
        out.addProperty("channelId", r == null ? 0 : r.channelId);
        JsonArray members = new JsonArray();
        JsonArray data = new JsonArray();
        if (r != null) {
            for (String m : r.members) {
                members.add(m);
            }
            for (JsonObject d : r.data) {
                if (d.get("id").getAsLong() > after) {
                    data.add(d.deepCopy());
                }
            }
        }
        out.add("members", members);
        out.add("data", data);
        return out;
    }

    // ------------------------------------------------------------------ small helpers

    private JsonObject loadSeed() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            File f = new File("stubs/server/com/zalnerio/student/server/seed.json");
            if (!f.exists()) {
                throw new IOException("seed.json not found on the class path");
            }
            in = new FileInputStream(f);
        }
        try {
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private Reply ok(JsonElement data) {
        return new Reply(200, true, data, "");
    }

    private Reply err(String error) {
        return new Reply(200, false, JsonNull.INSTANCE, error);
    }

    private JsonObject findBy(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : state.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static String jstr(JsonObject o, String field) {
        return str(o, field);
    }

    private String nextId() {
        int id = state.get("next_id").getAsInt();
        state.addProperty("next_id", id + 1);
        return String.valueOf(id);
    }

    private static <T> List<T> slice(List<T> list, int page, int perPage) {
        int from = (Math.max(page, 1) - 1) * perPage;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    private static JsonArray copies(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    private static int page(String s) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static int perPage(Map<String, String> q) {
        try {
            int n = Integer.parseInt(q.get("per_page").trim());
            return n >= 1 && n <= 100 ? n : 10;
        } catch (RuntimeException e) {
            return 10;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long nowSec() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String format(String pattern, long sec) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(sec * 1000L));
    }

    private static String dateTime(long sec) {
        return format("yyyy-MM-dd HH:mm:ss", sec);
    }

    private static String week(long sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sec * 1000L);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String httpDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String etag(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder("\"");
            for (byte x : d) {
                sb.append(String.format(Locale.US, "%02X", x & 0xff));
            }
            return sb.append('"').toString();
        } catch (Exception e) {
            return "\"0\"";
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it (x-oss-hash-crc64ecma). */
    static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decodeForm(k), decodeForm(v));
        }
        return out;
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Percent-decoding of a path (a "+" stays a "+"). */
    private static String decode(String s) {
        return decodeForm(s.replace("+", "%2B"));
    }
}
