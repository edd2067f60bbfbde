/*
 * The API stand-in's route table and handlers (see ApiServer). Paths and bodies follow network/ApiService,
 * SpotlightBaseService, SpotlightEventStreamService and AccuweatherApiService of the app.
 */
package apistub;

import apistub.ApiServer.Fail;
import apistub.ApiServer.Req;
import apistub.ApiServer.Res;
import apistub.Store.Account;
import apistub.Store.Follow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static apistub.Store.id;
import static apistub.Store.ids;
import static apistub.Store.str;

final class Routes {

    private final Store st;

    private Routes(Store st) {
        this.st = st;
    }

    static void register(ApiServer s, Store st) {
        Routes h = new Routes(st);
        // accounts and tokens
        s.on("POST", "/users", h::register);
        s.on("POST", "/users/token/guest", h::guestToken);
        s.on("POST", "/users/token/google", r -> h.providerToken("google", r.f("id_token")));
        s.on("POST", "/users/token/twitter", r -> h.providerToken("twitter", r.f("token")));
        s.on("POST", "/users/token", h::signIn);
        s.on("GET", "/configurations", r -> data(st.seed.get("configurations")));
        s.on("GET", "/users/me", r -> data(st.user(h.me(r))));
        s.on("GET", "/users/confirmation", h::confirm);
        s.on("POST", "/users/password/reset", h::resetPassword);
        s.on("POST", "/users/reconfirmation", h::reconfirm);
        s.on("PUT", "/users/{uid}/registration", h::registerGuest);
        s.on("PUT", "/users/{uid}/registration/google", r -> h.registerGuestWith("google", r, r.f("id_token")));
        s.on("PUT", "/users/{uid}/registration/twitter", r -> h.registerGuestWith("twitter", r, r.f("token")));
        s.on("PATCH", "/users/{uid}/email", h::changeEmail);
        s.on("PATCH", "/users/{uid}/password", h::changePassword);
        s.on("PATCH", "/users/{uid}", h::editUser);
        s.on("DELETE", "/users/{uid}", h::deleteAccount);
        s.on("GET", "/users/{uid}/referral", h::referral);
        s.on("PUT", "/users/{uid}/devices/android/{device}", h::device);
        s.on("GET", "/users/{uid}/settings", r -> data(h.owner(r).digest));
        s.on("PATCH", "/users/{uid}/settings", h::digest);
        // follows and feeds
        s.on("PUT", "/users/{uid}/onboarding", h::onboarding);
        s.on("GET", "/users/{uid}/feeds/cards", h::cards);
        s.on("PUT", "/users/{uid}/feeds/order", h::order);
        s.on("POST", "/users/{uid}/feeds/by_query", h::followQuery);
        s.on("PUT", "/users/{uid}/feeds/{type}/{id}", h::followSubject);
        s.on("DELETE", "/users/{uid}/feeds/{id}", h::unfollow);
        s.on("PATCH", "/users/{uid}/topics/{id}", h::editInterest);
        // the user's articles
        s.on("GET", "/users/{uid}/bookmarks/articles", r -> h.listOf(r, h.owner(r).bookmarks));
        s.on("DELETE", "/users/{uid}/bookmarks/articles", r -> h.clear(h.owner(r).bookmarks));
        s.on("PUT", "/users/{uid}/bookmarks/articles/{id}", h::bookmark);
        s.on("DELETE", "/users/{uid}/bookmarks/articles/{id}", r -> h.remove(h.owner(r).bookmarks, r.p.get(1)));
        s.on("GET", "/users/{uid}/read_articles", h::readArticles);
        s.on("DELETE", "/users/{uid}/read_articles", r -> h.clear(h.owner(r).reads.keySet()));
        s.on("GET", "/users/{uid}/liked_articles", r -> h.listOf(r, h.owner(r).liked));
        s.on("DELETE", "/users/{uid}/liked_articles", r -> h.clear(h.owner(r).liked));
        s.on("GET", "/users/{uid}/download_history", r -> h.pageOf(r, reversed(h.owner(r).downloads)));
        s.on("PUT", "/articles/{id}/like", h::like);
        s.on("DELETE", "/articles/{id}/like", r -> h.remove(h.me(r).liked, r.p.get(0)));
        s.on("PATCH", "/history/{uid}/read_articles/{token}", h::readProgress);
        s.on("POST", "/history/{uid}/search/{type}", h::addSearch);
        s.on("GET", "/history/{uid}/search/{type}", r -> h.pageOf(r, h.owner(r).searches.getOrDefault(r.p.get(1), List.of())));
        s.on("DELETE", "/history/{uid}/search/{type}/{id}", h::deleteSearch);
        s.on("POST", "/history/{uid}/shares/{type}", h::share);
        // content
        s.on("GET", "/topics", h::interests);
        s.on("GET", "/topics/{id}", r -> data(st.topic(Store.find(st.topics, r.p.get(0), "topic"), h.optional(r), 1)));
        s.on("GET", "/topics/{id}/articles", r -> h.articles(r, st.topicArticles(Store.find(st.topics, r.p.get(0), "topic"))));
        s.on("GET", "/onboarding/groups", h::onboardingGroups);
        s.on("GET", "/discovery/channels", h::allChannels);
        s.on("GET", "/discovery/sections", h::sections);
        s.on("GET", "/search/channels", r -> h.pageOf(r, h.searchChannels(r)));
        s.on("GET", "/search/topics", r -> h.pageOf(r, h.searchTopics(r)));
        s.on("GET", "/search/articles", r -> h.articles(r, h.searchArticles(r)));
        s.on("GET", "/search/writers", r -> h.pageOf(r, h.searchWriters(r)));
        s.on("GET", "/search/everything", h::searchEverything);
        s.on("GET", "/channels/{id}", r -> data(st.channel(Store.find(st.publishers, r.p.get(0), "channel"), h.optional(r), true)));
        s.on("GET", "/channels/{id}/articles", r -> h.articles(r, st.channelArticles(Store.find(st.publishers, r.p.get(0), "channel"))));
        s.on("GET", "/channels/{id}/cards", h::channelCards);
        s.on("GET", "/writers/publishers/{id}", r -> data(st.writerPub(Store.find(st.writerPubs, r.p.get(0), "writer publisher"), h.optional(r), true)));
        s.on("GET", "/writers/publishers/{id}/articles", h::writerPubArticles);
        s.on("GET", "/writers/{id}", r -> data(st.writer(Store.find(st.writers, r.p.get(0), "writer"), h.optional(r), true)));
        s.on("GET", "/writers/{id}/articles", r -> h.articles(r, st.writerArticles(id(Store.find(st.writers, r.p.get(0), "writer")), r.q("publisher_id"))));
        s.on("GET", "/articles/{id}", h::article);
        s.on("GET", "/feed/top", h::topArticles);
        // notifications
        s.on("GET", "/notifications/{uid}", h::unreadNotifications);
        s.on("GET", "/notifications/{uid}/new/counter", h::notificationCount);
        s.on("DELETE", "/notifications/{uid}/new/counter", r -> {
            h.owner(r).newNotifications = 0;
            return null;
        });
        s.on("PUT", "/notifications/{uid}/read", h::readAllNotifications);
        s.on("PUT", "/notifications/{uid}/{id}/read", h::readNotification);
        s.on("GET", "/notifications/{uid}/settings", r -> data(h.notificationSettings(h.owner(r))));
        s.on("PATCH", "/notifications/{uid}/settings", h::patchNotificationSettings);
        s.on("PATCH", "/notifications/{uid}/settings/{type}/{id}", h::notificationSwitch);
        // subscriptions (every account is unpaid), contest, builds, ads
        s.on("GET", "/subscriptions/{uid}/offerings", r -> h.ownerAnd(r, st.seed.get("subscription_offerings")));
        s.on("GET", "/subscriptions/{uid}/current_state", h::currentState);
        s.on("POST", "/subscriptions/{uid}/intents", h::purchaseIntent);
        s.on("GET", "/contests/{uid}/bracket_challenge", h::bracketChallenge);
        s.on("GET", "/contests/bracket", h::bracketPage);
        s.on("GET", "/client_builds/Android", r -> h.pageOf(r, list(st.seed.getAsJsonArray("client_builds"))));
        s.on("GET", "/ads", h::ads);
        // base service, event stream, weather, crash reports
        s.on("GET", "/pdf/articles/{slug}/download", h::pdf);
        s.on("PUT", "/client", h::clientEvent);
        s.on("GET", "/locations/v1/cities/geoposition/search", h::weatherPlace);
        s.on("GET", "/currentconditions/v1/{key}", h::weatherNow);
        s.on("POST", "/bugsnag/notify", h::bugsnag);
        s.on("POST", "/bugsnag/sessions", h::bugsnag);
        // Apple web sign-in
        s.on("POST", "/auth/apple", h::applePage);
        s.on("GET", "/auth/apple/authorize", h::appleAuthorize);
        s.on("GET", "/auth/apple/done", r -> Res.html(page("Signed in with Apple", "<p>You can close this window.</p>")));
        // files the data points at
        s.on("GET", "/images/{name}", r -> new Res(200, "image/png", Documents.png(r.qInt("w", 256), r.qInt("h", 256), r.q("color"))));
        // No video can be made here: an empty answer, enough for the app's media check (a 2xx), not playable.
        s.on("GET", "/media/{name}", r -> new Res(200, "video/mp4", new byte[0]));
        s.on("GET", "/avatars/{uid}/{name}", h::avatar);
    }

