/*
 * Holds a search response made of info, an int status and a list of Result entries. Each Result
 * carries a label name plus item fields like those in the other packs, but has no ID or
 * CreateTime. Result is a non-static inner class, so creating one with new needs an enclosing
 * pack, and its toString prints the public fields by reflection.
 */
package com.sydanex.listening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

public class ListenSearchNewPack {
	public String info;
	/**
	 * A List here, unlike the single Result in the lab-data pack, and null until set.
	 */
	public List<Result> result;
	public int status;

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

	public List<Result> getResult() {
		return result;
	}

	public void setResult(List<Result> result) {
		this.result = result;
	}

	public class Result {
		/**
		 * Not shared with ListenLableResult through any common type, so moving values between the
		 * two means copying field by field.
		 */
		public String labelName;
		public String Name;
		public int IS_RECOMMEND;
		public int IS_HOT;
		public String PAPER_PIC_PATH;// 图片名
		public String PUBLIC_DATE;
		public int pid;
		public int cid;
		public String htmlurl;
		public int lrcNum;
		public int IS_ESSENCE;
		public String PaperZip;
		public int playtimes;
		public int understand;
		public long UPDATE_DATE;
		public int puseType;

		public void setPuseType(int puseType) {
			this.puseType = puseType;
		}

		public int getPuseType() {
			return puseType;
		}

		public void setUPDATE_DATE(long UPDATE_DATE) {
			this.UPDATE_DATE = UPDATE_DATE;
		}

		public long getUPDATE_DATE() {
			return UPDATE_DATE;
		}

		public void setUnderstand(int understand) {
			this.understand = understand;
		}

		public int getUnderstand() {
			return understand;
		}

		public void setPlaytimes(int playtimes) {
			this.playtimes = playtimes;
		}

		public int getPlaytimes() {
			return playtimes;
		}

		public void setPaperZip(String PaperZip) {
			this.PaperZip = PaperZip;
		}

		public String getPaperZip() {
			return PaperZip;
		}

		public void setIS_ESSENCE(int IS_ESSENCE) {
			this.IS_ESSENCE = IS_ESSENCE;
		}

		public int getIS_ESSENCE() {
			return IS_ESSENCE;
		}

		public void setLrcNum(int lrcNum) {
			this.lrcNum = lrcNum;
		}

		public int getLrcNum() {
			return lrcNum;
		}

		public void setHtmlurl(String htmlurl) {
			this.htmlurl = htmlurl;
		}

		public String getHtmlurl() {
			return htmlurl;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getPid() {
			return pid;
		}

		public void setPUBLIC_DATE(String PUBLIC_DATE) {
			this.PUBLIC_DATE = PUBLIC_DATE;
		}

		public String getPUBLIC_DATE() {
			return PUBLIC_DATE;
		}

		public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
			this.PAPER_PIC_PATH = PAPER_PIC_PATH;
		}

		public String getPAPER_PIC_PATH() {
			return PAPER_PIC_PATH;
		}

		public void setName(String Name) {
			this.Name = Name;
		}

		public String getName() {
			return Name;
		}

		public void setIS_HOT(int IS_HOT) {
			this.IS_HOT = IS_HOT;
		}

		public int getIS_HOT() {
			return IS_HOT;
		}

		public void setIS_RECOMMEND(int IS_RECOMMEND) {
			this.IS_RECOMMEND = IS_RECOMMEND;
		}

		public int getIS_RECOMMEND() {
			return IS_RECOMMEND;
		}

		public void setLabelName(String labelName) {
			this.labelName = labelName;
		}

		public String getLabelName() {
			return labelName;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public int getCid() {
			return cid;
		}

		/**
		 * Same layout as NewList.toString: each public field is written as name=value followed by
		 * a newline and a comma, read failures are skipped, and only the last comma is cut. If
		 * labelName=X were the only field, the text would be Result[labelName=X\n].
		 */
		public String toString() {
			String result = "";
			Field[] arrField = getClass().getFields();
			for (Field f : getClass().getFields()) {
				try {
					result += f.getName() + "=" + f.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			return getClass().getSimpleName()
					+ "["
					+ (arrField.length != 0 ? result.toString().substring(0,
							result.length() - 1) : result) + "]";
		}
	}

}
