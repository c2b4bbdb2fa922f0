/*
 * Shows an exam page read from a local HTML file in one web view, with an optional lower panel
 * whose second web view loads analysis or original-text pages by question id. getInstance stores
 * the file path in the arguments, onCreate copies it into url, and onCreateView reads the file and
 * loads it with its folder as base URL so relative links and images resolve.
 * setUpParsingAndOriArticle records which panels exist and, once views are bound, shows or hides
 * the tab strip; onClick reads those recorded flags to expand, collapse and switch tabs. Taps on
 * images inside the page are caught by the inner client and opened in a picture viewer.
 */
package com.sydanex.listening.activity.main.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseFragment;
import com.sydanex.listening.activity.exam.DoExamActivity;
import com.sydanex.listening.activity.exam.DoExamToeflLookActivity;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.picture.ShowPictureActivity;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

import java.util.ArrayList;

public class WebViewFragment extends BaseFragment implements View.OnClickListener{


    private static final String TAG = WebViewFragment.class.getSimpleName();
    private CustomWebView mCustomWebView;


    /**
     * Argument key under which getInstance stores the HTML file path.
     */
    private static final String URL = "url";
    private static final String JXURL = "jxurl";
    /**
     * Path of the HTML file on storage; read only in onCreateView, so a change after the view is
     * built does not reload the page.
     */
    private String url;
    private RelativeLayout mRlTvShowHodler;
    private LinearLayout mLLJx;
    private LinearLayout mLLYw;
    private TextView mTvJx;
    private TextView mTvYw;
    private ImageView mIvJxLine;
    private ImageView mIvYwLine;
    private ImageView mIvUpAndDown;

    //判断是否存在解析和原文
    private String mIsJx;
    /**
     * Both flags count as present only when they equal the exact string "true"; null or any other
     * value means absent.
     */
    private String mIsYw;
    //题号id
    private String mQid;

    /**
     * Lower panel web view for analysis or original text, kept hidden until the arrow expands it.
     */
    private CustomWebView mWvShowJsAndYw;

