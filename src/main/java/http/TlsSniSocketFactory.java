/*
 * Creates TLS sockets for an HttpsURLConnection so that the server name sent in TLS and the
 * hostname check both use the connection's Host request header, when one is set, instead of the
 * host being dialed. Only the layered createSocket builds a socket. It opens a new SSL socket to
 * the same address, sets the server name, runs the handshake and checks the hostname with the
 * platform's default verifier. The other createSocket overloads return null, and both cipher-suite
 * lists are empty.
 */
package http;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import net.zalrorix.Keep2;
import xc.Log2;

@Keep2
public class TlsSniSocketFactory extends SSLSocketFactory {
    public static final String TAG = "TlsSniSocketFactory";
    public HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * The connection whose Host header names the server. setConnection replaces it for later
     * sockets.
     */
    public HttpsURLConnection conn;

    public TlsSniSocketFactory(HttpsURLConnection conn) {
        this.conn = conn;
    }

    public void setConnection(HttpsURLConnection conn) {
        this.conn = conn;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket() throws IOException {
        return null;
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        String sni;
        // With no connection, or an empty Host header, the host passed in is used unchanged.
        if (this.conn == null) {
            sni = "";
        } else {
            sni = this.conn.getRequestProperty("Host");
        }
        if (!TextUtils.isEmpty(sni)) {
            host = sni;
        }
        if (Log2.enabled) {
            Log2.debug(TAG, "customized createSocket. host: " + host);
        }
        // Only the address of the given socket is reused: a new SSL socket is opened to it, and
        // the old socket is closed when autoClose is set.
        InetAddress inetaddress = socket.getInetAddress();
        if (autoClose) {
            socket.close();
        }
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket ssl = (SSLSocket) factory.createSocket(inetaddress, port);
        String[] supportedProtocols = ssl.getSupportedProtocols();
        // Every protocol the socket supports is enabled, not just its default set.
        ssl.setEnabledProtocols(supportedProtocols);
        // API 17 and above set the server name through setHostname. Older versions try the same
        // call by reflection, and if that fails the error is logged and the connection goes on
        // without a server name.
        if (Build.VERSION.SDK_INT >= 17) {
            if (Log2.enabled) {
                Log2.debug(TAG, "Setting SNI hostname");
            }
            factory.setHostname(ssl, host);
        } else {
            if (Log2.enabled) {
                Log2.debug(TAG, "No documented SNI support on Android <4.2, trying with reflection");
            }
            try {
                ssl.getClass().getMethod("setHostname", String.class).invoke(ssl, host);
            } catch (Exception exc) {
                if (Log2.enabled) {
                    Log2.error(TAG, "SNI not usable:", exc);
                }
            }
        }
        // getSession runs the TLS handshake if it has not happened yet.
        SSLSession session = ssl.getSession();
        // The hostname is checked against the Host-header name. On a mismatch the socket is closed
        // and SSLPeerUnverifiedException is thrown.
        if (!this.hostnameVerifier.verify(host, session)) {
            ssl.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        if (Log2.enabled) {
            Log2.debug(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());
        }
        return ssl;
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return null;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String host, int port) throws IOException {
        return null;
    }
}
