/*
 * Gson model of the credits ranking reply. The result holds the current user's own rank, name,
 * picture and credits, the rule text, and the ranked list of other users. The same field names
 * carry different types at the two levels: ranking and integral_2 are text at the top but ints in
 * each list entry.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Credits ranking: {status, info, result:{ranking, nickName, headImg, integral_2, integralRule,
 * integralList:[{ranking, nickName, integral_2, headImg, uid}]}}; the top fields are the
 * current user's.
 */
public class StudentListPack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String ranking;
        private String nickName;
        private String headImg;
        /**
         * Kept as text here, while the same key in IntegralList is parsed as an int.
         */
        private String integral_2;
        /** Rule text; "{;}" marks a line break. */
        private String integralRule;
        /**
         * Null when the reply has no list, since Gson sets nothing for absent keys.
         */
        private List<IntegralList> integralList;

        public String getRanking() {
            return ranking;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getIntegral_2() {
            return integral_2;
        }

        public String getIntegralRule() {
            return integralRule;
        }

        public List<IntegralList> getIntegralList() {
            return integralList;
        }

        /** One ranked user. */
        public static class IntegralList {
            /**
             * A number here, unlike the text ranking of the current user above.
             */
            private int ranking;
            private String nickName;
            private int integral_2;
            private String headImg;
            /**
             * Numeric user id of the ranked entry; no other field in this reply identifies the
             * user.
             */
            private int uid;

            public int getRanking() {
                return ranking;
            }

            public String getNickName() {
                return nickName;
            }

            public int getIntegral_2() {
                return integral_2;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getUid() {
                return uid;
            }
        }
    }
}
