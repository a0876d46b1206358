/*
 * One-method interface; implementers apply the given state to themselves.
 */
package app.state;

/**
 * Something with a visible state that a posted DispatchRunnable (kind 21) sets; 0 is hidden.
 */
public interface StateController {
    void setState(int state);
}
