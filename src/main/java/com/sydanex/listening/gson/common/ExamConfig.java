/*
 * Holds one exam section as a string array of audio files plus eleven string fields, set all at
 * once by the only constructor and then read or replaced through getters and setters.
 * ExamConfigList carries a list of these, and Gson builds each element from the paperSectionList
 * array by matching JSON keys to the field names exactly.
 */
package com.sydanex.listening.gson.common;

public class ExamConfig {
	/**
	 * The getter returns this same array and the setter stores the caller's array, so writes into
	 * either array change this object's audio list.
	 */
	private String[] AudioFiles;
	private String FileName;
	private String QID;
	/**
	 * Question numbers are text, so ranges need parsing, for example Integer.parseInt on "1" and
	 * "10", before any arithmetic; a null or non-numeric value makes parseInt throw.
	 */
	private String QNumberBegin;
	private String QNumberEnd;
	private String ScCount;
	private String SectionID;
	private String getAnswerFuncname;
	private String getScoreList;
	private String isFinshedfuncname;
	private String jxFileName;
	private String setAnswers;
	/**
	 * No no-argument constructor exists, so Gson creates instances without calling this one and
	 * sets each field directly.
	 */
	public ExamConfig(String[] audioFiles, String fileName, String qID,
			String qNumberBegin, String qNumberEnd, String scCount,
			String sectionID, String getAnswerFuncname, String getScoreList,
			String isFinshedfuncname, String jxFileName, String setAnswers) {
		super();
		AudioFiles = audioFiles;
		FileName = fileName;
		QID = qID;
		QNumberBegin = qNumberBegin;
		QNumberEnd = qNumberEnd;
		ScCount = scCount;
		SectionID = sectionID;
		this.getAnswerFuncname = getAnswerFuncname;
		this.getScoreList = getScoreList;
		this.isFinshedfuncname = isFinshedfuncname;
		this.jxFileName = jxFileName;
		this.setAnswers = setAnswers;
	}
	public String[] getAudioFiles() {
		return AudioFiles;
	}
	public void setAudioFiles(String[] audioFiles) {
		AudioFiles = audioFiles;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getQID() {
		return QID;
	}
	public void setQID(String qID) {
		QID = qID;
	}
	public String getQNumberBegin() {
		return QNumberBegin;
	}
	public void setQNumberBegin(String qNumberBegin) {
		QNumberBegin = qNumberBegin;
	}
	public String getQNumberEnd() {
		return QNumberEnd;
	}
	public void setQNumberEnd(String qNumberEnd) {
		QNumberEnd = qNumberEnd;
	}
	public String getScCount() {
		return ScCount;
	}
	public void setScCount(String scCount) {
		ScCount = scCount;
	}
	public String getSectionID() {
		return SectionID;
	}
	public void setSectionID(String sectionID) {
		SectionID = sectionID;
	}
	public String getGetAnswerFuncname() {
		return getAnswerFuncname;
	}
	public void setGetAnswerFuncname(String getAnswerFuncname) {
		this.getAnswerFuncname = getAnswerFuncname;
	}
	public String getGetScoreList() {
		return getScoreList;
	}
	public void setGetScoreList(String getScoreList) {
		this.getScoreList = getScoreList;
	}
	public String getIsFinshedfuncname() {
		return isFinshedfuncname;
	}
	public void setIsFinshedfuncname(String isFinshedfuncname) {
		this.isFinshedfuncname = isFinshedfuncname;
	}
	public String getJxFileName() {
		return jxFileName;
	}
	public void setJxFileName(String jxFileName) {
		this.jxFileName = jxFileName;
	}
	public String getSetAnswers() {
		return setAnswers;
	}
	public void setSetAnswers(String setAnswers) {
		this.setAnswers = setAnswers;
	}
	
	
}
