/*
 * Wraps the paperSectionList array of an exam configuration response, which
 * JsonParser.parseExamConfigList fills with one ExamConfig per section.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class ExamConfigList {
	private List<ExamConfig> paperSectionList;

	public ExamConfigList(List<ExamConfig> paperSectionList) {
		super();
		this.paperSectionList = paperSectionList;
	}

	public List<ExamConfig> getPaperSectionList() {
		return paperSectionList;
	}

	public void setPaperSectionList(List<ExamConfig> paperSectionList) {
		this.paperSectionList = paperSectionList;
	}
	
	
}
