/*
 * Holds one exam's detail values. The two rates are floats and every other value is a string,
 * including pid and practicecount, even though the sample values in the Javadoc are numeric. The
 * only constructor takes eight values and leaves puseType and scoreRate at their defaults until
 * their setters are called. No no-arg constructor is declared.
 */
package com.sydanex.listening.gson.common;

public class ExamDetail {
    /**
     * zipSize : 20mb
     * choiceScorerate : 0.5
     * title : 5年
     * fillaccuracy : 0.7
     * htmlurl : http://203.0.113.10/exam_newcomment/example/example.png
     * pid : 3
     * practicecount : 1
     */
    private String puseType;
    /**
     * The constructor does not set this field, so it reads 0.0f until setScoreRate is called. An
     * unset value cannot be told apart from a real zero.
     */
    private float scoreRate;

    private String zipSize;
    /**
     * A fraction, matching the sample 0.5 in the Javadoc above, as is fillaccuracy (sample 0.7).
     */
    private float choiceScorerate;
    private String title;
    private float fillaccuracy;
    private String htmlurl;
    private String pid;
    private String practicecount;
    private String isCollect;

    /**
     * The parameter order must match exactly: the floats sit in the second and fourth positions.
     * Swapping two adjacent String arguments would still compile.
     */
    public ExamDetail(String zipSize, float choiceScorerate, String title, float fillaccuracy, String htmlurl, String pid, String practicecount, String isCollect) {
        this.zipSize = zipSize;
        this.choiceScorerate = choiceScorerate;
        this.title = title;
        this.fillaccuracy = fillaccuracy;
        this.htmlurl = htmlurl;
        this.pid = pid;
        this.practicecount = practicecount;
        this.isCollect = isCollect;

    }

    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    public float getChoiceScorerate() {
        return choiceScorerate;
    }

    public void setChoiceScorerate(float choiceScorerate) {
        this.choiceScorerate = choiceScorerate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getFillaccuracy() {
        return fillaccuracy;
    }

    public void setFillaccuracy(float fillaccuracy) {
        this.fillaccuracy = fillaccuracy;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPracticecount() {
        return practicecount;
    }

    public void setPracticecount(String practicecount) {
        this.practicecount = practicecount;
    }


    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public float getScoreRate() {
        return scoreRate;
    }

    public void setScoreRate(float scoreRate) {
        this.scoreRate = scoreRate;
    }

    /**
     * Returns null unless setPuseType has been called, because the constructor never assigns this
     * field.
     */
    public String getPuseType() {
        return puseType;
    }

    public void setPuseType(String puseType) {
        this.puseType = puseType;
    }
}
