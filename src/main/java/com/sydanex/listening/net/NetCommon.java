/*
 * Builds the GET request URLs the app sends to its HTTP API: a block of endpoint path constants,
 * one static builder per request, and two shared helpers. Each builder fills a LinkedHashMap with
 * its own query fields in a fixed order, usually merges the common fields from getBasePara last,
 * and hands the map and an endpoint constant to getUrl, which joins them as "?k=v&k=v" with
 * URL-encoded values. getBasePara reads the current token from IELTSPreferences on every call, so
 * a URL reflects the login state at the moment it is built. Several constants hold the same path,
 * so differently named builders can reach one endpoint.
 */
package com.sydanex.listening.net;

import android.text.TextUtils;

import com.sydanex.listening.IELTSPreferences;
import com.drasato.ielts.tools.CodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static members apart from the dataLoadType field, so the builders are called on the
 * class and need no instance; every builder returns a new String and keeps no state between calls.
 */
public class NetCommon {

	/**
	 * getBasePara sends this as the version field, alongside PLATFORM, LOGINAPP and UDID; changing
	 * any of these four changes every URL that merges getBasePara.
	 */
	public static final String VERSION = "3.4.0";
	
	public static final String PLATFORM= "Android";
	
	public static final String LOGINAPP= "2";
	
	/**
	 * Sent as the udid field; being a compile-time constant, the same string goes out from every
	 * device that runs this build.
	 */
	public static final String UDID = "A9DC2B74FE2D51B014FB54B119368EBB";
	
	public static final String LOGIN_TYPE_PHONE = "0";
	
	public static final String LOGIN_TYPE_QQ = "1";
	
	public static final String LOGIN_TYPE_WEIXIN = "2";
	
	public static final String LOGIN_TYPE_SINA = "3";
	
	public static final String REPORT_TYPE_PRACTICE = "1"; 
	
	public static final String REPORT_TYPE_EXAM = "2";
	
	/**
	 * Collection type codes sent under the type key: getListenCollectUrl adds "1",
	 * getPracticeCollectionUrl "2" and getExamCollectionUrl "3", while getLearnCollectUrl,
	 * getDeleteCollectListUrl and getCollectList take the type from their caller.
	 */
	public static final String COLLECT_TYPE_LISTEN = "1";//听力集合
	
	public static final String COLLECT_TYPE_PRACTICE= "2";//练习集合
	
	public static final String COLLECT_TYPE_EXAM = "3";//模考集合
	
	public static final String COLLECT_TYPE_LEARN = "4";//学友交流集合
	
	public static final int STATUS_FAIL = 0;
	
	public static final int STATUS_SUCCESS = 1;
	
	/**
	 * Every endpoint below is this prefix plus a path; because each is a static final String built
	 * only from constants, Java inlines them as compile-time constants into any class that reads
	 * them, so code compiled against an older base keeps that old value until it is rebuilt.
	 */
	public static final String URL_BASE = "http://api.listening-app.example/Apps/appios";

	public static final String URL_LOGIN = URL_BASE+"/login/login.do";
	
	public static final String URL_REGIST = URL_BASE+"/login/regist.do";
	
	public static final String URL_IS_REGIST = URL_BASE+"/login/isregist.do";
	
	public static final String URL_GET_CODE = URL_BASE+"/login/verifyCode.do";
	
	public static final String URL_MODIFY_PWD = URL_BASE+"/login/resetPassword.do";
	
	public static final String URL_CHECK_CODE = URL_BASE+"/login/forgetPassword.do";
	
	public static final String URL_UPDATE_INNER = URL_BASE+"/login/upVersion.do";
	
	/**
	 * Holds the same path as URL_GET_EXAM_INFO_BY_SUB; getExamInfoBySubject and getExamInfoUrl
	 * both use the latter and produce identical URLs for the same arguments.
	 */
	public static final String URL_GET_EXAM_INFO = URL_BASE+"/login/1/getUserExamInfoDate";
	
	public static final String URL_GET_EXAM_INFO_BY_SUB = URL_BASE+"/login/1/getUserExamInfoDate";
	
	/**
	 * getSetupExamInfoUrl builds on URL_SET_EXAM_INFO_BY_SUB, not on this constant.
	 */
	public static final String URL_SETUP_EXAM_INFO = URL_BASE + "/login/savePersonalExamData"; 
	
	public static final String URL_SET_EXAM_INFO_BY_SUB= URL_BASE + "/login/1/savePersonalExamData";
	
	public static final String URL_EXAM_PLACE= URL_BASE + "/login/1/getTestCenterDate";
	
	public static final String URL_EXAM_LIST= URL_BASE + "/listening/getListenModeTestDate";
	
	public static final String URL_PRACTIC_LIST =URL_BASE + "/listening/practiceListByLabId" ;
	
	public static final String URL_PRACTICE_LAB_LIST =URL_BASE + "/listening/practiceLabList" ;
	
	public static final String URL_LISTEN_SEARCH_LIST =URL_BASE + "/listening/searchListening" ;
	
	public static final String URL_PRACTIC_SEARCH_LIST =URL_BASE + "/listening/searchPractice" ;
	
	/**
	 * URL_EXAM_DETAIL and URL_PRACTICE_DETAIL hold the same path, so getExamDetailUrl and
	 * getPracticeDetailUrl yield the same URL for the same pid and uid.
	 */
	public static final String URL_EXAM_DETAIL =URL_BASE + "/listening/getHearingDetails";
	
