/*
 * Converts JSON text from the app's responses into typed objects, with one static method per
 * target class and nothing else. Every method runs the same path: it builds a fresh Gson with
 * default settings, passes the string and the target Class to fromJson, and returns the result
 * unchanged, with no checks or error handling of its own. Because no state is shared between
 * calls, the methods need no set-up and can be called in any order or from several threads at
 * once. Exceptions thrown by Gson reach the caller as they are.
 */
package com.sydanex.listening.gson;

import com.google.gson.Gson;
import com.sydanex.listening.gson.common.CustomFeedbackPack;
import com.sydanex.listening.gson.common.DaySentencePack;
import com.sydanex.listening.gson.common.DoListenDetailPack;
import com.sydanex.listening.gson.common.DoPractice;
import com.sydanex.listening.gson.common.ExamConfigList;
import com.sydanex.listening.gson.common.ExamConfigList2;
import com.sydanex.listening.gson.common.ExamDetailPack;
import com.sydanex.listening.gson.common.ExamInfoPack;
import com.sydanex.listening.gson.common.ExamList;
import com.sydanex.listening.gson.common.ExamLoadAnswerPack;
import com.sydanex.listening.gson.common.ExamPlacePack;
import com.sydanex.listening.gson.common.ExamReportListPack;
import com.sydanex.listening.gson.common.ExamReportPack;
import com.sydanex.listening.gson.common.FirstLearnListPack;
import com.sydanex.listening.gson.common.HomePagePack;
import com.sydanex.listening.gson.common.HomepageLinePack;
import com.sydanex.listening.gson.common.InvitationPack;
import com.sydanex.listening.gson.common.LearnDetailPack;
import com.sydanex.listening.gson.common.LearnItemPack;
import com.sydanex.listening.gson.common.LearnList;
import com.sydanex.listening.gson.common.LearnSearchPack;
import com.sydanex.listening.gson.common.LearnTopPack;
import com.sydanex.listening.gson.common.ListenAdPack;
import com.sydanex.listening.gson.common.ListenCollectionPack;
import com.sydanex.listening.gson.common.ListenConfig;
import com.sydanex.listening.gson.common.ListenLabDataNewPack;
import com.sydanex.listening.gson.common.ListenLabNewPack;
import com.sydanex.listening.gson.common.ListenLableDataPack;
import com.sydanex.listening.gson.common.ListenLablePack;
import com.sydanex.listening.gson.common.ListenNewLablePack;
import com.sydanex.listening.gson.common.ListenSearchNewPack;
import com.sydanex.listening.gson.common.LoginAccountInfo;
import com.sydanex.listening.gson.common.MyExcellentPack;
import com.sydanex.listening.gson.common.PracticeDetail;
import com.sydanex.listening.gson.common.PracticeLabList;
import com.sydanex.listening.gson.common.PracticeList;
import com.sydanex.listening.gson.common.PracticeReportListPack;
import com.sydanex.listening.gson.common.PracticeReportPack;
import com.sydanex.listening.gson.common.PracticeWordListPack;
import com.sydanex.listening.gson.common.PurchaseRecordPack;
import com.sydanex.listening.gson.common.Screening;
import com.sydanex.listening.gson.common.SentenceLibPack;
import com.sydanex.listening.gson.common.StudentListPack;
import com.sydanex.listening.gson.common.UmengLoginPack;
import com.sydanex.listening.gson.common.UpdatePack;
import com.sydanex.listening.gson.common.UserInfoPack;
import com.sydanex.listening.gson.common.WelcomeAdPack;
import com.sydanex.listening.gson.common.WordSpellingPack;

/**
 * All members are static, so callers use the class name directly and never need an instance.
 */
public class JsonParser {
	private static final String TAG = "JsonParser";

	/**
	 * Gson fills PracticeList by matching each JSON key to a field of the same name,
	 * case-sensitively under the default naming policy; keys with no field are dropped silently
	 * and fields with no key stay null, zero or false, so callers should check nested values
	 * before use.
	 */
	public static PracticeList parsePracticeList(String jsonData){
		// Creating Gson inside each method keeps every parse independent of the others' settings,
		// at the cost of building a new instance on each call.
		Gson gson = new Gson();
		// For a null argument or an empty string fromJson returns null instead of throwing, so an
		// empty response body gives the caller null; text that is not valid JSON, or whose values
		// do not fit the field types, throws JsonSyntaxException.
		PracticeList practiceList = gson.fromJson(jsonData, PracticeList.class);
		return practiceList;
	}
	
