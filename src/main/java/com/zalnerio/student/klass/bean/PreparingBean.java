/*
 * Holds the reply for a class being prepared as Gson fills it by reflection: the class, its coach
 * and the scores chosen for it, each a nested static class. The types expose getters only and no
 * setters, so values come only from parsing, and any key missing from the JSON leaves its field
 * null, or its list null rather than empty.
 */
package com.zalnerio.student.klass.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A class being prepared: the class, its coach and the scores chosen for it
 * (GET /api/klasses/{id}).
 */
public class PreparingBean {
    private Klass klass;
    private Coach coach;
    /**
     * Null, not an empty list, when the reply carries no scores key, so callers must check before
     * iterating.
     */
    private List<Score> scores;

    public Klass getKlass() {
        return klass;
    }

    public Coach getCoach() {
        return coach;
    }

    public List<Score> getScores() {
        return scores;
    }

    public static class Klass {
        private String title;
        private String sorting;
        /**
         * Gson reads this field from either "start_date" or "startDate" and writes it back as
         * "start_date"; block_period below follows the same rule.
         */
        @SerializedName(value = "start_date", alternate = {"startDate"})
        private String startDate;
        private String week;
        @SerializedName(value = "block_period", alternate = {"blockPeriod"})
        private String blockPeriod;
        private String comment;

        public String getTitle() {
            return title;
        }

        public String getSorting() {
            return sorting;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getWeek() {
            return week;
        }

        public String getBlockPeriod() {
            return blockPeriod;
        }

        public String getComment() {
            return comment;
        }
    }

    public static class Coach {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class Score {
        /**
         * Field names here are the JSON keys themselves, with no SerializedName, so renaming a
         * field stops Gson from filling it.
         */
        private String score_id;
        private String klass_score_id;
        private String score_name;
        private String book_name;
        private String created_at;
        private String image;
        private String audio;

        public String getScore_id() {
            return score_id;
        }

        public String getKlass_score_id() {
            return klass_score_id;
        }

        public String getScore_name() {
            return score_name;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getImage() {
            return image;
        }

        public String getAudio() {
            return audio;
        }
    }
}
