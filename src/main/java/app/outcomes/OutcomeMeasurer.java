/*
 * Contract for sending one outcome JSON payload, with the result passed to a ResponseHandler.
 */
package app.outcomes;

import app.push.ResponseHandler;

import org.json.JSONObject;

public interface OutcomeMeasurer {
    void measure(JSONObject jsonObject, ResponseHandler responseHandler);
}
