package com.sydanex.listening.picture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sydanex.listening.activity.my.fragment.PictureFragment;

import java.util.ArrayList;

/**
 * One PictureFragment per picture URL. Pages out of reach are dropped and rebuilt when needed, so
 * long lists keep few fragments in memory.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> mPicList;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> picList) {
        super(fm);
        mPicList = picList == null ? new ArrayList<String>() : picList;
    }

    @Override
    public Fragment getItem(int position) {
        return PictureFragment.newInstance(mPicList.get(position));
    }

    @Override
    public int getCount() {
        return mPicList.size();
    }
}
