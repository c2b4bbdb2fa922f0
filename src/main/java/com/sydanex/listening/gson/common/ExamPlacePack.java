package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Exam places by city: {status, info, result:[{cityname, examplace:[{id, name, tsCode}]}]}.
 * The result list is mutable (the place dialog removes its first entry).
 */
public class ExamPlacePack {

    private int status;
    private String info;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /** One city and its exam places. */
    public static class Result {
        private String cityname;
        private List<Examplace> examplace;

        public String getCityname() {
            return cityname;
        }

        public List<Examplace> getExamplace() {
            return examplace;
        }

        /** One exam place. */
        public static class Examplace {
            private String id;
            private String name;
            private String tsCode;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTsCode() {
                return tsCode;
            }
        }
    }
}
