/*
 * Shows one section of a timed listening exam as a series of local HTML question pages in a web
 * view, with two audio bars whose play, pause, seek and track changes are sent out as broadcasts.
 * The host activity must call setmFileList, setmBasePath and setmCurrPage before the view is
 * created, because onCreateView loads the first page at once. Moving between pages always reads
 * the current page's answers through the page script getAnswers() first. Those answers are stored
 * in mAnswerMap by page index and in mAnswerList as answered flags, and the next page is loaded
 * only inside that callback. After each load a delayed message refills any saved answer through
 * chooseAnswer.
 */
package com.sydanex.listening.activity.exam.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseFragment;
import com.sydanex.listening.activity.exam.DoExamToeflActivity;
import com.sydanex.listening.gson.common.ExamConfigList2;
import com.sydanex.listening.picture.ShowPictureActivity;
import com.sydanex.listening.service.GlobalConsts;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamToeflFragment extends BaseFragment implements View.OnClickListener {
	
	private final static String TAG = "ExamToeflFragment";
	/**
	 * Message code that tells mHandlerMusic to broadcast a new audio path.
	 */
	private static final int CHANGE_MUSIC = 10001;
	private View mView;
	private RelativeLayout mRlExamTop;
	private Button mBtnStartQuestion;

	// Seekbar 
	private SeekBar mSbMusic;
	private TextView mTvMusicProgress;
	private TextView mTvMusicDuration;
	private ImageView mIvMusicControl;
	
	// Seekbar2 
	private SeekBar mSbMusicInner;
	private TextView mTvMusicProgressInner;
	private TextView mTvMusicDurationInner;
	private ImageView mIvMusicControlInner;
	
	private RelativeLayout mRlExamWebView;
	private LinearLayout mLLQuestionHolder;
	private TextView mTvQuestionStr;
	private ImageView mIvQuestionImg;
	
	private RelativeLayout mRlAddPlayer;
	private TextView mTvAddTitle;
	private CustomWebView mCustomWebView;
	private Button mBtnNextQuestion;
	/**
	 * Page entries for this section; each gives an HTML file name, an optional extra title and
	 * audio, and a code used to fill unanswered slots in getmAnswerMap.
	 */
	private List<ExamConfigList2.PaperSectionList.FileList> mFileList;
	/**
	 * Folder that every file name from mFileList is resolved against, with a "/" inserted between
	 * them.
	 */
	private String mBasePath;
	/**
	 * Page index to the answer string returned by getAnswers(), minus its first and last
	 * character; getmAnswerMap may also add filler entries under keys from 101 up.
	 */
	private Map<Integer, String> mAnswerMap;
	/**
	 * Page indices as strings (e.g. "0", "3") whose last answer field is not a blank marker; the
	 * question popup uses this list to mark answered pages.
	 */
	private List<String> mAnswerList;
	
	/**
	 * Zero-based index of the page shown, and the key that every answer save writes under.
	 */
	private int mCurrQuestionNum;
	
	/**
	 * Section index set by the activity; on page 2 the last question hides the next button, and
	 * the last next press asks the activity for tab mCurrPage + 1.
	 */
	private int mCurrPage;
	
	private TextView mTvTimer;
	
	/**
	 * Track length from setMusicDuration, used as the divisor for the seek bar percentage; 0 keeps
	 * the bars at 0.
	 */
	private int mMusicDuration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A map whose toString joins all answer values with no separator.
		mAnswerMap = new CustomHashMap();//key ： 题目标量  ， value ： 答案
		mAnswerList = new ArrayList<String>();// 用于题目上面显示-1/64 之类的表示用
		mView = inflater.inflate(R.layout.fragment_do_exam_toefl, null);
		
		mRlExamTop = (RelativeLayout) mView.findViewById(R.id.exam_toefl_icon_holder);
		mBtnStartQuestion = (Button) mView.findViewById(R.id.btn_exam_toefl_start);
		mBtnStartQuestion.setOnClickListener(this);
		
		// Seekbar
		initMusicView(mView);
		
		// Webview
		mRlExamWebView = (RelativeLayout) mView.findViewById(R.id.exam_toefl_web_holder);
		mLLQuestionHolder = (LinearLayout) mView.findViewById(R.id.ll_exam_question_holder);
		mTvQuestionStr = (TextView) mView.findViewById(R.id.tv_exam_question_str);
		mIvQuestionImg = (ImageView) mView.findViewById(R.id.iv_exam_question_img);
		mLLQuestionHolder.setOnClickListener(this);
		
		// Seekbar1
		initMusicViewInner(mView);
		
		// 附加题目信息
		mTvAddTitle = (TextView) mView.findViewById(R.id.tv_exam_add_title);
		// 附加MP3信息
		mRlAddPlayer = (RelativeLayout) mView.findViewById(R.id.rl_exam_inner_player);
		
		mCustomWebView = (CustomWebView) mView.findViewById(R.id.webview);
		mCustomWebView.setWebViewClient(new ExamCustomWebViewClient());
		
		// 限时时间
		mTvTimer = (TextView) mView.findViewById(R.id.tv_exam_toefl_timer);
		// Shows zero time until the activity starts timing and calls refreshTime.
		mTvTimer.setText("00:00");
		
		mBtnNextQuestion = (Button) mView.findViewById(R.id.btn_exam_toefl_next);
		mBtnNextQuestion.setOnClickListener(this);
		
		// Always starts at the first page; the intro panel is still visible, so this first load
		// skips the extra title and audio.
		mCurrQuestionNum = 0;
		
		// 加载内容
		loadWebViewContent(mCurrQuestionNum);
		
		return mView;
	}

	/**
	 * 加载第 num 题的页面，并在延时后回填已保存的答案
	 * @param num
	 */
	private void loadWebViewContent(int num) {
		// The top panel is hidden once the start button is pressed, so extra title and audio are
		// only applied after the exam has begun.
		if (mRlExamTop.getVisibility() == View.GONE) {
			// 刷新附加信息
			addSubContent(num);
		}
		
		// 刷新按钮信息
		if (num >= mFileList.size() - 1 && mCurrPage == 2) {
			mBtnNextQuestion.setVisibility(View.INVISIBLE);
		} else {
			mBtnNextQuestion.setVisibility(View.VISIBLE);
		}

		if (mFileList.size() > num) {
			String url = mFileList.get(num).getFileName();
			// Counter shown above the question, e.g. page index 2 of 10 reads "3/10".
			mTvQuestionStr.setText((num + 1) + "/" + mFileList.size());
			
			url = mBasePath + "/" + url;
			L.e(TAG, " ++++++++++++++++++++ url = " + url);
			
			String filePath = url;
			try {
				url = "file://" + url.substring(0, url.lastIndexOf("/")+1);
				L.e(TAG, " ++++++++++++++++++++ basePathFolder = " + url);
				
				mCustomWebView.loadDataWithBaseURL(url, IOUtils.readFileSdcard(filePath), "text/html", "utf-8", null);
				
				// After half a second mHandler looks up any saved answer for this index and pushes
				// it back into the page. A read or load error skips this step and is only printed.
				Message replayMessage = mHandler.obtainMessage();
				replayMessage.arg1 = num;
				mHandler.sendMessageDelayed(replayMessage, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens pictures from page links in the picture viewer and turns on image loading once a page
	 * has finished.
	 */
	private class ExamCustomWebViewClient extends WebViewClient {

		/**
		 * 重写链接跳转 
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.contains("protocol://webview.enterImage|")) {
				L.e(TAG, " +++++ image url = " + url);
				String[] urls = url.split("\\|");
				for (String urlPart : urls) {
					L.e(TAG, " ++++++++++++++++++++++++++  urlPart = " + urlPart);
				}
				if (urls != null && urls.length >= 2) {
					String imageUrl = urls[1];
					L.e(TAG, " ++++++++++++++++++++++++++  imageUrl = " + imageUrl);
					ArrayList<String> mPicList = new ArrayList<String>();
					String basePath = mBasePath;
					L.e(TAG, " ++++++++++++++++++++++++++  basePath = " + basePath);
					StringBuffer mBuffer = new StringBuffer();
						mBuffer.append(basePath);
						mBuffer.append("/");
						mBuffer.append(imageUrl);
						String mLocalImage = mBuffer.toString();
						L.e(TAG, " ++++++++++++++++++++++++++  mLocalImage = " + mLocalImage);
					String uri = String.format("file://%s", mLocalImage);
					L.e(TAG, " +++++++++++++++++  onCreateView  uri = " + uri);
					mPicList.add(uri);
					ShowPictureActivity.actionStartShowPictureActivity(getActivity(), mPicList);
				}
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);

			// Turns automatic image loading on after each page finishes if the settings have it
			// off.
			if (!webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}

		}
	}

	/**
	 * 填写附加名称和播放内容
	 * @param num 
	 */
	private void addSubContent(int num) {
		// Out-of-range indices change nothing, so the previous title and player stay as they were.
		if (num < mFileList.size()) {
			String addTitle = mFileList.get(num).getAddTitle();
			String addAudio = mFileList.get(num).getAddAudio();
			L.e(TAG, " ++++++++++++++++++++++  addTitle = " + addTitle);
			L.e(TAG, " ++++++++++++++++++++++  addAudio = " + addAudio);
			// An empty title hides the view instead of showing blank space.
			if (addTitle != null && !TextUtils.isEmpty(addTitle)) {
				mTvAddTitle.setVisibility(View.VISIBLE);
				mTvAddTitle.setText(addTitle);
			} else {
				mTvAddTitle.setVisibility(View.GONE);
			}
			
			// A page with its own audio posts the full path to mHandlerMusic and shows the inner
			// player; pages without one hide it.
			if (addAudio != null && !TextUtils.isEmpty(addAudio)) {
				String mFullMp3Path = mBasePath + "/" + addAudio;
				L.e(TAG, " ++++++++++++  mFullMp3Path = " + mFullMp3Path);
				Message mMessage = mHandlerMusic.obtainMessage();
				mMessage.what = CHANGE_MUSIC;
				mMessage.obj = mFullMp3Path;
				mHandlerMusic.sendMessage(mMessage);
				mRlAddPlayer.setVisibility(View.VISIBLE);
			} else {
				mRlAddPlayer.setVisibility(View.GONE);
			}
		} 
		
	}

	/**
	 * Sends the new track path as the "music" extra on the next-track broadcast, from the main
	 * thread's message queue.
	 */
	private Handler mHandlerMusic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_MUSIC:
				String mp3Path = (String) msg.obj;
				Intent intentSend = new Intent("com.tarena.action.NEXT");
				intentSend.putExtra("music", mp3Path);
				getActivity().sendBroadcast(intentSend);
				break;
			default: break;
			}
		}
	};
	
	/**
	 * Puts a saved answer back into a freshly loaded page. msg.arg1 is the page index taken when
	 * the message was sent, not the current field, so a late message still targets its own page.
	 * Nothing happens if that index was never answered.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int num = msg.arg1;
			L.e(TAG, " +++++++++++  mHandler = num = " + num);
			String mCurrAnswer = mAnswerMap.get(num);
			L.e(TAG, " ++++++++++++++++++++  mCurrAnswer = " + mCurrAnswer);
			if (mCurrAnswer != null) {
				String mothedStr = "chooseAnswer(\"" + mCurrAnswer + "\")";
				L.e(TAG, " +++++++++++++++++++++ mothedStr = " + mothedStr);
				mCustomWebView.getJsInfo(mothedStr, new CustomWebView.OnWebViewCallBackListener() {
					
					@Override
					public void onWebViewCallBack(String jsInfo) {
						L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  1---- " + jsInfo);
					}
				});
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Pauses playback, then saves the current answers. On the last page it also asks the
		// activity for the next tab; otherwise it moves one page forward.
		case R.id.btn_exam_toefl_next:
			Intent intentNext = new Intent("com.tarena.action.PAUSE");
			getActivity().sendBroadcast(intentNext);
			// The tab switch runs right away, while the answer save runs later in the script
			// callback; the index is not advanced here.
			if (mCurrQuestionNum >= mFileList.size() - 1) {
				
				mCustomWebView.getJsInfo("getAnswers()", new CustomWebView.OnWebViewCallBackListener() {
					
					@Override
					public void onWebViewCallBack(String jsInfo) {
						L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo1 = " + jsInfo);
						
						// Drops the first and last character of the script result before storing
						// it; the same trimmed text is split on "|" below.
						mAnswerMap.put(mCurrQuestionNum, jsInfo.substring(1, jsInfo.length() - 1));
						
						L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo2 = " + jsInfo);
						if (!TextUtils.isEmpty(jsInfo)) {
							String[] strs = jsInfo.substring(1, jsInfo.length() - 1).split("\\|");
							for (String s : strs) {
								L.e(TAG, " +++++++++++++++++ s = " + s);
							}
							if (strs != null && strs.length >= 2) {
								// The last "|" field is the answer. A blank marker such as "NULL",
								// "null;" or ";" clears the answered flag for this page, and any
								// other value sets it once.
								String answer = strs[strs.length - 1];
								L.e(TAG, " ++++++++++++++++++  answer = " + answer);
								if (TextUtils.equals(answer, "NULL") || TextUtils.equals(answer, "NULL;")||  TextUtils.equals(answer, "null") || TextUtils.equals(answer, ";") || TextUtils.equals(answer, "null;")  || answer == null) {
									if (mAnswerList.contains("" + mCurrQuestionNum)) {
										mAnswerList.remove("" + mCurrQuestionNum);
									}
								} else {
									if (!mAnswerList.contains("" + mCurrQuestionNum)) {
										mAnswerList.add("" + mCurrQuestionNum);
									}
								}
							} else {
								if (mAnswerList.contains("" + mCurrQuestionNum)) {
									mAnswerList.remove("" + mCurrQuestionNum);
								}
							}
						}
					}
				});
				((DoExamToeflActivity) getActivity()).setCurrTab(mCurrPage + 1);
				return;
			} 
			mCustomWebView.getJsInfo("getAnswers()", new CustomWebView.OnWebViewCallBackListener() {
				
				@Override
				public void onWebViewCallBack(String jsInfo) {
					L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo1 = " + jsInfo);
					
					// Stored under the current index before the increment below, so the answer
					// stays with the page it came from.
					mAnswerMap.put(mCurrQuestionNum, jsInfo.substring(1, jsInfo.length() - 1));
					L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo2 = " + jsInfo);
					if (!TextUtils.isEmpty(jsInfo)) {
						String[] strs = jsInfo.substring(1, jsInfo.length() - 1).split("\\|");
						for (String s : strs) {
							L.e(TAG, " +++++++++++++++++ s = " + s);
						}
						if (strs != null && strs.length >= 2) {
							String answer = strs[strs.length - 1];
							L.e(TAG, " ++++++++++++++++++  answer = " + answer);
							if (TextUtils.equals(answer, "NULL") || TextUtils.equals(answer, "NULL;")||  TextUtils.equals(answer, "null") || TextUtils.equals(answer, ";")  || TextUtils.equals(answer, "null;") || answer == null) {
								if (mAnswerList.contains("" + mCurrQuestionNum)) {
									mAnswerList.remove("" + mCurrQuestionNum);
								}
							} else {
								if (!mAnswerList.contains("" + mCurrQuestionNum)) {
									mAnswerList.add("" + mCurrQuestionNum);
								}
							}
						} else {
							if (mAnswerList.contains("" + mCurrQuestionNum)) {
								mAnswerList.remove("" + mCurrQuestionNum);
							}
						}
					}
					// Advances only after the answer is saved; past the end nothing is loaded and
					// the index stays one beyond the last page.
					mCurrQuestionNum += 1;
					if(mCurrQuestionNum < mFileList.size()) {
						loadWebViewContent(mCurrQuestionNum);
					}
				}
			});
			break;

		case R.id.btn_exam_toefl_start:
			// Hiding the intro panel is what makes later loads apply extra titles and audio, so it
			// must happen before the reload below.
			mRlExamTop.setVisibility(View.GONE);
			Intent intent = new Intent("com.tarena.action.PAUSE");
			getActivity().sendBroadcast(intent);
			
			loadWebViewContent(mCurrQuestionNum);
			
			((DoExamToeflActivity) getActivity()).startTiming();
			
			break;
			
		case R.id.ll_exam_question_holder:
			// Builds the question-jump popup from the page count, the current index and the
			// answered list. With no pages it is shown unconfigured and has no jump listener.
			QuestionPopupWindow mBarDataPopupWindow = new QuestionPopupWindow(getActivity());
			if (mFileList != null && mFileList.size() > 0) {
				mBarDataPopupWindow.setmSize(mFileList.size());
				mBarDataPopupWindow.setmCurrPosition(mCurrQuestionNum);
				mBarDataPopupWindow.setmAnswerList(mAnswerList);
				mBarDataPopupWindow.setmOnPopWindowExamListener(new OnPopWindowExamListenerInner());
				// On close the arrow animates back down and the holder's border is restored.
				mBarDataPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						Animation operatingAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_down);
						AccelerateInterpolator acc2 = new AccelerateInterpolator();
						operatingAnim2.setInterpolator(acc2);
						operatingAnim2.setFillAfter(true);
						mIvQuestionImg.startAnimation(operatingAnim2);
						mLLQuestionHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_all);
					}
				});
			}
			Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_up);
			AccelerateInterpolator acc = new AccelerateInterpolator();
			operatingAnim.setInterpolator(acc);
			operatingAnim.setFillAfter(true);
			mIvQuestionImg.startAnimation(operatingAnim);
			
			mBarDataPopupWindow.show(mLLQuestionHolder);
			
			mLLQuestionHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_top);
			break;
		}
	}
	
	
	/**
	 * Saves the current page's answers under its index without moving or updating mAnswerList, for
	 * callers that need the open page recorded.
	 */
	public void getLastAnswer() {
		mCustomWebView.getJsInfo("getAnswers()", new CustomWebView.OnWebViewCallBackListener() {
			
			@Override
			public void onWebViewCallBack(String jsInfo) {
				L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
				mAnswerMap.put(mCurrQuestionNum, jsInfo.substring(1, jsInfo.length() - 1));
			}
		});
	}
	
	
	/**
	 * Pads the answers so each page is represented when fewer entries than pages exist. A page
	 * counts as present when any stored value contains its code minus the last character.
	 * Otherwise the trimmed code is added under a new key from 101 upward, e.g. two missing pages
	 * get keys 101 and 102. Any exception, such as a null code, makes it return null.
	 */
	public Map<Integer, String> getmAnswerMap() {
		try {
			int mIndexOf = 100;
			if (mAnswerMap.size() != mFileList.size()) {
				L.e(TAG, " -----------------------------  222 ");
				for (ExamConfigList2.PaperSectionList.FileList file : mFileList) {
					boolean isNeedAdd = true;
					String sCcode = file.getSCcode();
					String sCcodeNo = sCcode.substring(0, sCcode.length() - 1);//取出主key
					L.e(TAG, " ===========================================  sCcodeNo = " + sCcodeNo);
					L.e(TAG, " +++++++++++++ sCcode = " + sCcode.trim());
					for (Integer mCurrInt : mAnswerMap.keySet()) {
				        String mCurrValue = mAnswerMap.get(mCurrInt);
				        L.e(TAG, " +++++++++++++ mCurrValue = " + mCurrValue);
				        if (mCurrValue.contains(sCcodeNo)) {
				        	isNeedAdd = false;
				        	L.e(TAG, " =========================================== ");
				        	break;
				        }
				    }
					if (isNeedAdd) {
						mAnswerMap.put(++mIndexOf, sCcode.trim());
						L.e(TAG, "   xxxxxxxxxxxxxxxxxxxxxx  sCcode = " + sCcode);
					}
				} 
				L.e(TAG, " -----------------------------  222 ");
				return mAnswerMap;
			}
			return mAnswerMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns false if fewer answers than pages are stored. Otherwise every value needs a second
	 * "|" field longer than one character: "5A|BC" passes, while "5A|B" or a value with no "|"
	 * fails at once. An empty map with an empty list returns true.
	 */
	public boolean isDoneCurrExam() {
		int doCount = mAnswerMap.size();
		if(doCount < mFileList.size()) {
			return false;
		}
		boolean isHave = true;
		for (Integer mCurrInt : mAnswerMap.keySet()) {
	        String mCurrValue = mAnswerMap.get(mCurrInt);
	        L.e(TAG, " +++++++++++++ mCurrValue = " + mCurrValue);
	        String[] strs = mCurrValue.split("\\|");
			if (strs != null && strs.length >= 2) {
				String mk = strs[1];
				if(mk.length() > 1) {
					isHave = true;
				} else {
					isHave = false;
					break;
				}
			} else {
				isHave = false;
				break;
			}
	    }
		return isHave;
	}
	
	/**
	 * Replaces the map used for saving and refilling answers; the filling message in mHandler
	 * reads from whatever map is set.
	 */
	public void setmAnswerMap(Map<Integer, String> mAnswerMap) {
		this.mAnswerMap = mAnswerMap;
	}
	
	
	public String getmBasePath() {
		return mBasePath;
	}

	public void setmBasePath(String mBasePath) {
		this.mBasePath = mBasePath;
	}

	public List<ExamConfigList2.PaperSectionList.FileList> getmFileList() {
		return mFileList;
	}

	public void setmFileList(
			List<ExamConfigList2.PaperSectionList.FileList> mFileList) {
		this.mFileList = mFileList;
	}
	
	/**
	 * 更新时间信息
	 * @param time
	 */
	public void refreshTime(String time) {
		mTvTimer.setText(time);
	}
	
	/**
	 * 返回boolean  标识是否进入答题后重新加载 音频文件
	 * @return true  是  | false  否
	 */
	public boolean isLoadMusicInner() {
		// Only after the exam has started does it reload the current page, which also re-sends
		// that page's extra audio.
		if(mRlExamTop.getVisibility() == View.GONE) {
			loadWebViewContent(mCurrQuestionNum);
			return true;
		} 
		return false;
	}

	public int getmCurrPage() {
		return mCurrPage;
	}

	public void setmCurrPage(int mCurrPage) {
		this.mCurrPage = mCurrPage;
	}
	
	/**
	 * toString concatenates the values in the HashMap's own iteration order, which does not follow
	 * page index.
	 */
	class CustomHashMap extends HashMap<Integer, String> {
		@Override
		public String toString() {
			StringBuffer mBuffer = new StringBuffer();
			for (String str : this.values()) {
				mBuffer.append(str);
			}
			return mBuffer.toString();
		}
	}
	
	/**
	 * 初始化播放器
	 * @param view
	 */
	private void initMusicViewInner(View view) {
		mIvMusicControlInner = (ImageView) view.findViewById(R.id.iv_seekbar_control_inner);
		// Selected means paused: the first tap clears it and sends PLAY, the next sets it again
		// and sends PAUSE.
		mIvMusicControlInner.setSelected(true);
		mIvMusicControlInner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIvMusicControlInner.isSelected()) {
					mIvMusicControlInner.setSelected(false);
					Intent intent = new Intent("com.tarena.action.PLAY");
					getActivity().sendBroadcast(intent);
				} else {
					mIvMusicControlInner.setSelected(true);
					Intent intent = new Intent("com.tarena.action.PAUSE");
					getActivity().sendBroadcast(intent);
				}
			}
		});
		mSbMusicInner = (SeekBar) view.findViewById(R.id.sb_progress_inner);
		mSbMusicInner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags send a seek, so the updates made by updateProgress do not send
				// seek broadcasts back.
				if (fromUser) {
					L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
					Intent intentSend = new Intent("com.tarena.action.SEEKTO");
					intentSend.putExtra("currentProgress", progress);
					getActivity().sendBroadcast(intentSend);
				}
			}
		});

		mTvMusicProgressInner = (TextView) view.findViewById(R.id.tv_progress_time_inner);
		mTvMusicDurationInner = (TextView) view.findViewById(R.id.tv_duration_time_inner);
	}
	
	/**
	 * 初始化播放器
	 * @param view
	 */
	private void initMusicView(View view) {
		mIvMusicControl = (ImageView) view.findViewById(R.id.iv_seekbar_control);
		mIvMusicControl.setSelected(true);
		mIvMusicControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIvMusicControl.isSelected()) {
					mIvMusicControl.setSelected(false);
					Intent intent = new Intent("com.tarena.action.PLAY");
					getActivity().sendBroadcast(intent);
				} else {
					mIvMusicControl.setSelected(true);
					Intent intent = new Intent("com.tarena.action.PAUSE");
					getActivity().sendBroadcast(intent);
				}
			}
		});
		mSbMusic = (SeekBar) view.findViewById(R.id.sb_progress);
		mSbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
					Intent intentSend = new Intent("com.tarena.action.SEEKTO");
					intentSend.putExtra("currentProgress", progress);
					getActivity().sendBroadcast(intentSend);
				}
			}
		});

		mTvMusicProgress = (TextView) view.findViewById(R.id.tv_progress_time);
		mTvMusicDuration = (TextView) view.findViewById(R.id.tv_duration_time);
		
	}
	
	/************************* 音频播放相关函数**************************/

	public void setMusicDuration(int duration) {
		this.mMusicDuration = duration;
		String totalTime = GlobalConsts.format(mMusicDuration);
		L.e(TAG, " +++++++++++++++++++++  totalTime = " + totalTime);
		if (mTvMusicDuration != null)
			mTvMusicDuration.setText("/"
					+ GlobalConsts.format(mMusicDuration));
		if (mTvMusicDurationInner != null)
			mTvMusicDurationInner.setText("/"
					+ GlobalConsts.format(mMusicDuration));
	}

	/**
	 * Sets both labels and bars from a playback position.
	 */
	public void updateProgress(int currentPosition) {
		if (mTvMusicProgress != null)
			mTvMusicProgress.setText(GlobalConsts.format(currentPosition));
		if (mTvMusicProgressInner != null)
			mTvMusicProgressInner.setText(GlobalConsts.format(currentPosition));

		// Percentage of the track, e.g. position 30000 with duration 60000 gives 50. Integer
		// division means a duration of 0 keeps it at 0.
		int i = 0;
		if (mMusicDuration > 0) {
			i = (currentPosition * 100) / mMusicDuration;
		}
		L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + i);
		// 99 is shown as 100 so a track ending between 99% and 100% fills the bar, e.g. 59500 of
		// 60000 gives 99 and displays 100.
		if (i == 99 ) {
			if (mSbMusic != null)
				mSbMusic.setProgress(100);
		} else {
			if (mSbMusic != null)
				mSbMusic.setProgress(i);
		}
		
		if (i == 99) {
			if (mSbMusicInner != null)
				mSbMusicInner.setProgress(100);
		} else {
			if (mSbMusicInner != null)
				mSbMusicInner.setProgress(i);
		}
		
	}

	/**
	 * Puts both players back to zero progress, the paused look and "00:00", leaving the duration
	 * labels as they are.
	 */
	public void resetMusicViewState() {
		if (mSbMusic != null)
			mSbMusic.setProgress(0);
		if (mIvMusicControl != null)
			mIvMusicControl.setSelected(true);
		if (mTvMusicProgress != null)
			mTvMusicProgress.setText("00:00");
		
		if (mSbMusicInner != null)
			mSbMusicInner.setProgress(0);
		if (mIvMusicControlInner != null)
			mIvMusicControlInner.setSelected(true);
		if (mTvMusicProgressInner != null)
			mTvMusicProgressInner.setText("00:00");
		
	}
	
	/**************  Class OnPopWindowExamListenerInner  began ******************/
	
	public class OnPopWindowExamListenerInner implements OnPopWindowExamListener {

		@Override
		public void OnPopWindowExam(int position) {
			
			// The chosen position is captured now, because the jump happens later in the script
			// callback.
			int mCurrPosition = position;
			if(mCurrQuestionNum < mFileList.size()) {
				mCustomWebView.getJsInfo("getAnswers()", new CustomWebView.OnWebViewCallBackListener() {
					
					@Override
					public void onWebViewCallBack(String jsInfo) {
						L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo1 = " + jsInfo);
						
						mAnswerMap.put(mCurrQuestionNum, jsInfo.substring(1, jsInfo.length() - 1));
						
						L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo2 = " + jsInfo);
						if (!TextUtils.isEmpty(jsInfo)) {
							String[] strs = jsInfo.substring(1, jsInfo.length() - 1).split("\\|");
							for (String s : strs) {
								L.e(TAG, " +++++++++++++++++ s = " + s);
							}
							if (strs != null && strs.length >= 2) {
								// Reads the second "|" field as the answer, which is the same
								// field the next button reads when there are exactly two.
								String answer = strs[1];
								if (TextUtils.equals(answer, "NULL") || TextUtils.equals(answer, "NULL;")||  TextUtils.equals(answer, "null") || TextUtils.equals(answer, ";")  || TextUtils.equals(answer, "null;") || answer == null) {
									if (mAnswerList.contains("" + mCurrQuestionNum)) {
										mAnswerList.remove("" + mCurrQuestionNum);
									}
								} else {
									if (!mAnswerList.contains("" + mCurrQuestionNum)) {
										mAnswerList.add("" + mCurrQuestionNum);
									}
								}
							} else {
								if (mAnswerList.contains("" + mCurrQuestionNum)) {
									mAnswerList.remove("" + mCurrQuestionNum);
								}
							}
						}
						// Switches index only after the old page's answer is stored, so the save
						// uses the page being left.
						mCurrQuestionNum = mCurrPosition;
						if(mCurrQuestionNum < mFileList.size()) {
							loadWebViewContent(mCurrQuestionNum);
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Callback the question popup uses to report the page index the user tapped.
	 */
	public interface OnPopWindowExamListener {
		void OnPopWindowExam(int position);
	}
	
	/**************  Class OnPopWindowExamListenerInner  end ******************/

}
