package app.model;

/** A message of this package that the OrBuilder interfaces name as a type only; no member of it is used. */
public final class Schema {
}
