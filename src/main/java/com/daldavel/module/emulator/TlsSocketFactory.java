/*
 * Wraps another SSLSocketFactory so that the sockets it creates drop protocols and cipher suites
 * whose names contain "SSL". Each socket-creating override gets a socket from the delegate and
 * casts it to SSLSocket. It then narrows the socket's cipher suites, taken from the delegate's
 * defaults, and its protocols, taken from the socket's own supported list. Both lists pass through
 * the same substring filter. The default and supported cipher lists that the factory reports are
 * filtered the same way.
 */
package com.daldavel.module.emulator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The delegate must return SSLSocket instances, or the casts below throw
        // ClassCastException. Protocols come from getSupportedProtocols, so a supported TLS
        // version that the delegate left disabled becomes enabled here.
        final Socket ss = delegate.createSocket(s, host, port, autoClose);
        ((SSLSocket) ss).setEnabledCipherSuites(defaultCiphers(delegate));
        ((SSLSocket) ss).setEnabledProtocols(enabledProtocols((SSLSocket) ss));
        return ss;
    }
    
    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        final Socket ss = delegate.createSocket(address, port);
        ((SSLSocket) ss).setEnabledCipherSuites(defaultCiphers(delegate));
        ((SSLSocket) ss).setEnabledProtocols(enabledProtocols((SSLSocket) ss));
        return ss;
    }
    
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        final Socket ss = delegate.createSocket(address, port, localAddress, localPort);
        ((SSLSocket) ss).setEnabledCipherSuites(defaultCiphers(delegate));
        ((SSLSocket) ss).setEnabledProtocols(enabledProtocols((SSLSocket) ss));
        return ss;
    }
    
    @Override
    public Socket createSocket(String host, int port) { return null; }
    
    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) { return null; }

    @Override
    public String[] getDefaultCipherSuites() {
        // Callers that read the defaults see the same filtered list that is applied to each
        // socket.
        return defaultCiphers(delegate);
    }
    
    @Override
    public String[] getSupportedCipherSuites() {
        return supportedCiphers(delegate);
    }
    
    private String[] defaultCiphers(SSLSocketFactory ssl){
        return filterSslCiphers(ssl.getDefaultCipherSuites());
    }
    
    private String[] supportedCiphers(SSLSocketFactory ssl){
        return filterSslCiphers(ssl.getSupportedCipherSuites());
    }
    
    /**
     * Filters by substring, so "SSL_RSA_WITH_3DES_EDE_CBC_SHA" is dropped while
     * "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256" is kept, and the remaining names stay in order. The
     * copy into an ArrayList is needed because the list from Arrays.asList is fixed-size and its
     * iterator cannot remove.
     */
    private String[] filterSslCiphers(String[] cipherArray){
        final List<String> cipherList = new ArrayList<String>(Arrays.asList(cipherArray));
        for (final Iterator<String> iter = cipherList.iterator(); iter.hasNext(); ) {
            final String cipher = iter.next();
            // Remove SSL ciphers and only use TLS ciphers
            if (cipher.contains("SSL")) {
                iter.remove();
                continue;
            }
        }
        return cipherList.toArray(new String[cipherList.size()]);
    }
    
    /**
     * With supported protocols {"SSLv3", "TLSv1", "TLSv1.2"}, only "TLSv1" and "TLSv1.2" remain;
     * if every entry contains "SSL", the result is an empty array.
     */
    private String[] enabledProtocols(SSLSocket ssl){
        final List<String> protocolList = new ArrayList<String>(Arrays.asList(ssl.getSupportedProtocols()));
        for (final Iterator<String> iter = protocolList.iterator(); iter.hasNext(); ) {
            final String protocol = iter.next();
            // Remove SSL protocols and only use TLS
            if (protocol.contains("SSL")) {
                iter.remove();
                continue;
            }
        }
        return protocolList.toArray(new String[protocolList.size()]);
    }
}
