/*
 * Holds the listening-favourites response: a status, an info text and a list of Result entries.
 * Each entry describes a paper through upper-case and mixed-case fields. The flag-like values are
 * ints and the descriptive values are strings. Nothing here filters, sorts or interprets entries;
 * the list is returned exactly as stored.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * 听力收藏
 */

public class ListenCollectionPack {
    public int status;
    public String info;
    /**
     * Null until assigned; the getter hands back the same list, so edits through it change this
     * pack.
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
     * An inner class, created with pack.new Result(); one instance per stored entry.
     */
    public class Result{

        /**
         * Held as text, so no numeric comparison of difficulty is possible without parsing it
         * elsewhere.
         */
        public String DIFFICULTY;
        public String htmlurl;
        public String PaperZip;
        /**
         * IS_RECOMMEND, IS_ESSENCE and IS_HOT are ints and read 0 when never set.
         */
        public int IS_RECOMMEND;
        public int IS_ESSENCE;
        /**
         * Int play count; starts at 0 and is only changed through the setter or a direct field
         * write.
         */
        public int playtimes;
        public String Name;
        public String createDate;//创建日期
        public int IS_HOT;
        /**
         * Int identifier; 0 when unset.
         */
        public int P_ID;
        public String COME_SOURCE;
        public String PAPER_PIC_PATH;
        /**
         * IsPublic and IsDelete are kept as ints; entries are not removed or hidden here whatever
         * IsDelete holds.
         */
        public int IsPublic;
        public int IsDelete;

        /**
         * The parameter has the same name as the field, so this. is what makes the assignment
         * reach the field.
         */
        public void setIsDelete(int IsDelete) {
            this.IsDelete = IsDelete;
        }
        public int getIsDelete() {
            return IsDelete;
        }

        public void setPlaytimes(int playtimes) {
            this.playtimes = playtimes;
        }
        public int getPlaytimes() {
            return playtimes;
        }

        public void setIS_HOT(int IS_HOT) {
            this.IS_HOT = IS_HOT;
        }
        public int getIS_HOT() {
            return IS_HOT;
        }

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

        public void setP_ID(int P_ID) {
            this.P_ID = P_ID;
        }
        public int getP_ID() {
            return P_ID;
        }

        public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
            this.PAPER_PIC_PATH = PAPER_PIC_PATH;
        }
        public String getPAPER_PIC_PATH() {
            return PAPER_PIC_PATH;
        }

        public void setIS_RECOMMEND(int IS_RECOMMEND) {
            this.IS_RECOMMEND = IS_RECOMMEND;
        }
        public int getIS_RECOMMEND() {
            return IS_RECOMMEND;
        }

        public void setPaperZip(String PaperZip) {
            this.PaperZip = PaperZip;
        }
        public String getPaperZip() {
            return PaperZip;
        }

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

        public void setCOME_SOURCE(String COME_SOURCE) {
            this.COME_SOURCE = COME_SOURCE;
        }
        public String getCOME_SOURCE() {
            return COME_SOURCE;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
        public String getCreateDate() {
            return createDate;
        }

        public void setIS_ESSENCE(int IS_ESSENCE) {
            this.IS_ESSENCE = IS_ESSENCE;
        }
        public int getIS_ESSENCE() {
            return IS_ESSENCE;
        }

    }
}
