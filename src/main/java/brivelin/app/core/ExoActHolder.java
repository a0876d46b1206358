package brivelin.app.core;

public final class ExoActHolder {
    /**
     * Set once in the constructor and never reassigned.
     */
    public final NewExoAct activity;

    public ExoActHolder(NewExoAct activity) {
        this.activity = activity;
    }
}
