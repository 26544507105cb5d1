/*
 * Renders an advertiser's header: a media banner and a rounded icon loaded with Glide, the name, a
 * description that can fold, and the total coin amount excluding install. initViews sizes the
 * shadow under the media once from the screen width. setData fills the content and, after layout,
 * decides whether the show-more arrow appears. handleDescClick lets a caller pass in touch
 * positions to toggle the description between 2 and 10 lines.
 */
package com.app.meta.sdk.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.util.ScreenUtils;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

public class TaskDetailAdvertiserView extends ConstraintLayout {

    public ImageView mediaImage;
    public ImageView mediaShadow;
    public ImageView iconImage;
    public TextView titleText;
    public View descLayout;
    public TextView descText;
    public ImageView showMoreImage;
    public TextView coinText;

    public TaskDetailAdvertiserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TaskDetailAdvertiserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, R.layout.meta_sdk_customview_task_detail_advertiser, this);
        mediaImage = findViewById(R.id.imageView_media);
        mediaShadow = findViewById(R.id.imageView_media_shadow);
        iconImage = findViewById(R.id.imageView_icon);
        titleText = findViewById(R.id.textView_title);
        descLayout = findViewById(R.id.layout_desc);
        descText = findViewById(R.id.textView_desc);
        showMoreImage = findViewById(R.id.imageView_showMore);
        coinText = findViewById(R.id.textView_coin);

        // Media height scales from a 1440-wide design; the shadow overlaps its lower part
        int mediaHeight = (int) ((ScreenUtils.getScreenWidth(getContext()) / 1440f) * 212);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mediaShadow.getLayoutParams();
        // Example: a 1080-px-wide screen gives a media height of 159 (1080/1440×212), and the
        // margin becomes -(159/212×97) = -72 after truncation to int.
        param.bottomMargin = -(int) ((mediaHeight / 212f) * 97);
        mediaShadow.setLayoutParams(param);
    }

    public boolean isShowMoreVisible() {
        return showMoreImage.getVisibility() == VISIBLE;
    }

    /**
     * Hit-tests a raw screen Y against the description area's on-screen bounds, inclusive at both
     * ends, so the view must already be measured. Inside, a max of 10 lines flips to 2 and any
     * other value flips to 10, the arrow icon is swapped to match, and true tells the caller the
     * touch was used. Outside, nothing changes and false is returned.
     */
    public boolean handleDescClick(float rawY) {
        int[] location = new int[2];
        descLayout.getLocationOnScreen(location);
        int descHeight = descLayout.getMeasuredHeight();
        if (rawY >= location[1] && rawY <= location[1] + descHeight) {
            if (descText.getMaxLines() == 10) {
                descText.setMaxLines(2);
                showMoreImage.setImageResource(R.drawable.meta_sdk_ic_advertiser_detail_desc_show_more);
            } else {
                descText.setMaxLines(10);
                showMoreImage.setImageResource(R.drawable.meta_sdk_ic_advertiser_detail_desc_show_less);
            }
            return true;
        }
        return false;
    }

    public void setData(MetaAdvertiser advertiser) {
        Glide.with(getContext())
                .load(advertiser.getMaterial().getImageUrl())
                .placeholder(R.drawable.meta_sdk_ic_default_media)
                .into(mediaImage);

        // The icon is center-cropped first and then rounded with the radius from dimension
        // resources, so the corners are cut from the cropped image.
        int borderRadius = (int) getResources().getDimension(R.dimen.meta_sdk_ad_detail_icon_radius);
        MultiTransformation multi = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCorners(borderRadius));
        Glide.with(getContext())
                .load(advertiser.getIconUrl())
                .apply(RequestOptions.bitmapTransform(multi))
                .placeholder(R.drawable.meta_sdk_ic_default_icon)
                .into(iconImage);

        titleText.setText(advertiser.getName());
        descText.setText(advertiser.getDescription());

        // Show the "more" arrow only when the description is cut off
        descText.post(new Runnable() {
            @Override
            public void run() {
                // Runs in a posted Runnable so the text has been laid out and getLayout can report
                // lines; only the last line's ellipsis count is read to decide on the arrow.
                int ellipsisLines = descText.getLayout().getEllipsisCount(descText.getLineCount() - 1);
                showMoreImage.setVisibility(ellipsisLines > 0 ? VISIBLE : GONE);
            }
        });
        coinText.setText(advertiser.getTotalAssetAmountStringExcludeInstall());
    }

}
