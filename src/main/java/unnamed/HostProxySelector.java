/*
 * Installs itself as the JVM-wide default ProxySelector, wrapping whatever default was set before.
 * URIs whose host and port both equal the given pair get a direct connection. Every other URI, and
 * every connection-failure report, goes to the wrapped selector.
 */
package unnamed;

import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * 对指定主机和端口不使用代理，其余交给原有的选择器
 */
public class HostProxySelector extends ProxySelector {
    private static final List<Proxy> noProxyList =
            Arrays.asList(new Proxy[]{Proxy.NO_PROXY});

    public static void install(String hostname, int port) {
        // Each call wraps the current default, so calling install twice nests two selectors. If no
        // default is set, the null check in the constructor throws.
        ProxySelector delegate = ProxySelector.getDefault();
        ProxySelector proxySelector = new HostProxySelector(delegate, hostname, port);
        ProxySelector.setDefault(proxySelector);
    }

    private final ProxySelector delegate;
    private final String host;
    private final int port;

    HostProxySelector(ProxySelector delegate, String host, int port) {
        this.delegate = Preconditions.checkNotNull(delegate);
        this.host = Preconditions.checkNotNull(host);
        this.port = port;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException failure) {
        delegate.connectFailed(uri, address, failure);
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Host and port must both match exactly. A URI with no explicit port returns -1 from
        // getPort, so it matches only when port was given as -1.
        boolean usingSpecifiedProxy = host.equals(uri.getHost())
                && port == uri.getPort();
        return usingSpecifiedProxy ? noProxyList : delegate.select(uri);
    }
}
