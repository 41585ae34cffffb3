// Stands in for the app server's database content: seed users, categories, boards, solid-colour images, likes, follows, videos.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;

import stubserver.StubServer.Board;
import stubserver.StubServer.Cat;
import stubserver.StubServer.Img;
import stubserver.StubServer.User;
import stubserver.StubServer.Video;

class Seed {
    /** key (discovery section), category, its interests. */
    private static final String[][] CATS = {
            {"fy", "非遗", "剪纸", "刺绣", "皮影", "年画"},
            {"mg", "字母", "书法", "篆刻", "字体设计", "手写字母"},
            {"ym", "工艺", "陶瓷", "木作", "漆器", "编织"},
            {"rw", "人物", "齐白石", "徐悲鸿", "张大千", "吴冠中"},
            {"wc", "文创", "海报设计", "包装设计", "文具", "插画"},
            {"cl", "材料", "纸张", "布料", "金属", "竹木"}};
    /** owner (1-3), category row, interest column, subject, source, images. */
    private static final Object[][] BOARDS = {
            {1, 0, 0, "剪纸收藏", 0, 6}, {1, 0, 1, "刺绣原创", 1, 3}, {1, 1, 0, "书法临摹", 0, 3},
            {2, 0, 0, "传统剪纸", 0, 18}, {2, 4, 3, "插画原创", 1, 6},
            {3, 2, 0, "陶瓷器物", 0, 4}, {3, 3, 0, "人物肖像", 0, 4}, {3, 5, 1, "布艺手作", 1, 4}};

    static void seed(StubServer s) {
        String[][] people = {{StubServer.TEST_MOBILE, StubServer.TEST_PASSWORD, "测试用户", "北京"},
                {"13800000001", "123456", "画师小林", "杭州"}, {"13800000002", "123456", "旅行者阿远", "成都"}};
        User[] u = new User[people.length];
        for (int n = 0; n < people.length; n++) {
            u[n] = new User();
            u[n].id = ++s.seq;
            u[n].mobile = people[n][0];
            u[n].password = people[n][1];
            u[n].nickname = people[n][2];
            u[n].city = people[n][3];
            u[n].about = "我是" + people[n][2];
            u[n].headImg = "files/avatar/" + u[n].id + "_0.png";
            s.files.put(u[n].headImg, StubServer.png(StubServer.solid(100, 100, color(n * 7))));
            s.users.put(u[n].id, u[n]);
        }
        Cat[][] interest = new Cat[CATS.length][];
        for (int c = 0; c < CATS.length; c++) {
            Cat top = cat(s, 0, CATS[c][1]);
            top.key = CATS[c][0];
            interest[c] = new Cat[CATS[c].length - 2];
            for (int k = 0; k < interest[c].length; k++) {
                Cat i = interest[c][k] = cat(s, top.id, CATS[c][k + 2]);
                i.summary = "关于" + i.name + "的图片与灵感";
                i.featured = k == 0 && c < 5;
                i.thumb = "files/interest/" + i.id + ".png";
                s.files.put(i.thumb, StubServer.png(StubServer.solid(200, 200, color(c * 4 + k))));
            }
        }
        Board[] b = new Board[BOARDS.length];
        int n = 0;
        for (int k = 0; k < BOARDS.length; k++) {
            Object[] d = BOARDS[k];
            int c = (Integer) d[1];
            b[k] = s.addBoard(u[(Integer) d[0] - 1].id, interest[c][0].parent, interest[c][(Integer) d[2]].id,
                    (String) d[3], d[3] + "的画板", (Integer) d[4]);
            for (int j = 1; j <= (Integer) d[5]; j++, n++) {
                BufferedImage bi = StubServer.solid(300 + n % 4 * 100, 200 + n * 137 % 700, color(n));
                Img i = s.addImg(b[k].id, d[3] + "作品 " + j, "纯色占位图 " + (n + 1), bi, StubServer.png(bi), "png");
                if (n % 3 == 0) {
                    i.place = "北京市东城区景山前街";
                    i.longitude = "116.397";
                    i.latitude = "39.918";
                }
            }
        }
        int[][] likes = {{1, 3, 0}, {1, 3, 1}, {1, 3, 2}, {1, 4, 0}, {2, 0, 0}, {2, 0, 1}, {3, 3, 3}, {3, 3, 4}, {3, 0, 2}};
        for (int[] l : likes) s.rel(s.likes, l[0]).add(imgOf(s, b[l[1]], l[2]).id);
        int[][] userFollows = {{1, 2}, {2, 1}, {3, 1}, {3, 2}}, boardFollows = {{1, 3}, {1, 5}, {2, 0}, {3, 3}, {3, 4}};
        for (int[] f : userFollows) s.rel(s.userFollows, f[0]).add(u[f[1] - 1].id);
        for (int[] f : boardFollows) s.rel(s.boardFollows, f[0]).add(b[f[1]].id);
        int[][] interestFollows = {{1, 0, 0}, {2, 0, 0}, {3, 4, 3}, {1, 3, 0}};
        for (int[] f : interestFollows) s.rel(s.interestFollows, f[0]).add(interest[f[1]][f[2]].id);
        String[] titles = {"剪纸技艺", "陶瓷拉坯", "刺绣针法"};
        for (int k = 0; k < titles.length; k++) {
            Video v = new Video();
            v.id = ++s.seq;
            v.title = titles[k];
            v.timelog = "2019-05-0" + (k + 1);
            v.file = "files/video/" + v.id + ".mp4";
            v.cover = "files/cover/" + v.id + ".png";
            s.files.put(v.file, new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            s.files.put(v.cover, StubServer.png(StubServer.solid(320, 180, color(k * 11))));
            s.videos.put(v.id, v);
        }
    }

    private static Cat cat(StubServer s, int parent, String name) {
        Cat c = new Cat();
        c.id = ++s.seq;
        c.parent = parent;
        c.name = name;
        s.cats.put(c.id, c);
        return c;
    }

    private static Img imgOf(StubServer s, Board b, int k) {
        for (Img i : s.images.values()) if (i.boardId == b.id && k-- == 0) return i;
        throw new IllegalStateException();
    }

    private static int color(int n) { return Color.HSBtoRGB(n * 0.137f % 1, 0.45f, 0.85f); }
}
