/*
 * A login screen that lets the user sign in as a guest, but only while the privacy checkbox is
 * ticked. Tapping the login view shows a progress dialog and asks PriraToManager to register a
 * visitor. On success the returned account becomes a UserInfo that is stored as JSON in
 * preferences and passed to stats, and then the offer wall is loaded for that id. Either offer
 * wall result dismisses the dialog, starts HomeActivity and finishes this screen. A registration
 * failure instead dismisses the dialog and shows a toast. The progressDialog field is shared by
 * the click handler and all of these callbacks.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.login.GoogleLoginHelper;
import app.offerwall.OfferWallCallback;
import app.offerwall.OfferWallRepository;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.stats.StatsReporter;
import app.util.ThreadUtils;
import app.track.ClickTracker;
import ui.widget.ProgressDialog;
import ui.widget.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginType;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.prirato.base.bean.user.ROXUserInfo;

public class UserLoginActivity extends BaseActivity {

    @BindView(R.id.privacy_select)
    public ImageView mPrivacySelect;
    @BindView(R.id.privacy_value)
    public TextView mPrivacyValue;
    @BindView(R.id.login_google)
    public TextView mLogin;

    /**
     * Both flags are flipped together by the checkbox and start true, matching setSelected(true)
     * in initViews. privacySelected drives the checkbox image, and privacyAgreed gates the login
     * tap.
     */
    public boolean privacySelected = true;
    public boolean privacyAgreed = true;
    /**
     * A new dialog is created on each accepted login tap. Every callback that dismisses it first
     * checks that it is non-null and showing.
     */
    public ProgressDialog progressDialog;

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        // NEW_TASK is needed because context may be a non-Activity context, such as the
        // application context, and Android refuses to start an activity from one without this
        // flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so GoogleLoginHelper must pick out
        // its own requests.
        GoogleLoginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_user_login);
        initViews();
        // onCreate runs again whenever the activity is recreated, so this page view is reported
        // again each time.
        EventReport.reportStartPageView(getApplicationContext());
    }

    public final void initViews() {
        // The binding must run before any use of the @BindView fields, which stay null until then.
        ButterKnife.bind(this);

        mPrivacySelect.setSelected(true);
        mPrivacySelect.setOnClickListener(view -> {
            ClickTracker.trackClick(view);

            // Example: ticked (true) becomes false and the image is deselected. Later login taps
            // then only show the privacy toast, until the checkbox is tapped again.
            privacySelected = !privacySelected;
            mPrivacySelect.setSelected(privacySelected);
            privacyAgreed = privacySelected;
        });

        setupPrivacyText();

        mLogin.setOnClickListener(view -> {
            ClickTracker.trackClick(view);

            if (!privacyAgreed) {
                ToastHelper.getInstance().showToast(Toast.makeText(UserLoginActivity.this, R.string.splash_privacy_tip, Toast.LENGTH_SHORT));
            } else {

                EventReport.reportStartPageTap(getApplicationContext());
                progressDialog = new ProgressDialog(UserLoginActivity.this);
                progressDialog.show();
                requestGuestLogin();
            }
        });
    }

    public final void setupPrivacyText() {
        // Both phrases must appear inside fullText. If either is missing, indexOf gives -1 and
        // setSpan throws on the negative start. Only the first occurrence is linked. Example: in
        // "Agree to Privacy Policy and Terms", the phrase "Privacy Policy" gives start 9 and end
        // 23.
        String fullText = getResources().getString(R.string.splash_privacy_user_data);
        String privacyText = getResources().getString(R.string.splash_privacy);
        String termsText = getResources().getString(R.string.splash_terms);

        int privacyStart = fullText.indexOf(privacyText);
        int privacyEnd = privacyStart + privacyText.length();
        int termsStart = fullText.indexOf(termsText);
        int termsEnd = termsStart + termsText.length();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(fullText);

        // Each phrase gets two spans over the same range: a ClickableSpan that opens its page and
        // a colour span that makes it look like a link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.start(UserLoginActivity.this);
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_term)),
                privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TermOfUseActivity.launch(UserLoginActivity.this);

            }
        }, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_term)),
                termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        mPrivacyValue.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        mPrivacyValue.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public final void requestGuestLogin() {
        // Taken before the request and passed unchanged into the login report on both the success
        // and the failure path.
        long startTime = System.currentTimeMillis();
        PriraToManager.getInstance().registerVisitor(UserLoginActivity.this, new ResultCallback<ROXUserInfo>() {
            @Override
            public void onSuccess(ROXUserInfo userInfo) {
                // The success path goes on in saveLoggedInUserFrom, which moves to the UI thread
                // only for the dialog and navigation work.
                saveLoggedInUserFrom(userInfo, LoginType.Guest, startTime);
            }

            @Override
            public void onFailed(int errCode, String message) {
                EventReport.reportLogin(
                        getApplicationContext(),
                        LoginType.Guest,
                        false,
                        errCode,
                        message,
                        startTime
                );
                // The dialog and toast work is posted to the main thread. The user stays on this
                // screen and can tap login again.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastHelper.getInstance().showToast(Toast.makeText(UserLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT));
                    }
                });
            }
        });
    }

    /**
     * Copies the fields of the server account into a UserInfo, saves it, sets up stats and reports
     * the login. It then loads the offer wall and moves to HomeActivity when that load ends,
     * whichever way it ends.
     */
    public final void saveLoggedInUserFrom(ROXUserInfo userInfo, LoginType loginType, long startTime) {
        UserInfo loginInfo = new UserInfo();
        loginInfo.mId = userInfo.getId();
        loginInfo.mName = userInfo.getName();
        loginInfo.mAvatar = userInfo.getAvatar();

        String initVersion = userInfo.getInitVersion();
        loginInfo.mCreateTime = userInfo.getCreateAt();
        // A null or empty initVersion leaves mVersionCode at its default. A value that is not an
        // integer, such as "1.2", throws NumberFormatException; the exception is caught and
        // printed, and the default is kept.
        if (!TextUtils.isEmpty(initVersion)) {
            try {
                loginInfo.mVersionCode = Integer.parseInt(initVersion);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        // isBind means the account carries Google info, that is, getGoogleInfo() is non-null.
        if (userInfo.getGoogleInfo() == null) {
            loginInfo.isBind = false;
        } else {
            loginInfo.isBind = true;
        }

        LuckyHealthPrefs.INSTANCE.setUserInfo(getApplicationContext(), new Gson().toJson(loginInfo));
        // The create time is stored again on its own, next to the JSON copy inside the UserInfo.
        LuckyHealthPrefs.INSTANCE.setUserCreateTime(getApplicationContext(), userInfo.getCreateAt());

        StatsReporter.setUserId(userInfo.getId());
        StatsReporter.setUserInfo(loginInfo);

        PriraToManager.getInstance().fetchStrategy();
        // A success is reported with error code 0 and an empty message.
        EventReport.reportLogin(
                getApplicationContext(),
                loginType,
                true,
                0,
                "",
                startTime
        );

        // Both callbacks end at HomeActivity, so an offer wall failure never blocks login. It is
        // only reported, through reportMetaLogin.
        OfferWallRepository.getInstance().loadOfferWall(getApplicationContext(), userInfo.getId(), new OfferWallCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                // The id returned by the offer wall is saved as the meta local user id, before the
                // switch to the UI thread.
                LuckyHealthPrefs.INSTANCE.setMetaLocalUserId(getApplicationContext(), userId);

                UserLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HomeActivity.startHome(getApplicationContext());
                        UserLoginActivity.this.finish();

                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                UserLoginActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HomeActivity.startHome(getApplicationContext());
                        UserLoginActivity.this.finish();

                    }
                });
                // This runs on the callback's own thread, after the navigation has been posted to
                // the UI thread.
                EventReport.reportMetaLogin(getApplicationContext(), code, msg);
            }
        });
        // Called right after the offer wall load starts, without waiting for its result.
        PriraToManager.getInstance().bindInviter(getApplicationContext());
    }
}
