package functions;

/** A block run on a value, as HttpExchange.build runs it on a SpecBuilder. */
public interface Action {
    void invoke(Object value);
}
