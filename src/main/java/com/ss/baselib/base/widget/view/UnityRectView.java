/*
 * Animates a coloured stroke of fixed length that runs clockwise around the view's rectangular
 * border. A second stroke is drawn mirrored through the centre. onLayout records the size and
 * resets every point. Each onDraw moves startPoint 50 px along the border through addRect, then
 * works out endPoint mColorLength pixels further on. If the stroke turns a corner, the corner is
 * stored in midPoint and the stroke is drawn as two lines. onDraw ends with postInvalidate, so
 * frames keep coming for as long as the view is drawn. MyHandler can also set isNeedUpdate and
 * request a redraw when it receives ANIM.
 */
package com.ss.baselib.base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ss.baselib.R;
import com.ss.baselib.base.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 沿矩形边框移动的流水灯动画控件
 */
public class UnityRectView extends View {
    /**
     * The msg.what value that MyHandler responds to.
     */
    private static final int ANIM = 1001;
    private int mColorLength = 400;     // 彩色区域长度
    private int mRadius = 30;           // 圆弧半径
    private int mPaintWidth = 15;       // 画笔宽度
    private int mWidth;
    private int mHeight;
    private Point startPoint = new Point(0, 0);
    private Point endPoint = new Point(mColorLength, 0);
    /**
     * (-1,-1) means the stroke lies on a single edge. Any other value is the corner where the
     * stroke turns.
     */
    private Point midPoint = new Point(-1, -1);
    private Point startSecPoint = new Point(0, 0);
    private Point endSecPoint = new Point(mColorLength, 0);
    private Point midSecPoint = new Point(-1, -1);
    private Path mPath = new Path();
    private Path mNextPath = new Path();
    private MyHandler mHandler;
    /**
     * Set to true by MyHandler and cleared on every addRect step.
     */
    private volatile boolean isNeedUpdate = false;
    private Paint mPaint = new Paint();
    private Paint mSecPaint;
    private static int innerAnniTime = 7;


    public UnityRectView(Context context) {
        this(context, null);
    }

    public UnityRectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnityRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setColor(getResources().getColor(R.color.colorAccent));

        mSecPaint = new Paint();
        mSecPaint.setStyle(Paint.Style.STROKE);
        mSecPaint.setAntiAlias(true);
        mSecPaint.setStrokeWidth(mPaintWidth);
        mSecPaint.setColor(getResources().getColor(R.color.colorAccent));

