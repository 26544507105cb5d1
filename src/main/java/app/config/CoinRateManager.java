/*
 * Reads the rate from the config on every call through one lazily made shared instance.
 */
package app.config;

/**
 * Coins per unit of cash, from the config key "coin_rate" (10000 when the key is missing or not
 * positive). The one coin-rate class: cash = coins / getCoinRate().
 */
public class CoinRateManager {

    private static final int DEFAULT_RATE = 10000;

    private static CoinRateManager instance;

    public static synchronized CoinRateManager getInstance() {
        if (instance == null) {
            instance = new CoinRateManager();
        }
        return instance;
    }

    public int getCoinRate() {
        int rate = ConfigStore.getInstance().getInt("coin_rate");
        // Zero, negative or absent gives 10000; e.g. 50000 coins are then 5 in cash.
        return rate > 0 ? rate : DEFAULT_RATE;
    }
}
