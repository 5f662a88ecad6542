/*
 * Draws a 24-column chart of hourly values for one of three series, picked by the string in
 * currentSelectedBtn: "tt" and "wind" as a line, "rain" as vertical bars. A caller hands the data
 * to drawLine, which stores it and recomputes each series' min and max, and then has to trigger a
 * redraw itself. Each draw measures the plot from the canvas clip bounds and paints the grid, logo
 * and fixed caption. It then calls drawTextY, which sets the yMax and averageStepSize that the
 * curve or bar code reads next, so that order must hold. Hour labels along the bottom appear only
 * when there are exactly 24 entries.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.LiveDetailBean;
import com.lanmerix.weather.utils.Logger;

public class TendencyChart extends View {

	private Rect mRect;

	private String TAG = TendencyChart.class.getSimpleName();

	private Paint backgroundXPaint, curvePaint, graphPaint, backgroundYPaint;

	private Canvas mCanvas;

	private LiveDetailBean mLiveDetailBean;

	/**
	 * marginLeft keeps a strip for the y labels drawn at x = 15; marginBottom keeps room under the
	 * plot for the hour labels 30 px below it and the caption at viewHeight - 20.
	 */
	private int marginLeft = 60, marginBottom = 100;

	private int viewWidth;
	private int viewHeight;

	// the x axis count and y axis count
	float mXUnitCount = 24f;

	float mYUnitCount = 5f;

	float mXUnit, mYUnit;

	/**
	 * Seed values that drawLine restores before each scan: a max never ends below 0 and a min
	 * never above 30, so temperatures of 35 to 38 give a range of 30 to 38.
	 */
	private float maxRain = 0, minRain = 30f, maxWind = 0, minWind = 30,
			maxTT = 0, minTT = 30;

	/**
	 * Compared by exact match with "tt", "rain" or "wind"; any other value, null included, draws
	 * only the grid, logo, caption and hour labels.
	 */
	public String currentSelectedBtn;

	private Paint mTipsPaint;

	public TendencyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		mRect = new Rect();

		backgroundXPaint = new Paint();
		backgroundXPaint.setStyle(Paint.Style.STROKE);
		backgroundXPaint.setColor(Color.parseColor("#E0E0E0"));
		backgroundXPaint.setAntiAlias(true);
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		backgroundXPaint.setPathEffect(effects);
		backgroundXPaint.setStrokeWidth(3);

		curvePaint = new Paint();
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setColor(Color.parseColor("#8f9ea3"));
		curvePaint.setAntiAlias(true);
		curvePaint.setStrokeWidth(3);

		backgroundYPaint = new Paint();
		backgroundYPaint.setStyle(Paint.Style.STROKE);
		backgroundYPaint.setColor(Color.parseColor("#d1dee4"));
		backgroundYPaint.setStrokeWidth(4);

		graphPaint = new Paint();
		graphPaint.setStyle(Paint.Style.STROKE);
		graphPaint.setColor(Color.BLUE);
		graphPaint.setStrokeWidth(4);

		mTipsPaint = new Paint();
		mTipsPaint.setColor(Color.parseColor("#808a87"));
		mTipsPaint.setAntiAlias(true);
		mTipsPaint.setTextSize(20);
	}

	private void drawBackgroundX() {
		for (int i = 0; i < mXUnitCount; i++) {
			// 24 dashed lines at marginLeft + i * mXUnit, one per data column, from the top down
			// to the plot baseline; the last one sits a column short of the right edge.
			mCanvas.drawLine(mXUnit * i + marginLeft, 0, mXUnit * i
					+ marginLeft, viewHeight - marginBottom, backgroundXPaint);
		}
	}

	private void drawBackgroundY() {

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.chart_bg_logo);
		// Centres the bitmap in the plot area, since (viewWidth + marginLeft - w) / 2 equals
		// marginLeft plus half the free width; the bitmap is decoded again on every draw.
		int startX = (viewWidth + marginLeft - bitmap.getWidth()) / 2;
		int startY = (viewHeight - marginBottom - bitmap.getHeight()) / 2;
		mCanvas.drawBitmap(bitmap, startX, startY, backgroundYPaint);

		for (int i = 0; i <= mYUnitCount; i++) {
			// Six lines, i = 0..5, at the heights of the y labels; the 2 px shift keeps the 4 px
			// top stroke from being half cut off at y = 0.
			mCanvas.drawLine(marginLeft, mYUnit * i + 2, viewWidth, mYUnit * i
					+ 2, backgroundYPaint);
		}

		mCanvas.drawText("小时", viewWidth / 2, viewHeight - 20, mTipsPaint);
	}

	private int averageStepSize;

	private int yMax;

	/**
	 * Rounds the value range to whole-number labels. The max is rounded up, the min is rounded
	 * down, the step is range/5 rounded up (at least 1), and yMax = min + 5 * step. Example: min
	 * 12.4, max 27.2 gives 12..28, step ceil(16/5) = 4, yMax 32, labels 32 28 24 20 16 12.
	 */
	private void drawTextY(float min, float max) {

		mCanvas.save();

		int tempMin = (int) Math.floor(min);
		int tempMax = (int) max;

		if (tempMax < max) {
			tempMax += 1;
		}

		float mAverage = (tempMax - tempMin) / mYUnitCount;

		averageStepSize = (int) mAverage;
		// A zero span, such as all rain at 0 giving min 0 and max 0, would leave a step of 0;
		// forcing 1 gives labels 5 down to 0 and keeps mYUnit / averageStepSize finite in
		// drawCurve and drawGraph.
		if (averageStepSize < mAverage || averageStepSize == 0)
			averageStepSize += 1;

		// yMax is the value at y = 0 and tempMin the value at the baseline, because 5 steps cover
		// the 5 rows of height mYUnit.
		yMax = averageStepSize * 5 + tempMin;

		for (int i = 0; i <= mYUnitCount; i++) {
			int marginTop = 10;
			// The top label moves 20 px down because a text baseline at y = 0 would put the digits
			// above the view; the bottom one (i == 5) sits exactly on the plot baseline.
			if (i == 0) {
				marginTop = 20;
			} else if (i == 5) {
				marginTop = 0;
			}
			mCanvas.drawText(String.valueOf(yMax - averageStepSize * i), 15,
					mYUnit * i + marginTop, mTipsPaint);
		}

		mCanvas.restore();
	}

	private void drawTextX() {
		// Labels are read by index 0..23, so any other list length skips them all; only even
		// indexes get one, 12 in all, 10 px left of their grid line and 30 px below the baseline.
		if (mLiveDetailBean == null || mLiveDetailBean.mDetailList == null
				|| mLiveDetailBean.mDetailList.size() != 24) {
			return;
		}
		for (int i = 0; i < mXUnitCount; i++) {
			if (i % 2 == 0) {
				mCanvas.drawText(mLiveDetailBean.mDetailList.get(i).hour,
						mXUnit * i + marginLeft - 10, viewHeight - marginBottom
								+ 30, mTipsPaint);
			}
		}

	}

	/**
	 * 计算view的大小
	 */
	private void calculateSize(Rect r) {
		viewWidth = r.width();
		viewHeight = r.height();

		Logger.logD(TAG, viewWidth + "...................." + viewHeight);

		// Width 780 gives mXUnit (780 - 60) / 24 = 30; height 500 gives mYUnit (500 - 100) / 5 =
		// 80.
		mXUnit = (viewWidth - marginLeft) / mXUnitCount;
		mYUnit = (viewHeight - marginBottom) / mYUnitCount;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Logger.logD(TAG, "...........draw........");
		mCanvas = canvas;
		mCanvas.getClipBounds(mRect);
		calculateSize(mRect);

		drawBackgroundX();
		drawBackgroundY();
		Logger.systemOut("mLiveDetailBean=" + mLiveDetailBean);
		if ("tt".equals(currentSelectedBtn)) {
			drawTextY(minTT, maxTT);
			drawCurve();
		} else if ("rain".equals(currentSelectedBtn)) {
			drawTextY(minRain, maxRain);
			drawGraph();
		} else if ("wind".equals(currentSelectedBtn)) {
			drawTextY(minWind, maxWind);
			drawCurve();
		}
		drawTextX();
	}

	/**
	 * Stores the data and sets the ranges from the seeds and this data alone. It does not call
	 * invalidate.
	 */
	public void drawLine(LiveDetailBean mLiveDetailBean) {
		this.mLiveDetailBean = mLiveDetailBean;
		// Resetting first keeps an earlier dataset's extremes from widening the new ranges.
		maxRain = maxWind = maxTT = 0;
		minRain = minWind = minTT = 30;
		getMaxAndMinData();
	}

	/**
	 * 绘制曲线
	 */
	private void drawCurve() {

		if (mLiveDetailBean == null || mLiveDetailBean.mDetailList == null
				|| mLiveDetailBean.mDetailList.size() <= 0)
			return;

		mCanvas.save();

		// Pixels per unit of value: with mYUnit 80 and step 4 it is 20, so a value of 20 under
		// yMax 32 lands at (32 - 20) * 20 = 240, and tempMin 12 lands at 400, the baseline.
		float averageUnit = mYUnit / averageStepSize;
		Path path = new Path();
		for (int i = 0; i < mLiveDetailBean.mDetailList.size(); i++) {
			LiveDetailBean.Detail mDetail = mLiveDetailBean.mDetailList.get(i);
			float curveY = 0;
			if ("tt".equals(currentSelectedBtn)) {
				curveY = (yMax - Float.valueOf(mDetail.tt)) * averageUnit;
			} else if ("wind".equals(currentSelectedBtn)) {
				curveY = (yMax - Float.valueOf(mDetail.wind)) * averageUnit;
			}

			if (i == 0) {
				path.moveTo(mXUnit * i + marginLeft, curveY);
			} else {
				path.lineTo(mXUnit * i + marginLeft, curveY);
			}
		}

		mCanvas.drawPath(path, curvePaint);

		mCanvas.restore();
	}

	/**
	 * 绘制柱状图
	 */
	private void drawGraph() {

		if (mLiveDetailBean == null || mLiveDetailBean.mDetailList == null
				|| mLiveDetailBean.mDetailList.size() <= 0)
			return;

		mCanvas.save();

		float averageUnit = mYUnit / averageStepSize;
		for (int i = 0; i < mLiveDetailBean.mDetailList.size(); i++) {
			LiveDetailBean.Detail mDetail = mLiveDetailBean.mDetailList.get(i);
			// Each bar runs from the value's height down to the baseline, so a value equal to the
			// lowest label gives a bar of zero length.
			float curveY = (yMax - Float.valueOf(mDetail.rain)) * averageUnit;
			mCanvas.drawLine(mXUnit * i + marginLeft, curveY, mXUnit * i
					+ marginLeft, viewHeight - marginBottom, graphPaint);
		}

		mCanvas.restore();
	}

	/**
	 * Widens the ranges that drawLine has just reset to the seeds. A non-numeric field throws.
	 */
	private void getMaxAndMinData() {
		if (mLiveDetailBean == null || mLiveDetailBean.mDetailList == null
				|| mLiveDetailBean.mDetailList.size() <= 0)
			return;
		float tempRain;
		float tempWind;
		float tempTT;
		// All three strings of an entry are parsed, so a bad field stops the scan partway, with
		// some ranges already widened.
		for (LiveDetailBean.Detail mDetail : mLiveDetailBean.mDetailList) {
			tempRain = Float.valueOf(mDetail.rain);
			if (tempRain > maxRain) {
				maxRain = tempRain;
			}
			if (tempRain < minRain) {
				minRain = tempRain;
			}

			tempWind = Float.valueOf(mDetail.wind);
			if (tempWind > maxWind) {
				maxWind = tempWind;
			}
			if (tempWind < minWind) {
				minWind = tempWind;
			}

			tempTT = Float.valueOf(mDetail.tt);
			if (tempTT > maxTT) {
				maxTT = tempTT;
			}
			if (tempTT < minTT) {
				minTT = tempTT;
			}
		}
	}

}
