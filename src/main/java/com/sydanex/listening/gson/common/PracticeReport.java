/*
 * Collects the results of one finished paper: per-type correct rates as floats, question counts as
 * text, and strings for share text and links. All eleven fields are set at once by the constructor
 * and can be changed later through paired accessors. No method derives one value from another, so
 * nothing checks a total count against the per-type counts.
 */
package com.sydanex.listening.gson.common;

public class PracticeReport {
	
	private String shareWriting;    //分享文字
	private String paperName;       //试卷名
	/**
	 * Counts are Strings even though the rates beside them are floats. Code that computes with
	 * them has to parse them first and handle text that is not a number.
	 */
	private String selectCount;		//选择总题数
	private String questionCount;   //总题量
	private String shareUrl;        //分享url地址
	private float qCorrectRate;	    //判断题正确率
	private float selectCorrectRate;//选择题正确率
	private float sceneCorrectRate;	//场景词汇正确率
	private String httpurl;			//判断题报告
	private String blankCount;		//填空题题量

	private float blankCorrectRate;	//填空题正确率
	
	/**
	 * Takes eleven arguments by position, with runs of same-typed ones: four floats and seven
	 * Strings. Swapping, say, selectCorrectRate and sceneCorrectRate compiles and silently stores
	 * the wrong rate.
	 */
	public PracticeReport(String shareWriting, String paperName,
			String selectCount, String questionCount, String shareUrl,
			float qCorrectRate, float selectCorrectRate, float sceneCorrectRate,
			String httpurl, String blankCount, float blankCorrectRate) {
		super();
		this.shareWriting = shareWriting;
		this.paperName = paperName;
		this.selectCount = selectCount;
		this.questionCount = questionCount;
		this.shareUrl = shareUrl;
		this.qCorrectRate = qCorrectRate;
		this.selectCorrectRate = selectCorrectRate;
		this.sceneCorrectRate = sceneCorrectRate;
		this.httpurl = httpurl;
		this.blankCount = blankCount;
		this.blankCorrectRate = blankCorrectRate;
	}
	public String getShareWriting() {
		return shareWriting;
	}
	public void setShareWriting(String shareWriting) {
		this.shareWriting = shareWriting;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public String getSelectCount() {
		return selectCount;
	}
	public void setSelectCount(String selectCount) {
		this.selectCount = selectCount;
	}
	public String getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * Spelled getqCorrectRate, with a lower-case q, after the field name; callers must use this
	 * exact spelling.
	 */
	public float getqCorrectRate() {
		return qCorrectRate;
	}
	public void setqCorrectRate(float qCorrectRate) {
		this.qCorrectRate = qCorrectRate;
	}
	public float getSelectCorrectRate() {
		return selectCorrectRate;
	}
	public void setSelectCorrectRate(float selectCorrectRate) {
		this.selectCorrectRate = selectCorrectRate;
	}
	public float getSceneCorrectRate() {
		return sceneCorrectRate;
	}
	public void setSceneCorrectRate(float sceneCorrectRate) {
		this.sceneCorrectRate = sceneCorrectRate;
	}
	public String getHttpurl() {
		return httpurl;
	}
	public void setHttpurl(String httpurl) {
		this.httpurl = httpurl;
	}
	public String getBlankCount() {
		return blankCount;
	}
	public void setBlankCount(String blankCount) {
		this.blankCount = blankCount;
	}
	public float getBlankCorrectRate() {
		return blankCorrectRate;
	}
	public void setBlankCorrectRate(float blankCorrectRate) {
		this.blankCorrectRate = blankCorrectRate;
	}
	
	
	
	

}