    // ---- helpers ----

    static JsonObject data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    static JsonObject token(String token) {
        JsonObject jwt = new JsonObject();
        jwt.addProperty("jwt", token);
        return data(jwt);
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    static List<JsonElement> list(JsonArray array) {
        List<JsonElement> out = new ArrayList<>();
        array.forEach(out::add);
        return out;
    }

    /** The first of the keys that the object has (model classes written elsewhere may name fields either way). */
    static String first(JsonObject o, String... keys) {
        for (String key : keys) if (str(o, key) != null) return str(o, key);
        return null;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** The search term "s"; none matches everything. */
    static String term(Req r) {
        return r.q("s") == null ? "" : r.q("s");
    }

    /** The account of the raw Authorization header; 401 when it is missing or unknown. */
    Account me(Req r) {
        Account a = r.auth == null ? null : st.tokens.get(r.auth);
        if (a == null) throw new Fail(401, "unauthorized", "Missing or unknown token");
        return a;
    }

    Account optional(Req r) {
        return r.auth == null ? null : st.tokens.get(r.auth);
    }

    /** me(r), which must be the user of the path's first parameter. */
    Account owner(Req r) {
        Account a = me(r);
        if (!a.uid().equals(r.p.get(0))) throw new Fail(403, "forbidden", "Token of another user");
        return a;
    }

    Object ownerAnd(Req r, JsonElement answer) {
        owner(r);
        return answer.deepCopy();
    }

    JsonObject pageOf(Req r, List<? extends JsonElement> all) {
        return Store.page(all, r.qInt("page", 1), r.qInt("per_page", 20));
    }

    JsonObject articles(Req r, List<JsonObject> list) {
        return pageOf(r, list(st.articleList(list, optional(r))));
    }

    /** The articles of a set of ids, the latest added first. */
    JsonObject listOf(Req r, Set<String> articleIds) {
        List<JsonObject> arts = new ArrayList<>();
        for (String id : reversed(new ArrayList<>(articleIds))) if (st.articles.containsKey(id)) arts.add(st.articles.get(id));
        return articles(r, arts);
    }

    Object clear(Set<String> set) {
        set.clear();
        return null;
    }

    Object remove(Set<String> set, String id) {
        set.remove(id);
        return null;
    }

    static void checkPassword(Account a, String password) {
        if (a.password == null || !a.password.equals(password)) throw new Fail(403, "invalid_password", "The current password is wrong");
    }

    void checkEmailFree(String email) {
        if (st.byEmail(email) != null) throw new Fail(422, "email_taken", "This e-mail is already taken");
    }

    /** The subject claim of a Google id token; a token that is no JWT is taken as the subject itself. */
    static JsonObject claims(String idToken) {
        // The payload is decoded without checking the signature, issuer, audience or expiry, all
        // of which Google expects a verifier of its id tokens to check.
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not a JWT after all
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("sub", idToken);
        return o;
    }

    // ---- accounts and tokens ----

    Object register(Req r) {
        JsonObject u = r.json.has("user") ? r.json.getAsJsonObject("user") : r.json;
        String email = first(u, "email"), password = first(u, "password");
        if (email == null || password == null) throw new Fail(422, "invalid", "E-mail and password are required");
        checkEmailFree(email);
        Account a = st.newAccount("native");
        a.username = first(u, "username", "name");
        a.email = email;
        a.password = password;
        a.registered = true;
        st.log.accept("account " + a.id + " signed up as " + email + " (unconfirmed)");
        st.mailConfirmation(a, email, null);
        return data(st.user(a));
    }

    Object guestToken(Req r) {
        Account a = st.newAccount("guest");
        a.username = "Guest " + a.id;
        a.confirmed = true;
        String referral = r.f("referral_code");
        a.referredBy = referral == null || referral.isEmpty() ? null : referral;
        st.log.accept("guest account " + a.id + " created (captcha " + r.f("captcha_type") + ")");
        return token(st.issueToken(a));
    }

    /** Google and Twitter credentials are taken as their provider would; nothing can verify them here. */
    Object providerToken(String provider, String credential) {
        if (credential == null || credential.isEmpty()) throw new Fail(401, "invalid_credentials", "No " + provider + " credential");
        JsonObject claims = provider.equals("google") ? claims(credential) : new JsonObject();
        String key = provider.equals("google") ? str(claims, "sub") : credential;
        Account a = st.byProvider(provider, key);
        if (a == null) {
            a = st.newAccount(provider);
            a.providerKey = key;
            a.email = str(claims, "email");
            a.username = str(claims, "name") != null ? str(claims, "name") : provider + " user " + a.id;
            a.registered = a.confirmed = true;
            st.log.accept("account " + a.id + " created by " + provider + " sign-in");
        }
        return token(st.issueToken(a));
    }

    Object signIn(Req r) {
        JsonObject auth = r.json.has("auth") ? r.json.getAsJsonObject("auth") : r.json;
        String login = first(auth, "email", "username", "login", "identifier");
        Account a = st.byEmail(login);
        for (Account x : st.accounts.values()) if (a == null && login != null && login.equals(x.username) && x.password != null) a = x;
        if (a == null || a.password == null || !a.password.equals(first(auth, "password"))) {
            throw new Fail(401, "invalid_credentials", "Wrong e-mail or password");
        }
        if (!a.confirmed) throw new Fail(412, "precondition_failed", "Account confirmation needed");
        return token(st.issueToken(a));
    }

    Object confirm(Req r) {
        Object[] c = st.confirmations.remove(String.valueOf(r.q("confirmation_token")));
        if (c == null || ((Instant) c[2]).isBefore(Instant.now())) {
            throw new Fail(412, "precondition_failed", "This confirmation link is invalid or has expired.");
        }
        Account a = (Account) c[0];
        a.confirmed = a.registered = true;
        if ("guest".equals(a.provider)) a.provider = "native";
        if (c[1] != null) {
            a.email = (String) c[1];
            a.pendingEmail = null;
        }
        st.log.accept("account " + a.id + " confirmed " + a.email);
        return status("confirmed");
    }

    Object resetPassword(Req r) {
        String email = r.f("email");
        Account a = st.byEmail(email);
        if (a != null) st.log.accept("MAIL to " + email + ": reset your password with reset_password_token=" + st.newToken());
        else st.log.accept("password reset asked for unknown e-mail " + email);
        return status("sent");
    }

    Object reconfirm(Req r) {
        String email = r.f("email");
        Account a = st.byEmail(email);
        if (a != null && !a.confirmed) st.mailConfirmation(a, email, null);
        else st.log.accept("reconfirmation asked for " + email + " (no unconfirmed account)");
        return status("sent");
    }

    Object registerGuest(Req r) {
        Account a = owner(r);
        if (a.registered) throw new Fail(422, "already_registered", "This account is already registered");
        checkEmailFree(r.f("email"));
        a.username = r.f("username");
        a.email = r.f("email");
        a.password = r.f("password");
        st.log.accept("guest account " + a.id + " registering as " + a.email + " (unconfirmed)");
        st.mailConfirmation(a, a.email, null);
        return status("ok");
    }

    Object registerGuestWith(String provider, Req r, String credential) {
        Account a = owner(r);
        if (a.registered) throw new Fail(422, "already_registered", "This account is already registered");
        String key = provider.equals("google") ? str(claims(credential), "sub") : credential;
        if (st.byProvider(provider, key) != null) throw new Fail(422, "account_taken", "This " + provider + " account is already in use");
        a.provider = provider;
        a.providerKey = key;
        a.registered = a.confirmed = true;
        st.log.accept("guest account " + a.id + " registered with " + provider);
        return status("ok");
    }

    Object changeEmail(Req r) {
        Account a = owner(r);
        checkPassword(a, r.f("password"));
        String email = r.f("new_email");
        checkEmailFree(email);
        a.pendingEmail = email;
        st.mailConfirmation(a, email, email);
        return status("sent");
    }

    Object changePassword(Req r) {
        Account a = owner(r);
        checkPassword(a, str(r.json, "old"));
        a.password = str(r.json, "new");
        st.log.accept("account " + a.id + " changed its password");
        return null;
    }

    Object editUser(Req r) {
        Account a = owner(r);
        if (r.json.has("cancel_account_deletion") && r.json.get("cancel_account_deletion").getAsBoolean()) {
            a.deletionAskedAt = null;
            st.log.accept("account " + a.id + " cancelled its deletion");
        }
        if (str(r.json, "username") != null) a.username = str(r.json, "username");
        if (str(r.json, "about") != null) a.about = str(r.json, "about");
        if (r.json.has("avatar") && r.json.get("avatar").isJsonObject()) {
            JsonObject avatar = r.json.getAsJsonObject("avatar");
            a.avatarBytes = Base64.getMimeDecoder().decode(str(avatar, "base64_content"));
            a.avatar = st.base + "/avatars/" + a.id + "/" + str(avatar, "filename");
        }
        return data(st.user(a));
    }

    Object deleteAccount(Req r) {
        Account a = owner(r);
        a.deletionAskedAt = Store.now();
        st.log.accept("MAIL to " + a.email + ": account " + a.id + " will be deleted (undo: PATCH /users/" + a.id
                + " with cancel_account_deletion)");
        return status("sent");
    }

    Object referral(Req r) {
        Account a = owner(r);
        JsonObject o = new JsonObject();
        o.addProperty("code", a.referralCode);
        o.addProperty("referral_link", st.base + "/invite?referral_code=" + a.referralCode);
        o.addProperty("referred_by", a.referredBy);
        return data(o);
    }

    Object device(Req r) {
        owner(r).devices.add(r.p.get(1));
        st.log.accept("device token of user " + r.p.get(0) + ": " + r.p.get(1));
        return status("created");
    }

    Object digest(Req r) {
        Account a = owner(r);
        for (String key : new String[]{"spotlight_emails", "morning_digest", "evening_digest"}) {
            if (r.json.has(key) && !r.json.get(key).equals(a.digest.get(key))) {
                a.digest.add(key, r.json.get(key));
                a.digest.addProperty(key + "_changed_at", Store.now());
            }
        }
        return data(a.digest);
    }

    // ---- follows and feeds ----

    /** "channels", "Channel", "publisher" ... -> the feed card type: channel, topic, writer, writers_publisher. */
    static String feedType(String type) {
        String t = type.toLowerCase();
        if (t.endsWith("s")) t = t.substring(0, t.length() - 1);
        return t.equals("publisher") ? "channel" : t;
    }

    Follow follow(Account a, String type, String subject) {
        Map<String, JsonObject> subjects = type.equals("channel") ? st.publishers : type.equals("topic") ? st.topics
                : type.equals("writer") ? st.writers : type.equals("writers_publisher") ? st.writerPubs : null;
        if (subjects == null || !subjects.containsKey(subject)) throw new Fail(404, "not_found", "No " + type + " " + subject);
        for (Follow f : a.follows) if (f.type.equals(type) && f.subject.equals(subject)) return f;
        Follow f = new Follow(st.nextId(), type, subject);
        a.follows.add(f);
        st.log.accept("user " + a.id + " follows " + type + " " + subject + " (feed " + f.id + ")");
        return f;
    }

    Object onboarding(Req r) {
        Account a = owner(r);
        if (r.json.has("user_feeds")) {
            for (JsonElement e : r.json.getAsJsonArray("user_feeds")) {
                JsonObject item = e.getAsJsonObject();
                follow(a, feedType(first(item, "subject_type", "subjectType", "type")), first(item, "subject_id", "subjectId", "id"));
            }
        }
        a.onboarded = true;
        return null;
    }

    Object cards(Req r) {
        Account a = owner(r);
        List<JsonElement> cards = new ArrayList<>();
        for (Follow f : a.follows) cards.add(st.card(f, a));
        return pageOf(r, cards);
    }

    Object order(Req r) {
        Account a = owner(r);
        List<String> order = ids(r.json, "ids");
        a.follows.sort(Comparator.comparingInt(f -> order.contains(f.id) ? order.indexOf(f.id) : order.size()));
        return status("ok");
    }

    Object followQuery(Req r) {
        Account a = owner(r);
        String name = str(r.json, "en_name");
        JsonObject query = r.json.has("search_query") ? r.json.getAsJsonObject("search_query") : new JsonObject();
        JsonObject t = new JsonObject();
        String id = st.nextId();
        t.addProperty("_id", id);
        t.addProperty("slug", "interest-" + id);
        t.add("names", Store.names(name));
        t.add("short_names", Store.names(name));
        t.addProperty("search_query", first(query, "query"));
        t.addProperty("owner", a.uid());
        st.topics.put(id, t);
        return data(st.card(follow(a, "topic", id), a));
    }

    Object followSubject(Req r) {
        Account a = owner(r);
        return data(st.card(follow(a, feedType(r.p.get(1)), r.p.get(2)), a));
    }

    Object unfollow(Req r) {
        Account a = owner(r);
        if (!a.follows.removeIf(f -> f.id.equals(r.p.get(1)))) throw new Fail(404, "not_found", "No feed " + r.p.get(1));
        st.log.accept("user " + a.id + " unfollowed feed " + r.p.get(1));
        return null;
    }

    Object editInterest(Req r) {
        Account a = owner(r);
        JsonObject t = st.topics.get(r.p.get(1));
        if (t == null || !a.uid().equals(str(t, "owner"))) throw new Fail(404, "not_found", "No interest " + r.p.get(1) + " of this user");
        if (r.f("en_name") != null) {
            t.add("names", Store.names(r.f("en_name")));
            t.add("short_names", Store.names(r.f("en_name")));
        }
        if (r.f("search_query") != null) t.addProperty("search_query", r.f("search_query"));
        return data(st.topic(t, a, 0));
    }

    // ---- the user's articles ----

    Object bookmark(Req r) {
        Account a = owner(r);
        String id = id(Store.find(st.articles, r.p.get(1), "article"));
        a.bookmarks.remove(id);
        a.bookmarks.add(id);
        return status("created");
    }

    Object like(Req r) {
        Account a = me(r);
        String id = id(Store.find(st.articles, r.p.get(0), "article"));
        a.liked.remove(id);
        a.liked.add(id);
        return status("liked");
    }

    Object readArticles(Req r) {
        Account a = owner(r);
        String publisher = r.q("publisher_id");
        Set<String> ids = new LinkedHashSet<>();
        for (String id : a.reads.keySet()) {
            if (publisher == null || publisher.equals(str(st.articles.get(id), "publisher_id"))) ids.add(id);
        }
        return listOf(r, ids);
    }

    /** A read of an article; for a metered publisher it also counts the article against the month's free ones. */
    Object readProgress(Req r) {
        Account a = owner(r);
        JsonObject art = Store.find(st.articles, r.f("article_id"), "article");
        st.checkMeter(art, a);
        if (st.publishers.get(str(art, "publisher_id")).has("meter_limit")) {
            st.meter(a, str(art, "publisher_id")).add(id(art));
        }
        JsonObject read = a.reads.remove(id(art));
        if (read == null) read = new JsonObject();
        int seconds = read.has("reading_time") ? read.get("reading_time").getAsInt() : 0;
        read.addProperty("reading_time", seconds + Integer.parseInt(r.f("reading_time")));
        float scroll = Float.parseFloat(r.f("scrollness"));
        read.addProperty("scrollness", Math.max(scroll, read.has("scrollness") ? read.get("scrollness").getAsFloat() : 0));
        read.addProperty("current_scrollness", r.f("current_scrollness"));
        read.addProperty("finished", Boolean.parseBoolean(r.f("finished")) || read.has("finished") && read.get("finished").getAsBoolean());
        read.addProperty("instance_id", r.f("instance_id"));
        read.addProperty("read_at", Store.now());
        a.reads.put(id(art), read);
        return status("ok");
    }

    Object addSearch(Req r) {
        Account a = owner(r);
        List<JsonObject> history = a.searches.computeIfAbsent(r.p.get(1), k -> new ArrayList<>());
        String expression = r.f("expression");
        history.removeIf(e -> str(e, "expression").equals(expression));
        JsonObject e = new JsonObject();
        e.addProperty("_id", st.nextId());
        e.addProperty("expression", expression);
        history.add(0, e);
        return status("created");
    }

    Object deleteSearch(Req r) {
        List<JsonObject> history = owner(r).searches.getOrDefault(r.p.get(1), new ArrayList<>());
        if (r.p.get(2).equals("all")) history.clear();
        else history.removeIf(e -> id(e).equals(r.p.get(2)));
        return status("ok");
    }

    Object share(Req r) {
        Account a = owner(r);
        JsonObject e = new JsonObject();
        e.addProperty("type", r.p.get(1));
        e.addProperty("subject_id", r.f("subject_id"));
        e.addProperty("shared_at", Store.now());
        a.shares.add(e);
        st.log.accept("user " + a.id + " shared " + r.p.get(1) + " " + r.f("subject_id"));
        return status("created");
    }

    // ---- content ----

    /** Topics that are interests: neither a publisher's section nor a user's own. */
    List<JsonObject> globalTopics() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.topics.values()) if (!t.has("_channel_id") && !t.has("owner")) out.add(t);
        return out;
    }

