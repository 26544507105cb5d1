/*
 * Holds the rules for the timed double reward, reading LimitTimeStore, the given config and user
 * preferences, with no UI work.
 */
package app.limit;

import android.content.Context;

import app.offerwall.LimitConfig;
import app.prefs.LuckyHealthPrefs;
import app.util.DateUtils;

/**
 * 限时双倍奖励推送业务规则
 * 封装判断逻辑，与 UI 展示分离
 */
public class LimitRules {

    public static boolean isInLimitWindow(Context context) {
        long expire = LimitTimeStore.instance.getLimitTimeDouble(context);
        long todayBegin = DateUtils.getStartOfToday();
        // True when a stamp exists and lies between the start of today and 86,400,000 ms later,
        // both ends inclusive; -1 is the stored default meaning no stamp.
        return expire != -1 && (todayBegin <= expire && expire <= (todayBegin + 1000 * 60 * 60 * 24));
    }

    /**
     * 判断是否满足显示条件
     */
    public static boolean isEligible(Context context, LimitConfig config) {
        if (config == null) return false;
        if (context == null) return false;
        String mediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(context);
        long now = System.currentTimeMillis();
        // Only mode 1 may show; any other mode stops here.
        if (config.getMode() != 1)
            return false;
        // 是否今天显示过
        boolean hasShownToday = DateUtils.isSameDay(now, config.getShowTimestamp());
        if (hasShownToday)
            return false;
        // 非归因或首次提现过10U
        boolean isOrganic = mediaSource.toLowerCase().equals("organic");
        if (isOrganic)
            return true;
        boolean hasFirstWithdrawn10 = LuckyHealthPrefs.INSTANCE.isFinishNewbieWithdraw10(context);
        return hasFirstWithdrawn10;
    }
}
