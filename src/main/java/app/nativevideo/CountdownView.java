/*
 * Builds a vertical, centered badge of two white text lines: a larger number that setCountdown
 * replaces with the seconds left, and a smaller fixed label from a string resource beneath it.
 * Both constructors run initViews, so countdownText exists before setCountdown can be called.
 */
package app.nativevideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adfly.sdk.R;

public class CountdownView extends LinearLayout {

  public TextView countdownText;

  public CountdownView(Context context) {
    this(context, null);
  }

  public CountdownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public final void initViews() {
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    countdownText = new TextView(getContext());
    countdownText.setTextSize(13);
    countdownText.setTextColor(Color.WHITE);
    countdownText.setGravity(Gravity.CENTER_HORIZONTAL);
    addView(countdownText);

    TextView skipLabel = new TextView(getContext());
    skipLabel.setTextSize(9);
    skipLabel.setTextColor(Color.WHITE);
    skipLabel.setGravity(Gravity.CENTER_HORIZONTAL);
    addView(skipLabel);
    skipLabel.setText(R.string.adfly_guide_skip);
  }

  public void setCountdown(int seconds) {
    countdownText.setText(String.valueOf(seconds));
  }
}
