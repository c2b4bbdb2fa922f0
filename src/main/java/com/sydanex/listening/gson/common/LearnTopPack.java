/*
 * Holds the learning-library banner response: a status, an info text and a list of Result entries.
 * Result keeps pairs that differ only in case, such as title and TITLE, as separate fields.
 * Setting one member of a pair never changes the other. Nothing here checks or converts values;
 * unset strings are null and unset ints are 0.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * 学习库头部Banner
 */

public class LearnTopPack {
    public int status;
    public String info;
    /**
     * A list, unlike the single Result in the search and ad packs; null until assigned, and the
     * getter returns it without copying.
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

    /**
     * An inner class, so it is created with pack.new Result(); each instance is one banner entry.
     */
    public class Result{

        public int browseTimes;
        public String sourceType;
        public String fileType;
        public String HEAD_PIC_URL;
        public String forecastTime;
        /**
         * Separate from the upper-case TITLE below; code reading a title must pick the one that
         * was actually filled.
         */
        public String title;
        /**
         * Stored as an int next to two link strings, OUTERURL and htmlurl; nothing in this class
         * chooses between them.
         */
        public int urltype;
        public String OUTERURL;
        public String CONTENT;
        /**
         * Upper-case int identifier; reads 0 when never assigned.
         */
        public int ID;
        public int IsPublic;
        public String htmlurl;
        public int TYPE;
        /**
         * Independent of the lower-case title field, even though only case separates the names.
         */
        public String TITLE;

        public void setBrowseTimes(int browseTimes) {
            this.browseTimes = browseTimes;
        }
        public int getBrowseTimes() {
            return browseTimes;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }
        public String getSourceType() {
            return sourceType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }
        public String getFileType() {
            return fileType;
        }

        public void setHEAD_PIC_URL(String HEAD_PIC_URL) {
            this.HEAD_PIC_URL = HEAD_PIC_URL;
        }
        public String getHEAD_PIC_URL() {
            return HEAD_PIC_URL;
        }

        public void setForecastTime(String forecastTime) {
            this.forecastTime = forecastTime;
        }
        public String getForecastTime() {
            return forecastTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }

        public void setUrltype(int urltype) {
            this.urltype = urltype;
        }
        public int getUrltype() {
            return urltype;
        }

        public void setOUTERURL(String OUTERURL) {
            this.OUTERURL = OUTERURL;
        }
        public String getOUTERURL() {
            return OUTERURL;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }
        public String getCONTENT() {
            return CONTENT;
        }

        public void setID(int ID) {
            this.ID = ID;
        }
        public int getID() {
            return ID;
        }

        /**
         * The parameter shares the field's exact name, so this. is needed here; without it, the
         * line would assign the parameter to itself.
         */
        public void setIsPublic(int IsPublic) {
            this.IsPublic = IsPublic;
        }
        public int getIsPublic() {
            return IsPublic;
        }

        public void setHtmlurl(String htmlurl) {
            this.htmlurl = htmlurl;
        }
        public String getHtmlurl() {
            return htmlurl;
        }

        public void setTYPE(int TYPE) {
            this.TYPE = TYPE;
        }
        public int getTYPE() {
            return TYPE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }
        public String getTITLE() {
            return TITLE;
        }
    }
}
