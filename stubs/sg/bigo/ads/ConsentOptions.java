// Stand-in for Bigo Ads' consent options (plain).
package sg.bigo.ads;

public enum ConsentOptions {
    GDPR
}
