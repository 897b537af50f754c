/*
 * Compares URLs by percent-decoding them and checking fragment, query, scheme, path, port and host
 * in turn. It also reduces a host or URL to a root domain, a list of parent domains or an origin.
 * Parse failures turn into null, false or the unchanged input instead of exceptions.
 */
package app.offline;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * Labels that getRootDomain walks past leftward. Country second levels such as "co" are
     * absent, so "a.example.co.uk" yields ".co.uk".
     */
    public static final Set<String> genericTlds = new HashSet<>(Arrays.asList(
            "com", "org", "net", "edu", "gov", "mil", "aero", "biz", "coop", "info", "museum", "name", "pro"
    ));
    public static Pattern ipPattern = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    /**
     * The single-argument decode uses the platform default charset and turns '+' into a space; a
     * malformed escape such as "%zz" throws and the input comes back unchanged.
     */
    public static String decodeUrl(String input) {
        String decodedUrl = input;
        try {
            decodedUrl = URLDecoder.decode(input);
        }catch (Exception e){

        }
        return decodedUrl;
    }

    /**
     * Builds the result right to left with a leading dot. For "news.example.com" it starts at
     * ".com", adds "example" to get ".example.com" and returns, as "example" is not in
     * genericTlds. An IP host comes back as is, without a dot.
     */
    public static String getRootDomain(URI uri) {
        String host = uri.getHost();
        // A host the URI parser does not accept, e.g. one with an underscore, comes back null.
        if (host == null) {
            return null;
        }
        if (ipPattern.matcher(host).matches()) {
            return host;
        }

        String[] parts = host.split("\\.");
        // A single-label host such as "localhost" gives ".localhost".
        if (parts.length < 2) {
            return "." + host;
        }

        StringBuilder domain = new StringBuilder();
        domain.insert(0, parts[parts.length - 1]);
        domain.insert(0, ".");
        for (int i = parts.length - 2; i >= 0; i--) {
            String part = parts[i];
            domain.insert(0, part);
            domain.insert(0, ".");

            if (!genericTlds.contains(parts[i])) {
                return domain.toString();
            }
        }

        // Reached when every label left of the last is generic, e.g. "com.net" gives ".com.net".
        return "." + host;
    }


    public static boolean isSameUrl(String u1, String u2) {
        if (stringsEqual(u1, u2)) {
            return true;
        }
        if (u1 == null || u2 == null) {
            return false;
        }

        boolean isSameUrl = false;
        boolean isSameFrag, isSameQuery;
        try {
            URL url1 = new java.net.URL(decodeUrl(u1));
            URL url2 = new java.net.URL(decodeUrl(u2));
            isSameFrag = stringsEqual(url1.getRef(), url2.getRef());
            isSameQuery = stringsEqual(url1.getQuery(), url2.getQuery());

            if (isSameFrag && isSameQuery && isSameEndpoint(url1, url2)) {
                isSameUrl = true;
            }
        } catch (MalformedURLException me) {
            // A string that does not parse after decoding, e.g. one without a scheme, never
            // matches unless the raw strings were already equal.
            return false;
        }
        return isSameUrl;
    }


    /**
     * Case-insensitive; two null hosts are equal, one null host is not.
     */
    public static boolean hostsEqual(URL url1, URL url2) {
        if (url1.getHost() != null && url2.getHost() != null) {
            return ((url1.getHost().equalsIgnoreCase(url2.getHost())));
        } else {
            return (url1.getHost() == null && url2.getHost() == null);
        }
    }

    public static String[] getDomainCandidates(URL url) {
        String host = url.getHost();

        if (ipPattern.matcher(host).matches()) {
            return new String[] { host };
        }

        String[] parts = host.split("\\.");

        List<String> domains = new ArrayList<>();

        for (int i = 0; i < parts.length; i++) {
            if (i == 0 && "www".equals(parts[0])) {
                continue;
            }

            StringBuilder currentDomain = new StringBuilder();

            for (int j = i; j < parts.length; j++) {
                currentDomain.append(".").append(parts[j]);
            }

            domains.add(currentDomain.toString());
        }

        return domains.toArray(new String[domains.size()]);
    }



    /**
     * Removes one trailing slash only: "/p//" becomes "/p/" and "/" becomes "".
     */
    public static String stripTrailingSlash(String url) {
        if (url == null) {
            return url;
        }

        int index = url.lastIndexOf("/");
        if (index < 0 || index != url.length() - 1) {
            return url;
        } else {
            return url.substring(0, url.lastIndexOf("/"));
        }
    }

    /**
     * Unlike equals, null and "" are treated as equal, so a missing query or fragment matches an
     * empty one.
     */
    public static boolean stringsEqual(String s1, String s2) {
        if (s1 == s2) return true;
        if (s1 != null && s1.equals(s2)) return true;

        int len1 = (s1 == null) ? 0 : s1.length();
        int len2 = (s2 == null) ? 0 : s2.length();
        if (len1 == 0 && len2 == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSameEndpoint(URL url1, URL url2) {
        if (url1.getProtocol() != url2.getProtocol() &&
                (url1.getProtocol() == null || !url1.getProtocol().equalsIgnoreCase(url2.getProtocol())))
            return false;

        String path1 = stripTrailingSlash(url1.getPath());
        String path2 = stripTrailingSlash(url2.getPath());
        if (path1 != path2 && (path1 == null || !path1.equals(path2)))
            return false;

        int port1 = (url1.getPort() != -1) ? url1.getPort() : url1.getDefaultPort();
        int port2 = (url2.getPort() != -1) ? url2.getPort() : url2.getDefaultPort();
        if (port1 != port2)
            return false;

        if (!hostsEqual(url1, url2))
            return false;

        return true;
    }

    public static String getOrigin(String url){
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            if(host != null){
                // No path after the host: scheme and authority, without any query or fragment.
                if (urlObj.getPath().isEmpty()) {
                    return urlObj.getProtocol() + "://" + urlObj.getAuthority();
                }
                // The search for "/" starts after the first place the host text occurs, which
                // skips the "//" after the scheme.
                int pathStart = url.indexOf("/", url.indexOf(host) + host.length());
                if(pathStart >= 0 && pathStart <= url.length()){
                    return url.substring(0, pathStart);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getRootDomainFromUrl(String url) {
        if(url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                return UrlUtils.getRootDomain(new URI(url));
            } catch (URISyntaxException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Cuts at the first '?' only when it is not the first character, so "?a=1" comes back
     * unchanged; a fragment without a query is kept.
     */
    public static String stripQuery(String url){
        if (url == null) {
            return url;
        }
        int index = url.indexOf("?");
        if (index > 0) {
            return url.substring(0, index);
        }
        return url;
    }
}