        // The handler keeps the view only through a WeakReference, so queued messages do not keep
        // a detached view alive.
        mHandler = new MyHandler(this);
    }


    /**
     * Moves the start 50 px clockwise: right along the top, down the right side, left along the
     * bottom, up the left side. The edge is chosen by which coordinate sits exactly on a border.
     */
    private void addRect() {
        isNeedUpdate = false;
        if (startPoint.y == 0 && startPoint.x < mWidth) {
            startPoint.x += 50;
        } else if (startPoint.x == mWidth && startPoint.y < mHeight) {
            startPoint.y += 50;
        } else if (startPoint.y == mHeight && startPoint.x <= mWidth && startPoint.x > 0) {
            startPoint.x -= 50;
        } else if (startPoint.x == 0 && startPoint.y > 0) {
            startPoint.y -= 50;
        }
        // Example with mWidth 1000: x goes from 980 to 1030 and is clamped to 1000. On the next
        // frame the right-side branch therefore matches, because x == mWidth.
        correctPoint();
    }

    /**
     * 矫正边界点
     */
    private void correctPoint() {
        // Clamping puts the start exactly on a corner, which the equality tests in addRect depend
        // on to switch edges.
        if (startPoint.x > mWidth) {
            startPoint.x = mWidth;
        }
        if (startPoint.y > mHeight) {
            startPoint.y = mHeight;
        }
        if (startPoint.x < 0) {
            startPoint.x = 0;
        }
        if (startPoint.y < 0) {
            startPoint.y = 0;
        }
    }


    /**
     * Returns the smaller of length and mRadius: 50 gives 30, 20 gives 20.
     */
    private int calArcLength(int length) {
        return length > mRadius ? mRadius : length;
    }

    private void drawSecPath(Canvas canvas) {
        // Reflects each point through the centre, (x,y) to (w-x,h-y). With 1000x600 and a start of
        // (200,0), the mirrored start is (800,600) on the bottom edge.
        startSecPoint.x = mWidth - startPoint.x;
        startSecPoint.y = mHeight - startPoint.y;
        // The same -1 sentinel decides whether the mirrored stroke gets a corner point.
        if (midPoint.x != -1) {
            midSecPoint.x = mWidth - midPoint.x;
            midSecPoint.y = mHeight - midPoint.y;
        }
        endSecPoint.x = mWidth - endPoint.x;
        endSecPoint.y = mHeight - endPoint.y;

        Path path = new Path();
        path.moveTo(startSecPoint.x, startSecPoint.y);
        if (midPoint.x != -1) {
            path.lineTo(midSecPoint.x, midSecPoint.y);
        }
        path.lineTo(endSecPoint.x, endSecPoint.y);

        canvas.drawPath(path, mPaint);
    }


    /**
     * Runs on every layout, so a size change restarts the stroke at the top-left corner, lying
     * along the top edge.
     */
    private void initAllData() {
        startPoint = new Point(0, 0);
        endPoint = new Point(mColorLength, 0);
        midPoint = new Point(-1, -1);

        startSecPoint = new Point(0, 0);
        endSecPoint = new Point(mColorLength, 0);
        midSecPoint = new Point(-1, -1);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke advances before its end is computed, so every frame moves it.
        addRect();
        // The corner is cleared each frame and is set again below only if the stroke wraps around
        // a corner.
        midPoint.y = -1;
        midPoint.x = -1;

        if (startPoint.y <= 0 && startPoint.x < mWidth) {  // 表现在顶部
            // leftLen is how far the stroke runs past the top-right corner. With width 1000,
            // length 400 and start x 800: leftLen = 400 - 200 = 200, the end is (1000,200) and the
            // corner is (1000,0).
            int leftLen = mColorLength - (mWidth - startPoint.x);
            if (leftLen > 0) {      // 表现在右上角
                endPoint.y = leftLen;
                endPoint.x = mWidth;

                midPoint.y = 0;
                midPoint.x = mWidth;
            } else {
                endPoint.y = 0;
                endPoint.x = startPoint.x + mColorLength;
            }
        } else if (startPoint.x >= mWidth && startPoint.y < mHeight) {  // 表现在右侧
            // The stroke spills past the bottom-right corner and runs leftward along the bottom
            // edge.
            int leftLen = mColorLength - (mHeight - startPoint.y);
            if (leftLen > 0) {  // 表现在右下角
                endPoint.x = mWidth - leftLen;
                endPoint.y = mHeight;
                midPoint.x = mWidth;
                midPoint.y = mHeight;
            } else {
                endPoint.x = mWidth;
                endPoint.y = startPoint.y + mColorLength;
            }
        } else if (startPoint.y >= mHeight && startPoint.x <= mWidth && startPoint.x >= 0) { // 表现在底部
            // On the bottom edge the stroke moves left, so the distance to the bottom-left corner
            // is startPoint.x itself.
            int leftLen = mColorLength - startPoint.x;

            if (leftLen > 0) {
                endPoint.y = mHeight - leftLen;
                endPoint.x = 0;

                midPoint.y = mHeight;
                midPoint.x = 0;
            } else {
                endPoint.y = mHeight;
                endPoint.x = startPoint.x - mColorLength;
            }
        } else if (startPoint.x <= 0 && startPoint.y < mHeight) {   // 表现在左侧

            // On the left edge the stroke moves up, so the distance to the top-left corner is
            // startPoint.y.
            int leftLen = mColorLength - startPoint.y;
            if (leftLen > 0) {
                endPoint.x = leftLen;
                endPoint.y = 0;

                midPoint.x = 0;
                midPoint.y = 0;
            } else {
                endPoint.x = 0;
                endPoint.y = startPoint.y - mColorLength;
            }
        }

        // Both paths are rebuilt every frame. mNextPath stays empty when there is no corner, so
        // drawing it then paints nothing. The part before the corner uses mPaint and the part
        // after it uses mSecPaint.
        mPath = new Path();
        mNextPath = new Path();
        mPath.moveTo(startPoint.x, startPoint.y);
        if (midPoint.x != -1) {
            mPath.lineTo(midPoint.x, midPoint.y);
            mNextPath.moveTo(midPoint.x, midPoint.y);
            mNextPath.lineTo(endPoint.x, endPoint.y);
        } else {
            mPath.lineTo(endPoint.x, endPoint.y);
        }

        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(mNextPath, mSecPaint);

        drawSecPath(canvas);
        LogUtil.e("jdoe onDraw");
        // Asking for another frame from inside onDraw keeps the animation looping without the
        // handler, one 50 px step per frame.
        postInvalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size comes from the layout bounds, and the points are reset so they lie on the new
        // border.
        mWidth = right - left;
        mHeight = bottom - top;
        initAllData();

    }

    public static class MyHandler extends Handler {
        private WeakReference<UnityRectView> weakReference;

        public MyHandler(UnityRectView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANIM:
                    // The referent can be cleared once the view has been garbage-collected, so it
                    // is checked before each use.
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().isNeedUpdate = true;
                        weakReference.get().postInvalidate();
                    }
                    break;
            }
        }
    }
}
