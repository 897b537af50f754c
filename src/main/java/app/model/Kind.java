package app.model;

/** The enum FieldOrBuilder.getKind returns, named as a type only; no value of it is used. */
public enum Kind {
}
