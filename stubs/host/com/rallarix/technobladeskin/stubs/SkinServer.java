/*
 * Stand-in for the app's server, a host this project does not have: it serves the two calls of
 * connection.API and the skin images from a data folder (stubs/server), on localhost. View counts
 * and ratings live in memory for as long as the server runs.
 */
package com.rallarix.technobladeskin.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallarix.technobladeskin.connection.response.ResponseRating;
import com.rallarix.technobladeskin.connection.response.ResponseWallpaperDetails;
import com.rallarix.technobladeskin.model.Rating;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinServer {

    private final File dir;
    private final List<ResponseWallpaperDetails> skins;
    private final List<Rating> ratings = new ArrayList<>();
    private final Gson gson = new Gson();
    private final HttpServer http;

    /** Paths asked for, in order. */
    public final List<String> requests = new ArrayList<>();

    public SkinServer(File dir) throws IOException {
        this.dir = dir;
        try (Reader in = Files.newBufferedReader(new File(dir, "skins.json").toPath())) {
            skins = gson.fromJson(in, new TypeToken<List<ResponseWallpaperDetails>>() {
            }.getType());
        }
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body;
        if (path.equals("/api/wallpaper_details")) {
            body = gson.toJson(details(query(exchange.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/api/submit_rating")) {
            Rating rating = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Rating.class);
            body = gson.toJson(rate(rating)).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(dir, path);
            if (!path.startsWith("/uploads/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // the 3D page is a file:// page and draws the texture with WebGL
            exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private ResponseWallpaperDetails skin(Long id) {
        for (ResponseWallpaperDetails skin : skins) {
            if (skin.wallpaper.id.equals(id)) return skin;
        }
        return null;
    }

    private ResponseWallpaperDetails details(Map<String, String> query) {
        ResponseWallpaperDetails resp = new ResponseWallpaperDetails();
        ResponseWallpaperDetails skin = skin(Long.valueOf(query.getOrDefault("id", "-1")));
        if (skin == null) {
            resp.status = "not_found";
            return resp;
        }
        if ("1".equals(query.get("eligible"))) skin.wallpaper.total_view++;
        resp.status = "success";
        resp.wallpaper = skin.wallpaper;
        resp.tags = skin.tags;
        resp.categories = skin.categories;
        for (Rating rating : ratings) {
            if (rating.wallpaper_id.equals(skin.wallpaper.id) && rating.serial.equals(query.get("device_id"))) {
                resp.rating = rating;
            }
        }
        return resp;
    }

    /**
     * One record per skin and device serial: a later submit updates it. The skin's average is
     * recomputed from its records.
     */
    private ResponseRating rate(Rating posted) {
        ResponseRating resp = new ResponseRating();
        ResponseWallpaperDetails skin = skin(posted.wallpaper_id);
        if (skin == null || posted.serial == null) {
            resp.status = "failed";
            return resp;
        }
        Rating stored = null;
        double sum = 0;
        int count = 0;
        for (Rating rating : ratings) {
            if (rating.wallpaper_id.equals(posted.wallpaper_id) && rating.serial.equals(posted.serial)) stored = rating;
        }
        if (stored == null) {
            stored = posted;
            ratings.add(stored);
        }
        stored.rating = posted.rating;
        stored.last_update = posted.last_update;
        for (Rating rating : ratings) {
            if (rating.wallpaper_id.equals(posted.wallpaper_id)) {
                sum += rating.rating;
                count++;
            }
        }
        skin.wallpaper.avg_rate = sum / count;
        resp.status = "success";
        resp.rating = stored;
        return resp;
    }

    /** The number of stored ratings, of every skin. */
    public synchronized int ratingCount() {
        return ratings.size();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