    /**
     * The path goes into the arguments bundle, so it is still there when the system re-creates the
     * fragment.
     */
    public static WebViewFragment getInstance(String url) {
        WebViewFragment aRecordAnswerFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        aRecordAnswerFragment.setArguments(bundle);
        return aRecordAnswerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "TestFragment-----onCreate");
        // A missing or empty path leaves url as it was, for example a value already set through
        // setUrl.
        Bundle args = getArguments();
        if (args != null) {
            String mTmep = args.getString(URL);
            if (!TextUtils.isEmpty(mTmep)) {
                this.url = mTmep;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_do_exam, container, false);
        //找到试卷解析控件
        mRlTvShowHodler = (RelativeLayout) view.findViewById(R.id.rl_tv_show_holder);
        mLLJx = (LinearLayout) view.findViewById(R.id.ll_do_exam_jx);
        mLLYw = (LinearLayout) view.findViewById(R.id.ll_do_exam_yw);
        mTvJx = (TextView) view.findViewById(R.id.tv_do_exam_jx);
        mTvYw = (TextView) view.findViewById(R.id.tv_do_exam_yw);
        mIvJxLine = (ImageView) view.findViewById(R.id.iv_do_exam_jx_line);
        mIvYwLine = (ImageView) view.findViewById(R.id.iv_do_exam_yw_line);
        // The underlines mark the selected tab and stay hidden while the panel is collapsed.
        mIvJxLine.setVisibility(View.INVISIBLE);
        mIvYwLine.setVisibility(View.INVISIBLE);
        mLLJx.setOnClickListener(this);
        mLLYw.setOnClickListener(this);
        mIvUpAndDown = (ImageView) view.findViewById(R.id.iv_do_exam_up_and_down);
        //初始化展示解析原文控件
        mWvShowJsAndYw = (CustomWebView) view.findViewById(R.id.webview_bottom);
        // Setting any WebViewClient keeps link navigation inside this web view instead of passing
        // it to an outside browser.
        mWvShowJsAndYw.setWebViewClient(new WebViewClient());
        if (mRlTvShowHodler != null) {
            mRlTvShowHodler.setVisibility(View.GONE);
        }
        mWvShowJsAndYw.setVisibility(View.GONE);
        // Applies flags that may have been stored before the views existed, when
        // setUpParsingAndOriArticle could only record them.
        setUpParsingAndOriArticle(mIsJx, mIsYw, mQid);
        mIvUpAndDown.setOnClickListener(this);


        mCustomWebView = (CustomWebView) view.findViewById(R.id.webview);
        mCustomWebView.setWebViewClient(new ExamCustomWebViewClient());

        L.e(TAG, " ++++++++++++++++++++ url = " + url);
        try {
            if (url != null) {
                String html = url.substring(0, url.lastIndexOf("/") + 1);//所在目录路径
                String basePathFolder = "file://" + html;
                L.e(TAG, " ++++++++++++++++++++ basePathFolder = " + basePathFolder);
                // Any exception while reading or loading is only printed, leaving the page
                // unloaded while the view is still returned.
                String htmlDatas = IOUtils.readFileSdcard(url);
                mCustomWebView.loadDataWithBaseURL(basePathFolder, htmlDatas, "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Gives out the page web view; onDestroy tears down whatever instance is stored here,
     * including one passed to the setter.
     */
    public CustomWebView getmCustomWebView() {
        return mCustomWebView;
    }

    public void setmCustomWebView(CustomWebView mCustomWebView) {
        this.mCustomWebView = mCustomWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both web views as the fragment ends; neither may be used after this.
        mCustomWebView.removeAllViews();
        mCustomWebView.destroy();
        mWvShowJsAndYw.removeAllViews();
        mWvShowJsAndYw.destroy();
        L.e(TAG, " ++++++++++++++++++++++++++   WebViewFragment  ---> onDestroy --- ");
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only affects a later onCreateView, since the page is loaded there.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The flags and id are stored even before the views exist; visibility changes happen only once
     * the holder is bound. E.g. isJx "true", isYw null: holder visible, analysis label visible,
     * original label gone. The lower web view and tab colours are not touched here.
     */
    public void setUpParsingAndOriArticle(String isJx, String isYw, String qid) {
        mQid = qid;
        mIsJx = isJx;
        mIsYw = isYw;

        if (TextUtils.equals("true", isJx) || TextUtils.equals("true", isYw)) {
            if (mRlTvShowHodler != null) {
                mRlTvShowHodler.setVisibility(View.VISIBLE);
            }
            if (mRlTvShowHodler != null) {
                if (mTvJx != null && mTvYw != null) {
                    if (TextUtils.equals("true", isJx)) {
                        mTvJx.setVisibility(View.VISIBLE);
                    } else {
                        mTvJx.setVisibility(View.GONE);
                    }

                    if (TextUtils.equals("true", isYw)) {
                        mTvYw.setVisibility(View.VISIBLE);
                    } else {
                        mTvYw.setVisibility(View.GONE);
                    }
                }

            }
        } else {
            if (mRlTvShowHodler != null) {
                mRlTvShowHodler.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //展开或收缩解析原文
            case R.id.iv_do_exam_up_and_down:
                // Collapsing resets both labels to dark_gray and hides both underlines. Expanding
                // picks analysis when its flag is "true" (including when both are), otherwise
                // original text; the chosen tab gets dark_gray text and a visible underline, the
                // other dark_gray_light. With neither flag "true" the panel is shown without a new
                // load.
                if (mWvShowJsAndYw.getVisibility() == View.VISIBLE) {
                    mIvUpAndDown.setSelected(false);
                    mWvShowJsAndYw.setVisibility(View.GONE);
                    mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                    mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                    mIvJxLine.setVisibility(View.INVISIBLE);
                    mIvYwLine.setVisibility(View.INVISIBLE);
                } else {
                    mIvUpAndDown.setSelected(true);
                    mWvShowJsAndYw.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("true", mIsJx) && TextUtils.equals("true", mIsYw)) {
                        mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                        mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                        mIvJxLine.setVisibility(View.VISIBLE);
                        mIvYwLine.setVisibility(View.INVISIBLE);
                        String jxUrlWeb = NetCommon.getExamJx(mQid);
                        L.e(TAG, " ++++++++++++++++++++++++++++  jxUrlWeb = " + jxUrlWeb);
                        mWvShowJsAndYw.loadUrl(jxUrlWeb);
                    } else {
                        if (TextUtils.equals("true", mIsJx)) {
                            mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                            mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                            mIvJxLine.setVisibility(View.VISIBLE);
                            mIvYwLine.setVisibility(View.INVISIBLE);
                            String jxUrlWeb = NetCommon.getExamJx(mQid);
                            L.e(TAG, " ++++++++++++++++++++++++++++  jxUrlWeb = " + jxUrlWeb);
                            mWvShowJsAndYw.loadUrl(jxUrlWeb);
                        } else if (TextUtils.equals("true", mIsYw)) {
                            mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                            mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                            mIvJxLine.setVisibility(View.INVISIBLE);
                            mIvYwLine.setVisibility(View.VISIBLE);
                            String ywUrlWeb = NetCommon.getExamYW(mQid);
                            L.e(TAG, " ++++++++++++++++++++++++++++  ywUrlWeb = " + ywUrlWeb);
                            mWvShowJsAndYw.loadUrl(ywUrlWeb);
                        }
                    }

                }
                break;
            //点击查看解析
            case R.id.ll_do_exam_jx:
                // A tab click loads its page and marks the tab selected but does not change the
                // panel's visibility, so a collapsed panel stays collapsed.
                String jxUrl = NetCommon.getExamJx(mQid);
                L.e(TAG, " ++++++++++++++++++++++++++++  jxUrl = " + jxUrl);
                mWvShowJsAndYw.loadUrl(jxUrl);
                mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                mIvJxLine.setVisibility(View.VISIBLE);
                mIvYwLine.setVisibility(View.INVISIBLE);

                break;
            //点击查看原文
            case R.id.ll_do_exam_yw:
                // Mirror of the analysis tab, using the original-text address for the same
                // question id.
                String ywUrl = NetCommon.getExamYW(mQid);
                L.e(TAG, " ++++++++++++++++++++++++++++  ywUrl = " + ywUrl);
                mWvShowJsAndYw.loadUrl(ywUrl);
                mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                mIvJxLine.setVisibility(View.INVISIBLE);
                mIvYwLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    /**
     * Image taps take the base path from the host, DoExamActivity or DoExamToeflLookActivity.
     */
    private class ExamCustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains("protocol://webview.enterImage|")) {
                L.e(TAG, " +++++ image url = " + url);
                String[] urls = url.split("\\|");

                for (String part : urls) {
                    L.e(TAG, " ++++++++++++++++++++++++++  part = " + part);
                }
                if (urls != null && urls.length >= 2) {
                    String imageUrl = urls[1].toString();
                    L.e(TAG, " ++++++++++++++++++++++++++  imageUrl = " + imageUrl);
                    ArrayList<String> mPicList = new ArrayList<String>();
                    // Any host that is not DoExamActivity is cast to DoExamToeflLookActivity, so
                    // the fragment must sit in one of these two.
                    String basePath = getActivity() instanceof DoExamActivity ? ((DoExamActivity) getActivity()).getmBasePath()
                            : ((DoExamToeflLookActivity) getActivity()).getmBasePath();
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
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            //页面加载完成后开启图片自动加载
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

    }
}
