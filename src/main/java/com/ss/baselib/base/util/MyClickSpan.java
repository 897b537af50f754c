/*
 * A ClickableSpan that paints its text in a chosen colour, with an optional underline, and
 * forwards clicks to a listener. Static helpers find regex matches in a string and make each match
 * clickable in a TextView. Before assigning the spanned text, they make the TextView clickable,
 * give it a transparent press highlight and set LinkMovementMethod.
 */
package com.ss.baselib.base.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyClickSpan extends ClickableSpan {

    private View.OnClickListener mFirClickListener;
    private View.OnClickListener mSecClickListener;

    /**
     * Default used by the constructors that take no colour: red, with no underline.
     */
    private int mHighLightColor = Color.RED;

    private boolean mUnderLine = false;

    public MyClickSpan(int highLightColor, boolean underLine, View.OnClickListener firClickListener, View.OnClickListener secClickListener) {
        mHighLightColor = highLightColor;
        mUnderLine = underLine;
        mFirClickListener = firClickListener;
        mSecClickListener = secClickListener;
    }

    public MyClickSpan(View.OnClickListener firClickListener, View.OnClickListener secClickListener) {
        mFirClickListener = firClickListener;
        mSecClickListener = secClickListener;
    }

    public MyClickSpan(View.OnClickListener firClickListener) {
        mFirClickListener = firClickListener;
    }

    public static void setTextHighLightWithClick(TextView textView, String allTex, String[] splitText, View.OnClickListener listener) {
        textView.setClickable(true);
        // The transparent highlight hides the selection shown while a span is pressed;
        // LinkMovementMethod is what routes touches to the spans.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(allTex);
        for (int i = 0; i < splitText.length; i++) {
            String str = splitText[i];
            // Each entry is compiled as a regular expression, so characters such as '.' or '('
            // keep their regex meaning; an invalid pattern throws PatternSyntaxException.
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // A new span is made for each match, each red without underline and calling the
                // same listener. For example, allTex "a, a" with splitText {"a"} yields two spans.
                MyClickSpan myClickSpan = new MyClickSpan(listener);
                spannableString.setSpan(myClickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    public static void setTextHighLightWithClick(TextView textView, String allTex, String[] splitText, ClickableSpan[] clickableSpans) {
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(allTex);
        for (int i = 0; i < splitText.length; i++) {
            String str = splitText[i];
            // clickableSpans must have at least as many entries as splitText, or this throws
            // ArrayIndexOutOfBoundsException.
            ClickableSpan span = clickableSpans[i];
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Setting the same span object again moves it instead of adding a copy, so each
                // span ends up covering only the last match of its pattern.
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }


    @Override
    public void onClick(View widget) {
        // A span built without a listener ignores clicks.
        if (mFirClickListener != null) {
            mFirClickListener.onClick(widget);
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets the colour and underline outright without calling super, so the TextView's link
        // colour is not applied.
        ds.setColor(mHighLightColor);
        ds.setUnderlineText(mUnderLine);
    }
}
