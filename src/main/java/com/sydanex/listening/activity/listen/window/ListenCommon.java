package com.sydanex.listening.activity.listen.window;

/**
 * One downloaded listening track in the play list or the love list.
 */
public class ListenCommon {

    /** database row id */
    private String mId;
    private String mTitle;
    private String mSubTitle;
    /** path of the track's audio file */
    private String mEnMp3Path;
    /** cover as a file:// URI */
    private String mImagePath;
    /** paper id (numeric; also used as a view id) */
    private String mPid;
    /** label id */
    private String mTid;
    /** "1" when the track is in the love list */
    private String mLove;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getmEnMp3Path() {
        return mEnMp3Path;
    }

    public void setmEnMp3Path(String mEnMp3Path) {
        this.mEnMp3Path = mEnMp3Path;
    }

    public String getmImagePath() {
        return mImagePath;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public String getmTid() {
        return mTid;
    }

    public void setmTid(String mTid) {
        this.mTid = mTid;
    }

    public String getmLove() {
        return mLove;
    }

    public void setmLove(String mLove) {
        this.mLove = mLove;
    }
}
