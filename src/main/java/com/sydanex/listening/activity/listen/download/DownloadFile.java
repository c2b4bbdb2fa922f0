package com.sydanex.listening.activity.listen.download;

/**
 * One track download handled by ListenFileDownloadManager.
 */
public class DownloadFile {

    /** the paper id (pid) */
    private String downloadID;
    private String title;
    private String subTitle;
    /** cover or head picture path, stored as the track's source */
    private String headPath;
    /** URL of the zip */
    private String downloadurl;
    /** local path of the zip */
    private String downloadTarget;
    /** folder the zip is unpacked into */
    private String zipDirTarget;
    /** folder the unpacked track ends up in */
    private String zipFileTarget;
    /** URL of the cover picture */
    private String imageUrl;
    /** label id */
    private String tid;
    /** 2 downloading, 3 done, 6 failed (see ListenFileDownloadManager) */
    private int downloadState;
    /** bytes received */
    private long downloadSize;
    /** bytes in all */
    private long totalSize;

    public String getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(String downloadID) {
        this.downloadID = downloadID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDownloadTarget() {
        return downloadTarget;
    }

    public void setDownloadTarget(String downloadTarget) {
        this.downloadTarget = downloadTarget;
    }

    public String getZipDirTarget() {
        return zipDirTarget;
    }

    public void setZipDirTarget(String zipDirTarget) {
        this.zipDirTarget = zipDirTarget;
    }

    public String getZipFileTarget() {
        return zipFileTarget;
    }

    public void setZipFileTarget(String zipFileTarget) {
        this.zipFileTarget = zipFileTarget;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
