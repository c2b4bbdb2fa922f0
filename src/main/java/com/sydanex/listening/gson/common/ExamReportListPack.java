/*
 * Wraps a status code, an info message and a list of report entries. Each Result mixes string
 * fields with int and long fields such as UID, EX_ID, ID, IS_COLLECT and CreateTime. Unlike
 * ExamInfoPack, getResult returns the field as it stands, so the list may be null. Every field
 * except IsPublic is public.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class ExamReportListPack {

    public int status;
    public String info;
    /**
     * Returned by getResult with no null guard or copy, so changes made through the returned list
     * affect this pack.
     */
    public List<Result> result;


    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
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

        public String browsesNum;// 浏览量
        public String puseType;

        public String Name;
        public String DIFFICULTY;
        public String P_ID;
        /**
         * This and the other int fields default to 0 when never set, so an ID of 0 cannot be told
         * apart from a missing one.
         */
        public int UID;
        public int EX_ID;
        /**
         * A long, so it holds values larger than an int allows. This class does not say what unit
         * it uses.
         */
        public long CreateTime;
        public int ID;
        /**
         * An int here, while ExamDetail keeps isCollect as a string. Code that moves values
         * between the two has to convert them.
         */
        public int IS_COLLECT;
        public String COME_SOURCE;
        /**
         * The only private field in the class, so it can be reached only through getIsPublic and
         * setIsPublic.
         */
        private String IsPublic;

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getName() {
            return Name;
        }

        public void setDIFFICULTY(String DIFFICULTY) {
            this.DIFFICULTY = DIFFICULTY;
        }

        public String getDIFFICULTY() {
            return DIFFICULTY;
        }

        public void setP_ID(String P_ID) {
            this.P_ID = P_ID;
        }

        public String getP_ID() {
            return P_ID;
        }

        public void setUID(int UID) {
            this.UID = UID;
        }

        public int getUID() {
            return UID;
        }

        public void setEX_ID(int EX_ID) {
            this.EX_ID = EX_ID;
        }

        public int getEX_ID() {
            return EX_ID;
        }

        public void setCreateTime(long CreateTime) {
            this.CreateTime = CreateTime;
        }

        public long getCreateTime() {
            return CreateTime;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getID() {
            return ID;
        }

        public void setIS_COLLECT(int IS_COLLECT) {
            this.IS_COLLECT = IS_COLLECT;
        }

        public int getIS_COLLECT() {
            return IS_COLLECT;
        }

        public void setCOME_SOURCE(String COME_SOURCE) {
            this.COME_SOURCE = COME_SOURCE;
        }

        public String getCOME_SOURCE() {
            return COME_SOURCE;
        }

        public String getBrowsesNum() {
            return browsesNum;
        }

        public void setBrowsesNum(String browsesNum) {
            this.browsesNum = browsesNum;
        }

        public String getPuseType() {
            return puseType;
        }

        public void setPuseType(String puseType) {
            this.puseType = puseType;
        }

        public String getIsPublic() {
            return IsPublic;
        }

        /**
         * Assigns the capitalised field without this., because the lowercase parameter name does
         * not hide it.
         */
        public void setIsPublic(String isPublic) {
            IsPublic = isPublic;
        }
    }


}
