/*
 * Holds the file parameters of one listening exam: an int PID and five strings naming the main
 * file, two lyric texts, a jx file and the audio files. It is flat, with no nested types or lists.
 * Its accessors only store and return values.
 */
package com.sydanex.listening.gson.common;

/**
 * 听力考试参数
 */

public class ListenConfig {
    /**
     * Int identifier; reads 0 when never assigned.
     */
    public int PID;
    public String FileName;
    /**
     * The English and Chinese lyric strings are separate, so either may be null while the other is
     * set.
     */
    public String lrc_english;
    public String lrc_chinese;
    public String jxFileName;
    /**
     * A single String, not a list, however many audio files it names; any splitting happens
     * outside this class.
     */
    public String AudioFiles;

    public void setPID(int PID) {
        this.PID = PID;
    }
    public int getPID() {
        return PID;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }
    public String getFileName() {
        return FileName;
    }

    public void setLrc_chinese(String lrc_chinese) {
        this.lrc_chinese = lrc_chinese;
    }
    public String getLrc_chinese() {
        return lrc_chinese;
    }

    public void setLrc_english(String lrc_english) {
        this.lrc_english = lrc_english;
    }
    public String getLrc_english() {
        return lrc_english;
    }

    public void setJxFileName(String jxFileName) {
        this.jxFileName = jxFileName;
    }
    public String getJxFileName() {
        return jxFileName;
    }

    public void setAudioFiles(String AudioFiles) {
        this.AudioFiles = AudioFiles;
    }
    public String getAudioFiles() {
        return AudioFiles;
    }
}
