// Заглушка сервера обновлений https://updates.example (внешний сервер, здесь его нет): отдаёт файлы папки
// (version.json, APK) по HTTPS, POST /log дописывает присланный текст в log.txt этой папки.
// Запуск: java stubs/updates/UpdateServer.java ПАПКА КЛЮЧ.p12 ПАРОЛЬ — на 127.0.0.1:443.
package updates;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateServer implements AutoCloseable {
    private final HttpsServer https;

    public UpdateServer(File dir, File keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> {
            File file = new File(dir, ex.getRequestURI().getPath());
            byte[] body = new byte[0];
            int code = 200;
            if (ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals("/log")) {
                Files.write(new File(dir, "log.txt").toPath(), ex.getRequestBody().readAllBytes(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } else if (file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            } else {
                code = 404;
            }
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        https.start();
    }

    public static void main(String[] args) throws Exception {
        new UpdateServer(new File(args[0]), new File(args[1]), args[2].toCharArray());
    }

    @Override
    public void close() {
        https.stop(0);
    }
}
