/*
 * Wraps CountDownTimer with one-second ticks, keeping the count in elapsed and passing it to a
 * listener. start builds a timer for only the seconds still left, each tick advances elapsed
 * without passing duration, and finishing clears the timer before notifying.
 */
package app.offline;

import android.os.CountDownTimer;

/**
 * Counts whole seconds up to duration and reports each tick. elapsed survives cancel and reset, so
 * start resumes from where it stopped.
 */
public class SecondsCountdown {
  public interface Listener {
    void onTick(int elapsed);

    void onFinish();
  }

  public int elapsed;
  public int duration;
  public CountDownTimer timer;
  public Listener listener;

  public SecondsCountdown(int duration, Listener listener) {
    this.duration = duration;
    this.listener = listener;
  }

  public final CountDownTimer createTimer(int seconds) {
    // Milliseconds from remaining seconds: duration 10 with elapsed 4 gives a 6000 ms timer
    // ticking every 1000 ms.
    return new CountDownTimer(seconds * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // The cap stops elapsed at duration, so any further ticks report the same value to the
        // listener.
        if (SecondsCountdown.getElapsed(SecondsCountdown.this) < SecondsCountdown.getDuration(SecondsCountdown.this)) {
          SecondsCountdown.incrementElapsed(SecondsCountdown.this);
        }
        if (SecondsCountdown.getListener(SecondsCountdown.this) != null) {
          SecondsCountdown.getListener(SecondsCountdown.this).onTick(SecondsCountdown.getElapsed(SecondsCountdown.this));
        }
      }

      @Override
      public void onFinish() {
        // Clearing it marks that no timer runs any more.
        timer = null;
        if (SecondsCountdown.getListener(SecondsCountdown.this) != null) {
          SecondsCountdown.getListener(SecondsCountdown.this).onFinish();
        }
      }
    };
  }

  /**
   * Stops ticking but keeps the reference; reset also clears it.
   */
  public void cancelTimer() {
    if (this.timer != null) {
      this.timer.cancel();
    }

  }

  public void reset() {
    this.cancelTimer();
    this.timer = null;
  }

  public void start() {
    // Cancelling first ensures only one timer ticks from this object at a time.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    timer = createTimer(duration - elapsed);
    timer.start();
  }

  public static int getElapsed(SecondsCountdown countdown) {
    return countdown.elapsed;
  }

  public static int incrementElapsed(SecondsCountdown countdown) {
    // Post-increment: returns the old count.
    return countdown.elapsed++;
  }

  public static int getDuration(SecondsCountdown countdown) {
    return countdown.duration;
  }

  public static Listener getListener(SecondsCountdown countdown) {
    return countdown.listener;
  }
}
