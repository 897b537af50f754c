package app.adbean;

/**
 * Answer of AdRequests' LandingPage query; the callers read no field of it yet.
 */
public class LandingPageAdBean {
}
