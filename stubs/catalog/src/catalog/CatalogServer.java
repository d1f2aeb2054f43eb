// Stand-in for the app's catalog API servers: answers /api4/ and /api4/my/ on every host name from the
// catalog data, over HTTP and HTTPS on this machine, and serves a small placeholder file of the right type
// for any other path (the media of the data's pix and dosya URLs).
// Settings: -Dcatalog.dir (target/catalog, holds server.p12 made by setup.sh), -Dcatalog.data
// (stubs/catalog/catalog.json). Prints READY when listening.
package catalog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer implements HttpHandler {
    private final Catalog catalog;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    CatalogServer(Catalog catalog) {
        this.catalog = catalog;
    }

    public static void main(String[] args) throws Exception {
        CatalogServer handler = new CatalogServer(Catalog.load(Paths.get(System.getProperty("catalog.data", "stubs/catalog/catalog.json"))));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("catalog.dir", "target/catalog") + "/server.p12")));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("READY");
        System.out.flush();
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = "catalog".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/api4/")) {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object answer = catalog.answer(path.startsWith("/api4/my/"), query, form,
                    exchange.getRequestHeaders().getFirst("User-Agent"));
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            type = MIME.get(extension);
            if (type == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = media(extension, path);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string or form body into its fields; the first of repeated names counts. */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static final Map<String, String> MIME = Map.of(
            "png", "image/png", "jpg", "image/jpeg", "gif", "image/gif", "mp3", "audio/wav",
            "apk", "application/vnd.android.package-archive", "mp4", "video/mp4");

    /** A small file of the extension's type; images take a colour from the path so that each looks different. */
    private static byte[] media(String extension, String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (extension) {
            case "apk":
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                    zip.write(("Manifest-Version: 1.0\nName: " + path + "\n").getBytes(StandardCharsets.UTF_8));
                }
                return out.toByteArray();
            case "mp4":
                // An ISO media file's first box (ftyp, brand isom) and nothing else.
                return ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                        .putInt(0x200).put("isommp42".getBytes(StandardCharsets.US_ASCII)).array();
            case "mp3":
                return wav();
            default:
                BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
                int rgb = new Color(path.hashCode() & 0xffffff).brighter().getRGB();
                for (int y = 0; y < 120; y++) {
                    for (int x = 0; x < 120; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ImageIO.write(image, extension, out);
                return out.toByteArray();
        }
    }

    /** Half a second of a 440 Hz tone, 8 kHz 8-bit mono PCM in a WAV file. */
    private static byte[] wav() {
        int samples = 4000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return wav.array();
    }
}