	public static final String URL_PRACTICE_DETAIL =URL_BASE + "/listening/getHearingDetails";
	
	public static final String URL_DO_PRACTICE =URL_BASE + "/listening/getPracticeQuestion";
	
	public static final String URL_EXAM_YW =URL_BASE + "/loadQuestion/viewAnswermkText";

	public static final String URL_EXAM_JX =URL_BASE + "/loadQuestion/viewAnswerDetail";//模考解析
    
	public static final String URL_SCEENING_LIST =URL_BASE + "/listening/getHearingScreen";
	
	public static final String URL_PRACTICE_LIST =URL_BASE + "/listening/getListenPracticeDate";
	
	public static final String URL_LEARN_LIST = URL_BASE + "/forecast/getForecastAll";
	
	public static final String URL_LEARN_FIRST_DATA = URL_BASE + "/forecast/studyIndex";
	
	public static final String URL_LEARN_SECOND_DATA = URL_BASE + "/forecast/1/getForecastAll";
	
	public static final String URL_RECOMMEND_LIST = URL_BASE + "/recommend/getRecommendList";
	
	public static final String URL_HOME_PAGE = URL_BASE + "/user/personalHomePage";

	public static final String URL_LEARN_AD =URL_BASE + "/forecast/getAdFacecastlist" ;

	public static final String URL_INVITATION_CODE_INVALID=URL_BASE+"/user/checkInviteCode";

	public static final String URL_ADD_RELATION_INVITATION_CODE=URL_BASE+"/user/addRelationInviteCode";

	public static final String URL_INVITATION_LIST = URL_BASE+ "/user/relationInviteCodeList";
	
	public static final String URL_LISTEN_AD =URL_BASE + "/listening/getListenReAdList" ;
	
	/**
	 * URL_LISTEN_TOP and URL_LISTEN_LABEL_DATA hold the same path; getListenTopUrl fixes tid at
	 * "0" while getListentLabelDataUrl lets the caller choose it.
	 */
	public static final String URL_LISTEN_TOP =URL_BASE + "/listening/getListenLabReDate" ;
	
	public static final String URL_LISTEN_LABEL =URL_BASE + "/listening/getListenReDate" ;
	
	public static final String URL_LISTEN_LABEL_DATA =URL_BASE + "/listening/getListenLabReDate" ;
	
	public static final String URL_UPLOAD_COVER =URL_BASE + "/user/UploadBgImage" ;

	public static final String URL_COLLECT_LIST =URL_BASE + "/collect/getCollect" ;
	
	public static final String URL_UPLOAD_HEAD =URL_BASE + "/user/upHeadPortrait";
	
	public static final String URL_UPLOAD_LIST_PIC =URL_BASE + "/user/UploadImage" ;

	public static final String URL_DELETE_LIST_PIC =URL_BASE + "/user/deStudyImage" ;
	
	public static final String URL_USER_INFO =URL_BASE + "/user/getUserDate" ;
	
	public static final String URL_UPDATE_USER_INFO =URL_BASE + "/user/updateUserDate"; 
	
	public static final String URL_UPLOAD_AUDIO =URL_BASE + "/forumPosts/savePostsMedia" ;
	
	public static final String URL_PUBLIC_COMMENTS =URL_BASE + "/forumPosts/commentPosts" ;
	
	/**
	 * The add and delete collection paths are shared by the learn, practice, listen and exam
	 * constants; on the wire a listen collection differs from an exam one only by the type field
	 * the builder adds.
	 */
	public static final String URL_LEARN_COLLECT =URL_BASE + "/collect/addCollect" ;
	
	public static final String URL_LEARN_UNCOLLECT =URL_BASE + "/collect/deleteCollectById" ;
	
	public static final String URL_LEARN_PRAISE =URL_BASE + "/forumPosts/postsPraiseTread" ;
	
	public static final String URL_LEARN_DETAIL =URL_BASE + "/forumPosts/postsDetail";

    public static final String URL_LEARN_DELETE_COMMENTS =URL_BASE + "/forumPosts/postsDelete";
	
	public static final String URL_LEARN_ADD_ONE =URL_BASE + "/forecast/addPlayingTimes";
	
	public static final String URL_LEARN_SHARE_TO =URL_BASE + "/shareReport/studyShare.do";
	
	public static final String URL_LEARN_SEARCH =URL_BASE + "/forecast/serchStudy";
	
	public static final String URL_LEARN_SECOND_DATA_SEARCH = URL_BASE + "/forecast/1/serchStudy";
	
	public static final String URL_LISTEN_LAB_NEW = URL_BASE + "/listening/listenNewLabData";
	
	public static final String URL_LISTEN_DATA_NEW = URL_BASE + "/listening/listenNewData";
	
	public static final String URL_LISTEN_LAB_DATA = URL_BASE + "/listening/listenLabData";
	
	public static final String URL_PRACTICE_COLLECTION =URL_BASE + "/collect/addCollect" ;
	
	public static final String URL_PRACTICE_CANCLE_COLLECTION =URL_BASE + "/collect/deleteCollectById" ;
	
	public static final String URL_PRACTICE_SHARE_TO =URL_BASE + "/shareReport/practiceShare.do";
	
	public static final String URL_LISTEN_COLLECT =URL_BASE + "/collect/addCollect" ;
	
	public static final String URL_LISTEN_UNCOLLECT =URL_BASE + "/collect/deleteCollectById" ;
	
