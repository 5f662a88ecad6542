/*
 * Draws a week's temperature trend across seven equal columns. Each day gets a red point at its
 * high and a blue point at its low, gray lines join neighbouring days, and the temperatures are
 * shown as text with day and night icons scaled to a square of weatherIconHeight. The data is read
 * from Agreement.mWeatherBean when the view is built, and the constructors scan it at once for the
 * temperature range, padded by 5 degrees on each side. Each draw takes the size from the canvas
 * clip on first use, keeping one icon height free above and below the plot. It then draws the
 * lines, then the points, text and icons, and only after that calls super.draw. A value's y is
 * (maxTemperature - t) * ratioYHeight + weatherIconHeight in every drawing method.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.bean.WeatherBean;
import com.lanmerix.weather.utils.Agreement;
import com.lanmerix.weather.utils.Logger;
import com.lanmerix.weather.utils.StringUtils;

public class TrendView extends View {

    private String TAG = TrendView.class.getSimpleName();

    private Rect mRect;

    //画笔
    private Paint mPaint, mTopPointPaint, mBottomPointPaint, mLinePaint, mTextPaint;

    private int viewWidth;
    private int viewHeight;

    private Canvas mCanvas;

    //宽度比率值,Y轴对应的比率值
    private float widthRatio;

    /**
     * Pixels per degree, recomputed on every draw from the cached plot height and the padded
     * range.
     */
    private float ratioYHeight;
    //一周天气对象
    private WeatherBean.WeatherInfo mWeekInfo = Agreement.mWeatherBean == null ? null : Agreement.mWeatherBean.weekInfo;

    /**
     * Seeds for the range scan: the max never ends below 0 and the min never above 40, before the
     * 5-degree padding is added.
     */
    private float maxTemperature = 0.0f;
    private float minTemperature = 40.0f;
    /**
     * Icon side and text size in pixels, replaced in initPaint on screens 720 or 1080 px wide; the
     * icon side also sets the band kept free above and below the plot.
     */
    private int weatherIconHeight = 55;
    private float paintTextSize = 18;

    public TrendView(Context context) {
        super(context);
        initPaint();
        getMaxAndMinData();
    }

    public TrendView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
        getMaxAndMinData();
    }

    /**
     * paint初始化
     */
    public void initPaint() {
        // Widths of 1080 or more give 120 px icons and 30 px text, widths 720 to 1079 give 90 px
        // icons with 18 px text, and narrower screens keep 55 and 18.
        if (BaseActivity.mScreenWidth >= 1080) {
            weatherIconHeight = 120;
            paintTextSize = 30;
        } else if (BaseActivity.mScreenWidth >= 720) {
            weatherIconHeight = 90;
        }
        mRect = new Rect();
        mPaint = new Paint();

        mTopPointPaint = new Paint();
        mTopPointPaint.setAntiAlias(true);
        mTopPointPaint.setColor(Color.parseColor("#ff6364"));

        mBottomPointPaint = new Paint();
        mBottomPointPaint.setAntiAlias(true);
        mBottomPointPaint.setColor(Color.parseColor("#6464ff"));

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setAntiAlias(true);
        //设置线的宽度
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(paintTextSize);
    }

    /**
     * 计算view的大小
     */
    private void calculateSize(Rect r) {
        // The size is cached while both values are non-zero, so it is measured once and later
        // changes of the view's size are not followed.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = r.width();
            viewHeight = r.height();

            // Example: a clip 600 px tall with 90 px icons leaves a plot of 600 - 180 = 420 px.
            viewHeight = viewHeight - this.weatherIconHeight * 2;
        }

        Logger.logD(TAG, viewWidth + "...................." + viewHeight);
        // Column width is a seventh of the full width, e.g. 1080 / 7 ≈ 154.3, and each point sits
        // at its column centre, i * w + w / 2.
        widthRatio = (float) viewWidth / 7;
        // Example for the next step: highs up to 30 and lows down to 10 pad to 35 and 5, so a 420
        // px plot gives 14 px per degree; 30 then maps to (35 - 30) * 14 + 90 = 160 and 5 maps to
        // 510, the bottom of the plot.
        Logger.systemOut("viewHeith=" + viewHeight + "&&maxTemperature= " + maxTemperature + "&&minTemperature=" + minTemperature);
        //因为只有计算出view的大小时才可得知view宽度和高度，所以在此算出比率值，点、直线、线处理会用到
        ratioYHeight = viewHeight / (maxTemperature - minTemperature);
    }


    /**
     * 绘制图形元素，需要每天点、白天、晚间最高气温，白天、晚间天气图标
     */
    public void drawElement() {
        if (mWeekInfo == null || mWeekInfo.everyDayList == null || mWeekInfo.everyDayList.size() <= 0) {
            return;
        }
        mCanvas.save();

        int minSize;
        // More than 7 entries draws all but the last, e.g. 8 entries give 7 columns; 7 or fewer
        // are all drawn.
        if (mWeekInfo.everyDayList.size() > 7) {
            minSize = (mWeekInfo.everyDayList.size() - 1);
        } else {
            minSize = mWeekInfo.everyDayList.size();
        }
        for (int i = 0; i < minSize; i++) {
            //白天
            float textTh = Float.parseFloat(mWeekInfo.everyDayList.get(i).th.equals("") ? "0" : mWeekInfo.everyDayList.get(i).th);
            // An empty th or tl is placed at 0 degrees, the same value the range scan used, and
            // its label then shows only the degree sign.
            float textTl = Float.parseFloat(mWeekInfo.everyDayList.get(i).tl.equals("") ? "0" : mWeekInfo.everyDayList.get(i).tl);

            //根据每天气温最高值画点,径向为5的小红点
            mCanvas.drawCircle(i * widthRatio + widthRatio / 2, (maxTemperature - textTh)
                    * ratioYHeight + this.weatherIconHeight, 5, mTopPointPaint);

            // Screens exactly 480 px high take this branch first, whatever their width; the others
            // choose offsets by width. The label goes just above the red point and the icon above
            // the label, e.g. a 120 px icon drawn 152 px above the point ends 32 px above it.
            if (BaseActivity.mScreenHeight == 480) {
                //显示最高气温度数
                mCanvas.drawText(mWeekInfo.everyDayList.get(i).th + "℃", i * widthRatio
                                + widthRatio / 4, (maxTemperature - textTh) * ratioYHeight + this.weatherIconHeight - 16,
                        mTextPaint);
                //显示白天天气图标
                mCanvas.drawBitmap(inSampleImage(StringUtils.getInstance().getDayWeatherSmallIconResId(mWeekInfo.everyDayList.get(i).dayIcon)),
                        i * widthRatio + widthRatio / 6, (maxTemperature - textTh)
                                * ratioYHeight + this.weatherIconHeight - 40, mPaint);
            } else if (BaseActivity.mScreenWidth >= 1080) {
                mCanvas.drawText(mWeekInfo.everyDayList.get(i).th + "℃", i * widthRatio
                                + widthRatio / 4, (maxTemperature - textTh) * ratioYHeight + this.weatherIconHeight - 18,
                        mTextPaint);
                //显示白天天气图标
                mCanvas.drawBitmap(inSampleImage(StringUtils.getInstance().getDayWeatherSmallIconResId(mWeekInfo.everyDayList.get(i).dayIcon)),
                        i * widthRatio, (maxTemperature - textTh)
                                * ratioYHeight + this.weatherIconHeight - 152, mPaint);
            } else if (BaseActivity.mScreenWidth >= 720) {
                // With 90 px icons the day icon spans from 112 to 22 px above the point, and it
                // starts at the column's left edge rather than a sixth of the way in.
                mCanvas.drawText(mWeekInfo.everyDayList.get(i).th + "℃", i * widthRatio
                                + widthRatio / 4, (maxTemperature - textTh) * ratioYHeight + this.weatherIconHeight - 18,
                        mTextPaint);
                //显示白天天气图标
                mCanvas.drawBitmap(inSampleImage(StringUtils.getInstance().getDayWeatherSmallIconResId(mWeekInfo.everyDayList.get(i).dayIcon)),
                        i * widthRatio, (maxTemperature - textTh)
                                * ratioYHeight + this.weatherIconHeight - 112, mPaint);
            } else {
                //显示最高气温度数
                mCanvas.drawText(mWeekInfo.everyDayList.get(i).th + "℃", i * widthRatio
                                + widthRatio / 4, (maxTemperature - textTh) * ratioYHeight + this.weatherIconHeight - 18,
                        mTextPaint);
                //显示白天天气图标
                mCanvas.drawBitmap(inSampleImage(StringUtils.getInstance().getDayWeatherSmallIconResId(mWeekInfo.everyDayList.get(i).dayIcon)),
                        i * widthRatio + widthRatio / 6, (maxTemperature - textTh)
                                * ratioYHeight + this.weatherIconHeight - 92, mPaint);
            }

            //根据每天气温最低点画点,径向为5的小蓝点
            mCanvas.drawCircle(i * widthRatio + widthRatio / 2, (maxTemperature - textTl)
                    * ratioYHeight + this.weatherIconHeight, 5, mBottomPointPaint);
            //显示天气温度
            if (BaseActivity.mScreenHeight == 480) {
                // Low labels and night icons go below the blue point: the text baseline 36 px
                // under it, the icon from 40 or 42 px under it downward.
                mCanvas.drawText(mWeekInfo.everyDayList.get(i).tl + "℃", i * widthRatio
                        + widthRatio / 4, (maxTemperature - textTl) * ratioYHeight + this.weatherIconHeight + 36, mTextPaint);
                //显示晚间天气图标
                mCanvas.drawBitmap(inSampleImage(StringUtils.getInstance().getNightWeatherSmallIconResId(mWeekInfo.everyDayList.get(i).nightIcon)),
                        i * widthRatio + widthRatio / 6, (maxTemperature - textTl)
                                * ratioYHeight + this.weatherIconHeight + 40, mPaint);
            } else if (BaseActivity.mScreenWidth >= 720) {
                // The night side has no separate 1080 branch, so widths of 1080 and up use these
                // offsets too.
                mCanvas.drawText(mWeekInfo.everyDayList.get(i).tl + "℃", i * widthRatio
                        + widthRatio / 4, (maxTemperature - textTl) * ratioYHeight + this.weatherIconHeight + 36, mTextPaint);
                //显示晚间天气图标
                mCanvas.drawBitmap(inSampleImage(StringUtils.getInstance().getNightWeatherSmallIconResId(mWeekInfo.everyDayList.get(i).nightIcon)),
                        i * widthRatio, (maxTemperature - textTl)
                                * ratioYHeight + this.weatherIconHeight + 42, mPaint);
            } else {
                mCanvas.drawText(mWeekInfo.everyDayList.get(i).tl + "℃", i * widthRatio
                        + widthRatio / 4, (maxTemperature - textTl) * ratioYHeight + this.weatherIconHeight + 36, mTextPaint);
                //显示晚间天气图标
                mCanvas.drawBitmap(inSampleImage(StringUtils.getInstance().getNightWeatherSmallIconResId(mWeekInfo.everyDayList.get(i).nightIcon)),
                        i * widthRatio + widthRatio / 6, (maxTemperature - textTl)
                                * ratioYHeight + this.weatherIconHeight + 42, mPaint);
            }
        }

        mCanvas.restore();
    }

    /**
     * 压缩天气图标
     *
     * @param resId 图标资源id
     */
    public Bitmap inSampleImage(int resId) {
        // Decodes and scales a new bitmap on every call, so each draw creates two per drawn day.
        return zoomImg(BitmapFactory.decodeResource(getResources(), resId), this.weatherIconHeight,
                this.weatherIconHeight);
    }

    /**
     * 放大缩小图片
     *
     * @param bm 需要压缩的Bitmap
     * @return Bitmap
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Scale factors are taken per axis, so a source that is not square is stretched to the
        // square; e.g. a 60x40 icon scaled to 90 gives factors 1.5 and 2.25.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newbm = Bitmap
                .createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }


    /**
     * Joins each day to the next with two segments, one for the highs and one for the lows, from
     * the centre of column i to the centre of column i + 1.
     */
    public void drawLine() {
        Logger.systemOut("TrendView------------->drawLine");

        if (mWeekInfo == null || mWeekInfo.everyDayList == null || mWeekInfo.everyDayList.size() <= 0) {
            return;
        }
        Logger.systemOut("------mWeekInfo.everyDayList.size()-------" + mWeekInfo.everyDayList.size());
        mCanvas.save();

        int minSize;

        // One segment fewer than the points drawElement draws: 8 entries give 6 segments joining 7
        // points, and 7 entries also give 6.
        if (mWeekInfo.everyDayList.size() > 7) {
            minSize = (mWeekInfo.everyDayList.size() - 2);
        } else {
            minSize = (mWeekInfo.everyDayList.size() - 1);

        }

        for (int i = 0; i < minSize; i++) {
            // Days i and i + 1 are parsed again for each segment, with an empty string counted as
            // 0 to match the points.
            float prevTH = Float.parseFloat(mWeekInfo.everyDayList.get(i).th.equals("") ? "0" : mWeekInfo.everyDayList.get(i).th);
            float nextTH = Float.parseFloat(mWeekInfo.everyDayList.get(i + 1).th.equals("") ? "0" : mWeekInfo.everyDayList.get(i + 1).th);

            //根据每天气温最高值画线
            mCanvas.drawLine(i * widthRatio + widthRatio / 2, (maxTemperature - prevTH) * ratioYHeight
                    + this.weatherIconHeight, i * widthRatio + widthRatio / 2 + widthRatio,
                    (maxTemperature - nextTH) * ratioYHeight + this.weatherIconHeight, mLinePaint);
            //根据每天气温最低点画线

            float prevTL = Float.parseFloat(mWeekInfo.everyDayList.get(i).tl.equals("") ? "0" : mWeekInfo.everyDayList.get(i).tl);
            float nextTL = Float.parseFloat(mWeekInfo.everyDayList.get(i + 1).tl.equals("") ? "0" : mWeekInfo.everyDayList.get(i + 1).tl);
            mCanvas.drawLine(i * widthRatio + widthRatio / 2, (maxTemperature - prevTL) * ratioYHeight
                    + this.weatherIconHeight, i * widthRatio + widthRatio / 2 + widthRatio,
                    (maxTemperature - nextTL) * ratioYHeight + this.weatherIconHeight, mLinePaint);


        }

        mCanvas.restore();
    }

    /**
     * Adds to whatever the fields already hold, so a second call widens the range by another 5
     * degrees on each side.
     */
    public void getMaxAndMinData() {
        if (mWeekInfo == null || mWeekInfo.everyDayList == null || mWeekInfo.everyDayList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mWeekInfo.everyDayList.size(); i++) {

            float tempTh = Float.parseFloat(mWeekInfo.everyDayList.get(i).th.equals("") ? "0" : mWeekInfo.everyDayList.get(i).th);
            float tempTl = Float.parseFloat(mWeekInfo.everyDayList.get(i).tl.equals("") ? "0" : mWeekInfo.everyDayList.get(i).tl);
            // Only highs can raise the max and only lows can lower the min.
            if (tempTh > maxTemperature) {
                maxTemperature = tempTh;
            }

            if (tempTl < minTemperature) {
                minTemperature = tempTl;
            }
        }
        // The padding keeps the extreme points 5 degrees inside the plot; highs up to 30 and lows
        // down to 10 become a range of 5 to 35.
        maxTemperature += 5;
        minTemperature -= 5;
    }

    @Override
    public void draw(Canvas canvas) {
        // mCanvas is set only here, so drawLine and drawElement, though public, work only when
        // called from inside draw.
        mCanvas = canvas;

        mCanvas.getClipBounds(mRect);

        // Must run before drawing, since it sets widthRatio and ratioYHeight for both drawing
        // methods; the lines are drawn first so that the points are painted over them.
        calculateSize(mRect);

        this.drawLine();
        this.drawElement();

        super.draw(canvas);
    }
}
