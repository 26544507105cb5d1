/*
 * A singleton that owns the RewardServer built by init. Every request goes through call, which
 * runs the server request on the calling thread and posts the result or the ServerException to the
 * main thread. Requests that change balances re-read assets, and withdraw records where needed,
 * inside the same request, so the LiveData updates together with the callback. init must run
 * first, because it sets the context and server that every other method uses.
 */
package app.prirato.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config.ConfigStore;
import app.prefs.LuckyHealthPrefs;
import app.task.TaskConfig;
import app.util.NumberFormatter;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.server.RewardServer;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalMissionsProgress;
import com.prirato.strategy.normal.bean.StudentTaskInfo;
import com.prirato.toolbox.bean.PrivacyInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's bridge to its reward server: user, assets, missions, withdraw records, key/value store and invites.
 * Connected by the Application (init); answers arrive on the main thread, balances and records also through LiveData.
 */
public class PriraToManager {

    /**
     * A server call that may throw; call runs it and turns its result or exception into a
     * callback.
     */
    private interface Request<T> {
        T run() throws RewardServer.ServerException;
    }

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PriraToManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<List<NormalAssetStock>> assetStockLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<StrategyWithdrawRecord>> withdrawRecordsLiveData = new MutableLiveData<>();
    /**
     * Both are null until init; the other methods use server without a check.
     */
    private Context context;
    private RewardServer server;

    public static PriraToManager getInstance() {
        if (instance == null) {
            synchronized (PriraToManager.class) {
                if (instance == null) {
                    instance = new PriraToManager();
                }
            }
        }
        return instance;
    }

    /**
     * Connects to the reward server with the missions of the app's config ("reward_missions" plus the habit tasks),
     * and loads the stored user's balances and records.
     */
    public static void init(Context context) {
        PriraToManager manager = getInstance();
        manager.context = context.getApplicationContext();
        // The mission table is read from config only here.
        manager.server = new RewardServer(manager.context, missionTable());
        // With no stored user, nothing is fetched here.
        if (manager.server.getUser() != null) {
            manager.fetchStrategy();
        }
    }

