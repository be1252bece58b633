/*
 * Draws a circular HSV picker whose hue and saturation can be changed by touch or setHSVColor; the
 * third component of colorHSV is never changed by either. onLayout turns the view width into every
 * radius and builds the 270-degree saturation path. drawSatBitmap then fills that path into a
 * cached bitmap, so it must run after the path exists and again whenever the hue changes. onDraw
 * layers the center disc, hue ring, cached saturation arc, hue marker and saturation arrow in that
 * order, all through the shared mPainter, which each step resets first. A touch-down picks hue
 * ring, saturation arc or center by distance from the center; moves edit colorHSV, and release
 * reports hue, saturation 0-100 and brightness 100 to the listener.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择器
 *
 */
public class ColorPickerView extends View {

    /**
     * Invoked only from ACTION_UP in onTouchEvent; when null, touches still change the color but
     * nothing is reported.
     */
    private OnColorChangedListener mListener;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OnColorChangedListener getListener() {
        return mListener;
    }

    public void setColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    private int viewPadding; // 周边预留的空间来放置指示箭头
    private int innerPadding; // 色彩圆与色环的间距
    private int outerPadding; // 色环与饱和度指示器圆环的间距

    private int innerSaturationRadius; // 饱和度指示器圆环的内半径
    private int outerSaturationRadius; // 饱和度指示器圆环的外半径

    private int outerHueRingRadius; // 色环的外半径
    private int innerHueRingRadius; // 色环的内半径
    private int hueRingCenterRadius; // 色环的中线半径
    private int curColorRadius; // 当前色彩指示圆的半径
    private int hueWidth; // 色环的宽
    private int saturationWidth; // 饱和度指示器圆环的宽
    private int arrowSize; // 指示箭头大小

    private RectF outerSaturationRect;
    private RectF innerSaturationRect;
    /**
     * Closed ring band built in onLayout and filled by drawSatBitmap, so it stays empty until the
     * first changed layout.
     */
    private Path saturationPath;
    private Path curSaturationArrowPath;

    /**
     * 参数设置
     */
    private final int paramviewPadding = 2;// 颜色箭头显示边框空间,与view边框的距离
    /**
     * Each of these is a percentage of the view width; onLayout multiplies by the width and
     * divides by 100 in integer math, so small views round down, e.g. 3 percent of 90 pixels gives
     * 2.
     */
    private final int paramInnerPadding = 2;// 色彩圆与色环的间距
    private final int paramOuterPadding = 3;// 色环与饱和度指示器圆环的间距
    private final int paramHueWidth = 25;// 色环的宽度
    private final int paramSaturationWidth = 3;// 饱和度指示器圆环的宽
    private final int paramArrowSize = 6;// 箭头的大小
    /**
     * Region the current gesture began in; set on ACTION_DOWN and kept for the following moves
     * even if the finger leaves that region.
     */
    private final int MOTION_AREA_HUE = 0;
    private final int MOTION_AREA_SAT = 1;
    private final int MOTION_AREA_CENTER = 2;
    private int currentMotionArea = MOTION_AREA_HUE;

    private Paint mPainter = null;
    /**
     * True only while a gesture that began inside the hue ring's inner radius is in progress; on
     * release it forces saturation to 0.
     */
    private boolean mIsSelectCenter = false;
    /**
     * Hue in degrees, saturation from 0 to 1, and a third component starting at 1.
     */
    private float[] colorHSV = new float[]{0f, 0f, 1f};

    /**
     * Same size as the view; null until a layout with nonzero width, and replaced on every hue
     * change.
     */
    private Bitmap satBitmap = null;

    private void init() {
        mPainter = new Paint();
        mPainter.setAntiAlias(true);
        saturationPath = new Path();
        curSaturationArrowPath = new Path();
        outerSaturationRect = new RectF();
        innerSaturationRect = new RectF();
    }

