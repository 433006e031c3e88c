/*
 * Static shortcuts over the HttpClient singleton. get runs a request with a dialog tied to the
 * given activity; post wraps form parameters in a PostRequest, whose send sets them on the client
 * and posts in one chain.
 */
package com.zalnerio.student.network;

import android.app.Activity;

import java.util.Map;

/**
 * 功能说明：HttpClient 的静态入口
 */
public class HttpApi {

    public static void get(String url, Activity activity, ResponseCallback callback) {
        HttpClient.getInstance().getWithDialog(url, activity, callback);
    }

    public static PostRequest post(Map<String, String> params) {
        return new PostRequest(params);
    }

    public static class PostRequest {
        /**
         * Only the reference is stored, so changes made to the map before send reach the request.
         */
        private final Map<String, String> params;

        PostRequest(Map<String, String> params) {
            this.params = params;
        }

        public void send(String url, ResponseCallback callback) {
            // Parameters are applied to the shared client immediately before this post, in the
            // same chain.
            HttpClient.getInstance().setParams(params).post(url, callback);
        }
    }
}
