package com.adfly.sdk.nativead;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.adfly.sdk.AdModel;

import app.offline.StoreFactory;

/**
 * Stand-in for the AdFly SDK's ad image view: shows an asset's image through the project's image
 * loader; pause/resume stop and start an animated image.
 */
public class AdImageView extends ImageView {
    public AdModel.Asset asset;

    public AdImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setAsset(AdModel.Asset asset) {
        this.asset = asset;
        if (asset != null && asset.getUrl() != null) {
            StoreFactory.create(getContext()).load(asset.getUrl()).into(this);
        }
    }

    public void pause() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public void resume() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
