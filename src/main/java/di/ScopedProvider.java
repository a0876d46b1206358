package di;

/** Provider type returned by {@link DoubleCheck#of}. */
public interface ScopedProvider extends inject.ValueProvider {}
