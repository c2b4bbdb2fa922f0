/*
 * Holds one learning-library search response as plain data: a top-level status, an info text and a
 * single Result, which carries three separate lists. Each list has its own nested entry class.
 * Every value lives in a field, and each is reached either directly or through a getter/setter
 * pair over the same storage, so either route sees the other's writes. No method validates, copies
 * or computes anything. A list or string that is never assigned stays null, and an int stays 0.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * 学习库搜索
 */

public class LearnSearchPack {
    /**
     * Kept as a raw int and not interpreted anywhere here; an unset status reads 0, so a reader
     * cannot tell it apart from an explicit 0.
     */
    public int status;
    /**
     * Free text passed through untouched; null until assigned.
     */
    public String info;
    /**
     * A single object rather than a list; it is null until assigned, so callers chaining
     * getResult().getDataList() must check both levels for null.
     */
    public Result result;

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
     * Returns the stored reference itself, so edits made to the returned Result are visible
     * through this pack as well.
     */
    public Result getResult() {
        return result;
    }
    /**
     * Stores whatever reference is passed, including null, and replaces any Result held before.
     */
    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * An inner (non-static) class, so creating one in code needs an enclosing pack, written as
     * pack.new Result(). The three lists are independent of each other, and any of them may be
     * null or empty.
     */
    public class Result{

        /**
         * General entries; null until assigned, so iterate only after a null check.
         */
        public List<DataList> dataList;
        public List<VidoList> vidoList;//视频
        public List<MachineList> machineList;//机经

        /**
         * Returns the live list without copying, so adding or removing through it changes this
         * Result directly.
         */
        public List<DataList> getDataList() {
            return dataList;
        }
        /**
         * Keeps the given list by reference; a later change to that list by the caller shows up
         * here.
         */
        public void setDataList(List<DataList> dataList) {
            this.dataList = dataList;
        }

        public List<VidoList> getVidoList() {
            return vidoList;
        }
        public void setVidoList(List<VidoList> vidoList) {
            this.vidoList = vidoList;
        }

        public List<MachineList> getMachineList() {
            return machineList;
        }
        public void setMachineList(List<MachineList> machineList) {
            this.machineList = machineList;
        }

        /**
         * One general entry. As an inner class of Result, it is created with result.new
         * DataList(). Its public fields and its private discount fields hold all of its state.
         */
        public class DataList{

            /**
             * Plain int identifier; 0 when never set.
             */
            public int fid ;
            public String title;
            public String content;
            /**
             * Held as text; nothing here parses or compares it, so its format is whatever was
             * stored.
             */
            public String expireTime;
            public String fcPicPath;
            /**
             * Counts are ints, so an unset entry shows 0 views rather than null.
             */
            public int browseTimes ;
            public String fileType;
            /**
             * Held as a String here and in MachineList but as an int in VidoList, so moving a
             * value between entry types needs a conversion.
             */
            public String isCharges;
            public String otherCost;
            /**
             * Int flags default to 0 when never set.
             */
            public int type  ;
            public int isBuy ;
            public String buyTime;
            /**
             * The ios-prefixed values are all kept as strings, and no arithmetic is done on them
             * here.
             */
            public String isIosCharges ;
            public String iosCost ;
            public String iosPrice ;

            /**
             * These five discount fields are private with capitalised names, so outside code
             * reaches them only through the accessors below.
             */
            private String IsDiscount;
            private String DiscountStartTime;
            private String DiscountEndTime;
            private String DiscountPrice;
            private String sysdata;//同步时间

            public String getSysdata() {
                return sysdata;
            }

            public void setSysdata(String sysdata) {
                this.sysdata = sysdata;
            }

            public String getIsDiscount() {
                return IsDiscount;
            }

            /**
             * The plain assignment works because the parameter isDiscount differs in case from the
             * field IsDiscount. If the parameter were renamed to IsDiscount, it would shadow the
             * field and the line would only assign the parameter to itself.
             */
            public void setIsDiscount(String isDiscount) {
                IsDiscount = isDiscount;
            }

            public String getDiscountStartTime() {
                return DiscountStartTime;
            }

            /**
             * Same case-based distinction as setIsDiscount: DiscountStartTime is the field and
             * discountStartTime is the parameter.
             */
            public void setDiscountStartTime(String discountStartTime) {
                DiscountStartTime = discountStartTime;
            }

            public String getDiscountEndTime() {
                return DiscountEndTime;
            }

            /**
             * Assigns the private field DiscountEndTime; the start and end strings are never
             * checked against each other.
             */
            public void setDiscountEndTime(String discountEndTime) {
                DiscountEndTime = discountEndTime;
            }

            public String getDiscountPrice() {
                return DiscountPrice;
            }

            /**
             * The price is stored as text and is not parsed, so any string is accepted.
             */
            public void setDiscountPrice(String discountPrice) {
                DiscountPrice = discountPrice;
            }