    Object interests(Req r) {
        JsonArray out = new JsonArray();
        int nesting = r.qInt("nesting", 0);
        for (JsonObject t : globalTopics()) if (!t.has("_parent_id")) out.add(st.topic(t, optional(r), nesting));
        return data(out);
    }

    Object onboardingGroups(Req r) {
        String type = r.q("type") == null ? null : feedType(r.q("type"));
        JsonArray groups = st.seed.getAsJsonArray("onboarding_groups").deepCopy();
        if (type != null) {
            for (JsonElement g : groups) {
                List<JsonElement> sections = g.getAsJsonObject().getAsJsonArray("sections").asList();
                for (JsonElement section : sections) {
                    section.getAsJsonArray().asList().removeIf(e -> !type.equals(feedType(str(e.getAsJsonObject(), "subject_type"))));
                }
                sections.removeIf(section -> section.getAsJsonArray().isEmpty());
            }
            groups.asList().removeIf(g -> g.getAsJsonObject().getAsJsonArray("sections").isEmpty());
        }
        return data(groups);
    }

    Object allChannels(Req r) {
        List<JsonElement> out = new ArrayList<>();
        st.publishers.values().stream().sorted(Comparator.comparing(p -> str(p, "title")))
                .forEach(p -> out.add(st.channel(p, optional(r), true)));
        return pageOf(r, out);
    }

