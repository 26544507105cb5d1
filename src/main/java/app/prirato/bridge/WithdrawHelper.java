/*
 * Counts withdraws used or left by scanning one shared in-memory list of withdraw records, which
 * is set from outside through setRecords on the single instance. Both counters pick records by
 * creation time against a local-midnight bound from daysAgoStart, so they only reflect the list
 * that was last set.
 */
package app.prirato.bridge;

import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Withdraw limits counted from the user's withdraw records.
 */
public class WithdrawHelper {
    private static final WithdrawHelper INSTANCE = new WithdrawHelper();

    /**
     * Starts empty, so counting before any setRecords gives full remaining counts; the list passed
     * in is kept as it is, not copied.
     */
    private List<StrategyWithdrawRecord> records = new ArrayList<>();

    public static WithdrawHelper getInstance() {
        return INSTANCE;
    }

    public void setRecords(List<StrategyWithdrawRecord> records) {
        this.records = records == null ? new ArrayList<>() : records;
    }

    /**
     * Withdraws left for this option: frequency minus its records that did not fail, counted over the user's
     * lifetime for frequency_type 3, else since today's start.
     */
    public int getRemainingCount(WithdrawData data) {
        // A bound of 0 lets every record with a non-negative time count.
        long since = data.frequency_type == 3 ? 0 : daysAgoStart(0);
        int used = 0;
        for (StrategyWithdrawRecord record : records) {
            if (data.id.equals(record.getWithdrawTaskId()) && record.getStatus() != StrategyWithdrawRecord.STATUS_FAILED
                    && record.getCreateTime() >= since) {
                used++;
            }
        }
        // Example: frequency 3 with two records today, one of them failed, leaves 3 - 1 = 2; the
        // result goes negative when more records count than the frequency allows.
        return data.frequency - used;
    }

    /** Withdraw requests made today. */
    public int countRecentRecords() {
        // Counts records of every option and status, failed ones included.
        long since = daysAgoStart(0);
        int count = 0;
        for (StrategyWithdrawRecord record : records) {
            if (record.getCreateTime() >= since) {
                count++;
            }
        }
        return count;
    }

    /** Start of the day n days ago (-1: the coming midnight). */
    public long daysAgoStart(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The time fields are cleared first, so n = 1 gives yesterday 00:00 and n = 0 gives today
        // 00:00.
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        return calendar.getTimeInMillis();
    }
}
