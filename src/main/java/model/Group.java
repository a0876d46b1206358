package model;

/** Compile-only: the group that HttpExchange.checkNotNullObject checks; nothing in the app makes one. */
public class Group {
}
