/*
 * Supplies exam-place names for the school wheel from one city's place list; the list can be read
 * or swapped through the accessors, and the item count follows whichever list is currently held.
 */
package com.sydanex.listening.activity.my;

import android.content.Context;

import com.sydanex.listening.gson.common.ExamPlacePack;
import com.drasato.ielts.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class CustomExamSchoolAdapter extends AbstractWheelTextAdapter {
    private List<ExamPlacePack.Result.Examplace> mResult;

    public CustomExamSchoolAdapter(Context context, List<ExamPlacePack.Result.Examplace> result) {
        super(context);
        mResult = result;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence str = null;
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < mResult.size()) {
            ExamPlacePack.Result.Examplace item = mResult.get(index);
            str = item.getName();
        }
        return str;
    }

    @Override
    public int getItemsCount() {
        return mResult.size();
    }

    public List<ExamPlacePack.Result.Examplace> getmResult() {
        return mResult;
    }

    public void setmResult(List<ExamPlacePack.Result.Examplace> mResult) {
        this.mResult = mResult;
    }

}
