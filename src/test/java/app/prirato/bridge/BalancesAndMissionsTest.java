/*
 * Robolectric tests drive the PriraToManager singleton through its callback API and check mission
 * payouts, per-mission limits and the coin balance it posts. answer hands a ResultCallback to a
 * request and drains the main looper, then returns what the callback stored. balance reads the
 * posted asset stock list, and claim combines answer with the payout amount. Every test starts
 * from a registered visitor. The reward clock is restored after each test, because one test pins
 * it to a fixed time.
 */
package app.prirato.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.prirato.server.RewardServer;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalMissionsProgress;
import com.prirato.strategy.normal.bean.StudentTaskInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BalancesAndMissionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PriraToManager manager = PriraToManager.getInstance();

    /** Runs a request and returns {result, error code}. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static Object[] answer(Consumer<ResultCallback> request) {
        // Slot 0 takes the success result and slot 1 the failure code; both stay null if no
        // callback has run by the time the looper is idle.
        Object[] out = new Object[2];
        request.accept(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                out[0] = result;
            }

            @Override
            public void onFailed(int code, String message) {
                out[1] = code;
            }
        });
        // Draining the main looper runs callbacks that were posted rather than called directly, so
        // out is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    static double balance(String asset) {
        for (NormalAssetStock stock : PriraToManager.getInstance().getAssetStockLiveData().getValue()) {
            if (asset.equals(stock.getAssetName())) {
                return stock.getAssetAmount();
            }
        }
        // An asset that is not in the stock list counts as a balance of zero.
        return 0;
    }

    static Object claim(String missionId) {
        Object[] out = answer(cb -> PriraToManager.getInstance().claimMission(RuntimeEnvironment.getApplication(), missionId, cb));
        // Returns the boxed double payout on success, otherwise the boxed Integer error code, so
        // tests can assertEquals either kind; for example, a first claim of "guidewater" yields
        // 100.0.
        return out[0] != null ? ((NormalMissionResult) out[0]).getDeltaAmount() : out[1];
    }

    @Before
    public void registerVisitor() {
        answer(cb -> manager.registerVisitor(app, cb));
    }

    @After
    public void resetClock() {
        // Puts the real clock back so a fixed time set by one test cannot leak into the next.
        RewardServer.clock = System::currentTimeMillis;
    }

    @Test
    public void claimCreditsOnceInLifetimeAndPostsBalance() {
        assertEquals(100.0, claim("guidewater"));
        assertEquals(100.0, balance("coin"), 0);
        // A second lifetime claim is refused, and the balance below stays at 100.
        assertEquals(RewardServer.ERR_TOTAL_LIMIT, claim("guidewater"));
        assertTrue(manager.isPriraToErrorCode(RewardServer.ERR_TOTAL_LIMIT));
        assertEquals(100.0, balance("coin"), 0);
    }

    @Test
    public void habitMissionLimitStartsAgainNextDay() {
        long now = System.currentTimeMillis();
        // Pinning the clock puts both claims on the same day, so the second one hits the daily
        // limit.
        RewardServer.clock = () -> now;
        assertEquals(500.0, claim("offerwalldaily"));
        assertEquals(RewardServer.ERR_DAILY_LIMIT, claim("offerwalldaily"));

        // Moving the clock forward 24 * 3600 * 1000 = 86,400,000 ms lands on the next day, so the
        // daily limit no longer blocks the claim.
        RewardServer.clock = () -> now + 24 * 3600 * 1000L;
        assertEquals(500.0, claim("offerwalldaily"));
        NormalMissionsProgress.MissionProgress progress = ((NormalMissionsProgress) answer(
                cb -> manager.queryMissionsProgress(Collections.singletonList("offerwalldaily"), cb))[0]).getMissionList().get(0);
        // Progress counts only the new day: its frequency is 1 and it has been done once, while
        // the balance holds both payouts, 500 + 500 = 1000.
        assertEquals(1, progress.getFrequency());
        assertEquals(1, progress.getTimesDone());
        assertEquals(1000.0, balance("coin"), 0);
    }

    @Test
    public void completeMissionPaysTheAmountWithinTheDailyCap() {
        assertEquals(1000.0, ((NormalMissionResult) answer(cb -> manager.completeMission(app, "task0001", 1000, cb))[0])
                .getDeltaAmount(), 0);
        // After 1000 has been paid, another 900 would pass the daily cap and is refused with
        // nothing paid.
        assertEquals(RewardServer.ERR_AMOUNT_LIMIT, answer(cb -> manager.completeMission(app, "task0001", 900, cb))[1]);
        // 800 is still accepted, so the balance is 1000 + 800 = 1800.
        answer(cb -> manager.completeMission(app, "task0001", 800, cb));
        assertEquals(1800.0, balance("coin"), 0);
    }

    @Test
    public void unknownMissionAndInviteWithoutStudentsAreRefused() {
        Object unknown = claim("nosuchmission");
        // An unknown mission fails with a code that isPriraToErrorCode does not count as its own;
        // the cast relies on claim returning the failure code.
        assertFalse(manager.isPriraToErrorCode((Integer) unknown));
        // An invite mission with no students is refused with the lifetime-limit code.
        assertEquals(RewardServer.ERR_TOTAL_LIMIT, claim("invite002"));
        StudentTaskInfo page = (StudentTaskInfo) answer(cb -> manager.queryStudentTask(0, 5, cb))[0];
        assertEquals(0, page.getTotalStudents());
        assertTrue(page.getTaskList().isEmpty());
    }
}
