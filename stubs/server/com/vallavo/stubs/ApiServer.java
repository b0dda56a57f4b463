// Stand-in for the app's REST API server: a small local HTTP server over the data set in apidata/.
package com.vallavo.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's API calls on 127.0.0.1 (ephemeral port) from the JSON data set in
 * {@code /apidata/} on the class path.
 *
 * <p>API calls are form-encoded POSTs to {@code /api/applications/<path>}; the form fields
 * {@code token} (must equal the system property {@code vallavo.api.token}) and {@code t} (must be
 * present) are checked first, else 401 {@code {"status":false}}. Paths: home-categories-contents,
 * contents, tags, search/tags/name/{q}, ads, modules-contents, downloads/{id}/dng_file, install.
 * List fields honoured: where / child_where (JSON arrays of {key, condition, value}; conditions
 * =, !=, &gt;, &lt;, &gt;=, &lt;=, like), filter=active, order_by (a field or "random": fixed-seed
 * shuffle), order_by_type, limit, page (1-based), child_order_by(_type), child_limit,
 * template_limit, with (categories, subcategories), modules.
 *
 * <p>GET {@code /files/...} serves the data set's images and DNG files without a token.
 *
 * <p>In the data files "{base}" becomes {@code http://127.0.0.1:<port>/} and "{now}", "{now-30d}",
 * "{now+6h}", "{now-15m}" become that time, relative to loading, as yyyy-MM-dd HH:mm:ss in the
 * default time zone (the one the app parses dates in).
 */
public final class ApiServer implements AutoCloseable {

    /** One answered request: the path (relative to {@link #baseUrl()} for API calls, else the full
     * path such as "/files/img/after.png") and its decoded form (or query) fields. */
    public record Request(String path, Map<String, String> fields) {
    }

    private static final String API = "/api/applications/";
    private static final String DATA = "/apidata/";
    /**
     * Each random ordering builds a new Random from this seed, so the same input list always
     * shuffles into the same order, call after call and run after run.
     */
    private static final long SHUFFLE_SEED = 20240501L;
    /**
     * Group 1 is the sign, group 2 the count and group 3 the unit; a bare "{now}" leaves all three
     * null. For example, "{now-30d}" gives "-", "30" and "d".
     */
    private static final Pattern NOW = Pattern.compile("\\{now(?:([+-])(\\d+)([dhm]))?\\}");
    /**
     * Together with COUNTERS this yields field names such as "7days_views" or "alldays_likes":
     * four spans times four counters gives sixteen span fields per preset.
     */
    private static final String[] COUNTER_SPANS = {"today_", "7days_", "30days_", "alldays_"};
    private static final String[] COUNTERS = {"downloads", "views", "likes", "dislikes"};

    /**
     * Nothing answers until start() calls start on the server, which happens only after the
     * constructor has loaded all data.
     */
    private final HttpServer server;
    private final ExecutorService executor;
    private final String root;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Every request is added here before it is served, including requests that end in an error.
     * Iterating this list needs its own monitor, as in requests().
     */
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * The cached pool runs exchanges concurrently, and the maps below are plain collections that
     * download() changes. Each API endpoint therefore runs, response writing included, while
     * holding this lock.
     */
    private final Object lock = new Object();

    /**
     * Keyed by id in file order. Each list answer re-sorts by id in order(), so the map order only
     * affects the preset and subcategory loops in home().
     */
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> subcategories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> presets = new LinkedHashMap<>();
    private final List<JsonObject> tags = new ArrayList<>();
    /**
     * Maps a tag id to its preset ids, taken from the tag's content_ids array, which load()
     * removes from the tag object itself.
     */
    private final Map<Integer, Set<Integer>> tagContents = new HashMap<>();
    private final List<JsonObject> sections = new ArrayList<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private JsonObject modules;

    /**
     * root must be set before load(), because read() substitutes it for "{base}" and
     * urlToResource() strips it again. The handler is registered only after loading succeeds.
     */
    private ApiServer(HttpServer server, ExecutorService executor) throws IOException {
        this.server = server;
        this.executor = executor;
        this.root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        load();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static ApiServer start() throws IOException {
        // Port 0 lets the system pick a free port, which root then reads back. A backlog of 0
        // means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            // Daemon threads keep the pool from holding the JVM open when close() is never called.
            t.setDaemon(true);
            return t;
        });
        ApiServer api;
        try {
            api = new ApiServer(http, pool);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        http.start();
        return api;
    }

    /** The Retrofit base URL: {@code http://127.0.0.1:<port>/api/applications/}. */
    public String baseUrl() {
        return root.substring(0, root.length() - 1) + API;
    }

    /** A snapshot of the requests answered so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            // List.copyOf iterates the list, and a synchronized list must be locked by hand while
            // it is iterated.
            return List.copyOf(requests);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges. shutdownNow interrupts
        // handler threads that are still running.
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- data

    private void load() throws IOException {
        // Order matters here. media is needed by subcategories, presets and ads, and subcategories
        // must be loaded before presets because expandPreset looks up each preset's subcategory.
        JsonObject media = read("media.json").getAsJsonObject("media");
        for (JsonElement e : read("categories.json").getAsJsonArray("categories")) {
            JsonObject c = withNulls(e.getAsJsonObject());
            categories.put(c.get("id").getAsInt(), c);
        }
        for (JsonElement e : read("subcategories.json").getAsJsonArray("subcategories")) {
            JsonObject s = withNulls(e.getAsJsonObject());
            // The same media JsonElement is attached to every subcategory. The objects are never
            // edited afterwards, and answers hand out deep copies.
            s.add("folder_path", media.getAsJsonObject("preview_image").get("folder_path"));
            s.add("preview_image", media.get("preview_image"));
            subcategories.put(s.get("id").getAsInt(), s);
        }
        // Copied so that adding "size" leaves media untouched. This single object is then shared
        // by every preset.
        JsonObject dng = media.getAsJsonObject("dng_file").deepCopy();
        // The size is the real byte count of the DNG file. It is found by turning the file's
        // folder_path URL, whose {base} is already substituted, back into a class-path resource.
        dng.addProperty("size", fileBytes(urlToResource(dng.get("folder_path").getAsString())
                + dng.get("name").getAsString()).length);
        for (JsonElement e : read("presets.json").getAsJsonArray("presets")) {
            JsonObject p = expandPreset(e.getAsJsonObject(), media, dng);
            presets.put(p.get("id").getAsInt(), p);
        }
        for (JsonElement e : read("tags.json").getAsJsonArray("tags")) {
            JsonObject t = withNulls(e.getAsJsonObject());
            Set<Integer> ids = new HashSet<>();
            // Removing content_ids keeps it out of the tags answer, and the Set drops duplicate
            // ids. A tag without content_ids makes remove() return null, and loading fails.
            for (JsonElement id : t.remove("content_ids").getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
            tagContents.put(t.get("id").getAsInt(), ids);
            tags.add(t);
        }
        for (JsonElement e : read("home.json").getAsJsonArray("sections")) {
            sections.add(withNulls(e.getAsJsonObject()));
        }
        for (JsonElement e : read("ads.json").getAsJsonArray("ads")) {
            // Ads are not passed through withNulls; they only gain the shared app_icon.
            JsonObject a = e.getAsJsonObject();
            a.add("app_icon", media.get("app_icon"));
            ads.add(a);
        }
        modules = read("settings.json").getAsJsonObject("modules");
        // withNulls changes each module object in place, which is why its return value is not
        // used.
        for (Map.Entry<String, JsonElement> m : modules.entrySet()) {
            withNulls(m.getValue().getAsJsonObject());
        }
    }

    /** Fills the compact preset record into the full shape of the app's InnerData. */
    private JsonObject expandPreset(JsonObject in, JsonObject media, JsonObject dng) {
        // withNulls edits and returns the same object, so the parsed record itself becomes the
        // stored preset. The preset's subcategory_id must name a loaded subcategory, and
        // category_id is always overwritten from that subcategory.
        JsonObject p = withNulls(in);
        JsonObject sub = subcategories.get(p.get("subcategory_id").getAsInt());
        p.addProperty("category_id", sub.get("category_id").getAsInt());
        for (String counter : COUNTERS) {
            // A missing counter counts as 0. The alldays_ field equals the total, and the other
            // spans are 0. For example, views 12 gives alldays_views 12, today_views, 7days_views
            // and 30days_views all 0, and views_date set to updated_at. This needs updated_at or
            // created_at to be present.
            int all = p.has(counter) ? p.get(counter).getAsInt() : 0;
            p.addProperty(counter, all);
            p.addProperty(counter + "_date", p.get("updated_at").getAsString());
            for (String span : COUNTER_SPANS) {
                p.addProperty(span + counter, span.equals("alldays_") ? all : 0);
            }
        }
        // These defaults apply only when the record lacks the key. The image fields below always
        // replace whatever the record had.
        putIfAbsent(p, "description", new JsonPrimitive(""));
        putIfAbsent(p, "featured", new JsonPrimitive(0));
        putIfAbsent(p, "home_featured", new JsonPrimitive(0));
        putIfAbsent(p, "user_id", new JsonPrimitive(1));
        putIfAbsent(p, "user_type", new JsonPrimitive("admin"));
        putIfAbsent(p, "type", new JsonPrimitive(0));
        p.add("preview_image", media.get("preview_image"));
        p.add("preset_image", media.get("preset_image"));
        p.add("original_image", media.get("original_image"));
        p.add("dng_file", dng);
        return p;
    }

    /**
     * Adds JSON null for the three keys when they are absent, and copies created_at into a missing
     * updated_at. The object is changed in place and returned for chaining.
     */
    private static JsonObject withNulls(JsonObject o) {
        for (String k : new String[]{"deleted_at", "featured_at", "scheduled_on"}) {
            putIfAbsent(o, k, JsonNull.INSTANCE);
        }
        if (o.has("created_at")) {
            putIfAbsent(o, "updated_at", o.get("created_at"));
        }
        return o;
    }

    /**
     * A key that is present is kept even if its value is JSON null.
     */
    private static void putIfAbsent(JsonObject o, String key, JsonElement value) {
        if (!o.has(key)) {
            o.add(key, value);
        }
    }

    /**
     * "{base}" is replaced before the date tokens. now is read once per file, so every token in
     * one file uses the same instant.
     */
    private JsonObject read(String name) throws IOException {
        String text = new String(fileBytes(DATA + name), StandardCharsets.UTF_8).replace("{base}", root);
        long now = System.currentTimeMillis();
        SimpleDateFormat format = dateFormat();
        Matcher m = NOW.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            long shift = 0;
            if (m.group(1) != null) {
                // Any other unit is "m", the only remaining letter the pattern allows.
                long unit = switch (m.group(3)) {
                    case "d" -> 86_400_000L;
                    case "h" -> 3_600_000L;
                    default -> 60_000L;
                };
                // For example, "{now+6h}" gives a shift of 6 × 3,600,000 = 21,600,000 ms, so the
                // text becomes the formatted time six hours after loading.
                shift = Long.parseLong(m.group(2)) * unit * (m.group(1).equals("-") ? -1 : 1);
            }
            m.appendReplacement(out, format.format(new Date(now + shift)));
        }
        m.appendTail(out);
        return JsonParser.parseString(out.toString()).getAsJsonObject();
    }

    /**
     * A missing resource makes getResourceAsStream return null, which is turned into an
     * IOException. serveFile maps that to 404, while during load() it aborts start().
     */
    private static byte[] fileBytes(String resource) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing data file " + resource);
            }
            return in.readAllBytes();
        }
    }

    private String urlToResource(String url) {
        return DATA + url.substring(root.length());
    }

    private static SimpleDateFormat dateFormat() {
        // A new instance on each call, since SimpleDateFormat is not thread-safe. The default time
        // zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code) {
            // Used only to carry a status code through the handlers, so suppression and the stack
            // trace are switched off.
            super(null, null, false, false);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Query fields are read first. For a POST, body fields with the same name then
            // overwrite them.
            Map<String, String> fields = new LinkedHashMap<>(parseForm(ex.getRequestURI().getRawQuery()));
            if ("POST".equals(ex.getRequestMethod())) {
                fields.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            boolean api = path.startsWith(API);
            requests.add(new Request(api ? path.substring(API.length()) : path, Collections.unmodifiableMap(fields)));
            try {
                if (path.startsWith("/files/")) {
                    serveFile(ex, path);
                } else if (api) {
                    serveApi(ex, path.substring(API.length()), fields);
                } else {
                    throw new HttpError(404);
                }
            } catch (HttpError e) {
                // Errors always answer {"status":false}, even for file requests. Runtime failures
                // such as unparsable where JSON, a non-numeric limit or an unknown condition
                // become 400. An IOException is not caught and leaves handle() after the exchange
                // is closed.
                sendJson(ex, e.code, status(false));
            } catch (RuntimeException e) {
                sendJson(ex, 400, status(false));
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException, HttpError {
        String method = ex.getRequestMethod();
        if (!method.equals("GET") && !method.equals("HEAD")) {
            throw new HttpError(405);
        }
        // Refusing ".." and "//" keeps lookups under DATA; "/files/img/a.png" is read from
        // "/apidata/files/img/a.png".
        if (path.contains("..") || path.contains("//")) {
            throw new HttpError(404);
        }
        byte[] body;
        try {
            body = fileBytes(DATA + path.substring(1));
        } catch (IOException e) {
            throw new HttpError(404);
        }
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".dng") ? "image/x-adobe-dng" : "application/octet-stream";
        // For HEAD a null body makes send() emit the headers with no body.
        send(ex, 200, type, method.equals("HEAD") ? null : body);
    }

    private void serveApi(HttpExchange ex, String endpoint, Map<String, String> f) throws IOException, HttpError {
        if (!ex.getRequestMethod().equals("POST")) {
            throw new HttpError(405);
        }
        // The property is read on every request. While it is unset, every API call gets 401. The
        // field t is only checked for being non-blank.
        String expected = System.getProperty("vallavo.api.token");
        String t = f.get("t");
        if (expected == null || !expected.equals(f.get("token")) || t == null || t.isBlank()) {
            throw new HttpError(401);
        }
        synchronized (lock) {
            // getPath() has already percent-decoded the path, so "search/tags/name/red%20tones"
            // searches for "red tones".
            if (endpoint.startsWith("search/tags/name/")) {
                sendJson(ex, 200, search(endpoint.substring("search/tags/name/".length()), f));
                return;
            }
            // Only an exact "downloads/<digits>/dng_file" matches. Digits too large for an int
            // make parseInt throw, which gives a 400.
            Matcher dl = Pattern.compile("downloads/(\\d+)/dng_file").matcher(endpoint);
            if (dl.matches()) {
                download(ex, Integer.parseInt(dl.group(1)));
                return;
            }
            JsonObject answer = switch (endpoint) {
                case "home-categories-contents" -> home(f);
                case "contents" -> contents(f);
                case "tags" -> tagList(f);
                case "ads" -> promos(f);
                case "modules-contents" -> settings(f);
                case "install" -> install(f);
                default -> throw new HttpError(404);
            };
            sendJson(ex, 200, answer);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject home(Map<String, String> f) {
        // The sections are copied because the count and data added below must not change the
        // stored sections. The request's where, order_by, limit and page apply to the sections
        // themselves.
        Set<String> with = withSet(f);
        List<JsonObject> list = copies(sections);
        list = where(list, f.get("where"));
        order(list, f.get("order_by"), f.get("order_by_type"));
        JsonObject out = status(true);
        out.addProperty("count", list.size());
        JsonArray data = new JsonArray();
        for (JsonObject s : page(list, f)) {
            JsonObject options = s.getAsJsonObject("options");
            List<JsonObject> items = new ArrayList<>();
            // A section whose content is "contents" lists every preset; any other content lists
            // every subcategory.
            if ("contents".equals(s.get("content").getAsString())) {
                for (JsonObject p : presets.values()) {
                    items.add(preset(p, with));
                }
            } else {
                for (JsonObject sub : subcategories.values()) {
                    items.add(subcategoryItem(sub, with));
                }
            }
            // The section's own options.where filters first, then the request's child_where. Both
            // must hold.
            items = where(items, options == null ? null : str(options.get("where")));
            items = where(items, f.get("child_where"));
            String ownOrder = options == null ? null : str(options.get("order_by"));
            // A non-empty order_by in the section's options wins over the request's
            // child_order_by, which defaults to ascending.
            if (ownOrder != null && !ownOrder.isEmpty()) {
                order(items, ownOrder, str(options.get("order_by_type")));
            } else {
                order(items, f.get("child_order_by"), orDefault(f.get("child_order_by_type"), "asc"));
            }
            // count is taken before the limit. For example, 12 matching items with
            // template_limit=5 give count 12 but five children.
            s.addProperty("count", items.size());
            // Sections of type "category" use child_limit, all others template_limit. An absent
            // value or one ≤ 0 means no limit.
            int limit = intField("category".equals(str(s.get("type"))) ? f.get("child_limit") : f.get("template_limit"), 0);
            JsonArray children = new JsonArray();
            for (int i = 0; i < items.size() && (limit <= 0 || i < limit); i++) {
                children.add(items.get(i));
            }
            s.add("data", children);
            data.add(s);
        }
        out.add("data", data);
        return out;
    }

    private JsonObject contents(Map<String, String> f) {
        Set<String> with = withSet(f);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : presets.values()) {
            list.add(preset(p, with));
        }
        // true adds the "date" field, which only this endpoint returns.
        return listAnswer(list, f, true);
    }

    private JsonObject search(String query, Map<String, String> f) {
        // An empty query matches no tag, so the answer has count 0. Only tags with status 1 and
        // scheduled 0 count, matched by case-insensitive substring. Their preset sets are merged,
        // and ids with no preset are skipped.
        String q = query.trim().toLowerCase(Locale.ROOT);
        Set<Integer> ids = new HashSet<>();
        for (JsonObject t : tags) {
            if (!q.isEmpty() && t.get("status").getAsInt() == 1 && t.get("scheduled").getAsInt() == 0
                    && t.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                ids.addAll(tagContents.get(t.get("id").getAsInt()));
            }
        }
        Set<String> with = withSet(f);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : presets.values()) {
            if (ids.contains(p.get("id").getAsInt())) {
                list.add(preset(p, with));
            }
        }
        return listAnswer(list, f, false);
    }

    private JsonObject tagList(Map<String, String> f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : tags) {
            // Copied so the per-request count is not stored on the tag. count includes only
            // presets that exist with status 1 and scheduled 0.
            JsonObject o = t.deepCopy();
            int count = 0;
            for (int id : tagContents.get(t.get("id").getAsInt())) {
                JsonObject p = presets.get(id);
                if (p != null && p.get("status").getAsInt() == 1 && p.get("scheduled").getAsInt() == 0) {
                    count++;
                }
            }
            o.addProperty("count", count);
            list.add(o);
        }
        return listAnswer(list, f, false);
    }

    private JsonObject promos(Map<String, String> f) {
        // copies() gives a fresh list for listAnswer to filter and sort in place.
        return listAnswer(copies(ads), f, false);
    }

    private JsonObject settings(Map<String, String> f) {
        JsonObject data = new JsonObject();
        String wanted = f.get("modules");
        for (Map.Entry<String, JsonElement> m : modules.entrySet()) {
            // modules is a dash-separated list of names, for example "modules=ads-rating". Without
            // it every module is returned, and unknown names are ignored.
            if (wanted == null || List.of(wanted.split("-")).contains(m.getKey())) {
                data.add(m.getKey(), m.getValue().deepCopy());
            }
        }
        JsonObject out = status(true);
        out.add("data", data);
        return out;
    }

    private JsonObject install(Map<String, String> f) throws HttpError {
        // Both unique_token and version must be non-blank, or the answer is 400 with
        // {"status":false}.
        if (isBlank(f.get("unique_token")) || isBlank(f.get("version"))) {
            throw new HttpError(400);
        }
        return status(true);
    }

    private void download(HttpExchange ex, int id) throws IOException, HttpError {
        JsonObject p = presets.get(id);
        if (p == null) {
            throw new HttpError(404);
        }
        JsonObject file = p.getAsJsonObject("dng_file");
        // The file is read before any counter changes, so a missing file (an IOException, which
        // handle() does not catch) counts nothing.
        byte[] body = fileBytes(urlToResource(file.get("folder_path").getAsString()) + file.get("name").getAsString());
        // The total and all four span counters go up by one and downloads_date becomes now. These
        // changes stay on the stored preset for the server's lifetime, so later listings show
        // them.
        p.addProperty("downloads", p.get("downloads").getAsInt() + 1);
        for (String span : COUNTER_SPANS) {
            p.addProperty(span + "downloads", p.get(span + "downloads").getAsInt() + 1);
        }
        p.addProperty("downloads_date", dateFormat().format(new Date()));
        send(ex, 200, file.get("mimetype").getAsString(), body);
    }

    // ---------------------------------------------------------------- list helpers

    /** where, filter=active, order, paging; {status, count, data, server_time} (+ date). */
    private JsonObject listAnswer(List<JsonObject> list, Map<String, String> f, boolean withDate) {
        // Items without status, or with any status other than 1, are dropped. scheduled is not
        // checked here, and this changes the caller's list.
        if ("active".equals(f.get("filter"))) {
            list.removeIf(o -> !o.has("status") || o.get("status").getAsInt() != 1);
        }
        list = where(list, f.get("where"));
        order(list, f.get("order_by"), f.get("order_by_type"));
        JsonObject out = status(true);
        // count is taken before paging. For example, 23 items with limit 10 and page 3 give count
        // 23 and three items.
        out.addProperty("count", list.size());
        JsonArray data = new JsonArray();
        page(list, f).forEach(data::add);
        out.add("data", data);
        // date and server_time carry the same instant in epoch milliseconds.
        long now = System.currentTimeMillis();
        if (withDate) {
            out.addProperty("date", now);
        }
        out.addProperty("server_time", now);
        return out;
    }

    private JsonObject preset(JsonObject p, Set<String> with) {
        // Each answer gets its own deep copy. with=categories-subcategories embeds copies of both
        // the subcategory and its category.
        JsonObject o = p.deepCopy();
        JsonObject sub = subcategories.get(p.get("subcategory_id").getAsInt());
        if (with.contains("subcategories")) {
            o.add("subcategories", sub.deepCopy());
        }
        if (with.contains("categories")) {
            o.add("categories", categories.get(sub.get("category_id").getAsInt()).deepCopy());
        }
        return o;
    }

    /** A subcategory as a home list item (InnerData shape): child_count = its published presets. */
    private JsonObject subcategoryItem(JsonObject s, Set<String> with) {
        JsonObject o = s.deepCopy();
        int id = s.get("id").getAsInt();
        // Mirrors the presets' subcategory_id field, so the same child_where can filter either
        // kind of item.
        o.addProperty("subcategory_id", id);
        int count = 0;
        for (JsonObject p : presets.values()) {
            // Only presets of this subcategory with status 1 and scheduled 0 are counted.
            if (p.get("subcategory_id").getAsInt() == id && p.get("status").getAsInt() == 1
                    && p.get("scheduled").getAsInt() == 0) {
                count++;
            }
        }
        o.addProperty("child_count", count);
        if (with.contains("categories")) {
            o.add("categories", categories.get(s.get("category_id").getAsInt()).deepCopy());
        }
        return o;
    }

    private List<JsonObject> where(List<JsonObject> list, String whereJson) {
        // With no where value the same list object is returned; otherwise a new, filtered list.
        if (whereJson == null || whereJson.isBlank()) {
            return list;
        }
        JsonArray conditions = JsonParser.parseString(whereJson).getAsJsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            boolean keep = true;
            // Conditions are ANDed, and the first failing one drops the object. A key the object
            // lacks is treated as null.
            for (JsonElement c : conditions) {
                JsonObject cond = c.getAsJsonObject();
                if (!matches(o.get(cond.get("key").getAsString()), cond.get("condition").getAsString(),
                        str(cond.get("value")))) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean matches(JsonElement field, String condition, String value) {
        String actual = field == null || field.isJsonNull() ? null : str(field);
        // If either side is null, only "!=" can hold, and only when exactly one side is null. A
        // null field with "!=" against "3" matches, while "=" never matches a null.
        if (actual == null || value == null) {
            return condition.equals("!=") && (actual != null || value != null);
        }
        if (condition.equalsIgnoreCase("like")) {
            StringBuilder regex = new StringBuilder();
            for (char ch : value.toCharArray()) {
                // '%' matches any run of characters, '_' one character, and everything else
                // literally. The whole field must match, ignoring case, so "%blue_" matches "Dark
                // Blues".
                regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(actual).matches();
        }
        // Compared as numbers when both sides parse as doubles, otherwise as strings. "<>" is
        // accepted as "!=", and any other condition throws, which gives 400.
        int cmp = compare(actual, value);
        return switch (condition) {
            case "=" -> cmp == 0;
            case "!=", "<>" -> cmp != 0;
            case ">" -> cmp > 0;
            case "<" -> cmp < 0;
            case ">=" -> cmp >= 0;
            case "<=" -> cmp <= 0;
            default -> throw new IllegalArgumentException("condition " + condition);
        };
    }

    /** Orders in place: by id first, then by the field (stable), or a fixed-seed shuffle. */
    private static void order(List<JsonObject> list, String field, String type) {
        // The id sort gives a repeatable starting point. List.sort is stable, so items tied on the
        // field stay in id order, and "random" always shuffles the id-sorted list.
        list.sort(Comparator.comparingInt(o -> o.has("id") ? o.get("id").getAsInt() : 0));
        if (field == null || field.isEmpty()) {
            return;
        }
        if (field.equals("random")) {
            Collections.shuffle(list, new Random(SHUFFLE_SEED));
            return;
        }
        Comparator<JsonObject> byField = (a, b) -> {
            String x = a.has(field) && !a.get(field).isJsonNull() ? str(a.get(field)) : null;
            String y = b.has(field) && !b.get(field).isJsonNull() ? str(b.get(field)) : null;
            if (x == null || y == null) {
                // Missing or null values sort first in ascending order and last with "desc",
                // because reversed() flips this rule too.
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            return compare(x, y);
        };
        list.sort("desc".equalsIgnoreCase(type) ? byField.reversed() : byField);
    }

    private static int compare(String a, String b) {
        try {
            // "10" against "9" compares numerically, so 10 comes after 9. "10" against "abc" falls
            // back to string order, which puts "10" first.
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> f) {
        // An absent limit or one ≤ 0 returns the whole list, and page is then ignored.
        int limit = intField(f.get("limit"), 0);
        if (limit <= 0) {
            return list;
        }
        int page = Math.max(1, intField(f.get("page"), 1));
        // The start is computed as a long so a huge page number cannot overflow. For example,
        // limit 10 and page 3 over 23 items give items 20 to 22; a page past the end gives an
        // empty list.
        long from = (long) (page - 1) * limit;
        if (from >= list.size()) {
            return List.of();
        }
        // The result is a view of list, not a copy.
        return list.subList((int) from, (int) Math.min(list.size(), from + limit));
    }

    private static Set<String> withSet(Map<String, String> f) {
        String with = f.get("with");
        // A dash-separated list, for example "categories-subcategories".
        return with == null ? Set.of() : Set.of(with.split("-"));
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    private static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                // Whole numbers print without a fraction (5.0 gives "5", 2.5 gives "2.5"), so "="
                // with "5" matches a stored 5. Booleans print as "true" or "false", and arrays or
                // objects as JSON text.
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
            return p.getAsString();
        }
        return e.toString();
    }

    private static int intField(String value, int fallback) {
        try {
            // null gives the fallback, but an empty or non-numeric value such as "limit=" throws,
            // which handle() turns into 400.
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + value);
        }
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    private static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        // This {"status":…} object is the base of every JSON answer and of every error body.
        o.addProperty("status", ok);
        return o;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return out;
        }
        // Empty pairs are skipped, a pair without '=' gets an empty value, and a repeated key
        // keeps the last value. URLDecoder also turns '+' into a space.
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        send(ex, code, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            // A length of -1 tells HttpServer there is no body; this is used for HEAD and for
            // empty bodies.
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        // Closing the body stream completes the response. handle() still closes the exchange
        // afterwards.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
