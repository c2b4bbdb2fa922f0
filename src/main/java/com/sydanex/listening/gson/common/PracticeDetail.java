/*
 * Carries a paper's title, question and practice counts, audio length, id, collected flag and a
 * float correct rate. All of these are set together through one constructor and read or changed
 * through accessors.
 */
package com.sydanex.listening.gson.common;

/**
 * 练习部分，真题详情
 */
public class PracticeDetail {
	private String title;
	/**
	 * The only numeric field. Every count and the audio length are kept as text, so arithmetic on
	 * them needs parsing first.
	 */
	private float correctrate;
	private String questionSum;
	private String pid;
	private String audioLength;
	private String practicecount;
	private String isCollect;	        //是否被收藏
	
	/**
	 * The only constructor takes all seven values, so code that builds one must supply each. There
	 * is no no-argument form.
	 */
	public PracticeDetail(String title, float correctrate, String questionSum,
			String pid, String audioLength, String practicecount,
			String isCollect) {
		super();
		this.title = title;
		this.correctrate = correctrate;
		this.questionSum = questionSum;
		this.pid = pid;
		this.audioLength = audioLength;
		this.practicecount = practicecount;
		this.isCollect = isCollect;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public float getCorrectrate() {
		return correctrate;
	}
	public void setCorrectrate(float correctrate) {
		this.correctrate = correctrate;
	}
	public String getQuestionSum() {
		return questionSum;
	}
	public void setQuestionSum(String questionSum) {
		this.questionSum = questionSum;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}
	public String getPracticecount() {
		return practicecount;
	}
	public void setPracticecount(String practicecount) {
		this.practicecount = practicecount;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	
	
}
