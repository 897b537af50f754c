/*
 * Base for animation steps: run only calls doWork, and subclasses reach their drawable through
 * owner.
 */
package app.offline;

/**
 * One step of an AnimatedDrawable's animation, run on its executor.
 */
public abstract class FrameTask implements Runnable {
    public final AnimatedDrawable owner;

    public FrameTask(AnimatedDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        doWork();
    }

    public abstract void doWork();
}
