package widget;

/** Compile-only: marks DelegateAdapter as a widget callback; it declares nothing. */
public interface WidgetCallback {
}
