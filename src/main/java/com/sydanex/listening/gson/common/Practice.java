/*
 * Holds one past-paper entry as flat fields with matching getters and setters, plus a text dump
 * for logging. Every field, including ids, dates, counts and the 1/0 flags, is a String, so
 * callers compare text such as "1" rather than numbers. Instances are Serializable, so a whole
 * entry can go through Java serialization as one object.
 */
package com.sydanex.listening.gson.common;

import java.io.Serializable;

public class Practice implements Serializable{

	/**
	 * Fixed at 1L, so the UID will not change on its own when fields change; keeping serialized
	 * copies readable depends on later field changes staying compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Field names keep their exact mixed case. Gson, when used on this class, matches JSON keys to
	 * field names as written, so renaming P_ID or IsPublic changes which key fills it.
	 */
	private String Name;
	private String Subtitle;
	private String P_ID;			//试卷id
	private String UPDATE_DATE;
	private String PAPER_PIC_PATH;	//试卷图片地址
	private String ID;				//真题Id
	private String IS_RECOMMEND;	//是否推荐精品1：推荐  0：不推荐
	private String IS_COLLECT;		//是否被收藏
	private String IS_ESSENCE;		//是否是精华1：精华  0:非精华
	private String IS_HOT;			//是否为热点1:热点 0:非热点
	private String ORDER_INDEX;		//界面中出现的序号 1.2.3.4.5	
	private String IsPublic;		//是否开放：1：开放  0:不开放
	private String browsesNum;      //浏览次数
	public Practice() {
	}
	/**
	 * Sets eleven fields by position. IsPublic and browsesNum are not parameters and stay null
	 * until their setters run. Because many adjacent parameters are Strings, a swapped argument
	 * compiles without error.
	 */
	public Practice(String name, String pSubtitle, String p_ID, String uPDATE_DATE,
			String pAPER_PIC_PATH, String iD, String iS_RECOMMEND,
			String iS_COLLECT, String iS_ESSENCE, String iS_HOT,
			String oRDER_INDEX) {
		// No this. is needed because each parameter differs in case from its field, e.g. name
		// versus Name.
		Name = name;
		Subtitle = pSubtitle;
		P_ID = p_ID;
		UPDATE_DATE = uPDATE_DATE;
		PAPER_PIC_PATH = pAPER_PIC_PATH;
		ID = iD;
		IS_RECOMMEND = iS_RECOMMEND;
		IS_COLLECT = iS_COLLECT;
		IS_ESSENCE = iS_ESSENCE;
		IS_HOT = iS_HOT;
		ORDER_INDEX = oRDER_INDEX;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSubtitle() {
		return Subtitle;
	}
	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}
	public String getP_ID() {
		return P_ID;
	}
	public void setP_ID(String p_ID) {
		P_ID = p_ID;
	}
	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}
	public void setUPDATE_DATE(String uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}
	public String getPAPER_PIC_PATH() {
		return PAPER_PIC_PATH;
	}
	public void setPAPER_PIC_PATH(String pAPER_PIC_PATH) {
		PAPER_PIC_PATH = pAPER_PIC_PATH;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getIS_RECOMMEND() {
		return IS_RECOMMEND;
	}
	public void setIS_RECOMMEND(String iS_RECOMMEND) {
		IS_RECOMMEND = iS_RECOMMEND;
	}
	public String getIS_COLLECT() {
		return IS_COLLECT;
	}
	public void setIS_COLLECT(String iS_COLLECT) {
		IS_COLLECT = iS_COLLECT;
	}
	public String getIS_ESSENCE() {
		return IS_ESSENCE;
	}
	public void setIS_ESSENCE(String iS_ESSENCE) {
		IS_ESSENCE = iS_ESSENCE;
	}
	public String getIS_HOT() {
		return IS_HOT;
	}
	public void setIS_HOT(String iS_HOT) {
		IS_HOT = iS_HOT;
	}
	public String getORDER_INDEX() {
		return ORDER_INDEX;
	}
	public void setORDER_INDEX(String oRDER_INDEX) {
		ORDER_INDEX = oRDER_INDEX;
	}
	public String getIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}
	public String getBrowsesNum() {
		return browsesNum;
	}
	public void setBrowsesNum(String browsesNum) {
		this.browsesNum = browsesNum;
	}
	@Override
	public String toString() {
		// Lists ten fields. Subtitle, IsPublic and browsesNum are left out of the text.
		return "Practice [Name=" + Name + ", P_ID=" + P_ID + ", UPDATE_DATE="
				+ UPDATE_DATE + ", PAPER_PIC_PATH=" + PAPER_PIC_PATH + ", ID="
				+ ID + ", IS_RECOMMEND=" + IS_RECOMMEND + ", IS_COLLECT="
				+ IS_COLLECT + ", IS_ESSENCE=" + IS_ESSENCE + ", IS_HOT="
				+ IS_HOT + ", ORDER_INDEX=" + ORDER_INDEX + "]";
	}
	

	
	
}