	/**
	 * When LoginAccountInfo has a no-argument constructor Gson calls it before filling fields;
	 * without one Gson allocates the object without running any constructor, so field initializers
	 * would not apply.
	 */
	public static LoginAccountInfo parseLoginAccountInfo(String jsonData){
		Gson gson = new Gson();
		LoginAccountInfo loginAccountInfo = gson.fromJson(jsonData, LoginAccountInfo.class);
		return loginAccountInfo;
	}
	
	public static Screening parseScreening(String jsonData){
		Gson gson = new Gson();
		Screening screening = gson.fromJson(jsonData, Screening.class);
		return screening;
	}
	
	/**
	 * The top-level JSON value must be an object; a bare array at the top makes fromJson throw,
	 * because the target here is a plain class, not a List type.
	 */
	public static ExamList parseExamList(String jsonData){
		Gson gson = new Gson();
		ExamList examList = gson.fromJson(jsonData, ExamList.class);
		return examList;
	}
	
	public static PracticeDetail parsePracticeDetail(String jsonData){
		Gson gson = new Gson();
		PracticeDetail practiceDetail = gson.fromJson(jsonData, PracticeDetail.class);
		return practiceDetail;
	}
	
	/**
	 * DoPractice is the target here; the DoPracticeInfo class in the same package is a separate
	 * type and is not produced by this method.
	 */
	public static DoPractice parseDoPractice(String jsonData){
		Gson gson = new Gson();
		DoPractice doPractice = gson.fromJson(jsonData, DoPractice.class);
		return doPractice;
	}
	
	/**
	 * Reads into LearnItemPack, a different type from the LearnList that parseLearnList returns;
	 * since Gson does not report ignored keys, text sent to the wrong one of the two comes back as
	 * an object with mostly empty fields rather than an error.
	 */
	public static LearnItemPack parseLearnListNew(String jsonData){
		Gson gson = new Gson();
		LearnItemPack learnItemPack = gson.fromJson(jsonData, LearnItemPack.class);
		return learnItemPack;
	}
	
	public static LearnList parseLearnList(String jsonData){
		Gson gson = new Gson();
		LearnList learnList = gson.fromJson(jsonData, LearnList.class);
		return learnList;
	}
	
	public static PracticeReportPack parsePracticeReportPack(String jsonData){
		Gson gson = new Gson();
		PracticeReportPack practiceReportPack = gson.fromJson(jsonData, PracticeReportPack.class);
		return practiceReportPack;
	}
	
	public static ExamDetailPack parseExamDetailPack(String jsonData){
		Gson gson = new Gson();
		ExamDetailPack examDetailPack = gson.fromJson(jsonData, ExamDetailPack.class);
		return examDetailPack;
	}
	
	/**
	 * Expects an object whose paperSectionList key holds an array; Gson reads the declared
	 * List<ExamConfig> type to build each element as an ExamConfig, so
	 * {"paperSectionList":[{"QID":"7"}]} yields a one-element list whose first entry returns "7"
	 * from getQID() while its other fields stay null.
	 */
	public static ExamConfigList parseExamConfigList(String jsonData){
		Gson gson = new Gson();
		ExamConfigList examConfigList = gson.fromJson(jsonData, ExamConfigList.class);
		return examConfigList;
	}
	
	public static LearnTopPack parseLearnTopPack(String jsonData){
		Gson gson = new Gson();
		LearnTopPack learnTopPack = gson.fromJson(jsonData, LearnTopPack.class);
		return learnTopPack;
	}
	
	public static LearnDetailPack parseLearnDetailPack(String jsonData){
		Gson gson = new Gson();
		LearnDetailPack learnDetailPack = gson.fromJson(jsonData, LearnDetailPack.class);
		return learnDetailPack;
	}
	
	public static UserInfoPack parseUserInfoPack(String jsonData){
		Gson gson = new Gson();
		UserInfoPack userInfoPack = gson.fromJson(jsonData, UserInfoPack.class);
		return userInfoPack;
	}
	
	public static HomePagePack parseHomePagePack(String jsonData){
		Gson gson = new Gson();
		HomePagePack homePagePack = gson.fromJson(jsonData, HomePagePack.class);
		return homePagePack;
	}
	
	/**
	 * ListenLablePack, ListenNewLablePack and ListenLableDataPack below are three unrelated
	 * targets; the caller chooses the method that matches the response it holds, as nothing here
	 * inspects the text to decide.
	 */
	public static ListenLablePack parseListenLablePack(String jsonData){
		Gson gson = new Gson();
		ListenLablePack listenLablePack = gson.fromJson(jsonData, ListenLablePack.class);
		return listenLablePack;
	}
	
