/*
 * Stands in for Google's geocoding server (maps.googleapis.com, /maps/api/geocode/json), which
 * env/control/GeocoderControlImpl asks for the address of an event position. It answers a reverse
 * lookup (latlng=lat,lon) in Google's JSON form with the nearest of the places it knows within
 * 500 m ("OK" with "results"[].formatted_address), or "ZERO_RESULTS".
 * By hand: java ... GeocoderStub [port] [lat,lon,address ...] and point the system property
 * umd.geocoder.url at it; tests start it in-process on a free port and set umd.geocoder.url to url().
 */
package de.weltalor.umd.stub.geocoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class GeocoderStub {

    private static final class Place {
        final double lat, lon;
        final String address;

        Place(double lat, double lon, String address) {
            this.lat = lat;
            this.lon = lon;
            this.address = address;
        }
    }

    private final HttpServer server;
    private final List<Place> places = new ArrayList<>();
    private int lookups;

    public GeocoderStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/maps/api/geocode/json", this::handle);
    }

    public GeocoderStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public synchronized void addPlace(double lat, double lon, String address) {
        places.add(new Place(lat, lon, address));
    }

    /** Number of reverse lookups answered so far. */
    public synchronized int lookups() {
        return lookups;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            String latlng = null;
            for (String param : exchange.getRequestURI().getQuery().split("&")) {
                if (param.startsWith("latlng=")) {
                    latlng = param.substring(7);
                }
            }
            String[] parts = latlng.split(",");
            Place place = nearest(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            body = place == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                    : "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\""
                      + place.address.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}";
        } catch (RuntimeException e) {
            body = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Place nearest(double lat, double lon) {
        lookups++;
        Place best = null;
        double bestMeters = 500;
        for (Place place : places) {
            double dy = Math.toRadians(place.lat - lat);
            double dx = Math.toRadians(place.lon - lon) * Math.cos(Math.toRadians(lat));
            double meters = 6371000 * Math.sqrt(dx * dx + dy * dy);
            if (meters <= bestMeters) {
                best = place;
                bestMeters = meters;
            }
        }
        return best;
    }

    public static void main(String[] args) throws IOException {
        GeocoderStub stub = new GeocoderStub(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (int i = 1; i < args.length; i++) {
            String[] place = args[i].split(",", 3);
            stub.addPlace(Double.parseDouble(place[0]), Double.parseDouble(place[1]), place[2]);
        }
        System.out.println("geocoder stand-in at " + stub.start().url());
    }
}
