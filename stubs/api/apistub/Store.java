/*
 * The API stand-in's data (see ApiServer): the seed from stubs/api/seed.json plus everything the app writes,
 * kept in memory, and the JSON views that follow the app's model classes (@SerializedName names).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    /** One account: a registered user (e-mail, Google, Twitter, Apple) or a guest. */
    static final class Account {
        final int id;
        final String createdAt = now();
        String provider, providerKey, username, email, password, pendingEmail, about, avatar, deletionAskedAt;
        String referralCode, referredBy;
        boolean confirmed, registered, onboarded;
        byte[] avatarBytes;
        final List<Follow> follows = new ArrayList<>();
        final LinkedHashSet<String> liked = new LinkedHashSet<>(), bookmarks = new LinkedHashSet<>();
        /** Read progress by article id, the most recent read last. */
        final LinkedHashMap<String, JsonObject> reads = new LinkedHashMap<>();
        final List<JsonObject> downloads = new ArrayList<>(), shares = new ArrayList<>(), intents = new ArrayList<>();
        final List<JsonObject> notifications = new ArrayList<>();
        int newNotifications;
        final Map<String, List<JsonObject>> searches = new HashMap<>();
        /** Metered article ids by "month:publisher id". */
        final Map<String, Set<String>> metered = new HashMap<>();
        /** Subject ids with notifications turned off, by type ("channels", "topics", ...). */
        final Map<String, Set<String>> disabled = new HashMap<>();
        JsonArray disabledDeliveryMethods = new JsonArray();
        boolean notificationsEnabled = true;
        final JsonObject digest = new JsonObject();
        final Set<String> devices = new LinkedHashSet<>();

        Account(int id) {
            this.id = id;
        }

        String uid() {
            return String.valueOf(id);
        }
    }

    /** A followed subject; its id is the feed id the app sends back to unfollow or reorder. */
    static final class Follow {
        final String id, type, subject;

        Follow(String id, String type, String subject) {
            this.id = id;
            this.type = type;
            this.subject = subject;
        }
    }

    final String base;
    final JsonObject seed;
    final Consumer<String> log;
    final Map<String, JsonObject> publishers = new LinkedHashMap<>(), writers = new LinkedHashMap<>(),
            writerPubs = new LinkedHashMap<>(), topics = new LinkedHashMap<>(), articles = new LinkedHashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    /** Confirmation token -> {account, new e-mail or null, expiry}. */
    final Map<String, Object[]> confirmations = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;

    Store(Path seedFile, String base, Consumer<String> log) throws IOException {
        this.base = base;
        this.log = log;
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{base}", base);
        seed = JsonParser.parseString(text).getAsJsonObject();
        index("publishers", publishers);
        index("writers", writers);
        index("writers_publishers", writerPubs);
        index("topics", topics);
        index("articles", articles);
    }

    private void index(String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.put(id(e.getAsJsonObject()), e.getAsJsonObject());
    }

    // ---- small helpers ----

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<String> ids(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    static JsonArray names(String title) {
        JsonObject name = new JsonObject();
        name.addProperty("lang", "en");
        name.addProperty("title", title);
        JsonArray out = new JsonArray();
        out.add(name);
        return out;
    }

    /** The English title of a names list such as [{"lang":"en","title":"Science"}]. */
    static String title(JsonObject o, String key) {
        for (JsonElement e : o.getAsJsonArray(key)) return e.getAsJsonObject().get("title").getAsString();
        return "";
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    /** A seed object by id or by slug; 404 otherwise. */
    static JsonObject find(Map<String, JsonObject> map, String key, String what) {
        JsonObject o = map.get(key);
        if (o != null) return o;
        for (JsonObject v : map.values()) if (key.equals(str(v, "slug"))) return v;
        throw new ApiServer.Fail(404, "not_found", "No " + what + " " + key);
    }

    // ---- accounts ----

    Account newAccount(String provider) {
        Account a = new Account(++seq);
        a.provider = provider;
        a.referralCode = "SPOT" + a.id;
        a.digest.addProperty("spotlight_emails", true);
        a.digest.addProperty("morning_digest", true);
        a.digest.addProperty("evening_digest", false);
        for (JsonElement n : seed.getAsJsonArray("notifications")) a.notifications.add(n.getAsJsonObject().deepCopy());
        a.newNotifications = a.notifications.size();
        accounts.put(a.id, a);
        return a;
    }

    String issueToken(Account a) {
        String token = newToken();
        tokens.put(token, a);
        return token;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) if (email != null && email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    Account byProvider(String provider, String key) {
        for (Account a : accounts.values()) if (provider.equals(a.provider) && key.equals(a.providerKey)) return a;
        return null;
    }

    /** Records a confirmation token and writes the mail that would carry it to the log. */
    void mailConfirmation(Account a, String email, String newEmail) {
        String token = newToken();
        confirmations.put(token, new Object[]{a, newEmail, Instant.now().plus(1, ChronoUnit.DAYS)});
        log.accept("MAIL to " + email + ": confirm with confirmation_token=" + token + " "
                + base + "/users/confirmation?confirmation_token=" + token);
    }

    // ---- content ----

    List<JsonObject> articlesWhere(Predicate<JsonObject> test) {
        return articles.values().stream().filter(test)
                .sorted(Comparator.comparing((JsonObject o) -> str(o, "published_at")).reversed())
                .collect(Collectors.toList());
    }

    /** A channel's articles; a network's are those of its member publishers. */
    List<JsonObject> channelArticles(JsonObject channel) {
        Set<String> ids = new LinkedHashSet<>(ids(channel, "publisher_ids"));
        ids.add(id(channel));
        return articlesWhere(a -> ids.contains(str(a, "publisher_id")));
    }

    Set<String> topicTree(String topicId) {
        Set<String> tree = new LinkedHashSet<>();
        tree.add(topicId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject t : topics.values()) {
                if (tree.contains(str(t, "_parent_id"))) grew |= tree.add(id(t));
            }
        }
        return tree;
    }

    /** A custom interest's articles are the search for its query; a topic's are those tagged with it or below. */
    List<JsonObject> topicArticles(JsonObject topic) {
        String query = str(topic, "search_query");
        if (query != null && !query.isEmpty()) return articlesWhere(a -> matches(query, a, "title", "summary", "body"));
        Set<String> tree = topicTree(id(topic));
        return articlesWhere(a -> ids(a, "topic_ids").stream().anyMatch(tree::contains));
    }

    List<JsonObject> writerArticles(String writerId, String publisherId) {
        return articlesWhere(a -> ids(a, "writer_ids").contains(writerId)
                && (publisherId == null || publisherId.equals(str(a, "publisher_id"))));
    }

    /** True when every word of the query occurs in one of the keys (names lists included). */
    static boolean matches(String query, JsonObject o, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    text.append(' ').append(x.isJsonObject() ? str(x.getAsJsonObject(), "title") : x.getAsString());
                }
            } else {
                text.append(' ').append(e.getAsString());
            }
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }

    Set<String> meter(Account a, String publisherId) {
        return a.metered.computeIfAbsent(YearMonth.now(ZoneOffset.UTC) + ":" + publisherId, k -> new LinkedHashSet<>());
    }

    /**
     * An article that can't be read answers 412 with its kind: "expired" past its expires_at, "geofenced" when
     * it is only for readers in its publisher's region (which this replacement never sees), "inactive" when
     * withdrawn, "inactive_publisher" when its publisher is.
     */
    void checkAvailable(JsonObject article) {
        JsonObject p = publishers.get(str(article, "publisher_id"));
        String kind = "inactive".equals(str(p, "status")) ? "inactive_publisher"
                : "inactive".equals(str(article, "status")) ? "inactive"
                : article.has("geofenced") && article.get("geofenced").getAsBoolean() ? "geofenced"
                : article.has("expires_at") && Instant.parse(str(article, "expires_at")).isBefore(Instant.now()) ? "expired" : null;
        if (kind != null) throw new ApiServer.Fail(412, "precondition_failed", kind);
    }

    /** The premium rule: past a metered publisher's monthly limit, a new article answers 412 PAYMENT_REQUIRED. */
    void checkMeter(JsonObject article, Account a) {
        JsonObject p = publishers.get(str(article, "publisher_id"));
        if (!p.has("meter_limit")) return;
        Set<String> used = meter(a, id(p));
        if (!used.contains(id(article)) && used.size() >= p.get("meter_limit").getAsInt()) {
            throw new ApiServer.Fail(412, "precondition_failed", "payment_required");
        }
    }

    boolean notifiable(Account a, String type, String id) {
        return a != null && !a.disabled.getOrDefault(type, Set.of()).contains(id);
    }

    int followers(String type, String subject) {
        int n = 0;
        for (Account a : accounts.values()) for (Follow f : a.follows) if (f.type.equals(type) && f.subject.equals(subject)) n++;
        return n;
    }

    // ---- JSON views ----

    JsonObject user(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", a.uid());
        JsonObject subscription = new JsonObject();
        subscription.addProperty("premium", false);
        o.add("subscription", subscription);
        o.addProperty("username", a.username);
        o.addProperty("email", a.email);
        o.addProperty("avatar", a.avatar);
        o.addProperty("role", a.registered ? "user" : "guest");
        o.addProperty("is_private", false);
        o.addProperty("isStudent", false);
        o.addProperty("about", a.about);
        o.addProperty("is_verified", a.confirmed);
        o.addProperty("posts", 0);
        o.addProperty("followers", 0);
        o.addProperty("following", a.follows.size());
        o.addProperty("bookmarks", a.bookmarks.size());
        o.addProperty("registered?", a.registered);
        o.addProperty("created_at", a.createdAt);
        o.addProperty("is_onboarded", a.onboarded);
        o.addProperty("account_deletion_asked_at", a.deletionAskedAt);
        JsonObject contest = seed.getAsJsonObject("contest");
        JsonObject current = new JsonObject();
        current.add("contest_name", contest.get("contest_name"));
        current.add("button_image", contest.get("button_image"));
        o.add("current_contest", current);
        return o;
    }

    JsonObject subscription(JsonObject p, Account a) {
        JsonObject s = new JsonObject();
        s.add("premium", p.get("premium"));
        s.add("type", p.get("premium_type"));
        boolean allowed = true;
        if (p.has("meter_limit")) {
            int limit = p.get("meter_limit").getAsInt();
            int used = a == null ? 0 : meter(a, id(p)).size();
            s.addProperty("meter_limit", limit);
            s.addProperty("meter_value", used);
            allowed = used < limit;
        }
        s.addProperty("allowed", allowed);
        return s;
    }

    JsonObject channel(JsonObject p, Account a, boolean withMembers) {
        JsonObject c = p.deepCopy();
        c.addProperty("articles", channelArticles(p).size());
        c.addProperty("followers", followers("channel", id(p)));
        c.addProperty("is_notifiable", notifiable(a, "channels", id(p)));
        c.add("subscription", subscription(p, a));
        c.addProperty("share_link", base + "/publishers/" + str(p, "slug"));
        if (withMembers && p.has("publisher_ids")) {
            JsonArray members = new JsonArray();
            for (String m : ids(p, "publisher_ids")) members.add(channel(publishers.get(m), a, false));
            c.add("publishers", members);
        }
        return c;
    }

    JsonObject topic(JsonObject t, Account a, int nesting) {
        JsonObject o = t.deepCopy();
        o.remove("owner");
        o.addProperty("articles_count", topicArticles(t).size());
        o.addProperty("user_topics_count", followers("topic", id(t)));
        o.addProperty("is_notifiable", notifiable(a, "topics", id(t)));
        o.addProperty("is_subscribed", a != null && a.follows.stream().anyMatch(f -> f.subject.equals(id(t))));
        o.addProperty("share_link", base + "/topics/" + id(t));
        if (nesting > 0) {
            JsonArray children = new JsonArray();
            for (JsonObject c : topics.values()) if (id(t).equals(str(c, "_parent_id"))) children.add(topic(c, a, nesting - 1));
            o.add("children", children);
        }
        return o;
    }

    JsonObject writer(JsonObject w, Account a, boolean withPublishers) {
        JsonObject o = w.deepCopy();
        o.addProperty("articles_count", writerArticles(id(w), null).size());
        o.addProperty("is_notifiable", notifiable(a, "writers", id(w)));
        o.addProperty("share_link", base + "/writers/" + str(w, "slug"));
        if (withPublishers) {
            JsonArray pubs = new JsonArray();
            for (JsonObject wp : writerPubs.values()) if (id(w).equals(str(wp, "writer_id"))) pubs.add(writerPub(wp, a, false));
            o.add("writers_publishers", pubs);
        }
        return o;
    }

    JsonObject writerPub(JsonObject wp, Account a, boolean withWriter) {
        JsonObject o = wp.deepCopy();
        o.addProperty("articles_count", writerArticles(str(wp, "writer_id"), str(wp, "publisher_id")).size());
        o.add("publisher", channel(publishers.get(str(wp, "publisher_id")), a, false));
        o.addProperty("is_notifiable", notifiable(a, "writers_publishers", id(wp)));
        if (withWriter) o.add("writer", writer(writers.get(str(wp, "writer_id")), a, false));
        return o;
    }

    JsonObject article(JsonObject art, Account a, boolean full) {
        JsonObject o = art.deepCopy();
        String id = id(art);
        if (!full) o.remove("body");
        JsonObject p = publishers.get(str(art, "publisher_id"));
        o.add("publisher", channel(p, a, false));
        o.add("branding", p.get("branding"));
        JsonArray ws = new JsonArray();
        List<String> names = new ArrayList<>();
        for (String w : ids(art, "writer_ids")) {
            ws.add(writer(writers.get(w), a, true));
            names.add(str(writers.get(w), "name"));
        }
        o.add("writers", ws);
        o.addProperty("writer", String.join(", ", names));
        o.addProperty("likes", accounts.values().stream().filter(x -> x.liked.contains(id)).count());
        o.addProperty("bookmarks", accounts.values().stream().filter(x -> x.bookmarks.contains(id)).count());
        o.addProperty("response", 0);
        o.addProperty("liked", a != null && a.liked.contains(id));
        o.addProperty("bookmarked", a != null && a.bookmarks.contains(id));
        o.addProperty("url", base + "/articles/" + id);
        o.addProperty("share_link", base + "/articles/" + id);
        o.addProperty("download_link", base + "/pdf/articles/" + str(art, "slug") + "/download");
        o.addProperty("instance_id", "instance-" + id);
        o.addProperty("read_article_token", "read-" + id);
        int words = Documents.plainText(str(art, "body")).split("\\s+").length;
        o.addProperty("word_count", String.valueOf(words));
        o.addProperty("estimated_reading_time", Math.max(1, words / 200) + " min read");
        return o;
    }

    JsonArray articleList(List<JsonObject> list, Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject art : list) out.add(article(art, a, false));
        return out;
    }

    /** A feed card of one follow, with its five latest articles. */
    JsonObject card(Follow f, Account a) {
        JsonObject card = new JsonObject();
        JsonObject subject = new JsonObject();
        subject.addProperty("_id", f.subject);
        List<JsonObject> list;
        String name;
        switch (f.type) {
            case "channel": {
                JsonObject p = publishers.get(f.subject);
                name = str(p, "title");
                list = channelArticles(p);
                subject.add("icon", p.get("avatar"));
                subject.add("subtitle", p.get("info"));
                subject.add("premium", p.get("premium"));
                subject.add("premium_type", p.get("premium_type"));
                subject.addProperty("availability", "available");
                break;
            }
            case "topic": {
                JsonObject t = topics.get(f.subject);
                name = title(t, t.has("short_names") ? "short_names" : "names");
                list = topicArticles(t);
                subject.add("icon", t.get("icon"));
                subject.add("emoji", t.get("emoji"));
                subject.addProperty("topic_type", t.has("owner") ? "custom" : "topic");
                if (t.has("owner")) {
                    JsonObject content = new JsonObject();
                    content.add("expression", t.get("search_query"));
                    content.addProperty("min_score", 0);
                    JsonObject query = new JsonObject();
                    query.add("query", content);
                    subject.add("search_query", query);
                }
                break;
            }
            case "writer": {
                JsonObject w = writers.get(f.subject);
                name = str(w, "name");
                list = writerArticles(f.subject, null);
                break;
            }
            default: {
                JsonObject wp = writerPubs.get(f.subject);
                JsonObject p = publishers.get(str(wp, "publisher_id"));
                name = str(writers.get(str(wp, "writer_id")), "name");
                list = writerArticles(str(wp, "writer_id"), id(p));
                JsonObject channel = new JsonObject();
                channel.add("_id", p.get("_id"));
                channel.add("name", p.get("title"));
                channel.add("icon", p.get("avatar"));
                channel.add("premium", p.get("premium"));
                channel.add("premium_type", p.get("premium_type"));
                channel.add("subtitle", p.get("info"));
                subject.add("channel", channel);
            }
        }
        card.addProperty("_id", f.id);
        card.add("names", names(name));
        card.addProperty("type", f.type);
        card.add("subject", subject);
        card.add("articles", articleList(list.subList(0, Math.min(5, list.size())), a));
        card.addProperty("articles_count", String.valueOf(list.size()));
        card.addProperty("is_notifiable", notifiable(a, f.type + "s", f.subject));
        return card;
    }

    /** {"data": [...], "per_page", "total_pages", "total_count", "current_page"}: one page of a list. */
    static JsonObject page(List<? extends JsonElement> all, int page, int perPage) {
        page = Math.max(1, page);
        perPage = perPage > 0 ? perPage : 20;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) data.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("per_page", perPage);
        o.addProperty("total_pages", Math.max(1, (all.size() + perPage - 1) / perPage));
        o.addProperty("total_count", all.size());
        o.addProperty("current_page", page);
        return o;
    }
}
