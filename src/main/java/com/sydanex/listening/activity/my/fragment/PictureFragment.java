/*
 * Shows one picture, given by URL, in a square image view as wide as the screen. newInstance
 * stores the URL in the fragment arguments under URL. onCreateView reads it back, sizes the image
 * view and loads the picture through the shared image loader, using ic_error_default as its
 * drawable.
 */
package com.sydanex.listening.activity.my.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydanex.listening.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.ScreenUtils;

public class PictureFragment extends Fragment {

	public static final String URL = "url";
	private String url;
	private View mView;
	private ImageView mImageView;
	private DisplayImageOptions options;

	/**
	 * Passing the URL in the arguments Bundle keeps it available when the system recreates the
	 * fragment.
	 */
	public static PictureFragment newInstance(String url) {
		final Bundle args = new Bundle();
		args.putString(URL, url);
		final PictureFragment fragment = new PictureFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments url stays null, its value on a new instance, and that null is what the
		// image loader gets.
		if (args != null) {
			url = args.getString(URL);
		}
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(
				R.drawable.ic_error_default, true, true);
		mView = View.inflate(getActivity(), R.layout.activity_picture_show,
				null);
		mImageView = (ImageView) mView.findViewById(R.id.iv_picture_show);

		// Both sides are set to the screen width, so a 1080 px wide screen gives a 1080 by 1080
		// view.
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		int width = ScreenUtils.getScreenWidth(getActivity());
		params.height = width;
		params.width = width;
		mImageView.setLayoutParams(params);

		UilCacheManager.getInstance().getUilImageLoader()
				.displayImage(url, mImageView, options);
		return mView;
	}

}
