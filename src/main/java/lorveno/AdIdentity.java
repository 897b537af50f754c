package lorveno;

/**
 * The ad unit a rewarded listener callback concerns.
 */
public interface AdIdentity {
    String getId();
}
