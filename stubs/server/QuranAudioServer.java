/*
 * Stand-in for the Quran recitation host (PlayerQuranView's audio base URL, by default
 * https://media.example/sound/quran/), written for this app: an HTTP file server on 127.0.0.1 that
 * answers GET /<reciter folder>/<SSSAAA>.mp3 (sura and verse, three digits each) with one of the
 * placeholder sounds in its data folder (stubs/server/data/quran_audio), taken in turn by verse
 * number, and 404 for any other path. The app's "quran_audio_base_url" setting points at baseUrl().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuranAudioServer {

    private static final Pattern VERSE_PATH = Pattern.compile("/[^/]+/\\d{3}(\\d{3})\\.mp3");

    private final HttpServer server;
    private final File[] sounds;

    /** Serves the files of soundFolder, in name order, on a free port of 127.0.0.1. */
    public QuranAudioServer(File soundFolder) throws IOException {
        sounds = soundFolder.listFiles(File::isFile);
        if (sounds == null || sounds.length == 0)
            throw new IOException("no sounds in " + soundFolder);
        Arrays.sort(sounds);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL with its trailing slash, e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = VERSE_PATH.matcher(exchange.getRequestURI().getPath());
        if (!"GET".equals(exchange.getRequestMethod()) || !matcher.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int verse = Integer.parseInt(matcher.group(1));
        byte[] body = Files.readAllBytes(sounds[Math.max(verse - 1, 0) % sounds.length].toPath());
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
