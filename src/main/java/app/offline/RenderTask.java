/*
 * Runs one animation step for its owning AnimatedDrawable. It renders the next frame into the
 * owner's frame buffer, records when the following frame is due, reschedules itself on the owner's
 * executor, and posts handler messages for loop ends and redraws. All the state it reads and
 * writes lives on the owner.
 */
package app.offline;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class RenderTask extends FrameTask {

    public RenderTask(AnimatedDrawable drawable) {
        super(drawable);
    }

    @Override
    public void doWork() {
        // The returned value is the delay before the next frame.
        long delay = this.owner.frameDecoder.renderFrame(this.owner.frameBuffer);

        // Zero counts as a valid delay, so the next frame can be scheduled to run at once.
        if (delay >= 0) {
            // Uses the uptime clock, the same time base as Handler message times, so nextFrameTime
            // can be passed straight to sendEmptyMessageAtTime.
            this.owner.nextFrameTime = SystemClock.uptimeMillis() + delay;

            if (this.owner.isVisible() && this.owner.running && !this.owner.scheduleOnDraw) {
                // Removing the task first keeps at most one pending run of it.
                this.owner.executor.remove(this);
                // The future is kept on the owner so the pending run can be cancelled from outside
                // this task.
                this.owner.scheduledFuture = this.owner.executor.schedule(this, delay, TimeUnit.MILLISECONDS);
            }

            // notify listeners when the last frame of a loop has been rendered
            if ((!this.owner.listeners.isEmpty()) &&
                    (this.owner.getCurrentFrameIndex() == this.owner.frameDecoder.getFrameCount() - 1))
                this.owner.handler.sendEmptyMessageAtTime(this.owner.getCurrentLoop(), this.owner.nextFrameTime);
        } else {
            // a negative delay stops the animation
            this.owner.nextFrameTime = Long.MIN_VALUE;
            // With running false, the rescheduling branch above is no longer taken.
            this.owner.running = false;
        }

        // Message -1 is sent for time 0, so it is handled as soon as possible. The hasMessages
        // check keeps at most one of them queued.
        if (this.owner.isVisible())
            if (!this.owner.handler.hasMessages(-1))
                this.owner.handler.sendEmptyMessageAtTime(-1, 0);
    }
}
