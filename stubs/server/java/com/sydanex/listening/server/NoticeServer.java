// Part of the backend replacement for tests and the start command: a stand-in for the remote
// notice service (https://api.notice-service.example/main/update/temp.shtml), JDK only. An HTTPS
// server with a certificate made in code, reached through a small CONNECT proxy that the app's
// JVM names in https.proxyHost/https.proxyPort.
package com.sydanex.listening.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * The notice service. A POST to /main/update/temp.shtml answers
 * {"result": bool, "respObject": {"title", "content", "isForce"}}: result is true while the notice
 * (published by {@link #publishNotice}, else data/notice.json) runs (startDate..endDate, ms).
 */
public final class NoticeServer {

    public static final String HOST = "api.notice-service.example";
    static final String PATH = "/main/update/temp.shtml";

    private final ApiServer api;
    private final X509Certificate certificate;
    private final SSLContext serverContext;
    private final ExecutorService executor = ApiServer.daemonPool("notice-server");
    private HttpsServer https;
    private ServerSocket proxy;
    /** Set by publishNotice/withdrawNotice; null reads data/notice.json. */
    private volatile Map<String, Object> published;

    private NoticeServer(ApiServer api) throws GeneralSecurityException {
        this.api = api;
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        KeyPair keys = g.generateKeyPair();
        certificate = selfSigned(keys, HOST);
        // The first provider's TLS (the JDK's, or Conscrypt under Robolectric) with key and trust
        // managers written here, so no provider's own managers are needed.
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(new KeyManager[] {new OneKey(keys.getPrivate(), certificate)}, null, null);
    }

    /** Starts the HTTPS server and its proxy on 127.0.0.1 (free ports); notices from the api's data. */
    public static NoticeServer start(ApiServer api) {
        try {
            final NoticeServer s = new NoticeServer(api);
            InetAddress local = InetAddress.getByName("127.0.0.1");
            s.https = HttpsServer.create(new InetSocketAddress(local, 0), 50);
            s.https.setHttpsConfigurator(new HttpsConfigurator(s.serverContext));
            s.https.setExecutor(s.executor);
            s.https.createContext("/", s::answer);
            s.https.start();
            s.proxy = new ServerSocket(0, 50, local);
            s.executor.execute(new Runnable() {
                @Override
                public void run() {
                    s.acceptTunnels();
                }
            });
            return s;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("cannot start the notice server", e);
        }
    }

    /** Port of the CONNECT proxy (https.proxyPort). */
    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /** A TLS context that trusts this server's certificate (and nothing else). */
    private SSLContext trustingContext() {
        try {
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(null, new TrustManager[] {new Pinned(certificate)}, null);
            return c;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points this JVM's https at the service: https.proxyHost/https.proxyPort name the proxy, and
     * the default TLS context trusts the service's certificate (the start command and tests call it).
     */
    public void routeHttpsOfThisJvm() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxyPort()));
        SSLContext c = trustingContext();
        SSLContext.setDefault(c);
        HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
    }

    /** Runs this notice from now on, instead of the one in data/notice.json. */
    public void publishNotice(String title, String content, boolean isForce) {
        published = Json.obj("title", title, "content", content, "isForce", isForce,
                "startDate", 0L, "endDate", Long.MAX_VALUE);
    }

    /** No notice runs from now on. */
    public void withdrawNotice() {
        published = Json.obj("title", "", "content", "", "isForce", false, "startDate", 0L, "endDate", 0L);
    }

    @SuppressWarnings("unchecked")
    private void answer(HttpExchange ex) throws IOException {
        int code;
        String body;
        if (!PATH.equals(ex.getRequestURI().getPath())) {
            code = 404;
            body = "{}";
        } else if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            code = 405;
            body = "{}";
        } else {
            Map<String, Object> n = published != null ? published : (Map<String, Object>) api.readData("notice.json");
            long now = System.currentTimeMillis();
            boolean running = ((Number) n.get("startDate")).longValue() <= now
                    && now <= ((Number) n.get("endDate")).longValue();
            code = 200;
            body = Json.write(Json.obj("result", running, "respObject", Json.obj("title", n.get("title"),
                    "content", n.get("content"), "isForce", Boolean.TRUE.equals(n.get("isForce")))));
        }
        ApiServer.send(ex, new Reply(code, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- the CONNECT proxy: tunnels only to the notice host ----

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                final Socket client = proxy.accept();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        tunnel(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String[] request = readHead(in).split("\r\n")[0].split(" ");
            if (request.length < 2 || !"CONNECT".equals(request[0]) || !(HOST + ":443").equals(request[1])) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            final Socket server = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            final InputStream fromServer = server.getInputStream();
            final OutputStream toClient = out;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    pump(fromServer, toClient);
                }
            });
            pump(in, server.getOutputStream());
            server.close();
        } catch (IOException e) {
            // the tunnel ends with either side
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    /** The request line and headers, up to the blank line (at most 8 KB). */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && head.size() < 8192) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        return new String(head.toByteArray(), StandardCharsets.US_ASCII);
    }

    private static void pump(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            out.close();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** Offers the one key and certificate for any server connection. */
    private static final class OneKey extends X509ExtendedKeyManager {
        private final PrivateKey key;
        private final X509Certificate cert;

        OneKey(PrivateKey key, X509Certificate cert) {
            this.key = key;
            this.cert = cert;
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return "notice";
        }

        @Override
        public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
            return "notice";
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return new String[] {"notice"};
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return new X509Certificate[] {cert};
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return key;
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return null;
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return null;
        }
    }

    /** Trusts a server only when it shows exactly this certificate. */
    private static final class Pinned implements X509TrustManager {
        private final X509Certificate cert;

        Pinned(X509Certificate cert) {
            this.cert = cert;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null || chain.length == 0 || !cert.equals(chain[0])) {
                throw new CertificateException("not the notice service's certificate");
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("no client certificates");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[] {cert};
        }
    }

    // ---- a self-signed certificate in DER, made with public JDK APIs ----

    private static final int[] ECDSA_SHA256 = {1, 2, 840, 10045, 4, 3, 2};
    private static final int[] COMMON_NAME = {2, 5, 4, 3};
    private static final int[] SUBJECT_ALT_NAME = {2, 5, 29, 17};

    /** An X.509 v3 certificate for the host (CN and a DNS subject alternative name), ten years. */
    static X509Certificate selfSigned(KeyPair keys, String host) throws GeneralSecurityException {
        byte[] algorithm = der(0x30, oid(ECDSA_SHA256));
        byte[] name = der(0x30, der(0x31, der(0x30, oid(COMMON_NAME),
                der(0x0C, host.getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, utcTime(now - 86400000L), utcTime(now + 3650L * 86400000L));
        byte[] san = der(0x30, oid(SUBJECT_ALT_NAME),
                der(0x04, der(0x30, der(0x82, host.getBytes(StandardCharsets.US_ASCII)))));
        byte[] tbs = der(0x30,
                der(0xA0, der(0x02, new byte[] {2})),
                der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                algorithm, name, validity, name,
                keys.getPublic().getEncoded(),
                der(0xA3, der(0x30, san)));
        Signature sig = Signature.getInstance("SHA256withECDSA");
        sig.initSign(keys.getPrivate());
        sig.update(tbs);
        byte[] signature = sig.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] cert = der(0x30, tbs, algorithm, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert));
    }

    /** One DER element: tag, definite length, then the parts. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.write(p, 0, p.length);
        }
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else if (n < 0x100) {
            out.write(0x81);
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n & 0xFF);
        }
        out.write(body.toByteArray(), 0, n);
        return out.toByteArray();
    }

    private static byte[] oid(int[] arcs) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(arcs[0] * 40 + arcs[1]);
        for (int k = 2; k < arcs.length; k++) {
            int v = arcs[k];
            int shift = 28;
            while (shift > 0 && (v >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                b.write(0x80 | ((v >>> shift) & 0x7F));
            }
            b.write(v & 0x7F);
        }
        return der(0x06, b.toByteArray());
    }

    private static byte[] utcTime(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, f.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }
}