	public static ListenNewLablePack parseListenNewLablePack(String jsonData){
		Gson gson = new Gson();
		ListenNewLablePack listenNewLablePack = gson.fromJson(jsonData, ListenNewLablePack.class);
		return listenNewLablePack;
	}
	
	public static ListenLableDataPack parseListenLableDataPack(String jsonData){
		Gson gson = new Gson();
		ListenLableDataPack listenLableDataPack = gson.fromJson(jsonData, ListenLableDataPack.class);
		return listenLableDataPack;
	}
	
	public static ListenConfig parseListenConfig(String jsonData){
		Gson gson = new Gson();
		ListenConfig listenConfig = gson.fromJson(jsonData, ListenConfig.class);
		return listenConfig;
	}
	
	public static ListenCollectionPack parseListenCollectionPack(String jsonData){
		Gson gson = new Gson();
		ListenCollectionPack listenCollectionPack = gson.fromJson(jsonData, ListenCollectionPack.class);
		return listenCollectionPack;
	}
	
	public static PracticeReportListPack parsePracticeReportListPack(String jsonData){
		Gson gson = new Gson();
		PracticeReportListPack practiceReportListPack = gson.fromJson(jsonData, PracticeReportListPack.class);
		return practiceReportListPack;
	}

	/** 解析模考答题卡 */
	public static ExamReportListPack parseExamReportListPack(String jsonData){
		// A null or empty body returns null here as in every other method, so a caller receives
		// null rather than an empty pack and must check for it.
		Gson gson = new Gson();
		ExamReportListPack examReportListPack = gson.fromJson(jsonData, ExamReportListPack.class);
		return examReportListPack;
	}
	
	public static ExamPlacePack parseExamPlacePack(String jsonData){
		Gson gson = new Gson();
		ExamPlacePack examPlacePack = gson.fromJson(jsonData, ExamPlacePack.class);
		return examPlacePack;
	}
	
	public static ExamInfoPack parseExamInfoPack(String jsonData){
		Gson gson = new Gson();
		ExamInfoPack examInfoPack = gson.fromJson(jsonData, ExamInfoPack.class);
		return examInfoPack;
	}
	
	public static HomepageLinePack parseHomepageLinePack(String jsonData){
		Gson gson = new Gson();
		HomepageLinePack homepageLinePack = gson.fromJson(jsonData, HomepageLinePack.class);
		return homepageLinePack;
	}
	
	public static ExamReportPack parseExamReportPack(String jsonData){
		Gson gson = new Gson();
		ExamReportPack examReportPack = gson.fromJson(jsonData, ExamReportPack.class);
		return examReportPack;
	}
	
	public static ExamLoadAnswerPack parseExamLoadAnswerPack(String jsonData){
		Gson gson = new Gson();
		ExamLoadAnswerPack examLoadAnswerPack = gson.fromJson(jsonData, ExamLoadAnswerPack.class);
		return examLoadAnswerPack;
	}
	
	public static ListenAdPack parseListenAdPack(String jsonData){
		Gson gson = new Gson();
		ListenAdPack listenAdPack = gson.fromJson(jsonData, ListenAdPack.class);
		return listenAdPack;
	}
	
	public static SentenceLibPack parseSentenceLibPack(String jsonData){
		Gson gson = new Gson();
		SentenceLibPack sentenceLibPack = gson.fromJson(jsonData, SentenceLibPack.class);
		return sentenceLibPack;
	}
	
	public static MyExcellentPack parseMyExcellentPack(String jsonData){
		Gson gson = new Gson();
		MyExcellentPack myExcellentPack = gson.fromJson(jsonData, MyExcellentPack.class);
		return myExcellentPack;
	}
	
	/**
	 * Only the target type differs from the other methods; no login or account handling happens
	 * here, just the mapping of text onto UmengLoginPack fields.
	 */
	public static UmengLoginPack parseUmengLoginPack(String jsonData){
		Gson gson = new Gson();
		UmengLoginPack umengLoginPack = gson.fromJson(jsonData, UmengLoginPack.class);
		return umengLoginPack;
	}
	
	public static StudentListPack parseStudentListPack(String jsonData){
		Gson gson = new Gson();
		StudentListPack studentListPack = gson.fromJson(jsonData, StudentListPack.class);
		return studentListPack;
	}
	
	/**
	 * In general Gson writes a JSON number into a String field as its text, and throws when an
	 * object or array sits where a field expects a single value; that holds for UpdatePack as for
	 * every target here.
	 */
	public static UpdatePack parseUpdatePack(String jsonData){
		Gson gson = new Gson();
		UpdatePack updatePack = gson.fromJson(jsonData, UpdatePack.class);
		return updatePack;
	}
	
