/*
 * Robolectric tests of the tribe feed against the class-wide ApiServer. Posts are created over
 * HTTP by postNews, which sends the same multipart form as the app, and replies are seeded with
 * server.addReply. The tests then open the tribe from a main screen's drawer and read rows from
 * the RecyclerView after forcing a layout. Because the server keeps every post for the whole
 * class, openTribe waits until the feed holds as many items as server.news(), and latest() takes
 * that list's last entry. Checks compare what the rows show with the server's records and stored
 * files.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import selvitor.com.shishuo.bussiness.bean.MetaReply;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.ui.activity.MainActivity_2;
import selvitor.com.shishuo.ui.activity.PhotoPagerActivity;
import selvitor.com.shishuo.ui.activity.TribeActivity_2;
import selvitor.com.shishuo.ui.adapter.ReplyAdapter;

/** The tribe from the drawer of a signed-in main screen: feed, posting, replying, the drawer's dot. */
@RunWith(RobolectricTestRunner.class)
public class TribeTest extends ServerCase {

    @Test
    public void feedShowsPostsNewestFirstAndAPictureOpensThePager() throws Exception {
        // B posts first and A second, so A's post must lead the feed.
        MetaUser b = signIn("13800000802");
        postNews(b, "今天练了说课");
        // Signing in again rewrites the saved login, so the app starts as A.
        MetaUser a = signIn("13800000801");
        postNews(a, "试讲心得", png("a1"), png("a2"));
        JSONObject mine = latest();
        // Two replies are seeded: one from t1 with no replied-to name, and one from B replying to
        // the name 王老师.
        server.addReply(mine.getString("newsID"), "t1", "写得好", null);
        server.addReply(mine.getString("newsID"), b.getUserID(), "同意", "王老师");

        TribeActivity_2 tribe = openTribe(main());
        View first = row(tribe, 0);
        // Authors show the server's nickname, here "用户0801" for phone 13800000801.
        assertEquals("用户0801", text(first, R.id.tv_author));
        assertEquals("试讲心得", text(first, R.id.tv_content));
        // The row shows the post's ISO "updated" instant in the local zone as yyyy-MM-dd HH:mm:ss.
        assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
                .format(Instant.parse(mine.getString("updated"))), text(first, R.id.tv_time));
        // Replies keep their order. t1's reply shows as "王老师:写得好", and B's as B's name, "回复", the
        // replied name and the text.
        assertEquals(Arrays.asList("王老师:写得好", "用户0802回复王老师:同意"), lines(first));
        View second = row(tribe, 1);
        assertEquals("用户0802", text(second, R.id.tv_author));
        // A post without pictures hides its grid, and one without replies shows no lines.
        assertEquals(View.GONE, second.findViewById(R.id.gv_images).getVisibility());
        assertTrue(lines(second).isEmpty());

