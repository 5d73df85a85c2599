/*
 * Robolectric tests that drive the 发现 tab of the main screen end to end against the test server.
 * Each test reaches an entry by clicking the fourth tab and the named text, follows the activity
 * that click started, and then asserts on views, toasts, WebView HTML and what the server stored.
 * The shared helpers open the tab, fake pull-to-refresh gestures with synthetic touch events,
 * create and log in a fresh member, and pass a typed code through the scanner screen back to main
 * as an activity result. Some tests switch to offline() or to canned answerAll() bodies so that
 * the failure and paging branches of the lists run.
 */
package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsator.cxy.ui.activity.DatingSubscribeActivity;
import com.dorsator.cxy.ui.activity.JoinInvestmentConditionsActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.Splush3Activity;
import com.dorsator.cxy.ui.fragment.ContentFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** 发现: shop scan, news, offline activities, stories, matchmaker, franchise, the looping clip. */
public class DiscoverPagesTest extends AppTestBase {

    /** The main screen, its start-up permission request left aside. */
    private static MainActivity mainScreen() {
        MainActivity main = launch(MainActivity.class, null);
        // Main launches another activity at start-up. Popping that launch here means later
        // follow() and peekNextStartedActivity calls see only what the test itself triggers;
        // without it, wrongShopCodeGetsServersMessage's assertNull would find that start-up
        // launch.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Opens 发现 on the main screen and answers its root view. */
    private static View discover(FragmentActivity main) {
        // Index 3 selects 发现 both in the tab group and in the content fragment's page list, so the
        // two orders must stay aligned.
        click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(3));
        // The tag must match the one main uses when it adds the fragment; otherwise content is
        // null and the next line throws a NullPointerException.
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONTENT");
        return content.getmPageList().get(3).mRootView;
    }

    /** Taps the 发现 entry {@code name} and answers the screen it opens. */
    private static Activity entry(MainActivity main, String name) {
        click(findText(discover(main), name));
        // follow(main) picks up the screen that the click just started from main.
        return follow(main);
    }

    /** Drags the finger {@code dy} pixels down (or up when negative) over a pull-to-refresh layout. */
    private static void pull(View layout, float dy) {
        // Every event carries the same timestamp. Ten MOVE steps of dy/10 each give the layout a
        // gradual drag instead of a jump. With dy = 400 the finger travels from y = 200 to 600 (a
        // pull down); with dy = -400 it travels to -200 (a pull up).
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 200 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
    }

    /** Pulls to refresh, then up for more (the catalogue's list fits one page), then opens row {@code row}. */
    private static Activity refreshMoreAndOpen(Activity list, int listId, int row) {
        final View root = list.findViewById(android.R.id.content);
        View refresh = list.findViewById(R.id.refresh_view);
        // A downward pull starts the refresh; the 刷新成功 banner marks when it has finished.
        pull(refresh, 400);
        waitFor("the refresh", () -> findText(root, "刷新成功") != null);
        // Advances the clock by a second after each banner before the next gesture; every pull in
        // this file is followed the same way.
        advance(1000);
        ListView lv = (ListView) list.findViewById(listId);
        // The count is taken after the refresh. The load-more pull must leave it unchanged,
        // because the catalogue ends on this page and answers 没有更多数据了.
        int count = lv.getCount();
        pull(refresh, -400);
        waitFor("the next page", () -> findText(root, "没有更多数据了") != null);
        advance(1000);
        assertEquals(count, lv.getCount());
        // getChildAt(row) treats row as a visible child index; this holds because the list sits at
        // its top after a refresh. The same number is passed as both position and id.
        lv.performItemClick(lv.getChildAt(row), row, row);
        return follow(list);
    }

