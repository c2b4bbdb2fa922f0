/*
 * Binds a list of GaBean items to fixed-width RecyclerView cells, each showing a circular image
 * loaded through GlideManager and a title. Each cell's width is the screen width divided by
 * ITEM_WIDTH, so 3.0 fits three cells across. An optional listener receives the tapped item view
 * and its position, but only rows bound after it is set get it.
 */
package com.sydanex.listening.activity.main.fragment.listen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.glide.GlideManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private List<GaBean> mDatas;
	/**
	 * Shared by all instances and public, so a change affects every cell created afterwards.
	 */
	public static double ITEM_WIDTH = 3.0;
	private Context mContext;
	
	public static interface OnItemClickLitener
	{
		void onItemClick(View view , int position );
	}

	private OnItemClickLitener mOnItemClickLitener;



	/**
	 * Applied only in onBindViewHolder: rows already bound keep their old listener, and null
	 * removes none.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	
	
	public GalleryAdapter(Context context, List<GaBean> datats) {
		try {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			// The list is kept by reference, so changes to it need the matching notify calls.
			mDatas = datats;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	 @Override
	 public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		 View view = mInflater.inflate(
				 R.layout.fragment_listen_content_lab_item, viewGroup, false);

		 int width = ScreenUtils.getScreenWidth(mContext);
		 // The cast truncates: 1080 / 3.0 gives 360, and 1081 / 3.0 (360.33) also gives 360.
		 int width1 = (int) (width / ITEM_WIDTH);

		 // Inflating with the parent and attachToRoot false gives the view layout params, so this
		 // is not null.
		 ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
		 mLayoutParams.width = width1;

		 view.setLayoutParams(mLayoutParams);

		 ViewHolder viewHolder = new ViewHolder(view);
		 viewHolder.mImg = (ImageView) view
				 .findViewById(R.id.fragment_listen_content_lab_item_img);

		 viewHolder.mTxt = (TextView) view
				 .findViewById(R.id.fragment_listen_content_lab_item_txt);

		return viewHolder;
	 }

	 @Override
	 public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		String url = mDatas.get(position).getImage();
		 L.e("ocean"," ++++++++++++++++  url = " + url);
		GlideManager.loadCircleImage(mContext, url,viewHolder.mImg);

		viewHolder.mTxt.setText(mDatas.get(position).getTitle());

		 if(mOnItemClickLitener != null){
			 viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				 @Override
				 public void onClick(View v) {

					 // Reports the position captured at bind time, which goes stale if items shift
					 // without a rebind.
					 mOnItemClickLitener.onItemClick(viewHolder.itemView,position);
				 }
			 });
		 }
	 }

	 /**
	  * The fields are filled in onCreateViewHolder, not by the constructor.
	  */
	 public static class ViewHolder extends RecyclerView.ViewHolder {
		 ImageView mImg;
		 TextView mTxt;
		 public ViewHolder(View arg0) {
			 super(arg0);
		 }
	 }
}
