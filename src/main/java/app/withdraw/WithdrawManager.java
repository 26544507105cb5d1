/*
 * Both checks read the current value of the withdraw records LiveData on each call, so they are
 * only as fresh as the last load of those records.
 */
package app.withdraw;

import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import java.util.List;

import app.prirato.bridge.PriraToManager;

/**
 * Whether the newbie ("withdrawnew") and free ("withdrawfree") cash-outs were already made: a
 * record of that task with a status other than 5 exists, the rule the withdraw tab uses.
 */
public class WithdrawManager {
    private static final WithdrawManager INSTANCE = new WithdrawManager();

    public static WithdrawManager getInstance() {
        return INSTANCE;
    }

    public boolean isNewWithdrawDone() {
        return hasRecord("withdrawnew");
    }

    public boolean isFreeWithdrawDone() {
        return hasRecord("withdrawfree");
    }

    private boolean hasRecord(String taskId) {
        // getValue() is null until the records are first loaded; both checks then give false.
        List<StrategyWithdrawRecord> records = PriraToManager.getInstance().getWithdrawRecords().getValue();
        if (records != null) {
            for (StrategyWithdrawRecord record : records) {
                // Any one matching record is enough; a record with status 5 counts as if it were
                // absent.
                if (taskId.equals(record.getWithdrawTaskId()) && record.getStatus() != 5) {
                    return true;
                }
            }
        }
        return false;
    }
}
