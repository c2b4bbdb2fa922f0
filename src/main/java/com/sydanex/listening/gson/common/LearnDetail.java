/*
 * Holds one detail record entirely as Strings, including counts and flags such as PRAISE_NUM,
 * BROWSETIMES and isCollect, so callers must parse them before any arithmetic or numeric
 * comparison. The only constructor takes all eleven values in declaration order, and each field
 * also has its own setter for later changes.
 */
package com.sydanex.listening.gson.common;

public class LearnDetail {
  private String replyCount;
  private String CREATE_TIME;
  private String CONTENT;
  private String ifHasPraise;
  private String ID;
  private String isCollect;
  private String isShare;
  private String TITLE;
  private String PRAISE_NUM;
  private String BROWSETIMES;
  
  /**
   * Replies are kept here as a single String rather than the List of reply objects that
   * LearnDetailPack.Result uses, so any structure inside it has to be parsed by the caller.
   */
  private String replyList;

  public String getReplyList() {
	return replyList;
}

public void setReplyList(String replyList) {
	this.replyList = replyList;
}

/**
 * There is no no-argument constructor, so any code creating instances must supply all eleven
 * values; a null argument leaves that field null.
 */
public LearnDetail(String replyCount, String cREATE_TIME, String cONTENT,
    String ifHasPraise, String iD, String isCollect, String isShare,
    String tITLE, String pRAISE_NUM, String bROWSETIMES , String replyList) {
  this.replyCount = replyCount;
  // Fields whose names start upper-case are assigned without this. because their parameters differ
  // from them in case.
  CREATE_TIME = cREATE_TIME;
  CONTENT = cONTENT;
  this.ifHasPraise = ifHasPraise;
  ID = iD;
  this.isCollect = isCollect;
  this.isShare = isShare;
  TITLE = tITLE;
  PRAISE_NUM = pRAISE_NUM;
  BROWSETIMES = bROWSETIMES;
  this.replyList = replyList;
}


  public String getReplyCount() {
    return replyCount;
  }

  public void setReplyCount(String replyCount) {
    this.replyCount = replyCount;
  }

  public String getCREATE_TIME() {
    return CREATE_TIME;
  }

  public void setCREATE_TIME(String CREATE_TIME) {
    this.CREATE_TIME = CREATE_TIME;
  }

  public String getCONTENT() {
    return CONTENT;
  }

  public void setCONTENT(String CONTENT) {
    this.CONTENT = CONTENT;
  }

  public String getIfHasPraise() {
    return ifHasPraise;
  }

  public void setIfHasPraise(String ifHasPraise) {
    this.ifHasPraise = ifHasPraise;
  }

  public String getID() {
    return ID;
  }

  public void setID(String ID) {
    this.ID = ID;
  }

  public String getIsCollect() {
    return isCollect;
  }

  public void setIsCollect(String isCollect) {
    this.isCollect = isCollect;
  }

  public String getIsShare() {
    return isShare;
  }

  public void setIsShare(String isShare) {
    this.isShare = isShare;
  }

  public String getTITLE() {
    return TITLE;
  }

  public void setTITLE(String TITLE) {
    this.TITLE = TITLE;
  }

  public String getPRAISE_NUM() {
    return PRAISE_NUM;
  }

  public void setPRAISE_NUM(String PRAISE_NUM) {
    this.PRAISE_NUM = PRAISE_NUM;
  }

  public String getBROWSETIMES() {
    return BROWSETIMES;
  }

  public void setBROWSETIMES(String BROWSETIMES) {
    this.BROWSETIMES = BROWSETIMES;
  }
}
