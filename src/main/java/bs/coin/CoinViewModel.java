/*
 * Keeps one shared instance. syncCoins writes a new health value to LuckyHealthPrefs and then
 * calls refreshCoins, which reads that value back to price the bubbles. refreshCoins loads,
 * advances, caps and saves the stored coin state in one synchronized step, then posts the pending
 * count.
 */
package bs.coin;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.healthy.HealthCoinInfo;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;

import app.prefs.LuckyHealthPrefs;
import app.util.DateUtils;
import bs.habit.HabitManager;

/**
 * The health tab's health value and its pending bubble coins. The health value (60..100) grows
 * with today's steps (of 6000) and water (of the goal); the bubbles fill at calcRatio(health)
 * coins an hour since HealthCoinInfo.mReceiveTime, up to mMaxCoins a day less the coins already
 * collected. The state is HealthCoinInfo in LuckyHealthPrefs (auto_coin_get_status), reset daily.
 */
public class CoinViewModel extends ViewModel {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Created lazily by getInstance rather than by a ViewModelProvider, and held in a static field
     * for the life of the process.
     */
    private static CoinViewModel instance;

    private final MutableLiveData<Integer> healthLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> coinLiveData = new MutableLiveData<>();

    public static synchronized CoinViewModel getInstance() {
        if (instance == null) {
            instance = new CoinViewModel();
        }
        return instance;
    }

    public LiveData<Integer> getHealthLiveData() {
        return healthLiveData;
    }

    public LiveData<Integer> getCoinLiveData() {
        return coinLiveData;
    }

    /**
     * Coins an hour that the bubbles fill at: one per health point.
     */
    public int calcRatio(int health) {
        // A negative health gives 0, which makes refreshCoins add nothing.
        return Math.max(0, health);
    }

    /**
     * Works out the health value again from today's steps and water, then refreshes the coins.
     */
    public void syncCoins(Context context) {
        // Steps count up to 6000, so 3000 steps give 0.5 and anything past 6000 gives 1.
        float steps = Math.min(1f, RunService.currentSteps / 6000f);
        HabitManager habitManager = HabitManager.getInstance();
        int goal = habitManager.getDrinkGoalMl();
        // A goal of 0 or less counts as no water, which avoids a division by zero.
        float drink = goal > 0 ? Math.min(1f, habitManager.getDrinkCurrentMl() * 1f / goal) : 0f;
        // Each part adds up to 20 points: 0.5 of the steps and 0.25 of the water give 60 + 10 + 5
        // = 75.
        int health = 60 + Math.round(20 * Math.max(0f, steps)) + Math.round(20 * drink);
        LuckyHealthPrefs.INSTANCE.setHealthValue(context, health);
        healthLiveData.postValue(health);
        // Called only after the new health is saved, since refreshCoins reads it from prefs.
        refreshCoins(context);
    }

    /**
     * Adds the coins earned since the last receive time (whole coins only; the rest of the time
     * carries over) and posts the pending total. Runs on any thread.
     */
    public synchronized void refreshCoins(Context context) {
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        HealthCoinInfo info = null;
        String str = LuckyHealthPrefs.INSTANCE.getAutoCoinGetStatus(context);
        if (!TextUtils.isEmpty(str)) {
            info = new Gson().fromJson(str, HealthCoinInfo.class);
        }
        // Missing state, or state from another day, starts fresh with the receive time set to now,
        // so coins never carry over midnight.
        if (info == null || !DateUtils.isSameDay(info.mReceiveTime, now)) {
            info = new HealthCoinInfo();
            info.mReceiveTime = now;
        }
        int ratio = calcRatio(LuckyHealthPrefs.INSTANCE.getHealthValue(context));
        if (ratio > 0 && now > info.mReceiveTime) {
            // Whole coins only: with a ratio of 80 and 1 minute passed, 60000 * 80 / 3600000 =
            // 1.33 gives 1 coin.
            int earned = (int) ((now - info.mReceiveTime) * ratio / HOUR);
            info.mLeftRewardCoin += earned;
            // Moves the receive time forward only by the time those coins cost, here 1 * 3600000 /
            // 80 = 45000 ms. The other 15 seconds count toward the next coin.
            info.mReceiveTime += earned * HOUR / ratio;
        }
        // Room left today, never negative; pending coins above it are cut back.
        int room = Math.max(0, info.mMaxCoins - info.mAlreadyGottenCoins);
        if (info.mLeftRewardCoin > room) {
            info.mLeftRewardCoin = room;
        }
        // Saved even when nothing changed, so a fresh day's state is stored at once.
        LuckyHealthPrefs.INSTANCE.setAutoCoinGetStatus(context, new Gson().toJson(info));
        coinLiveData.postValue(info.mLeftRewardCoin);
    }
}
