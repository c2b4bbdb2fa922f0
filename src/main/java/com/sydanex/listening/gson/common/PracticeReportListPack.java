/*
 * Wraps a list response: a status code, an info message and a list of Result rows. Each row
 * describes one paper with ids, a subtitle, a picture path and int flags. Most outer and inner
 * fields are public and also have accessors, so they can be read either way.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class PracticeReportListPack {
	
				public String info;
				
				public List<Result> result;
				/**
				 * Result is a non-static inner class, so each row is tied to an enclosing pack.
				 * Code outside must create one as pack.new Result().
				 */
				public class Result {
						public int EX_ID;
							
						public String Name;
							
						/**
						 * Here P_ID and the IS_ flags are ints, while Practice keeps the same
						 * names as Strings. Moving values between the two needs conversion.
						 */
						public int P_ID;
						/**
						 * Subtitle and IsPublic are private and reachable only through their
						 * accessors, unlike the public fields around them.
						 */
						private String Subtitle;
						public String PAPER_PIC_PATH;
							
						
						public int IS_ESSENCE;
						
						public int IS_RECOMMEND;
						
						public int IS_HOT;
						private String IsPublic;
						public void setName(String Name){
							this.Name = Name;
						}
						public String getName(){
							return this.Name;
						}
						public String getSubtitle() {
							return Subtitle;
						}
						public void setSubtitle(String subtitle) {
							Subtitle = subtitle;
						}
						public void setP_ID(int P_ID){
							this.P_ID = P_ID;
						}
						public int getP_ID(){
							return this.P_ID;
						}
						public void setEX_ID(int EX_ID){
							this.EX_ID = EX_ID;
						}
						public int getEX_ID(){
							return this.EX_ID;
						}
						
						public void setPAPER_PIC_PATH(String PAPER_PIC_PATH){
							this.PAPER_PIC_PATH = PAPER_PIC_PATH;
						}
						public String getPAPER_PIC_PATH(){
							return this.PAPER_PIC_PATH;
						}
											public void setIS_RECOMMEND(int IS_RECOMMEND){
							this.IS_RECOMMEND = IS_RECOMMEND;
						}
						public int getIS_RECOMMEND(){
							return this.IS_RECOMMEND;
						}
											public void setIS_ESSENCE(int IS_ESSENCE){
							this.IS_ESSENCE = IS_ESSENCE;
						}
						public int getIS_ESSENCE(){
							return this.IS_ESSENCE;
						}
											public void setIS_HOT(int IS_HOT){
							this.IS_HOT = IS_HOT;
						}
						public int getIS_HOT(){
							return this.IS_HOT;
						}
						public String getIsPublic() {
							return IsPublic;
						}
						public void setIsPublic(String isPublic) {
							IsPublic = isPublic;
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
				
				public int status;
}
