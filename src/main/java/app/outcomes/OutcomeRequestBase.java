/*
 * Abstract base for outcome senders: it holds the non-null ApiClient that subclasses reach through
 * getClient() to post their payloads.
 */
package app.outcomes;

import app.util.Preconditions;
import app.push.ApiClient;

public abstract class OutcomeRequestBase implements OutcomeMeasurer {
    public final ApiClient client;

    public OutcomeRequestBase(ApiClient client) {
        Preconditions.checkNotNullParameter(client, "client");
        this.client = client;
    }

    public final ApiClient getClient() {
        return this.client;
    }
}
