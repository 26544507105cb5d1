/*
 * Builds and caches the outcome strategy that decides how outcomes are sent. An InfluenceManager
 * built from the session and preference stores answers useMeasureSources(). When that is true, an
 * indirect strategy with a "measure_sources" sender is built; otherwise a direct one with a
 * "measure" sender. getStrategy is the entry point, and resolveStrategy keeps the cached strategy
 * only while its type still matches the flag.
 */
package app.outcomes;

import app.util.Preconditions;
import app.outcomes.model.OutcomeSource;
import app.push.ApiClient;
import app.push.SdkLogger;
import app.push.PreferenceStore;
import app.push.SessionStore;

public final class OutcomeStrategyFactory {
    public final ApiClient apiClient;
    public final InfluenceManager influenceManager;
    public final SdkLogger logger;
    /**
     * Cached strategy; it is null until getStrategy or resolveStrategy first creates one.
     */
    public OutcomeSource strategy;

    public OutcomeStrategyFactory(SdkLogger logger, ApiClient apiClient, SessionStore sessionStore, PreferenceStore preferenceStore) {
        Preconditions.checkNotNullParameter(logger, "logger");
        Preconditions.checkNotNullParameter(apiClient, "apiClient");
        Preconditions.checkNotNull(sessionStore);
        Preconditions.checkNotNull(preferenceStore);

        this.logger = logger;
        this.apiClient = apiClient;
        this.influenceManager = new InfluenceManager(logger, sessionStore, preferenceStore);
    }

    public final OutcomeStrategy createStrategy() {
        // Each call builds a fresh sender and strategy, both sharing this factory's logger and
        // influence manager.
        return this.influenceManager.useMeasureSources() ? new IndirectOutcomeStrategy(this.logger, this.influenceManager, new IndirectOutcomeSender(this.apiClient)) : new DirectOutcomeStrategy(this.logger, this.influenceManager, new DirectOutcomeSender(this.apiClient));
    }

    /**
     * Returns the held strategy while its type still matches useMeasureSources(). A mismatch, such
     * as a direct one after the flag turns true, yields a new strategy, which is then held.
     */
    public final OutcomeSource resolveStrategy() {
        // The flag is read separately in each check, so each check sees its current value.
        if (!this.influenceManager.useMeasureSources()) {
            OutcomeSource current = this.strategy;
            if (current instanceof DirectOutcomeStrategy) {
                Preconditions.checkNotNull(current);
                return current;
            }
        }

        if (this.influenceManager.useMeasureSources()) {
            OutcomeSource current = this.strategy;
            if (current instanceof IndirectOutcomeStrategy) {
                Preconditions.checkNotNull(current);
                return current;
            }
        }

        // Example: an indirect strategy is held while the flag is false, so both checks fail and a
        // new direct strategy replaces it.
        return this.strategy = this.createStrategy();
    }

    /**
     * A null strategy yields a freshly created one, which is then held.
     */
    public final OutcomeSource getStrategy() {
        // A held strategy goes through resolveStrategy, so it is replaced if the flag has changed
        // since it was built.
        return this.strategy != null ? this.resolveStrategy() : (this.strategy = this.createStrategy());
    }
}
