/*
 * Holds one bar of the chart: a date string, a unit string and two integers that the list adapter
 * scales into two bar heights. All four fields have plain getters and setters.
 */
package com.sydanex.listening.activity.my.bar;

public class BarDataModel {
    private String mDate;
    private String mUnit;
    /**
     * Drawn as the light-yellow bar; the smaller value is drawn as the dark one.
     */
    private int mBigData;
    private int mLittleData;

    public BarDataModel( String pDate, String pUnit, int pBigData, int pLittleData){
        this.mDate = pDate;
        this.mUnit = pUnit;
        this.mBigData = pBigData;
        this.mLittleData = pLittleData;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmUnit() {
        return mUnit;
    }

    public void setmUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public int getmBigData() {
        return mBigData;
    }

    public void setmBigData(int mBigData) {
        this.mBigData = mBigData;
    }

    public int getmLittleData() {
        return mLittleData;
    }

    public void setmLittleData(int mLittleData) {
        this.mLittleData = mLittleData;
    }
}
