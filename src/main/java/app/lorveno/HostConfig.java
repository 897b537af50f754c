/*
 * A lazy singleton through the nested Holder, created on the first getInstance call. The resolver
 * is static, so every HostConfig shares one CustomHostResolver, and resolveHostUrl forwards to it.
 */
package app.lorveno;

public class HostConfig {

    public static class Holder {
        public static final HostConfig INSTANCE = new HostConfig();

        public static HostConfig getInstance() {
            return INSTANCE;
        }
    }


    public static HostConfig getInstance() {
        return Holder.getInstance();
    }

    public static final CustomHostResolver resolver = new CustomHostResolver();

    public CustomHostResolver getResolver() {
        return resolver;
    }


    public String resolveHostUrl(String url) {
        return resolver.resolveHost(url);
    }
}
