// Stand-in for the catalog API's backend: the items, categories, reviews, users and update entry of the
// data file, and the answer to each query of the app, computed from them and the request. Writes stay in memory.
package catalog;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Catalog {
    /** Items per page of every list, and of the home and section strips; reviews come 10 a page too. */
    static final int PAGE = 10;

    static class Category {
        int id, srv;
        String catx, pix;
    }

    static class Item {
        int id, srv, cat, down, downm, good, bad, goodm, badm;
        String title, tanim, pix, dosya, fsize, date;
        Map<String, Integer> cg = new HashMap<>();
        List<String> tags = new ArrayList<>();
        List<String> shots = new ArrayList<>();
        List<String> shotsl = new ArrayList<>();

        int hit() {
            return good + bad == 0 ? 0 : good * 100 / (good + bad);
        }

        int hitMonth() {
            return goodm + badm == 0 ? 0 : goodm * 100 / (goodm + badm);
        }
    }

    static class Review {
        int id, item, uid, reyting, good, bad;
        String comment, date, browser, ulke;
    }

    static class User {
        int uid;
        String name, email, pass, gender, image, fid;
        List<Integer> favs = new ArrayList<>();
    }

    static class Update {
        String packname, ver, dosya, newPackage;
        int status;
    }

    List<Category> categories = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Update> update = new ArrayList<>();

    static Catalog load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalog.class);
        }
    }

    private static final Comparator<Item> NEWEST =
            Comparator.comparing((Item i) -> i.date).thenComparingInt(i -> i.id).reversed();

    /** The answer to a query of /api4/ (my: /api4/my/); form holds the POST fields. */
    synchronized Object answer(boolean my, Map<String, String> q, Map<String, String> form, String agent) {
        String p = q.getOrDefault("p", "");
        if (my) {
            switch (p) {
                case "check": return login(form);
                case "signup": return signup(form);
                case "face_login":
                case "gplus_login": return socialLogin(form);
            }
            return status(0, "Unknown request");
        }
        switch (p) {
            case "home": return home();
            case "update2": return update(q);
            case "browse": return map("category", categories(num(q, "srv")));
            case "comments": return map("reviews", map("review", reviewPage(num(q, "id"), page(q))));
            case "comment": return comment(q, form, agent);
            case "rate": return rateReview(q);
            case "download-item": return download(q);
        }
        if (q.containsKey("_DARGS")) return favourite(q);
        if (q.containsKey("v2")) return favourites(q);
        if (q.containsKey("q")) return search(q);
        if (q.containsKey("rate")) return rate(q);
        if ("main".equals(q.get("s"))) {
            return map("ringtones", homes(newest(num(q, "srv")).limit(PAGE), null), "category", categories(num(q, "srv")));
        }
        if (q.containsKey("st")) return list(q);
        if (q.containsKey("id")) return detail(q);
        return status(0, "Unknown request");
    }

    private Object home() {
        Map<String, Object> answer = new LinkedHashMap<>();
        String[] keys = {"ringtones", "wallpapers", "animatedwallpapers", "androidthemes", "videos"};
        int[] services = {5, 6, 7, 4, 8};
        for (int i = 0; i < keys.length; i++) {
            answer.put(keys[i], map(keys[i], homes(newest(services[i]).limit(PAGE), null)));
        }
        return answer;
    }

    private Object update(Map<String, String> q) {
        Update u = update.stream().filter(o -> o.packname.equals(q.get("packname"))).findFirst().get();
        return map("update", List.of(map("status", u.ver.equals(q.get("ver")) ? 0 : u.status,
                "dosya", u.dosya, "newPackage", u.newPackage)));
    }

    private List<Object> categories(int srv) {
        List<Object> list = new ArrayList<>();
        for (Category c : categories) {
            if (c.srv == srv) {
                list.add(map("id", c.id, "catx", c.catx, "pix", c.pix,
                        "filenum", items.stream().filter(i -> i.cat == c.id).count()));
            }
        }
        return list;
    }

    /** st: 1 newest, 2/8 most downloaded, 7 most downloaded this month, 4/6 best rated, 5 best rated this month, 9 most downloaded in cg. */
    private Object list(Map<String, String> q) {
        Comparator<Item> order;
        switch (num(q, "st")) {
            case 2: case 8: order = Comparator.comparingInt((Item i) -> i.down).reversed(); break;
            case 7: order = Comparator.comparingInt((Item i) -> i.downm).reversed(); break;
            case 4: case 6: order = Comparator.comparingInt(Item::hit).thenComparingInt(i -> i.good + i.bad).reversed(); break;
            case 5: order = Comparator.comparingInt(Item::hitMonth).thenComparingInt(i -> i.goodm + i.badm).reversed(); break;
            case 9:
                String cg = q.getOrDefault("cg", "");
                order = Comparator.comparingInt((Item i) -> i.cg.getOrDefault(cg, 0)).thenComparingInt(i -> i.down).reversed();
                break;
            default: order = NEWEST;
        }
        Stream<Item> list = newest(num(q, "srv"));
        if (q.containsKey("cat")) {
            int cat = num(q, "cat");
            list = list.filter(i -> i.cat == cat);
        }
        return map("ringtones", homes(pageOf(list.sorted(order), page(q)), null));
    }

    private Object search(Map<String, String> q) {
        List<String> words = Arrays.asList(q.get("q").trim().toLowerCase().split("\\s+"));
        Stream<Item> found = newest(num(q, "srv")).filter(i -> words.stream().allMatch(w ->
                i.title.toLowerCase().contains(w) || i.tags.stream().anyMatch(t -> t.toLowerCase().contains(w))));
        return map("ringtones", homes(found, null));
    }

    private Object detail(Map<String, String> q) {
        Item item = item(num(q, "id"));
        User user = user(num(q, "uid"));
        return map("ringtones", map("ringtone", homes(Stream.of(item), user)),
                "related", map("items", homes(newest(item.srv).filter(i -> i.cat == item.cat && i.id != item.id).limit(PAGE), user)),
                "tags", map("tag", item.tags),
                "reviews", map("review", reviewPage(item.id, 1)));
    }

    private List<Object> reviewPage(int item, int page) {
        Stream<Review> list = reviews.stream().filter(r -> r.item == item)
                .sorted(Comparator.comparing((Review r) -> r.date).thenComparingInt(r -> r.id).reversed());
        return pageOf(list, page).map(this::review).collect(Collectors.toList());
    }

    private Object review(Review r) {
        User user = user(r.uid);
        Item item = item(r.item);
        // The reviewer's newest review of another item of the same service, shown as "also on".
        Review also = reviews.stream().filter(o -> r.uid != 0 && o.uid == r.uid && o.item != r.item
                        && item(o.item).srv == item.srv).max(Comparator.comparing((Review o) -> o.date)).orElse(null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("uname", user == null ? "Guest" : user.name);
        m.put("comment", r.comment);
        m.put("date", r.date);
        m.put("reyting", r.reyting);
        m.put("gender", user == null ? "" : user.gender);
        m.put("image", user == null ? "" : user.image);
        m.put("rcgood", r.good);
        m.put("rcbad", r.bad);
        m.put("also", also == null ? 0 : 1);
        m.put("bid", also == null ? 0 : also.item);
        m.put("btitle", also == null ? "" : item(also.item).title);
        m.put("browser", r.browser);
        m.put("ulke", r.ulke);
        return m;
    }

    private Object comment(Map<String, String> q, Map<String, String> form, String agent) {
        Review r = new Review();
        r.id = reviews.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
        r.item = num(q, "id");
        r.uid = num(q, "uid");
        r.comment = form.get("comment");
        r.reyting = num(form, "rating");
        r.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        r.browser = agent;
        r.ulke = q.getOrDefault("cg", "");
        reviews.add(r);
        return status(1, "Thank you, your review was added.");
    }

    private Object rate(Map<String, String> q) {
        Item item = item(num(q, "id"));
        if (num(q, "rate") == 5) {
            item.good++;
            item.goodm++;
        } else {
            item.bad++;
            item.badm++;
        }
        return status(1, "Your vote was counted.");
    }

    private Object rateReview(Map<String, String> q) {
        int cid = num(q, "cid");
        Review r = reviews.stream().filter(o -> o.id == cid).findFirst().get();
        if (num(q, "crate") == 1) {
            r.good++;
        } else {
            r.bad++;
        }
        return status(1, "Your vote was counted.");
    }

    private Object download(Map<String, String> q) {
        Item item = item(num(q, "id"));
        item.down++;
        item.downm++;
        item.cg.merge(q.getOrDefault("cg", ""), 1, Integer::sum);
        return status(1, "Download counted.");
    }

    private Object favourite(Map<String, String> q) {
        User user = user(num(q, "uid"));
        Integer id = num(q, "id");
        user.favs.remove(id);
        if ("AddToFav".equals(q.get("_DARGS"))) {
            user.favs.add(id);
            return status(1, "Added to favourites.");
        }
        return status(1, "Removed from favourites.");
    }

    private Object favourites(Map<String, String> q) {
        User user = user(num(q, "uid"));
        int srv = num(q, "srv");
        List<Item> favs = new ArrayList<>();
        // no user (nobody logged in) has no favourites
        for (int id : user == null ? List.<Integer>of() : user.favs) {
            Item i = item(id);
            if (i.srv == srv) {
                favs.add(i);
            }
        }
        Collections.reverse(favs);
        return map("ringtones", homes(pageOf(favs.stream(), page(q)), user));
    }

    private Object login(Map<String, String> form) {
        String un = form.getOrDefault("un", "");
        for (User u : users) {
            if ((un.equalsIgnoreCase(u.name) || un.equalsIgnoreCase(u.email))
                    && form.getOrDefault("pass", "").equals(u.pass)) {
                return map("login", List.of(userStatus(1, "Welcome " + u.name + "!", u.uid)));
            }
        }
        return map("login", List.of(userStatus(0, "Wrong user name or password.", 0)));
    }

    private Object signup(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        if (users.stream().anyMatch(u -> email.equalsIgnoreCase(u.email))) {
            return map("register", List.of(userStatus(0, "This email is already registered.", 0)));
        }
        User u = newUser(form.getOrDefault("kname", ""), email, "1".equals(form.get("sex")) ? "female" : "male", "");
        u.pass = form.get("kpass");
        return map("register", List.of(userStatus(1, "Welcome " + u.name + ", your account is ready.", u.uid)));
    }

    private Object socialLogin(Map<String, String> form) {
        String fid = form.getOrDefault("f_id", "");
        User user = users.stream().filter(u -> fid.equals(u.fid)).findFirst().orElse(null);
        if (user == null) {
            String name = (form.getOrDefault("fname", "") + " " + form.getOrDefault("lname", "")).trim();
            user = newUser(name, form.getOrDefault("email", "").trim(), form.getOrDefault("sex", ""),
                    form.getOrDefault("image", ""));
            user.fid = fid;
        }
        return map("login", List.of(userStatus(1, "Welcome " + user.name + "!", user.uid)));
    }

    private User newUser(String name, String email, String gender, String image) {
        User u = new User();
        u.uid = users.stream().mapToInt(o -> o.uid).max().orElse(0) + 1;
        u.name = name;
        u.email = email;
        u.gender = gender;
        u.image = image;
        users.add(u);
        return u;
    }

    private Stream<Object> homes(Stream<Item> list, User user) {
        return list.map(i -> home(i, user));
    }

    /** An item as the app's Home: counters summed up, fav for the user, screenshots as pix0.. and pix1l.. */
    private Object home(Item i, User user) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("id", i.id);
        h.put("cat", i.cat);
        h.put("catx", categories.stream().filter(c -> c.id == i.cat).map(c -> c.catx).findFirst().orElse(""));
        h.put("title", i.title);
        h.put("pix", i.pix);
        h.put("dosya", i.dosya);
        h.put("down", String.valueOf(i.down));
        h.put("fsize", i.fsize);
        h.put("fav", user != null && user.favs.contains(i.id) ? 1 : 0);
        h.put("reviews", reviews.stream().filter(r -> r.item == i.id).count());
        h.put("tanim", i.tanim);
        h.put("rc", i.good + i.bad);
        h.put("rcgood", i.good);
        h.put("rcbad", i.bad);
        h.put("hit", i.hit());
        // Games, apps, live wallpapers and themes show a strip of 11 thumbnails and 10 full-size shots.
        int shots = i.srv <= 4 ? 11 : i.shots.size();
        for (int k = 0; k < shots; k++) {
            h.put("pix" + k, k < i.shots.size() ? i.shots.get(k) : "");
        }
        for (int k = 1; k <= (i.srv <= 4 ? 10 : i.shotsl.size()); k++) {
            h.put("pix" + k + "l", k <= i.shotsl.size() ? i.shotsl.get(k - 1) : "");
        }
        return h;
    }

    /** Items of service srv (all when 0), newest first. */
    private Stream<Item> newest(int srv) {
        return items.stream().filter(i -> srv == 0 || i.srv == srv).sorted(NEWEST);
    }

    private static <T> Stream<T> pageOf(Stream<T> list, int page) {
        return list.skip((long) (Math.max(page, 1) - 1) * PAGE).limit(PAGE);
    }

    private Item item(int id) {
        return items.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    private User user(int uid) {
        return users.stream().filter(u -> u.uid == uid).findFirst().orElse(null);
    }

    private static int page(Map<String, String> q) {
        return q.containsKey("page") ? num(q, "page") : 1;
    }

    private static int num(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object status(int status, String message) {
        return map("status", status, "message", message);
    }

    private static Object userStatus(int status, String message, int uid) {
        return map("status", status, "message", message, "uid", uid);
    }

    /** A JSON object of key, value pairs; streams become arrays. */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            m.put((String) pairs[i], value instanceof Stream ? ((Stream<?>) value).collect(Collectors.toList()) : value);
        }
        return m;
    }
}
