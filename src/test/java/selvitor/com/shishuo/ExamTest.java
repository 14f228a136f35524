/*
 * Drives the exam flow on Robolectric against the server reached through ServerCase: picking a
 * type and stage, drawing a question, paging through its pictures, running the countdown,
 * recording through a faked camera result, publishing, and finding and playing the published
 * lesson. Screens are opened in two ways: by tapping through the main screen's practice popup
 * (fromPopup), or by building an activity straight from an intent. confirm has to run before
 * draw's tap, because it is what puts the question fragment in place. recordAndPublish reads the
 * stored lesson back off the server so the test can check what was sent. All tests but the
 * prepare-screen one sign in first.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.ccsdk.play.MediaPlayActivity;
import selvitor.com.shishuo.ui.activity.MainActivity_2;
import selvitor.com.shishuo.ui.activity.MyVideoActivity_2;
import selvitor.com.shishuo.ui.activity.PhotoPagerActivity;
import selvitor.com.shishuo.ui.activity.SelectExamActivity_2;
import selvitor.com.shishuo.ui.activity.StartPrepareLessonActivity_2;
import selvitor.com.shishuo.ui.activity.VideoDetailActivity_2;
import selvitor.com.shishuo.ui.activity.VideoRecorderActivity_2;
import selvitor.com.shishuo.ui.fragment.tribe.PhotoDetailFragment;
import selvitor.com.shishuo.widget.HackyViewPager;

/** Exam selection, the prepare screen, recording and publishing, playback. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends ServerCase {

    /**
     * Spinner positions 1 and 1 draw question q11, which has two pictures. The test follows it
     * through the picture viewer and the countdown into a recording whose stored lesson still
     * points at q11.
     */
    @Test
    public void examFromThePopupDrawsShowsPicturesTimesAndRecords() throws Exception {
        MetaUser user = signIn("13800000601");
        SelectExamActivity_2 exam = fromPopup(R.id.ll_select_exam, SelectExamActivity_2.class);
        View fragment = draw(exam, 1, 1);
        // draw has already waited for non-empty text, so the full question can be compared at
        // once.
        assertEquals("请进行小学语文《小蝌蚪找妈妈》的片段教学。", text(fragment, R.id.tv_question));

        fragment.findViewById(R.id.lookup).performClick();
        PhotoPagerActivity pager = AppDriver.next(exam, PhotoPagerActivity.class);
        // The viewer gets its URLs as the "photo_urls" string-array extra, in the question's
        // order.
        assertArrayEquals(new String[]{"http://media.example:8090/files/q11.png", "http://media.example:8090/files/q11b.png"},
                pager.getIntent().getStringArrayExtra("photo_urls"));
        TextView indicator = (TextView) pager.findViewById(R.id.tv_photo_indicator);
        assertEquals("1/2", indicator.getText().toString());
        HackyViewPager photos = (HackyViewPager) pager.findViewById(R.id.vp_photo);
        // Moving the pager in code, not by a swipe, still has to update the indicator; idle
        // flushes the pending main-thread work before the text is read.
        photos.setCurrentItem(1);
        idle();
        assertEquals("2/2", indicator.getText().toString());
        assertEquals("http://media.example:8090/files/q11b.png", pageUrls(pager).get(1));

        fragment.findViewById(R.id.linearLayout1).performClick();
        // idle first lets the click's start run. idleFor then moves the looper clock one second
        // without real waiting, so a tick has run when the minutes are read.
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04", text(fragment, R.id.tv_min));

        fragment.findViewById(R.id.linearLayout2).performClick();
        VideoRecorderActivity_2 recorder = AppDriver.next(exam, VideoRecorderActivity_2.class);
        // The recorder opened from the exam shows the drawn question, unlike the one opened from
        // the popup in the publishing test.
        assertEquals("请进行小学语文《小蝌蚪找妈妈》的片段教学。", text(recorder.getWindow().getDecorView(), R.id.tv_question_content));
        JSONObject lesson = recordAndPublish(recorder, user, "片段教学练习");
        // A lesson recorded after a draw keeps the drawn question attached to it.
        assertEquals("q11", lesson.getJSONObject("question").getString("questionID"));
        assertEquals("0", lesson.getString("type1"));
        assertEquals("1", lesson.getString("type2"));
    }

    /**
     * Builds the prepare screen straight from an intent, with no sign-in. lessonType2 2 picks the
     * heading, and the question text and one picture URL come from extras. The start button must
     * pass the type on to the recorder.
     */
    @Test
    public void prepareScreenShowsTheQuestionOpensPicturesAndPassesTheType() {
        Intent intent = new Intent(AppDriver.context(), StartPrepareLessonActivity_2.class)
                .putExtra("lessonType2", 2).putExtra("questionContent", "请试教小学数学《认识钟表》。")
                .putExtra("photoUrl", new String[]{"http://media.example:8090/files/q21.png"});
        StartPrepareLessonActivity_2 prepare = Robolectric.buildActivity(StartPrepareLessonActivity_2.class, intent).setup().get();
        View root = prepare.getWindow().getDecorView();
        assertEquals("您本次的试教题目是：", text(root, R.id.tv_type));
        assertEquals("请试教小学数学《认识钟表》。", text(root, R.id.tv_question_content));
        // The handler is public and is called with a null view. With one URL, the indicator reads
        // 1/1.
        prepare.onLookupClicked(null);
        PhotoPagerActivity pager = AppDriver.next(prepare, PhotoPagerActivity.class);
        assertEquals("1/1", text(pager.getWindow().getDecorView(), R.id.tv_photo_indicator));
        assertEquals("http://media.example:8090/files/q21.png", pageUrls(pager).get(0));

        // Starting the exam finishes the prepare screen, so back from the recorder does not return
        // to it.
        prepare.findViewById(R.id.bt_start_exam).performClick();
        assertTrue(prepare.isFinishing());
        VideoRecorderActivity_2 recorder = AppDriver.next(prepare, VideoRecorderActivity_2.class);
        assertEquals(2, recorder.getIntent().getIntExtra("lessonType2", -1));
        assertFalse(recorder.findViewById(R.id.tv_question_content).isShown());
    }

    /**
     * A video published from the popup, with no question, must then appear in My videos, play from
     * there under its own videoID, and show under the main screen's student tab.
     */
    @Test
    public void publishedVideoShowsInMyVideosAndTheStudentListAndPlays() throws Exception {
        MetaUser user = signIn("13800000603");
        VideoRecorderActivity_2 recorder = fromPopup(R.id.ll_release_video, VideoRecorderActivity_2.class);
        assertFalse(recorder.findViewById(R.id.tv_question_content).isShown());
        JSONObject lesson = recordAndPublish(recorder, user, "我的试讲视频");
        assertEquals("0", lesson.getString("type2"));
        // No question is stored for a lesson recorded from the popup, and the thumbnail path the
        // server stored must name a file that the server holds.
        assertNull(lesson.get("question"));
        assertTrue(server.file(lesson.getString("thumbnails")).exists());

        final MyVideoActivity_2 mine = Robolectric.buildActivity(MyVideoActivity_2.class).setup().get();
        // The list fills in after a server call, so the test waits until the view tree's text
        // contains the description before tapping row 0.
        AppDriver.waitFor(() -> AppDriver.tree(mine.getWindow().getDecorView()).contains("我的试讲视频"));
        ((RecyclerView) mine.findViewById(R.id.recyclerview_hotpoint)).getChildAt(0).performClick();
        MediaPlayActivity player = AppDriver.next(mine, MediaPlayActivity.class);
        assertEquals(lesson.getString("videoID"), player.getIntent().getStringExtra("videoId"));
        assertPlays(player, "我的试讲视频");

        final MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        // Tapping the student tab on a fresh main screen shows the student list, which must now
        // include the new video.
        main.findViewById(R.id.rb_student).performClick();
        AppDriver.waitFor(() -> AppDriver.tree(main.getWindow().getDecorView()).contains("我的试讲视频"));
    }

    /**
     * Fetches lesson rec1's details from the server and passes them as the lessonID and lessonJSON
     * extras. The play button only shows once the screen is ready, and the player must get the id
     * "ccvideo-rec1".
     */
    @Test
    public void playbackFromVideoDetail() {
        MetaUser user = signIn("13800000604");
        JSONObject details = post("/lesson/details", new JSONObject().fluentPut("userID", user.getUserID())
                .fluentPut("token", user.getToken()).fluentPut("lessonID", "rec1")).getJSONObject("lesson");
        Intent intent = new Intent(AppDriver.context(), VideoDetailActivity_2.class)
                .putExtra("lessonID", "rec1").putExtra("lessonJSON", details.toJSONString());
        final VideoDetailActivity_2 detail = Robolectric.buildActivity(VideoDetailActivity_2.class, intent).setup().get();
        AppDriver.waitFor(() -> detail.findViewById(R.id.im_play_btn).isShown());
        detail.findViewById(R.id.im_play_btn).performClick();
        MediaPlayActivity player = AppDriver.next(detail, MediaPlayActivity.class);
        assertEquals("ccvideo-rec1", player.getIntent().getStringExtra("videoId"));
        assertPlays(player, "小学语文说课示范：《静夜思》");

    }

    /**
     * Type 0, stage 2 gives a countdown that reads 02:05 after 175 s, so it started at 300 s. With
     * 125 s left the digits are grey #555555; with 9 s left the minutes and the dot are red. Past
     * zero, the display reads 00:00 in grey. A countdown that is restarted and then destroyed with
     * its screen must stop moving.
     */
    @Test
    public void countdownDigitsTurnRedInTheLastHalfMinuteAndResetAtTheEnd() {
        signIn("13800000605");
        ActivityController<SelectExamActivity_2> screen = Robolectric.buildActivity(SelectExamActivity_2.class).setup();
        SelectExamActivity_2 exam = screen.get();
        View fragment = draw(exam, 0, 2);
        fragment.findViewById(R.id.linearLayout1).performClick();
        TextView min = (TextView) fragment.findViewById(R.id.tv_min);
        // 175 simulated seconds: 300 − 175 = 125 s left, shown as 02:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(175));
        assertEquals("02:05", min.getText() + ":" + text(fragment, R.id.tv_sec));
        assertEquals(Color.parseColor("#555555"), min.getCurrentTextColor());
        // 175 + 116 = 291 s gone, which leaves 9 s, inside the last half minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(116));
        assertEquals("00:09", min.getText() + ":" + text(fragment, R.id.tv_sec));
        assertEquals(Color.RED, min.getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) fragment.findViewById(R.id.tv_dot)).getCurrentTextColor());
        // 291 + 10 = 301 s is past the end. The display reads 00:00, and the seconds digits are
        // grey again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:00", min.getText() + ":" + text(fragment, R.id.tv_sec));
        assertEquals(Color.parseColor("#555555"), ((TextView) fragment.findViewById(R.id.tv_sec)).getCurrentTextColor());

        fragment.findViewById(R.id.linearLayout1).performClick(); // started again, it stops when the screen goes
        screen.pause().stop().destroy();
        // Whatever the restarted countdown shows when the screen is destroyed must still show ten
        // simulated seconds later, so no tick runs after destroy.
        String shown = min.getText() + ":" + text(fragment, R.id.tv_sec);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, min.getText() + ":" + text(fragment, R.id.tv_sec));
    }

    /**
     * Each path with nothing to act on must say so in a toast and start nothing. This covers the
     * countdown and recording before a draw, pictures for a question without any, the prepare
     * screen with no photoUrl extra, publishing with no recording, and a player given an empty
     * videoId.
     */
    @Test
    public void screensWithoutAQuestionOrPicturesOrVideoSaySo() {
        signIn("13800000606");
        SelectExamActivity_2 exam = Robolectric.buildActivity(SelectExamActivity_2.class).setup().get();
        // confirm without a draw leaves the question empty, which is the state the first checks
        // need.
        View fragment = confirm(exam, 3, 1);
        for (int id : new int[]{R.id.linearLayout1, R.id.linearLayout2}) {
            fragment.findViewById(id).performClick();
            assertEquals("请先抽题", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(exam).getNextStartedActivity());
        fragment.findViewById(R.id.lookup).performClick();
        assertEquals("题目无图片", ShadowToast.getTextOfLatestToast());
        exam.getIntent().putExtra("lessonType2", 1); // a draw with pictures, then one without
        // The test expects the draw to follow the lessonType2 extra on the screen's own intent,
        // read at tap time. Type 1 yields a question starting 请进行; type 3 yields one with no
        // pictures.
        fragment.findViewById(R.id.bt_start_select_question).performClick();
        AppDriver.waitFor(() -> text(fragment, R.id.tv_question).startsWith("请进行"));
        exam.getIntent().putExtra("lessonType2", 3);
        fragment.findViewById(R.id.bt_start_select_question).performClick();
        AppDriver.waitFor(() -> text(fragment, R.id.tv_question).equals("家长质疑你的教学方法，你会怎么办？"));
        // A drawn question without pictures gets the same toast as no question at all, and no
        // viewer starts.
        fragment.findViewById(R.id.lookup).performClick();
        assertEquals("题目无图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(exam).getNextStartedActivity());

        Intent intent = new Intent(AppDriver.context(), StartPrepareLessonActivity_2.class).putExtra("questionContent", "无图题目");
        StartPrepareLessonActivity_2 prepare = Robolectric.buildActivity(StartPrepareLessonActivity_2.class, intent).setup().get();
        prepare.onLookupClicked(null);
        assertEquals("题目无图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(prepare).getNextStartedActivity());

        // A recorder built without an intent has recorded nothing. Publishing must toast "record a
        // video first" and leave the screen open.
        VideoRecorderActivity_2 recorder = Robolectric.buildActivity(VideoRecorderActivity_2.class).setup().get();
        recorder.onPublishClicked(null);
        assertEquals("请先录制视频", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());

        // An empty videoId disables the play button and toasts that the video failed to load.
        Intent noVideo = new Intent(AppDriver.context(), MediaPlayActivity.class).putExtra("videoId", "");
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, noVideo).setup().get();
        assertFalse(player.findViewById(R.id.bt_play).isEnabled());
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the main screen, taps the practice tab and the popup entry, and opens what it starts. */
    private static <T extends Activity> T fromPopup(int entry, Class<T> cls) {
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        main.findViewById(R.id.btn_practice).performClick();
        // The popup is not in the activity's view tree, so it is taken from the application shadow
        // as the latest popup window shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(entry).performClick();
        return AppDriver.next(main, cls);
    }

    /** Picks the type and stage and confirms; returns the question fragment's view. */
    private static View confirm(SelectExamActivity_2 exam, int type, int level) {
        ((Spinner) exam.findViewById(R.id.sp_type)).setSelection(type);
        ((Spinner) exam.findViewById(R.id.sp_level)).setSelection(level);
        // The confirm button is found by type, not by id, so it has to be the Button that
        // AppDriver.find picks from the decor view. idle then lets the fragment transaction run
        // before fl_question is looked up.
        AppDriver.find(exam.getWindow().getDecorView(), Button.class).performClick();
        idle();
        return exam.getSupportFragmentManager().findFragmentById(R.id.fl_question).getView();
    }

    /**
     * Confirms, taps draw, and returns the question fragment's view once any question text has
     * arrived.
     */
    private static View draw(SelectExamActivity_2 exam, int type, int level) {
        final View fragment = confirm(exam, type, level);
        fragment.findViewById(R.id.bt_start_select_question).performClick();
        AppDriver.waitFor(() -> text(fragment, R.id.tv_question).length() > 0);
        return fragment;
    }

    /** Records through the camera app's result, types a description, publishes; returns the new lesson. */
    private static JSONObject recordAndPublish(final VideoRecorderActivity_2 recorder, MetaUser user, String description) throws Exception {
        // The record button is also found by type. Its tap must ask for ACTION_VIDEO_CAPTURE by
        // result.
        Button record = AppDriver.find(recorder.getWindow().getDecorView(), Button.class);
        record.performClick();
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The few bytes written to the cache directory are what the capture hands back.
        File video = new File(recorder.getCacheDir(), "answer.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Returns RESULT_OK with the file's URI as the capture's result; the screen then shows the
        // recorded path.
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("已录制：" + video.getPath(), text(recorder.getWindow().getDecorView(), R.id.tv_video));
        ((TextView) recorder.findViewById(R.id.et_description)).setText(description);
        recorder.onPublishClicked(null);
        // Waits for the screen to finish, then expects the success toast 发布成功.
        AppDriver.waitFor(recorder::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject lesson = null;
        // If this user owns several lessons, the last one in the server's list wins.
        for (JSONObject l : server.lessons()) {
            if (user.getUserID().equals(l.getString("ownerID"))) lesson = l;
        }
        assertEquals(description, lesson.getString("description"));
        // Besides the server holding the lesson, the uploader must hold a local file for the
        // returned videoID.
        assertTrue(com.bokecc.sdk.mobile.upload.Uploader.getVideoFile(recorder, lesson.getString("videoID")).exists());
        return lesson;
    }

    /**
     * The player must show the description and start out playing. The button reads 暂停 (pause); a
     * tap switches it to 播放 (play), and another tap switches it back.
     */
    private static void assertPlays(MediaPlayActivity player, String description) {
        assertEquals(description, text(player.getWindow().getDecorView(), R.id.tv_description));
        Button play = (Button) player.findViewById(R.id.bt_play);
        assertEquals("暂停", play.getText().toString());
        play.performClick();
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertEquals("暂停", play.getText().toString());
    }

    /**
     * Collects the "url" argument of each PhotoDetailFragment the pager has added, in the order
     * the manager lists them.
     */
    private static List<String> pageUrls(FragmentActivity pager) {
        List<String> urls = new ArrayList<>();
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoDetailFragment) urls.add(f.getArguments().getString("url"));
        }
        return urls;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main-looper tasks due now without moving its clock; idleFor is used where time must
     * pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
