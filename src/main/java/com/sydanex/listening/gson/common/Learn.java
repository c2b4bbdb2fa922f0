/*
 * Carries one learning-list entry as plain mutable fields, each with a getter and setter, built
 * through one of two constructors. The longer constructor fills all thirteen fields, while the
 * eight-argument one leaves paperName, CONTENT, IsDelete, IsPublic and ID at null. Every value
 * except type is a String, so counts such as browseTimes arrive as text and must be parsed before
 * any arithmetic.
 */
package com.sydanex.listening.gson.common;

public class Learn {

  private String fcPicPath;
  private String content;
  private String fid;
  private String browseTimes;
  private String title;
  private String forecastTime;
  private String fileType;
  private int type;
  private String paperName;
  /**
   * content and CONTENT are two separate fields that differ only in case, and each has its own
   * getter, so code reading one never sees a value stored in the other.
   */
  private String CONTENT;
  private String IsDelete;
  private String IsPublic;
  private String ID;


  /**
   * Parameters such as cONTENT, isDelete and iD differ in case from their upper-case fields, so
   * the assignments below can drop this. without being shadowed.
   */
  public Learn(String fcPicPath, String content, String fid,
      String browseTimes, String title, String forecastTime, String fileType,
      int type, String paperName, String cONTENT, String isDelete,
      String isPublic, String iD) {
    this.fcPicPath = fcPicPath;
    this.content = content;
    this.fid = fid;
    this.browseTimes = browseTimes;
    this.title = title;
    this.forecastTime = forecastTime;
    this.fileType = fileType;
    this.type = type;
    this.paperName = paperName;
    CONTENT = cONTENT;
    IsDelete = isDelete;
    IsPublic = isPublic;
    ID = iD;
  }


  /**
   * Leaves the last five fields at null, so getPaperName, getCONTENT, getIsDelete, getIsPublic and
   * getID return null until their setters run.
   */
  public Learn(String fcPicPath, String content, String fid,
      String browseTimes, String title, String forecastTime, String fileType,
      int type) {
    this.fcPicPath = fcPicPath;
    this.content = content;
    this.fid = fid;
    this.browseTimes = browseTimes;
    this.title = title;
    this.forecastTime = forecastTime;
    this.fileType = fileType;
    this.type = type;
  }

  public String getFcPicPath() {
    return fcPicPath;
  }

  public void setFcPicPath(String fcPicPath) {
    this.fcPicPath = fcPicPath;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getFid() {
    return fid;
  }

  public void setFid(String fid) {
    this.fid = fid;
  }

  public String getBrowseTimes() {
    return browseTimes;
  }

  public void setBrowseTimes(String browseTimes) {
    this.browseTimes = browseTimes;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getForecastTime() {
    return forecastTime;
  }

  public void setForecastTime(String forecastTime) {
    this.forecastTime = forecastTime;
  }

  public String getFileType() {
    return fileType;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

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

  /**
   * Returns the upper-case ID field, which is distinct from fid; the two are set and read through
   * separate accessors and nothing here keeps them in step.
   */
  public String getID() {
    return ID;
  }

  public void setID(String ID) {
    this.ID = ID;
  }
}
