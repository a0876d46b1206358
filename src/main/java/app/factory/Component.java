// Stand-in (compile only, no behaviour) for the value that CallbackHandler's ValueSource role
// builds from its two parts; the library is not served.
package app.factory;

import app.pipeline.Stage;

import com.google.android.gms.internal.measurement.n3_2;

/**
 * Pairs an n3_2 source with a Stage, both fixed at construction and exposed as final fields. It
 * has no other behaviour.
 */
public final class Component {
    public final n3_2 source;
    public final Stage stage;

    public Component(n3_2 source, Stage stage) {
        this.source = source;
        this.stage = stage;
    }
}
