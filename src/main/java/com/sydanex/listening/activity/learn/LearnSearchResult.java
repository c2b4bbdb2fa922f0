/*
 * Holds one learning-material item for search results: id, title, purchase and charge state, file
 * kind, pricing, discount window and server time. Nearly every value is a String; the exceptions
 * are type, the fileTypeSearch enum and the subview flag. Each public field also has a getter and
 * setter, so callers may use either. The eight private fields can be reached only through their
 * accessors. Flag fields hold the string codes noted beside them rather than booleans, so callers
 * must compare them as strings.
 */
package com.sydanex.listening.activity.learn;

public class LearnSearchResult {
    public String fid;
    public String title;
    public String content;//内容——详细
    public String isBuy;//0未购买 1已购买
    public String fcPicPath;//资料封面图片路径
    public String buyTime;
    public String isCharges;//是否为收费资料 0否1是
    public String fileType;//文件类型 1文档2视频
    public String browseTimes;//浏览次数
    public String expireTime;
    public String forecastTime;//设置预计上线时间
    public String otherCost;
    public int type;//资料类型
    public String isIosCharges;//是否使用应用内支付  0否 1是
    public String iosCost;//应用内支付成本价格
    public String iosPrice;
    /**
     * Kept apart from the string fileType. Nothing here derives one from the other, so whoever
     * fills the object must set both.
     */
    private FileType fileTypeSearch;//是否为文档还是视频类型
    private String fileCount;//文档中包含的文件数
    /**
     * A display flag rather than item data. Keeping it on the model lets each item carry its own
     * expanded state for the adapter.
     */
    private boolean isShowSubView;//在Adapter中是否显示二级目录
    /**
     * The discount fields start with a capital letter and are private, so only their accessors
     * reach them. Price and times are all strings, so any arithmetic or comparison needs parsing
     * by the caller.
     */
    private String DiscountPrice;
    private String DiscountStartTime;
    private String DiscountEndTime;
    private String IsDiscount;
    /**
     * Server time is stored as a string next to the discount start and end times. Nothing in this
     * class compares them.
     */
    private String sysdata;//服务器当前的时间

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

    public String getDiscountStartTime() {
        return DiscountStartTime;
    }

    /**
     * Assigns without this because the capitalized field name differs from the parameter name.
     */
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

    public void setDiscountPrice(String DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    public boolean isShowSubView() {
        return isShowSubView;
    }

    public void setShowSubView(boolean showSubView) {
        isShowSubView = showSubView;
    }

    public String getFileCount() {
        return fileCount;
    }

    public void setFileCount(String fileCount) {
        this.fileCount = fileCount;
    }

    public FileType getFileTypeSearch() {
        return fileTypeSearch;
    }

    public void setFileTypeSearch(FileType fileTypeSearch) {
        this.fileTypeSearch = fileTypeSearch;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getIosCost() {
        return iosCost;
    }

    public void setIosCost(String iosCost) {
        this.iosCost = iosCost;
    }

    public String getBrowseTimes() {
        return browseTimes;
    }

    public void setBrowseTimes(String browseTimes) {
        this.browseTimes = browseTimes;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getOtherCost() {
        return otherCost;
    }

    public void setOtherCost(String otherCost) {
        this.otherCost = otherCost;
    }

    public String getFcPicPath() {
        return fcPicPath;
    }

    public void setFcPicPath(String fcPicPath) {
        this.fcPicPath = fcPicPath;
    }

    /**
     * type is the only int among the server-side values, so an item that was never set reads as 0
     * rather than null.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getForecastTime() {
        return forecastTime;
    }

    public void setForecastTime(String forecastTime) {
        this.forecastTime = forecastTime;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsCharges() {
        return isCharges;
    }

    public void setIsCharges(String isCharges) {
        this.isCharges = isCharges;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsIosCharges() {
        return isIosCharges;
    }

    public void setIsIosCharges(String isIosCharges) {
        this.isIosCharges = isIosCharges;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getIosPrice() {
        return iosPrice;
    }

    public void setIosPrice(String iosPrice) {
        this.iosPrice = iosPrice;
    }


    /**
     * A client-side kind stored in fileTypeSearch. It has a third value, machine, that the string
     * fileType codes (1 and 2) don't list.
     */
    public enum FileType {
        file,//文档类型
        video,//视频类型
        machine//机经类型
    }
}