	public static final String URL_LISTEN_SENTENCE_ADD = URL_BASE + "/listening/addExamExplosive";
	
	public static final String URL_LISTEN_SENTENCE_LIB_DELETE =URL_BASE + "/listening/addExamUnderstand" ;
	
	public static final String URL_LISTEN_SENTENCE_LIB =URL_BASE + "/listening/explosiveList" ;
	
	public static final String URL_PRACTICE_REPORT_LIST = URL_BASE + "/user/getPracticeReportDate";
	
	public static final String URL_EXAM_REPORT_LIST = URL_BASE + "/user/getModeTestReportDate";
	
	public static final String URL_DELETE_PRACTICE_REPORT_LIST = URL_BASE + "/user/deleteExamInfoByTypes";
	
	public static final String URL_DELETE_REPORT = URL_BASE + "/user/deleteExamInfo";
	
	public static final String URL_DELETE_COLLECT_LIST = URL_BASE + "/collect/deleteAllCollect";
	
	public static final String URL_DELETE_COLLECT = URL_BASE + "/collect/deleteCollectById";
	
	public static final String URL_LISTEN_UNDERSTAND = URL_BASE + "/listening/examUnderstandList";
	
	public static final String URL_LISTEN_SENTENCE_UNDERSTAND =URL_BASE + "/listening/1/addExamUnderstand" ;
	
	public static final String URL_UPDATE_PASSWORD =URL_BASE + "/login/updatepassword" ;
	
	public static final String URL_FEEDBACK =URL_BASE + "/user/addFeedback" ;
	
	public static final String URL_FEED_BACK_LIST =URL_BASE + "/user/feedbackList" ;
	
	public static final String URL_FEED_BACK_SEND =URL_BASE + "/user/addFeedback" ;
	
	/**
	 * URL_UPLOAD_EXAM_ANSWER and URL_POST_PRACTICE_ANSWER hold the same path, and both builders
	 * add only the common fields, so their URLs match.
	 */
	public static final String URL_UPLOAD_EXAM_ANSWER =URL_BASE + "/loadQuestion/EvaluateThePaper" ;
	
	public static final String URL_LOAD_EXAM_ANSWER =URL_BASE + "/loadQuestion/LookMTThePaperAnswer" ;
	
	public static final String URL_LISTEN_MY_EXCELLENT =URL_BASE + "/login/getStudyReport" ;
	
	public static final String URL_POST_PRACTICE_ANSWER =URL_BASE + "/loadQuestion/EvaluateThePaper" ;
	
	public static final String URL_PRACTICE_REPORT =URL_BASE + "/listening/getPracticeReport";
	
	public static final String URL_EXAM_REPORT =URL_BASE + "/listening/getModeTestReport";
	
	public static final String URL_EXAM_SHARE_TO =URL_BASE + "/shareReport/testModeShare.do";
	
	public static final String URL_EXAM_COLLECTION =URL_BASE + "/collect/addCollect" ;
	
	public static final String URL_EXAM_UNCOLLECTION=URL_BASE + "/collect/deleteCollectById" ;
	
	public static final String URL_PRACTICE_WORD_LIST =URL_BASE + "/vocabulary/vocabularyList" ;
	
	public static final String URL_PRACTICE_WORD_DETAIL =URL_BASE + "/vocabulary/vocabularyInfo"; 

	public static final String URL_PAY_WECHAT =URL_BASE + "/pay/wxPrePayOrder";
	
	public static final String URL_PAY_WECHAT_SERVER =URL_BASE + "/pay/isOrderPaySuccess";
	
	public static final String URL_HEART_BEAT =URL_BASE + "/login/upLoginTimes";

	public static final String URL_LISTEN_DETAIL = URL_BASE + "/listening/upCorpusClickNum";//听力详情
	
	public static final String URL_UMENG_LOGIN =URL_BASE + "/thirdLogin/isRegThirdLogin.do";//友盟登录
	
	public static final String URL_RESET_PHONE_NUM =URL_BASE + "/thirdLogin/bindingThirdUser";
	
	public static final String URL_STUDENT_LIST_URL =URL_BASE + "/user/userIntegralList";

	public static final String URL_CREDITS_URL  =URL_BASE + "/shareReport/addUsrIntegral";//分享添加积分

	public static final String URL_WELCOME_AD  =URL_BASE + "/user/getStartupHomepageAdInfo.do";//获取欢迎页广告
	
	public static final String URL_UMENG_FB_ADD_TOKEN  = URL_BASE + "/user/storeDeviceToken";
	
	public static final String URL_UMENG_FB_CLEAR_TOKEN  = URL_BASE + "/user/clearDeviceToken";
	
	public static final String URL_UMENG_FB_TEST  = URL_BASE + "/user/sendMessageTest.do";
	
	public static final String URL_SHOPPING_RECORD  = URL_BASE + "/user/buyRecordList";

	public static final String URL_SHOPPING_CANCLE_RED_DOT = URL_BASE + "/user/cancelRed";

	public static final String URL_WELCOME_AD_CLICK_NUM  = URL_BASE + "/user/updateStartupHomepageAdBrowseNum.do";//更新欢迎页通知广告点击数
	
	public static final String URL_DAY_SENTENCE_LIST  = URL_BASE + "/forecast/verseList";
	
	public static final String URL_DAY_SENTENCE_LIST_PRAISE  = URL_BASE + "/forecast/praise";
	
