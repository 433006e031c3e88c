/*
 * Gson target for one upcoming class: the class with its timing, preparation flag and type, plus
 * its coach. Fields are filled by reflection and read only through getters; missing nested objects
 * stay null and missing numbers read as zero.
 */
package com.zalnerio.student.menu.bean;

/**
 * One upcoming class of klasses/list: the class and its coach, with the JSON key names as fields.
 */
public class ScheduleBean {

    private Klass klass;
    private Coach coach;

    public Klass getKlass() {
        return klass;
    }

    public Coach getCoach() {
        return coach;
    }

    public static class Klass {
        private String id;
        private String title;
        private String toToday;
        /**
         * Primitive boolean, so a missing key reads as false.
         */
        private boolean prepare;
        private String startDate;
        private String week;
        private String blockPeriod;
        // Unix seconds.
        private long start_ts;
        private long end_ts;
        // 2 is a class without video.
        private int type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getToToday() {
            return toToday;
        }

        public boolean isPrepare() {
            return prepare;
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

        /**
         * Returns seconds, so multiply by 1000 before passing it to APIs that take milliseconds,
         * such as java.util.Date; 60 becomes 60000.
         */
        public long getStart_ts() {
            return start_ts;
        }

        public long getEnd_ts() {
            return end_ts;
        }

        /**
         * A missing key reads as 0, which is not the no-video value 2.
         */
        public int getType() {
            return type;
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
}