    /**
     * Requests a square whose side is the smaller of the two offered sizes, keeping each spec's
     * mode; onLayout computes every radius from the width alone.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int wh = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec);
        int s = Math.min(ww, wh);

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(s, w),
                MeasureSpec.makeMeasureSpec(s, h));
    }

    /**
     * Does nothing before the view has a width. The sweep runs from the full-saturation hue at 0
     * to white at a quarter turn and back to the hue at a full turn; the path spans only the
     * quarter-to-full range, so it fades from white at one end to the pure hue at the other.
     */
    private void drawSatBitmap() {
        if (getWidth() > 0) {
            if (satBitmap != null) {
                // The old bitmap's pixels are released before the reference is replaced, since
                // this runs on every hue drag.
                satBitmap.recycle();
            }

            float tmpHVS[] = new float[3];
            tmpHVS[0] = colorHSV[0];
            tmpHVS[1] = 1f;
            tmpHVS[2] = 1f;

            int w = getWidth();
            int h = getHeight();

            satBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(satBitmap);
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            // 饱和度圆环的颜色池
            SweepGradient satSweepGradient = new SweepGradient(cx, cy,
                    new int[]{
                            Color.HSVToColor(tmpHVS), Color.WHITE,
                            Color.HSVToColor(tmpHVS)
                    }, new float[]{0f, 0.25f, 1f});

            mPainter.reset();
            mPainter.setAntiAlias(true);
            mPainter.setStyle(Paint.Style.FILL_AND_STROKE);// 实心
            mPainter.setShader(satSweepGradient);

            // Rotating 45 degrees about the center turns path and gradient together, moving the
            // path's empty quarter from the lower right to straight below; the white end then sits
            // at the lower left and the full-hue end at the lower right.
            canvas.translate(cx, cy);
            canvas.rotate(45.0f);
            canvas.translate(-cx, -cy);// 渐变色有一定的角度,不应该影响裁剪区
            canvas.drawPath(saturationPath, mPainter);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Radii are recomputed only when size or position changed; init first replaces the paint,
        // paths and rectangles.
        if (changed) {
            init();

            int w = right - left;
            int h = bottom - top;
            int cx = w / 2;
            int cy = h / 2;

            // 初始化参数
            innerPadding = w * paramInnerPadding / 100;
            outerPadding = w * paramOuterPadding / 100;
            viewPadding = w * paramviewPadding / 100;
            arrowSize = w * paramArrowSize / 100;
            hueWidth = w * paramHueWidth / 100;
            saturationWidth = w * paramSaturationWidth / 100;
            outerSaturationRadius = w / 2 - viewPadding - arrowSize;
            innerSaturationRadius = outerSaturationRadius - saturationWidth;
            outerHueRingRadius = innerSaturationRadius - outerPadding;
            innerHueRingRadius = outerHueRingRadius - hueWidth;
            hueRingCenterRadius = outerHueRingRadius - hueWidth / 2;
            curColorRadius = innerHueRingRadius - innerPadding;

            // 设置饱和度指示器圆环的内外圆的矩形边界
            outerSaturationRect.set(cx - outerSaturationRadius, cy
                    - outerSaturationRadius, outerSaturationRadius + cx,
                    outerSaturationRadius + cy);
            innerSaturationRect.set(cx - innerSaturationRadius, cy
                    - innerSaturationRadius, innerSaturationRadius + cx,
                    innerSaturationRadius + cy);
            saturationPath.reset();
            // The outer arc runs clockwise from the bottom (90) through left and top to the right
            // (360), then the inner arc returns from 0 to 90, closing a band with the lower-right
            // quarter empty.
            saturationPath.arcTo(outerSaturationRect, 90, 270);
            saturationPath.arcTo(innerSaturationRect, 0, -270);

            updateSaturationArrowPath();
            drawSatBitmap();
        }

    }

    /**
     * 生成用于描绘饱和度指示器箭头的路径
     */
    private void updateSaturationArrowPath() {
        // The tip sits at the origin and the base lies arrowSize further along +x, so once
        // drawCurSaturationArrow moves the origin just past the outer saturation radius, the tip
        // points back toward the ring.
        curSaturationArrowPath.reset();
        // 移动到该位置，开始绘制箭头(箭头朝向x轴正方向)
        curSaturationArrowPath.moveTo(0, 0);
        // 直线到达矩形的左上角
        curSaturationArrowPath.lineTo(arrowSize, 0.5f * arrowSize);
        // 直线到达矩形的左下角
        curSaturationArrowPath.lineTo(arrowSize, -0.5f * arrowSize);
        // 箭头图形的路径形成一个封闭的多边形
        curSaturationArrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later draws paint over earlier ones, so the hue marker and arrow stay on top of the
        // rings.
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        drawCurColorCircle(canvas, cx, cy);// 绘制中心当前颜色圆
        drawHueRing(canvas, cx, cy);// 绘制色环
        drawSaturationArc(canvas, cx, cy);// 绘制饱和度颜色圆环
        drawCurHuePoint(canvas, cx, cy);// 绘制当前颜色点
        drawCurSaturationArrow(canvas);// 绘制饱和度箭头
    }

    // 绘制中心当前颜色圆
    private void drawCurColorCircle(Canvas canvas, final int cx, final int cy) {
        canvas.save();
        mPainter.reset();
        mPainter.setAntiAlias(true);
        // Shows the full current HSV color, so lowering saturation pales the disc toward white.
        mPainter.setColor(Color.HSVToColor(colorHSV));
        canvas.drawCircle(cx, cy, curColorRadius, mPainter);

        canvas.restore();
    }

    // 绘制色环
    private void drawHueRing(Canvas canvas, final int cx, final int cy) {
        canvas.save();
        // Thirteen stops at 30-degree steps; stop i has hue (i*30+180) mod 360, so the right side
        // of the ring shows hue 180 and hue rises clockwise on screen, e.g. the bottom is stop 3,
        // hue 270. The last stop equals the first so the ring closes without a seam.
        int count = 12;
        int count2 = count + 1;
        int[] colors = new int[count2];
        int hue = 30;// 步进
        float[] hsv = new float[]{0f, 1f, 1f};
        for (int i = 0; i < colors.length; i++) {
            hsv[0] = (i * hue + 180) % 360;// 色相--逆时针
            colors[i] = Color.HSVToColor(hsv);
        }
        colors[count] = colors[0];
        // 色环的颜色池
        SweepGradient hueSweepGradient = new SweepGradient(cx, cy, colors, null);

        mPainter.reset();
        mPainter.setStyle(Paint.Style.STROKE);// 空心
        mPainter.setAntiAlias(true);
        mPainter.setStrokeWidth(hueWidth);// 设置宽度为环宽
        mPainter.setShader(hueSweepGradient);// 应用颜色池
        // A stroke of width hueWidth centered on hueRingCenterRadius covers the band between
        // innerHueRingRadius and outerHueRingRadius.
        canvas.drawOval(new RectF(cx - hueRingCenterRadius, cy
                        - hueRingCenterRadius, cx + hueRingCenterRadius, cy
                        + hueRingCenterRadius),
                mPainter);

        canvas.restore();

    }

    // 饱和度颜色渐变圆环
    private void drawSaturationArc(final Canvas canvas, final int cx,
                                   final int cy) {
        canvas.save();

        mPainter.reset();
        mPainter.setAntiAlias(true);
        // Before the first layout the bitmap is null and the arc is simply skipped.
        if (satBitmap != null) {
            canvas.drawBitmap(satBitmap, getMatrix(), mPainter);
        }

        canvas.restore();
    }

    // 绘制当前颜色点
    private void drawCurHuePoint(final Canvas canvas, final int cx, final int cy) {
        canvas.save();

        mPainter.reset();
        mPainter.setStyle(Paint.Style.FILL_AND_STROKE);// 实心
        mPainter.setStrokeWidth(2f);
        mPainter.setARGB(200, 255, 255, 255);
        mPainter.setAntiAlias(true);

        // 计算颜色点的位置坐标
        float arc = (float) Math.toRadians(colorHSV[0]);
        // Negating cos and sin inverts the touch rule hue = screen angle + 180: hue 180 puts the
        // marker at the right of the ring center line, hue 90 at the top.
        int colorPointX = (int) (-Math.cos(arc) * hueRingCenterRadius) + cx;
        int colorPointY = (int) (-Math.sin(arc) * hueRingCenterRadius) + cy;
        // 颜色点直径为色环外半径的0.15倍
        float colorCircleR = 0.15f * outerHueRingRadius;
        // 左上角点的坐标
        int colorPointLTX = (int) (colorPointX - colorCircleR / 2);
        int colorPointLTY = (int) (colorPointY - colorCircleR / 2);

        RectF rect = new RectF(colorPointLTX, colorPointLTY, colorPointLTX
                + colorCircleR, colorPointLTY + colorCircleR);
        canvas.drawOval(rect, mPainter);
        canvas.restore();
    }

    // 绘制饱和度箭头
    private void drawCurSaturationArrow(final Canvas canvas) {
        canvas.save();
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Saturation 0 maps to -225 degrees (lower left, the white end) and 1 to 45 degrees (lower
        // right, the full-hue end), sweeping 270 degrees clockwise through the top; 0.5 points
        // straight up.
        float D = -225.0f;// 度数基准值
        float angle = D + colorHSV[1] * 270;

        canvas.translate(cx, cy);
        canvas.rotate(angle);
        // The extra 3 pixels keep the arrow tip just outside the saturation ring.
        canvas.translate(outerSaturationRadius + 3, 0);

        // Rebuilt each draw so the arrow uses the arrowSize from the latest layout.
        updateSaturationArrowPath();// 得到箭头形状的路径

        // The same path is drawn twice: a translucent dark outline, then a fill in the current
        // color.
        mPainter.reset();
        mPainter.setAntiAlias(true);
        mPainter.setStyle(Paint.Style.STROKE);
        mPainter.setStrokeJoin(Paint.Join.MITER);
        mPainter.setARGB(150, 0, 0, 0);
        mPainter.setStrokeWidth(2f);
        canvas.drawPath(curSaturationArrowPath, mPainter);

        mPainter.reset();
        mPainter.setAntiAlias(true);
        mPainter.setStyle(Paint.Style.FILL);
        mPainter.setColor(Color.HSVToColor(colorHSV));
        canvas.drawPath(curSaturationArrowPath, mPainter);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // cx and cy here are the touch offsets from the view center; y grows downward, so atan2
        // angles run clockwise on screen.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        int cx = x - getWidth() / 2;
        int cy = y - getHeight() / 2;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Between the hue ring radii counts as hue, anything farther out (including the
                // gap and corners) as saturation, anything closer as center. After the break, a
                // down also runs the edit code below, so a tap changes the value at once.
                double d = Math.sqrt(cx * cx + cy * cy);
                // 在空心色环里面
                if (d >= innerHueRingRadius && d <= outerHueRingRadius) {
                    currentMotionArea = MOTION_AREA_HUE;
                } else if (d > outerHueRingRadius) { // 圆盘的外部，说明在饱和度区域
                    currentMotionArea = MOTION_AREA_SAT;
                } else if (d < innerHueRingRadius) { // 空旋的内部，说明在当前颜色点区域
                    currentMotionArea = MOTION_AREA_CENTER;
                    mIsSelectCenter = true;
                }

                break;

            // Release returns before the edit code; the listener receives saturation times 100 and
            // a fixed brightness of 100.
            case MotionEvent.ACTION_UP:
                if (mIsSelectCenter) {
                    colorHSV[1] = 0.0f;
                }

                mIsSelectCenter = false;
                if (mListener != null) {
                    mListener.onColorChanged(colorHSV[0], colorHSV[1] * 100, 100);
                }
                invalidate();
                return true;

            // Moves reach the edit code below using the area chosen on down; all other actions go
            // to the base view.
            case MotionEvent.ACTION_MOVE:

                break;
            default:
                return super.onTouchEvent(event);
        }

        // 选择色相
        if (currentMotionArea == MOTION_AREA_HUE) {
            mIsSelectCenter = false;

            // Example: a touch straight above the center gives -90 degrees, so hue 90; straight
            // right gives 180, straight left 360. The int cast drops fractions.
            double degree = Math.atan2(cy, cx);// return [-PI ,PI]

            degree = Math.toDegrees(degree);// 转化为[-180 ,180]

            int tmpColor = (int) (degree + 180);
            colorHSV[0] = tmpColor;
            // The saturation bitmap is rebuilt so its full-hue end follows the new hue.
            drawSatBitmap();

        } // 选择饱和度
        else if (currentMotionArea == MOTION_AREA_SAT) {
            mIsSelectCenter = false;

            double arc = Math.atan2(cy, cx);// return [-PI ,PI]
            // Shifts the angle so the arc's white end (135 degrees on screen) becomes 0 and its
            // hue end (45 degrees) becomes 0.75, which the 4/3 scale turns into 1; e.g. the top
            // gives 0.375, so saturation 0.5. In the empty bottom gap, the right half clamps to 1
            // and the left half snaps to 0.
            double degree = arc / 2 / Math.PI + 0.625;
            if (degree > 1) {
                degree -= 1;
            }
            if (degree > 0.875) { // > 315 || < 45
                degree = 0;
            }
            degree = 4 * degree / 3;

            // Clamps saturation to the range 0 to 1.
            degree = Math.max(0, degree);
            degree = Math.min(1, degree);
            colorHSV[1] = ((float) degree);

        }
        invalidate();

        return true;
    }

    /**
     * 设置颜色
     */
    public void setHSVColor(float color, float saturation) {
        // Hue is taken in degrees as given, saturation on a 0-100 scale and stored as 0-1; the
        // bitmap is rebuilt for the new hue. The listener is not called.
        colorHSV[0] = color;
        colorHSV[1] = saturation / 100;
        drawSatBitmap();
        invalidate();
    }

    /**
     * 获取当前颜色
     */
    public float[] getHSVColor() {
        // Returns a new two-element array, hue and saturation on a 0-100 scale; the third HSV
        // component is left out.
        float[] copyColorHSV = new float[2];
        copyColorHSV[0] = colorHSV[0];
        copyColorHSV[1] = colorHSV[1] * 100;
        return copyColorHSV;
    }


    /**
     * onSaveInstanceState
     * <p/>
     * 该函数的在Activity 被销毁前调用 ,用于保持必要的数据
     * <p/>
     * 此处将当前颜色值保存
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // A clone is stored so the saved array is separate from colorHSV.
        bundle.putFloatArray("color", colorHSV.clone());
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * onRestoreInstanceState
     *
     * 将数据恢复
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle, as written by onSaveInstanceState, is unpacked; any other state goes to
        // View unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            colorHSV = bundle.getFloatArray("color");

            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }


    /**
     * 颜色回调
     */
    public interface OnColorChangedListener {

        /**
         * 返回选择的颜色
         *
         * @param hue        色调(0-360)
         * @param saturation 饱和度(0-100)
         */
        public void onColorChanged(float hue, float saturation, int brightness);

    }
}
