/*
 * Displays Universal Image Loader results in an ImageView, optionally handing each loaded bitmap
 * to a caller-supplied OnConversionBitmap instead of setting it on the view. blurBitmap blurs a
 * bitmap with the RenderScript intrinsic blur and takes its Context from UilCacheManager, so
 * UilCacheManager must be initialized first. blur is a private helper that downscales a bitmap and
 * then applies FastBlur.
 */
package com.drasato.ielts.cache.uil;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.drasato.ielts.tools.L;
import com.sydanex.listening.activity.my.FastBlur;

/**
 * 自定义模糊效果处理
 *
 */
public class BlurBitmapDisplayer implements BitmapDisplayer {

	public interface OnConversionBitmap {
		public Bitmap conversionBitmap(Bitmap bitmap);
	}

	/**
	 * When set, display passes the bitmap here and never sets it on the view; the callback's
	 * returned bitmap is ignored, so the callback has to show the image itself.
	 */
	private OnConversionBitmap mOnConversionBitmap;

	public OnConversionBitmap getmOnConversionBitmap() {
		return mOnConversionBitmap;
	}

	public void setmOnConversionBitmap(
			OnConversionBitmap mOnConversionBitmap) {
		this.mOnConversionBitmap = mOnConversionBitmap;
	}

	protected final int margin;

	public BlurBitmapDisplayer() {
		this(0);
	}

	public BlurBitmapDisplayer(int margin) {
		this.margin = margin;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Any target that does not wrap an ImageView is rejected before either branch runs, even
		// though the callback branch never uses the view.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		if (mOnConversionBitmap != null) {
			mOnConversionBitmap.conversionBitmap(bitmap);
		} else {
			imageAware.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size, blurred at radius 25, the top of the range
	 * noted below. The input bitmap is recycled, so callers must use only the returned one.
	 */
	@SuppressLint("NewApi")
	public Bitmap blurBitmap(Bitmap bitmap) {
		// 得到要应用模糊效果的图片宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		L.d("blur", " +++++++++++++++++   width = " + width);
		L.d("blur", " +++++++++++++++++   height = " + height);
		// 创建输入图片同等大小的输出图片
		Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 初始化脚本
		RenderScript rs = RenderScript.create(UilCacheManager.getInstance().getmContext().getApplicationContext());
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		// 分配内存空间
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
		// 设置模糊半径（0<x<=25）
		blurScript.setRadius(25f);
		// 设置输入数据
		blurScript.setInput(allIn);
		// 启动脚本，将脚本执行后的数据填入输出内存空间
		blurScript.forEach(allOut);
		// 将数据copy入输出bitmap中
		allOut.copyTo(outBitmap);
		// 销毁临时创建申请的对象
		bitmap.recycle();
		rs.destroy();
		L.d("blur", " +++++++++++++++++   success ---- ");
		return outBitmap;
	}

	/**
	 * Draws bkg scaled by 1/8 into a fixed 25 x 12 overlay (200/8 wide, 100/8 high) and blurs that
	 * with FastBlur at radius 2. Neither bkg's own size nor imageAware is read, so only bkg's
	 * top-left 200 x 96 region ends up in the result.
	 */
	private Bitmap blur(Bitmap bkg, ImageAware imageAware) {
		// 图片缩放比例
		float scaleFactor = 8;
		// 模糊半径
		float radius = 2;
		int height = 200;
		int width = 100;
		// 创建一张渲染后的输出图片
		Bitmap overlay = Bitmap.createBitmap((int) (height / scaleFactor), (int) (width / scaleFactor),
				Bitmap.Config.ARGB_8888);

		// 创建画布，将画布的内容渲染到上述新建的图片中
		Canvas canvas = new Canvas(overlay);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		// 即将图片进行模糊
		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		return overlay;
	}
}