            /**
             * Setters for public fields are a second way to write the same storage; direct field
             * writes bypass nothing, because no setter does more than assign.
             */
            public void setIosCost(String iosCost) {
                this.iosCost = iosCost;
            }
            public String getIosCost() {
                return iosCost;
            }

            public void setFid(int fid) {
                this.fid = fid;
            }
            public int getFid() {
                return fid;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }
            public String getExpireTime() {
                return expireTime;
            }

            public void setBrowseTimes(int browseTimes) {
                this.browseTimes = browseTimes;
            }
            public int getBrowseTimes() {
                return browseTimes;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }
            public String getFileType() {
                return fileType;
            }

            public void setIsBuy(int isBuy) {
                this.isBuy = isBuy;
            }
            public int getIsBuy() {
                return isBuy;
            }

            public void setFcPicPath(String fcPicPath) {
                this.fcPicPath = fcPicPath;
            }
            public String getFcPicPath() {
                return fcPicPath;
            }

            public void setOtherCost(String otherCost) {
                this.otherCost = otherCost;
            }
            public String getOtherCost() {
                return otherCost;
            }

            public void setType(int type) {
                this.type = type;
            }
            public int getType() {
                return type;
            }

            public void setIsCharges(String isCharges) {
                this.isCharges = isCharges;
            }
            public String getIsCharges() {
                return isCharges;
            }

            public void setContent(String content) {
                this.content = content;
            }
            public String getContent() {
                return content;
            }

            public void setTitle(String title) {
                this.title = title;
            }
            public String getTitle() {
                return title;
            }

            public void setIsIosCharges(String isIosCharges) {
                this.isIosCharges = isIosCharges;
            }
            public String getIsIosCharges() {
                return isIosCharges;
            }

            public void setBuyTime(String buyTime) {
                this.buyTime = buyTime;
            }
            public String getBuyTime() {
                return buyTime;
            }

            public void setIosPrice(String iosPrice) {
                this.iosPrice = iosPrice;
            }
            public String getIosPrice() {
                return iosPrice;
            }

        }
        /**
         * A video entry with the same field names as DataList, but isCharges is an int here. Field
         * order differs from DataList and has no effect on access. It is created with result.new
         * VidoList().
         */
        public class VidoList{

            public int fid ;
            public String title;
            public String content;
            public String expireTime;
            public String fcPicPath;
            public int type;
            public String fileType;
            public String otherCost;
            public String isIosCharges;
            public String iosCost;
            public String iosPrice;
            public int browseTimes;//视频播放次数
            /**
             * Int here, unlike the String isCharges in the other two entry types, so an unset
             * value reads 0 rather than null.
             */
            public int isCharges;
            public int isBuy;
            public String buyTime;

            /**
             * Private state, reached only through getSysdata and setSysdata and the discount
             * accessors below.
             */
            private String sysdata;//同步时间
            private String IsDiscount;
            private String DiscountStartTime;
            private String DiscountEndTime;
            private String DiscountPrice;

            public String getSysdata() {
                return sysdata;
            }

            public void setSysdata(String sysdata) {
                this.sysdata = sysdata;
            }

            public String getIsDiscount() {
                return IsDiscount;
            }

            /**
             * As in DataList, the case difference between parameter and field is what lets this
             * assignment reach the field without this.
             */
            public void setIsDiscount(String isDiscount) {
                IsDiscount = isDiscount;
            }

            public String getDiscountStartTime() {
                return DiscountStartTime;
            }

            public void setDiscountStartTime(String discountStartTime) {
                DiscountStartTime = discountStartTime;
            }

            public String getDiscountEndTime() {
                return DiscountEndTime;
            }

            public void setDiscountEndTime(String discountEndTime) {
                DiscountEndTime = discountEndTime;
            }

            public String getDiscountPrice() {
                return DiscountPrice;
            }

            public void setDiscountPrice(String discountPrice) {
                DiscountPrice = discountPrice;
            }

            public void setIosCost(String iosCost) {
                this.iosCost = iosCost;
            }
            public String getIosCost() {
                return iosCost;
            }

            public void setFid(int fid) {
                this.fid = fid;
            }
            public int getFid() {
                return fid;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }
            public String getExpireTime() {
                return expireTime;
            }

            public void setBrowseTimes(int browseTimes) {
                this.browseTimes = browseTimes;
            }
            public int getBrowseTimes() {
                return browseTimes;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }
            public String getFileType() {
                return fileType;
            }

            public void setIsBuy(int isBuy) {
                this.isBuy = isBuy;
            }
            public int getIsBuy() {
                return isBuy;
            }

            public void setFcPicPath(String fcPicPath) {
                this.fcPicPath = fcPicPath;
            }
            public String getFcPicPath() {
                return fcPicPath;
            }

            public void setOtherCost(String otherCost) {
                this.otherCost = otherCost;
            }
            public String getOtherCost() {
                return otherCost;
            }

