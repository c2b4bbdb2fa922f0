/*
 * Supplies city names to the wheel widget from a list of ExamPlacePack results, held by reference;
 * the item count is the list size.
 */
package com.sydanex.listening.activity.my;

import android.content.Context;

import com.sydanex.listening.gson.common.ExamPlacePack;
import com.drasato.ielts.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class CustomExamPlaceAdapter extends AbstractWheelTextAdapter {
    private List<ExamPlacePack.Result> mResult;

    public CustomExamPlaceAdapter(Context context, List<ExamPlacePack.Result> result) {
        super(context);
        mResult = result;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence str = null;
        // An index outside the list yields null rather than throwing.
        if (index >= 0 && index < mResult.size()) {
            ExamPlacePack.Result item = mResult.get(index);
            str = item.getCityname();
        }
        return str;
    }

    @Override
    public int getItemsCount() {
        return mResult.size();
    }
}
