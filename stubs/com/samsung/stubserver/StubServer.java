// Stand-in for the app's servers: a small HTTP and HTTPS server on 127.0.0.1 (both on one port) that answers from Catalogue.
package com.samsung.stubserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {
    private static final String KEYSTORE_PASSWORD = "stubpass";
    private static final String KEYSTORE = ""
            + "MIIKEAIBAzCCCboGCSqGSIb3DQEHAaCCCasEggmnMIIJozCCBaoGCSqGSIb3DQEHAaCCBZsEggWXMIIFkzCCBY8GCyqGSIb3DQEM"
            + "CgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFBijjgY3MA9RmHBdzScOQhuZijonAgInEAIBIDAMBggq"
            + "hkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQPq/veUYwH9wYtasM7V9+GgSCBNCjF0QZi2rJFFgm4PSXi4CvmEv+TDJvv3WC4F8t8x4Y"
            + "I1dQk9DIXmCICheYqwZk1ZSH6I+5NutzpP3LzCZwWUbuWVJsDMI3K10ACfEVZa72/Kh+eB+0O3QsX9zBO+pnAW+6Ne8mmj6uPhdI"
            + "yt0GiQ9fY4ZOk0ygJ3Bno/FnW4D8bJK0ADQYNIoyF6bQtrmG0OEATVQTnyU0RcK3lzLBXcfU/JOyUILWN3KsUbbFFFh9oBSgCDt5"
            + "9N5Q4Al4SFMirHKjiHdunM4hT5bFIB345wgiB/4KahGfDcUWSa9jrfIQPYlNNqMiMObpcBOcF04xWe/uZovDOVcI+zd8v2MT0mUm"
            + "D8Z1aUKpzrH/lRoIkxID3T17v61S9kMipKx5EEiNPZu6BJTJdzC92FeYBxunS+HM80lLX9yGhc1fsGUOS7pjg904wxcxutQev1eY"
            + "bqJOpyZSG3ETN0cc9YqusEM8y5JlW4IsZ/35tnPt0Ag/JjAXH2Hx+/bBn/B8cKPSNBUQeTXh+q/zOYFRGI2nWRJclfZ/kmkmuNFI"
            + "yfekqvOjtC63nFP8vKGNfCN1WBKgI7EnCHjpYHQG07t3DlW3Kyy4EoGW4LRiciNz40RB2kXACCspTXI/acBM5zfbY2Jh92LhuK4b"
            + "L7+lQPlFy6XhHCqtb0AC/utcbmbnIQp9JZ0R7HqvAzBrwDqKAAWJm7fb4qjbKSaDq9SyxcB9/RCMIEXhraR1UpM6yszZGLgu3OcU"
            + "pFPlw9BtDOyLcj4dXQrV7QMdDgUc8iXFvXAeBoc2M6NYc3niHE7N8pxjCgjg42i0fyPnviVMbd3/Sz4EZr/xYJlakRqh4YKuRQ4R"
            + "9IHV60OrpREJ33SgijkGbBg1mO0Li2B6pyASQ767FIQUDQ325evWGiktLeqC9bE6JI7a3bpz2VtDbbE3J72CXit+ZmAmsO/6PCr8"
            + "E0Mpn9eQztKE/+zQjW6HH1yGQrVEFhUTOta7lQtyglMDn9uxn5J3HpoAqN7gwzEEYz5Bp9bvyeR6fK3KXBV9Tb/0/GeII0l1aLC6"
            + "45uGzGRqZo1nmvnRBrL68W4peuvaIlw6TQ2XfWa848kaJ6ar9tDExMPMWt5A7cc5hCInveI3Nf3jIuf47ms6uuU4xSp2R5TJqRKN"
            + "goONfNNfRbhI2z0F/EK7e2A1Rcyz0n4fS0o/XJz2SnOpQxilIvUo+4XQlTwrzgXEJ03tTTKSYHNUPXt2l8oalQGeS8ZO/5kRYfPW"
            + "D+R7d2X29ByJcGJ9KUW8zUelOljkoR3YV5XnttW37uIWXTBLe3S9GS9KqbJU6/SkioI2TRNQH9ny350JyUyISieu8pEVbi95v14T"
            + "JhXv7r4X1rU/EBsp9AvziZ2z63b9RmS/u6SJetLab8vAIsktF3yA/ejQrtzT7M3e+voamu1Z3bHaATpNRFPfebvgg9cDJiGXOQ8/"
            + "cfaRmpT9sy1UoZ+jDGmAyhd21RQNnPrjLdjRQBUJEgdnGTrwFFDPFbidYCAwWLPi+c2UUGpx7PJ5NAdVXhiK/U1caAlL74ISaBfk"
            + "CGNnr7jd8Z9pYIwWx5lQ/rDGPkfuJL9tvzHSIl3fmD2imOana8fsBbEewnVQzkFpL+XNnuyOTNj3/LMGgYmGlcxtszQvFGdrjBY1"
            + "RjE8MBcGCSqGSIb3DQEJFDEKHggAcwB0AHUAYjAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3MjQwODEyMjMwMIID8QYJKoZIhvcN"
            + "AQcGoIID4jCCA94CAQAwggPXBgkqhkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFNQS6Nv7VjUPPXie+v9N"
            + "tgol/iUOAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQfh1C6iS5ksV/3CGpuIFPMYCCA2AVaYjGrq8Yh4tOKriq"
            + "uQlWMH5q6G49OrFoL9tkzxvVGrcqWZczgQ02+dEdQESyhII1/niZrkCNrIRkpKncYQtmAM1LjIxd6yDRIqAO6fACBwzol7bTSe0T"
            + "EHasZ1qlSmTuKE/w87sq8x2YbuWXQ9rJh/yeseGd+ET9tjJ35LySCvnq7qmUzbgXFNX0FN28J/GdNLU2H5feDauj4dhpsnFFrayz"
            + "aIkpmhWnzXtL0G6hGpohF5UICnabKedUitrioy33WTiKD813KPybkaX8ApcfGgzibfhG/Sol586nTqqvl3jqmmqaxisSrc3FLc2N"
            + "Lg18GYLJ4zw0Qsu41rEOQA0oHossrSYCgsZjICZKWsLSYeEaESrANjhQc+MCDpRrKOff4pyCov9IuHcUlXrrtGoBYNT+6m6+k38f"
            + "C6lWZuC0A0Z8Kf3Hir3LHZVteCfT+qom9O1oWQTutwSSs1mEXoNUmat+xCL+fn9dvn2SjuxZp6/HXVXg2kn0hl58jhILGPcU9U73"
            + "8fkdyGLpeYUPzU75omcpaSwxpOZrdYBSUQEl5H8aXOMv0iPlQb+ZLMkIPwZujZdmRDVSHDvb/DGEBFPu+QNkbN7kk5ftkT1GXhdL"
            + "IJCk0v72RtwfoHxJVTIFq0NDsbJA6wf1V2TtrBU6mzgRzV9k+7+cW7pfdFfg65RscZWAnB8KeuUUVnuKnUaLhi3CpGj8vzWDOyxu"
            + "pngubj+adF/BL1MpjCz733rYJD8zleRGaP5jz2Tjl8S6cfbJagg6P/JLqaUoy4DW6/WWqpSUlk4PyozBwLX7bgMJnsxIM66LQISD"
            + "B9+Ubys8edci9Zx2o4q8NdtT1bMhbA5hsAUAldMRK5CpdX1nKsxC7zyKbo2qyclkV69dmyBcmBplTsurHcpublh+XgqKQ2zekQAm"
            + "BCEHUYSDU3abJ2vh9jOBRac7uBwzTRDpD+oQK0QyDM2agTJz++830Jfk0MqBOpikkIPsIDPXuKzQ4q3xw1y+oPqHykVg5ubPbRF9"
            + "LNzwI85gfjRve1bw3UfRLkna2mo0BOfC3oc4fTYRfETkB191eE0KJ6qY7HZ7fqa6A4ApbMbx/Fw8Ns3lrfj8yZF4sPUa3avKggRc"
            + "VEpYLURj+Hjn9ixaKg4MC77BRaAl7F2nMTwwTTAxMA0GCWCGSAFlAwQCAQUABCAFojN523ncYGnlg1gxA11gQnoh4Rz/tPMkLu7M"
            + "/dfu9wQUhHc18N7qR3KS57+W3ljzLCU+h78CAicQ";

    private final ServerSocket serverSocket;
    private final SSLSocketFactory sslFactory;
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "stubserver-connection");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Api api;
    private volatile boolean running = true;

    private StubServer(int port) throws Exception {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        sslFactory = createSslContext().getSocketFactory();
        api = new Api(this);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + server.getPort() + "/ (https on the same port)");
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Api getApi() {
        return api;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /**
     * Writes the server's certificate to a trust store file and makes this JVM trust it, so the app's
     * https transports (RadioTransport, the secure Store/Extra clients) accept the server.
     */
    public static File trustThisServer() throws Exception {
        KeyStore keyStore = loadKeyStore();
        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stubserver", keyStore.getCertificate("stub"));
        File file = File.createTempFile("stubserver-trust", ".jks");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            trustStore.store(out, KEYSTORE_PASSWORD.toCharArray());
        } finally {
            out.close();
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        return file;
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), KEYSTORE_PASSWORD.toCharArray());
        return keyStore;
    }

    private static SSLContext createSslContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadKeyStore(), KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream raw = socket.getInputStream();
            int first = raw.read();
            if (first < 0) {
                socket.close();
                return;
            }
            Socket conn = socket;
            boolean secure = first == 0x16;
            if (secure) {
                SSLSocket ssl = (SSLSocket) sslFactory.createSocket(socket,
                        new ByteArrayInputStream(new byte[]{(byte) first}), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                conn = ssl;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            boolean prefix = !secure;
            while (true) {
                Request request = Request.read(in, prefix ? first : -1, secure);
                prefix = false;
                if (request == null) {
                    break;
                }
                Response response;
                try {
                    response = api.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = Response.text(500, "server error: " + e);
                }
                boolean close = "close".equalsIgnoreCase(request.header("connection"));
                response.write(out, request.method.equals("HEAD"), close);
                out.flush();
                if (close) {
                    break;
                }
            }
            conn.close();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static class Request {
        public String method;
        public String path;
        public String rawQuery;
        public boolean secure;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        static Request read(InputStream in, int firstByte, boolean secure) throws IOException {
            String line = readLine(in, firstByte);
            while (line != null && line.isEmpty()) {
                line = readLine(in, -1);
            }
            if (line == null) {
                return null;
            }
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                return null;
            }
            Request request = new Request();
            request.secure = secure;
            request.method = parts[0].toUpperCase(Locale.US);
            String target = parts[1];
            int q = target.indexOf('?');
            request.path = q >= 0 ? target.substring(0, q) : target;
            request.rawQuery = q >= 0 ? target.substring(q + 1) : "";
            parseForm(request.rawQuery, request.query);
            String header;
            while ((header = readLine(in, -1)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
                }
            }
            String length = request.header("content-length");
            if (length != null) {
                request.body = readFully(in, Integer.parseInt(length));
            } else if ("chunked".equalsIgnoreCase(request.header("transfer-encoding"))) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                while (true) {
                    String size = readLine(in, -1);
                    int semicolon = size.indexOf(';');
                    int n = Integer.parseInt((semicolon >= 0 ? size.substring(0, semicolon) : size).trim(), 16);
                    if (n == 0) {
                        while ((size = readLine(in, -1)) != null && !size.isEmpty()) {
                        }
                        break;
                    }
                    body.write(readFully(in, n));
                    readLine(in, -1);
                }
                request.body = body.toByteArray();
            }
            String type = request.header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.bodyText(), request.query);
            }
            return request;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        public String q(String name) {
            return query.get(name);
        }

        public String q(String name, String fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int qInt(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                    String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                    into.put(key, value);
                } catch (Exception ignored) {
                }
            }
        }

        private static String readLine(InputStream in, int firstByte) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c = firstByte >= 0 ? firstByte : in.read();
            if (c < 0) {
                return null;
            }
            while (c >= 0 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
                c = in.read();
            }
            return new String(line.toByteArray(), StandardCharsets.UTF_8);
        }

        private static byte[] readFully(InputStream in, int length) throws IOException {
            byte[] data = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(data, read, length - read);
                if (n < 0) {
                    throw new IOException("body cut short");
                }
                read += n;
            }
            return data;
        }
    }

    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public static Response json(String json) {
            Response response = new Response();
            response.body = json.getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response text(int status, String text) {
            Response response = new Response();
            response.status = status;
            response.contentType = "text/plain; charset=utf-8";
            response.body = text.getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response bytes(String contentType, byte[] data) {
            Response response = new Response();
            response.contentType = contentType;
            response.body = data;
            return response;
        }

        void write(OutputStream out, boolean head, boolean close) throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
            sb.append("Content-Type: ").append(contentType).append("\r\n");
            sb.append("Content-Length: ").append(body.length).append("\r\n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                sb.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            sb.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!head) {
                out.write(body);
            }
        }

        private static String reason(int status) {
            switch (status) {
                case 200: return "OK";
                case 206: return "Partial Content";
                case 400: return "Bad Request";
                case 404: return "Not Found";
                case 416: return "Range Not Satisfiable";
                default: return status >= 500 ? "Server Error" : "Status";
            }
        }
    }
}
