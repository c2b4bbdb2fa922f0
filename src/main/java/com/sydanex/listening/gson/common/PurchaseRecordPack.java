/*
 * Models a response with order records in three nested levels. The pack holds status, info and a
 * single Result. The Result holds an isred flag and a list of BuyRecordList entries. Each entry
 * holds one order's ids, amount, times, picture path and int codes. Both inner types are
 * non-static, so a BuyRecordList instance belongs to a Result, which in turn belongs to a pack.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * 我的购买记录
 *
 */
public class PurchaseRecordPack{
				
				
				/**
				 * A single object, not a list. The records sit one level down in
				 * result.buyRecordList, which stays null if it is never set.
				 */
				public Result result;
				public class Result {
						
						public boolean isred;
						public void setIsred(boolean isred){
							this.isred = isred;
						}
						/**
						 * A boolean getter named getIsred rather than isIsred; callers use this
						 * spelling.
						 */
						public boolean getIsred(){
							return this.isred;
						}
						
						public List<BuyRecordList> buyRecordList;
						/**
						 * Created outside this code as result.new BuyRecordList(), since the class
						 * is an inner class of Result.
						 */
						public class BuyRecordList {
								
								public int fid;
								public void setFid(int fid){
									this.fid = fid;
								}
								public int getFid(){
									return this.fid;
								}
															
								/**
								 * Times are kept as raw Strings with no parsing or format check
								 * here, so comparing expireTime with buyTime needs parsing first.
								 */
								public String expireTime;
								public void setExpireTime(String expireTime){
									this.expireTime = expireTime;
								}
								public String getExpireTime(){
									return this.expireTime;
								}
															
								public int readStatus;
								public void setReadStatus(int readStatus){
									this.readStatus = readStatus;
								}
								public int getReadStatus(){
									return this.readStatus;
								}
															
								public String orderNo;
								public void setOrderNo(String orderNo){
									this.orderNo = orderNo;
								}
								public String getOrderNo(){
									return this.orderNo;
								}
															
								public int orderID;
								public void setOrderID(int orderID){
									this.orderID = orderID;
								}
								public int getOrderID(){
									return this.orderID;
								}
															
								public int payStatus;
								public void setPayStatus(int payStatus){
									this.payStatus = payStatus;
								}
								public int getPayStatus(){
									return this.payStatus;
								}
															
								/**
								 * The amount is text, not a number, so summing orders means
								 * parsing each value.
								 */
								public String orderAmount;
								public void setOrderAmount(String orderAmount){
									this.orderAmount = orderAmount;
								}
								public String getOrderAmount(){
									return this.orderAmount;
								}
															
								/**
								 * This per-record status is separate from the pack-level status
								 * field further down. The two share a name but live on different
								 * objects.
								 */
								public int status;
								public void setStatus(int status){
									this.status = status;
								}
								public int getStatus(){
									return this.status;
								}
															
								public String buyTime;
								public void setBuyTime(String buyTime){
									this.buyTime = buyTime;
								}
								public String getBuyTime(){
									return this.buyTime;
								}
															
								public String fcPicPath;
								public void setFcPicPath(String fcPicPath){
									this.fcPicPath = fcPicPath;
								}
								public String getFcPicPath(){
									return this.fcPicPath;
								}
															
								public int type;
								public void setType(int type){
									this.type = type;
								}
								public int getType(){
									return this.type;
								}
															
								public String TITLE;
								public void setTITLE(String TITLE){
									this.TITLE = TITLE;
								}
								public String getTITLE(){
									return this.TITLE;
								}
															
						}
						public List<BuyRecordList> getBuyRecordList(){
							return this.buyRecordList;
						}
						public void setBuyRecordList(List<BuyRecordList> buyRecordList){
							this.buyRecordList = buyRecordList;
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
				public String info;
				
				
}
