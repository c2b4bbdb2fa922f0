/*
 * Holds one exam entry as twelve string fields, including dates, counts and flags, filled either
 * by Gson from JSON keys that match the field names exactly or through one of three constructors.
 * The constructors set growing subsets of the fields and leave the rest null, and toString reports
 * nine of the twelve fields.
 */
package com.sydanex.listening.gson.common;

public class Exam {
	/**
	 * Gson's default policy matches JSON keys to these names case-sensitively, so renaming Name to
	 * name would stop a "Name" key from filling it.
	 */
	private String Name;
	private String DIFFICULTY;
	private String P_ID;
	private String UPDATE_DATE;
	private String ID;
	private String IS_COLLECT;
	private String COME_SOURCE;
	private String ORDER_INDEX;
	private String PUBLIC_DATE;
	private String browsesNum;
	private String puseType;
	private String IsPublic;
	
	public Exam() {
		super();
	}
	/**
	 * Sets only Name, DIFFICULTY, P_ID and COME_SOURCE; the other eight fields stay null.
	 */
	public Exam(String name, String dIFFICULTY, String p_ID, String cOME_SOURCE) {
		super();
		Name = name;
		DIFFICULTY = dIFFICULTY;
		P_ID = p_ID;
		COME_SOURCE = cOME_SOURCE;
	}
	/**
	 * Sets nine fields; browsesNum, puseType and IsPublic stay null until their setters run or
	 * Gson fills them.
	 */
	public Exam(String name, String dIFFICULTY, String p_ID,
			String uPDATE_DATE, String iD, String iS_COLLECT,
			String cOME_SOURCE, String oRDER_INDEX, String pUBLIC_DATE) {
		super();
		Name = name;
		DIFFICULTY = dIFFICULTY;
		P_ID = p_ID;
		UPDATE_DATE = uPDATE_DATE;
		ID = iD;
		IS_COLLECT = iS_COLLECT;
		COME_SOURCE = cOME_SOURCE;
		ORDER_INDEX = oRDER_INDEX;
		PUBLIC_DATE = pUBLIC_DATE;
	}

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDIFFICULTY() {
		return DIFFICULTY;
	}
	public void setDIFFICULTY(String dIFFICULTY) {
		DIFFICULTY = dIFFICULTY;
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
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getIS_COLLECT() {
		return IS_COLLECT;
	}
	public void setIS_COLLECT(String iS_COLLECT) {
		IS_COLLECT = iS_COLLECT;
	}
	public String getCOME_SOURCE() {
		return COME_SOURCE;
	}
	public void setCOME_SOURCE(String cOME_SOURCE) {
		COME_SOURCE = cOME_SOURCE;
	}
	public String getORDER_INDEX() {
		return ORDER_INDEX;
	}
	public void setORDER_INDEX(String oRDER_INDEX) {
		ORDER_INDEX = oRDER_INDEX;
	}
	public String getPUBLIC_DATE() {
		return PUBLIC_DATE;
	}
	public void setPUBLIC_DATE(String pUBLIC_DATE) {
		PUBLIC_DATE = pUBLIC_DATE;
	}
	public String getBrowsesNum() {
		return browsesNum;
	}
	public void setBrowsesNum(String browsesNum) {
		this.browsesNum = browsesNum;
	}

	public String getPuseType() {
		return puseType;
	}
	public void setPuseType(String puseType) {
		this.puseType = puseType;
	}
	public String getIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}

	/**
	 * Leaves out browsesNum, puseType and IsPublic, so log output does not show them even when
	 * they are set.
	 */
	@Override
	public String toString() {
		return "Exam [Name=" + Name + ", DIFFICULTY=" + DIFFICULTY + ", P_ID="
				+ P_ID + ", UPDATE_DATE=" + UPDATE_DATE + ", ID=" + ID
				+ ", IS_COLLECT=" + IS_COLLECT + ", COME_SOURCE=" + COME_SOURCE
				+ ", ORDER_INDEX=" + ORDER_INDEX + ", PUBLIC_DATE="
				+ PUBLIC_DATE + "]";
	}
	
}
