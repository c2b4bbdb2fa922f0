/*
 * Wraps a status code, an info message and a Result holding home-page data: the exam date and
 * countdown, study statistics, profile details, an invite code, and two lists, one of daily report
 * entries and one of UserImageList values. Every scalar value is stored as a string. sTotalLength
 * and sTarget each have two accessor pairs whose names differ only in case, and both pairs read
 * and write the same field.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class HomePagePack {

    public int status;
    public String info;
    /**
     * Null until set. The getter performs no lazy creation.
     */
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public class Result {
        public String examDate ;/// 考试时间
        /**
         * Despite the field name, the trailing comment describes a count of remaining days. It is
         * held as a string, so it has to be parsed before any arithmetic.
         */
        public String week;  /// 计划考试到考试日剩余天数
        public String dayLength  ;/// 日均学习时长
        public String continuousDay ;/// 连续学习时长
        public String bgImage ;
        public String ranking; /// 战胜用户排名

        /**
         * Reachable through both getSTotalLength/setSTotalLength and
         * getsTotalLength/setsTotalLength. Sets through either pair are visible through the other.
         */
        public String sTotalLength ;//练习总时长
        public String sTarget ;//总练习目标

        public String cumulativeDay ;//累计学习天数
        /**
         * Holds a numeric value as a string, so ordering or adding values requires parsing first.
         */
        public String integral_2;  //经验值
        public String birthday;   /// 生日
        /**
         * A string, so the 1/2 codes must be compared as "1" and "2".
         */
        public String sex;        /// 性别(1=女,2=男)
        public String constellation;  /// 星座

        public String headImg;
        public String address;

        public String inviteCode;//    邀请码

        public String nickName;
        public String userExamCount;

        /**
         * Both lists stay null until set, and their getters return them unchanged with no copy.
         */
        public List<PhpListeningReport1> phpListeningReport1;
        public List<UserImageList> userImageList;

        public void setDayLength(String dayLength) {
            this.dayLength = dayLength;
        }

        public String getDayLength() {
            return dayLength;
        }
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
        public String getBirthday() {
            return birthday;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
        public String getSex() {
            return sex;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }
        public String getConstellation() {
            return constellation;
        }
        /**
         * The first of the duplicate pairs for sTotalLength. It writes the same field as
         * setsTotalLength further down.
         */
        public void setSTotalLength(String sTotalLength) {
            this.sTotalLength = sTotalLength;
        }
        public String getSTotalLength() {
            return sTotalLength;
        }
        public void setSTarget(String sTarget) {
            this.sTarget = sTarget;
        }
        public String getSTarget() {
            return sTarget;
        }
        public void setCumulativeDay(String cumulativeDay) {
            this.cumulativeDay = cumulativeDay;
        }
        public String getCumulativeDay() {
            return cumulativeDay;
        }

        public void setIntegral_2(String integral_2) {
            this.integral_2 = integral_2;
        }
        public String getIntegral_2() {
            return integral_2;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
        public String getHeadImg() {
            return headImg;
        }

        public void setAddress(String address) {
            this.address = address;
        }
        public String getAddress() {
            return address;
        }
        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
        public String getNickName() {
            return nickName;
        }


        public void setUserExamCount(String userExamCount) {
            this.userExamCount = userExamCount;
        }
        public String getUserExamCount() {
            return userExamCount;
        }

        public void setContinuousDay(String continuousDay) {
            this.continuousDay = continuousDay;
        }
        public String getContinuousDay() {
            return continuousDay;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }
        public String getBgImage() {
            return bgImage;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }
        public String getRanking() {
            return ranking;
        }


        /**
         * The second pair for sTotalLength. Both pairs must be kept in step if the field is
         * renamed.
         */
        public String getsTotalLength() {
            return sTotalLength;
        }

        public void setsTotalLength(String sTotalLength) {
            this.sTotalLength = sTotalLength;
        }

        /**
         * The second pair for sTarget, sharing the field with getSTarget/setSTarget.
         */
        public String getsTarget() {
            return sTarget;
        }

        public void setsTarget(String sTarget) {
            this.sTarget = sTarget;
        }

        public List<PhpListeningReport1> getPhpListeningReport1() {
            return phpListeningReport1;
        }

        public void setPhpListeningReport1(List<PhpListeningReport1> phpListeningReport1) {
            this.phpListeningReport1 = phpListeningReport1;
        }

        public List<UserImageList> getUserImageList() {
            return userImageList;
        }

        public void setUserImageList(List<UserImageList> userImageList) {
            this.userImageList = userImageList;
        }

        /**
         * 每天的 date日期 和学习次数 times
         */

        public class PhpListeningReport1 {

            /**
             * Both values are strings, so summing study times or sorting by date requires parsing
             * first.
             */
            public String times;
            public String date;

            public void setTimes(String times) {
                this.times = times;
            }
            public String getTimes() {
                return times;
            }

            public void setDate(String date) {
                this.date = date;
            }
            public String getDate() {
                return date;
            }
        }

        /**
         * Declared after the nested class, which is why the accessors for examDate and week sit at
         * the end of Result.
         */
        public String getExamDate() {
            return examDate;
        }

        public void setExamDate(String examDate) {
            this.examDate = examDate;
        }

        /**
         * Returns the raw string. An unset value is null, not zero.
         */
        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }


}
