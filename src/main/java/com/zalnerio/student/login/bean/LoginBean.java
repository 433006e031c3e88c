/*
 * Gson target for the login reply: the API token and a nested user profile, read only through
 * getters.
 */
package com.zalnerio.student.login.bean;

/**
 * The login answer: the API token and the user's profile.
 */
public class LoginBean {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String id;
        private String mobile;
        private String name;
        /**
         * Primitive int, so a missing key reads as 0, not null.
         */
        private int sex;
        /**
         * Named after the JSON key, which Gson matches by field name.
         */
        private String birth_on;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getBirth_on() {
            return birth_on;
        }
    }
}