    private static JSONArray missionTable() {
        JSONArray table = new JSONArray();
        // Any exception stops the build and returns what was added so far. A bad reward_missions
        // leaves the table empty and skips the habits; a bad habit config keeps the reward
        // missions.
        try {
            String missions = ConfigStore.getInstance().getString("reward_missions");
            if (!TextUtils.isEmpty(missions)) {
                table = new JSONArray(missions);
            }
            // Each habit task and its double-reward task (twice the habit's reward): at most mMaxTimes a day, or,
            // for a habit with mTotals (the rewards that establish it), mTotals in all; the app keeps the daily count.
            String habits = ConfigStore.getInstance().getHabitConfigs();
            // With no habit config the array is empty, so only the reward missions remain.
            HabitConfig[] habitConfigs = TextUtils.isEmpty(habits) ? new HabitConfig[0]
                    : new Gson().fromJson(habits, HabitConfig[].class);
            for (HabitConfig habit : habitConfigs) {
                // A missing id of either kind is skipped, so a habit without a double task adds
                // one row.
                for (String id : new String[]{habit.task_id, habit.double_task_id}) {
                    if (!TextUtils.isEmpty(id)) {
                        // For example, mReward 10, mTotals 0 and mMaxTimes 3 give the task 10
                        // coins and the double task 20 coins, both daily, 3 times. With mTotals 5,
                        // both become lifetime, 5 times.
                        table.put(new JSONObject().put("id", id).put("asset", "coin")
                                .put("amount", habit.mReward * (id.equals(habit.task_id) ? 1 : 2))
                                .put("period", habit.mTotals > 0 ? "lifetime" : "daily")
                                .put("frequency", habit.mTotals > 0 ? habit.mTotals : habit.mMaxTimes));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return table;
    }

    /** Runs a request on the server and hands its answer to the callback on the main thread. */
    private <T> void call(ResultCallback<T> callback, Request<T> request) {
        try {
            // Runs on the caller's thread; only the answer moves to the main thread.
            final T result = request.run();
            // With a null callback the request still runs and its result is dropped; the no-answer
            // calls below rely on this.
            if (callback != null) {
                mainHandler.post(() -> callback.onSuccess(result));
            }
        } catch (RewardServer.ServerException e) {
            if (callback != null) {
                mainHandler.post(() -> callback.onFailed(e.code, e.getMessage()));
            }
        }
    }

    // ---- user ----

    public void registerVisitor(Context context, ResultCallback<ROXUserInfo> callback) {
        String version = "";
        try {
            // The app's versionCode as text; if the package can't be found, an empty version is
            // sent.
            version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String initVersion = version;
        call(callback, () -> server.registerVisitor(initVersion));
    }

    public void bindAccount(String type, String id, String token, ResultCallback<ROXUserInfo> callback) {
        call(callback, () -> server.bindAccount(type, id));
    }

    /** Sends the inviter id from the install attribution; the server keeps the first one. */
    public void bindInviter(Context context) {
        // The inviter id is read before the request runs, and the request's null result is
        // dropped.
        String inviterId = LuckyHealthPrefs.INSTANCE.getAfInviteId(context);
        call(null, () -> {
            server.bindInviter(inviterId);
            return null;
        });
    }

    /** Loads the user's balances and withdraw records into their LiveData. */
    public void fetchStrategy() {
        // Two separate requests: assets first, then withdraw records, each posted to its own
        // LiveData.
        refreshAssets();
        call(null, () -> {
            // postValue works from any thread; observers receive the list on the main thread.
            withdrawRecordsLiveData.postValue(server.getWithdrawRecords());
            return null;
        });
    }

    // ---- assets ----

    public LiveData<List<NormalAssetStock>> getAssetStockLiveData() {
        return assetStockLiveData;
    }

    public void refreshAssets() {
        call(null, () -> {
            assetStockLiveData.postValue(server.getAssets());
            return null;
        });
    }

    public void queryAssets(ResultCallback<NormalAssetsInfo> callback) {
        // Wraps a fresh asset list for the callback; assetStockLiveData is not updated by this
        // call.
        call(callback, () -> new NormalAssetsInfo(server.getAssets()));
    }

    // ---- missions ----

    public void claimMission(Context context, String missionId, ResultCallback<NormalMissionResult> callback) {
        call(callback, () -> {
            // A ServerException from the asset re-read also ends in onFailed, after the claim
            // itself has returned.
            NormalMissionResult result = server.claimMission(missionId);
            assetStockLiveData.postValue(server.getAssets());
            return result;
        });
    }

    public void completeMission(Context context, String missionId, int amount,
                                ResultCallback<NormalMissionResult> callback) {
        call(callback, () -> {
            // Follows the same pattern as claimMission, with amount sent to the server.
            NormalMissionResult result = server.completeMission(missionId, amount);
            assetStockLiveData.postValue(server.getAssets());
            return result;
        });
    }

    public void queryMissionsProgress(List<String> missionIds, ResultCallback<NormalMissionsProgress> callback) {
        call(callback, () -> server.getMissionsProgress(missionIds));
    }

    /** The server's mission-limit codes (5405-5408). */
    public boolean isPriraToErrorCode(int code) {
        return code >= RewardServer.ERR_TOTAL_LIMIT && code <= RewardServer.ERR_DAILY_LIMIT;
    }

    // ---- key/value store ----

    public void queryPrivacyData(String key, ResultCallback<PrivacyInfo> callback) {
        call(callback, () -> server.getValue(key));
    }

    public void savePrivacyData(String key, String value, ResultCallback<Boolean> callback) {
        call(callback, () -> {
            server.putValue(key, value);
            // true only means putValue returned without a ServerException.
            return true;
        });
    }

    public void reportValue(String key, int value, ResultCallback<Boolean> callback) {
        // The int is stored as decimal text; for example, 42 becomes "42".
        savePrivacyData(key, String.valueOf(value), callback);
    }

    // ---- withdraw ----

    public LiveData<List<StrategyWithdrawRecord>> getWithdrawRecordsLiveData() {
        return withdrawRecordsLiveData;
    }

    /**
     * Returns the same LiveData as getWithdrawRecordsLiveData.
     */
    public LiveData<List<StrategyWithdrawRecord>> getWithdrawRecords() {
        return withdrawRecordsLiveData;
    }

    /** Submits a withdraw of the option: the server checks and deducts its costs and adds a pending record. */
    public void submitWithdraw(WithdrawData data, String account, ResultCallback<StrategyWithdrawRecord> callback) {
        call(callback, () -> {
            // Every option field comes from WithdrawData; account is passed as given.
            StrategyWithdrawRecord record = server.withdraw(data.id, data.cash_amount, data.coins, data.asset_name,
                    data.asset_amount, data.coinback, account);
            // Balances and records are re-read in the same request, so both LiveData show the
            // deduction and the new record.
            assetStockLiveData.postValue(server.getAssets());
            withdrawRecordsLiveData.postValue(server.getWithdrawRecords());
            return record;
        });
    }

    /** [cash, coins] of the first withdraw option the coin balance does not reach yet, or null. */
    public String[] getWithdrawRecommendation() {
        // Runs the asset request on the calling thread and returns its answer directly, without
        // call.
        try {
            double coins = 0;
            for (NormalAssetStock stock : server.getAssets()) {
                // When there are several coin entries, the last one wins; with no coin entry the
                // balance is 0.
                if ("coin".equals(stock.getAssetName())) {
                    coins = stock.getAssetAmount();
                }
            }
            for (WithdrawData data : TaskConfig.getInstance().getWithdrawList(context)) {
                // Options are checked in the order TaskConfig returns them. For example, with 3000
                // coins and options of 1000, 5000 and 10000, the 5000 option is returned.
                if (data.coins > coins) {
                    return new String[]{NumberFormatter.formatCashShort(data.cash_amount),
                            NumberFormatter.formatCoin(data.coins)};
                }
            }
        } catch (RewardServer.ServerException e) {
            e.printStackTrace();
        }
        // Returns null when every option is within reach or the asset request failed.
        return null;
    }

    // ---- invites ----

    public void queryStudentTask(int offset, int limit, ResultCallback<StudentTaskInfo> callback) {
        // offset and limit page through the server's student list.
        call(callback, () -> server.getStudents(offset, limit));
    }
}
