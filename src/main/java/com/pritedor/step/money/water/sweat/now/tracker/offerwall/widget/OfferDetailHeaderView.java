/*
 * Builds the header of an offer detail screen from an inflated layout: a large media image with a
 * shadow, a rounded icon, the title, a collapsible description and a coin amount. Construction
 * inflates the layout, caches the child views and sets the shadow's bottom margin from the screen
 * width. setData loads both images with Glide, fills the texts, and posts a check that shows the
 * expand arrow only if the description is cut off. The caller passes touch Y positions to
 * toggleAt, which switches the description between one line and ten. isExpandable reads the
 * arrow's visibility, so it means something only after that posted check has run.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.util.NumberFormatter;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;

public class OfferDetailHeaderView extends ConstraintLayout {
    public ImageView mediaImage;
    public ImageView mediaShadow;
    public ImageView iconImage;
    public TextView titleText;
    public View descLayout;
    public TextView descText;
    public ImageView showMoreImage;
    public TextView coinText;

    public OfferDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OfferDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public boolean isExpandable() {
        return showMoreImage.getVisibility() == VISIBLE;
    }

    public final void initView(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, R.layout.offer_wall_activity_details_header, this);
        mediaImage = findViewById(R.id.imageView_media);
        mediaShadow = findViewById(R.id.imageView_media_shadow);
        iconImage = findViewById(R.id.imageView_icon);
        titleText = findViewById(R.id.textView_title);
        descLayout = findViewById(R.id.layout_desc);
        descText = findViewById(R.id.textView_desc);
        showMoreImage = findViewById(R.id.imageView_showMore);
        coinText = findViewById(R.id.textView_coin);

        // Scale the header and its shadow offset from a 1440px-wide design
        int headerHeight = (int) ((ScreenUtils.getScreenWidth(getContext()) / 1440f) * 212);
        // The cast assumes the shadow's parent in the inflated layout is a ConstraintLayout,
        // because LayoutParams here resolves to ConstraintLayout.LayoutParams.
        LayoutParams shadowLayoutParams = (LayoutParams) mediaShadow.getLayoutParams();
        // The negative margin pulls the shadow below the bottom edge by 97/212 of the scaled
        // height; for a 1080px-wide screen, headerHeight is 159 and the margin is -(int)(0.75 ×
        // 97) = -72.
        shadowLayoutParams.bottomMargin = -(int) ((headerHeight / 212f) * 97);
        mediaShadow.setLayoutParams(shadowLayoutParams);
    }

    /**
     * Tests the raw screen Y against the description block's on-screen top and that top plus its
     * measured height, with both ends included; X is ignored. Returns true only when it toggled,
     * so the caller can consume the touch.
     */
    public boolean toggleAt(float touchY) {
        int[] location = new int[2];
        descLayout.getLocationOnScreen(location);
        int descHeight = descLayout.getMeasuredHeight();
        if (!(touchY >= location[1] && touchY <= location[1] + descHeight)) {
            return false;
        }

        // The expanded state is stored in maxLines itself: exactly 10 collapses to one line, and
        // any other value, including the layout's initial one, expands to 10. The arrow only
        // changes its image here and keeps its visibility.
        if (descText.getMaxLines() == 10) {
            descText.setMaxLines(1);
            showMoreImage.setImageResource(R.drawable.offer_wall_header_show_more);
        } else {
            descText.setMaxLines(10);
            showMoreImage.setImageResource(R.drawable.offer_wall_header_show_less);
        }
        return true;
    }

    public void setData(MetaAdvertiser advertiser) {
        Glide.with(getContext())
                .load(advertiser.getMaterial().getImageUrl())
                .placeholder(R.drawable.offer_wall_default_big_pic)
                .into(mediaImage);

        // getDimension returns pixels as a float, which is truncated to a whole radius.
        int radius = (int) getResources().getDimension(R.dimen.offer_wall_detail_header_icon_radius);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // square bitmap.
        MultiTransformation transformation = new MultiTransformation<>(
                new CenterCrop(), new RoundedCorners(radius));

        Glide.with(getContext())
                .load(advertiser.getIconUrl())
                .apply(RequestOptions.bitmapTransform(transformation))
                .placeholder(R.drawable.offer_wall_default_icon)
                .into(iconImage);

        titleText.setText(advertiser.getName());
        descText.setText(advertiser.getDescription());
        // The check is posted so that it runs after the text has been laid out; before that, the
        // Layout and its ellipsis counts for the new text are not available.
        descText.post(new Runnable() {
            @Override
            public void run() {
                // Show the "more" arrow only when the last line is ellipsized
                Layout layout = descText.getLayout();
                if (layout.getEllipsisCount(descText.getLineCount() - 1) > 0) {
                    showMoreImage.setVisibility(VISIBLE);
                } else {
                    showMoreImage.setVisibility(GONE);
                }
            }
        });
        coinText.setText(NumberFormatter.formatAmount(advertiser.getTotalAssetAmount()));
    }
}
