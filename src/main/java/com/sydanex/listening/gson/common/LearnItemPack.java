/*
 * Models a list response as an envelope of status, info and a List of Result entries, one for each
 * learning item. Each Result carries identifiers, text, display paths and price, purchase and
 * discount values, almost all as Strings; only type is an int. Result is a non-static inner class,
 * so each entry is tied to the LearnItemPack instance that created it.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class LearnItemPack {

  public String info;
  /**
   * Primitive, so a status that was never set reads 0.
   */
  public int status;

  /**
   * Returns the stored list itself, so it is null until set, and changes made through it reach
   * this pack.
   */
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
   * Declared after the accessors that use it; field order in Java does not affect them.
   */
  public List<Result> result;

  public class Result {

    /**
     * ID is private while the fields next to it are public, so outside code reads it only through
     * getID and setID.
     */
    private String ID;
    public String fcPicPath;
    public String expireTime;
    public String fid;
    /**
     * The only primitive in Result, so it reads 0 when never set, while every other field reads
     * null.
     */
    public int type;
    public String browseTimes;
    public String fileType;
    /**
     * content and CONTENT further down are separate fields that differ only in case, and each has
     * its own accessors.
     */
    public String content;
    public String forecastTime;
    public String isBuy;
    public String isCharges;
    public String otherCost;
    /**
     * The iOS price fields (iosCost, isIosCharges, iosPrice) sit beside otherCost and isCharges,
     * and nothing here links them or derives one group from the other.
     */
    public String iosCost;
    public String isIosCharges;
    public String buyTime;
    public String iosPrice;
    public String title;

    /**
     * These private fields, including the discount group declared between the accessors, are
     * reached only through their getters and setters.
     */
    private String paperName;
    private String CONTENT;
    private String IsDelete;
    private String IsPublic;
    private String sysdata;

    public String getSysdata() {
      return sysdata;
    }

    public void setSysdata(String sysdata) {
      this.sysdata = sysdata;
    }

    public String getIsDiscount() {
      return IsDiscount;
    }

    public void setIsDiscount(String IsDiscount) {
      this.IsDiscount = IsDiscount;
    }

    /**
     * IsDiscount, DiscountStartTime, DiscountEndTime and DiscountPrice are all Strings stored as
     * given, so no date or number check happens here.
     */
    private String IsDiscount;

    public String getDiscountStartTime() {
      return DiscountStartTime;
    }

    public void setDiscountStartTime(String DiscountStartTime) {
      this.DiscountStartTime = DiscountStartTime;
    }

    private String DiscountStartTime;
    private String DiscountEndTime;

    public String getDiscountEndTime() {
      return DiscountEndTime;
    }

    public void setDiscountEndTime(String DiscountEndTime) {
      this.DiscountEndTime = DiscountEndTime;
    }

    public String getDiscountPrice() {
      return DiscountPrice;
    }

    public void setDiscountPrice(String DiscountPrice) {
      this.DiscountPrice = DiscountPrice;
    }

    private String DiscountPrice;


    public String getPaperName() {
      return paperName;
    }

    public void setPaperName(String paperName) {
      this.paperName = paperName;
    }

    public String getCONTENT() {
      return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
      this.CONTENT = CONTENT;
    }

    public String getIsDelete() {
      return IsDelete;
    }

    public void setIsDelete(String IsDelete) {
      this.IsDelete = IsDelete;
    }

    public String getIsPublic() {
      return IsPublic;
    }

    public void setIsPublic(String IsPublic) {
      this.IsPublic = IsPublic;
    }

    public String getID() {
      return ID;
    }

    public void setID(String ID) {
      this.ID = ID;
    }

    public void setExpireTime(String expireTime) {
      this.expireTime = expireTime;
    }

    public String getExpireTime() {
      return expireTime;
    }

    public void setFid(String fid) {
      this.fid = fid;
    }

    public String getFid() {
      return fid;
    }

    public void setIosCost(String iosCost) {
      this.iosCost = iosCost;
    }

    public String getIosCost() {
      return iosCost;
    }

    public void setBrowseTimes(String browseTimes) {
      this.browseTimes = browseTimes;
    }

    public String getBrowseTimes() {
      return browseTimes;
    }

    public void setFileType(String fileType) {
      this.fileType = fileType;
    }

    public String getFileType() {
      return fileType;
    }

    public void setIsBuy(String isBuy) {
      this.isBuy = isBuy;
    }

    public String getIsBuy() {
      return isBuy;
    }

    public void setOtherCost(String otherCost) {
      this.otherCost = otherCost;
    }

    public String getOtherCost() {
      return otherCost;
    }

    public void setFcPicPath(String fcPicPath) {
      this.fcPicPath = fcPicPath;
    }

    public String getFcPicPath() {
      return fcPicPath;
    }

    public void setType(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }

    public void setForecastTime(String forecastTime) {
      this.forecastTime = forecastTime;
    }

    public String getForecastTime() {
      return forecastTime;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public String getContent() {
      return content;
    }

    public void setIsCharges(String isCharges) {
      this.isCharges = isCharges;
    }

    public String getIsCharges() {
      return isCharges;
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
