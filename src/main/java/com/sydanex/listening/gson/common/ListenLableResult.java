/*
 * Describes one listening item as a flat record of identity numbers, flags, counters, picture
 * size, dates and paths. Most fields are public and also have getters and setters. P_ID, IsDelete,
 * DIFFICULTY, IsPublic, COME_SOURCE, createDate, lrcNum and understand are private and can be
 * reached only through their accessors. Each constructor fills a few fields and leaves the rest at
 * null or 0, so readers should expect the default unless something set the field.
 */
package com.sydanex.listening.gson.common;

public class ListenLableResult {

	/**
	 * IsDelete and IsPublic are held as Strings, while IS_HOT and IS_RECOMMEND are ints, so each
	 * check has to match the field's own type.
	 */
	private String P_ID;
	private String IsDelete;
	private String DIFFICULTY;
	private String IsPublic;

	private String COME_SOURCE;
	private String createDate;

	public int PIC_WIDTH;
	public int PIC_HEIGHT;
	/**
	 * UPDATE_DATE is a long while PUBLIC_DATE and createDate are Strings; this class does no
	 * conversion between them.
	 */
	public long UPDATE_DATE;
	public int playtimes;
	public int pid;
	public int cid;
	public int ORDER_INDEX;
	public int IS_HOT;
	public String Name;

	public String PAPER_PIC_PATH;

	public int IS_RECOMMEND;

	public int ID;

	public String PUBLIC_DATE;

	public String PaperZip;
	public int IS_ESSENCE;

	public String htmlurl;
	private int lrcNum;
	private int understand;

	/**
	 * Leaves every field at its default: null for Strings and 0 for numbers.
	 */
	public ListenLableResult() {
		super();
	}

	/**
	 * Sets pid, Name, PAPER_PIC_PATH and PUBLIC_DATE; every other field keeps its default.
	 */
	public ListenLableResult(int pid, String mName, String pAPER_PIC_PATH, String pUBLIC_DATE) {
		super();
		this.pid = pid;
		Name = mName;
		PAPER_PIC_PATH = pAPER_PIC_PATH;
		PUBLIC_DATE = pUBLIC_DATE;
	}

	public ListenLableResult(int pid, String mName, String pUBLIC_DATE) {
		super();
		this.pid = pid;
		Name = mName;
		PUBLIC_DATE = pUBLIC_DATE;
	}

	/**
	 * Leaves pid at 0, so by pid alone an object made here looks the same as one whose pid really
	 * is 0.
	 */
	public ListenLableResult(String mName, String pUBLIC_DATE) {
		super();
		Name = mName;
		PUBLIC_DATE = pUBLIC_DATE;
	}

	public int getLrcNum() {
		return lrcNum;
	}

	public void setLrcNum(int lrcNum) {
		this.lrcNum = lrcNum;
	}

	public int getUnderstand() {
		return understand;
	}

	public void setUnderstand(int understand) {
		this.understand = understand;
	}

	public String getP_ID() {
		return P_ID;
	}

	public void setP_ID(String p_ID) {
		P_ID = p_ID;
	}

	public String getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}

	public String getDIFFICULTY() {
		return DIFFICULTY;
	}

	public void setDIFFICULTY(String dIFFICULTY) {
		DIFFICULTY = dIFFICULTY;
	}

	public String getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}

	public String getCOME_SOURCE() {
		return COME_SOURCE;
	}

	public void setCOME_SOURCE(String cOME_SOURCE) {
		COME_SOURCE = cOME_SOURCE;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setPIC_WIDTH(int PIC_WIDTH) {
		this.PIC_WIDTH = PIC_WIDTH;
	}

	public int getPIC_WIDTH() {
		return PIC_WIDTH;
	}

	public void setUPDATE_DATE(long UPDATE_DATE) {
		this.UPDATE_DATE = UPDATE_DATE;
	}

	public long getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public void setPlaytimes(int playtimes) {
		this.playtimes = playtimes;
	}

	public int getPlaytimes() {
		return playtimes;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return pid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCid() {
		return cid;
	}

	public void setORDER_INDEX(int ORDER_INDEX) {
		this.ORDER_INDEX = ORDER_INDEX;
	}

	public int getORDER_INDEX() {
		return ORDER_INDEX;
	}

	public void setIS_HOT(int IS_HOT) {
		this.IS_HOT = IS_HOT;
	}

	public int getIS_HOT() {
		return IS_HOT;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return Name;
	}

	public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
		this.PAPER_PIC_PATH = PAPER_PIC_PATH;
	}

	public String getPAPER_PIC_PATH() {
		return PAPER_PIC_PATH;
	}

	public void setIS_RECOMMEND(int IS_RECOMMEND) {
		this.IS_RECOMMEND = IS_RECOMMEND;
	}

	public int getIS_RECOMMEND() {
		return IS_RECOMMEND;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}

	public void setPaperZip(String PaperZip) {
		this.PaperZip = PaperZip;
	}

	public String getPaperZip() {
		return PaperZip;
	}

	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}

	public String getHtmlurl() {
		return htmlurl;
	}

	public void setIS_ESSENCE(int IS_ESSENCE) {
		this.IS_ESSENCE = IS_ESSENCE;
	}

	public int getIS_ESSENCE() {
		return IS_ESSENCE;
	}

	public void setPUBLIC_DATE(String PUBLIC_DATE) {
		this.PUBLIC_DATE = PUBLIC_DATE;
	}

	public String getPUBLIC_DATE() {
		return PUBLIC_DATE;
	}

	public void setPIC_HEIGHT(int PIC_HEIGHT) {
		this.PIC_HEIGHT = PIC_HEIGHT;
	}

	public int getPIC_HEIGHT() {
		return PIC_HEIGHT;
	}

}
