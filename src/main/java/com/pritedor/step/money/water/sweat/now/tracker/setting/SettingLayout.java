/*
 * Builds the settings screen view: on creation it inflates the layout, routes three menu items to
 * this view's click handler, shows the version text and loads the stored user profile.
 * loadUserInfo reads the profile JSON from preferences, parses it with Gson, and fills the name,
 * id and avatar; it also sets the avatar and id-copy click handlers. refresh runs it again to show
 * later changes. onClick opens the body info editor, the privacy policy or the terms screen,
 * chosen by view id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.track.ClickTracker;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import ui.widget.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.PrivacyPolicyActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.TermOfUseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.UserInfoDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;

public class SettingLayout extends ConstraintLayout implements View.OnClickListener {

    public ImageView avatarIcon;
    public TextView avatarName;
    public TextView userIdText;
    public View userIdPanel;

    public TextView versionText;

    public SettingMenuItem bodyInfoItem;
    public SettingMenuItem privacyPolicyItem;
    public SettingMenuItem termOfUseItem;

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attr) {
        inflate(context, R.layout.layout_setting, this);

        avatarIcon = findViewById(R.id.avatar_icon);
        avatarName = findViewById(R.id.avatar_name);
        userIdText = findViewById(R.id.avatar_user_id);
        userIdPanel = findViewById(R.id.avatar_user_id_panel);

        bodyInfoItem = findViewById(R.id.setting_menu_body_info);
        bodyInfoItem.setOnClickListener(this);

        privacyPolicyItem = findViewById(R.id.setting_menu_privacy_policy);
        privacyPolicyItem.setOnClickListener(this);

        termOfUseItem = findViewById(R.id.setting_menu_term_of_use);
        termOfUseItem.setOnClickListener(this);

        versionText = findViewById(R.id.setting_version);
        // Inserts the fixed value "1.02.00" into the version string resource's format.
        String appVersion =String.format(getResources().getString(R.string.me_setting_app_version_value),"1.02.00");
        versionText.setText(appVersion);

        loadUserInfo();
    }

    /**
     * When no profile is stored, the name and id text are left as they are and the avatar keeps
     * its layout image; calling this again replaces both click listeners instead of adding more.
     */
    public final void loadUserInfo(){
        UserInfo userInfo = null;
        String userInfoValue = LuckyHealthPrefs.INSTANCE.getUserInfo(getContext());
        if (userInfoValue!=null){
            userInfo = new Gson().fromJson(userInfoValue,UserInfo.class);

            avatarName.setText(userInfo.mName);
            userIdText.setText(userInfo.mId);
        }
        avatarIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
            }
        });
        // Loads the avatar only when its URL is non-empty and is not the literal text "null"; the
        // corner radius is half the avatar dimension, so an 80 px avatar gets radius 40 and a
        // square image shows as a circle.
        if (userInfo!=null&&!TextUtils.isEmpty(userInfo.mAvatar)&&!userInfo.mAvatar.equals("null")){
            int width = (int) getResources().getDimension(R.dimen.setting_avatar_height);
            Glide.with(getContext()).
                    load(userInfo.mAvatar).
                    apply(RequestOptions.bitmapTransform(new RoundedCorners(width / 2))).
                    placeholder(R.drawable.ic_visitor_icon).
                    into(avatarIcon);
        }

        userIdPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
                //获取剪贴板管理器：
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the id text currently on screen, which is whatever the last loadUserInfo
                // call set.
                ClipData clipData = ClipData.newPlainText("Label", userIdText.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                ToastHelper.getInstance().showToast(Toast.makeText(getContext(),
                        R.string.setting_copy_id_toast,
                        Toast.LENGTH_SHORT));
            }
        });
    }

    /**
     * Reloads the stored profile into the existing views.
     */
    public void refresh(){
        loadUserInfo();
    }

    /**
     * All three menu items share this handler; every click is tracked, and ids not matched below
     * do nothing more.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.track(v);
        int id = v.getId();
        if (id == R.id.setting_menu_body_info) {
            Intent intent = new Intent();
            // The "from" extra tells the detail screen that it was opened from this settings view.
            intent.putExtra("from", "mine_fragment");
            intent.setClass(getContext(), UserInfoDetailActivity.class);
            getContext().startActivity(intent);
            EventReport.reportUserInfoEditClick(getContext());
        }  else if (id == R.id.setting_menu_privacy_policy) {
            PrivacyPolicyActivity.start(getContext());
        } else if (id == R.id.setting_menu_term_of_use) {
            TermOfUseActivity.launch(getContext());
        }
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
}
