/*
 * Robolectric tests of withdrawals through PriraToManager, reusing the answer, balance and claim
 * helpers of BalancesAndMissionsTest. Setup claims three missions, which the asserts show leaves
 * 200 coins and 1 "free". option builds a withdraw choice that costs the given coins plus one
 * "free" and may be used once; a failed withdraw is repaid through the "coinback1" mission. The
 * tests cover a refusal, a deduction and a one-time coin-back after a failure, and that balances
 * and records are read back by a newly built manager.
 */
package app.prirato.bridge;

import static app.prirato.bridge.BalancesAndMissionsTest.answer;
import static app.prirato.bridge.BalancesAndMissionsTest.balance;
import static app.prirato.bridge.BalancesAndMissionsTest.claim;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;
import com.prirato.server.RewardServer;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The cost in coins varies per test; the other fields stay fixed, and frequency 1 lets one
     * withdraw use up the choice.
     */
    private WithdrawData option(int coins) {
        WithdrawData data = new WithdrawData();
        data.id = "cash1";
        data.cash_amount = 0.3;
        data.coins = coins;
        data.asset_name = "free";
        data.asset_amount = 1;
        data.frequency_type = 3;
        data.frequency = 1;
        data.coinback = "coinback1";
        return data;
    }

    private List<StrategyWithdrawRecord> records() {
        return PriraToManager.getInstance().getWithdrawRecordsLiveData().getValue();
    }

    @Before
    public void earnCoinsAndAFreeChance() {
        answer(cb -> PriraToManager.getInstance().registerVisitor(app, cb));
        claim("guidewater");
        claim("guidewalk");
        claim("freeadd");
    }

    @Test
    public void withdrawWithTooFewCoinsIsRefused() {
        // 500 coins is more than the 200 held, so the withdraw fails, and the asserts below check
        // nothing was deducted.
        Object[] out = answer(cb -> PriraToManager.getInstance().submitWithdraw(option(500), "a@b.com", cb));
        assertEquals(RewardServer.ERR_NOT_ENOUGH_ASSETS, out[1]);
        assertEquals(200.0, balance("coin"), 0);
        assertEquals(1.0, balance("free"), 0);
        // Refreshing and then draining the looper reloads the records, and the empty list shows
        // the refused withdraw wrote none.
        PriraToManager.getInstance().fetchStrategy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(records().isEmpty());
    }

    @Test
    public void withdrawDeductsAndFailedRecordGivesCoinsBackOnce() throws Exception {
        // 150 coins leaves 200 - 150 = 50 coins, and the one "free" drops to 0.
        StrategyWithdrawRecord record = (StrategyWithdrawRecord) answer(
                cb -> PriraToManager.getInstance().submitWithdraw(option(150), "a@b.com", cb))[0];
        assertEquals(StrategyWithdrawRecord.STATUS_PENDING, record.getStatus());
        assertEquals(50.0, balance("coin"), 0);
        assertEquals(0.0, balance("free"), 0);
        assertEquals(1, records().size());
        // WithdrawHelper counts over the list it is handed, so the current records are passed in
        // first; with frequency 1, one record leaves 0 remaining.
        WithdrawHelper.getInstance().setRecords(records());
        assertEquals(0, WithdrawHelper.getInstance().getRemainingCount(option(150)));
        assertEquals(1, WithdrawHelper.getInstance().countRecentRecords());

        // Nothing to give back while the record is pending; the pay-out service then reports it failed.
        assertEquals(RewardServer.ERR_NOTHING_TO_CLAIM, claim("coinback1"));
        // A separate RewardServer for the same app marks the record failed, and the next claim
        // sees that change.
        new RewardServer(app, null).setWithdrawStatus(record.getId(), StrategyWithdrawRecord.STATUS_FAILED);
        // The failed record repays its 150 coins and the "free": 50 + 150 = 200.
        assertEquals(150.0, claim("coinback1"));
        assertEquals(200.0, balance("coin"), 0);
        assertEquals(1.0, balance("free"), 0);
        // The repayment happens only once; a second claim finds nothing.
        assertEquals(RewardServer.ERR_NOTHING_TO_CLAIM, claim("coinback1"));
    }

    @Test
    public void balancesAndRecordsSurviveANewManager() throws Exception {
        answer(cb -> PriraToManager.getInstance().submitWithdraw(option(150), "a@b.com", cb));
        // Clearing the private static instance by reflection makes init build a new manager, so
        // the values below have to come from stored data, not from memory.
        Field instance = PriraToManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        PriraToManager.init(app);
        NormalAssetsInfo assets = (NormalAssetsInfo) answer(cb -> PriraToManager.getInstance().queryAssets(cb))[0];
        // The coin stock is expected first in the queried list and still shows the 50 left after
        // the withdraw.
        NormalAssetStock coin = assets.getAssetStockList().get(0);
        assertEquals("coin", coin.getAssetName());
        assertEquals(50.0, coin.getAssetAmount(), 0);
        assertEquals(1, records().size());
    }
}
