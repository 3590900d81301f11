/*
 * Stand-in for the OpenWeatherMap 5 day / 3 hour forecast endpoint (GET /data/2.5/forecast?lat=&lon=&lang=&appid=)
 * that HomeWeatherView calls: that service can't be had here. It answers from forecast.txt beside it, for the
 * place in that file nearest to the requested coordinates: each entry dated the request day (UTC, as the service
 * dates dt_txt) plus the entry's day offset, temperatures in Kelvin (the service's default units), in the shape
 * the service sends (list[].dt, dt_txt, main.temp, temp_min, temp_max, humidity, weather[0].description and
 * icon, wind.speed; city). Without appid it answers 401, without lat and lon 400.
 * The tests start it; alone: java stubs/server/weather/ForecastServer.java [port]
 */
package server.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ForecastServer {
    public static final String DATA_FILE = "stubs/server/weather/forecast.txt";
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final List<Place> places = new ArrayList<>();

    private static class Place {
        String name;
        double latitude;
        double longitude;
        List<String[]> entries = new ArrayList<>();
    }

    public ForecastServer(String dataFile, int port) throws IOException {
        Place place = null;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty())
                continue;
            String[] fields = line.trim().split("\\s+", 9);
            if (fields[0].equals("place")) {
                place = new Place();
                place.name = fields[1];
                place.latitude = Double.parseDouble(fields[2]);
                place.longitude = Double.parseDouble(fields[3]);
                places.add(place);
            } else {
                place.entries.add(fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/forecast", this::forecast);
        server.start();
    }

    /** On a free port, with the data file beside this class. */
    public static ForecastServer start() throws IOException {
        return new ForecastServer(DATA_FILE, 0);
    }

    /** The URL that HomeWeatherView's weather_url setting takes: the query follows it. */
    public String getForecastUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/forecast?";
    }

    public void stop() {
        server.stop(0);
    }

    private void forecast(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        if (!query.containsKey("appid") || query.get("appid").isEmpty()) {
            send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
            return;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(query.get("lat"));
            longitude = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
            return;
        }
        send(exchange, 200, forecastJson(nearest(latitude, longitude)));
    }

    private Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places) {
            double dx = (place.longitude - longitude) * Math.cos(Math.toRadians(latitude));
            double dy = place.latitude - latitude;
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private String forecastJson(Place place) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        StringBuilder json = new StringBuilder("{\"cod\":\"200\",\"message\":0,\"cnt\":").append(place.entries.size()).append(",\"list\":[");
        for (int i = 0; i < place.entries.size(); i++) {
            // day hour temp temp_min temp_max humidity wind icon description
            String[] e = place.entries.get(i);
            LocalDateTime time = today.plusDays(Integer.parseInt(e[0])).atTime(Integer.parseInt(e[1]), 0);
            if (i > 0)
                json.append(',');
            json.append(String.format(Locale.US,
                    "{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,\"humidity\":%s},"
                            + "\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}],\"wind\":{\"speed\":%s},\"dt_txt\":\"%s\"}",
                    time.toEpochSecond(ZoneOffset.UTC), kelvin(e[2]), kelvin(e[3]), kelvin(e[4]), e[5],
                    e[8].replace("\\", "\\\\").replace("\"", "\\\""), e[7], e[6], time.format(DT_TXT)));
        }
        return json.append(String.format(Locale.US, "],\"city\":{\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s}}}",
                place.name, place.latitude, place.longitude)).toString();
    }

    private static double kelvin(String celsius) {
        return Double.parseDouble(celsius) + 273.15;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ForecastServer server = new ForecastServer(DATA_FILE, args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Forecast stand-in at " + server.getForecastUrl());
    }
}
