/*
 * Single no-argument callback, finished(), for code to run when initialization completes.
 */
package com.evrivio.clockwithhearts.api;

public interface InitializationFinishedCallback {
    void finished();
}
