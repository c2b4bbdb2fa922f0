/*
 * Runs the first-time exam-info setup screen: the user picks a subject, then a target score, a
 * study destination, an exam place and an exam date, and sends them to the server. Choosing a
 * subject sets mTempSubjectType and starts a chain: getExamPlace fetches the place list, and on
 * success or cached fallback posts NEXT to mHandler, which fetches the user's saved exam info for
 * that subject and shows it through setView. Each picker writes its choice into both its TextView
 * and the shared mExamInfoPack. The OK button checks that pack and posts it through setupExamInfo;
 * subclasses override initTitleBar, initExamInfo and onExamInfoSaved.
 */
package com.sydanex.listening.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.activity.my.CustomExamPlaceDialog;
import com.sydanex.listening.activity.my.CustomShowDialog;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ExamInfoPack;
import com.sydanex.listening.gson.common.ExamPlacePack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomDatePickerDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.dialog.CustomTxtPickerDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//进来后第一次设置考试信息页面
public class PreExamInfoActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	private static final String TAG = "PreExamInfoActivity";
	
	protected TextView mTvSubject;
	private TextView mTvTarget;
	private TextView mTvCountry;
	private TextView mTvPlace;
	private TextView mTvTime;
	
	private LinearLayout mLLSubject;
	private LinearLayout mLLTarget;
	private LinearLayout mLLcountry;
	private LinearLayout mLLPlace;
	private LinearLayout mLLTime;
	
	private Button mBtnOk;
	
	private CustomHttpUtils mCustomHttpUtils;
	/**
	 * Holds the choices the OK button sends; it is replaced by the server copy after each subject
	 * change and created empty by whichever picker first needs it.
	 */
	private ExamInfoPack mExamInfoPack;
	/**
	 * Place list for the current subject, fed to the place dialog; it stays null until a place
	 * request succeeds or a cached response is found, and until then the place row does nothing.
	 */
	private ExamPlacePack mExamPlacePack;
	
	private CustomMiniProgressDialog miniProgressDialog;
	/**
	 * Built lazily from mExamPlacePack and reset to null in getExamPlace, so the next open
	 * rebuilds it from the new subject's places.
	 */
	private CustomExamPlaceDialog mCustomExamPlaceDialog = null;
	private CustomTxtPickerDialog mCustomTxtPickerDialogCountry = null;	//国家选择器
	private CustomTxtPickerDialog mCustomTxtPickerDialog = null;		//分数选择器
	private CustomTxtPickerDialog mCustomSubjectPickerDialog = null;
	private CustomDatePickerDialog mCustomDatePickerDialog = null;
	
	private ToggleButton mTbExamTimeShowSwitch;
	
	/**
	 * Subject code sent to the server and used to choose pickers: "1" for 雅思, "2" for 托福; null or
	 * "0" means no subject yet, and the place, time, target and country rows then only show the
	 * alertSubject toast.
	 */
	protected String mTempSubjectType;
	
	/**
	 * Message code for the second step of a subject change, the exam-info fetch run after the
	 * place list has arrived.
	 */
	private static final int NEXT = 1111;
	
	
	
	/**
	 * Runs on the main thread, so the network callbacks below can call setView and dismiss the
	 * progress dialog shown by getExamPlace.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEXT:
				
				// The URL is built from the current user and the subject at the time the message
				// is handled; it also serves as the cache key, so every user and subject pair
				// caches its own response.
				final String url = NetCommon.getExamInfoBySubject(IELTSPreferences.getInstance().getmCurrUid(),mTempSubjectType);
				L.e(TAG, " ++++++++++++++  get exam info url = " + url);
				mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
					
					@Override
					public void onSuccess(MsMessage msMessage) {
						
						if(miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}
						
						L.e(TAG, " +++++++++++++++ msMessage.getHttpData() =  " + msMessage.getHttpData());
						
						// A non-empty result caches the raw response under the URL for offline use
						// before parsing; otherwise an empty pack is set so the rows show their
						// prompts and later pickers have an object to write into.
						if(!TextUtils.isEmpty(msMessage.getResult().toString())) {
							IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
							mExamInfoPack = JsonParser.parseExamInfoPack(msMessage.getHttpData());
							setView();
						} else {
							mExamInfoPack = null;
							mExamInfoPack = new ExamInfoPack();	//防止空指针
							setView();
						}
						
						
					}
					
					@Override
					public void onFail(MsMessage msMessage) {
						// With no network the last cached response for this URL is parsed instead;
						// with no cache the rows keep what they showed before and mExamInfoPack is
						// unchanged.
						if(IELTSPreferences.getInstance().getmUrlConfig(url) != null) {
							mExamInfoPack = JsonParser.parseExamInfoPack(IELTSPreferences.getInstance().getmUrlConfig(url));
							setView();
						}
						
						if(miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}
					}
					
					@Override
					public void onEnd() {
						
					}
				});
				
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		initTitleBar();
		setContentView(R.layout.activity_exam_info_pre);
		
		mTvSubject = (TextView) findViewById(R.id.tv_subjects);
		mTvTarget = (TextView) findViewById(R.id.tv_target);
		mTvCountry = (TextView) findViewById(R.id.tv_country);
		mTvPlace = (TextView) findViewById(R.id.tv_place);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		
		mLLSubject = (LinearLayout) findViewById(R.id.ll_subjects);
		mLLTarget = (LinearLayout) findViewById(R.id.ll_target);
		mLLcountry = (LinearLayout) findViewById(R.id.ll_country);
		mLLPlace = (LinearLayout) findViewById(R.id.ll_place);
		mLLTime = (LinearLayout) findViewById(R.id.ll_time);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		
		
		mLLSubject.setOnClickListener(this);
		mLLTarget.setOnClickListener(this);
		mLLcountry.setOnClickListener(this);
		mLLPlace.setOnClickListener(this);
		mLLTime.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		
		// The HTTP helper and the progress dialog must exist before initExamInfo, which subclasses
		// may use to start loading.
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(this);
		// Not cancelable, so the user cannot dismiss it while a request is running; each request
		// callback dismisses it.
		miniProgressDialog.setCancelable(false);
		initExamInfo();
		
		mTbExamTimeShowSwitch = (ToggleButton) findViewById(R.id.tb_exam_time_show_switch);
		
		// The switch starts from the per-user stored flag, and every later change is written back
		// under the same user id.
		boolean isShowExamTimes = IELTSPreferences.getInstance().isShowExamTime(IELTSPreferences.getInstance().getmCurrUid());
		mTbExamTimeShowSwitch.setChecked(isShowExamTimes);
		mTbExamTimeShowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Turning the switch off needs no checks and is stored directly.
				if(!isChecked) {
					IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), false);
					return;
				}
				
				String examTime = mTvTime.getText().toString();
				
				// A switch turned on with no date chosen (the TextView still shows its prompt) is
				// forced back off; setChecked(false) fires this listener again with false, which
				// only stores false and returns.
				if(TextUtils.isEmpty(examTime) || examTime == null || TextUtils.equals(examTime, "请选择考试时间")) {
					IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), false);
					mTbExamTimeShowSwitch.setChecked(false);
					CustomShowDialog mCustomShowDialog = new CustomShowDialog(PreExamInfoActivity.this);
					mCustomShowDialog.setMessage("请先设置考试时间");
					mCustomShowDialog.show();
					return;
				}
				
				try {
					
					//考试时间若是过去时间  则关闭显示并提示重新设置
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					
					// Both dates are parsed with the same yyyy-MM-dd pattern; today is formatted
					// and parsed back so it becomes midnight of today, matching the exam date,
					// which also has no time part.
					long to = df.parse(examTime.trim()).getTime();//得到是以毫秒为单位的时间转换  
					  
					long fromMillis = System.currentTimeMillis();  
					Date fromDate = new Date(fromMillis);  
					String fromDateStr = df.format(fromDate);  
					long from = df.parse(fromDateStr).getTime();//得到以毫秒为单位的时间  
					  
					// Whole days from today to the exam: an exam tomorrow gives 86,400,000 /
					// 86,400,000 = 1, today gives 0, yesterday gives -1.
					long day = (to - from) / (1000 * 60 * 60 * 24);  
					
					// Today and future dates keep the switch on; a past date turns it off and asks
					// for a new date. A parse failure lands in the catch and stores nothing,
					// leaving the switch on.
					if (day >= 0) {
						IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), isChecked);
					} else {
						IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), false);
						mTbExamTimeShowSwitch.setChecked(false);
						CustomShowDialog mCustomShowDialog = new CustomShowDialog(PreExamInfoActivity.this);
						mCustomShowDialog.setMessage("考试信息已过期，请重新设置");
						mCustomShowDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Title bar with "跳过" (skip) on the right; subclasses may set another bar.
	 */
	protected void initTitleBar() {
		super.initActionBarMiddleTitleRightTxt(this, this, "考试信息", -1, "跳过");
	}

	/**
	 * First setup: resets the stored subject and opens the invitation code screen. Subclasses
	 * that edit an existing profile load it here instead.
	 */
	protected void initExamInfo() {
		// Stores subject type "0" for the current user, so until setupExamInfo succeeds the stored
		// subject reads as none chosen.
		IELTSPreferences.getInstance().setExamSubjectType(IELTSPreferences.getInstance().getmCurrUid(), "0");
		
		//默认进入邀请码界面
		Intent mIntent = new Intent();
		// The invitation code screen opens on top of this one, so this screen is seen after the
		// user leaves it.
		mIntent.setClass(this, InvitationCodeActivity.class);
		startActivity(mIntent);
	}

	/**
	 * Called after the server accepted the exam info: opens MainActivity and closes this screen.
	 */
	protected void onExamInfoSaved() {
		startActivity(new Intent(PreExamInfoActivity.this,MainActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Copies mExamInfoPack into the four rows; a blank field shows its prompt text, which the
	 * exam-time switch listener compares against. The subject row itself is not changed here.
	 */
	private void setView() {
		if (mExamInfoPack != null) {
			// An empty target shows the prompt; a set target is shown for subject "1" with "分"
			// added and for "2" as it is.
			if (TextUtils.isEmpty(mExamInfoPack.getResult().getTargetScore())) {
				mTvTarget.setText("请选择目标分数");
			} else {
				
				// The subject the info was loaded for decides the format. Any value other than
				// "1" or "2" leaves the target text as it was.
				String examInfoType = mTempSubjectType;
				
				if(TextUtils.equals(examInfoType, "1")) {
					mTvTarget.setText(mExamInfoPack.getResult().getTargetScore().trim() + "分");
				} else if(TextUtils.equals(examInfoType, "2")) {
					mTvTarget.setText(mExamInfoPack.getResult().getTargetScore().trim());
				}
			}
			if (TextUtils.isEmpty(mExamInfoPack.getResult().getAbroadStudyLoc())) {
				mTvCountry.setText("请选择留学意向");
			} else {
				mTvCountry.setText(mExamInfoPack.getResult().getAbroadStudyLoc());
			}
			if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamLocation())) {
				mTvPlace.setText("请选择考试地点");
			} else {
				mTvPlace.setText(mExamInfoPack.getResult().getExamLocation());
			}
			if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamDate())) {
				mTvTime.setText("请选择考试时间");
			} else {
				mTvTime.setText(mExamInfoPack.getResult().getExamDate());
			}
		}
	}

	/**
	 * First step of a subject change; it must run after mTempSubjectType is set, because both the
	 * place URL and the NEXT step read it.
	 */
	protected void getExamPlace() {
		final String url = NetCommon.getExamPlaceUrl(mTempSubjectType);
		L.e(TAG, " ++++++++++++++++++++++++++++++++  url = " + url);
		// A new subject brings its own places: the place dialog is built again from them.
		mCustomExamPlaceDialog = null;
		// Shown here and dismissed by the NEXT step's callbacks on success, or by onFail below
		// when the place request fails.
		miniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				// The raw response is cached under its URL before parsing, so onFail can later
				// fall back on it.
				IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
				
				mExamPlacePack = JsonParser.parseExamPlacePack(msMessage.getHttpData());
				// The exam-info fetch is only started once places are known, so places and saved
				// info arrive in that order.
				mHandler.sendEmptyMessage(NEXT);
			}

			@Override
			public void onFail(MsMessage msMessage) {
				
				if(miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				
				// Without a cached place list the chain stops here: the exam-info fetch is not
				// made and the rows stay as they were.
				if(IELTSPreferences.getInstance().getmUrlConfig(url) != null) {
					mExamPlacePack = JsonParser.parseExamPlacePack(IELTSPreferences.getInstance().getmUrlConfig(url));
					mHandler.sendEmptyMessage(NEXT);
				}
			}

			@Override
			public void onEnd() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_ok:
			
			// Pressing OK before any choice creates an empty pack, so the checks below run and
			// show the first prompt.
			if(mExamInfoPack == null) {
				mExamInfoPack = new ExamInfoPack();
			}
			
			// Fields are checked in row order and only the first missing one is reported; the
			// place id is not checked, only the place name.
			if (TextUtils.isEmpty(mExamInfoPack.getResult().getTargetScore())) {
				Toast.makeText(this, "请选择雅思目标分数", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mExamInfoPack.getResult().getAbroadStudyLoc())) {
				Toast.makeText(this, "请选择留学意向", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamLocation())) {
				Toast.makeText(this, "请选择留学地点", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamDate())) {
				Toast.makeText(this, "请选择留学时间", Toast.LENGTH_SHORT).show();
			} else {
				// 设置考试信息
				setupExamInfo(mExamInfoPack.getResult().getAbroadStudyLoc(), mExamInfoPack.getResult().getExamDate(), mExamInfoPack
						.getResult().getExamLocation(),mExamInfoPack.getResult().getExam_location_id(),mExamInfoPack.getResult().getTargetScore());
			}
			break;
			
		// The right title-bar item opens the main screen without finishing this one.
		case R.id.custom_iv_right_holder:
			//跳过
			startActivity(new Intent(PreExamInfoActivity.this,MainActivity.class));
			break;
			
		case R.id.ll_country:
			
			// Each subject has its own country list, so with no subject chosen the user is only
			// told to pick one.
			if(TextUtils.equals(mTempSubjectType, "1")) {
				
				setupIeltsCountry();
				
			} else if(TextUtils.equals(mTempSubjectType, "2")) {
				
				setupToeflCountry();

			} else {
				alertSubject();
			}
			
			break;
		
		case R.id.ll_place:
			
			// Place and time need a subject; with a subject but no loaded place list, the click
			// does nothing.
			if(TextUtils.isEmpty(mTempSubjectType) || TextUtils.equals(mTempSubjectType, "0")) {
				
				alertSubject();
				
			} else {
				
				if (mExamPlacePack != null) {
					
					// The dialog is built once per loaded place pack. The listener is set again on
					// every open.
					if (mCustomExamPlaceDialog == null) {
						mCustomExamPlaceDialog = new CustomExamPlaceDialog(this, mExamPlacePack, "考试地点");
					}
					
					// The listener is set on every open, so the latest one always writes into the
					// current mExamInfoPack.
					mCustomExamPlaceDialog.setOnTxtCallBackListener(new CustomExamPlaceDialog.OnTxtCallBackListener() {

						@Override
						public void onTxtCallBack(String txt) {
							L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++ place txt = " + txt);
							
							// The dialog returns "id#name": for "12#name" the row shows the name,
							// the pack stores the name as exam location and "12" as its id. Text
							// without "#" has no element at index 1.
							String[] schoolArray = txt.split("#");
							
							mTvPlace.setText(schoolArray[1]);
							
							if(mExamInfoPack != null) {
								mExamInfoPack.getResult().setExamLocation(schoolArray[1]);
								mExamInfoPack.getResult().setExam_location_id(schoolArray[0]);
							} else {
								mExamInfoPack = new ExamInfoPack();
								mExamInfoPack.getResult().setExamLocation(schoolArray[1]);
								mExamInfoPack.getResult().setExam_location_id(schoolArray[0]);
							}

						}
					});
					
					mCustomExamPlaceDialog.show();
				}

			}

			
			break;
		
		case R.id.ll_subjects:
			L.e(TAG, " +++++++++++++  ll_subjects --- ");
			// Index 0 is 雅思 and index 1 is 托福, matching the setCurrItem calls below.
			String[] subjectStrArray = {"雅思","托福"};
			mCustomSubjectPickerDialog = new CustomTxtPickerDialog(this, subjectStrArray, "备考科目");
			mCustomSubjectPickerDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
				
				@Override
				public void onTxtCallBack(String txt) {
				
					L.e(TAG, " ++++++++++++++  subject txt = " + txt);
					mTvSubject.setText(txt);
					
					// The subject code comes from the chosen text; a text holding neither word
					// keeps the previous code.
					String subject = mTvSubject.getText().toString().trim();
					if(!TextUtils.isEmpty(subject) && subject.contains("雅思")) {
						mTempSubjectType = "1";
					} else if(!TextUtils.isEmpty(subject) && subject.contains("托福")) {
						mTempSubjectType = "2";
					}
					
					// Every choice, even of the same subject, reloads places and then the saved
					// exam info, which may overwrite rows set by hand.
					getExamPlace();
				}
			});
			
			// Opens the picker on the subject now shown; with none shown the picker keeps its own
			// default item.
			String subject = mTvSubject.getText().toString().trim();
			if(!TextUtils.isEmpty(subject) && subject.contains("雅思")) {
				mCustomSubjectPickerDialog.setCurrItem(0);
			} else if(!TextUtils.isEmpty(subject) && subject.contains("托福")) {
				mCustomSubjectPickerDialog.setCurrItem(1);
			}
			mCustomSubjectPickerDialog.show();
			break;
		
		case R.id.ll_target:
			
			if(TextUtils.equals(mTempSubjectType, "1")) {
				setupIeltsTarget();
			} else if(TextUtils.equals(mTempSubjectType, "2")) {
				setupToeflTarget();
			} else {
				alertSubject();
			}
			break;
		
		case R.id.ll_time:
			
			if(TextUtils.isEmpty(mTempSubjectType) || TextUtils.equals(mTempSubjectType, "0")) {
				alertSubject();
			} else {
				// The date dialog is built once and reused; only its listener is replaced on each
				// open.
				if(mCustomDatePickerDialog == null) {
					mCustomDatePickerDialog = new CustomDatePickerDialog(this);
					mCustomDatePickerDialog.setTitle("考试时间");
				}
				
				mCustomDatePickerDialog.setOnDateCallBackListener(new CustomDatePickerDialog.OnDateCallBackListener() {
					
					@Override
					public void onDateCallBack(String date) {
						L.e(TAG, " +++++++++++++++++  date = " + date);
						
						//只选两年之内的时间
						
						long selectTime = TimeUtils.getTimestamp(date, "yyyy-MM-dd");
						
						// The calendar starts at the current moment; the steps below reduce it to
						// day boundaries for the allowed range.
						Calendar calendar = Calendar.getInstance();
						calendar.get(Calendar.YEAR);
						calendar.get(Calendar.MONTH);
						calendar.get(Calendar.DAY_OF_MONTH);
						
						
						//当前日期
						//天数减一
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						calendar.add(Calendar.DAY_OF_MONTH, -1);
						// Stepping back one day and adding 86,400,000 ms lands on midnight of
						// today. The lower bound is therefore today's midnight.
						long currTime = calendar.getTime().getTime()+24*60*60*1000;	
						
						//年份加二
						calendar.add(Calendar.DAY_OF_MONTH, 1);
						// After the day step-back is undone the calendar is at midnight today, so
						// this gives midnight of the same day two years ahead.
						calendar.add(Calendar.YEAR, 2);
						long mTwoYearTime = calendar.getTime().getTime();
						
						// A date is accepted only if it lies between midnight today and midnight
						// two years ahead, both ends included; a date on the upper bound is
						// accepted.
						if(selectTime > mTwoYearTime) {
							Toast.makeText(PreExamInfoActivity.this, "请设置两年之内的时间", Toast.LENGTH_SHORT).show();
						} else if(selectTime < currTime) {
							Toast.makeText(PreExamInfoActivity.this, "请不要选择今天之前的时间", Toast.LENGTH_SHORT).show();
						} else {
							mTvTime.setText(date);
							
							// Only an accepted date reaches the row and the pack; a rejected one
							// leaves the earlier date in place.
							if(mExamInfoPack != null) {
								mExamInfoPack.getResult().setExamDate(date);
							} else {
								mExamInfoPack = new ExamInfoPack();		//防止空指针异常
								mExamInfoPack.getResult().setExamDate(date);
							}
						}
						
					}
				});
				
				
				mCustomDatePickerDialog.show();
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * 托福 国家选择器
	 */
	private void setupToeflCountry() {
		// Thirteen choices for subject "2"; the index of each name in this array must match the
		// setCurrItem indexes below.
		String[] strArrayCountry = { "美国", "英国", "澳大利亚", "加拿大", "新西兰","爱尔兰","新加坡","荷兰","挪威","瑞士","瑞典","丹麦","其他" };
		mCustomTxtPickerDialogCountry = new CustomTxtPickerDialog(this, strArrayCountry, "留学意向");
		
		String country = mTvCountry.getText().toString().trim();
		L.e(TAG, " ++++++++++++++++++  country = " + country);
		
		// Pre-selects the row's current country by substring, checked in array order; anything
		// else, including the prompt text, selects index 0.
		if(!TextUtils.isEmpty(country) && country.contains("美国")){
			mCustomTxtPickerDialogCountry.setCurrItem(0);
		} else if(!TextUtils.isEmpty(country) && country.contains("英国")){
			mCustomTxtPickerDialogCountry.setCurrItem(1);
		} else if(!TextUtils.isEmpty(country) && country.contains("澳大利亚")){
			mCustomTxtPickerDialogCountry.setCurrItem(2);
		}else if(!TextUtils.isEmpty(country) && country.contains("加拿大")){
			mCustomTxtPickerDialogCountry.setCurrItem(3);
		}else if(!TextUtils.isEmpty(country) && country.contains("新西兰")){
			mCustomTxtPickerDialogCountry.setCurrItem(4);
		}else if(!TextUtils.isEmpty(country) && country.contains("爱尔兰")){
			mCustomTxtPickerDialogCountry.setCurrItem(5);
		}else if(!TextUtils.isEmpty(country) && country.contains("新加坡")){
			mCustomTxtPickerDialogCountry.setCurrItem(6);
		}else if(!TextUtils.isEmpty(country) && country.contains("荷兰")){
			mCustomTxtPickerDialogCountry.setCurrItem(7);
		}else if(!TextUtils.isEmpty(country) && country.contains("挪威")){
			mCustomTxtPickerDialogCountry.setCurrItem(8);
		}else if(!TextUtils.isEmpty(country) && country.contains("瑞士")){
			mCustomTxtPickerDialogCountry.setCurrItem(9);
		}else if(!TextUtils.isEmpty(country) && country.contains("瑞典")){
			mCustomTxtPickerDialogCountry.setCurrItem(10);
		}else if(!TextUtils.isEmpty(country) && country.contains("丹麦")){
			mCustomTxtPickerDialogCountry.setCurrItem(11);
		}else if(!TextUtils.isEmpty(country) && country.contains("其他")){
			mCustomTxtPickerDialogCountry.setCurrItem(12);
		} else {
			mCustomTxtPickerDialogCountry.setCurrItem(0);
		}
		
		mCustomTxtPickerDialogCountry.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
			
			@Override
			public void onTxtCallBack(String txt) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
				
				mTvCountry.setText(txt);
				
				if(mExamInfoPack != null) {
					mExamInfoPack.getResult().setAbroadStudyLoc(txt);
				} else {
					mExamInfoPack = new ExamInfoPack();		//防止空指针异常
					mExamInfoPack.getResult().setAbroadStudyLoc(txt);
				}
			}
		});
		
		mCustomTxtPickerDialogCountry.show();
	}

	private void setupIeltsCountry() {
		
		// Eight choices for subject "1"; the indexes in the matching below follow this array.
		String[] strArrayCountry = { "美国", "英国", "澳大利亚", "加拿大", "新西兰","欧洲","亚洲","其他" };
		mCustomTxtPickerDialogCountry = new CustomTxtPickerDialog(this, strArrayCountry, "留学意向");
		
		
		String country = mTvCountry.getText().toString().trim();
		L.e(TAG, " ++++++++++++++++++  country = " + country);
		
		if(!TextUtils.isEmpty(country) && country.contains("美国")){
			mCustomTxtPickerDialogCountry.setCurrItem(0);
		} else if(!TextUtils.isEmpty(country) && country.contains("英国")){
			mCustomTxtPickerDialogCountry.setCurrItem(1);
		} else if(!TextUtils.isEmpty(country) && country.contains("澳大利亚")){
			mCustomTxtPickerDialogCountry.setCurrItem(2);
		}else if(!TextUtils.isEmpty(country) && country.contains("加拿大")){
			mCustomTxtPickerDialogCountry.setCurrItem(3);
		}else if(!TextUtils.isEmpty(country) && country.contains("新西兰")){
			mCustomTxtPickerDialogCountry.setCurrItem(4);
		}else if(!TextUtils.isEmpty(country) && country.contains("欧洲")){
			mCustomTxtPickerDialogCountry.setCurrItem(5);
		}else if(!TextUtils.isEmpty(country) && country.contains("亚洲")){
			mCustomTxtPickerDialogCountry.setCurrItem(6);
		}else if(!TextUtils.isEmpty(country) && country.contains("其他")){
			mCustomTxtPickerDialogCountry.setCurrItem(7);
		}else {
			// With no matching country this picker falls back to index 1, not 0 as the other
			// picker does.
			mCustomTxtPickerDialogCountry.setCurrItem(1);
		}
		
		mCustomTxtPickerDialogCountry.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {

			@Override
			public void onTxtCallBack(String txt) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
				mTvCountry.setText(txt);

				if(mExamInfoPack != null) {
					mExamInfoPack.getResult().setAbroadStudyLoc(txt);
				} else {
					mExamInfoPack = new ExamInfoPack();		//防止空指针异常
					mExamInfoPack.getResult().setAbroadStudyLoc(txt);
				}
			}
		});
		
		mCustomTxtPickerDialogCountry.show();
	}
	
	private void alertSubject(){
		Toast.makeText(this, "请先选择备考科目!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 托福 目标分数选择器
	 */
	private void setupToeflTarget() {
		
		// Six bands; the first one has spaces around it, which the pre-select match and the
		// display trim away.
		String[] strArray = new String[] { "  60分以下  ","60-80分","80-90分","90-100分","100-110分", "110分以上" };
		mCustomTxtPickerDialog = new CustomTxtPickerDialog(this, strArray, "目标分数");
		
		String target = mTvTarget.getText().toString().trim();
		// A displayed "60分以下" matches index 0; anything unmatched, including the prompt, also
		// falls back to 0.
		if(!TextUtils.isEmpty(target) && target.contains("60分以下")) {
			mCustomTxtPickerDialog.setCurrItem(0);
		} else if(!TextUtils.isEmpty(target) && target.contains("60-80分")) {
			mCustomTxtPickerDialog.setCurrItem(1);
		} else if(!TextUtils.isEmpty(target) && target.contains("80-90分")) {
			mCustomTxtPickerDialog.setCurrItem(2);
		} else if(!TextUtils.isEmpty(target) && target.contains("90-100分")) {
			mCustomTxtPickerDialog.setCurrItem(3);
		} else if(!TextUtils.isEmpty(target) && target.contains("100-110分")) {
			mCustomTxtPickerDialog.setCurrItem(4);
		} else if(!TextUtils.isEmpty(target) && target.contains("110分以上")) {
			mCustomTxtPickerDialog.setCurrItem(5);
		} else {
			mCustomTxtPickerDialog.setCurrItem(0);
		}
		
		mCustomTxtPickerDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {

			@Override
			public void onTxtCallBack(String txt) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
				// The row shows the trimmed text while the pack keeps it as picked, so the first
				// band is stored with its spaces; setView trims it again when it comes back from
				// the server.
				if(txt!=null)
				mTvTarget.setText(txt.trim());
				
				if(mExamInfoPack != null) {
					mExamInfoPack.getResult().setTargetScore(txt);
				} else {
					mExamInfoPack = new ExamInfoPack();		//防止空指针异常
					mExamInfoPack.getResult().setTargetScore(txt);
				}
			}
		});
		
		mCustomTxtPickerDialog.show();
	}

	private void setupIeltsTarget() {

		// Seventeen half-band scores from 1.0 to 9.0; the row shows them with "分" added while the
		// pack stores only the number.
		String[] strArray = new String[] { "1.0", "1.5", "2.0","2.5", "3.0", "3.5", 
				"4.0", "4.5", "5.0", "5.5", "6.0", "6.5", "7.0","7.5", "8.0", "8.5", "9.0" };
		mCustomTxtPickerDialog = new CustomTxtPickerDialog(this, strArray, "目标分数");
		
		String target = mTvTarget.getText().toString().trim();
		// Matching is by substring of the row text, so "6.5分" selects index 11; no score in the
		// list is a substring of another.
		if(!TextUtils.isEmpty(target) && target.contains("1.0")) {
			mCustomTxtPickerDialog.setCurrItem(0);
		} else if(!TextUtils.isEmpty(target) && target.contains("1.5")) {
			mCustomTxtPickerDialog.setCurrItem(1);
		} else if(!TextUtils.isEmpty(target) && target.contains("2.0")) {
			mCustomTxtPickerDialog.setCurrItem(2);
		} else if(!TextUtils.isEmpty(target) && target.contains("2.5")) {
			mCustomTxtPickerDialog.setCurrItem(3);
		} else if(!TextUtils.isEmpty(target) && target.contains("3.0")) {
			mCustomTxtPickerDialog.setCurrItem(4);
		} else if(!TextUtils.isEmpty(target) && target.contains("3.5")) {
			mCustomTxtPickerDialog.setCurrItem(5);
		} else if(!TextUtils.isEmpty(target) && target.contains("4.0")) {
			mCustomTxtPickerDialog.setCurrItem(6);
		} else if(!TextUtils.isEmpty(target) && target.contains("4.5")) {
			mCustomTxtPickerDialog.setCurrItem(7);
		} else if(!TextUtils.isEmpty(target) && target.contains("5.0")) {
			mCustomTxtPickerDialog.setCurrItem(8);
		} else if(!TextUtils.isEmpty(target) && target.contains("5.5")) {
			mCustomTxtPickerDialog.setCurrItem(9);
		} else if(!TextUtils.isEmpty(target) && target.contains("6.0")) {
			mCustomTxtPickerDialog.setCurrItem(10);
		} else if(!TextUtils.isEmpty(target) && target.contains("6.5")) {
			mCustomTxtPickerDialog.setCurrItem(11);
		} else if(!TextUtils.isEmpty(target) && target.contains("7.0")) {
			mCustomTxtPickerDialog.setCurrItem(12);
		} else if(!TextUtils.isEmpty(target) && target.contains("7.5")) {
			mCustomTxtPickerDialog.setCurrItem(13);
		} else if(!TextUtils.isEmpty(target) && target.contains("8.0")) {
			mCustomTxtPickerDialog.setCurrItem(14);
		} else if(!TextUtils.isEmpty(target) && target.contains("8.5")) {
			mCustomTxtPickerDialog.setCurrItem(15);
		} else if(!TextUtils.isEmpty(target) && target.contains("9.0")) {
			mCustomTxtPickerDialog.setCurrItem(16);
		} else {
			// With no score shown, the picker opens on index 10, which is "6.0".
			mCustomTxtPickerDialog.setCurrItem(10);
		}
		
		mCustomTxtPickerDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {

			@Override
			public void onTxtCallBack(String txt) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
				mTvTarget.setText(txt + "分");

				if(mExamInfoPack != null) {
					mExamInfoPack.getResult().setTargetScore(txt);
				} else {
					mExamInfoPack = new ExamInfoPack();		//防止空指针异常
					mExamInfoPack.getResult().setTargetScore(txt);
				}
			}
		});

		mCustomTxtPickerDialog.show();
	}

	/**
	 * Posts the chosen values as form fields; the subject sent is mTempSubjectType, not the value
	 * stored for the user.
	 */
	private void setupExamInfo(String abroadStudyLoc, String examDate, String examLocation,String examLocationId,String targetScore) {

		final String url = NetCommon.getSetupExamInfoUrl(IELTSPreferences.getInstance().getmCurrUid());
		RequestParams params = new RequestParams();
		params.addBodyParameter("abroadStudyLoc", abroadStudyLoc);
		params.addBodyParameter("examDate", examDate);
		params.addBodyParameter("examLocation", examLocation);
		params.addBodyParameter("examLocationId", examLocationId);
		params.addBodyParameter("targetScore", targetScore);
		params.addBodyParameter("subjectType", mTempSubjectType);
		
		L.e(TAG, " ++++++++++++++++++++++++++++ setupExamInfo url = " + url);
		L.e(TAG, " ++++++++ abroadStudyLoc = " + abroadStudyLoc);
		L.e(TAG, " ++++++++ examDate = " + examDate);
		L.e(TAG, " ++++++++ examLocation = " + examLocation);
		L.e(TAG, " ++++++++ examLocationId = " + examLocationId);
		L.e(TAG, " ++++++++ targetScore = " + targetScore);
		L.e(TAG, " ++++++++ subjectType = " + IELTSPreferences.getInstance().getExamSubjectType(
				IELTSPreferences.getInstance().getmCurrUid()));

		// Dismissed by both onSuccess and onFail, so a finished request never leaves the screen
		// blocked.
		miniProgressDialog.show();
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				
				if(miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				
				Toast.makeText(PreExamInfoActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				L.e(TAG, " ++++++++++++++++++++++++++++  " + msMessage.getHttpData());
				// The subject is stored for the user only after the server accepted it; until then
				// it stays "0" from initExamInfo.
				IELTSPreferences.getInstance().setExamSubjectType(
						IELTSPreferences.getInstance().getmCurrUid(), mTempSubjectType);
				// Subclasses decide where to go after saving; by default the main screen opens and
				// this one closes.
				onExamInfoSaved();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if(miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				// On failure the screen stays open with all choices kept, so the user can press OK
				// again.
				Toast.makeText(PreExamInfoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onEnd() {

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so this screen is left only through saving or the title-bar
		// skip; other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