	public static final String URL_HOMEPGE_LINE  = URL_BASE + "/user/PhpListeningReport2";//图表URL
	
	public static final String DOWNLOAD_HEAD_NAME= "download_head.jpg";
	
	/**
	 * The only instance state in the class: each NetCommon object gets its own copy, starting at
	 * Refresh, while every builder is static and never reads it.
	 */
	public NetCommon.DataLoadType dataLoadType = NetCommon.DataLoadType.Refresh;
	
	/**
	 * Two values, Refresh and LoadMore; the field above defaults to Refresh.
	 */
	public static enum DataLoadType{
		Refresh,
		LoadMore,
	}
	/**
	 * Example of the common query order: uid "7" and vid "12" give
	 * URL_PRACTICE_WORD_DETAIL?uid=7&vid=12&loginApp=2&token=...&udid=...&version=3.4.0&platform=Android,
	 * because LinkedHashMap keeps insertion order and getBasePara is merged after the caller's
	 * fields.
	 */
	public static final String getPracticeWordDetailUrl(String uid,String vid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("vid", vid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_WORD_DETAIL, mParaMap);
	}
	
	/**
	 * Paging values arrive as strings and go into the query unchecked; "1" and "20" appear as
	 * pageNo=1&pageNumber=20.
	 */
	public static final String getPracticeWordListUrl(String uid,String pageNo,String pageNumber)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_WORD_LIST, mParaMap);
	}
	
	public static final String getDaySentenceListPraiseUrl(String uid,String vid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("vid", vid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DAY_SENTENCE_LIST_PRAISE, mParaMap);
	}
	
	/**
	 * Same paging shape as getPracticeWordListUrl, but the page size is sent under pageSize rather
	 * than pageNumber.
	 */
	public static final String getDaySentenceListUrl(String uid,String pageNo,String pageSize)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageSize", pageSize);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DAY_SENTENCE_LIST, mParaMap);
	}
	
	public static final String getFeedBackListUrl(String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_FEED_BACK_LIST, mParaMap);
	}
	
	/**
	 * Carries only the common fields; no feedback text is part of this URL.
	 */
	public static final String getSendFeedBackUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_FEED_BACK_SEND, mParaMap);
	}
	
	public static final String getSendFeedBackUrl(String uid,String nickName,String fbContent,String contacts,String ctype,String fbContentType)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_FEED_BACK_SEND, mParaMap);
	}
	
	public static final String getListenDataNew(String uid,String categoryType)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("categoryType", categoryType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_DATA_NEW, mParaMap);
	}
	
	/**
	 * Endpoint plus the common fields only; any request-specific data is not part of the returned
	 * URL.
	 */
	public static final String getListenLabNew()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_LAB_NEW, mParaMap);
	}
	
	public static final String getListenLabData(String uid,String categoryType)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("categoryType", categoryType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_LAB_DATA, mParaMap);
	}
	
	public static final String getWelcomeAdClickNumUrl(String id)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("id", id);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_WELCOME_AD_CLICK_NUM, mParaMap);
	}
	
	public static final String getWelcomeAdUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_WELCOME_AD, mParaMap);
	}
	
	public static final String getListenSearchList()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_SEARCH_LIST, mParaMap);
	}
	
	public static final String getPracticeSearchListUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTIC_SEARCH_LIST, mParaMap);
	}
	
	/**
	 * Four caller fields in this order, then the common fields; labId selects which list the
	 * server returns.
	 */
	public static final String getPracticeListByLabIdUrl(String uid,String labId,String pageNo,String pageNumber)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("labId", labId);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTIC_LIST, mParaMap);
	}
	
	public static final String getPracticeLabListUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_LAB_LIST, mParaMap);
	}
	
	/**
	 * getExamYW and getExamJx take the same qid field and differ only in endpoint.
	 */
	public static final String getExamYW(String qid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("qid", qid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_YW, mParaMap);
	}
	
	public static final String getExamJx(String qid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("qid", qid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_JX, mParaMap);
	}
	
	/**
	 * Uses URL_LEARN_SECOND_DATA_SEARCH, whereas the no-argument overload further down uses
	 * URL_LEARN_SEARCH, so the two overloads reach different paths.
	 */
	public static final String getLearnSearchUrl(String uid,String subjectType)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("subjectType", subjectType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_SECOND_DATA_SEARCH, mParaMap);
	}
	
	/**
	 * Five caller fields in this order before the common ones; unlike most builders here this
	 * method is not declared final, which makes no difference for a static method.
	 */
	public static String getLearnSecondData(String uid,String pageNo,String pageNumber,String studyType,String subjectType){
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.put("studyType", studyType);
		mParaMap.put("subjectType", subjectType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_SECOND_DATA, mParaMap);
	}
	
	public static final String getLearnFirstData(String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_FIRST_DATA, mParaMap);
	}
	
	/**
	 * Produces the same URL as getExamInfoUrl for the same uid and subjectType, as both use
	 * URL_GET_EXAM_INFO_BY_SUB with identical field order.
	 */
	public static final String getExamInfoBySubject(String uid,String subjectType)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("subjectType", subjectType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_GET_EXAM_INFO_BY_SUB, mParaMap);
	}

	public static final String getAddRelationInvitationCode(String uid,String relationInviteCode)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("relationInviteCode", relationInviteCode);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_ADD_RELATION_INVITATION_CODE, mParaMap);
	}

	/**
	 * Sends only the code being checked plus the common fields, with no uid.
	 */
	public static final String getCheckInvitationCodeInvalid(String inviteCode)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("inviteCode", inviteCode);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_INVITATION_CODE_INVALID, mParaMap);
	}

	public static final String getInvitationListUrl(String uid,String inviteCode)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("inviteCode", inviteCode);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_INVITATION_LIST, mParaMap);
	}

	public static final String getShoppingCancleRedDot(String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_SHOPPING_CANCLE_RED_DOT, mParaMap);
	}

	/**
	 * buyRecordType and the paging values are passed through as given.
	 */
	public static final String getShoppingRecordUrl(String uid,String buyRecordType,String pageNo, String pageNumber)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("buyRecordType", buyRecordType);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_SHOPPING_RECORD, mParaMap);
	}
	
	/**
	 * deviceToken is URL-encoded by getUrl like any other value, so characters such as ':' arrive
	 * as %3A.
	 */
	public static final String getUmengTest(String uid,String deviceToken)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("deviceToken", deviceToken);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UMENG_FB_TEST, mParaMap);
	}
	
	/**
	 * Sends only uid; unlike the add and test builders it carries no deviceToken.
	 */
	public static final String getUmengFbClearToken(String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UMENG_FB_CLEAR_TOKEN, mParaMap);
	}
	
	public static final String getUmengFbAddToken(String uid,String deviceToken)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("deviceToken", deviceToken);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UMENG_FB_ADD_TOKEN, mParaMap);
	}
	
	public static final String getLearnSearchUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_SEARCH, mParaMap);
	}
	
	/**
	 * logindate and longTimes are placed in the query exactly as the caller formatted them, then
	 * URL-encoded.
	 */
	public static final String getHeartBeatUrl(String uid,String logindate,String longTimes)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("logindate", logindate);
		mParaMap.put("longTimes", longTimes);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_HEART_BEAT, mParaMap);
	}
	
	public static final String getUpdateInnerUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPDATE_INNER, mParaMap);
	}
	
	/**
	 * orderNo alone identifies the order; no uid is added beyond what getBasePara supplies.
	 */
	public static final String getPayWechatServerUrl(String orderNo)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("orderNo", orderNo);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PAY_WECHAT_SERVER, mParaMap);
	}
	
	public static final String getPayWechatUrl(String uid,String goodsid,String moneyid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("goodsid", goodsid);
		mParaMap.put("moneyid", moneyid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PAY_WECHAT, mParaMap);
	}
	
	public static final String getCreditsUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_CREDITS_URL, mParaMap);
	}
	
	/**
	 * Five caller fields, then the common ones; the no-argument overload above returns the same
	 * endpoint with only the common fields.
	 */
	public static final String getCreditsUrl(String uid,String modelDesc,String userType,String pid,String exId)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("modelDesc", modelDesc);
		mParaMap.put("userType", userType);
		mParaMap.put("pid", pid);
		mParaMap.put("exId", exId);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_CREDITS_URL, mParaMap);
	}
	
	/**
	 * Here pageNo and pageNumber come before uid, so the query starts with pageNo=, unlike the
	 * other paged builders.
	 */
	public static final String getStudentListUrl(String uid,String pageNo,String pageNumber)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_STUDENT_LIST_URL, mParaMap);
	}
	
	public static final String getResetPhoneNumUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_RESET_PHONE_NUM, mParaMap);
	}
	
	/**
	 * Unlike most builders, no getBasePara fields are added, so the URL carries no token and does
	 * not depend on login state; exId "5", uid "7", pid "9" give
	 * URL_EXAM_SHARE_TO?exId=5&uid=7&pid=9.
	 */
	public static final String getExamShareToUrl(String exId,String uid,String pid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("exId", exId);
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		return getUrl(URL_EXAM_SHARE_TO, mParaMap);
	}
	
	/**
	 * Same shape as getExamShareToUrl, also without the common fields, on the practice share path.
	 */
	public static final String getPracticeShareToUrl(String exId,String uid,String pid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("exId", exId);
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		return getUrl(URL_PRACTICE_SHARE_TO, mParaMap);
	}
	
	/**
	 * Share URL keyed by fid and uid; like the other share builders it omits the common fields.
	 */
	public static final String getLearnShareToUrl(String fid,String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("fid", fid);
		mParaMap.put("uid", uid);
		return getUrl(URL_LEARN_SHARE_TO, mParaMap);
	}
	
	/**
	 * Shares the fid and uid fields with getLearnShareToUrl but, unlike it, merges the common
	 * fields.
	 */
	public static final String getLearnAddOneUrl(String fid,String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("fid", fid);
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_ADD_ONE, mParaMap);
	}
	
	public static final String getUmengLoginUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UMENG_LOGIN, mParaMap);
	}
	
	public static final String getDeleteLearnComments()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_DELETE_COMMENTS, mParaMap);
	}
	
	/**
	 * Three caller fields, then the common ones; the no-argument overload above builds the same
	 * endpoint with the common fields only.
	 */
	public static final String getDeleteLearnComments(String delType,String replyType,String postId)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("delType", delType);
		mParaMap.put("replyType", replyType);
		mParaMap.put("postId", postId);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_DELETE_COMMENTS, mParaMap);
	}
	
	public static final String getListenMyExcellentUrl(String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_MY_EXCELLENT, mParaMap);
	}
	
	/**
	 * Same four fields, in the same order, as getListenSentenceLibDelete; the two differ only in
	 * endpoint.
	 */
	public static final String getListenSentenceUnderstand(String pid,String uid,String id,String num)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pid", pid);
		mParaMap.put("uid", uid);
		mParaMap.put("id", id);
		mParaMap.put("num", num);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_SENTENCE_UNDERSTAND, mParaMap);
	}
	
	public static final String getListenSentenceLibDelete(String pid,String uid,String id,String num)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pid", pid);
		mParaMap.put("uid", uid);
		mParaMap.put("id", id);
		mParaMap.put("num", num);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_SENTENCE_LIB_DELETE, mParaMap);
	}
	
	public static final String getListenSentenceLibUrl(String uid,String pageNo,String pageNumber)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_SENTENCE_LIB, mParaMap);
	}
	
	public static final String getListenSentenceAddUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_SENTENCE_ADD, mParaMap);
	}
	
	/**
	 * Removes by uid and pid only; no type field is sent, unlike getListenCollectUrl.
	 */
	public static final String getListenUncollectUrl(String uid,String pid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid",pid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_UNCOLLECT, mParaMap);
	}
	
	/**
	 * Adds type COLLECT_TYPE_LISTEN ("1") after uid and pid, which is what separates this from the
	 * exam and practice collect builders that share the path.
	 */
	public static final String getListenCollectUrl(String uid,String pid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.put("type", COLLECT_TYPE_LISTEN);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_COLLECT, mParaMap);
	}
	
	/**
	 * Takes pid first as a parameter but puts uid first in the query.
	 */
	public static final String getUnderstandListUrl(String pid,String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid",pid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_UNDERSTAND, mParaMap);
	}
	
	public static final String getListenDetailUrl(String pid,String uid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid",pid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_DETAIL, mParaMap);
	}
	
	/**
	 * tid is always "0" here; categoryType is the only addition over getListenTopUrl.
	 */
	public static final String getListenTopUrlByType(String uid,String pageNo,String pageNumber,String categoryType)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("tid", "0");
		mParaMap.put("uid", uid);
        mParaMap.put("pageNo", pageNo);
        mParaMap.put("pageNumber", pageNumber);
        mParaMap.put("categoryType", categoryType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_TOP, mParaMap);
	}
	
	public static final String getListenTopUrl(String uid,String pageNo,String pageNumber)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("tid", "0");
		mParaMap.put("uid", uid);
        mParaMap.put("pageNo", pageNo);
        mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_TOP, mParaMap);
	}
	
	public static final String getLearnPraiseUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_PRAISE, mParaMap);
	}
	
	public static final String getLearnUnCollectUrl(String uid,String pid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_UNCOLLECT, mParaMap);
	}
	
	/**
	 * The caller supplies type, so the same builder can file into any collection code listed
	 * above.
	 */
	public static final String getLearnCollectUrl(String uid,String pid,String type)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.put("type", type);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_COLLECT, mParaMap);
	}
	
	public static final String getExamUncollectionUrl(String uid,String pid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_UNCOLLECTION, mParaMap);
	}
	
	/**
	 * Adds type COLLECT_TYPE_EXAM ("3") after uid and pid.
	 */
	public static final String getExamCollectionUrl(String uid,String pid)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.put("type", COLLECT_TYPE_EXAM);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_COLLECTION, mParaMap);
	}
	
	public static final String getLoadExamAnswerUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LOAD_EXAM_ANSWER, mParaMap);
	}
	
	public static final String getExamReportUrl(String pid,String uid,String exId)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pid", pid);
		mParaMap.put("uid", uid);
		mParaMap.put("exId", exId);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_REPORT, mParaMap);
	}
	
	public static final String getUploadExamAnswerUrl()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPLOAD_EXAM_ANSWER, mParaMap);
	}
	
	public static final String getHomepageLine()
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_HOMEPGE_LINE, mParaMap);
	}
	
	/**
	 * The three password values go through CodeUtil.Encode before entering the map, and getUrl
	 * then URL-encodes that result like any other value; uid is sent unchanged.
	 */
	public static final String getUpdatePasswordUrl(String uid,String oldpassword, String newpassword, 
			String againpassword)
	{
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("oldpassword", CodeUtil.Encode(oldpassword));
		mParaMap.put("newpassword", CodeUtil.Encode(newpassword));
		mParaMap.put("againpassword", CodeUtil.Encode(againpassword));
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPDATE_PASSWORD, mParaMap);
	}
	
	/**
	 * Builds on URL_SET_EXAM_INFO_BY_SUB with uid and the common fields.
	 */
	public static String getSetupExamInfoUrl(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_SET_EXAM_INFO_BY_SUB, mParaMap);
	}

	public static String getExamInfoUrl(String uid, String subjectType) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("subjectType", subjectType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_GET_EXAM_INFO_BY_SUB, mParaMap);
	}

	public static String getExamPlaceUrl(String subjectType) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("subjectType", subjectType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_PLACE, mParaMap);
	}

	public static String getFeedBackUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_FEEDBACK, mParaMap);
	}
	
	public static String getRecommendListUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_RECOMMEND_LIST, mParaMap);
	}
	
	public static String getExamReportListUrl(String uid,String pageNo,String pageNumber){
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_REPORT_LIST, mParaMap);
	}
	
	/**
	 * Deletes by uid and type only, with no paging or id.
	 */
	public static String getDeletePracticeReportListUrl(String uid,String type){
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("type", type);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DELETE_PRACTICE_REPORT_LIST , mParaMap);
	}
	
	/**
	 * Deletes one report identified by exId for the given uid.
	 */
	public static String getDeleteReportUrl(String uid,String exId){
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("exId", exId);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DELETE_REPORT, mParaMap);
	}
	
	public static String getPracticeReportListUrl(String uid,String pageNo,String pageNumber){
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_REPORT_LIST, mParaMap);
	}
	
	public static String getDeleteCollectListUrl(String uid,String type){
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("type", type);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DELETE_COLLECT_LIST, mParaMap);
	}
	
	public static String getDeleteCollectUrl(String uid,String pid){
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DELETE_COLLECT, mParaMap);
	}
	
	/**
	 * type is the first field here, ahead of uid, unlike the single-item collect builders.
	 */
	public static String getCollectList(String type, String uid, String pageNo,
			String pageNumber) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("type", type);
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_COLLECT_LIST, mParaMap);
	}

	public static String getPracticeCancleCollectionUrl(String uid, String pid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_CANCLE_COLLECTION, mParaMap);
	}

	/**
	 * Adds type COLLECT_TYPE_PRACTICE ("2") after uid and pid.
	 */
	public static String getPracticeCollectionUrl(String uid, String pid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pid", pid);
		mParaMap.put("type", COLLECT_TYPE_PRACTICE);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_COLLECTION, mParaMap);
	}

	/**
	 * Caller-chosen tid, then paging and categoryType; shares its path with getListenTopUrlByType.
	 */
	public static String getListentLabelDataUrl(String tid, String uid, String pageNo,
			String pageNumber,String categoryType) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("tid", tid);
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.put("categoryType", categoryType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_LABEL_DATA, mParaMap);
	}

	public static String getListentLabelUrl(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_LABEL, mParaMap);
	}
       
    /**
     * Deletes by image id alone plus the common fields.
     */
    public static final String getDeleteImage(String id) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("id", id);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DELETE_LIST_PIC, mParaMap);
	}

	public static final String getUploadImage(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPLOAD_LIST_PIC, mParaMap);
	}

	public static String getUploadBgImageUrl(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPLOAD_COVER, mParaMap);
	}

	public static String getUploadUserHeadUrl(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPLOAD_HEAD, mParaMap);
	}

	public static String getUpdateUserInfoUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPDATE_USER_INFO, mParaMap);
	}

	public static String getHomePageUrl(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_HOME_PAGE, mParaMap);
	}
	
	/**
	 * Three-field overload; the one below sends uid only, on the same endpoint.
	 */
	public static String getListenAd(String uid, String categoryType,String subjectType) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
        mParaMap.put("uid", uid);
        mParaMap.put("categoryType", categoryType);
        mParaMap.put("subjectType", subjectType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_AD, mParaMap);
	}

	public static String getListenAd(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LISTEN_AD, mParaMap);
	}

	public static String getUserInfo(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_USER_INFO, mParaMap);
	}

	public static String getUploadAudioUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_UPLOAD_AUDIO, mParaMap);
	}

	
	public static String getPublicCommentsUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PUBLIC_COMMENTS, mParaMap);
	}

	public static String getLearnDetailUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_DETAIL, mParaMap);
	}

	public static String getLearnAdUrl(String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_AD, mParaMap);
	}

	public static  String getExamDetailUrl(String pid, String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pid", pid);
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_DETAIL, mParaMap);
	}

	public static String getPracticeReportUrl(String pid, String uid, String exId) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pid", pid);
		mParaMap.put("uid", uid);
		mParaMap.put("exId", exId);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_REPORT, mParaMap);
	}

	public static String getPostPracticeAnswerUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_POST_PRACTICE_ANSWER, mParaMap);
	}

	/**
	 * A null uid is replaced by "-1", so the query always has uid=-1 for no user instead of
	 * uid=null; this builder spells the field exid in lower case, while others use exId.
	 */
	public static  String getDoPracticeUrl(String pid, String uid, String exid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pid", pid);
		if(uid==null){
			mParaMap.put("uid", "-1");
		}else{
			mParaMap.put("uid", uid);
		}
		mParaMap.put("exid", exid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_DO_PRACTICE, mParaMap);
	}
	
	/**
	 * Four-field overload; the one below sends the same fields without studyType on the same
	 * endpoint.
	 */
	public static String getLearnListUrl(String uid, String pageNo,
			String pageNumber, String studyType) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.put("studyType", studyType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_LIST, mParaMap);
	}
	
	public static String getLearnListUrl(String uid, String pageNo,
			String pageNumber) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LEARN_LIST, mParaMap);
	}
	
	/**
	 * subjectType is sent after the paging fields; the common fields follow.
	 */
	public static String getExamListUrl(String uid, String pageNo,String pageNumber,String subjectType) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", uid);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.put("subjectType", subjectType);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_EXAM_LIST, mParaMap);
	}
	
	public static String getPracticeDetailUrl(String pid, String uid) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("pid", pid);
		mParaMap.put("uid", uid);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_DETAIL, mParaMap);
	}

	public static String getSceeningListUrl() {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.putAll(getBasePara());
		return getUrl(URL_SCEENING_LIST, mParaMap);
	}

	/**
	 * uid is not a parameter but is read from IELTSPreferences when the URL is built, so it
	 * follows whoever is logged in at that moment; a null there would appear as uid=null.
	 */
	public static String getPracticeListUrl(String screen, String other, String pageNo,
			String pageNumber) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("uid", IELTSPreferences.getInstance().getmCurrUid());
		mParaMap.put("screen", screen);
		mParaMap.put("other", other);
		mParaMap.put("pageNo", pageNo);
		mParaMap.put("pageNumber", pageNumber);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_PRACTICE_LIST, mParaMap);
	}

	/**
	 * Phone number is sent as given; the new password goes through CodeUtil.Encode first, then
	 * getUrl URL-encodes it.
	 */
	public static String getModifyPwdUrl(String mPhoneNum, String mNewPwd) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("mobilePhone", mPhoneNum);
		mParaMap.put("newPassword", CodeUtil.Encode(mNewPwd));
		mParaMap.putAll(getBasePara());
		return getUrl(URL_MODIFY_PWD, mParaMap);
	}

	/**
	 * The verification code is sent unchanged, beside the phone number.
	 */
	public static String getCheckCodeUrl(String mPhoneNum, String code) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("mobilePhone", mPhoneNum);
		mParaMap.put("verifyCode", code);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_CHECK_CODE, mParaMap);
	}

	/**
	 * Same pattern as getModifyPwdUrl: phone as given, password through CodeUtil.Encode under the
	 * key password.
	 */
	public static String getLoginUrl(String mPhoneNum, String mPwd) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("mobilePhone", mPhoneNum);
		mParaMap.put("password", CodeUtil.Encode(mPwd));
		mParaMap.putAll(getBasePara());
		return getUrl(URL_LOGIN, mParaMap);
	}

	/**
	 * Field order is phone, code, then the encoded password, followed by the common fields.
	 */
	public static String getRegistUrl(String mPhoneNum, String code,
			String password) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("mobilePhone", mPhoneNum);
		mParaMap.put("verifyCode", code);
		mParaMap.put("password", CodeUtil.Encode(password));
		mParaMap.putAll(getBasePara());
		return getUrl(URL_REGIST, mParaMap);
	}

	public static String getVerCodeUrl(String mPhoneNum) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("mobilePhone", mPhoneNum);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_GET_CODE, mParaMap);
	}

	public static String getIsRegistUrl(String mPhoneNum) {
		Map<String, String> mParaMap = new LinkedHashMap<String, String>();
		mParaMap.put("mobilePhone", mPhoneNum);
		mParaMap.putAll(getBasePara());
		return getUrl(URL_IS_REGIST, mParaMap);
	}

	/**
	 * Returns a new map on each call, so a caller's putAll copies fresh values and never shares
	 * state; the five keys always come in the order loginApp, token, udid, version, platform.
	 */
	public static Map<String, String> getBasePara() {
		Map<String, String> mBaseMap = new LinkedHashMap<String, String>();
		mBaseMap.put("loginApp", LOGINAPP);
		// Read on every call rather than cached, so a login or logout is reflected in the next URL
		// built.
		String token = IELTSPreferences.getInstance().getmCurrToken();
		// TextUtils.isEmpty is true for both null and "", so a missing token is sent as token=
		// rather than token=null.
		if(TextUtils.isEmpty(token))
		{
			mBaseMap.put("token", "");
		}
		else
		{
			mBaseMap.put("token", token);
		}
		mBaseMap.put("udid", UDID);
		mBaseMap.put("version", VERSION);
		mBaseMap.put("platform", PLATFORM);
		return mBaseMap;
	}

	// 参数全部以 & 拼接在 url 之后，不加 ?
	public static String getUrlNo(String url, Map<String, String> paraMap)
	{
		// Values are appended raw, with no URL encoding, so a space or '&' in a value passes
		// through unchanged; a null value becomes the text null; example: url "u?a=1" with {b:
		// "x"} gives "u?a=1&b=x".
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(url);
		if (paraMap != null) {
			for (String key : paraMap.keySet()) {
				String value = paraMap.get(key);
				mBuffer.append("&");

				mBuffer.append(key + "=" + value);
			}
		}
		// trim drops leading and trailing whitespace, which here can include whitespace at the end
		// of the last raw value.
		return mBuffer.toString().trim();
	
	}

	// 将参数拼接形成get请求
	public static String getUrl(String url, Map<String, String> paraMap) {
		// Walks the map in insertion order, writing "?" before the first pair and "&" before each
		// later one; a null map returns url alone, and an empty map also adds no "?"; keys are
		// written unencoded.
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(url);
		if (paraMap != null) {
			// The flag ensures exactly one "?": with {a: "1", b: "2"} the loop writes "?a=1" then
			// "&b=2".
			boolean isFirst = true;
			for (String key : paraMap.keySet()) {
				String value = paraMap.get(key);
				if (isFirst) {
					mBuffer.append("?");
					isFirst = false;
				} else {
					mBuffer.append("&");
				}
				// Only the value is encoded: value "a b&c" becomes a+b%26c, so the '&' cannot
				// split the pair; a null value comes back null and string concatenation writes it
				// as key=null.
				mBuffer.append(key + "=" + encodeValue(value));
			}
		}
		return mBuffer.toString().trim();
	}

	/**
	 * Returns null for null, otherwise the form encoding of the value in UTF-8, where a space
	 * becomes '+'.
	 */
	private static String encodeValue(String value) {
		if (value == null) {
			return null;
		}
		// Java platforms must support UTF-8, so the catch branch only runs if that charset is
		// missing, and then the value is returned unencoded.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