    Object sections(Req r) {
        Account a = optional(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("discovery_sections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            JsonArray resources = new JsonArray();
            for (String id : ids(section, "resource_ids")) {
                switch (str(section, "type")) {
                    case "channels": resources.add(st.channel(st.publishers.get(id), a, true)); break;
                    case "articles": resources.add(st.article(st.articles.get(id), a, false)); break;
                    default: resources.add(st.topic(st.topics.get(id), a, 0));
                }
            }
            section.add("resources", resources);
            out.add(section);
        }
        return data(out);
    }

    List<JsonElement> searchChannels(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : st.publishers.values()) {
            if (Store.matches(term(r), p, "title", "about", "info", "location")) out.add(st.channel(p, optional(r), true));
        }
        return out;
    }

    List<JsonElement> searchTopics(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : globalTopics()) {
            if (Store.matches(term(r), t, "names", "short_names")) out.add(st.topic(t, optional(r), 0));
        }
        return out;
    }

    List<JsonObject> searchArticles(Req r) {
        String channel = r.q("channel_id");
        Set<String> publishers = new LinkedHashSet<>();
        if (channel != null) {
            JsonObject p = Store.find(st.publishers, channel, "channel");
            publishers.add(id(p));
            publishers.addAll(ids(p, "publisher_ids"));
        }
        return st.articlesWhere(a -> (channel == null || publishers.contains(str(a, "publisher_id")))
                && Store.matches(term(r), a, "title", "summary", "body"));
    }

    List<JsonElement> searchWriters(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject w : st.writers.values()) {
            if (Store.matches(term(r), w, "name", "alternative_names")) out.add(st.writer(w, optional(r), true));
        }
        return out;
    }

    Object searchEverything(Req r) {
        JsonObject o = new JsonObject();
        o.add("channels", Store.page(searchChannels(r), 1, 20));
        o.add("users", Store.page(new ArrayList<JsonElement>(), 1, 20));
        o.add("articles", Store.page(list(st.articleList(searchArticles(r), optional(r))), 1, 20));
        o.add("topics", Store.page(searchTopics(r), 1, 20));
        return data(o);
    }

    /** A publisher's sections, each with its latest articles. */
    Object channelCards(Req r) {
        JsonObject p = Store.find(st.publishers, r.p.get(0), "channel");
        Account a = optional(r);
        int count = r.qInt("articles_count", 5);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : st.topics.values()) {
            if (!id(p).equals(str(t, "_channel_id"))) continue;
            JsonObject card = st.topic(t, a, 0);
            List<JsonObject> arts = st.topicArticles(t);
            card.add("articles", st.articleList(arts.subList(0, Math.min(count, arts.size())), a));
            out.add(card);
        }
        return pageOf(r, out);
    }

    Object writerPubArticles(Req r) {
        JsonObject wp = Store.find(st.writerPubs, r.p.get(0), "writer publisher");
        return articles(r, st.writerArticles(str(wp, "writer_id"), str(wp, "publisher_id")));
    }

    Object article(Req r) {
        Account a = me(r);
        JsonObject art = Store.find(st.articles, r.p.get(0), "article");
        st.checkAvailable(art);
        st.checkMeter(art, a);
        return data(st.article(art, a, true));
    }

    Object topArticles(Req r) {
        Function<JsonObject, Long> likes = art -> st.accounts.values().stream().filter(x -> x.liked.contains(id(art))).count();
        List<JsonObject> all = st.articlesWhere(x -> true);
        all.sort(Comparator.comparing(likes).reversed());
        return articles(r, all);
    }

    // ---- notifications ----

    /** The inbox: the notifications not read yet (a read or cleared one leaves the list). */
    Object unreadNotifications(Req r) {
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject n : owner(r).notifications) if (!n.get("is_read").getAsBoolean()) unread.add(n);
        return pageOf(r, unread);
    }

    Object notificationCount(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("count", owner(r).newNotifications);
        return o;
    }

    Object readAllNotifications(Req r) {
        for (JsonObject n : owner(r).notifications) n.addProperty("is_read", true);
        return status("ok");
    }

    Object readNotification(Req r) {
        for (JsonObject n : owner(r).notifications) {
            if (id(n).equals(r.p.get(1))) {
                n.addProperty("is_read", true);
                return status("ok");
            }
        }
        throw new Fail(404, "not_found", "No notification " + r.p.get(1));
    }

    JsonObject notificationSettings(Account a) {
        JsonObject o = new JsonObject();
        o.add("disabled_delivery_methods", a.disabledDeliveryMethods);
        for (String type : new String[]{"channels", "topics"}) {
            JsonArray ids = new JsonArray();
            for (String id : a.disabled.getOrDefault(type, Set.of())) ids.add(Integer.parseInt(id));
            o.add("disabled_" + type, ids);
        }
        o.addProperty("enabled", a.notificationsEnabled);
        return o;
    }

    Object patchNotificationSettings(Req r) {
        Account a = owner(r);
        if (r.json.has("disabled_delivery_methods")) a.disabledDeliveryMethods = r.json.getAsJsonArray("disabled_delivery_methods");
        for (String type : new String[]{"channels", "topics"}) {
            if (r.json.has("disabled_" + type)) a.disabled.put(type, new LinkedHashSet<>(ids(r.json, "disabled_" + type)));
        }
        if (r.json.has("enabled")) a.notificationsEnabled = r.json.get("enabled").getAsBoolean();
        return data(notificationSettings(a));
    }

    Object notificationSwitch(Req r) {
        Set<String> off = owner(r).disabled.computeIfAbsent(r.p.get(1), k -> new LinkedHashSet<>());
        if (Boolean.parseBoolean(r.f("disabled"))) off.add(r.p.get(2));
        else off.remove(r.p.get(2));
        return status("ok");
    }

    // ---- subscriptions, contest, ads ----

    /** The free plan of an unpaid account; its monthly allowance of free articles renews on the first of next month. */
    Object currentState(Req r) {
        owner(r);
        JsonObject state = st.seed.getAsJsonObject("current_state").deepCopy();
        String renews = YearMonth.now(ZoneOffset.UTC).plusMonths(1).atDay(1) + "T00:00:00Z";
        for (JsonElement m : state.getAsJsonArray("managed_subscriptions")) m.getAsJsonObject().addProperty("expires_at", renews);
        return data(state);
    }

    Object purchaseIntent(Req r) {
        Account a = owner(r);
        JsonObject intent = new JsonObject();
        intent.addProperty("platform", r.f("platform"));
        intent.addProperty("action", r.f("action"));
        intent.addProperty("product_id", r.f("product_id"));
        a.intents.add(intent);
        st.log.accept("purchase intent of user " + a.id + ": " + r.f("action") + " " + r.f("product_id")
                + " (recorded; the account stays unpaid)");
        JsonObject o = new JsonObject();
        o.add("status", status("created"));
        return o;
    }

    Object bracketChallenge(Req r) {
        Account a = owner(r);
        JsonObject contest = st.seed.getAsJsonObject("contest");
        JsonObject params = new JsonObject();
        params.addProperty("tref", a.referralCode);
        params.addProperty("school", "");
        params.addProperty("reads_count", String.valueOf(a.reads.size()));
        params.addProperty("reads_count_required", contest.get("reads_count_required").getAsString());
        JsonObject o = new JsonObject();
        o.add("url", contest.get("url"));
        o.addProperty("method", "GET");
        o.add("parameters", params);
        return data(o);
    }

    Object bracketPage(Req r) {
        JsonObject contest = st.seed.getAsJsonObject("contest");
        StringBuilder rows = new StringBuilder("<ul>");
        for (Map.Entry<String, String> e : r.query.entrySet()) rows.append("<li>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</li>");
        return Res.html(page(esc(str(contest, "contest_name")), "<p>" + esc(str(contest, "description")) + "</p>" + rows + "</ul>"));
    }

    Object ads(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            int w = ad.get("width").getAsInt(), h = ad.get("height").getAsInt();
            if (String.valueOf(r.q("placement")).equals(str(ad, "placement"))
                    && w >= r.qInt("min_width", 0) && w <= r.qInt("max_width", Integer.MAX_VALUE)
                    && h >= r.qInt("min_height", 0) && h <= r.qInt("max_height", Integer.MAX_VALUE)) {
                out.add(ad);
            }
        }
        return Store.page(out, 1, r.qInt("number_of_ads", 100));
    }

    // ---- base service, event stream, weather, crash reports ----

    Object pdf(Req r) {
        Account a = me(r);
        JsonObject art = Store.find(st.articles, r.p.get(0), "article");
        st.checkAvailable(art);
        st.checkMeter(art, a);
        JsonObject p = st.publishers.get(str(art, "publisher_id"));
        byte[] pdf = Documents.pdf(str(art, "title"), str(p, "title") + " - " + str(art, "published_at").substring(0, 10),
                Documents.plainText(str(art, "body")));
        JsonObject entry = new JsonObject();
        entry.add("article_id", art.get("_id"));
        entry.add("article_title", art.get("title"));
        entry.add("publisher_name", p.get("title"));
        entry.addProperty("download_link", st.base + "/pdf/articles/" + str(art, "slug") + "/download");
        a.downloads.removeIf(d -> str(d, "article_id").equals(id(art)));
        a.downloads.add(entry);
        st.log.accept("user " + a.id + " downloaded the PDF of article " + id(art));
        return new Res(200, "application/pdf", pdf);
    }

    Object clientEvent(Req r) {
        st.log.accept("client event " + r.json.get("data"));
        return status("ok");
    }

    /** The seed place nearest to q=lat,lon. */
    Object weatherPlace(Req r) {
        // Unlike AccuWeather's geoposition search, which resolves any coordinates against its own
        // city data, this picks the nearest entry of the seed's weather list by squared degree
        // distance, with longitude scaled by cos(latitude). The answer carries only Key, Type
        // (always City), LocalizedName and GeoPosition, far fewer fields than AccuWeather sends.
        String[] q = String.valueOf(r.q("q")).split(",");
        if (q.length != 2) throw new Fail(400, "bad_request", "q must be lat,lon");
        double lat = Double.parseDouble(q[0].trim()), lon = Double.parseDouble(q[1].trim());
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : st.seed.getAsJsonArray("weather")) {
            JsonObject place = e.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLon = (place.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = place;
            }
        }
        JsonObject position = new JsonObject();
        position.add("Latitude", best.get("lat"));
        position.add("Longitude", best.get("lon"));
        JsonObject o = new JsonObject();
        o.add("Key", best.get("key"));
        o.addProperty("Type", "City");
        o.add("LocalizedName", best.get("name"));
        o.add("GeoPosition", position);
        return o;
    }

    static JsonObject temperature(double fahrenheit) {
        JsonObject metric = new JsonObject(), imperial = new JsonObject(), o = new JsonObject();
        metric.addProperty("Value", Math.round((fahrenheit - 32) * 50 / 9) / 10.0);
        metric.addProperty("Unit", "C");
        imperial.addProperty("Value", fahrenheit);
        imperial.addProperty("Unit", "F");
        o.add("Metric", metric);
        o.add("Imperial", imperial);
        return o;
    }

    Object weatherNow(Req r) {
        for (JsonElement e : st.seed.getAsJsonArray("weather")) {
            JsonObject place = e.getAsJsonObject();
            if (!r.p.get(0).equals(str(place, "key"))) continue;
            JsonObject now = new JsonObject();
            now.addProperty("LocalObservationDateTime", ZonedDateTime.now(ZoneOffset.UTC).withNano(0).toString());
            now.addProperty("EpochTime", Instant.now().getEpochSecond());
            now.add("WeatherText", place.get("text"));
            now.add("WeatherIcon", place.get("icon"));
            // Always daytime, with the observation time set to the moment of the request, whereas
            // AccuWeather reports the real observation time and day or night at the place.
            now.addProperty("IsDayTime", true);
            now.add("Temperature", temperature(place.get("temperature_f").getAsDouble()));
            now.add("RealFeelTemperature", temperature(place.get("real_feel_f").getAsDouble()));
            String link = st.base + "/weather/" + str(place, "key") + "?lang=en-us";
            now.addProperty("MobileLink", link);
            now.addProperty("Link", link);
            JsonArray out = new JsonArray();
            out.add(now);
            return out;
        }
        throw new Fail(404, "not_found", "No weather for location key " + r.p.get(0));
    }

    Object bugsnag(Req r) {
        st.log.accept("bugsnag " + r.path.substring(r.path.lastIndexOf('/') + 1) + " received (" + r.body.length + " bytes)");
        if (r.json.has("events")) {
            for (JsonElement event : r.json.getAsJsonArray("events")) {
                for (JsonElement error : event.getAsJsonObject().getAsJsonArray("exceptions")) {
                    st.log.accept("bugsnag event: " + str(error.getAsJsonObject(), "errorClass") + ": "
                            + str(error.getAsJsonObject(), "message"));
                }
            }
        }
        // Any payload is answered with 202 and an empty JSON object. The Bugsnag-Api-Key header is
        // never read here, so unlike Bugsnag, a report without a valid key is accepted as well.
        return Res.json(202, new JsonObject());
    }

    // ---- Apple web sign-in ----

    Object applePage(Req r) {
        String guest = r.f("guest_token") == null ? "" : r.f("guest_token");
        String action = st.base + "/auth/apple/authorize";
        return Res.html(page("Sign in with Apple",
                "<form method=\"get\" action=\"" + action + "\">"
                        + "<input type=\"hidden\" name=\"guest_token\" value=\"" + esc(guest) + "\">"
                        + "<label>Apple ID <input type=\"email\" name=\"email\" value=\"apple.user@example.com\"></label>"
                        + "<button id=\"continue\" type=\"submit\">Continue</button></form>"
                        + "<p><a id=\"continue-link\" href=\"" + action + "?email=apple.user%40example.com&amp;guest_token="
                        + esc(java.net.URLEncoder.encode(guest, StandardCharsets.UTF_8)) + "\">Continue with Apple</a></p>"));
    }

    /** Apple's side as the provider would answer: finds or makes the account (or upgrades the guest) and redirects with a token. */
    Object appleAuthorize(Req r) {
        // No Apple credential is asked for or checked: any e-mail in the query, or a fixed one
        // when none is given, is taken as the Apple ID. Apple's own sign-in authenticates the user
        // before it returns.
        String email = r.q("email") == null || r.q("email").isEmpty() ? "apple.user@example.com" : r.q("email");
        String guestToken = r.q("guest_token");
        Account a;
        if (guestToken != null && !guestToken.isEmpty()) {
            a = st.tokens.get(guestToken);
            if (a == null) throw new Fail(401, "unauthorized", "Unknown guest token");
            if (!a.registered) {
                if (st.byProvider("apple", email) != null) throw new Fail(422, "account_taken", "This Apple ID is already in use");
                a.provider = "apple";
                a.providerKey = email;
                a.email = email;
                a.registered = a.confirmed = true;
                st.log.accept("guest account " + a.id + " registered with apple");
            }
        } else {
            a = st.byProvider("apple", email);
            if (a == null) {
                a = st.newAccount("apple");
                a.providerKey = a.email = email;
                a.username = "Apple user " + a.id;
                a.registered = a.confirmed = true;
                st.log.accept("account " + a.id + " created by apple sign-in");
            }
        }
        return Res.redirect(st.base + "/auth/apple/done?token=" + st.issueToken(a));
    }

    Object avatar(Req r) {
        Account a = st.accounts.get(Integer.valueOf(r.p.get(0)));
        if (a == null || a.avatarBytes == null) throw new Fail(404, "not_found", "No avatar");
        return new Res(200, "image/png", a.avatarBytes);
    }
}
