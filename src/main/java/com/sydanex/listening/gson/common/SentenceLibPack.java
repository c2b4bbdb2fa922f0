/*
 * Wraps a list response: status, info and a list of Result rows. Each row carries paper fields
 * (pid, paperName, picture path, PaperZip) next to an id, a label code and name, question content,
 * a number, start and end times and an htmlurl. Every row field is public and has matching
 * accessors.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 *全部语料列表
 *
 */
public class SentenceLibPack{
				public String info;
				
				public List<Result> result;
				/**
				 * A non-static inner class, so a row built outside needs an enclosing pack, as
				 * pack.new Result().
				 */
				public class Result {
						
						public String Subtitle;
						public void setSubtitle(String Subtitle){
							this.Subtitle = Subtitle;
						}
						public String getSubtitle(){
							return this.Subtitle;
						}
											
						/**
						 * Each row has two separate int ids, id and pid; neither is checked
						 * against the other here.
						 */
						public int id;
						public void setId(int id){
							this.id = id;
						}
						public int getId(){
							return this.id;
						}
											
						public String paperName;
						public void setPaperName(String paperName){
							this.paperName = paperName;
						}
						public String getPaperName(){
							return this.paperName;
						}
											
						public int Num;
						public void setNum(int Num){
							this.Num = Num;
						}
						public int getNum(){
							return this.Num;
						}
											
						public String labName;
						public void setLabName(String labName){
							this.labName = labName;
						}
						public String getLabName(){
							return this.labName;
						}
											
						public String PAPER_PIC_PATH;
						public void setPAPER_PIC_PATH(String PAPER_PIC_PATH){
							this.PAPER_PIC_PATH = PAPER_PIC_PATH;
						}
						public String getPAPER_PIC_PATH(){
							return this.PAPER_PIC_PATH;
						}
											
						public String QContent;
						public void setQContent(String QContent){
							this.QContent = QContent;
						}
						public String getQContent(){
							return this.QContent;
						}
											
						/**
						 * PaperZip and htmlurl are plain Strings; nothing here checks that they
						 * hold a valid path or address.
						 */
						public String PaperZip;
						public void setPaperZip(String PaperZip){
							this.PaperZip = PaperZip;
						}
						public String getPaperZip(){
							return this.PaperZip;
						}
											
						public int pid;
						public void setPid(int pid){
							this.pid = pid;
						}
						public int getPid(){
							return this.pid;
						}
											
						public int LabCode;
						public void setLabCode(int LabCode){
							this.LabCode = LabCode;
						}
						public int getLabCode(){
							return this.LabCode;
						}
											
						/**
						 * StartTime and EndTime are raw text with no parsing, so ordering them or
						 * measuring the span between them needs the caller to parse both in one
						 * format.
						 */
						public String EndTime;
						public void setEndTime(String EndTime){
							this.EndTime = EndTime;
						}
						public String getEndTime(){
							return this.EndTime;
						}
											
						public String htmlurl;
						public void setHtmlurl(String htmlurl){
							this.htmlurl = htmlurl;
						}
						public String getHtmlurl(){
							return this.htmlurl;
						}
											
						public String StartTime;
						public void setStartTime(String StartTime){
							this.StartTime = StartTime;
						}
						public String getStartTime(){
							return this.StartTime;
						}
											
				}
				public void setResult(List<Result> result){
					this.result = result;
				}
				public List<Result> getResult(){
					return this.result;
				}
				public void setStatus(int status){
					this.status = status;
				}
				public int getStatus(){
					return this.status;
				}
				public void setInfo(String info){
					this.info = info;
				}
				public String getInfo(){
					return this.info;
				}
				/**
				 * Declared after the accessors that use it; field order in the class does not
				 * affect access from methods.
				 */
				public int status;
}
