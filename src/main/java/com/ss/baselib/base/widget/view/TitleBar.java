/*
 * Draws a title bar with a back button, a centred bold title and an optional right-hand text
 * button. The constructor only reads the XML attributes into fields, because the child views do
 * not exist yet. onFinishInflate then inflates title_bar_layout, adds it as the only child, finds
 * the child views and applies those stored values. The public setters work directly on the child
 * views, so they can be called only after onFinishInflate has run. A back tap goes to the
 * registered listener, or finishes the hosting Activity if none is set.
 */
package com.ss.baselib.base.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ss.baselib.R;

/**
 * 标题栏
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {
    private ViewGroup mBackLayout;
    private ImageView mBackImage;
    private TextView mTitleView;
    private TextView mRightView;
    private String title;
    private int backgroundColor;
    private int titleColor;
    private int iconRes;
    private String rightText;
    private int titleSize;
    private Context mContext;
    private int rightBgRes;
    private int rightTextDrawRes;

    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Every attribute is copied into a field here and applied later in onFinishInflate. When
        // an attribute is absent, the background and the title colour both default to white, and
        // the back icon defaults to R.drawable.back_icon.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        title = ta.getString(R.styleable.TitleBar_title_text);
        backgroundColor = ta.getColor(R.styleable.TitleBar_background_color, Color.parseColor("#ffffff"));
        titleColor = ta.getColor(R.styleable.TitleBar_title_color, Color.parseColor("#ffffff"));
        iconRes = ta.getResourceId(R.styleable.TitleBar_back_icon, R.drawable.back_icon);
        rightText = ta.getString(R.styleable.TitleBar_right_text);
        // -1 marks an attribute that was not given, and onFinishInflate tests for exactly this
        // value. It does not rely on 0, the usual missing-resource id.
        rightBgRes = ta.getResourceId(R.styleable.TitleBar_right_bg, -1);
        rightTextDrawRes = ta.getResourceId(R.styleable.TitleBar_right_text_drawable, -1);
        if (iconRes == R.drawable.back_icon && getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            iconRes = R.drawable.back_icon;
        }
        // Recycling must come after the last read, because the TypedArray cannot be used once it
        // is returned to the pool.
        ta.recycle();
    }

    @Override
    public void onClick(View v) {
        // Only mBackLayout registers this view as its click listener, so this id check is the
        // single click path.
        if (v.getId() == R.id.back_layout) {
            // A registered listener fully replaces the default behaviour. Without one, mContext is
            // cast to Activity, so the bar must then be created with an Activity context.
            if (mBackClickListener != null) {
                mBackClickListener.onBackClick();
            } else {
                ((Activity) mContext).finish();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated with attachToRoot false and added by hand, so the background
        // colour is set on the inflated root rather than on this FrameLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.title_bar_layout, this, false);
        view.setBackgroundColor(backgroundColor);
        this.addView(view);
        mBackLayout = view.findViewById(R.id.back_layout);
        mBackImage = view.findViewById(R.id.back_iamge);
        mTitleView = view.findViewById(R.id.title);
        mRightView = view.findViewById(R.id.right_btn);
        mBackLayout.setOnClickListener(this);
        mTitleView.setTextColor(titleColor);
        mTitleView.setText(title);
        //设置粗体
        mTitleView.getPaint().setFakeBoldText(true);
        mBackImage.setImageResource(iconRes);
        mRightView.setText(rightText);
        // With no right_bg attribute the background is set to null, which clears any background
        // the layout file gave the button.
        mRightView.setBackground(rightBgRes == -1 ? null : getResources().getDrawable(rightBgRes));
        if (rightTextDrawRes != -1) {
            Drawable drawable = getResources().getDrawable(rightTextDrawRes);
            // setCompoundDrawablesRelative draws a drawable at the bounds it already has, so the
            // bounds are set to its intrinsic size here. "Relative" places the icon on the end
            // side: right in LTR, left in RTL.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mRightView.setCompoundDrawablesRelative(null, null, drawable, null);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and only calls setVisibility when the value actually
     * changes.
     */
    public void setBackVisibility(int visibility) {
        if (visibility != mBackLayout.getVisibility())
            mBackLayout.setVisibility(visibility);
    }

    public boolean isBackShowing() {
        return mBackLayout.getVisibility() == VISIBLE;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        mTitleView.setText(titleRes);
    }

    public void setBackImage(@DrawableRes int resId) {
        mBackImage.setImageResource(resId);
    }


    public void setContentGravity(int gravity) {
        // The given gravity is OR-ed into CENTER. For example, Gravity.START gives 0x00800013:
        // start-aligned horizontally, still centred vertically, because CENTER_HORIZONTAL's bit is
        // contained in START's bits.
        mTitleView.setGravity(Gravity.CENTER | gravity);
    }

    public interface OnClickBackListener {
        void onBackClick();
    }

    /**
     * When this is null, a back tap finishes the Activity, as onClick shows.
     */
    private OnClickBackListener mBackClickListener;

    public void setOnClickBackListener(OnClickBackListener listener) {
        this.mBackClickListener = listener;
    }
}