    /**
     * Answers the HTML that was last passed to the WebView's loadDataWithBaseURL, as the
     * Robolectric shadow records it. It throws if nothing has been loaded yet, which is why the
     * franchise test waits for the load first.
     */
    private static String webText(Activity activity, int webId) {
        return shadowOf((WebView) activity.findViewById(webId)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Creates a member with a fresh mobile and password 123456, logs in as that member, and
     * answers the new id for server-side checks.
     */
    private static String member(String name) {
        String mobile = newMobile();
        String id = newMember(mobile, "123456", name, "1");
        loginAs(mobile, id, name);
        return id;
    }

    /** Types {@code code} into the scanner stand-in started by 到店扫码 (request 47) and hands its answer to main. */
    private static void scan(MainActivity main, String code) {
        click(findText(discover(main), "到店扫码"));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Checks the request code, so a change to it fails here rather than silently when the
        // result is delivered.
        assertEquals(47, asked.requestCode);
        Activity scanner = follow(main);
        View ok = findText(scanner.findViewById(android.R.id.content), "确定");
        ((EditText) ((ViewGroup) ok.getParent()).getChildAt(0)).setText(code);
        click(ok);
        // A finishing scanner has set its result. receiveResult then hands main the original
        // request intent together with the scanner's result code and intent, as the framework
        // would.
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void shopScanOpensOwnProfile() {
        // The scan runs as a logged-in member, so the profile it opens is this member's own
        // (lookUserId == me).
        String me = member("店员");
        final MainActivity main = mainScreen();
        scan(main, "CXY-SHOP-0001");
        // Main starts the profile only after the server answers the scanned code, so the test
        // waits for a started activity instead of asserting at once.
        waitFor("the server's answer", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("扫码成功，欢迎光临", ShadowToast.getTextOfLatestToast());
        final Activity profile = follow(main);
        assertEquals(9, profile.getIntent().getIntExtra("targetPage", 0));
        assertEquals(me, profile.getIntent().getStringExtra("lookUserId"));
        // The 在店 badge appears only after the profile screen's own load, so its visibility is
        // awaited.
        waitFor("the 在店 badge", () -> profile.findViewById(R.id.iv_huiyuanzaidian).getVisibility() == View.VISIBLE);
        assertNotNull(findText(profile.findViewById(android.R.id.content), "店员"));
    }

    @Test
    public void wrongShopCodeGetsServersMessage() {
        member("路人");
        final MainActivity main = mainScreen();
        scan(main, "NOT-A-SHOP");
        // The server's refusal text comes back as a toast, and no screen is started (checked
        // next).
        waitFor("the server's answer", () -> "无效的店铺二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void newsListRefreshMoreAndArticle() {
        final Activity news = entry(mainScreen(), "资讯动态");
        final View root = news.findViewById(android.R.id.content);
        // The first page loads asynchronously; the other seeded title is checked only after this
        // one has appeared.
        waitFor("the articles", () -> findText(root, "第一次约会该聊些什么") != null);
        assertNotNull(findText(root, "异地恋如何维系感情"));
        // Row 2 of the seeded list is 异地恋如何维系感情; both the title view and the WebView body of the
        // opened article confirm that.
        Activity article = refreshMoreAndOpen(news, R.id.lv_consult_dynamic, 2);
        assertEquals("异地恋如何维系感情", ((TextView) article.findViewById(R.id.zixun_title_text)).getText().toString());
        assertTrue(webText(article, R.id.zixun_item_web).contains("定期见面"));
    }

    @Test
    public void signUpForAnActivity() throws Exception {
        String me = member("小李");
        final Activity list = entry(mainScreen(), "线下交友");
        final View root = list.findViewById(android.R.id.content);
        waitFor("the activities", () -> findText(root, "七夕浪漫相亲晚会") != null);
        ListView lv = (ListView) list.findViewById(R.id.lv_dating_activities);
        // Row 1 is the 七夕 party, which the detail screen's title and HTML then confirm.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Activity detail = follow(list);
        assertNotNull(findText(detail.findViewById(android.R.id.content), "七夕浪漫相亲晚会"));
        assertTrue(webText(detail, R.id.huodong_html).contains("红娘现场牵线"));
        // With a member logged in, the sign-up button opens the form directly instead of the login
        // screen.
        click(detail.findViewById(R.id.dating_yuyue));
        final Activity form = follow(detail);
        assertTrue(form instanceof DatingSubscribeActivity);
        ((EditText) form.findViewById(R.id.et_truename)).setText("Anna Li");
        click(form.findViewById(R.id.btn_confirm));
        waitFor("the sign-up", form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // server.records() holds what the server stored; the name appears JSON-quoted there.
        assertTrue(server.records().contains("\"truename\":\"Anna Li\""));
        // A repeat sign-up through the API for activity 2 reuses the phone the form showed, which
        // the test never typed. It must be refused as already signed up, showing the form's
        // sign-up was stored against activity 2 and that matching does not depend on the name.
        JSONObject again = api("Activity", "form", "activity_id", "2", "user_id", me, "truename", "李明",
                "mobile", ((EditText) form.findViewById(R.id.et_phone_number)).getText().toString());
        assertEquals("您已报名该活动", again.getString("msg"));
    }

    @Test
    public void signUpNeedsLoginAndNameAndPhone() {
        final Activity list = entry(mainScreen(), "线下交友");
        final View root = list.findViewById(android.R.id.content);
        waitFor("the activities", () -> findText(root, "周末户外徒步交友活动") != null);
        ListView lv = (ListView) list.findViewById(R.id.lv_dating_activities);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity detail = follow(list);
        click(detail.findViewById(R.id.dating_yuyue));
        // Without a login, the sign-up button leads to the login screen.
        assertTrue(follow(detail) instanceof LoginActivity);
        // Logs in while the detail screen stays open; the next tap on the same button must then
        // reach the form.
        member("小王");
        click(detail.findViewById(R.id.dating_yuyue));
        final Activity form = follow(detail);
        // Confirms a form with an empty name field. The rejection arrives as a toast and the form
        // stays open.
        click(form.findViewById(R.id.btn_confirm));
        waitFor("the server's answer", () -> "请填写姓名和正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void storiesRefreshMoreAndStory() {
        final Activity stories = entry(mainScreen(), "成功故事");
        final View root = stories.findViewById(android.R.id.content);
        waitFor("the stories", () -> findText(root, "红娘牵线，缘分天注定") != null);
        assertNotNull(findText(root, "相识三个月，我们决定结婚了"));
        Activity story = refreshMoreAndOpen(stories, R.id.lv_success_story, 1);
        assertEquals("红娘牵线，缘分天注定", ((TextView) story.findViewById(R.id.success_title_text)).getText().toString());
        assertTrue(webText(story, R.id.suc_web).contains("红娘老师"));
    }

    @Test
    public void newsAndStoriesEndFailedLoads() {
        MainActivity main = mainScreen();
        // Lets main's own start-up requests finish while still online, before every later request
        // fails.
        settle();
        offline();
        final Activity news = entry(main, "资讯动态");
        // A failed first load must still hide the spinner and show the refresh layout, so the user
        // can pull again.
        waitFor("the failed news", () -> news.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, news.findViewById(R.id.refresh_view).getVisibility());
        final Activity stories = entry(main, "成功故事");
        waitFor("the failed stories", () -> stories.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        final View root = stories.findViewById(android.R.id.content);
        View refresh = stories.findViewById(R.id.refresh_view);
        pull(refresh, 400);
        waitFor("the failed refresh", () -> findText(root, "刷新失败") != null);
        advance(1000);
        // From here every request gets this canned page 1 of 2, so the refresh succeeds and a next
        // page exists.
        answerAll("{\"code\":\"200\",\"data\":{\"page\":\"1\",\"totalPage\":\"2\",\"list\":[{\"title\":\"故事一\"},{\"title\":\"故事二\"}]}}");
        pull(refresh, 400);
        waitFor("the refresh", () -> findText(root, "刷新成功") != null);
        advance(1000);
        // Going offline again makes the following load-more fail with 加载失败.
        offline();
        pull(refresh, -400);
        waitFor("the failed next page", () -> findText(root, "加载失败") != null);
        advance(1000);
        // Answering page 2 of 2 makes the next pull report 加载成功 rather than 没有更多数据了.
        answerAll("{\"code\":\"200\",\"data\":{\"page\":\"2\",\"totalPage\":\"2\",\"list\":[{\"title\":\"故事三\"}]}}");
        pull(refresh, -400);
        waitFor("page 2 as the next page", () -> findText(root, "加载成功") != null);
    }

    @Test
    public void matchmakerIntroAndBooking() throws Exception {
        String me = member("阿强");
        final Activity page = entry(mainScreen(), "红娘牵线");
        final View root = page.findViewById(android.R.id.content);
        waitFor("the intro", () -> findText(root, "资深红娘一对一服务") != null);
        assertTrue(webText(page, R.id.hongniang_web).contains("到店面谈"));
        click(page.findViewById(R.id.hongniang_yuyue));
        waitFor("the booking", () -> "预约成功，红娘会尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
        // A direct repeat booking for the same user must answer code 400, which the test takes as
        // proof that the tap's booking reached the server.
        assertEquals("400", api("Matchmarker", "form", "user_id", me).getString("code"));
    }

    @Test
    public void matchmakerBookingNeedsLogin() {
        Activity page = entry(mainScreen(), "红娘牵线");
        click(page.findViewById(R.id.hongniang_yuyue));
        // Without a login, booking opens the login screen instead of calling the server.
        assertTrue(follow(page) instanceof LoginActivity);
    }

    @Test
    public void franchiseFormAndConditions() {
        final Activity page = entry(mainScreen(), "招商加盟");
        // Submitting the empty form still reaches the server, whose check comes back as the toast
        // awaited next.
        click(page.findViewById(R.id.btn_save_modify));
        waitFor("the server's check", () -> "请填写城市、姓名和正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.et_city)).setText("深圳");
        ((EditText) page.findViewById(R.id.et_name)).setText("张三");
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) page.findViewById(R.id.et_email)).setText("zs@example.com");
        ((EditText) page.findViewById(R.id.et_address)).setText("南山区 科技园");
        ((EditText) page.findViewById(R.id.et_post)).setText("518000");
        click(page.findViewById(R.id.btn_save_modify));
        waitFor("the application", () -> "提交成功，我们会尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
        // From here requests get an empty body. The third submit is still recorded in asked, the
        // list of requested URLs, so the test can inspect how it was sent.
        answerAll("");
        click(page.findViewById(R.id.btn_save_modify));
        // The submit must show up as a request with a=league_join, while the phone number appears
        // in none of the URLs.
        waitFor("the application sent", () -> asked.stream().anyMatch(a -> a.contains("a=league_join")));
        // Back online before opening the conditions screen, so its content can load.
        online();
        assertFalse("the form is not in the URL", asked.stream().anyMatch(a -> a.contains("13800000000")));
        click(findText(page.findViewById(android.R.id.content), "加盟条件"));
        final Activity terms = follow(page);
        assertTrue(terms instanceof JoinInvestmentConditionsActivity);
        // The terms load asynchronously; until then the shadow's last load is null and webText
        // would throw.
        waitFor("the terms", () -> shadowOf((WebView) terms.findViewById(R.id.conditions_content_web)).getLastLoadDataWithBaseURL() != null);
        String html = webText(terms, R.id.conditions_content_web);
        assertTrue(html.contains("加盟条件") && html.contains("加盟热线"));
    }

    @Test
    public void splashClipLoops() {
        Splush3Activity splash = launch(Splush3Activity.class, null);
        VideoView video = (VideoView) splash.findViewById(R.id.launch_video);
        ShadowVideoView shadow = shadowOf(video);
        // The clip is addressed by the package name and the raw resource id.
        assertEquals("android.resource://com.dorsator.cxy/" + R.raw.video, shadow.getVideoURIString());
        assertTrue(video.isPlaying());
        video.pause();
        // Pausing and then firing the completion listener by hand stands for the clip ending;
        // isPlaying being true again shows that the listener restarts playback.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isPlaying());
    }
}
