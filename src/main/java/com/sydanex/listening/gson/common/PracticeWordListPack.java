package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Vocabulary practice page: {status, info, result:[{id, name, category, vocabularydesc}]}.
 */
public class PracticeWordListPack {

    private int status;
    private String info;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /** One vocabulary set; category "1" is spelling, "2" is multiple choice. */
    public static class Result {
        private String id;
        private String name;
        private String category;
        private String vocabularydesc;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public String getVocabularydesc() {
            return vocabularydesc;
        }
    }
}
