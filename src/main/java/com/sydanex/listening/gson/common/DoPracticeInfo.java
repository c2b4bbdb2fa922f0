/*
 * Holds nine text values for one practice item, all passed together through the only constructor
 * and then read or replaced field by field through getters and setters; toString prints every
 * field in declaration order.
 */
package com.sydanex.listening.gson.common;

/**
 * There is no no-argument constructor, so code that builds an instance must pass all nine values,
 * and Gson, if it deserializes this type, allocates it without running the constructor.
 */
public class DoPracticeInfo {
	private String funName;
	/**
	 * The field name already begins with get, so its accessors are getGetScoreList and
	 * setGetScoreList; setAnswers below follows the same pattern with getSetAnswers and
	 * setSetAnswers.
	 */
	private String getScoreList;
	private String jxurl;//解析字段
	/**
	 * Stored as a string rather than a boolean, so any check on it is a text comparison.
	 */
	private String isFinished;//是否完成答题
	private String mp3url;
	private String qid;
	private String htmlurl;
	private String showViewAnswerDetail;//翻译
	private String setAnswers;//初始化模考答案
	
	public DoPracticeInfo(String funName, String getScoreList, String jxurl,
			String isFinished, String mp3url, String qid, String htmlurl,
			String showViewAnswerDetail, String setAnswers) {
		super();
		this.funName = funName;
		this.getScoreList = getScoreList;
		this.jxurl = jxurl;
		this.isFinished = isFinished;
		this.mp3url = mp3url;
		this.qid = qid;
		this.htmlurl = htmlurl;
		this.showViewAnswerDetail = showViewAnswerDetail;
		this.setAnswers = setAnswers;
	}

	public String getFunName() {
		return funName;
	}
	public void setFunName(String funName) {
		this.funName = funName;
	}
	public String getGetScoreList() {
		return getScoreList;
	}
	public void setGetScoreList(String getScoreList) {
		this.getScoreList = getScoreList;
	}
	
	public String getJxurl() {
		return jxurl;
	}
	public void setJxurl(String jxurl) {
		this.jxurl = jxurl;
	}
	public String getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}
	public String getMp3url() {
		return mp3url;
	}
	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getHtmlurl() {
		return htmlurl;
	}
	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}
	public String getShowViewAnswerDetail() {
		return showViewAnswerDetail;
	}
	public void setShowViewAnswerDetail(String showViewAnswerDetail) {
		this.showViewAnswerDetail = showViewAnswerDetail;
	}
	public String getSetAnswers() {
		return setAnswers;
	}
	public void setSetAnswers(String setAnswers) {
		this.setAnswers = setAnswers;
	}

	@Override
	public String toString() {
		return "DoPracticeInfo [funName=" + funName + ", getScoreList="
				+ getScoreList + ", jxurl=" + jxurl + ", isFinished="
				+ isFinished + ", mp3url=" + mp3url + ", qid=" + qid
				+ ", htmlurl=" + htmlurl + ", showViewAnswerDetail="
				+ showViewAnswerDetail + ", setAnswers=" + setAnswers + "]";
	}
	
	
}
