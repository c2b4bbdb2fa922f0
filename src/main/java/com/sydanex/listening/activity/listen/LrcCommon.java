package com.sydanex.listening.activity.listen;

/**
 * One timed line of a transcript.
 */
public class LrcCommon {

    /** text of the line */
    private String lrc;
    /** start in seconds */
    private double startTime;
    /** end in seconds (the start of the next line) */
    private double finishTime;

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(double finishTime) {
        this.finishTime = finishTime;
    }
}
