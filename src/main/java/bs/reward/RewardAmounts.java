/*
 * A stateless singleton that returns three fixed amount strings, already formatted with two
 * decimals for display.
 */
package bs.reward;

/**
 * The three amounts of the newbie reward cards; the picked card always shows the second one.
 */
public class RewardAmounts {
    private static final RewardAmounts INSTANCE = new RewardAmounts();

    public static RewardAmounts getInstance() {
        return INSTANCE;
    }

    public String getFirstAmount() {
        return "0.01";
    }

    public String getSecondAmount() {
        return "0.10";
    }

    public String getThirdAmount() {
        return "1.00";
    }
}
