/*
 * Outcome measurer that posts each outcome JSON to the "outcomes/measure" endpoint through the
 * shared ApiClient, with the reply going to the given handler; the factory uses it when measure
 * sources are off.
 */
package app.outcomes;

import app.util.Preconditions;
import app.push.ApiClient;
import app.push.ResponseHandler;

import org.json.JSONObject;

public final class DirectOutcomeSender extends OutcomeRequestBase {
    public DirectOutcomeSender(ApiClient client) {
        super(client);
        Preconditions.checkNotNullParameter(client, "client");
    }

    @Override
    public void measure(JSONObject jsonObject, ResponseHandler responseHandler) {
        Preconditions.checkNotNullParameter(jsonObject, "jsonObject");
        Preconditions.checkNotNullParameter(responseHandler, "responseHandler");
        this.getClient().post("outcomes/measure", jsonObject, responseHandler);
    }
}
