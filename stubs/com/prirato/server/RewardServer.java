/*
 * In-process replacement of the PriraTo reward server, the app's own backend behind com.prirato.* and
 * app.prirato.bridge.PriraToManager. It serves the one user this install registers: visitor registration, Google
 * binding, inviter binding, asset balances, missions with daily or lifetime limits, withdraw records (checked and
 * deducted; they stay pending: nothing is paid out here, an operator sets their status with setWithdrawStatus),
 * coin-back of failed records, a key/value store with server time, and invited students.
 * State lives in the app's private SharedPreferences "prirato_reward_server", so it survives a restart.
 */
package com.prirato.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalMissionsProgress;
import com.prirato.strategy.normal.bean.StudentTaskInfo;
import com.prirato.strategy.normal.bean.TaskItem;
import com.prirato.toolbox.bean.PrivacyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

public class RewardServer {
    public static final int ERR_NO_USER = 5401;
    public static final int ERR_BAD_REQUEST = 5402;
    public static final int ERR_UNKNOWN_MISSION = 5404;
    /** Lifetime limit of a mission reached (for invite missions: every invited student is rewarded). */
    public static final int ERR_TOTAL_LIMIT = 5405;
    /** The amount would pass the mission's daily amount cap. */
    public static final int ERR_AMOUNT_LIMIT = 5406;
    /** Nothing to give back: no failed withdraw record waits for this coin-back mission. */
    public static final int ERR_NOTHING_TO_CLAIM = 5407;
    /** Daily limit of a mission reached. */
    public static final int ERR_DAILY_LIMIT = 5408;
    public static final int ERR_NOT_ENOUGH_ASSETS = 5501;
    /** The user is already bound to another Google account. */
    public static final int ERR_ALREADY_BOUND = 3109;

    /** A refused request: the code and message go to the caller's onFailed. */
    public static class ServerException extends Exception {
        public final int code;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The server's clock. */
    public static LongSupplier clock = System::currentTimeMillis;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /** Mission table: id -> {asset, amount, frequency, period "daily"|"lifetime", daily_amount, per_student}. */
    private final Map<String, JSONObject> missions = new HashMap<>();

    public RewardServer(Context context, JSONArray missionTable) {
        prefs = context.getSharedPreferences("prirato_reward_server", Context.MODE_PRIVATE);
        for (int i = 0; missionTable != null && i < missionTable.length(); i++) {
            JSONObject mission = missionTable.optJSONObject(i);
            if (mission != null && !TextUtils.isEmpty(mission.optString("id"))) {
                missions.put(mission.optString("id"), mission);
            }
        }
    }

    // ---- user ----

    public synchronized ROXUserInfo getUser() {
        String json = prefs.getString("user", null);
        return json == null ? null : gson.fromJson(json, ROXUserInfo.class);
    }

    /** Registers this install's visitor once; later calls return the same user. */
    public synchronized ROXUserInfo registerVisitor(String initVersion) {
        ROXUserInfo user = getUser();
        if (user == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            user = new ROXUserInfo(id, "Guest" + id.substring(0, 4).toUpperCase(Locale.US), "", initVersion,
                    clock.getAsLong());
            prefs.edit().putString("user", gson.toJson(user)).apply();
        }
        return user;
    }

    public synchronized ROXUserInfo bindAccount(String type, String accountId) throws ServerException {
        ROXUserInfo user = requireUser();
        if (!"google".equals(type) || TextUtils.isEmpty(accountId)) {
            throw new ServerException(ERR_BAD_REQUEST, "unsupported account");
        }
        if (user.getGoogleInfo() != null && !accountId.equals(user.getGoogleInfo().id)) {
            throw new ServerException(ERR_ALREADY_BOUND, "user already bound to another account");
        }
        user.setGoogleInfo(new ROXUserInfo.GoogleInfo(accountId));
        prefs.edit().putString("user", gson.toJson(user)).apply();
        return user;
    }

    /** Stores the user's inviter once; empty ids and the user's own id are ignored. */
    public synchronized void bindInviter(String inviterId) throws ServerException {
        ROXUserInfo user = requireUser();
        if (TextUtils.isEmpty(inviterId) || inviterId.equals(user.getId()) || prefs.contains("inviter")) {
            return;
        }
        prefs.edit().putString("inviter", inviterId).apply();
    }

    // ---- assets ----

    public synchronized List<NormalAssetStock> getAssets() throws ServerException {
        requireUser();
        JSONObject assets = readObject("assets");
        List<NormalAssetStock> list = new ArrayList<>();
        list.add(new NormalAssetStock("coin", assets.optDouble("coin", 0)));
        list.add(new NormalAssetStock("ticket", assets.optDouble("ticket", 0)));
        for (Iterator<String> it = assets.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!name.equals("coin") && !name.equals("ticket")) {
                list.add(new NormalAssetStock(name, assets.optDouble(name, 0)));
            }
        }
        return list;
    }

    private void addAsset(JSONObject assets, String name, double delta) throws JSONException {
        assets.put(name, assets.optDouble(name, 0) + delta);
    }

