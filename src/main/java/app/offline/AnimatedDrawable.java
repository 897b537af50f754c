/*
 * Plays a GIF decoded by GifInfoHandle into one reusable ARGB bitmap. Rendering is scheduled on
 * the shared TaskExecutor for the time in nextFrameTime, and view work goes through a main-thread
 * Handler: what -1 asks for a redraw, and any other value goes to the loop listeners. start, stop
 * and setVisible decide whether another frame is scheduled, while draw only scales the current
 * buffer into the bounds.
 */
package app.offline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifInfoHandle;

/**
 * An animated GIF: RenderTask renders each frame into frameBuffer on the TaskExecutor thread
 * and the handler redraws on the main thread; listeners hear the loop number after each loop.
 */
public class AnimatedDrawable extends Drawable implements Animatable {

    public final GifInfoHandle frameDecoder;
    public final Bitmap frameBuffer;
    public final TaskExecutor executor = TaskExecutor.getInstance();
    /**
     * Copy-on-write, so handleMessage iterates a snapshot, and a listener may add or remove
     * listeners inside onValue without an exception.
     */
    public final List<IntCallback> listeners = new CopyOnWriteArrayList<>();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public final RenderTask renderTask = new RenderTask(this);
    /**
     * Written by callers and read by work on the executor thread, so it is volatile.
     */
    public volatile boolean running;
    public boolean scheduleOnDraw;
    public volatile long nextFrameTime;
    public ScheduledFuture<?> scheduledFuture;

    public final BitmapDrawer drawer = new BitmapDrawer() {
        private final Rect dst = new Rect();

        @Override
        public void draw(Canvas canvas, Paint paint, Bitmap bitmap) {
            // A null source rect draws the whole bitmap, scaled to the current bounds with the
            // paint's filtering.
            canvas.drawBitmap(bitmap, null, dst, paint);
        }

        @Override
        public void setBounds(Rect bounds) {
            dst.set(bounds);
        }
    };

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                invalidateSelf();
            } else {
                for (IntCallback listener : listeners) {
                    listener.onValue(msg.what);
                }
            }
        }
    };

    /**
     * Renders the first frame at once; start() plays the rest.
     */
    public AnimatedDrawable(File file) throws IOException {
        frameDecoder = new GifInfoHandle(file.getPath());
        // ARGB_8888 takes four bytes per pixel, so a 320x240 GIF holds a 307,200-byte buffer for
        // the drawable's whole life.
        frameBuffer = Bitmap.createBitmap(frameDecoder.getWidth(), frameDecoder.getHeight(), Bitmap.Config.ARGB_8888);
        renderTask.doWork();
    }

    public int getCurrentFrameIndex() {
        return frameDecoder.getCurrentFrameIndex();
    }

    public int getCurrentLoop() {
        return frameDecoder.getCurrentLoop();
    }

    @Override
    public void start() {
        // A second start while running would queue a duplicate render; nextFrameTime equal to
        // Long.MIN_VALUE also blocks starting.
        if (running || nextFrameTime == Long.MIN_VALUE) {
            return;
        }
        running = true;
        scheduleRender();
    }

    private void scheduleRender() {
        // E.g. nextFrameTime 1,000 at uptime 960 gives a 40 ms delay; at uptime 1,040 the frame is
        // late and runs at once with delay 0.
        long delay = Math.max(0, nextFrameTime - SystemClock.uptimeMillis());
        scheduledFuture = executor.schedule(renderTask, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The render task stops rescheduling while the drawable is hidden (e.g. its view is not
     * attached); showing it again resumes a running animation.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // changed is false when visibility didn't actually flip, so repeated setVisible(true)
        // calls don't schedule extra renders.
        if (visible && changed && running) {
            scheduleRender();
        }
        return changed;
    }

    @Override
    public void stop() {
        running = false;
        if (scheduledFuture != null) {
            // cancel(false) lets a render already in progress finish instead of interrupting it;
            // only a pending one is dropped.
            scheduledFuture.cancel(false);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        // Holds the frameDecoder monitor while drawing, so code that changes frameBuffer under the
        // same monitor cannot interleave with the copy.
        synchronized (frameDecoder) {
            drawer.draw(canvas, paint, frameBuffer);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawer.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frameBuffer.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frameBuffer.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
