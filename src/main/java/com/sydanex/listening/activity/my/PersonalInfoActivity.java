/*
 * Shows the signed-in user's profile and lets them edit it. On create it loads the profile from a
 * cached response or a GET request, parses it into mUserInfoPack and renders it through setView.
 * Birthday, gender and constellation are edited in local picker dialogs and posted straight to the
 * update endpoint. Nickname, signature and telephone open other screens and set isRefresh so
 * onResume refetches afterwards. Head and cover images go through pick or camera, then a square
 * crop, then upload; the shared fields mCurrPictureType and mTempPicName carry state between these
 * asynchronous activity results.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.UserInfoPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoDialog;
import com.drasato.ielts.dialog.CustomDatePickerDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.dialog.CustomTxtPickerDialog;
import com.drasato.ielts.tools.BitmapHelper;
import com.drasato.ielts.tools.L;

import java.io.File;

public class PersonalInfoActivity extends BaseCustomActionBarActivity implements View.OnClickListener{

    private static final String TAG = "PersonalInfoActivity";

    private TextView mTvHead;
    private ImageView mIvHead;
    private TextView mTvCover;
    private ImageView mIvCover;
    private LinearLayout mLLNickName;
    private LinearLayout mLLBirthday;
    private LinearLayout mLLGender;
    private LinearLayout mLLTelephone;
    private LinearLayout mLLConstellation;
    private LinearLayout mLLSignature;

    private UserInfoPack mUserInfoPack;
    private TextView mTvNickNameContent;
    private TextView mTvBirthdayContent;
    private TextView mTvGenderContent;
    private TextView mTvTelephoneContent;
    private TextView mTvConstellationContent;
    private TextView mTvSignatureContent;
    /**
     * Text shown when the account has no login number; the telephone click handler compares the
     * displayed text against it to decide whether to pass an empty number to the reset screen.
     */
    private static final String TELEPHONE_NULL = "未绑定";

    /**
     * Set by the nickname, signature and telephone click handlers before they start another
     * screen; onResume consumes it once to refetch the profile from the network.
     */
    private boolean isRefresh;

    private DisplayImageOptions options;
    /**
     * Holds which picture flow (head, cover or list, phone or camera) is in progress, because the
     * crop result comes back only under PICTURE_ZOOM and setPicToView needs this to know where the
     * image goes.
     */
    private int mCurrPictureType;

    /**
     * Request codes for startActivityForResult; onActivityResult groups the three PHONE codes and
     * the three CAMERA codes, so each new code must be added to the matching group.
     */
    private final static int PICTURE_HEAD_PHONE = 1001;//头像，用户选择本地相册照片
    private final static int PICTURE_HEAD_CAMERA = 1002;//头像，使用相机拍摄
    private final static int PICTURE_COVER_PHONE = 1003;//背景，用户选择本地相册照片
    private final static int PICTURE_COVER_CAMERA = 1004;//背景，使用相机拍摄

    private final static int PICTURE_LIST_PHONE = 1005;//图片列表，用户选择本地相册照片
    private final static int PICTURE_LIST_CAMERA = 1006;//图片列表，使用相机拍摄

    private final static int PICTURE_ZOOM = 1007;//裁切

    /**
     * File name for the camera capture, set just before openCamera and read again in
     * onActivityResult to rebuild the same cache path; it is static, so all instances of this
     * activity share it.
     */
    private static String mTempPicName;
    private CustomMiniProgressDialog miniProgressDialog;

    private CustomHttpUtils mCustomHttpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The display options and the HTTP helper are created before getPersonalInfo runs, because
        // a cache hit calls setView at once and a miss uses mCustomHttpUtils.
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this,null,"个人信息", R.drawable.actionbar_back,-1);
        setContentView(R.layout.activity_personal_info);

        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default,true,true);

        initView();

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);

        // Starts false so the first onResume after creation does not fetch a second time.
        isRefresh = false;

        getPersonalInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset before fetching so one return from an edit screen triggers exactly one refetch.
        if(isRefresh){
            isRefresh = false;
            getNetPersonalInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Always goes to the network, skipping the cached response used by getPersonalInfo, so edits
     * made on other screens show up; a failure is ignored and leaves the current view as it is.
     */
    private void getNetPersonalInfo() {
        String url = NetCommon.getUserInfo(IELTSPreferences.getInstance().getmCurrUid());
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                mUserInfoPack = JsonParser.parseUserInfoPack(msMessage.getHttpData());
                setView();
            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * The user-info URL also serves as the key for a stored response; if one is found it is parsed
     * and rendered without any request, otherwise a GET is made and a failure is shown as a toast.
     */
    private void getPersonalInfo() {
        String url = NetCommon.getUserInfo(IELTSPreferences.getInstance().getmCurrUid());
        String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);

        // The null check is already covered by TextUtils.isEmpty, which returns true for null.
        if(urlConfig != null && ! TextUtils.isEmpty(urlConfig)){
            mUserInfoPack = JsonParser.parseUserInfoPack(urlConfig);
            setView();
        }else{
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    mUserInfoPack = JsonParser.parseUserInfoPack(msMessage.getHttpData());
                    setView();
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    Toast.makeText(PersonalInfoActivity.this, msMessage.getInfo(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }

    private void initView() {
        mTvHead = (TextView) findViewById(R.id.tv_head);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvCover = (TextView) findViewById(R.id.tv_cover);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);

        mTvHead.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        // Both images stay GONE until setView finds a path for them, so they cannot be tapped
        // before a profile has loaded.
        mIvHead.setVisibility(View.GONE);

        mTvCover.setOnClickListener(this);
        mIvCover.setOnClickListener(this);
        mIvCover.setVisibility(View.GONE);

        mLLNickName = (LinearLayout) findViewById(R.id.ll_nickname);
        mLLBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        mLLGender = (LinearLayout) findViewById(R.id.ll_gender);
        mLLTelephone = (LinearLayout) findViewById(R.id.ll_telephone);
        mLLConstellation = (LinearLayout) findViewById(R.id.ll_constellation);
        mLLSignature = (LinearLayout) findViewById(R.id.ll_signature);

        mLLNickName.setOnClickListener(this);
        mLLBirthday.setOnClickListener(this);
        mLLGender.setOnClickListener(this);
        mLLTelephone.setOnClickListener(this);
        mLLConstellation.setOnClickListener(this);
        mLLSignature.setOnClickListener(this);

        mTvNickNameContent = (TextView) findViewById(R.id.tv_nickname_content);
        mTvBirthdayContent = (TextView) findViewById(R.id.tv_birthday_content);
        mTvGenderContent = (TextView) findViewById(R.id.tv_gender_content);
        mTvTelephoneContent = (TextView) findViewById(R.id.tv_telephone_content);
        mTvConstellationContent = (TextView) findViewById(R.id.tv_constellation_content);
        mTvSignatureContent = (TextView) findViewById(R.id.tv_signature_content);

        // Value labels stay INVISIBLE rather than GONE so each row keeps its layout while empty;
        // setView shows only those it has data for.
        mTvNickNameContent.setVisibility(View.INVISIBLE);
        mTvBirthdayContent.setVisibility(View.INVISIBLE);
        mTvGenderContent.setVisibility(View.INVISIBLE);
        mTvTelephoneContent.setVisibility(View.INVISIBLE);
        mTvConstellationContent.setVisibility(View.INVISIBLE);
        mTvSignatureContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the views from mUserInfoPack; nothing happens when it is null. Fields that come back
     * empty leave their label as it was, so a refetch never clears text already shown.
     */
    public void setView(){
        String path;
        String nickName;
        String birthday;
        String sex;
        String telephone;
        String constellation;
        String signature;

        if(mUserInfoPack != null){
            path = mUserInfoPack.getResult().getHead_img_path();
            if(path != null){
                mIvHead.setVisibility(View.VISIBLE);
                UilCacheManager.getInstance().getUilImageLoader().displayImage(path,mIvHead,options);
            }

            path = mUserInfoPack.getResult().getBG_IMAGE_2();
            if(path != null){
                mIvCover.setVisibility(View.VISIBLE);
                UilCacheManager.getInstance().getUilImageLoader().displayImage(path,mIvCover,options);
            }

            nickName = mUserInfoPack.getResult().getNickname();
            if(!TextUtils.isEmpty(nickName)){
                mTvNickNameContent.setVisibility(View.VISIBLE);
                mTvNickNameContent.setText(nickName);
            }

            birthday = mUserInfoPack.getResult().getBirthday();
            if(!TextUtils.isEmpty(birthday)){
                mTvBirthdayContent.setVisibility(View.VISIBLE);
                mTvBirthdayContent.setText(birthday);
            }

            sex = mUserInfoPack.getResult().getSex();
            L.e(TAG, " +++++++++++++++++++++  sex = " + sex);
            // Sex is stored as a code: "0" shows 男 and "1" shows 女, the same mapping updateGender
            // uses in reverse; any other value leaves the label unchanged.
            if(!TextUtils.isEmpty(sex) && TextUtils.equals("0",sex)){
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("男");
            }else if(!TextUtils.isEmpty(sex) && TextUtils.equals("1",sex)){
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("女");
            }

            telephone = mUserInfoPack.getResult().getUser_login();
            if(!TextUtils.isEmpty(telephone)){
                mTvTelephoneContent.setVisibility(View.VISIBLE);
                // Masks the middle of the login number by keeping the first three and everything
                // from index 7, e.g. "13812345678" becomes "138****5678".
                telephone = telephone.substring(0,3) + "****" + telephone.substring(7,telephone.length());
                mTvTelephoneContent.setText(telephone);
            }else{
                mTvTelephoneContent.setVisibility(View.VISIBLE);
                mTvTelephoneContent.setText(TELEPHONE_NULL);
            }

            constellation = mUserInfoPack.getResult().getConstellation();
            if(!TextUtils.isEmpty(constellation)){
                mTvConstellationContent.setVisibility(View.VISIBLE);
                mTvConstellationContent.setText(constellation);
            }

            // The signature row is filled from the address field, the same field the signature
            // click handler passes to EditSignatureActivity.
            signature = mUserInfoPack.getResult().getAddress();
            if(!TextUtils.isEmpty(signature)){
                mTvSignatureContent.setVisibility(View.VISIBLE);
                mTvSignatureContent.setText(signature);
            }
        }
    }

    @Override
    public void onClick(View v) {

        Intent mIntent = new Intent();

        switch (v.getId()){
            case R.id.iv_cover:
                // These two image views become visible only inside setView after mUserInfoPack was
                // set, so the pack is present when they are tapped.
                PictureShowActivity.actionStartPictureShowActivity(this,mUserInfoPack.getResult().getBG_IMAGE_2(),"封面图片");
                break;
            case R.id.iv_head:
                PictureShowActivity.actionStartPictureShowActivity(this,mUserInfoPack.getResult().getHead_img_path(),"我的头像");
                break;
            case R.id.ll_birthday:
                CustomDatePickerDialog mCustomDatePickerDialog = new CustomDatePickerDialog(this);
                mCustomDatePickerDialog.setOnDateCallBackListener(new CustomDatePickerDialog.OnDateCallBackListener() {
                    @Override
                    public void onDateCallBack(String date) {
                        L.e(TAG, " +++++++++++++++++  date = " + date);
                        updateBirthday(date);
                    }
                });
                mCustomDatePickerDialog.show();
                break;
            case R.id.ll_constellation:
                CustomTxtPickerDialog mCustomTxtPickerDialogConstellation = new CustomTxtPickerDialog(this,new String[]{"水瓶座", "双鱼座","白羊座","金牛座", "双子座", "巨蟹座", "狮子座","处女座","天秤座","天蝎座","射手座","魔羯座"},"星座");
                mCustomTxtPickerDialogConstellation.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
                    @Override
                    public void onTxtCallBack(String txt) {
                        L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
                        updateConstellation(txt);
                    }
                });
                mCustomTxtPickerDialogConstellation.show();
                break;
            case R.id.ll_gender:
                CustomTxtPickerDialog mCustomTxtPickerDialog = new CustomTxtPickerDialog(this,new String[]{"男", "女"},"性别");
                // The picker's starting item is taken from the label text: 男 selects index 0, 女
                // index 1, and an empty or unknown label falls back to 0.
                String gender = mTvGenderContent.getText().toString().trim();
                if(TextUtils.equals(gender,"男")){
                    mCustomTxtPickerDialog.setCurrItem(0);
                }else if(TextUtils.equals(gender,"女")){
                    mCustomTxtPickerDialog.setCurrItem(1);
                }else{
                    mCustomTxtPickerDialog.setCurrItem(0);
                }

                mCustomTxtPickerDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
                    @Override
                    public void onTxtCallBack(String txt) {
                        L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
                       updateGender(txt);
                    }
                });
                mCustomTxtPickerDialog.show();
                break;
            case R.id.ll_nickname:
                isRefresh = true;
                mIntent.setClass(this,EditNickNameActivity.class);
                if(mUserInfoPack != null && mUserInfoPack.getResult().getNickname() != null){
                    mIntent.putExtra("nickname", mUserInfoPack.getResult().getNickname());
                }
                startActivity(mIntent);
                break;
            case R.id.ll_signature:
                isRefresh = true;
                mIntent.setClass(this,EditSignatureActivity.class);

                if(mUserInfoPack != null && mUserInfoPack.getResult().getAddress() != null){
                    mIntent.putExtra("signature", mUserInfoPack.getResult().getAddress());
                }

                startActivity(mIntent);
                break;
            case R.id.ll_telephone:
                isRefresh = true;
                L.e(TAG, " ++++++++++++++++++++++++++++++++  ll_telephone  ------ ");
                // The label holds either the placeholder or the masked number, so the reset screen
                // gets an empty string or a string such as "138****5678", never the full number.
                String telephoneContent = mTvTelephoneContent.getText().toString().trim();

                Intent mTelephoneIntent = new Intent(this,ResetTelephoneActivity.class);
                if(TextUtils.equals(TELEPHONE_NULL,telephoneContent)){
                    L.e(TAG, " ++++++++++++++++++++++++++++++++  phone null  ------ ");
                    mTelephoneIntent.putExtra("telephoneNum", "");
                }else{
                    L.e(TAG, " ++++++++++++++++++++++++++++++++  phone exist  ------ ");
                    mTelephoneIntent.putExtra("telephoneNum", telephoneContent);
                }
                startActivity(mTelephoneIntent);
                break;
            case R.id.tv_cover:
                final CustomBottomPhotoDialog mCustomBottomPhotoDialogCover = new CustomBottomPhotoDialog(this);
                mCustomBottomPhotoDialogCover.OnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()){
                            case R.id.btn_camera:
                                mCurrPictureType = PICTURE_COVER_CAMERA;
                                mCustomBottomPhotoDialogCover.dismiss();
                                // A fresh timestamp name is made for each capture so openCamera
                                // and onActivityResult agree on the file and an older capture is
                                // not reused.
                                mTempPicName = null;
                                mTempPicName = System.currentTimeMillis()+".jpg";
                                openCamera(PICTURE_COVER_CAMERA);
                                break;
                            case R.id.btn_cancle:
                                mCustomBottomPhotoDialogCover.dismiss();
                                break;
                            case R.id.btn_phone:
                                mCurrPictureType = PICTURE_COVER_PHONE;
                                mCustomBottomPhotoDialogCover.dismiss();
                                openPhone(PICTURE_COVER_PHONE);
                                break;
                        }
                    }
                });
                mCustomBottomPhotoDialogCover.show();
                break;
            case R.id.tv_head:
                final CustomBottomPhotoDialog mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(this);
                mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()){
                            case R.id.btn_camera:
                                mCurrPictureType = PICTURE_HEAD_CAMERA;
                                mCustomBottomPhotoDialog.dismiss();
                                mTempPicName = null;
                                mTempPicName = System.currentTimeMillis()+".jpg";
                                openCamera(PICTURE_HEAD_CAMERA);
                                break;
                            case R.id.btn_cancle:
                                mCustomBottomPhotoDialog.dismiss();
                                break;
                            case R.id.btn_phone:
                                mCurrPictureType = PICTURE_HEAD_PHONE;
                                mCustomBottomPhotoDialog.dismiss();
                                openPhone(PICTURE_HEAD_PHONE);
                                break;
                        }
                    }
                });
                mCustomBottomPhotoDialog.show();
                break;
        }
    }

    /**
     * Sends a field update with parms1 naming the field and parms2 its new value; on success the
     * label is set from txt directly without refetching, and the progress dialog is dismissed on
     * both success and failure.
     */
    protected void updateConstellation(final String txt) {
        String url = NetCommon.getUpdateUserInfoUrl();

        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "CONSTELLATION");
        params.addBodyParameter("parms2", txt);
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

        miniProgressDialog.show();

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                if(miniProgressDialog != null){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(PersonalInfoActivity.this, "星座修改成功",Toast.LENGTH_SHORT).show();

                mTvConstellationContent.setVisibility(View.VISIBLE);
                mTvConstellationContent.setText(txt);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if(miniProgressDialog != null){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(PersonalInfoActivity.this, msMessage.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {


            }
        });
    }

    private void updateGender(final String txt) {
        L.e(TAG, " +++++++++++++++++++++++++++++ updateGender txt = " + txt);
        String url = NetCommon.getUpdateUserInfoUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "SEX");
        // Reverses the display mapping of setView: 男 is sent as "0" and 女 as "1"; any other text
        // adds no parms2 to the request.
        if(TextUtils.equals("男",txt)){
            params.addBodyParameter("parms2", "0");
        }else if(TextUtils.equals("女",txt)){
            params.addBodyParameter("parms2", "1");
        }
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

        miniProgressDialog.show();

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                if(miniProgressDialog != null){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(PersonalInfoActivity.this, "性别修改成功",Toast.LENGTH_SHORT).show();

                mTvGenderContent.setVisibility(View.VISIBLE);
                // The label shows the picked text itself, which matches what setView would show
                // for the code just sent.
                mTvGenderContent.setText(txt);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if(miniProgressDialog != null){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(PersonalInfoActivity.this, msMessage.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {


            }
        });
    }

    /**
     * 修改生日
     */
    protected void updateBirthday(final String date) {
        // Same request shape as updateConstellation, using BIRTHDAY as the field name and the
        // string returned by the date picker as its value.
        String url = NetCommon.getUpdateUserInfoUrl();

        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "BIRTHDAY");
        params.addBodyParameter("parms2", date);
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

        miniProgressDialog.show();

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                if(miniProgressDialog != null){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(PersonalInfoActivity.this, "生日修改成功",Toast.LENGTH_SHORT).show();

                mTvBirthdayContent.setVisibility(View.VISIBLE);
                mTvBirthdayContent.setText(date);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if(miniProgressDialog != null){
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(PersonalInfoActivity.this, msMessage.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {


            }
        });
    }

    /**
     * @param requestCode 用于onActivityResult函数识别图片来源
     */
    private void openPhone(int requestCode) {
        // The picked image comes back as a content Uri in data.getData(), which onActivityResult
        // passes on to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    private void openCamera(int requestCode) {
        // 调用照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // EXTRA_OUTPUT makes the camera write the photo to this cache file, so onActivityResult
        // checks that the file exists instead of reading the returned intent.
        String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
        L.e(TAG, " ++++++++++++++++++++ filePath = " + filePath);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(intent, requestCode);
    }


    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {

        // Asks a crop activity for a square crop, 1:1 aspect, with return-data set so the result
        // arrives as a Bitmap under the "data" extra; the result comes back under PICTURE_ZOOM.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PICTURE_ZOOM);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    public void setPicToView(Intent picdata) {

        L.e(TAG, " ++++++++++++++++++++++++++++++ complete ");

        Bundle extras = picdata.getExtras();
        // Each crop is saved under a new timestamped name, separate from the camera capture file.
        String tempImagePath = CacheManager.getInstance().getImageCachePathAddName(System.currentTimeMillis()+".jpg");


        if (extras != null && extras.getParcelable("data") != null && !TextUtils.isEmpty(tempImagePath)) {
            Bitmap photo = (Bitmap) extras.getParcelable("data");

            // The file is written before compressImage runs, so the upload sends the bitmap as
            // returned by the crop, while the compressed result is used only for the on-screen
            // preview.
            BitmapHelper.saveBitmap(photo,tempImagePath);

            photo = BitmapHelper.compressImage(photo);


            // mCurrPictureType, set when the photo dialog button was pressed, picks the target;
            // head and cover show the preview at once, list pictures are only uploaded.
            switch (mCurrPictureType){
                //修改头像
                case PICTURE_HEAD_PHONE:
                case PICTURE_HEAD_CAMERA:
                    if(photo != null){
                        mIvHead.setImageBitmap(photo);
                    }
                    uploadUserHead(tempImagePath);
                    break;
                case PICTURE_COVER_PHONE:
                case PICTURE_COVER_CAMERA:
                    if(photo != null){
                        mIvCover.setImageBitmap(photo);
                    }
                    uploadCover(tempImagePath);
                    break;
                case PICTURE_LIST_PHONE:
                case PICTURE_LIST_CAMERA:
                    uploadPicList(tempImagePath);
                    break;
            }

        }
    }

    /**
     * Uploads the file as a JPEG under the "bgImage" part to the image-upload URL; on success the
     * profile is refetched, and a failure only shows a toast.
     */
    private void uploadPicList(String tempImagePath) {

        String url = NetCommon.getUploadImage(IELTSPreferences.getInstance().getmCurrUid());

        RequestParams params = new RequestParams();
        File file = new File(tempImagePath);
        params.addBodyParameter("bgImage", file,"image/jpeg");

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {

                Toast.makeText(PersonalInfoActivity.this, "图片修改成功",Toast.LENGTH_SHORT).show();
                getNetPersonalInfo();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(PersonalInfoActivity.this, msMessage.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Posts the file as the "bgImage" part; success refetches the profile to show the server's
     * image, and on failure setView puts back the cover from the last loaded profile, replacing
     * the preview set in setPicToView.
     */
    private void uploadCover(String tempImagePath) {
        String url = NetCommon.getUploadBgImageUrl(IELTSPreferences.getInstance().getmCurrUid());

        RequestParams params = new RequestParams();
        File file = new File(tempImagePath);
        params.addBodyParameter("bgImage", file,"image/jpeg");

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {

                Toast.makeText(PersonalInfoActivity.this, "背景修改成功",Toast.LENGTH_SHORT).show();
                getNetPersonalInfo();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(PersonalInfoActivity.this, msMessage.getInfo(),Toast.LENGTH_SHORT).show();
                setView();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Same flow as uploadCover but to the head-upload URL with the "head_img_path" part; failure
     * restores the head image through setView.
     */
    private void uploadUserHead(String tempImagePath) {
        String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());

        RequestParams params = new RequestParams();
        File file = new File(tempImagePath);
        params.addBodyParameter("head_img_path", file,"image/jpeg");

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {

                Toast.makeText(PersonalInfoActivity.this, "头像修改成功",Toast.LENGTH_SHORT).show();
                getNetPersonalInfo();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(PersonalInfoActivity.this, msMessage.getInfo(),Toast.LENGTH_SHORT).show();
                setView();
            }

            @Override
            public void onEnd() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath;

        // resultCode is not checked: a cancelled pick shows up as missing data, and a cancelled
        // capture as a missing file, and both end in the same failure toast.
        switch (requestCode){
            case PICTURE_HEAD_PHONE:
            case PICTURE_COVER_PHONE:
            case PICTURE_LIST_PHONE:
                if(data != null && data.getData() != null){
                    startPhotoZoom(data.getData());
                } else {
                    Toast.makeText(this, "获取图片失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case PICTURE_HEAD_CAMERA:
            case PICTURE_COVER_CAMERA:
            case PICTURE_LIST_CAMERA:
                // Rebuilds the path from mTempPicName, the name openCamera used for EXTRA_OUTPUT,
                // so both must still refer to the same capture.
                filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);

                L.e(TAG, " +++++++++++++++++++++++++++++  filePath = " + filePath);

                File temp = new File(filePath);
                if (temp.exists()) {
                    startPhotoZoom(Uri.fromFile(temp));
                }else{
                    Toast.makeText(this, "获取图片失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            case PICTURE_ZOOM:
                // A non-null intent is passed on to setPicToView, which also requires the "data"
                // bitmap extra before it saves or uploads anything.
                if (data != null) {
                    setPicToView(data);
                }else{
                    Toast.makeText(this, "获取图片失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }

    }
}
