// Заглушка сервера ТС18 на магнитоле (устройства здесь нет): протокол Api.kt поверх папки с данными.
// Запуск: java stubs/headunit/HeadUnitServer.java ПАПКА [HTTP-порт, 8080]; UDP-поиск на порту 8081.
package headunit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Тома — подпапки папки данных; треки плеера — строки «источник|название|исполнитель» файла tracks.txt;
 * координаты — «широта долгота» в gps.txt; лог — обслуженные запросы.
 */
public final class HeadUnitServer implements AutoCloseable {
    public final String token = Long.toHexString(new SecureRandom().nextLong());
    private final File data;
    private final HttpServer http;
    private final DatagramSocket udp;
    private final StringBuilder log = new StringBuilder();
    private int track;
    private boolean playing;

    public HeadUnitServer(File data, int port) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.start();
        udp = new DatagramSocket(new InetSocketAddress(loopback, 8081));
        Thread discovery = new Thread(this::answerDiscovery);
        discovery.setDaemon(true);
        discovery.start();
    }

    public static void main(String[] args) throws IOException {
        HeadUnitServer s = new HeadUnitServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("token " + s.token);
    }

    @Override
    public void close() {
        udp.close();
        http.stop(0);
    }

    private void answerDiscovery() {
        byte[] buf = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (!"TS18?".equals(new String(p.getData(), 0, p.getLength(), UTF_8))) continue;
                byte[] answer = ("{\"ip\":\"" + http.getAddress().getAddress().getHostAddress() + "\","
                        + "\"port\":" + http.getAddress().getPort() + ",\"token\":\"" + token + "\"}").getBytes(UTF_8);
                udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                // сокет закрыт — поиск окончен
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        log.append(ex.getRequestMethod()).append(' ').append(path).append('\n');
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        int code = 200;
        String body;
        try {
            if (path.equals("/api/info")) {
                body = "{\"name\":" + str(data.getName()) + ",\"port\":" + http.getAddress().getPort()
                        + ",\"token\":\"" + token + "\"}";
            } else if (!token.equals(q.get("t"))) {
                code = 403;
                body = "wrong token";
            } else if (path.startsWith("/api/player")) {
                body = player(path.substring("/api/player".length()));
            } else if (path.equals("/api/volumes")) {
                List<String> names = new ArrayList<>();
                for (File v : volumes()) names.add(str(v.getName()));
                body = "[" + String.join(",", names) + "]";
            } else if (path.equals("/api/files")) {
                File[] list = folder(q).listFiles();
                Arrays.sort(list);
                List<String> items = new ArrayList<>();
                for (File f : list) items.add("{\"name\":" + str(f.getName()) + ",\"dir\":" + f.isDirectory() + "}");
                body = "[" + String.join(",", items) + "]";
            } else if (path.equals("/upload")) {
                File target = new File(folder(q), q.get("n"));
                if (!target.getName().equals(q.get("n"))) throw new FileNotFoundException(q.get("n"));
                Files.write(target.toPath(), ex.getRequestBody().readAllBytes());
                body = "ok";
            } else if (path.equals("/api/gps")) {
                File gps = new File(data, "gps.txt");
                String[] p = gps.isFile() ? Files.readString(gps.toPath()).trim().split("\\s+") : new String[0];
                body = p.length == 2 ? "{\"lat\":" + Double.parseDouble(p[0]) + ",\"lon\":" + Double.parseDouble(p[1]) + "}" : "{}";
            } else if (path.equals("/api/log")) {
                body = log.toString();
            } else {
                throw new FileNotFoundException(path);
            }
        } catch (Exception e) {
            code = 404;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Состояние плеера после команды ("", "/prev", "/play", "/next"). */
    private String player(String command) throws IOException {
        File file = new File(data, "tracks.txt");
        List<String> tracks = file.isFile() ? Files.readAllLines(file.toPath(), UTF_8) : new ArrayList<>();
        tracks.removeIf(String::isBlank);
        int n = tracks.size();
        if (n == 0) return "{\"open\":false}";
        switch (command) {
            case "/prev": track = (track + n - 1) % n; break;
            case "/next": track = (track + 1) % n; break;
            case "/play": playing = !playing; break;
            case "": break;
            default: throw new FileNotFoundException(command);
        }
        String[] t = (tracks.get(track % n) + "||").split("\\|", -1);
        return "{\"open\":true,\"source\":" + str(t[0]) + ",\"title\":" + str(t[1]) + ",\"artist\":" + str(t[2])
                + ",\"playing\":" + playing + "}";
    }

    private File[] volumes() {
        File[] v = data.listFiles(File::isDirectory);
        Arrays.sort(v);
        return v;
    }

    /** Папка p тома v (v — индекс в списке томов); выйти за пределы тома нельзя. */
    private File folder(Map<String, String> q) throws IOException {
        File volume = volumes()[Integer.parseInt(q.get("v"))];
        File dir = new File(volume, q.getOrDefault("p", ""));
        if (!dir.isDirectory() || !dir.getCanonicalPath().startsWith(volume.getCanonicalPath())) {
            throw new FileNotFoundException(dir.getPath());
        }
        return dir;
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
