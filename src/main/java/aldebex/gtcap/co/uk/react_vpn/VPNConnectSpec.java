/*
 * Holds the settings for one connection request: host, protocol, port, template, username and
 * password. They are set once in the constructor, with no setters, validation or defaults, and
 * read back through getters.
 */
package aldebex.gtcap.co.uk.react_vpn;

public class VPNConnectSpec {
    private String host;
    private String protocol;
    private String template;
    private int port;
    private String username;
    private String password;

    /**
     * Arguments run host, protocol, port, template, which differs from the field order, so callers
     * must pass port third.
     */
    public VPNConnectSpec(String host, String protocol, int port, String template, String username, String password) {
        this.host = host;
        this.protocol = protocol;
        this.port = port;
        this.template = template;
        this.username = username;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getTemplate() {
        return template;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
