/*
 * Tests that TlsSocketFactory, wrapping a platform factory, keeps only TLS entries. The platform
 * factory offers one TLS and one SSL cipher and hands out a PlatformSocket whose supported
 * protocols mix TLS and SSL. The test checks the factory's default and supported cipher lists, and
 * the suites and protocols it enables on a created socket. PlatformSocket only records what is set
 * on it, so no network or handshake takes place.
 */
package com.daldavel.module.emulator;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

// TlsSocketFactory over a platform that offers SSL protocols and ciphers beside TLS ones
// (a socket of its own: Robolectric's security providers, left in the JVM, break the JDK's SSL sockets)
public class TlsSocketFactoryTest {
    /**
     * Supported protocols hold two TLS and two SSL entries; the factory is expected to enable just
     * TLSv1.3 and TLSv1.2, in that order.
     */
    static class PlatformSocket extends SSLSocket {
        /**
         * Left null until the factory sets them; the test reads these fields directly rather than
         * through the getters.
         */
        String[] protocols;
        String[] ciphers;

        public String[] getSupportedProtocols() {
            return new String[] { "TLSv1.3", "TLSv1.2", "SSLv3", "SSLv2Hello" };
        }

        public String[] getEnabledProtocols() {
            return protocols;
        }

        public void setEnabledProtocols(String[] protocols) {
            this.protocols = protocols;
        }

        public String[] getSupportedCipherSuites() {
            // Returns null, so the enabled suites the test expects can only come from the wrapped
            // factory's cipher lists.
            return null;
        }

        public String[] getEnabledCipherSuites() {
            return ciphers;
        }

        public void setEnabledCipherSuites(String[] ciphers) {
            this.ciphers = ciphers;
        }

        /**
         * No session exists; the stubs below do nothing or return fixed values because the test
         * never connects.
         */
        public SSLSession getSession() {
            return null;
        }

        public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        }

        public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        }

        public void startHandshake() {
        }

        public void setUseClientMode(boolean mode) {
        }

        public boolean getUseClientMode() {
            return true;
        }

        public void setNeedClientAuth(boolean need) {
        }

        public boolean getNeedClientAuth() {
            return false;
        }

        public void setWantClientAuth(boolean want) {
        }

        public boolean getWantClientAuth() {
            return false;
        }

        public void setEnableSessionCreation(boolean flag) {
        }

        public boolean getEnableSessionCreation() {
            return true;
        }
    }

    @Test
    public void enablesOnlyTls() throws Exception {
        // One TLS_ and one SSL_ suite name, served as both the default and the supported list.
        final String[] ciphers = { "TLS_AES_128_GCM_SHA256", "SSL_RSA_WITH_RC4_128_MD5" };
        TlsSocketFactory factory = new TlsSocketFactory(new SSLSocketFactory() {
            public String[] getDefaultCipherSuites() {
                return ciphers;
            }

            public String[] getSupportedCipherSuites() {
                return ciphers;
            }

            // Only this overload returns a socket, and it is the one the test calls; the others
            // return null.
            public Socket createSocket(InetAddress host, int port) {
                return new PlatformSocket();
            }

            public Socket createSocket(Socket s, String host, int port, boolean autoClose) {
                return null;
            }

            public Socket createSocket(String host, int port) {
                return null;
            }

            public Socket createSocket(String host, int port, InetAddress local, int localPort) {
                return null;
            }

            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) {
                return null;
            }
        });
        String[] tls = { "TLS_AES_128_GCM_SHA256" };
        assertArrayEquals(tls, factory.getDefaultCipherSuites());
        assertArrayEquals(tls, factory.getSupportedCipherSuites());
        PlatformSocket socket = (PlatformSocket) factory.createSocket(InetAddress.getLoopbackAddress(), 443);
        assertArrayEquals(tls, socket.ciphers);
        // SSLv3 and SSLv2Hello are dropped from the supported list while the TLS order is kept.
        assertArrayEquals(new String[] { "TLSv1.3", "TLSv1.2" }, socket.protocols);
    }
}
