/*
 * Single entry point that decides whether the user tag questions may appear and then shows them in
 * one dialog. showDialog checks the config through canShow and either ends at once with
 * onFinish(null, null) or passes the enabled questions to showQuestionDialog. The shared INSTANCE
 * holds the current dialog. That dialog blocks a second one while it is showing, and it is
 * dismissed and cleared when the questions finish, before the result reaches the caller's
 * Listener.
 */
package com.app.meta.usertag.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.meta.usertag.sdk.dialog.UserTagQuestionDialog;
import app.util.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * The SDK entry, Questions will show a Dialog according to the config provided by
 * {@link UserTagConfig}
 */
public class UserTagSdk {

    public static final UserTagSdk INSTANCE = new UserTagSdk();
    public UserTagQuestionDialog dialog;

    public static UserTagSdk getInstance() {
        return INSTANCE;
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Requires a config with its switch on, the entry point in its point list, and at least one
     * enabled question.
     */
    public boolean canShow(UserTagConfig config, String entryPoint) {
        if (config == null || !config.isEnable() || !config.isPointEnable(entryPoint)) {
            return false;
        }
        return !config.getQuestionList().isEmpty();
    }

    public void showDialog(final Activity activity, UserTagConfig config,
        String entryPoint) {
        showDialog(activity, config, entryPoint, null);
    }

    public void showDialog(final Activity activity, UserTagConfig config,
        String entryPoint, @Nullable final Listener listener) {
        if (!canShow(config, entryPoint)) {
            if (listener != null) {
                listener.onFinish(null, null);
            }
            return;
        }
        Logger.d("UserTagSdk", "config: " + config);
        List<UserTagConfig.Question> questionList = null;
        if (config != null) {
            questionList = config.getQuestionList();
        }
        boolean hasQuestion = false;
        if (questionList != null) {
            hasQuestion = !questionList.isEmpty();
        }
        if (hasQuestion) {
            showQuestionDialog(activity, questionList, listener);
        } else {
            if (listener != null) {
                listener.onFinish(null, null);
            }
        }
    }

    public final void showQuestionDialog(Activity activity,
        List<UserTagConfig.Question> questions, final @Nullable Listener listener) {
        // While a dialog is already showing, this call returns quietly, and the listener gets
        // neither onShow nor onFinish.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new UserTagQuestionDialog(activity)
            .setQuestionList(questions)
            .setListener(new UserTagQuestionDialog.FinishListener() {
                @Override
                public void onFinish(@NonNull UserTagInfo info,
                    @NonNull JSONObject customJson) {
                    Logger.d("UserTagSdk", "showQuestionDialog" +
                        " onFinish: " + info + ", object: " + customJson);
                    // Clearing the dialog before calling back lets the listener open a new dialog
                    // from onFinish without being stopped by the showing check.
                    dismissDialog();
                    if (listener != null) {
                        listener.onFinish(info, customJson);
                    }
                }
            });
        Logger.d("UserTagSdk", "showQuestionDialog");
        // onShow is sent only after show, and only on this path.
        dialog.show();
        if (listener != null) {
            listener.onShow();
        }
    }

    public interface Listener {

        void onShow();

        void onFinish(
            @Nullable UserTagInfo userTag,
            @Nullable JSONObject customJson);
    }

}
