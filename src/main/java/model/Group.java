package model;

/** Compile-only: the group that Preconditions2.checkNotNullObject checks; nothing in the app makes one. */
public class Group {
}
