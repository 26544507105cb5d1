/*
 * Outcome measurer that posts each outcome JSON to the "outcomes/measure_sources" endpoint through
 * the shared ApiClient; OutcomeStrategyFactory picks it when useMeasureSources() is true.
 */
package app.outcomes;

import app.util.Preconditions;
import app.push.ApiClient;
import app.push.ResponseHandler;

import org.json.JSONObject;

public final class IndirectOutcomeSender extends OutcomeRequestBase {
    public IndirectOutcomeSender(ApiClient client) {
        super(client);
        Preconditions.checkNotNullParameter(client, "client");
    }

    @Override
    public void measure(JSONObject jsonObject, ResponseHandler responseHandler) {
        Preconditions.checkNotNullParameter(jsonObject, "jsonObject");
        Preconditions.checkNotNullParameter(responseHandler, "responseHandler");
        this.getClient().post("outcomes/measure_sources", jsonObject, responseHandler);
    }
}
