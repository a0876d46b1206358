/*
 * Passes each ResultData it receives to its owner's onResult, unchanged.
 */
package brivelin.app.core;

import callback.ResultCallback;

import results.ResultData;

public final class ResultForwarder implements ResultCallback {
    public final ResultHandler owner;

    public ResultForwarder(ResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void forward(ResultData data) {
        owner.onResult(data);
    }
}
