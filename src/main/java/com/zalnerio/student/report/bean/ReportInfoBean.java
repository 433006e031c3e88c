/*
 * Gson target for one class report: the class with its evaluation ranks, the coach and student,
 * the scores used and the animations played. Every nested type implements Serializable as well,
 * because Java serialization walks the whole object graph. Fields are filled by reflection and
 * read only through getters; missing objects and lists stay null.
 */
package com.zalnerio.student.report.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One class report (GET /api/reports/{klassId}). Serializable with all its parts, since it travels
 * to ReportCommitActivity as an intent extra.
 */
public class ReportInfoBean implements Serializable {
    private Klass klass;
    private Person coach;
    private Person student;
    /**
     * Gson fills List fields with an ArrayList by default, which is itself Serializable.
     */
    private List<Scores> scores;
    private List<Animations> animations;

    public Klass getKlass() {
        return klass;
    }

    public Person getCoach() {
        return coach;
    }

    public Person getStudent() {
        return student;
    }

    public List<Scores> getScores() {
        return scores;
    }

    public List<Animations> getAnimations() {
        return animations;
    }

    /**
     * Must stay Serializable, like each nested type: a field of a non-serializable type would make
     * putting the report into an intent extra fail with NotSerializableException.
     */
    public static class Klass implements Serializable {
        private String id;
        private String title;
        private String sorting;
        /**
         * Accepts either "start_date" or "startDate" from the JSON; block_period below works the
         * same way.
         */
        @SerializedName(value = "start_date", alternate = {"startDate"})
        private String startDate;
        private String week;
        @SerializedName(value = "block_period", alternate = {"blockPeriod"})
        private String blockPeriod;
        /**
         * Kept as a String, while the per-area ranks below are ints, so the two kinds cannot be
         * compared without parsing.
         */
        private String evaluate_rank;
        private String evaluate_content;
        private String voice_comment;
        /**
         * A String, not a boolean, so whatever the server sends is passed on as text.
         */
        private String score_edited;
        /**
         * The ranks are primitives, so a missing key reads as 0, which cannot be told apart from a
         * real rank of 0.
         */
        private int class_rank;
        private int note_rank;
        private int rhythm_rank;
        private int coherence_rank;
        private int hand_shapes_rank;

        public String getId() {
            return id;
        }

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

        public String getEvaluate_rank() {
            return evaluate_rank;
        }

        public String getEvaluate_content() {
            return evaluate_content;
        }

        public String getVoice_comment() {
            return voice_comment;
        }

        public String getScore_edited() {
            return score_edited;
        }

        public int getClass_rank() {
            return class_rank;
        }

        public int getNote_rank() {
            return note_rank;
        }

        public int getRhythm_rank() {
            return rhythm_rank;
        }

        public int getCoherence_rank() {
            return coherence_rank;
        }

        public int getHand_shapes_rank() {
            return hand_shapes_rank;
        }
    }

    /**
     * Shared by coach and student, since both carry only a name and an avatar.
     */
    public static class Person implements Serializable {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * Uses the key name, not score_name as the other score beans do, so it must match this reply's
     * JSON key.
     */
    public static class Scores implements Serializable {
        private String score_id;
        private String name;
        private String book_name;
        private String image;
        private String audio;

        public String getScore_id() {
            return score_id;
        }

        public String getName() {
            return name;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getImage() {
            return image;
        }

        public String getAudio() {
            return audio;
        }
    }

    public static class Animations implements Serializable {
        private String name;
        /**
         * Primitive int, so a missing key reads as 0.
         */
        private int count;
        private String imgpath;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public String getImgpath() {
            return imgpath;
        }
    }
}