            public void setType(int type) {
                this.type = type;
            }
            public int getType() {
                return type;
            }

            /**
             * Takes and returns an int, matching the field; code shared across entry types cannot
             * call this the same way as the String versions.
             */
            public void setIsCharges(int isCharges) {
                this.isCharges = isCharges;
            }
            public int getIsCharges() {
                return isCharges;
            }

            public void setContent(String content) {
                this.content = content;
            }
            public String getContent() {
                return content;
            }

            public void setTitle(String title) {
                this.title = title;
            }
            public String getTitle() {
                return title;
            }

            public void setIsIosCharges(String isIosCharges) {
                this.isIosCharges = isIosCharges;
            }
            public String getIsIosCharges() {
                return isIosCharges;
            }

            public void setBuyTime(String buyTime) {
                this.buyTime = buyTime;
            }
            public String getBuyTime() {
                return buyTime;
            }

            public void setIosPrice(String iosPrice) {
                this.iosPrice = iosPrice;
            }
            public String getIosPrice() {
                return iosPrice;
            }

        }
        /**
         * A 机经 entry shaped like DataList, including a String isCharges; only the field order
         * differs. It is created with result.new MachineList().
         */
        public class MachineList{

            public int fid ;
            public String title;
            public String content;
            public String expireTime;
            public String fcPicPath;
            public int type;
            public String fileType;
            public String otherCost;
            public String iosCost;
            public String iosPrice;
            /**
             * String, as in DataList, so the value is kept exactly as given, and an unset value is
             * null.
             */
            public String isCharges;
            public int browseTimes;//浏览次数
            public int isBuy;
            public String buyTime;
            public String isIosCharges;

            /**
             * Private fields reached only via the accessors that follow.
             */
            private String sysdata;//同步时间
            private String IsDiscount;
            private String DiscountStartTime;
            private String DiscountEndTime;
            private String DiscountPrice;

            public String getSysdata() {
                return sysdata;
            }

            public void setSysdata(String sysdata) {
                this.sysdata = sysdata;
            }

            public String getIsDiscount() {
                return IsDiscount;
            }

            /**
             * The parameter's lower-case first letter separates it from the field IsDiscount; do
             * not rename it to match the field.
             */
            public void setIsDiscount(String isDiscount) {
                IsDiscount = isDiscount;
            }

            public String getDiscountStartTime() {
                return DiscountStartTime;
            }

            public void setDiscountStartTime(String discountStartTime) {
                DiscountStartTime = discountStartTime;
            }

            public String getDiscountEndTime() {
                return DiscountEndTime;
            }

            public void setDiscountEndTime(String discountEndTime) {
                DiscountEndTime = discountEndTime;
            }

            public String getDiscountPrice() {
                return DiscountPrice;
            }

            public void setDiscountPrice(String discountPrice) {
                DiscountPrice = discountPrice;
            }

            public void setIosCost(String iosCost) {
                this.iosCost = iosCost;
            }
            public String getIosCost() {
                return iosCost;
            }

            public void setFid(int fid) {
                this.fid = fid;
            }
            public int getFid() {
                return fid;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }
            public String getExpireTime() {
                return expireTime;
            }

            public void setBrowseTimes(int browseTimes) {
                this.browseTimes = browseTimes;
            }
            public int getBrowseTimes() {
                return browseTimes;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }
            public String getFileType() {
                return fileType;
            }

            public void setIsBuy(int isBuy) {
                this.isBuy = isBuy;
            }
            public int getIsBuy() {
                return isBuy;
            }

            public void setFcPicPath(String fcPicPath) {
                this.fcPicPath = fcPicPath;
            }
            public String getFcPicPath() {
                return fcPicPath;
            }

            public void setOtherCost(String otherCost) {
                this.otherCost = otherCost;
            }
            public String getOtherCost() {
                return otherCost;
            }

            public void setType(int type) {
                this.type = type;
            }
            public int getType() {
                return type;
            }

            /**
             * String signature, matching DataList rather than VidoList.
             */
            public void setIsCharges(String isCharges) {
                this.isCharges = isCharges;
            }
            public String getIsCharges() {
                return isCharges;
            }

            public void setContent(String content) {
                this.content = content;
            }
            public String getContent() {
                return content;
            }

            public void setTitle(String title) {
                this.title = title;
            }
            public String getTitle() {
                return title;
            }

            public void setIsIosCharges(String isIosCharges) {
                this.isIosCharges = isIosCharges;
            }
            public String getIsIosCharges() {
                return isIosCharges;
            }

            public void setBuyTime(String buyTime) {
                this.buyTime = buyTime;
            }
            public String getBuyTime() {
                return buyTime;
            }

            public void setIosPrice(String iosPrice) {
                this.iosPrice = iosPrice;
            }
            public String getIosPrice() {
                return iosPrice;
            }

        }

    }

}
