package widget;

/** Compile-only: marks DelegateAdapter as a widget listener; it declares nothing. */
public interface WidgetListener {
}
