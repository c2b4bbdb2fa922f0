/*
 * Plain data holder for the welcome-screen ad response, with public fields, getters and setters,
 * and no logic. The top level carries an int status and an info string. Result sits under it with
 * its own status, typed as a String, and a list of ShAdList entries, one per ad. Result and
 * ShAdList are non-static inner classes, so creating one with new needs an instance of the
 * enclosing class.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * 欢迎页面服务器返回对象
 *
 */
public class WelcomeAdPack {
	/**
	 * Numeric status of the whole response; Result.status is a separate string field, and nothing
	 * in this class links the two.
	 */
	public int status;
	public String info;

	/**
	 * Holds the ad list; stays null until it is set.
	 */
	public Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public class Result{
		public String status;
		/**
		 * May be null or empty; nothing here checks either case.
		 */
		public List<ShAdList> shAdList;

		public List<ShAdList> getShAdList() {
			return shAdList;
		}

		public void setShAdList(List<ShAdList> shAdList) {
			this.shAdList = shAdList;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}


		/**
		 * One ad entry. Fields are only stored and returned, so the ranges and units of its dates
		 * and numbers depend on whatever fills them.
		 */
		public class ShAdList{
			public String title;
			public int pushType;

			public void setPaperType(int paperType) {
				this.paperType = paperType;
			}

			public int getPaperType() {
				return paperType;
			}

			public int paperType;
			/**
			 * The four long fields updateDate, endDate, startDate and createDate are kept as
			 * given, with no conversion or order check, so a startDate later than endDate passes
			 * through untouched.
			 */
			public long updateDate;
			public String adName;
			public long endDate;
			/**
			 * The three image paths (One, Two and Three) are independent fields; none falls back
			 * to another when empty.
			 */
			public String adImgPathThree;
			public int adType;
			public String adDesc;
			public String adLink;
			public String adImgPathTwo;
			public int isPublic;
			public int id;
			public int browseNum;
			public long startDate;
			public String paperId;
			public String adImgPathOne;
			public long createDate;
			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public int getPushType() {
				return pushType;
			}

			public void setPushType(int pushType) {
				this.pushType = pushType;
			}

			public void setUpdateDate(long updateDate) {
				this.updateDate = updateDate;
			}

			public long getUpdateDate() {
				return updateDate;
			}

			public void setAdName(String adName) {
				this.adName = adName;
			}

			public String getAdName() {
				return adName;
			}

			public void setEndDate(long endDate) {
				this.endDate = endDate;
			}

			public long getEndDate() {
				return endDate;
			}

			public void setAdImgPathThree(String adImgPathThree) {
				this.adImgPathThree = adImgPathThree;
			}

			public String getAdImgPathThree() {
				return adImgPathThree;
			}

			public void setAdType(int adType) {
				this.adType = adType;
			}

			public int getAdType() {
				return adType;
			}

			public void setAdDesc(String adDesc) {
				this.adDesc = adDesc;
			}

			public String getAdDesc() {
				return adDesc;
			}

			public void setAdLink(String adLink) {
				this.adLink = adLink;
			}

			public String getAdLink() {
				return adLink;
			}

			public void setAdImgPathTwo(String adImgPathTwo) {
				this.adImgPathTwo = adImgPathTwo;
			}

			public String getAdImgPathTwo() {
				return adImgPathTwo;
			}

			public void setIsPublic(int isPublic) {
				this.isPublic = isPublic;
			}

			public int getIsPublic() {
				return isPublic;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getId() {
				return id;
			}

			public void setBrowseNum(int browseNum) {
				this.browseNum = browseNum;
			}

			public int getBrowseNum() {
				return browseNum;
			}

			public void setStartDate(long startDate) {
				this.startDate = startDate;
			}

			public long getStartDate() {
				return startDate;
			}

			public void setPaperId(String paperId) {
				this.paperId = paperId;
			}

			public String getPaperId() {
				return paperId;
			}

			public void setAdImgPathOne(String adImgPathOne) {
				this.adImgPathOne = adImgPathOne;
			}

			public String getAdImgPathOne() {
				return adImgPathOne;
			}

			public void setCreateDate(long createDate) {
				this.createDate = createDate;
			}

			public long getCreateDate() {
				return createDate;
			}
		}
	}
}
