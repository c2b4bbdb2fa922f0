/*
 * Holds the listening-ad response: a status, an info text and one Result. That Result holds an
 * exam date, a subject type and a list of Adlist entries. The nesting is two levels of inner
 * classes: an Adlist needs a Result, which needs a pack. The accessors only store and return
 * references, and unassigned strings and lists stay null.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * 听力广告
 */

public class ListenAdPack {
    public int status;
    public String info;
    /**
     * A single object, null until set; reading getResult().getAdlist() needs null checks at both
     * steps.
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

    /**
     * An inner class, created with pack.new Result(). examDate and subjectType are both strings,
     * and no parsing happens here.
     */
    public class Result{

        public String examDate;
        public String subjectType;
        /**
         * Null until assigned; the getter returns this same list, not a copy.
         */
        public List<Adlist> adlist;

        public List<Adlist> getAdlist() {
            return adlist;
        }

        public void setAdlist(List<Adlist> adlist) {
            this.adlist = adlist;
        }

        public void setExamDate(String examDate) {
            this.examDate = examDate;
        }
        public String getExamDate() {
            return examDate;
        }

        public String getSubjectType() {
            return subjectType;
        }

        public void setSubjectType(String subjectType) {
            this.subjectType = subjectType;
        }

        /**
         * Nested inside Result, so building one needs an existing Result, as in result.new
         * Adlist(), and that Result in turn needs a pack.
         */
        public class Adlist {

            public String Name;
            public String CONTENT;
            public int urltype;
            public String OUTERURL;
            /**
             * A date kept as text; nothing here parses or orders by it.
             */
            public String PUBLIC_DATE;
            /**
             * ID is an int that defaults to 0, while pid is a String that defaults to null, so the
             * two signal "unset" differently.
             */
            public int ID;
            public String htmlurl;
            public String HEAD_PIC_URL;
            public String pid;
            public String TITLE;
            public int TYPE;

            public void setName(String Name) {
                this.Name = Name;
            }
            public String getName() {
                return Name;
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
            /**
             * Returns the int field directly; unset reads 0.
             */
            public int getID() {
                return ID;
               
            }

            public void setHtmlurl(String htmlurl) {
                this.htmlurl = htmlurl;
            }
            public String getHtmlurl() {
                return htmlurl;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }
            /**
             * Returns the string as stored, which may be null.
             */
            public String getPid() {
                return pid;
           }

            public void setPUBLIC_DATE(String PUBLIC_DATE) {
                this.PUBLIC_DATE = PUBLIC_DATE;
            }
            public String getPUBLIC_DATE() {
                return PUBLIC_DATE;
            }

            public void setHEAD_PIC_URL(String HEAD_PIC_URL) {
                this.HEAD_PIC_URL = HEAD_PIC_URL;
            }
            public String getHEAD_PIC_URL() {
                return HEAD_PIC_URL;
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
}