        GridView grid = (GridView) first.findViewById(R.id.gv_images);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking the second picture opens the pager at index 1. The pager gets every picture's
        // URL, each the stored path prefixed by the media host.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(tribe).peekNextStartedActivity();
        String[] urls = intent.getStringArrayExtra(PhotoPagerActivity.EXTRA_PHOTO_URLS);
        assertEquals("http://media.example:8090" + mine.getJSONArray("images").getString(1), urls[1]);
        PhotoPagerActivity pager = AppDriver.next(tribe, PhotoPagerActivity.class);
        assertEquals(1, AppDriver.find(pager.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
    }

    @Test
    public void postingTextAndPickedPicturesLeadsTheFeed() throws Exception {
        MetaUser a = signIn("13800000811");
        TribeActivity_2 tribe = openTribe(main());
        // Takes the post count before posting, so the wait below can spot the new post.
        int before = server.news().size();
        ((EditText) tribe.findViewById(R.id.et_news)).setText("第一次发帖");
        File f1 = png("p1"), f2 = png("p2");
        // The two picks cover both kinds of Uri: a file Uri, and a content Uri that the shadow
        // content resolver serves with p2's bytes.
        pick(tribe, Uri.fromFile(f1));
        Uri content = Uri.parse("content://media/external/images/media/8");
        shadowOf(tribe.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(Files.readAllBytes(f2.toPath())));
        pick(tribe, content);
        // Each pick adds to the count shown, here "已选2张图片".
        assertEquals("已选2张图片", text(tribe.getWindow().getDecorView(), R.id.tv_picked));

        tribe.findViewById(R.id.bt_post).performClick();
        // Waits until the feed grows by exactly one post.
        AppDriver.waitFor(() -> feed(tribe).getAdapter().getItemCount() == before + 1);
        JSONObject news = latest();
        assertEquals(a.getUserID(), news.getString("userID"));
        assertEquals("第一次发帖", news.getString("content"));
        // A successful post clears the text box.
        assertEquals("", text(tribe.getWindow().getDecorView(), R.id.et_news));
        View first = row(tribe, 0);
        assertEquals("第一次发帖", text(first, R.id.tv_content));
        assertEquals(2, ((GridView) first.findViewById(R.id.gv_images)).getAdapter().getCount());
        // For each picture in pick order, the server's stored file and the bytes fetched from the
        // grid's URL must both equal the picked file; index 0 is p1 and index 1 is p2.
        for (int i = 0; i < 2; i++) {
            String path = news.getJSONArray("images").getString(i);
            byte[] picked = Files.readAllBytes((i == 0 ? f1 : f2).toPath());
            assertArrayEquals(picked, Files.readAllBytes(server.file(path).toPath()));
            try (Response got = new OkHttpClient().newCall(new Request.Builder()
                    .url((String) ((GridView) first.findViewById(R.id.gv_images)).getAdapter().getItem(i)).build()).execute()) {
                assertArrayEquals(picked, got.body().bytes());
            }
        }
    }

    @Test
    public void replyingToAPostAndToARepliesAuthor() throws Exception {
        MetaUser a = signIn("13800000821");
        postNews(a, "求面试建议");
        String newsID = latest().getString("newsID");
        server.addReply(newsID, "t1", "多练结构化", null);
        TribeActivity_2 tribe = openTribe(main());
        EditText box = (EditText) tribe.findViewById(R.id.et_reply);

        // The post's reply link opens the reply bar with the hint "评论", for a reply to the post
        // itself.
        row(tribe, 0).findViewById(R.id.tv_reply).performClick();
        assertTrue(tribe.findViewById(R.id.ll_reply).isShown());
        assertEquals("评论", box.getHint().toString());
        box.setText("我先来");
        tribe.findViewById(R.id.bt_reply).performClick();
        // Sending adds the reply as the second line and hides the bar again.
        AppDriver.waitFor(() -> lines(row(tribe, 0)).size() == 2);
        assertFalse(tribe.findViewById(R.id.ll_reply).isShown());

        ListView replies = (ListView) row(tribe, 0).findViewById(R.id.lv_replies);
        // Tapping the first reply, which shows 王老师, retargets the bar, and the hint becomes
        // "回复王老师".
        replies.performItemClick(replies.getChildAt(0), 0, 0);
        assertEquals("回复王老师", box.getHint().toString());
        box.setText("谢谢老师");
        tribe.findViewById(R.id.bt_reply).performClick();
        AppDriver.waitFor(() -> lines(row(tribe, 0)).size() == 3);
        assertEquals(Arrays.asList("王老师:多练结构化", "用户0821:我先来", "用户0821回复王老师:谢谢老师"), lines(row(tribe, 0)));
        // The server stores the third reply with A as author and 王老师 as replytoName.
        JSONObject last = (JSONObject) latest().getJSONArray("replies").get(2);
        assertEquals(a.getUserID(), last.getString("userID"));
        assertEquals("王老师", last.getString("replytoName"));
    }

    @Test
    public void aReplyToMyPostShowsTheTribeDotUntilIOpenTheTribe() {
        MetaUser a = signIn("13800000831");
        postNews(a, "打卡第一天");
        // A reply by someone else on A's own post is the case that should raise the drawer dot.
        server.addReply(latest().getString("newsID"), "t1", "坚持", null);
        MainActivity_2 main = main();
        View dot = tribeDot(main);
        // The dot is awaited only after this drawer call, and again after the tribe has been
        // opened and left.
        main.onPersonalSettingClicked(null);
        AppDriver.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        TribeActivity_2 tribe = openTribe(main);
        tribe.onBackClicked(null);
        // Back finishes the tribe screen, and the next drawer call must hide the dot.
        assertTrue(tribe.isFinishing());
        main.onPersonalSettingClicked(null);
        AppDriver.waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void replyLinesColourTheAuthorAndTheRepliedName() {
        List<MetaReply> list = new ArrayList<>();
        // The three replies differ only in replytoName: null, empty and "cd".
        for (String to : new String[]{null, "", "cd"}) {
            MetaReply r = new MetaReply();
            MetaUser u = new MetaUser();
            u.setNickname("ab");
            r.setUser(u);
            r.setReplytoName(to);
            r.setContent("x");
            list.add(r);
        }
        ReplyAdapter adapter = new ReplyAdapter(AppDriver.context(), list, R.layout.item_reply);
        int pink = Color.rgb(255, 90, 121);
        for (int i = 0; i < 3; i++) {
            Spanned line = (Spanned) ((TextView) adapter.getView(i, null, null).findViewById(R.id.replyContent)).getText();
            ForegroundColorSpan[] spans = line.getSpans(0, line.length(), ForegroundColorSpan.class);
            // Null and empty names both give the plain form "ab:x"; only "cd" gives "ab回复cd:x".
            assertEquals(i < 2 ? "ab:x" : "ab回复cd:x", line.toString());
            assertEquals(i < 2 ? 1 : 2, spans.length);
            for (ForegroundColorSpan span : spans) {
                assertEquals(pink, span.getForegroundColor());
                // Every span is pink. The author span covers characters 0 to 2 ("ab"). In
                // "ab回复cd:x" the second span covers 4 to 6, which is "cd" after the two characters
                // of 回复.
                assertEquals(span == spans[0] ? 0 : 4, line.getSpanStart(span));
                assertEquals(span == spans[0] ? 2 : 6, line.getSpanEnd(span));
            }
        }
    }

    @Test
    public void anEmptyPostOrReplyIsRefused() throws Exception {
        MetaUser a = signIn("13800000851");
        postNews(a, "有内容");
        int before = server.news().size();
        TribeActivity_2 tribe = openTribe(main());
        ((EditText) tribe.findViewById(R.id.et_news)).setText("   ");
        // Spaces alone count as empty, so the post is refused with "请输入内容".
        tribe.findViewById(R.id.bt_post).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        row(tribe, 0).findViewById(R.id.tv_reply).performClick();
        ((EditText) tribe.findViewById(R.id.et_reply)).setText(" ");
        tribe.findViewById(R.id.bt_reply).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        // A refused reply leaves the reply bar open.
        assertTrue(tribe.findViewById(R.id.ll_reply).isShown());
        Thread.sleep(300); // a request, had one gone out, would have reached the server by now
        // Neither a post nor a reply reached the server.
        assertEquals(before, server.news().size());
        assertTrue(latest().getJSONArray("replies").isEmpty());
    }

    // ---- helpers ----

    private static MainActivity_2 main() {
        // Builds a new main screen on each call and runs it through create, start, resume and
        // visible.
        return Robolectric.buildActivity(MainActivity_2.class).setup().get();
    }

    /** Opens the drawer, taps its tribe entry and waits for the feed of all posts (the server lives per class). */
    private static TribeActivity_2 openTribe(MainActivity_2 main) {
        // Counts the server's posts before opening, so the wait below knows the full feed size.
        int posts = server.news().size();
        // Calls the drawer handler before the tribe entry is tapped.
        main.onPersonalSettingClicked(null);
        ((NavigationView) main.findViewById(R.id.id_nv_menu)).getMenu().performIdentifierAction(R.id.nav_mytribe, 0);
        TribeActivity_2 tribe = AppDriver.next(main, TribeActivity_2.class);
        AppDriver.waitFor(() -> feed(tribe).getAdapter().getItemCount() == posts);
        return tribe;
    }

    /**
     * Throws if the server holds no posts; the tests treat the last entry as the newest post.
     */
    private static JSONObject latest() {
        List<JSONObject> news = server.news();
        return news.get(news.size() - 1);
    }

    private static View tribeDot(MainActivity_2 main) {
        // The dot is the im_msg view inside the tribe menu item's action view.
        return ((NavigationView) main.findViewById(R.id.id_nv_menu)).getMenu().findItem(R.id.nav_mytribe)
                .getActionView().findViewById(R.id.im_msg);
    }

    private static RecyclerView feed(Activity tribe) {
        return (RecyclerView) tribe.findViewById(R.id.rc_news);
    }

    /** The feed's row at {@code i}, after laying the feed out on a phone-sized screen. */
    private static View row(Activity tribe, int i) {
        RecyclerView feed = feed(tribe);
        // Measures and lays out the list at 1080 by 5000 pixels so its view holders exist. A
        // position that is not laid out gives a null holder and a NullPointerException.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 5000);
        return feed.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> lines(View row) {
        ListView list = (ListView) row.findViewById(R.id.lv_replies);
        List<String> out = new ArrayList<>();
        // Reads each reply line from the list's current child views, each expected to be a
        // TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** Taps the picture button and answers the gallery with {@code uri}. */
    private static void pick(TribeActivity_2 tribe, Uri uri) {
        tribe.findViewById(R.id.bt_pick_image).performClick();
        // Checks that the button asks for any image type with ACTION_GET_CONTENT, then answers
        // with the given Uri as a successful result.
        Intent asked = shadowOf(tribe).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        shadowOf(tribe).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static File png(String name) throws Exception {
        // Writes a 12 by 12 PNG to a temp file whose name prefix carries the given name.
        File file = File.createTempFile("tribe_" + name, ".png");
        BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
        // The mask keeps the hash's low 24 bits as the RGB value of the top-left pixel.
        image.setRGB(0, 0, name.hashCode() & 0xFFFFFF); // distinct bytes per picture
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Posts to /news/create as the app's multi-file request does. */
    private static void postNews(MetaUser u, String content, File... images) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userID", u.getUserID()).addFormDataPart("token", u.getToken())
                .addFormDataPart("content", content);
        for (File f : images) {
            body.addFormDataPart("newsimages", f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(BoBase.BASE_URL + "/news/create")
                .post(body.build()).build()).execute()) {
            assertEquals("success", JSONObject.parseObject(r.body().string()).getString("status"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
