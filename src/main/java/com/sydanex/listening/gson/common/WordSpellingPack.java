package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Words of one spelling set: {status, info, result:{wordList:[{word, answerNumber, analysis}]}}.
 */
public class WordSpellingPack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<WordList> wordList;

        public List<WordList> getWordList() {
            return wordList;
        }

        /** One word; answerNumber lists the zero-based blank letter indices, e.g. "1,3". */
        public static class WordList {
            private String word;
            private String answerNumber;
            private String analysis;

            public String getWord() {
                return word;
            }

            public String getAnswerNumber() {
                return answerNumber;
            }

            public String getAnalysis() {
                return analysis;
            }
        }
    }
}