    // ---- missions ----

    /** Claims a mission of fixed amount, or the coin-back of a failed withdraw record. */
    public synchronized NormalMissionResult claimMission(String missionId) throws ServerException {
        requireUser();
        if (TextUtils.isEmpty(missionId)) {
            throw new ServerException(ERR_BAD_REQUEST, "no mission id");
        }
        JSONObject mission = missions.get(missionId);
        if (mission == null) {
            return coinBack(missionId);
        }
        int amount = mission.optInt("amount", 0);
        if (amount <= 0) {
            throw new ServerException(ERR_BAD_REQUEST, "mission needs an amount");
        }
        return grant(mission, amount);
    }

    /** Completes a mission whose amount the request gives (within the mission's daily amount cap). */
    public synchronized NormalMissionResult completeMission(String missionId, int amount) throws ServerException {
        requireUser();
        JSONObject mission = missionId == null ? null : missions.get(missionId);
        if (mission == null) {
            throw new ServerException(ERR_UNKNOWN_MISSION, "unknown mission " + missionId);
        }
        if (amount <= 0) {
            throw new ServerException(ERR_BAD_REQUEST, "amount must be positive");
        }
        return grant(mission, amount);
    }

    private NormalMissionResult grant(JSONObject mission, int amount) throws ServerException {
        String id = mission.optString("id");
        JSONObject counters = readObject("mission_counters");
        JSONObject counter = currentCounter(counters, id);
        int frequency = frequencyOf(mission);
        boolean daily = isDaily(mission);
        if (frequency >= 0 && daily && counter.optInt("today") >= frequency) {
            throw new ServerException(ERR_DAILY_LIMIT, "daily limit reached");
        }
        if (frequency >= 0 && !daily && counter.optInt("total") >= frequency) {
            throw new ServerException(ERR_TOTAL_LIMIT, "limit reached");
        }
        int cap = mission.optInt("daily_amount", 0);
        if (cap > 0 && counter.optInt("today_amount") + amount > cap) {
            throw new ServerException(ERR_AMOUNT_LIMIT, "daily amount reached");
        }
        String asset = mission.optString("asset", "coin");
        try {
            counter.put("today", counter.optInt("today") + 1);
            counter.put("today_amount", counter.optInt("today_amount") + amount);
            counter.put("total", counter.optInt("total") + 1);
            counters.put(id, counter);
            JSONObject assets = readObject("assets");
            addAsset(assets, asset, amount);
            prefs.edit().putString("mission_counters", counters.toString()).putString("assets", assets.toString())
                    .apply();
        } catch (JSONException e) {
            throw new ServerException(ERR_BAD_REQUEST, e.getMessage());
        }
        return new NormalMissionResult(amount);
    }

    /** Gives back the costs of the oldest failed record of the withdraw option with this coin-back mission id. */
    private NormalMissionResult coinBack(String missionId) throws ServerException {
        List<StrategyWithdrawRecord> records = getWithdrawRecords();
        boolean known = false;
        for (StrategyWithdrawRecord record : records) {
            if (!missionId.equals(record.getCoinbackMissionId())) {
                continue;
            }
            known = true;
            if (record.getStatus() == StrategyWithdrawRecord.STATUS_FAILED && !record.isCoinBacked()) {
                record.setCoinBacked(true);
                try {
                    JSONObject assets = readObject("assets");
                    addAsset(assets, "coin", record.getCoins());
                    if (!TextUtils.isEmpty(record.getAssetName()) && record.getAssetAmount() > 0) {
                        addAsset(assets, record.getAssetName(), record.getAssetAmount());
                    }
                    prefs.edit().putString("assets", assets.toString()).putString("records", gson.toJson(records))
                            .apply();
                } catch (JSONException e) {
                    throw new ServerException(ERR_BAD_REQUEST, e.getMessage());
                }
                return new NormalMissionResult(record.getCoins());
            }
        }
        if (known) {
            throw new ServerException(ERR_NOTHING_TO_CLAIM, "no failed withdraw to give back");
        }
        throw new ServerException(ERR_UNKNOWN_MISSION, "unknown mission " + missionId);
    }

    /** Frequency and times done in the current period of each known mission; unknown ids are left out. */
    public synchronized NormalMissionsProgress getMissionsProgress(List<String> missionIds) throws ServerException {
        requireUser();
        JSONObject counters = readObject("mission_counters");
        List<NormalMissionsProgress.MissionProgress> list = new ArrayList<>();
        for (String id : missionIds) {
            JSONObject mission = missions.get(id);
            if (mission != null) {
                JSONObject counter = currentCounter(counters, id);
                int done = isDaily(mission) ? counter.optInt("today") : counter.optInt("total");
                list.add(new NormalMissionsProgress.MissionProgress(frequencyOf(mission), done));
            }
        }
        return new NormalMissionsProgress(list);
    }

    private boolean isDaily(JSONObject mission) {
        return "daily".equals(mission.optString("period")) && !mission.optBoolean("per_student");
    }

