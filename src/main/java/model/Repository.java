package model;

/** Compile-only: the value DelegateAdapter's get() wraps; nothing in the app provides one. */
public class Repository {
}
