/*
 * Pairs a fixed kind tag with a mutable data slot; the constructor's flag is not kept.
 */
package common;

/**
 * A holder whose kind tells what data holds; kind 21 holds the server's list of contexts.
 */
public final class DataHolder {
    public final int kind;
    public Object data;

    public DataHolder(int kind, boolean flag) {
        this.kind = kind;
    }
}