	public static LearnSearchPack parseLearnSearchPack(String jsonData){
		Gson gson = new Gson();
		LearnSearchPack learnSearchPack = gson.fromJson(jsonData, LearnSearchPack.class);
		return learnSearchPack;
	}
	
	public static PurchaseRecordPack parsePurchaseRecordPack(String jsonData){
		Gson gson = new Gson();
		PurchaseRecordPack purchaseRecordPack = gson.fromJson(jsonData, PurchaseRecordPack.class);
		return purchaseRecordPack;
	}
	
	public static InvitationPack parseInvitationPack(String jsonData){
		Gson gson = new Gson();
		InvitationPack invitationPack = gson.fromJson(jsonData, InvitationPack.class);
		return invitationPack;
	}
	
	public static FirstLearnListPack parseFirstLearnListPack(String jsonData){
		Gson gson = new Gson();
		FirstLearnListPack firstLearnListPack = gson.fromJson(jsonData, FirstLearnListPack.class);
		return firstLearnListPack;
	}
	
	public static DoListenDetailPack parseDoListenDetailPack(String jsonData){
		Gson gson = new Gson();
		DoListenDetailPack doListenDetailPack = gson.fromJson(jsonData, DoListenDetailPack.class);
		return doListenDetailPack;
	}
	
	/**
	 * ExamConfigList2 is a separate target from ExamConfigList; the same text run through both
	 * methods can fill different fields, and neither method converts one type into the other.
	 */
	public static ExamConfigList2 parseExamConfigList2(String jsonData){
		Gson gson = new Gson();
		ExamConfigList2 examConfigList2 = gson.fromJson(jsonData, ExamConfigList2.class);
		return examConfigList2;
	}

	public static PracticeLabList parsePracticeLabList(String jsonData){
		Gson gson = new Gson();
		PracticeLabList practiceLabList = gson.fromJson(jsonData, PracticeLabList.class);
		return practiceLabList;
	}

	/**
	 * The New listen methods for lab data, search and lab each map to their own pack class and
	 * share nothing with the Lable methods above except the same Gson call.
	 */
	public static ListenLabDataNewPack parseListenLabDataNewPack(String jsonData){
		Gson gson = new Gson();
		ListenLabDataNewPack listenLabDataNewPack = gson.fromJson(jsonData, ListenLabDataNewPack.class);
		return listenLabDataNewPack;
	}
	
	public static ListenSearchNewPack parseListenSearchNewPack(String jsonData){
		Gson gson = new Gson();
		ListenSearchNewPack listenSearchNewPack = gson.fromJson(jsonData, ListenSearchNewPack.class);
		return listenSearchNewPack;
	}
	
	public static WelcomeAdPack parseWelcomeAdPack(String jsonData){
		Gson gson = new Gson();
		WelcomeAdPack welcomeAdPack = gson.fromJson(jsonData, WelcomeAdPack.class);
		return welcomeAdPack;
	}
	
	public static ListenLabNewPack parseListenLabNewPack(String jsonData){
		Gson gson = new Gson();
		ListenLabNewPack listenLabNewPack = gson.fromJson(jsonData, ListenLabNewPack.class);
		return listenLabNewPack;
	}
	
	public static CustomFeedbackPack parseCustomFeedbackPack(String jsonData){
		Gson gson = new Gson();
		CustomFeedbackPack customFeedbackPack = gson.fromJson(jsonData, CustomFeedbackPack.class);
		return customFeedbackPack;
	}
	
	public static DaySentencePack parseDaySentencePack(String jsonData){
		Gson gson = new Gson();
		DaySentencePack daySentencePack = gson.fromJson(jsonData, DaySentencePack.class);
		return daySentencePack;
	}
	
	public static PracticeWordListPack parsePracticeWordListPack(String jsonData){
		Gson gson = new Gson();
		PracticeWordListPack practiceWordListPack = gson.fromJson(jsonData, PracticeWordListPack.class);
		return practiceWordListPack;
	}
	
	/**
	 * Last of the uniform parsers; a new response type is added by copying this shape with its own
	 * class, since every method here differs only in the Class passed to fromJson.
	 */
	public static WordSpellingPack parseWordSpellingPack(String jsonData){
		Gson gson = new Gson();
		WordSpellingPack wordSpellingPack = gson.fromJson(jsonData, WordSpellingPack.class);
		return wordSpellingPack;
	}

}
