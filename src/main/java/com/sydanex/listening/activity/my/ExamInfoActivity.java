package com.sydanex.listening.activity.my;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.main.PreExamInfoActivity;

/**
 * The user's exam profile (subject, target score, study country, exam place, exam date and the
 * countdown switch), opened from the settings. Same screen and calls as the first setup in
 * PreExamInfoActivity, but it shows the stored profile, has a back button and closes after a
 * successful save.
 */
public class ExamInfoActivity extends PreExamInfoActivity {

    @Override
    protected void initTitleBar() {
        // actionbar_back makes the left icon close the screen.
        super.initActionBarMiddleTitle(this, this, "考试信息", R.drawable.actionbar_back, -1);
    }

    /**
     * Loads the profile for the subject saved with the last submit: the place list first, then
     * the stored exam info, which fills the fields. With no saved subject the user picks one.
     */
    @Override
    protected void initExamInfo() {
        mTempSubjectType = IELTSPreferences.getInstance().getExamSubjectType(IELTSPreferences.getInstance().getmCurrUid());
        if (TextUtils.equals(mTempSubjectType, "1")) {
            mTvSubject.setText("雅思");
            getExamPlace();
        } else if (TextUtils.equals(mTempSubjectType, "2")) {
            mTvSubject.setText("托福");
            getExamPlace();
        }
    }

    @Override
    protected void onExamInfoSaved() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first setup swallows back; here back simply closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
