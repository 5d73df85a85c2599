package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsator.cxy.ui.activity.ConversationActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.MessageItemActivity;
import com.dorsator.cxy.ui.fragment.ContentFragment;
import com.dorsator.cxy.ui.page.MessagePage;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

/** 消息: the four message lists, reading a message or mail, matchmaker consulting, the chat screen, unread polling. */
public class MessageTest extends AppTestBase {

    private static final String GREETING = "你好，很高兴认识你，可以交个朋友吗？";

    @Test
    public void messageTabSwitchesListsAndRefreshes() {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿强", "1");
        String other = newMember(newMobile(), "123456", "小红", "0");
        api("Public", "sendMsg2", "user_id", other, "touid", me);
        api("Public", "sendMail", "user_id", other, "touid", me, "content", "周末一起去爬山吧");
        loginAs(mobile, me, "阿强");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MessagePage page = openMessageTab(controller.get());
        View chats = page.getmPageList().get(0).mRootView;
        waitForText(chats, GREETING);
        settle();

        api("Public", "uploadMsg", "user_id", other, "to_user_id", me, "content", "在吗");
        controller.pause().resume();
        waitForText(chats, "在吗");
        api("Public", "uploadMsg", "user_id", other, "to_user_id", me, "content", "晚上一起吃饭吗");
        RongIM.getInstance().receiveMessage(other, TextMessage.obtain("晚上一起吃饭吗"));
        waitForText(chats, "晚上一起吃饭吗");

        ViewPager pager = page.getmVpMessages();
        click(findText(page.mRootView, "在线咨询"));
        assertEquals(1, pager.getCurrentItem());
        waitForText(page.getmPageList().get(1).mRootView, "红娘小美");
        pager.setCurrentItem(2);
        waitForText(page.getmPageList().get(2).mRootView, "晚上一起吃饭吗");
        assertNotNull(findText(page.getmPageList().get(2).mRootView, GREETING));
        click(findText(page.mRootView, "  邮件  "));
        assertEquals(3, pager.getCurrentItem());
        waitForText(page.getmPageList().get(3).mRootView, "周末一起去爬山吧");
    }

    @Test
    public void messageAndMailListsBearAnEmptyOrErrorAnswer() {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿强", "1");
        String other = newMember(newMobile(), "123456", "小红", "0");
        api("Public", "sendMsg2", "user_id", other, "touid", me);
        api("Public", "sendMail", "user_id", other, "touid", me, "content", "周末一起去爬山吧");
        loginAs(mobile, me, "阿强");
        MessagePage page = openMessageTab(launch(MainActivity.class, null));
        click(findText(page.mRootView, "  私信  "));
        waitForText(page.getmPageList().get(2).mRootView, GREETING);
        waitForText(page.getmPageList().get(3).mRootView, "周末一起去爬山吧");
        String[] answers = {"", "{\"code\":\"401\",\"msg\":\"请先登录\"}"};
        for (String answer : answers) {
            answerAll(answer);
            click(findText(page.mRootView, "  邮件  "));
            click(findText(page.mRootView, "  私信  "));
            settle();
        }
        for (int i = 2; i < 4; i++) {
            assertEquals(0, ((ListView) page.getmPageList().get(i).mRootView.findViewById(R.id.lv_message_list)).getCount());
        }
    }

    @Test
    public void openingMessageOrMailShowsItAndMarksItRead() throws Exception {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿强", "1");
        String other = newMember(newMobile(), "123456", "小红", "0");
        api("Public", "sendMsg2", "user_id", other, "touid", me);
        api("Public", "sendMail", "user_id", other, "touid", me, "content", "周末一起去爬山吧");
        loginAs(mobile, me, "阿强");
        MainActivity main = launch(MainActivity.class, null);
        MessagePage page = openMessageTab(main);

        String[][] cases = {{"  私信  ", GREETING, "消息", "unread_message"}, {"  邮件  ", "周末一起去爬山吧", "邮件", "unread_mail"}};
        for (int i = 0; i < cases.length; i++) {
            final String content = cases[i][1];
            click(findText(page.mRootView, cases[i][0]));
            final View list = page.getmPageList().get(2 + i).mRootView;
            waitForText(list, content);
            assertEquals(View.VISIBLE, unreadMark(list, content).getVisibility());
            assertEquals(1, api("Public", "notice", "user_id", me).getJSONObject("data").getInt(cases[i][3]));
            settle();
            clickItem(findText(list, content));
            Activity item = follow(main);
            assertTrue(item instanceof MessageItemActivity);
            assertEquals(cases[i][2], text(item, R.id.tv_title));
            assertEquals("小红", text(item, R.id.tv_name));
            assertTrue(text(item, R.id.tv_time).length() > 0);
            assertEquals(content, text(item, R.id.tv_content));

            waitFor("the mark read", () -> unreadMark(list, content).getVisibility() == View.GONE);
            assertEquals(0, api("Public", "notice", "user_id", me).getJSONObject("data").getInt(cases[i][3]));
        }
    }

