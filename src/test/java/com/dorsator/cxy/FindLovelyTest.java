/*
 * Robolectric tests for the first two main tabs: the recommended-member card on tab 0, and the
 * member list on tab 1 with its paging, search, VIP-gated filter, greeting and chat. Each test
 * seeds members and data through the test server's API, launches MainActivity, and drives views
 * with clicks, synthetic drags and activity results. It then checks both what is shown and what
 * the server recorded. Child screens started for a result are opened with open(), and their
 * answers go back to main through receiveResult, the way the framework would return them. The
 * helpers at the end walk view trees for rows, the shown pager photo and picker entries, and call
 * the API directly for profiles, VIP orders, inboxes and an avatar upload.
 */
package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsator.cxy.domain.FindLovelyUserBean;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.ui.activity.ConversationActivity;
import com.dorsator.cxy.ui.activity.FiltrateActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.SearchActivity;
import com.dorsator.cxy.ui.page.BasePage;
import com.dorsator.cxy.ui.page.FindLovelyPage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/** 缘缘 and 找佳缘: recommended members, the member list, search, filter, greet and chat. */
public class FindLovelyTest extends AppTestBase {

    @Test
    public void lovelyShowsRecommendedMembersAndGreetsAfterLogin() throws Exception {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿明", "1");
        String her = newMember(newMobile(), "123456", "小芳", "0");
        newMember(newMobile(), "123456", "大伟", "1");
        // Main is created and started but not yet resumed, so the first next-page tap lands on a
        // card that shows no member yet.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = started.get();
        final View lovely = main.getContentFragment().getmPageList().get(0).mRootView;
        final TextView name = (TextView) lovely.findViewById(R.id.tv_name);
        click(lovely.findViewById(R.id.ib_next_page));
        started.resume().visible();
        waitFor("recommended members", () -> lovely.findViewById(R.id.rl_info).getVisibility() == View.VISIBLE);
        // Once the members are shown, the last and next buttons step between 大伟 and 小芳 in the
        // order asserted.
        click(lovely.findViewById(R.id.ib_last_page));
        assertEquals("大伟", name.getText().toString());
        click(lovely.findViewById(R.id.ib_next_page));
        assertEquals("小芳", name.getText().toString());
        click(lovely.findViewById(R.id.ib_last_page));
        assertEquals("大伟", name.getText().toString());

        click(lovely.findViewById(R.id.btn_greet));
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        // Greeting while logged out starts the login screen for a result with this request code.
        assertEquals(111, gate.requestCode);
        final Activity login = open(gate.intent);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_passwd)).setText("123456");
        click(login.findViewById(R.id.confirm));
        waitFor("login", login::isFinishing);
        // Switching to tab 1 before the result arrives lets the next assertion show that the login
        // result brings the pager back to tab 0.
        page(main, 1);
        shadowOf(main).receiveResult(gate.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(0, main.getContentFragment().getmVpPages().getCurrentItem());
        // After login the card shows 小芳, the only seeded member whose fourth field differs from
        // the logged-in member's.
        waitFor("women for a man", () -> "小芳".contentEquals(name.getText()));

        click(lovely.findViewById(R.id.btn_greet));
        waitFor("greeting sent", () -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
        // The greeting appears as the first entry of her type-1 message list, with uid set to the
        // sender.
        assertEquals(me, inbox(her).getJSONObject(0).getString("uid"));

        // Tapping the photo the pager currently shows opens her profile, with targetPage 9 and her
        // id.
        click(shownPhoto((ViewPager) lovely.findViewById(R.id.vp_personal_imgs)));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(9, profile.getIntExtra("targetPage", 0));
        assertEquals(her, profile.getStringExtra("lookUserId"));

        // Every request now answers an empty list. The reload must leave the current card in place
        // instead of clearing it.
        answerAll("{\"code\":\"200\",\"msg\":\"\",\"data\":{\"list\":[]}}");
        main.getContentFragment().getmPageList().get(0).initData();
        settle();
        assertEquals("小芳", name.getText().toString());
    }

    @Test
    public void findLovelyListsPagesRefreshesAndOpensProfiles() throws Exception {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿强", "1");
        // Gives the viewer a head photo, so the headPic extra checked later has a value to compare
        // with mineInfo.
        uploadHead(me);
        String newest = null;
        // Ten members seeded after the viewer; newest ends as 佳缘9, which the list must show first.
        for (int i = 0; i < 10; i++) {
            newest = newMember(newMobile(), "123456", "佳缘" + i, "0");
        }
        loginAs(mobile, me, "阿强");
        MainActivity main = launch(MainActivity.class, null);
        final View findLovely = page(main, 1).mRootView;
        final ListView list = (ListView) findLovely.findViewById(R.id.lv_friend_list);
        waitFor("the member list", () -> list.getCount() > 0);
        // The first page holds 10 rows.
        assertEquals(10, list.getCount());
        assertEquals("佳缘9", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tapRow(list, 0);
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(9, other.getIntExtra("targetPage", 0));
        assertEquals(newest, other.getStringExtra("lookUserId"));

        int total = api("Member", "getList", "user_id", me).getJSONObject("data").getInt("totalPage");
        View refresh = findLovely.findViewById(R.id.refresh_view);
        // Each round scrolls to the last row, drags up from y = 400 to 0 to request the next page,
        // and waits for either banner. The last round meets 没有更多数据了.
        for (int p = 1; p <= total; p++) {
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            drag(refresh, 400, 0);
            waitFor("page " + (p + 1), () -> findText(refresh, "加载成功") != null || findText(refresh, "没有更多数据了") != null);
            advance(1000);
        }
        // The total must equal the full pages plus the last page. For example, totalPage 3 with 4
        // rows on page 3 gives 2 × 10 + 4 = 24.
        assertEquals(list.getCount(), (total - 1) * 10 + api("Member", "getList", "user_id", me, "page", "" + total)
                .getJSONObject("data").getJSONArray("list").length());
        // Position 10, the first row of page 2, is the viewer, who comes after the ten newer
        // members.
        assertEquals("阿强", ((FindLovelyUserBean.Data.UserList) list.getItemAtPosition(10)).getUsername());
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(list, 10);
        Intent mine = shadowOf(main).getNextStartedActivity();
        // The viewer's own row starts targetPage 23 with the head photo from mineInfo, not the
        // profile with targetPage 9 that other rows open.
        assertEquals(23, mine.getIntExtra("targetPage", 0));
        assertEquals(api("Member", "mineInfo", "user_id", me).getJSONObject("data").getJSONObject("userinfo").getString("photo"),
                mine.getStringExtra("headPic"));

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A downward drag at the top refreshes the list and cuts it back to the first 10 rows.
        drag(refresh, 0, 400);
        waitFor("refreshed", () -> findText(refresh, "刷新成功") != null);
        assertEquals(10, list.getCount());

        advance(1000);
        offline();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 400, 0);
        waitFor("the failed load", () -> findText(refresh, "加载失败") != null);
        advance(1000);
        // Back online, the same pull must load page 2. The viewer at position 10 again shows that
        // the failed page was not skipped.
        online();
        drag(refresh, 400, 0);
        waitFor("page 2", () -> list.getCount() > 10);
        assertEquals("阿强", ((FindLovelyUserBean.Data.UserList) list.getItemAtPosition(10)).getUsername());
        offline();
        int toasts = ShadowToast.shownToastCount();
        // Leaving tab 1 and returning while offline reloads the list. That reload fails, which
        // must leave the spinner hidden, the refresh layout visible and at least one new toast.
        page(main, 0);
        page(main, 1);
        waitFor("the loading left", () -> findLovely.findViewById(R.id.pb_loading).getVisibility() == View.GONE
                && refresh.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void searchKeepsHistoryAndListsMatches() throws Exception {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿军", "1");
        // The tail from index 7 of this test's fresh mobile ties the key to this run. The decoy
        // member shares the tail but lacks the 寻 prefix, so only one member matches.
        String key = "寻" + mobile.substring(7);
        String found = newMember(newMobile(), "123456", key + "丽", "0");
        newMember(newMobile(), "123456", "别人" + mobile.substring(7), "0");
        loginAs(mobile, me, "阿军");
        MainActivity main = launch(MainActivity.class, null);
        FindLovelyPage findLovely = (FindLovelyPage) page(main, 1);
        final ListView list = (ListView) findLovely.mRootView.findViewById(R.id.lv_friend_list);

        Activity search = openSearch(main, findLovely);
        ((EditText) search.findViewById(R.id.search_edit)).setText(key);
        // With text in the field, this button submits the search and finishes the screen.
        click(search.findViewById(R.id.cancel_search));
        deliver(main, search);
        waitFor("matches", () -> list.getCount() == 1);
        assertEquals(found, ((FindLovelyUserBean.Data.UserList) list.getItemAtPosition(0)).getId());
        assertEquals("有关" + key + "的搜索结果", findLovely.getmBtnSeach().getHint().toString());

        search = openSearch(main, findLovely);
        // Submitting an empty field lists all members again and restores the default hint.
        click(search.findViewById(R.id.cancel_search));
        deliver(main, search);
        waitFor("all members", () -> list.getCount() > 1);
        assertEquals("点击进行搜索", findLovely.getmBtnSeach().getHint().toString());
        // The red channel below 0xc0 means the hint colour is dark enough to read on the white
        // button.
        assertTrue("the hint reads on the white button", Color.red(findLovely.getmBtnSeach().getCurrentHintTextColor()) < 0xc0);

        search = openSearch(main, findLovely);
        ViewGroup history = (ViewGroup) search.findViewById(R.id.add_layout);
        // Only the keyword is kept; the empty search added no history entry.
        assertEquals(1, history.getChildCount());
        click(findText(history, key));
        deliver(main, search);
        waitFor("matches again", () -> list.getCount() == 1);

        search = openSearch(main, findLovely);
        // The clean button empties the whole history list.
        click(search.findViewById(R.id.search_clean));
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.add_layout)).getChildCount());
    }

    @Test
    public void searchHistoryKeepsTenEntries() {
        // Each search runs in a new SearchActivity, so the history must persist across launches.
        for (int i = 0; i < 11; i++) {
            SearchActivity search = launch(SearchActivity.class, null);
            ((EditText) search.findViewById(R.id.search_edit)).setText("词" + i);
            click(search.findViewById(R.id.cancel_search));
        }
        ViewGroup history = (ViewGroup) launch(SearchActivity.class, null).findViewById(R.id.add_layout);
        // Eleven searches leave ten entries: the newest (词10) is at the top and the oldest (词0)
        // has been dropped.
        assertEquals(10, history.getChildCount());
        assertEquals("词10", ((TextView) history.getChildAt(0).findViewById(R.id.add_text)).getText().toString());
        assertNull(findText(history, "词0"));
    }

    @Test
    public void filterRunsForVipAndListsMatches() throws Exception {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿伟", "1");
        // A birth year thirty years back gives both members an age of about 30, inside the 25–35
        // range picked below.
        String year = "" + (Calendar.getInstance().get(Calendar.YEAR) - 30);
        // The two members differ only in faith, so the 不信教 choice alone decides which one matches.
        String match = profile(newMember(newMobile(), "123456", "筛中", "0"), year, "不信教");
        profile(newMember(newMobile(), "123456", "筛外", "0"), year, "佛教");
        loginAs(mobile, me, "阿伟");
        MainActivity main = launch(MainActivity.class, null);
        FindLovelyPage findLovely = (FindLovelyPage) page(main, 1);
        final ListView list = (ListView) findLovely.mRootView.findViewById(R.id.lv_friend_list);

        click(findLovely.mTvFiltrace);
        Activity filter = open(shadowOf(main).getNextStartedActivityForResult().intent);
        View beVip = filter.findViewById(R.id.ll_be_vip);
        // The screen learns the VIP state asynchronously; the 开通 row appears once it knows the
        // member is not a VIP.
        waitFor("VIP check", () -> beVip.getVisibility() == View.VISIBLE);
        click(filter.findViewById(R.id.btn_filtrate));
        assertEquals("请先开通Vip", ShadowToast.getTextOfLatestToast());
        click(filter.findViewById(R.id.btn_be_vip));
        Activity vip = follow(filter);
        // The VIP button opens the member-privilege screen with targetPage 17.
        assertEquals(17, vip.getIntent().getIntExtra("targetPage", 0));
        assertNotNull(findText(vip.findViewById(android.R.id.content), "会员特权"));

        makeVip(me);
        click(findLovely.mTvFiltrace);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(46, asked.requestCode);
        final FiltrateActivity vipFilter = (FiltrateActivity) open(asked.intent);
        range(vipFilter, R.id.rl_age, 25, 35);
        range(vipFilter, R.id.rl_height, 160, 170);
        choose(vipFilter, R.id.rl_job_type, "计算机/互联网");
        choose(vipFilter, R.id.rl_address, "广东省", "深圳市");
        choose(vipFilter, R.id.rl_is_marry, "未婚");
        choose(vipFilter, R.id.rl_degree, "大学本科");
        choose(vipFilter, R.id.rl_salary, "5001-8000元");
        choose(vipFilter, R.id.rl_house, "租房");
        choose(vipFilter, R.id.rl_believe, "不信教");
        assertEquals("25-35岁", ((TextView) vipFilter.findViewById(R.id.tv_age)).getText().toString());
        // Repeats the tap, waiting each time for a fresh toast, until the screen finishes; a tap
        // that only shows a toast leaves it open.
        do {
            ShadowToast.reset();
            click(vipFilter.findViewById(R.id.btn_filtrate));
            waitFor("the filter's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        } while (!vipFilter.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(vipFilter).getResultCode(), shadowOf(vipFilter).getResultIntent());
        // Only the member whose faith matches comes back from the filter.
        assertEquals(1, list.getCount());
        assertEquals(match, ((FindLovelyUserBean.Data.UserList) list.getItemAtPosition(0)).getId());
    }

    @Test
    public void filterAndMemberListOpenWhenMyInfoAnswersWithoutData() {
        String mobile = newMobile();
        loginAs(mobile, newMember(mobile, "123456", "阿伟", "1"), "阿伟");
        // Three mineInfo answers without usable data: an empty body, HTML, and a 401 JSON error.
        // For each one, the filter must still open and refuse as non-VIP, and the member list must
        // still load.
        for (String body : new String[]{"", "<html></html>", "{\"code\":\"401\",\"msg\":\"请先登录\"}"}) {
            answerOnly("mineInfo", body);
            FiltrateActivity filter = launch(FiltrateActivity.class, null);
            settle();
            click(filter.findViewById(R.id.btn_filtrate));
            assertEquals("请先开通Vip", ShadowToast.getTextOfLatestToast());
            memberList(launch(MainActivity.class, null));
            settle();
        }
    }

    @Test
    public void greetAndChatFromARow() throws Exception {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿亮", "1");
        String her = newMember(newMobile(), "123456", "小雪", "0");

        MainActivity guest = launch(MainActivity.class, null);
        ListView list = memberList(guest);
        click(row(list, "小雪").findViewById(R.id.tv_start_chat));
        // Logged out, both chat and greet send the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        click(row(list, "小雪").findViewById(R.id.tv_greet));
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        loginAs(mobile, me, "阿亮");
        MainActivity main = launch(MainActivity.class, null);
        list = memberList(main);
        click(row(list, "阿亮").findViewById(R.id.tv_start_chat));
        // Starting a chat with oneself is refused with a toast.
        assertEquals("自己不能跟自己聊天", ShadowToast.getTextOfLatestToast());
        click(row(list, "小雪").findViewById(R.id.tv_start_chat));
        Dialog gate = ShadowDialog.getLatestDialog();
        assertNotNull(findText(gate.getWindow().getDecorView(), "vip会员或星级会员才能聊天哦!"));
        Intent last = shadowOf(main).peekNextStartedActivity();
        // The non-VIP chat tap shows the gate dialog and must not start an activity carrying chat
        // data.
        assertTrue(last == null || last.getData() == null);
        // Greeting works without VIP, unlike chat.
        click(row(list, "小雪").findViewById(R.id.tv_greet));
        waitFor("greeting sent", () -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, inbox(her).getJSONObject(0).getString("uid"));

        makeVip(me);
        // This member is added after the VIP purchase; the list reloads on a new main screen.
        newMember(newMobile(), "123456", "小雨", "0");
        MainActivity vip = launch(MainActivity.class, null);
        final ListView vipList = memberList(vip);
        // The VIP state arrives asynchronously, so the chat tap is repeated inside the wait until
        // the started intent carries data.
        waitFor("VIP known", () -> {
            click(row(vipList, "小雪").findViewById(R.id.tv_start_chat));
            return shadowOf(vip).peekNextStartedActivity().getData() != null;
        });
        Intent chat = shadowOf(vip).getNextStartedActivity();
        // The chat intent addresses her by the targetId query parameter.
        assertEquals(her, chat.getData().getQueryParameter("targetId"));
        // The chat intent is redirected to ConversationActivity so the test can open it directly.
        Activity conversation = open(chat.setClass(vip, ConversationActivity.class));
        assertNotNull(findText(conversation.findViewById(android.R.id.content), "与小雪聊天"));
        // Starts a second chat, with 小雨, before her message arrives.
        click(row(vipList, "小雨").findViewById(R.id.tv_start_chat));
        RongIM.getInstance().receiveMessage(her, TextMessage.obtain("在吗"));
        // The incoming message must be shown under her member name.
        waitFor("her message under her name", () -> findText(conversation.findViewById(android.R.id.content), "小雪") != null);
    }

    private static BasePage page(MainActivity main, int tab) {
        click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(tab));
        // The same index selects both the tab button and the page; index 1 is the member list.
        return main.getContentFragment().getmPageList().get(tab);
    }

    private static ListView memberList(MainActivity main) {
        final ListView list = (ListView) page(main, 1).mRootView.findViewById(R.id.lv_friend_list);
        // Waits until the list is non-empty, so callers can search its rows at once.
        waitFor("the member list", () -> list.getCount() > 0);
        return list;
    }

    private static View row(ListView list, String name) {
        // Only the children currently laid out are searched. A row scrolled away is not found and
        // causes an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tapRow(ListView list, int position) {
        // Converts an adapter position to a child index. For example, position 10 with first
        // visible position 8 gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        // Runs the main looper, so the activity started by the click is recorded before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownPhoto(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The photo whose left edge equals the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no photo shown");
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Time advances 10 ms per move and the UP comes at +120 ms. A drag from 400 to 0 moves
            // the finger up (load more); one from 0 to 400 moves it down (refresh).
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openSearch(MainActivity main, FindLovelyPage findLovely) {
        click(findLovely.getmBtnSeach());
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Each search must be started for a result with this request code.
        assertEquals(43, asked.requestCode);
        return open(asked.intent);
    }

    /** The phone hands the finished child's result to main's onActivityResult. */
    private static void deliver(MainActivity main, Activity child) {
        assertTrue(child.isFinishing());
        // The original request intent is not kept, so a request aimed at the child's class is
        // built for receiveResult.
        Intent request = new Intent(main, child.getClass());
        shadowOf(main).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void range(Activity filter, int row, int low, int high) {
        click(filter.findViewById(row));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_min)).setValue(low);
        ((NumberPicker) dialog.findViewById(R.id.np_max)).setValue(high);
        // The picker values take effect only when the dialog's positive button is tapped.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens a picker row and taps the named entries (province then city for the area). */
    private static void choose(Activity filter, int row, String... names) {
        click(filter.findViewById(row));
        final View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (final String name : names) {
            final ListView[] at = new ListView[1];
            final int[] pos = new int[1];
            // Each name is awaited because a later list, such as the cities, fills only after the
            // previous tap. The one-element arrays carry the list and position out of the lambda.
            waitFor(name, () -> entry(dialog, name, at, pos));
            // No row view is passed; only the position and id reach the list's item listener.
            at[0].performItemClick(null, pos[0], pos[0]);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search from v for the first ListView whose adapter holds an item named name.
     * Every adapter met along the way must hold MenuData items.
     */
    private static boolean entry(View v, String name, ListView[] at, int[] pos) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView lv = (ListView) v;
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (name.equals(((MenuData) lv.getAdapter().getItem(i)).name)) {
                    at[0] = lv;
                    pos[0] = i;
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (entry(((ViewGroup) v).getChildAt(i), name, at, pos)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String profile(String id, String year, String faith) {
        // Sets every field to the value the filter test picks, so the faith passed in is the only
        // difference between members.
        api("Member", "editMemberInfo", "user_id", id, "birthday", year + "-05-05", "height", "165",
                "province", "广东省-深圳市", "marriage", "未婚", "educational", "大学本科", "monthly", "5001-8000元",
                "jobtype", "计算机/互联网", "housing", "租房", "faith", faith);
        return id;
    }

    /** A paid one-month VIP order, paid as the billing service tells the server. */
    private static void makeVip(String id) throws Exception {
        // Creates the order and then confirms payment through notify, after which the member
        // counts as a VIP.
        String order = api("Order", "payVip", "user_id", id, "id", "1", "pay_code", "app_alipay")
                .getJSONObject("data").getString("order_id");
        assertEquals("200", api("Order", "notify", "order_id", order).getString("code"));
    }

    private static JSONArray inbox(String id) throws Exception {
        // Answers the member's type-1 message list, where a received greeting appears.
        return api("Member", "getMessageList", "user_id", id, "type", "1").getJSONObject("data").getJSONArray("list");
    }

    private static void uploadHead(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.cxy.example/index.php?m=Api&c=Public&a=uploadImage&type=head&user_id=" + id).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        OutputStream out = c.getOutputStream();
        // Sends one multipart part named file with a four-byte body, closed by the boundary b.
        out.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"h.jpg\"\r\n\r\nJPEG\r\n--b--\r\n".getBytes("UTF-8"));
        out.close();
        // Reading the response completes the request; the body is discarded.
        c.getInputStream().close();
    }
}
