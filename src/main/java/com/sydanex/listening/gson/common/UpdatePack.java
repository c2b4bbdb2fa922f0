/*
 * Wraps a response with the usual status and info plus one Result holding an update URL, message,
 * type and version, all as Strings. Result is a non-static inner class, so building one outside
 * needs pack.new Result().
 */
package com.sydanex.listening.gson.common;

/**
 * 更新
 *
 */
public class UpdatePack{
				public String info;
				
				public Result result;
				public class Result {
						
						public String updateurl;
						public void setUpdateurl(String updateurl){
							this.updateurl = updateurl;
						}
						public String getUpdateurl(){
							return this.updateurl;
						}
											
						public String updateMessage;
						public void setUpdateMessage(String updateMessage){
							this.updateMessage = updateMessage;
						}
						public String getUpdateMessage(){
							return this.updateMessage;
						}
											
						/**
						 * updateType is a String, so any check on the kind of update compares
						 * text.
						 */
						public String updateType;
						public void setUpdateType(String updateType){
							this.updateType = updateType;
						}
						public String getUpdateType(){
							return this.updateType;
						}
											
						/**
						 * The version is text, so comparing it with another version needs parsing.
						 * Plain string comparison would order "10" before "9".
						 */
						public String version;
						public void setVersion(String version){
							this.version = version;
						}
						public String getVersion(){
							return this.version;
						}
											
				}
				public void setResult(Result result){
					this.result = result;
				}
				public Result getResult(){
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
