/*
 * Parses the stored user JSON with Gson and returns its avatar field. A missing string, unparsable
 * JSON or a null result all give null.
 */
package bs.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;

import app.prefs.LuckyHealthPrefs;

/**
 * The signed-in user's avatar URL from the stored user info, or null when there is none.
 */
public class AccountUtils {

    public static String getAvatarUrl(Context context) {
        String str = LuckyHealthPrefs.INSTANCE.getUserInfo(context);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            UserInfo userInfo = new Gson().fromJson(str, UserInfo.class);
            // A stored avatar that is the literal text null counts as no avatar, the same as a
            // missing field.
            if (userInfo == null || "null".equals(userInfo.mAvatar)) {
                return null;
            }
            return userInfo.mAvatar;
        } catch (Exception e) {
            return null;
        }
    }
}
