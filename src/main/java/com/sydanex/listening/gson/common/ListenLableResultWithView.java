/*
 * Extends the item record with a download state, a progress value, and references to a
 * RoundProgressBar and a TextView, so one object carries both the data and the widgets that show
 * it. The constructors only pass their arguments to the parent.
 */
package com.sydanex.listening.gson.common;

import android.widget.TextView;

import com.drasato.ielts.view.RoundProgressBar;

public class ListenLableResultWithView extends ListenLableResult {

	/**
	 * Each field is volatile, so a write on one thread is seen by others. A read followed by a set
	 * is still not atomic.
	 */
	private volatile RoundProgressBar mRoundProgressBar;
	/**
	 * Boxed Integer that stays null until setProgress is called, so unboxing it before then
	 * throws.
	 */
	private volatile Integer mProgress;
	private volatile TextView mTextView;

	/**
	 * Starts at NOT_STARTED. Any state can be set directly, because nothing here enforces the
	 * order of the enum.
	 */
	private volatile DownloadState mDownloadState = DownloadState.NOT_STARTED;

	public enum DownloadState {
		NOT_STARTED, QUEUED, DOWNLOADING, COMPLETE
	}

	public ListenLableResultWithView() {
		super();
	}

	public ListenLableResultWithView(int pid, String mName, String pAPER_PIC_PATH, String pUBLIC_DATE) {
		super(pid, mName, pAPER_PIC_PATH, pUBLIC_DATE);
	}

	public ListenLableResultWithView(int pid, String mName, String pUBLIC_DATE) {
		super(pid, mName, pUBLIC_DATE);
	}

	public ListenLableResultWithView(String mName, String pUBLIC_DATE) {
		super(mName, pUBLIC_DATE);
	}

	public Integer getProgress() {
		return mProgress;
	}

	public void setProgress(Integer progress) {
		this.mProgress = progress;
	}

	public DownloadState getmDownloadState() {
		return mDownloadState;
	}

	public void setmDownloadState(DownloadState mDownloadState) {
		this.mDownloadState = mDownloadState;
	}

	public RoundProgressBar getmRoundProgressBar() {
		return mRoundProgressBar;
	}

	public void setmRoundProgressBar(RoundProgressBar mRoundProgressBar) {
		this.mRoundProgressBar = mRoundProgressBar;
	}

	public TextView getmTextView() {
		return mTextView;
	}

	public void setmTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}

}
