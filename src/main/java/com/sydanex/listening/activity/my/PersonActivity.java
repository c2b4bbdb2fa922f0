/*
 * Shows the signed-in user's profile (head image, nickname, birthday, gender, phone and
 * constellation) and lets each item be changed. Profile data comes from a JSON string cached under
 * the user-info URL, or from a GET request when nothing is cached. It is parsed into mUserInfoPack
 * and pushed into the views by setView. Birthday, gender and constellation are chosen in picker
 * dialogs and posted straight to the update URL. Nickname and phone open other screens, and the
 * isRefresh flag makes the profile load again on return. A new head image goes through gallery or
 * camera, then crop, then a cached JPEG, then upload and a fresh fetch.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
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
import com.drasato.ielts.view.RoundImageView;

import java.io.File;

/**
 * Acts as its own click listener: onClick branches on the view id of the head label, the head
 * image and the five item rows wired up in initView.
 */
public class PersonActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "PersonActivity";
    private RoundImageView mIvHead;
    private LinearLayout mLLNickName;
    private LinearLayout mLLBirthday;
    private LinearLayout mLLGender;
    private LinearLayout mLLTelephone;
    private LinearLayout mLLConstellation;
    private TextView mTvHead;
    /**
     * One HTTP helper shared by every GET and POST in this screen.
     */
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Shown by the three update methods before posting, and dismissed in both their success and
     * failure callbacks.
     */
    private CustomMiniProgressDialog miniProgressDialog;
    private TextView mTvNickNameContent; // 昵称
    private TextView mTvBirthdayContent; // 生日
    private TextView mTvGenderContent; // 性别
    private TextView mTvTelephoneContent; // 手机号
    private TextView mTvConstellationContent; // 星座
    /**
     * Last parsed profile, null until a load finishes; setView does nothing while it is null.
     * Picker updates change only the text views, so this object keeps old values until the next
     * fetch.
     */
    private UserInfoPack mUserInfoPack;
    /**
     * Set just before the nickname or phone screen is launched; onResume clears it and refetches
     * once, so returning from any other screen causes no request.
     */
    private boolean isRefresh; // 从编辑页返回时重新获取数据的标记
    /**
     * Shown when the login phone is empty; onClick compares the displayed text with it to decide
     * which phone extra to send.
     */
    private static final String TELEPHONE_NULL = "未绑定";
    /**
     * Built once in onCreate and reused by every setView call when the head image is loaded.
     */
    private DisplayImageOptions options;

    // 相机与相册常量
    private static final int PICTURE_HEAD_PHONE = 1001;
    /**
     * Request codes for gallery (1001), camera (1002) and crop (1007); they must stay distinct
     * because onActivityResult routes on them alone.
     */
    private static final int PICTURE_HEAD_CAMERA = 1002;
    private static final int PICTURE_ZOOM = 1007;
    /**
     * Name of the camera output file, chosen before capture and used again in onActivityResult to
     * rebuild the same cache path. Being static, it is shared by every instance of this activity.
     */
    private static String mTempPicName;
    /**
     * Records which source started the head-image flow; setPicToView acts only when it holds one
     * of the two head request codes, and it is 0 until a source is picked.
     */
    private int mCurrPictureType; // 当前选择图片的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this, null, "个人信息", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_person);
        // The placeholder drawable is passed here, so the same options apply to every head-image
        // load.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(
                R.drawable.ic_smile_little, true, true);
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
        // Starts false so the onResume that follows onCreate does not fetch a second time on top
        // of getPersonalInfo.
        isRefresh = false;
        // Must run before getPersonalInfo, because a cached profile reaches setView at once and
        // setView writes to these views.
        initView();
        L.e(TAG, " ++++++++++++++++++++++  PersonActivity  onCreate --- ");
        getPersonalInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request is sent, so one return from an edit screen causes
        // exactly one refetch.
        if (isRefresh) {
            isRefresh = false; // 重置刷新标记
            getNetPersonalInfo();
        }
    }

    /**
     * Prefers the cached JSON and only goes to the network when none is stored; nothing here
     * writes that cache. A failed request shows the server message and leaves the rows invisible.
     */
    private void getPersonalInfo() {
        // 优先读取缓存，否则请求网络
        String url = NetCommon.getUserInfo(IELTSPreferences.getInstance().getmCurrUid());
        String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
        // A non-empty cached string skips the network entirely, so a stale cache is shown until
        // getNetPersonalInfo runs.
        if (urlConfig != null && !TextUtils.isEmpty(urlConfig)) {
            mUserInfoPack = JsonParser.parseUserInfoPack(urlConfig);
            setView();
        } else {
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

                @Override
                public void onSuccess(MsMessage msMessage) {
                    mUserInfoPack = JsonParser.parseUserInfoPack(msMessage.getHttpData());
                    setView();
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    Toast.makeText(PersonActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onEnd() {
                }
            });
        }
    }

    /**
     * Always fetches from the network, ignoring the cache; used after edits and uploads. A failure
     * is silent and the current views stay as they are.
     */
    private void getNetPersonalInfo() {
        // 获取网络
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
     * Fills each row only when its value is non-empty. An empty value leaves the row as it was,
     * whether that is the INVISIBLE state from initView or an earlier value. The phone row is the
     * exception and is always shown.
     */
    private void setView() {
        if (null != mUserInfoPack) {
            // 头像
            String headPath = mUserInfoPack.getResult().getHead_img_path();
            if (!TextUtils.isEmpty(headPath)) {
                mIvHead.setVisibility(View.VISIBLE);
                UilCacheManager.getInstance().getUilImageLoader()
                        .displayImage(headPath, mIvHead, options);
            }
            // 昵称
            String nickName = mUserInfoPack.getResult().getNickname();
            if (!TextUtils.isEmpty(nickName)) {
                mTvNickNameContent.setVisibility(View.VISIBLE);
                mTvNickNameContent.setText(nickName);
            }
            // 生日
            String birthday = mUserInfoPack.getResult().getBirthday();
            if (!TextUtils.isEmpty(birthday)) {
                mTvBirthdayContent.setVisibility(View.VISIBLE);
                mTvBirthdayContent.setText(birthday);
            }
            // 性别
            String sex = mUserInfoPack.getResult().getSex();
            L.e(TAG, " +++++++++++++++++++++  sex = " + sex);
            // Gender arrives as a code: "0" shows "男" and "1" shows "女". Any other value leaves
            // the row untouched. updateGender posts the same codes.
            if (!TextUtils.isEmpty(sex) && TextUtils.equals("0", sex)) { // 男
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("男");
            } else if (!TextUtils.isEmpty(sex) && TextUtils.equals("1", sex)) { // 女
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("女");
            }
            // 手机号
            String telephone = mUserInfoPack.getResult().getUser_login();
            if (!TextUtils.isEmpty(telephone)) {
                mTvTelephoneContent.setVisibility(View.VISIBLE);
                // Masks the middle digits: it keeps the first three characters and everything from
                // index 7 on. For example, "12345678901" becomes "123" + "****" + "8901" =
                // "123****8901".
                telephone = telephone.substring(0, 3)
                        + "****"
                        + telephone.substring(7, telephone.length());
                mTvTelephoneContent.setText(telephone);
            } else {
                // An empty login still makes the row visible, showing TELEPHONE_NULL, so the phone
                // row can always be tapped with a known text.
                mTvTelephoneContent.setVisibility(View.VISIBLE);
                mTvTelephoneContent.setText(TELEPHONE_NULL);
            }
            // 星座
            String constellation = mUserInfoPack.getResult().getConstellation();
            if (!TextUtils.isEmpty(constellation)) {
                mTvConstellationContent.setVisibility(View.VISIBLE);
                mTvConstellationContent.setText(constellation);
            }
        }
    }

    /**
     * Finds and wires every view; must run after setContentView and before any setView call.
     */
    private void initView() {
        mTvHead = (TextView) findViewById(R.id.tv_head);
        mIvHead = (RoundImageView) findViewById(R.id.iv_head);
        mTvHead.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        // The head image stays GONE until setView has a non-empty path. The tv_head label opens
        // the photo-source dialog, while the image itself opens the viewer.
        mIvHead.setVisibility(View.GONE);

        mLLNickName = (LinearLayout) findViewById(R.id.ll_nickname);
        mLLBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        mLLGender = (LinearLayout) findViewById(R.id.ll_gender);
        mLLTelephone = (LinearLayout) findViewById(R.id.ll_telephone);
        mLLConstellation = (LinearLayout) findViewById(R.id.ll_constellation);

        mLLNickName.setOnClickListener(this);
        mLLBirthday.setOnClickListener(this);
        mLLGender.setOnClickListener(this);
        mLLTelephone.setOnClickListener(this);
        mLLConstellation.setOnClickListener(this);

        mTvNickNameContent = (TextView) findViewById(R.id.tv_nickname_content);
        mTvBirthdayContent = (TextView) findViewById(R.id.tv_birthday_content);
        mTvGenderContent = (TextView) findViewById(R.id.tv_gender_content);
        mTvTelephoneContent = (TextView) findViewById(R.id.tv_telephone_content);
        mTvConstellationContent = (TextView) findViewById(R.id.tv_constellation_content);

        // INVISIBLE, not GONE, keeps each value's space in its row while the profile loads.
        mTvNickNameContent.setVisibility(View.INVISIBLE);
        mTvBirthdayContent.setVisibility(View.INVISIBLE);
        mTvGenderContent.setVisibility(View.INVISIBLE);
        mTvTelephoneContent.setVisibility(View.INVISIBLE);
        mTvConstellationContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Same upload as the String overload below, but it takes the File directly instead of building
     * one from a path.
     */
    private void uploadUserHead(File pFile) {
        String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());
        RequestParams params = new RequestParams();
        File file = pFile;
        // Sends the image as a multipart part named head_img_path with type image/jpeg.
        params.addBodyParameter("head_img_path", file, "image/jpeg");
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                Toast.makeText(PersonActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                // Refetches so mUserInfoPack and the displayed head path match what the server now
                // holds.
                getNetPersonalInfo();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(PersonActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                // Redraws from the last server profile, which puts the server head image back over
                // the local preview when its path is non-empty.
                setView();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Used only by the nickname case; the phone case builds its own Intent.
        Intent mIntent = new Intent();
        switch (v.getId()) {
        case R.id.iv_head:
            // Opens the viewer with the server-side head path and a fixed title.
            PictureShowActivity.actionStartPictureShowActivity(this,
                    mUserInfoPack.getResult().getHead_img_path(), "我的头像");
            break;
        case R.id.ll_nickname:
            // Set before startActivity so that the onResume after returning refetches the edited
            // nickname.
            isRefresh = true; // 刷新标记
            mIntent.setClass(this, EditNickNameActivity.class);
            // The current nickname is passed only when a profile is loaded and it has a nickname.
            if ((null != mUserInfoPack) && (null != mUserInfoPack.getResult().getNickname())) {
                mIntent.putExtra("nickname", mUserInfoPack.getResult().getNickname());
            }
            this.startActivity(mIntent);
            break;
        case R.id.ll_birthday:
            CustomDatePickerDialog mCustomDatePickerDialog = new CustomDatePickerDialog(this);
            mCustomDatePickerDialog
                    .setOnDateCallBackListener(new CustomDatePickerDialog.OnDateCallBackListener() {

                        @Override
                        public void onDateCallBack(String date) {
                            L.e(TAG, " +++++++++++++++++  date = " + date);
                            // The date string from the picker is posted and displayed exactly as
                            // the dialog returns it.
                            updateBirthday(date);
                        }
                    });
            mCustomDatePickerDialog.show();
            break;
        case R.id.ll_gender:
            CustomTxtPickerDialog mCustomTxtPickerDialog = new CustomTxtPickerDialog(this,
                    new String[] {
                            "男", "女"
                    }, "性别");
            // Preselects the picker from the displayed label; an unset or unknown gender
            // preselects index 0.
            String gender = mTvGenderContent.getText().toString();
            if (TextUtils.equals(gender, "男")) {
                mCustomTxtPickerDialog.setCurrItem(0);
            } else if (TextUtils.equals(gender, "女")) {
                mCustomTxtPickerDialog.setCurrItem(1);
            } else {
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
        case R.id.ll_telephone:
            isRefresh = true; // 刷新标记
            L.e(TAG, " ++++++++++++++++++++++++++++++++  ll_telephone  ------ ");
            // Sends the displayed text, which is already masked, or an empty string when it equals
            // TELEPHONE_NULL.
            String telephoneContent = mTvTelephoneContent.getText().toString().trim();
            Intent mTelephoneIntent = new Intent(PersonActivity.this, ResetTelephoneActivity.class);
            if (TextUtils.equals(TELEPHONE_NULL, telephoneContent)) {
                L.e(TAG, " ++++++++++++++++++++++++++++++++  phone null  ------ ");
                mTelephoneIntent.putExtra("telephoneNum", "");
            } else {
                L.e(TAG, " ++++++++++++++++++++++++++++++++  phone exist  ------ ");
                mTelephoneIntent.putExtra("telephoneNum", telephoneContent);
            }
            startActivity(mTelephoneIntent);
            break;
        case R.id.ll_constellation:
            CustomTxtPickerDialog mCustomTxtPickerDialogConstellation = new CustomTxtPickerDialog(
                    this, new String[] {
                            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
                            "天蝎座", "射手座", "魔羯座"
                    }, "星座");
            // 获取当前星座
            String constellation = mTvConstellationContent.getText().toString();
            L.e(TAG, " +++++++++++++  constellation = " + constellation);
            if (TextUtils.equals(constellation, "水瓶座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(0);
            } else if (TextUtils.equals(constellation, "双鱼座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(1);
            } else if (TextUtils.equals(constellation, "白羊座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(2);
            } else if (TextUtils.equals(constellation, "金牛座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(3);
            } else if (TextUtils.equals(constellation, "双子座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(4);
            } else if (TextUtils.equals(constellation, "巨蟹座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(5);
            } else if (TextUtils.equals(constellation, "狮子座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(6);
            } else if (TextUtils.equals(constellation, "处女座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(7);
            } else if (TextUtils.equals(constellation, "天秤座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(8);
            } else if (TextUtils.equals(constellation, "天蝎座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(9);
            } else if (TextUtils.equals(constellation, "射手座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(10);
            } else if (TextUtils.equals(constellation, "魔羯座")) {
                mCustomTxtPickerDialogConstellation.setCurrItem(11);
            } else {
                mCustomTxtPickerDialogConstellation.setCurrItem(0);
            }
            mCustomTxtPickerDialogConstellation
                    .setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {

                        @Override
                        public void onTxtCallBack(String txt) {
                            L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
                            updateConstellation(txt);
                        }
                    });
            mCustomTxtPickerDialogConstellation.show();
            break;
        case R.id.tv_head:
            // Declared final so the anonymous listener below can dismiss it.
            final CustomBottomPhotoDialog mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(
                    PersonActivity.this);
            mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.btn_phone:
                        // The source type is stored before launching, because setPicToView reads
                        // it later to decide whether to preview and upload.
                        mCurrPictureType = PICTURE_HEAD_PHONE;
                        mCustomBottomPhotoDialog.dismiss();
                        openPhone(PICTURE_HEAD_PHONE);
                        break;
                    case R.id.btn_camera:
                        mCurrPictureType = PICTURE_HEAD_CAMERA;
                        mCustomBottomPhotoDialog.dismiss();
                        mTempPicName = null;
                        // A new millisecond-timestamp name is used for each capture, for example
                        // 1700000000000 + ".jpg", so captures do not overwrite one another.
                        mTempPicName = System.currentTimeMillis() + ".jpg";
                        openCamera(PICTURE_HEAD_CAMERA);
                        break;
                    case R.id.btn_cancle:
                        mCustomBottomPhotoDialog.dismiss();
                        break;

                    default:
                        break;
                    }
                }
            });
            mCustomBottomPhotoDialog.show();
            break;

        default:
            break;
        }
    }

    /**
     * 打开相册
     * 
     * @param requestCode
     */
    private void openPhone(final int requestCode) {
        // Picks from external images; the chosen item comes back as the result Intent's data URI,
        // handled under PICTURE_HEAD_PHONE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开照相机
     * 
     * @param requestCode
     */
    private void openCamera(final int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is built from mTempPicName, so mTempPicName must be set before this call.
        String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
        L.e(TAG, " ++++++++++++++++++++ filePath = " + filePath);
        // EXTRA_OUTPUT makes the camera write the full image to this cache file; for this request,
        // onActivityResult reads only the file and ignores the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case PICTURE_HEAD_CAMERA:
            // Rebuilds the same path that openCamera passed as EXTRA_OUTPUT, using the unchanged
            // mTempPicName.
            String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
            L.e(TAG, " +++++++++++++++++++++++++++++  filePath = " + filePath);
            File temp = new File(filePath);
            if (temp.exists()) {
                startPhotoZoom(Uri.fromFile(temp));
            }
            break;
        case PICTURE_HEAD_PHONE:
            if ((data != null) && (data.getData() != null)) {
                startPhotoZoom(data.getData());
            }
            break;
        case PICTURE_ZOOM: // 处理结果
            if (data != null) {
                setPicToView(data);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 图片裁剪
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Requests a square crop at 150 by 150 through the system crop action. Because return-data
        // is true, the cropped bitmap comes back in the result extras under "data", and the result
        // arrives as PICTURE_ZOOM.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PICTURE_ZOOM);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param picdata
     */
    public void setPicToView(Intent picdata) {
        // Takes the cropped bitmap from the crop result and writes it to a new cache file. It then
        // shows a compressed copy as a preview and uploads the file.
        L.e(TAG, " ++++++++++++++++++++++++++++++ complete ");
        Bundle extras = picdata.getExtras();
        String tempImagePath = CacheManager.getInstance().getImageCachePathAddName(
                System.currentTimeMillis() + ".jpg");
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null && !TextUtils.isEmpty(tempImagePath)) {
                // The bitmap is saved before compressImage replaces the reference. The uploaded
                // file therefore holds the bitmap as the crop returned it, and the compressed copy
                // is used only for the preview.
                BitmapHelper.saveBitmap(photo, tempImagePath);
                photo = BitmapHelper.compressImage(photo);
            } else {
                // Without a bitmap, nothing is previewed or uploaded and the current head image
                // stays.
                return;
            }
            // Only the two head sources lead to an upload; any other value of mCurrPictureType
            // ends here.
            switch (mCurrPictureType) {
            case PICTURE_HEAD_PHONE:
            case PICTURE_HEAD_CAMERA:
                if (photo != null) {
                    // The head image shows the new picture at once, before the upload result
                    // arrives.
                    mIvHead.setImageBitmap(photo);
                }
                uploadUserHead(tempImagePath);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Uploads the saved crop file as head_img_path. Success refetches the profile. Failure shows
     * the server message and calls setView to bring back the server's head image.
     */
    private void uploadUserHead(String tempImagePath) {
        String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());
        RequestParams params = new RequestParams();
        File file = new File(tempImagePath);
        params.addBodyParameter("head_img_path", file, "image/jpeg");
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                Toast.makeText(PersonActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                getNetPersonalInfo();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(PersonActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                setView();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * 更新生日
     * 
     * @param date
     */
    protected void updateBirthday(final String date) {
        // Posts one field change to the shared update endpoint: parms1 names the field, parms2
        // carries the value and uid names the user. Gender and constellation use the same shape.
        String url = NetCommon.getUpdateUserInfoUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "BIRTHDAY");
        params.addBodyParameter("parms2", date);
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        // The dialog is shown before posting and dismissed in both callbacks, since onEnd does
        // nothing.
        miniProgressDialog.show();
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonActivity.this, "生日修改成功", Toast.LENGTH_SHORT).show();
                // Success updates only the text view; mUserInfoPack keeps the old birthday until
                // the next fetch.
                mTvBirthdayContent.setVisibility(View.VISIBLE);
                mTvBirthdayContent.setText(date);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Turns the picked gender label into the server code and posts it as the SEX field.
     */
    private void updateGender(final String txt) {
        L.e(TAG, " +++++++++++++++++++++++++++++ updateGender txt = " + txt);
        String url = NetCommon.getUpdateUserInfoUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "SEX");
        // The reverse of setView's mapping: "男" is sent as "0" and "女" as "1". Any other text adds
        // no parms2.
        if (TextUtils.equals("男", txt)) {
            params.addBodyParameter("parms2", "0");
        } else if (TextUtils.equals("女", txt)) {
            params.addBodyParameter("parms2", "1");
        }
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        miniProgressDialog.show();
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonActivity.this, "性别修改成功", Toast.LENGTH_SHORT).show();
                mTvGenderContent.setVisibility(View.VISIBLE);
                // Displays the label txt, not the code that was posted.
                mTvGenderContent.setText(txt);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * 更新星座
     * 
     * @param txt 星座
     */
    protected void updateConstellation(final String txt) {
        // Posts the picker text itself as the CONSTELLATION value, with no code mapping.
        String url = NetCommon.getUpdateUserInfoUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "CONSTELLATION");
        params.addBodyParameter("parms2", txt);
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        miniProgressDialog.show();
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonActivity.this, "星座修改成功", Toast.LENGTH_SHORT).show();
                mTvConstellationContent.setVisibility(View.VISIBLE);
                // The row shows the posted text only after the server accepts it; on failure the
                // old value stays.
                mTvConstellationContent.setText(txt);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });
    }
}