    /** -1 = unlimited; invite missions may be done once per invited student. */
    private int frequencyOf(JSONObject mission) {
        if (mission.optBoolean("per_student")) {
            return readArray("students").length();
        }
        return mission.optInt("frequency", -1);
    }

    /** The mission's counter with the daily counts cleared when it was last touched on another day. */
    private JSONObject currentCounter(JSONObject counters, String id) {
        JSONObject counter = counters.optJSONObject(id);
        if (counter == null) {
            counter = new JSONObject();
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(clock.getAsLong()));
        if (!today.equals(counter.optString("day"))) {
            counter.remove("today");
            counter.remove("today_amount");
            try {
                counter.put("day", today);
            } catch (JSONException ignored) {
            }
        }
        return counter;
    }

    // ---- withdraw ----

    public synchronized List<StrategyWithdrawRecord> getWithdrawRecords() throws ServerException {
        requireUser();
        List<StrategyWithdrawRecord> records = gson.fromJson(prefs.getString("records", "[]"),
                new TypeToken<List<StrategyWithdrawRecord>>() {
                }.getType());
        return records == null ? new ArrayList<>() : records;
    }

    /** Checks and deducts the option's costs and appends a pending record; nothing is paid out. */
    public synchronized StrategyWithdrawRecord withdraw(String taskId, double cashAmount, int coins, String assetName,
                                                        int assetAmount, String coinbackMissionId, String account)
            throws ServerException {
        List<StrategyWithdrawRecord> records = getWithdrawRecords();
        if (TextUtils.isEmpty(taskId) || coins < 0 || assetAmount < 0) {
            throw new ServerException(ERR_BAD_REQUEST, "bad withdraw request");
        }
        JSONObject assets = readObject("assets");
        boolean usesAsset = !TextUtils.isEmpty(assetName) && assetAmount > 0;
        if (assets.optDouble("coin", 0) < coins || (usesAsset && assets.optDouble(assetName, 0) < assetAmount)) {
            throw new ServerException(ERR_NOT_ENOUGH_ASSETS, "not enough assets");
        }
        long seq = prefs.getLong("record_seq", 0) + 1;
        StrategyWithdrawRecord record = new StrategyWithdrawRecord("w" + seq, taskId, clock.getAsLong(), cashAmount,
                coins, usesAsset ? assetName : null, usesAsset ? assetAmount : 0, coinbackMissionId, account);
        records.add(record);
        try {
            addAsset(assets, "coin", -coins);
            if (usesAsset) {
                addAsset(assets, assetName, -assetAmount);
            }
        } catch (JSONException e) {
            throw new ServerException(ERR_BAD_REQUEST, e.getMessage());
        }
        prefs.edit().putLong("record_seq", seq).putString("assets", assets.toString())
                .putString("records", gson.toJson(records)).apply();
        return record;
    }

    /** Operator hook: the pay-out service reports a record paid (3) or failed (5). */
    public synchronized void setWithdrawStatus(String recordId, int status) throws ServerException {
        List<StrategyWithdrawRecord> records = getWithdrawRecords();
        for (StrategyWithdrawRecord record : records) {
            if (record.getId().equals(recordId)) {
                record.setStatus(status);
                prefs.edit().putString("records", gson.toJson(records)).apply();
                return;
            }
        }
        throw new ServerException(ERR_BAD_REQUEST, "no record " + recordId);
    }

    // ---- key/value store ----

    public synchronized PrivacyInfo getValue(String key) throws ServerException {
        requireUser();
        return new PrivacyInfo(readObject("kv").optString(key, ""), clock.getAsLong());
    }

    public synchronized void putValue(String key, String value) throws ServerException {
        requireUser();
        if (TextUtils.isEmpty(key)) {
            throw new ServerException(ERR_BAD_REQUEST, "no key");
        }
        JSONObject kv = readObject("kv");
        try {
            kv.put(key, value);
        } catch (JSONException e) {
            throw new ServerException(ERR_BAD_REQUEST, e.getMessage());
        }
        prefs.edit().putString("kv", kv.toString()).apply();
    }

    // ---- invited students ----

    /** One page of the students bound to this user as inviter: {studentId, finishedTime}. */
    public synchronized StudentTaskInfo getStudents(int offset, int limit) throws ServerException {
        requireUser();
        JSONArray students = readArray("students");
        List<TaskItem> page = new ArrayList<>();
        for (int i = Math.max(offset, 0); i < students.length() && page.size() < limit; i++) {
            JSONObject student = students.optJSONObject(i);
            page.add(new TaskItem(student.optString("studentId"), student.optLong("finishedTime")));
        }
        return new StudentTaskInfo(page, students.length());
    }

    // ---- storage ----

    private ROXUserInfo requireUser() throws ServerException {
        ROXUserInfo user = getUser();
        if (user == null) {
            throw new ServerException(ERR_NO_USER, "not registered");
        }
        return user;
    }

    private JSONObject readObject(String key) {
        try {
            return new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private JSONArray readArray(String key) {
        try {
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
