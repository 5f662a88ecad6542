/*
 * Loads a bitmap from a file with downsampling chosen from the file's byte count, and rescales a
 * bitmap to a given width and height.
 */
package com.lanmerix.weather.image.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.lanmerix.weather.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProcessImage {

	private static ProcessImage mProcessImage;

	public static ProcessImage getInstance() {
		if (mProcessImage == null) {
			mProcessImage = new ProcessImage();
		}
		return mProcessImage;
	}

	/*
	 * 放回bitamp，参数：文件路径，指定文件大小kb 降低内存，避免OOM
	 */
	public Bitmap getBitmapForPath(String path, int kb) {
		File pathFile = new File(path);
		Bitmap bitmap = null;
		if (pathFile.exists()) {
			// 解析图片的方式
			BitmapFactory.Options options = new BitmapFactory.Options();
			InputStream is;
			try {
				is = new FileInputStream(pathFile);
				// 获取当前图片文件参数
				int size = is.available(); // 得到图片的大小
				// The byte count from available() is treated as the file size, and kb is compared
				// in units of 1000 bytes. Example: 2,500,000 bytes with kb 500 gives 2500 > 500,
				// so inSampleSize is 2,500,000 / 500,000 = 5.
				Logger.systemOut(pathFile.getName() + "-->" + size / 1000 + "KB");
				// 如果大于该KB 需要压缩
				if (size / 1000 > kb) {
					// 根据要压缩的大小（kb）进行压缩。
					options.inSampleSize = size / (kb * 1000);
				}
			} catch (Exception e) {
				Logger.exceptionOut(e);
				// Any failure in the block above returns null, including the division by zero when
				// kb is 0 and the file has at least 1000 bytes.
				return bitmap;
			}
			bitmap = BitmapFactory.decodeStream(is, null, options);
			try {
				is.close();
			} catch (IOException e) {
				Logger.exceptionOut(e);
			}
		}
		return bitmap;
	}

	/**
	 * @description Android压缩图片
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽，高
		if (bm == null) {
			return null;
		}
		// Each scale factor is the target size over the current size. For example, 200x100 to
		// 100x100 gives 0.5 across and 1.0 down, so the aspect ratio can change. A null bitmap
		// returns null.
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
}
