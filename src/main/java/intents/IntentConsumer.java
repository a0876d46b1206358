/*
 * Single-method callback, so a lambda can receive each intent passed on.
 */
package intents;

import android.content.Intent;

/**
 * Takes the intents of a DispatchReceiver registered with kind 1.
 */
public interface IntentConsumer {
    void consume(Intent intent);
}
