/*
 * Gson target for one row of the report list, holding the class and its coach; fields are filled
 * by reflection and read only through getters, and a missing nested object stays null.
 */
package com.zalnerio.student.menu.bean;

/**
 * One row of reports/list: the class and its coach, with the JSON key names as fields.
 */
public class ReportBean {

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
        /**
         * No SerializedName here, unlike the other class beans, so the JSON must use the
         * camel-case keys startDate and blockPeriod exactly.
         */
        private String startDate;
        private String week;
        private String blockPeriod;
        /**
         * Primitive boolean, so a missing key reads as false.
         */
        private boolean klass_is_report;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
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

        public boolean isKlass_is_report() {
            return klass_is_report;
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