    @Test
    public void consultingListsMatchmakersAndOpensChat() {
        String mobile = newMobile();
        loginAs(mobile, newMember(mobile, "123456", "阿强", "1"), "阿强");
        MainActivity main = launch(MainActivity.class, null);
        MessagePage page = openMessageTab(main);
        click(findText(page.mRootView, "在线咨询"));
        View list = page.getmPageList().get(1).mRootView;
        waitForText(list, "红娘阿芳");
        clickItem(findText(list, "红娘小美"));
        Activity chat = followChat(main);
        assertNotNull(findText(chat.getWindow().getDecorView(), "与红娘小美聊天"));
    }

    @Test
    public void chatTextReachesReceiversMessagesAndPortraitsOpenProfiles() throws Exception {
        String mobile = newMobile();
        final String me = newMember(mobile, "123456", "阿强", "1");
        String other = newMember(newMobile(), "123456", "小红", "0");
        MainActivity main = openChatWith(mobile, me, other);
        Activity chat = followChat(main);
        final View screen = chat.getWindow().getDecorView();
        assertNotNull(findText(screen, "与小红聊天"));

        ((EditText) find(screen, EditText.class)).setText("明天 下午三点见");
        click(findText(screen, "发送"));
        waitForText(screen, "明天 下午三点见");
        JSONArray received = api("Member", "getMessageList", "user_id", other).getJSONObject("data").getJSONArray("list");
        assertEquals("明天 下午三点见", received.getJSONObject(0).getString("content"));
        assertEquals(me, received.getJSONObject(0).getString("uid"));
        Intent list = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + chat.getPackageName() + "/conversationlist"));
        Activity conversations = open(resolved(chat, list));
        clickItem(findText(conversations.getWindow().getDecorView(), "小红: 明天 下午三点见"));
        assertNotNull(findText(followChat(conversations).getWindow().getDecorView(), "与小红聊天"));

        click(findText(screen, "阿强"));
        assertEquals(23, shadowOf(main).getNextStartedActivity().getIntExtra("targetPage", -1));
        RongIM.getInstance().receiveMessage(other, TextMessage.obtain("好的"));
        waitForText(screen, "好的");
        click(findText(screen, "小红"));
        Activity profile = follow(main);
        assertTrue(profile instanceof MenuDetaiActivity);
        assertEquals(other, ((MenuDetaiActivity) profile).mLookUserId);
    }

    @Test
    public void chatSendsImagesAndGifts() throws Exception {
        String mobile = newMobile();
        final String me = newMember(mobile, "123456", "阿强", "1");
        final String other = newMember(newMobile(), "123456", "小红", "0");
        Activity chat = followChat(openChatWith(mobile, me, other));
        View screen = chat.getWindow().getDecorView();

        click(findText(screen, "图片"));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        click(findText(screen, "拍照"));
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor("two images mirrored", () -> {
            JSONArray list = api("Member", "getMessageList", "user_id", other).getJSONObject("data").getJSONArray("list");
            return list.length() == 2 && list.getJSONObject(0).getString("content").equals("[图片]")
                    && list.getJSONObject(1).getString("content").equals("[图片]");
        });

        click(findText(screen, "礼物"));
        final View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitForText(gifts, "爱心");
        assertNotNull(findText(gifts, "浪漫"));
        clickItem(findText(gifts, "爱心"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您将消耗5积分!", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        click(confirm.findViewById(R.id.btn_confirm));
        waitFor("the gift sent", () -> "送礼物成功".equals(text(confirm.getWindow().getDecorView(), R.id.tv_title)));
        JSONObject in = api("Gift", "sendInList", "user_id", other).getJSONObject("data").getJSONObject("list");
        assertEquals("爱心", in.getJSONObject(me + "-1").getJSONObject("gift").getString("title"));
        assertEquals(95, api("Order", "pointPayList", "user_id", me).getJSONObject("data").getInt("score"));
    }

    @Test
    public void pollingRefreshesUnreadListsUntilMainEnds() {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿强", "1");
        String other = newMember(newMobile(), "123456", "小红", "0");
        loginAs(mobile, me, "阿强");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MessagePage page = openMessageTab(controller.get());
        click(findText(page.mRootView, "  私信  "));
        final ListView list = (ListView) page.getmPageList().get(2).mRootView.findViewById(R.id.lv_message_list);
        waitFor("the empty list", () -> list.getAdapter() != null);
        settle();

        api("Public", "sendMsg2", "user_id", other, "touid", me);
        advance(30000);
        waitForText(list, GREETING);

        controller.pause().stop().destroy();
        api("Public", "uploadMsg", "user_id", other, "to_user_id", me, "content", "还在吗");
        advance(30000);
        settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void loggedOutRowsOpenLoginAndBlockedChatTextIsRefused() {
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "阿强", "1");
        String other = newMember(newMobile(), "123456", "小红", "0");
        MainActivity main = openChatWith(mobile, me, other);
        Activity chat = followChat(main);
        api("Public", "lahei", "user_id", other, "touid", me);
        View screen = chat.getWindow().getDecorView();
        ((EditText) find(screen, EditText.class)).setText("为什么不理我");
        click(findText(screen, "发送"));
        waitFor("the refusal", () -> "对方已将你拉黑".equals(ShadowToast.getTextOfLatestToast()));

        MessagePage page = openMessageTab(main);
        click(findText(page.mRootView, "  私信  "));
        View list = page.getmPageList().get(2).mRootView;
        waitForText(list, GREETING);
        assertNull(findText(list, "为什么不理我"));
        SharedPrefrenceUtil.clearData(main);
        clickItem(findText(list, GREETING));
        assertTrue(follow(main) instanceof LoginActivity);
        click(findText(page.mRootView, "在线咨询"));
        View matchmakers = page.getmPageList().get(1).mRootView;
        waitForText(matchmakers, "红娘小美");
        clickItem(findText(matchmakers, "红娘小美"));
        assertTrue(follow(main) instanceof LoginActivity);
    }

    /** Other greets me; I start the app and tap the chat with 小红 in the 消息 list. */
    private static MainActivity openChatWith(String mobile, final String me, String other) {
        api("Public", "sendMsg2", "user_id", other, "touid", me);
        loginAs(mobile, me, "阿强");
        MainActivity main = launch(MainActivity.class, null);
        View chats = openMessageTab(main).getmPageList().get(0).mRootView;
        waitForText(chats, "小红");
        waitFor("my chat identity", () -> me.equals(RongIM.getInstance().getCurrentUserId()));
        clickItem(findText(chats, "小红"));
        return main;
    }

    private static MessagePage openMessageTab(MainActivity main) {
        click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(2));
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONTENT");
        return (MessagePage) content.getmPageList().get(2);
    }

    /** The chat screen RongIM asked for (a rong:// Uri), started as the phone resolves it. */
    private static Activity followChat(Activity from) {
        Activity chat = open(resolved(from, shadowOf(from).getNextStartedActivity()));
        assertTrue(chat instanceof ConversationActivity);
        return chat;
    }

    private static Intent resolved(Activity from, Intent intent) {
        assertNotNull(intent);
        return intent.setComponent(intent.resolveActivity(from.getPackageManager()));
    }

    private static void waitForText(final View root, final String text) {
        waitFor(text, () -> findText(root, text) != null);
    }

    /** Taps the list or grid row that shows this view. */
    private static void clickItem(View view) {
        assertNotNull(view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        advance(0);
    }

    private static View unreadMark(View list, String content) {
        View row = findText(list, content);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_is_unread);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
