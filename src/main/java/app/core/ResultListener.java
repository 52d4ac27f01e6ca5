/*
 * A callback that receives a result payload.
 */
package app.core;

public interface ResultListener extends BaseCallback {
    void onResult(ResultPayload result);
}
