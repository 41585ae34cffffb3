// Stands in for the app server's endpoints: one case per ApiService path, answered from StubServer's state.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.StubServer.Board;
import stubserver.StubServer.Cat;
import stubserver.StubServer.Feedback;
import stubserver.StubServer.Img;
import stubserver.StubServer.User;
import stubserver.StubServer.Video;

import static stubserver.StubServer.*;

class Api {
    static class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    static class Req {
        final Map<String, String> f = new HashMap<>();
        byte[] file;
        String fileName = "";
        User me;

        String str(String k) {
            String v = f.get(k);
            if (v == null) throw new Err(BAD, "缺少参数 " + k);
            return v;
        }
        String opt(String k) { return f.containsKey(k) ? f.get(k) : ""; }
        int num(String k) {
            try {
                return Integer.parseInt(str(k).trim());
            } catch (NumberFormatException e) {
                throw new Err(BAD, "参数错误 " + k);
            }
        }
        User need() {
            if (me == null) throw new Err(NO_TOKEN, "请先登录");
            return me;
        }
    }

    private final StubServer s;
    private final Random random = new Random();

    Api(StubServer s) { this.s = s; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    User viewer(String token) {
        if (token != null && !token.isEmpty())
            for (User u : s.users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    Object call(String path, Req r) {
        User me = r.me;
        switch (path) {
            case "img/img_list":
                return page(imgs(i -> true), r.num("page"), i -> details(i, me));
            case "img/get_img_byid":
                return Collections.singletonList(details(img(r.num("img_id")), me));
            case "img/get_recommend": {
                int id = r.num("img_id"), cat = r.num("category_id"), board = r.num("board_id");
                return m("board", map(first(boardsWhere(b -> b.categoryId == cat && b.id != board), 10), b -> board(b, me, false)),
                        "img", map(first(imgs(i -> i.id != id && (i.boardId == board || board(i).categoryId == cat)), 20), this::list));
            }
            case "user/img_collection":
                toggle(s.likes, r.need(), img(r.num("img_id")).id);
                return m();
            case "img/img_upload": {
                Board b = own(r.num("board_id"), r.need());
                String subject = r.str("subject");
                Img i = s.addImg(b.id, subject, r.opt("summary"), image(r), r.file, ext(r.fileName));
                i.longitude = r.opt("longitude");
                i.latitude = r.opt("latitude");
                i.place = r.opt("place");
                return list(i);
            }
            case "img/edit_img": {
                Img i = ownImg(r.num("img_id"), r.need());
                i.boardId = own(r.num("board_id"), me).id;
                i.subject = r.str("subject");
                i.summary = r.opt("summary");
                return m();
            }
            case "img/del_img":
                removeImg(ownImg(r.num("img_id"), r.need()));
                return m();
            case "board/get_board": {
                Board b = board(r.num("board_id"));
                User o = s.users.get(b.userId);
                List<Img> list = imgs(i -> i.boardId == b.id);
                return m("list", map(list, this::list), "board_subject", b.subject, "board_summary", b.summary, "board_id", b.id,
                        "category_id", b.categoryId, "subset_id", b.subsetId, "category_name", catName(b.categoryId),
                        "nickname", o.nickname, "head_img", url(o.headImg), "fans", "" + fans(s.boardFollows, b.id),
                        "count", list.size(), "board_focus", has(s.boardFollows, me, b.id));
            }
            case "user/board_focus":
                toggle(s.boardFollows, r.need(), board(r.num("board_id")).id);
                return m();
            case "board/get_board_byuser": {
                User u = user(r.num("user_id"));
                int source = r.num("source");
                return m("img_count", imgs(i -> board(i).userId == u.id && board(i).source == 0).size(),
                        "list", page(boardsWhere(b -> b.userId == u.id && b.source == source), r.num("page"), b -> board(b, me, false)),
                        "nickname", u.nickname, "head_img", url(u.headImg), "about", u.about,
                        "count", imgs(i -> board(i).userId == u.id && board(i).source == 1).size(),
                        "user_focus", has(s.userFollows, me, u.id), "user_id", u.id,
                        "focus_num", s.rel(s.boardFollows, u.id).size() + s.rel(s.userFollows, u.id).size(),
                        "collect_num", s.rel(s.likes, u.id).size());
            }
            case "user/get_collect_byuser": {
                List<Img> liked = new ArrayList<>();
                for (int id : s.rel(s.likes, user(r.num("user_id")).id)) liked.add(0, s.images.get(id));
                return page(liked, r.num("page"), i -> details(i, me));
            }
            case "user/get_focus_byuser": {
                User u = user(r.num("user_id"));
                return m("board", m("list", map(ids(s.boardFollows, u.id, s.boards), this::focusBoard)),
                        "user", map(ids(s.userFollows, u.id, s.users), this::focusUser));
            }
            case "user/user_focus": {
                User u = user(r.num("user_id"));
                if (u == r.need()) throw new Err(BAD, "不能关注自己");
                toggle(s.userFollows, me, u.id);
                return m();
            }
            case "img/get_discovery": {
                Map<String, Object> o = m("index", map(catsWhere(c -> c.featured), this::interest),
                        "video", map(new ArrayList<>(s.videos.values()), this::video));
                for (Cat c : catsWhere(c -> c.parent == 0)) o.put(c.key, map(children(c.id), this::interest));
                return o;
            }
            case "img/get_discovery_img":
                return map(first(imgs(i -> true), 20), this::list);
            case "img/get_interest_byid":
                return m("interest", map(catsWhere(c -> c.parent != 0 && s.cats.get(c.parent).key.equals("rw")), this::interest));
            case "img/get_video":
                return map(new ArrayList<>(s.videos.values()), this::video);
            case "category/category_img":
                return map(catsWhere(c -> c.parent == 0), c -> m("id", c.id, "category_name", c.name,
                        "thumb_img", map(first(imgs(i -> board(i).categoryId == c.id), 3), i -> url(i.thumb))));
            case "category/category_list":
                return map(catsWhere(c -> c.parent == 0), c -> m("id", c.id, "category_name", c.name,
                        "list", map(children(c.id), k -> m("id", k.id, "category_name", k.name))));
            case "img/get_img_bycate": {
                int cat = r.num("category_id");
                return m("list", page(imgs(i -> board(i).categoryId == cat), r.num("page"), this::collect));
            }
            case "board/get_board_bycate": {
                int cat = r.num("category_id");
                return m("list", page(boardsWhere(b -> b.categoryId == cat), r.num("page"), b -> board(b, me, true)));
            }
            case "user/get_user_bycate": {
                int cat = r.num("category_id");
                Set<User> owners = new LinkedHashSet<>();
                for (Board b : boardsWhere(b -> b.categoryId == cat)) owners.add(s.users.get(b.userId));
                return m("list", page(new ArrayList<>(owners), r.num("page"), u -> userBean(u, me)));
            }
            case "img/get_interest_bycate": {
                Cat c = cat(r.num("category_id"));
                return find(c.name, c.summary, children(c.id), new ArrayList<>(), 0, new ArrayList<>(), me);
            }
            case "img/get_img_byinterest": {
                Cat c = cat(r.num("category_id"));
                List<User> fans = new ArrayList<>();
                for (User u : s.users.values()) if (s.rel(s.interestFollows, u.id).contains(c.id)) fans.add(u);
                return find(c.name, c.summary, children(c.parent), fans, has(s.interestFollows, me, c.id),
                        page(imgs(i -> board(i).subsetId == c.id), r.num("page"), i -> details(i, me)), me);
            }
            case "user/interest_focus": {
                Cat c = cat(r.num("interest_id"));
                if (c.parent == 0) throw new Err(NOT_FOUND, "兴趣不存在");
                toggle(s.interestFollows, r.need(), c.id);
                return m();
            }
            case "img/get_search_category": {
                List<Object> o = map(catsWhere(c -> c.parent == 0), c -> m("category_name", c.name, "category_id", c.id));
                o.add(0, m("category_name", "全部", "category_id", 0));
                return o;
            }
            case "img/get_search": {
                int type = r.num("cat_type"), cat = r.num("category_id"), p = r.num("page");
                String k = r.opt("keyword").trim().toLowerCase();
                if (type == 2)
                    return page(boardsWhere(b -> (cat == 0 || b.categoryId == cat) && match(k, b.subject, b.summary)), p, b -> board(b, me, false));
                if (type != 1 && type != 4 && type != 5) throw new Err(BAD, "cat_type 错误");
                return page(imgs(i -> (cat == 0 || board(i).categoryId == cat) && match(k, i.subject, i.summary)
                        && (type == 4 ? me != null && board(i).userId == me.id : board(i).source == (type == 1 ? 0 : 1))), p, this::list);
            }
            case "public/send_sms": {
                String mobile = mobile(r);
                int type = r.num("auth_type");
                if (type != SMS_REGISTER && type != SMS_PASSWORD && type != SMS_PHONE) throw new Err(BAD, "auth_type 错误");
                if (type == SMS_PASSWORD && s.userByMobile(mobile) == null) throw new Err(NOT_FOUND, "该手机号未注册");
                if (type != SMS_PASSWORD && s.userByMobile(mobile) != null) throw new Err(TAKEN, "该手机号已注册");
                String code = String.format("%06d", random.nextInt(1000000));
                s.sms.put(mobile + "/" + type, code);
                System.out.println("[stub server] sms code " + code + " for " + mobile + " auth_type " + type);
                return m();
            }
            case "user/register": {
                String mobile = mobile(r), password = password(r), nickname = r.str("nickname").trim();
                if (s.userByMobile(mobile) != null) throw new Err(TAKEN, "该手机号已注册");
                if (nickname.isEmpty()) throw new Err(BAD, "请输入昵称");
                sms(mobile, SMS_REGISTER, r.str("auth_code"));
                User u = new User();
                u.id = ++s.seq;
                u.mobile = mobile;
                u.password = password;
                u.nickname = nickname;
                u.equipment = r.opt("equipment");
                u.token = UUID.randomUUID().toString();
                s.users.put(u.id, u);
                s.addBoard(u.id, 0, 0, "我的采集", "", 0);
                s.addBoard(u.id, 0, 0, "我的原创", "", 1);
                return info(u);
            }
            case "user/login": {
                User u = s.userByMobile(r.str("mobile").trim());
                if (u == null || !u.password.equals(r.str("password"))) throw new Err(WRONG_LOGIN, "手机号或密码错误");
                u.token = UUID.randomUUID().toString();
                u.equipment = r.opt("equipment");
                return info(u);
            }
            case "user/usermod": {
                User u = r.need();
                if (r.f.containsKey("auth_code")) {
                    String mobile = mobile(r);
                    if (s.userByMobile(mobile) != null) throw new Err(TAKEN, "该手机号已注册");
                    sms(mobile, SMS_PHONE, r.str("auth_code"));
                    u.mobile = mobile;
                } else {
                    String name = r.str("username").trim();
                    if (name.isEmpty()) throw new Err(BAD, "请输入昵称");
                    u.nickname = name;
                    u.city = r.opt("city");
                    u.professional = r.opt("professional");
                    u.birthday = r.opt("birthday");
                    u.about = r.opt("about");
                    u.gender = r.num("gender");
                }
                return info(u);
            }
            case "user/upload_avatar": {
                User u = r.need();
                image(r);
                u.headImg = "files/avatar/" + u.id + "_" + ++s.seq + "." + ext(r.fileName);
                s.files.put(u.headImg, r.file);
                return info(u);
            }
            case "user/feedback": {
                Feedback f = new Feedback();
                f.id = ++s.seq;
                f.userId = me == null ? 0 : me.id;
                f.content = r.str("content");
                if (r.file != null) s.files.put(f.file = "files/feedback/" + f.id + "." + ext(r.fileName), r.file);
                s.feedback.add(f);
                return m();
            }
            case "user/change_pswd": {
                String mobile = mobile(r), password = password(r);
                User u = s.userByMobile(mobile);
                if (u == null) throw new Err(NOT_FOUND, "该手机号未注册");
                sms(mobile, SMS_PASSWORD, r.str("auth_code"));
                u.password = password;
                return m();
            }
            case "board/add_board": {
                int source = r.num("source");
                if (source != 0 && source != 1) throw new Err(BAD, "source 错误");
                return board(s.addBoard(r.need().id, r.num("category_id"), r.num("subset_id"), subject(r), r.opt("summary"), source), me, false);
            }
            case "board/edit_board": {
                Board b = own(r.num("board_id"), r.need());
                b.subject = subject(r);
                b.summary = r.opt("summary");
                b.categoryId = r.num("category_id");
                b.subsetId = r.num("subset_id");
                return m();
            }
            case "board/del_board": {
                Board b = own(r.num("board_id"), r.need());
                for (Img i : imgs(i -> i.boardId == b.id)) removeImg(i);
                for (Set<Integer> f : s.boardFollows.values()) f.remove(b.id);
                s.boards.remove(b.id);
                return m();
            }
            case "board/board_list":
                r.need();
                return map(boardsWhere(b -> b.userId == me.id), b -> board(b, me, false));
            case "user/get_board_focus":
                return map(ids(s.boardFollows, r.need().id, s.boards), this::focusBoard);
            case "user/get_collect":
                r.need();
                return map(imgs(i -> board(i).userId == me.id), this::collect);
            case "img/get_img_byuser": {
                User u = user(r.num("user_id"));
                return m("list", page(imgs(i -> board(i).userId == u.id), r.num("page"), this::collect));
            }
            case "user/get_user_focus": {
                User u = user(r.num("user_id"));
                List<User> fans = new ArrayList<>();
                for (User f : s.users.values()) if (s.rel(s.userFollows, f.id).contains(u.id)) fans.add(f);
                return map(fans, this::focusUser);
            }
        }
        throw new Err(NOT_FOUND, "未知接口 " + path);
    }

    // ---- state lookups

    private static <T> T found(T t, String missing) {
        if (t == null) throw new Err(NOT_FOUND, missing);
        return t;
    }
    private Img img(int id) { return found(s.images.get(id), "图片不存在"); }
    private Board board(int id) { return found(s.boards.get(id), "画板不存在"); }
    private Board board(Img i) { return s.boards.get(i.boardId); }
    private User user(int id) { return found(s.users.get(id), "用户不存在"); }
    private Cat cat(int id) { return found(s.cats.get(id), "分类不存在"); }
    private String catName(int id) { return s.cats.containsKey(id) ? s.cats.get(id).name : ""; }

    private Board own(int boardId, User me) {
        Board b = board(boardId);
        if (b.userId != me.id) throw new Err(NOT_OWNER, "不是你的画板");
        return b;
    }
    private Img ownImg(int imgId, User me) {
        Img i = img(imgId);
        if (board(i).userId != me.id) throw new Err(NOT_OWNER, "不是你的图片");
        return i;
    }

    /** Newest first. */
    private List<Img> imgs(Predicate<Img> p) {
        List<Img> o = new ArrayList<>();
        for (Img i : s.images.values()) if (p.test(i)) o.add(0, i);
        return o;
    }
    private List<Board> boardsWhere(Predicate<Board> p) {
        List<Board> o = new ArrayList<>();
        for (Board b : s.boards.values()) if (p.test(b)) o.add(b);
        return o;
    }
    private List<Cat> catsWhere(Predicate<Cat> p) {
        List<Cat> o = new ArrayList<>();
        for (Cat c : s.cats.values()) if (p.test(c)) o.add(c);
        return o;
    }
    private List<Cat> children(int parent) { return catsWhere(c -> c.parent == parent); }

    private <T> List<T> ids(Map<Integer, Set<Integer>> rel, int userId, Map<Integer, T> table) {
        List<T> o = new ArrayList<>();
        for (int id : s.rel(rel, userId)) if (table.containsKey(id)) o.add(table.get(id));
        return o;
    }
    private int has(Map<Integer, Set<Integer>> rel, User me, int id) {
        return me != null && s.rel(rel, me.id).contains(id) ? 1 : 0;
    }
    private int fans(Map<Integer, Set<Integer>> rel, int id) {
        int n = 0;
        for (Set<Integer> f : rel.values()) if (f.contains(id)) n++;
        return n;
    }
    private void toggle(Map<Integer, Set<Integer>> rel, User me, int id) {
        Set<Integer> f = s.rel(rel, me.id);
        if (!f.remove(id)) f.add(id);
    }

    private void removeImg(Img i) {
        s.images.remove(i.id);
        for (Set<Integer> l : s.likes.values()) l.remove(i.id);
        s.files.remove(i.file);
        s.files.remove(i.thumb);
    }

    private void sms(String mobile, int type, String code) {
        if (!code.equals(s.sms.get(mobile + "/" + type))) throw new Err(WRONG_SMS, "验证码错误");
        s.sms.remove(mobile + "/" + type);
    }
    private static String mobile(Req r) {
        String m = r.str("mobile").trim();
        if (!m.matches("1\\d{10}")) throw new Err(BAD, "手机号格式错误");
        return m;
    }
    private static String password(Req r) {
        String p = r.str("password");
        if (p.length() < 6) throw new Err(BAD, "密码不能少于6位");
        return p;
    }
    private static String subject(Req r) {
        String t = r.str("subject").trim();
        if (t.isEmpty()) throw new Err(BAD, "请输入画板名称");
        return t;
    }
    private static java.awt.image.BufferedImage image(Req r) {
        java.awt.image.BufferedImage bi = StubServer.read(r.file);
        if (bi == null) throw new Err(BAD, "请上传图片");
        return bi;
    }
    private static String ext(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "jpg" : fileName.substring(dot + 1).toLowerCase();
    }
    private static boolean match(String k, String... fields) {
        for (String f : fields) if (f.toLowerCase().contains(k)) return true;
        return false;
    }

    // ---- paging and JSON shapes (field names as in the app's bean/*.kt)

    private static <T> List<T> first(List<T> l, int n) { return l.subList(0, Math.min(n, l.size())); }

    private static <T> List<Object> map(List<T> l, Function<T, Object> f) {
        List<Object> o = new ArrayList<>();
        for (T t : l) o.add(f.apply(t));
        return o;
    }

    /** 20 a page; a page past the end (after page 1) is code 30101. */
    private static <T> List<Object> page(List<T> all, int page, Function<T, Object> f) {
        int from = (Math.max(page, 1) - 1) * 20;
        if (from > 0 && from >= all.size()) throw new Err(EMPTY, "没有更多了");
        return map(all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size())), f);
    }

    private String url(String path) { return path == null || path.isEmpty() ? "" : s.baseUrl() + path; }

    private Map<String, Object> list(Img i) {
        return m("id", i.id, "thumb_img", url(i.thumb), "img_url", url(i.file), "summary", i.summary, "subject", i.subject,
                "width", i.width, "height", i.height, "board_id", i.boardId, "longitude", i.longitude, "latitude", i.latitude,
                "place", i.place);
    }

    private Map<String, Object> details(Img i, User me) {
        Board b = board(i);
        User u = s.users.get(b.userId);
        Map<String, Object> o = list(i);
        o.putAll(m("board_subject", b.subject, "category_id", b.categoryId, "category_name", catName(b.categoryId),
                "user_id", u.id, "nickname", u.nickname, "head_img", url(u.headImg), "img_collect", has(s.likes, me, i.id),
                "collect_num", "" + fans(s.likes, i.id)));
        return o;
    }

    private Object collect(Img i) {
        Board b = board(i);
        User u = s.users.get(b.userId);
        return m("board_id", b.id, "board_summary", b.summary, "board_subject", b.subject, "id", i.id, "thumb_img", url(i.thumb),
                "img_url", url(i.file), "summary", i.summary, "subject", i.subject, "width", i.width, "height", i.height,
                "user_id", u.id, "nickname", u.nickname, "head_img", url(u.headImg));
    }

    /** BoardBean, or Board1Bean when one (a single thumb_img string). */
    private Object board(Board b, User me, boolean one) {
        List<Img> list = imgs(i -> i.boardId == b.id);
        List<Object> thumbs = map(first(list, 3), i -> url(i.thumb));
        return m("id", b.id, "subject", b.subject, "summary", b.summary, "category_id", b.categoryId, "subset_id", b.subsetId,
                "count", "" + list.size(), "thumb_img", one ? (thumbs.isEmpty() ? "" : thumbs.get(0)) : thumbs,
                "board_focus", has(s.boardFollows, me, b.id));
    }

    private Object focusBoard(Board b) {
        List<Img> list = imgs(i -> i.boardId == b.id);
        User u = s.users.get(b.userId);
        return m("board_id", b.id, "board_summary", b.summary, "board_subject", b.subject, "count", "" + list.size(),
                "thumb_img", list.isEmpty() ? "" : url(list.get(0).thumb), "user_id", u.id, "nickname", u.nickname,
                "head_img", url(u.headImg));
    }

    private Object userBean(User u, User me) {
        return m("user_focus", has(s.userFollows, me, u.id), "fans", fans(s.userFollows, u.id), "user_id", u.id,
                "nickname", u.nickname, "head_img", url(u.headImg));
    }

    private Object focusUser(User u) {
        return m("id", u.id, "fans_count", "" + fans(s.userFollows, u.id), "nickname", u.nickname, "head_img", url(u.headImg));
    }

    private Object video(Video v) {
        return m("id", "" + v.id, "title", v.title, "video", url(v.file), "img", url(v.cover), "timelog", v.timelog);
    }

    private Object interest(Cat c) {
        return m("id", c.id, "category_name", c.name, "thumb_img", url(c.thumb), "interest_summay", c.summary);
    }

    private Object find(String title, String summary, List<Cat> interests, List<User> fans, int focus, List<Object> list, User me) {
        return m("user_count", "" + fans.size(), "user", map(first(fans, 10), u -> userBean(u, me)), "interest_focus", focus,
                "interest_title", title, "interest_summay", summary, "interest", map(interests, this::interest), "list", list);
    }

    private Object info(User u) {
        return m("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "username", u.nickname, "head_img", url(u.headImg),
                "token", u.token, "auth_status", "0", "gender", u.gender, "city", u.city, "homepage", u.homepage,
                "professional", u.professional, "birthday", u.birthday, "about", u.about);
    }
}
