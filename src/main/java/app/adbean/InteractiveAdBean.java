package app.adbean;

/**
 * Answer of AdRequests' Interactive query; the callers read no field of it yet.
 */
public class InteractiveAdBean {
}
