/*
 * Full-screen gallery of the cloud images handed over in Agreement.mColudPictureBean, with six
 * slots fixed by bitmapList. Each slot shows the downloaded file, or a default drawable, scaled to
 * the screen width with its aspect ratio kept. A two-finger pinch on the gallery resizes the
 * selected view, and selecting another item resets the zoom state. Each bitmap produced is kept in
 * bitmapList so that onDestroy can recycle it.
 */
package com.lanmerix.weather.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.ColudPictureBean;
import com.lanmerix.weather.image.process.ProcessImage;
import com.lanmerix.weather.ui.widget.MyGallery;
import com.lanmerix.weather.ui.widget.MyZoomImageView;
import com.lanmerix.weather.utils.Agreement;

public class CloudPictureBigImgActivity extends BaseActivity implements View.OnTouchListener{
	
	private MyGallery gallery;
	private ColudPictureBean mColudPictureBean;
	public static int screenWidth,screenHeight;
	private Bitmap[] bitmapList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cloud_picture_big_img);
		mColudPictureBean = Agreement.mColudPictureBean;
		
			bitmapList = new Bitmap[6];
		
		gallery=(MyGallery)findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setAdapter(new GalleryAdapter(this));
		gallery.setOnTouchListener(this);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		screenWidth = CloudPictureBigImgActivity.this.mScreenWidth;
		// The usable height takes 95 pixels off mScreenHeight.
		screenHeight = CloudPictureBigImgActivity.this.mScreenHeight-95;
	}
	/**
	 * Pinch state: the finger distance at the last applied scale step, the latest distance,
	 * whether two fingers are down far enough apart, and the accumulated scale factor.
	 */
	float beforeLength=0.0f;
	float afterLength=0.0f;
	boolean isScale = false;//是否缩放状态
	float currentScale =1.0f;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		int action = event.getAction();
		switch(action&MotionEvent.ACTION_MASK){
        //副点按下
        case MotionEvent.ACTION_POINTER_DOWN:
            beforeLength = spacing(event);
            // Fingers closer than 5 pixels apart do not start a pinch.
            if(beforeLength > 5f){
                isScale = true;
            }
            break;
        //副点放开
        case MotionEvent.ACTION_POINTER_UP:
        	isScale = false;
            break;
        case MotionEvent.ACTION_MOVE:
	        if(isScale){
	        	afterLength = spacing(event);
	        	if(afterLength<5f){
	        		break;
	        	}
	        	float gapLength = afterLength-beforeLength;
	        	if(gapLength==0){
	        		break;
	        	}
	        	// Changes of 5 pixels or less are ignored and keep beforeLength, so slow pinches
	        	// add up until they pass the threshold. For example, a distance moving from 200 to
	        	// 285 gives gap 85 and scaleRate 85/854, about 0.0995. currentScale goes from 1.0
	        	// to about 1.0995, giving a view of 527 by 938 pixels.
	        	if(Math.abs(gapLength)>5f){
	        		float scaleRate = gapLength/854;
	        		ScaleAnimation myAnimation_Scale = new ScaleAnimation(currentScale, currentScale+scaleRate, currentScale, currentScale+scaleRate, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
					 myAnimation_Scale.setDuration(100);
					 myAnimation_Scale.setFillAfter(true);
					 myAnimation_Scale.setFillEnabled(true);
					 currentScale = currentScale+scaleRate;
					 gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams((int)(480*currentScale),(int)(currentScale*854)));
					 beforeLength = afterLength;
	        	}
	        	// Returning true consumes the move while pinching. Every path that breaks returns
	        	// false and leaves the event to the gallery.
	        	return ret;
	        }
	        break;
	        default:
	        	break;
        }
		return false;
	}
	/**
	 * Euclidean distance in pixels between pointers 0 and 1.
	 */
	private float spacing(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
	class GalleryAdapter extends BaseAdapter{
		
		private Context context;
		
		public GalleryAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			// There are always six items whatever the list size, and positions beyond the list
			// show the default image.
			return bitmapList.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call makes a new MyZoomImageView and a new bitmap, and stores the bitmap in
			// bitmapList[position]. Height scales with width, so a 300x200 image on a 480-pixel
			// screen becomes 480x320. A null bitmap uses 1 for both width and height.
			Bitmap bmp;  
			 
			// Same readiness test as CloudPictureActivity: savePath must be non-null and longer
			// than three characters.
			if (mColudPictureBean!=null&&mColudPictureBean.coludItemList!=null&&position<mColudPictureBean.coludItemList.size()&&
						mColudPictureBean.coludItemList.get(position).savePath!=null&&mColudPictureBean.coludItemList.get(position).savePath.length()>3) {
					bmp = ProcessImage.getInstance().getBitmapForPath(mColudPictureBean.coludItemList.get(position).savePath,150);
					bmp = ProcessImage.getInstance().zoomImg(bmp,screenWidth, (int)(Float.valueOf(screenWidth)/(bmp==null?1:bmp.getWidth())*(bmp==null?1:bmp.getHeight())));
					bitmapList[position]=bmp;
			}else{
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_default);
				bmp = ProcessImage.getInstance().zoomImg(bmp,screenWidth, (int)(Float.valueOf(screenWidth)/(bmp==null?1:bmp.getWidth())*(bmp==null?1:bmp.getHeight()))); 
				bitmapList[position]=bmp;
			}	
			MyZoomImageView imageView = new MyZoomImageView(context, (bmp==null?1:bmp.getWidth()), (bmp==null?1:bmp.getHeight()));
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
			imageView.setImageBitmap(bmp);
			return imageView;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Recycles whatever bitmap each slot last held and skips empty slots.
		for(Bitmap m : bitmapList){
			if(m == null)continue;
			m.recycle();
		}
		super.onDestroy();
	}

	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// A newly selected image starts unscaled, with no pinch in progress.
			currentScale = 1.0f;
			isScale = false;
			beforeLength=0.0f;
			afterLength=0.0f;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
}
