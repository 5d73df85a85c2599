/*
 * Robolectric tests drive another member's profile screen end to end against a test server. Each
 * test seeds members, posts, VIP plans and uploads through the inherited api helpers, then either
 * logs in or stays a guest. It opens the profile by tapping the member's row in the member-list
 * tab, works the header, info tab, dynamics tab, title-bar menu, gift dialog and chat button, and
 * checks both the views and what the server reports afterwards. Answers arrive asynchronously, so
 * views are read only after waitFor sees their data. drain must run before any tap whose started
 * activity is inspected, because getNextStartedActivity hands back earlier queued starts first.
 */
package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.LookImgActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.page.detailpage.OtherDetailPage;
import com.dorsator.cxy.ui.page.detailpage.PersonalLovelyCirclePage;
import com.dorsator.cxy.ui.view.MyLinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

import io.rong.imkit.RongIM;
import uk.co.senab.photoview.PhotoView;

/** Another member's profile (MenuDetaiActivity page 9), opened from 找佳缘. */
public class ProfileTest extends AppTestBase {

    /**
     * Covers the header's fields, the photo wall and its viewer, the drag that collapses the
     * header, and the tab switch.
     */
    @Test
    public void headerShowsMemberPhotosAndCollapsesByDrag() throws Exception {
        String me = newMember(newMobile(), "123456", "阿明", "1");
        String other = newMember(newMobile(), "123456", "小芳", "0");
        api("Member", "editMemberInfo", "user_id", other, "birthday", "1995-05-01", "height", "165", "province", "广东-深圳");
        // Plan "1" makes the other member a VIP, which the red name colour and the visible VIP
        // icon below depend on.
        makeVip(other, "1");
        // One head image and two album photos; the two photos make the album count "2" and give
        // the photo wall two children.
        upload(other, "head");
        upload(other, "photo");
        upload(other, "photo");
        loginAs("", me, "阿明");
        Activity profile = openProfile("小芳");
        TextView name = (TextView) profile.findViewById(R.id.tv_user_name);
        // Waits for the name first, because all header fields are filled from the same
        // asynchronous answer and would still be empty before it.
        waitFor("the header", () -> "小芳".contentEquals(name.getText()));
        assertEquals(Color.RED, name.getCurrentTextColor());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_is_vip).getVisibility());
        // The expected age is the difference of the years alone, ignoring whether the 1 May
        // birthday has already passed this year.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1995) + "岁", text(profile, R.id.tv_age));
        assertEquals("165cm", text(profile, R.id.tv_height));
        assertEquals("广东-深圳", text(profile, R.id.tv_area));
        assertEquals("2", text(profile, R.id.tv_album_count));
        ImageView head = (ImageView) profile.findViewById(R.id.xiangxi_head);
        // The upload is 60 wide and 80 high, so this passes only once the shown bitmap is 60 high,
        // the round head rather than the raw upload.
        waitFor("the round head", () -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 60);

        ViewGroup wall = (ViewGroup) profile.findViewById(R.id.xiangxi_photowall);
        // One wall child per album photo.
        assertEquals(2, wall.getChildCount());
        click(wall.getChildAt(0).findViewById(R.id.iv_photo));
        // Tapping a photo starts LookImgActivity; follow hands back that started activity so its
        // views can be checked.
        LookImgActivity look = (LookImgActivity) follow(profile);
        ViewPager pager = (ViewPager) look.findViewById(R.id.test_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        PhotoView second = (PhotoView) pager.getChildAt(1);
        waitFor("the second photo", () -> second.getDrawable() != null);
        // Lays the viewer out so the PhotoView has a real size before the touch at (240, 400), the
        // centre of the 480x800 window.
        layout(look);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a single tap.
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, 400, 0));
        // Moving the clock 400 ms passes the platform's double-tap timeout, so the pending tap is
        // taken as a single tap, which closes the viewer.
        advance(400);
        assertTrue("a tap closes the photo", look.isFinishing());

        View header = profile.findViewById(R.id.rl_base_info);
        // The drag handler sits two levels above the header, so touches go to it, not to the
        // header.
        MyLinearLayout drag = (MyLinearLayout) header.getParent().getParent();
        // Without a layout pass getMeasuredHeight would be 0 and the collapse limit below would
        // not be tested.
        layout(profile);
        int top = header.getPaddingTop();
        int full = header.getMeasuredHeight();
        // Moves of 50 then 100 pixels upwards take only 100 off the padding, so the first move
        // just starts the drag and the second is applied.
        drag(drag, 500, 450, 350);
        assertEquals(top - 100, header.getPaddingTop());
        // A 350-pixel downward drag would push the padding past its starting value; it stops at 0,
        // the fully open header.
        drag(drag, 350, 400, 700);
        assertEquals(0, header.getPaddingTop());
        // A 600-pixel upward drag stops at minus the measured height, the fully hidden header.
        drag(drag, 700, 650, 50);
        assertEquals(-full, header.getPaddingTop());

        click(findText(root(profile), "缘分圈"));
        // The 缘分圈 tab is pager item 1; item 0 is the info tab.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.vp_other_detail)).getCurrentItem());
    }

    /**
     * Covers the info tab's text sections, its tag containers and the colours of the verification
     * badges.
     */
    @Test
    public void infoTabShowsSectionsBadgesAndTags() throws Exception {
        String me = newMember(newMobile(), "123456", "阿明", "1");
        String mobile = newMobile();
        String other = newMember(mobile, "123456", "小丽", "0");
        // choose_age is sent as "22,30" and is expected back as "22-30岁"; the comma-separated
        // hobby list yields one tag per entry.
        api("Member", "editMemberInfo", "user_id", other, "marriage", "未婚", "choose_age", "22,30",
                "hobby", "爱笑,开朗", "sports", "游泳");
        // Requests an SMS code so the server holds one for this number, then verifies the mobile
        // with it; only the phone badge becomes verified.
        api("Public", "sendMobileSmsCode", "mobile", mobile, "sendType", "verifyVerifyMobile");
        api("Member", "verifyForm", "user_id", other, "verifyFunc", "mobile", "mobile", mobile,
                "mobile_verify_code", server.smsCode(mobile));
        loginAs("", me, "阿明");
        Activity profile = openProfile("小丽");
        // Page 0 of the detail page's list is the info tab; its root view is searched directly.
        View info = page(profile).getmPageList().get(0).mRootView;
        waitFor("the info sections", () -> findText(info, "未婚") != null && findText(info, "爱笑") != null);
        TextView ageLabel = findText(info, "年龄：");
        // The label and its value share one parent row, so the value is looked up from the label's
        // parent.
        assertEquals("22-30岁", ((TextView) ((View) ageLabel.getParent()).findViewById(R.id.tv_content)).getText().toString());
        // The parent of each tag shows which container it went to: hobbies to the interest
        // container, sports to the sport one.
        assertEquals(R.id.fl_interest_container, ((View) findText(info, "开朗").getParent()).getId());
        assertEquals(R.id.fl_sport_biaoqian_container, ((View) findText(info, "游泳").getParent()).getId());

        GridView badges = (GridView) info.findViewById(R.id.gv_approve_info);
        waitFor("the badges", () -> badges.getAdapter() != null);
        // Blue marks a verified badge and black an unverified one: the mobile was verified above,
        // the real name never was.
        assertEquals(Color.BLUE, badgeColor(badges, "手机认证"));
        assertEquals(Color.BLACK, badgeColor(badges, "实名认证"));
    }

    /**
     * Covers the dynamics tab's paging, the comment line, image taps, pull-to-refresh and posting
     * a comment.
     */
    @Test
    public void dynamicsTabRefreshesLoadsMoreShowsImagesAndTakesComments() throws Exception {
        String me = newMember(newMobile(), "123456", "阿明", "1");
        String li = newMember(newMobile(), "123456", "小李", "1");
        String other = newMember(newMobile(), "123456", "小美", "0");
        String img = "http://img.cxy.example/img/ff0000.png";
        String newest = null;
        // Eleven posts fill one page of ten plus a second page of one; only the eleventh, the
        // newest, carries an image.
        for (int i = 1; i <= 11; i++) {
            newest = api("Dynamic", "add", "user_id", other, "content", "动态" + i, "filelist", i == 11 ? img : "")
                    .getJSONObject("data").getString("id");
        }
        // A post with parent_id is a comment on the newest post, shown as "name: content" inside
        // that post's row.
        api("Dynamic", "add", "user_id", li, "content", "很好", "parent_id", newest);
        loginAs("", me, "阿明");
        Activity profile = openProfile("小美");
        click(findText(root(profile), "缘分圈"));
        PersonalLovelyCirclePage circle = (PersonalLovelyCirclePage) page(profile).getmPageList().get(1);
        ListView list = circle.getmLvLovelyCircle();
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Row 0 is the newest post, so it must show 动态11 and its comment.
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(findText(row, "动态11"));
        assertNotNull(findText(row, "小李: 很好"));

        // Tapping the commenter's name opens that commenter's profile: target page 9 with their
        // id.
        click(findText(row, "小李: "));
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(9, next.getIntExtra("targetPage", 0));
        assertEquals(li, next.getStringExtra("lookUserId"));

        GridView images = (GridView) row.findViewById(R.id.iv_ngrid_layout);
        // Tapping the image starts LookImgActivity with the post's image list in a bundle.
        click(images.getAdapter().getView(0, null, images).findViewById(R.id.iv_lovely_circle_img));
        next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LookImgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(img, next.getBundleExtra("bundle").getStringArray("imglist")[0]);

        ViewGroup refresh = (ViewGroup) circle.mRootView.findViewById(R.id.refresh_view);
        // Child 2 of the refresh view is the footer whose text reports each load-more result.
        TextView foot = (TextView) refresh.getChildAt(2);
        layout(profile);
        // Selecting the last row puts the list at its end, so the upward drag below is read as a
        // load-more pull, not a scroll.
        list.setSelection(9);
        layout(profile);
        // With the network off the load-more fails, and the footer must say so.
        offline();
        drag(refresh, 600, 590, 400);
        waitFor("the failed page", () -> "加载失败".contentEquals(foot.getText()));
        online();
        // Each further pull is preceded by a clock advance and a fresh layout, so the footer's
        // last result has passed and the list is measured again.
        advance(1500);
        layout(profile);
        drag(refresh, 600, 590, 400);
        // The footer switches to loading as soon as the pull ends, before the answer comes.
        assertEquals("正在加载...", foot.getText().toString());
        // The second page holds one post, so the count goes from 10 to 11.
        waitFor("the second page", () -> list.getAdapter().getCount() == 11);
        assertEquals("加载成功", foot.getText().toString());
        advance(1500);
        layout(profile);
        list.setSelection(10);
        layout(profile);
        drag(refresh, 600, 590, 400);
        // A third pull finds no more pages; the count stays 11 because nothing is added.
        waitFor("no more", () -> "没有更多数据了".contentEquals(foot.getText()));
        assertEquals(11, list.getAdapter().getCount());

        api("Dynamic", "add", "user_id", other, "content", "动态12");
        advance(1500);
        list.setSelection(0);
        layout(profile);
        // Dragging down from the top of the list is a refresh, which replaces the list with the
        // first page again: ten posts, the new one first.
        drag(refresh, 200, 210, 400);
        waitFor("the refreshed list", () -> list.getAdapter().getCount() == 10
                && findText(list.getAdapter().getView(0, null, list), "动态12") != null);

        // The comment button opens the input bar on the detail page rather than a new screen.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_comment));
        OtherDetailPage page = page(profile);
        assertEquals(View.VISIBLE, page.getmLlCommend().getVisibility());
        page.getmEtCommendContent().setText("真不错");
        click(page.getmAddFabiao());
        // A successful send shows a toast, hides the input bar and puts the new comment into the
        // row.
        waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.getmLlCommend().getVisibility());
        row = list.getAdapter().getView(0, null, list);
        assertNotNull(findText(row, "阿明: 真不错"));
        click(findText(row, "阿明: "));
        // The new comment's name links to the viewer's own profile.
        assertEquals(me, shadowOf(profile).getNextStartedActivity().getStringExtra("lookUserId"));
        // The server's list confirms the comment is stored on the newest post with the viewer's
        // id.
        JSONObject post = api("Dynamic", "getList", "user_id", me, "look_user_id", other)
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        JSONObject comment = post.getJSONArray("commentlist").getJSONObject(0);
        assertEquals("真不错", comment.getString("content"));
        assertEquals(me, comment.getString("user_id"));
    }

    /**
     * Covers greeting, follow and unfollow, reporting, blocking and unblocking, each checked on
     * the server.
     */
    @Test
    public void greetFollowReportAndBlockReachTheServer() throws Exception {
        String me = newMember(newMobile(), "123456", "阿明", "1");
        String other = newMember(newMobile(), "123456", "小雪", "0");
        loginAs("", me, "阿明");
        Activity profile = openProfile("小雪");
        waitFor("the header", () -> "小雪".contentEquals(((TextView) profile.findViewById(R.id.tv_user_name)).getText()));

        click(profile.findViewById(R.id.ll_greet));
        waitFor("the greeting", () -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
        // The other member's newest message must come from the viewer.
        JSONObject msg = api("Member", "getMessageList", "user_id", other).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0);
        assertEquals(me, msg.getString("uid"));

        click(menuItem(profile, R.id.ll_guanzhu));
        // The follow count text changes to "1关注" once the server has accepted the follow; the
        // second tap toggles it back.
        waitFor("the follow", () -> "1关注".equals(text(profile, R.id.tv_focused_count)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(other, api("Action", "getFollowedList", "user_id", me).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getString("id"));
        click(menuItem(profile, R.id.ll_guanzhu));
        waitFor("the unfollow", () -> "0关注".equals(text(profile, R.id.tv_focused_count)));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("Action", "getFollowedList", "user_id", me).getJSONObject("data").getJSONArray("list").length());

        // A report with no content is refused with a toast and nothing is sent; the second report
        // carries text.
        click(menuItem(profile, R.id.ll_jubao));
        Dialog report = ShadowDialog.getLatestDialog();
        click(report.findViewById(R.id.btn_confirm));
        waitFor("the refusal", () -> "请填写举报内容".equals(ShadowToast.getTextOfLatestToast()));
        click(menuItem(profile, R.id.ll_jubao));
        report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_input_content)).setText("发广告");
        click(report.findViewById(R.id.btn_confirm));
        waitFor("the report", () -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // The server's record of requests must hold the report with the other member's id and the
        // typed content together.
        assertTrue(server.records().contains("\"touid\":\"" + other + "\",\"content\":\"发广告\""));
        click(profile.findViewById(R.id.send_gift));
        // After a report the gift button still opens the gift dialog; it is dismissed so later
        // dialog checks see only new dialogs.
        assertNotNull("the gift button still opens the gifts", ShadowDialog.getLatestDialog().findViewById(R.id.vp_gift_list));
        ShadowDialog.getLatestDialog().dismiss();

        click(menuItem(profile, R.id.ll_lahei));
        waitFor("the block", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the menu shows the block row's label switched to 取消拉黑.
        View popup = menuItem(profile, R.id.ll_lahei);
        assertEquals("取消拉黑", ((TextView) popup.findViewById(R.id.tv_lahei)).getText().toString());
        // A blocked member no longer appears in the viewer's member search; after unblocking they
        // appear again.
        assertEquals(0, api("Member", "getList", "user_id", me, "keyword", "小雪").getJSONObject("data")
                .getJSONArray("list").length());
        click(popup);
        waitFor("the unblock", () -> "已取消拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api("Member", "getList", "user_id", me, "keyword", "小雪").getJSONObject("data")
                .getJSONArray("list").length());
    }

    /**
     * Covers a gift paid from points, a failed category load, and the recharge offer when points
     * run short.
     */
    @Test
    public void giftCostsPointsAndShortPointsLeadToRecharge() throws Exception {
        String me = newMember(newMobile(), "123456", "阿明", "1");
        String other = newMember(newMobile(), "123456", "小云", "0");
        loginAs("", me, "阿明");
        Activity profile = openProfile("小云");
        // Waiting for the gift count "0" makes sure the header has loaded before the gift button
        // is used.
        waitFor("the header", () -> "0".equals(text(profile, R.id.tv_gift_count)));
        click(profile.findViewById(R.id.send_gift));
        Dialog gifts = ShadowDialog.getLatestDialog();
        View giftRoot = gifts.findViewById(R.id.vp_gift_list).getRootView();
        assertNotNull(findText(giftRoot, "热门"));
        // The 5-point gift leaves 95 points, which the server reports at the end of this block.
        sendGift(gifts, "爱心", "您将消耗5积分!");
        waitFor("the gift", () -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("送礼物成功", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        waitFor("the gift count", () -> "1".equals(text(profile, R.id.tv_gift_count)));
        // Both gift lists key entries as "<id>-1", the sender id in the receiver's list and the
        // receiver id in the sender's.
        assertTrue(api("Gift", "sendInList", "user_id", other).getJSONObject("data").getJSONObject("list").has(me + "-1"));
        assertTrue(api("Gift", "sendToList", "user_id", me).getJSONObject("data").getJSONObject("list").has(other + "-1"));
        assertEquals("95", api("Order", "pointPayList", "user_id", me).getJSONObject("data").getString("score"));

        offline();
        int toasts = ShadowToast.shownToastCount();
        // With the network off, the 浪漫 category is page 1 of the gift pager; its load must end
        // with the spinner gone, the grid shown and at least one new toast.
        click(findText(giftRoot, "浪漫"));
        View romantic = ((ViewGroup) gifts.findViewById(R.id.vp_gift_list)).getChildAt(1);
        waitFor("the failed category", () -> romantic.findViewById(R.id.pb_loading).getVisibility() == View.GONE
                && romantic.findViewById(R.id.gv_gift_list).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.shownToastCount() > toasts);
        online();
        click(findText(giftRoot, "豪华"));
        // The 500-point gift costs more than the 95 points left, so confirming leads to the
        // shortage dialog instead of a send.
        sendGift(gifts, "钻戒", "您将消耗500积分!");
        Dialog ask = ShadowDialog.getLatestDialog();
        waitFor("the shortage", () -> "积分不足，是否充值?".equals(text(ask, R.id.tv_title)));
        click(ask.findViewById(R.id.btn_confirm));
        Activity score = follow(profile);
        // Confirming the recharge opens target page 18, which shows the 95 points still held.
        assertEquals(18, score.getIntent().getIntExtra("targetPage", 0));
        waitFor("my points", () -> findText(root(score), "当前账户积分：95") != null);
        assertEquals("95", api("Order", "pointPayList", "user_id", me).getJSONObject("data").getString("score"));
    }

    /**
     * Chat is refused while the viewer has no plan and allowed after a star plan.
     */
    @Test
    public void chatIsForVipOrStarMembersOnly() throws Exception {
        String me = newMember(newMobile(), "123456", "阿明", "1");
        String other = newMember(newMobile(), "123456", "小兰", "0");
        loginAs("", me, "阿明");
        Activity profile = openProfile("小兰");
        // Lets the header and the viewer's own VIP state arrive and drops the starts queued so
        // far, so the only started activity checked is the chat's.
        settle(profile);
        drain(profile);
        click(profile.findViewById(R.id.ll_start_chat));
        assertEquals("vip会员或星级会员才能聊天哦!", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        assertNull(shadowOf(profile).getNextStartedActivity());

        makeVip(me, "4");
        // The profile is opened again so the VIP state fetched reflects plan "4".
        Activity again = openProfile("小兰");
        settle(again);
        drain(again);
        click(again.findViewById(R.id.ll_start_chat));
        Intent chat = shadowOf(again).getNextStartedActivity();
        // The chat intent carries the other member's id and name in its data URI, and that URI
        // resolves to ConversationActivity.
        assertEquals(other, chat.getData().getQueryParameter("targetId"));
        assertEquals("小兰", chat.getData().getQueryParameter("title"));
        assertEquals("com.dorsator.cxy.ui.activity.ConversationActivity",
                chat.resolveActivity(again.getPackageManager()).getClassName());
        // Clearing the current user means the viewer's own name is read through the same
        // getUserInfo lookup as the other member's.
        RongIM.getInstance().setCurrentUserInfo(null);
        assertEquals("my own name", "阿明", RongIM.getInstance().getUserInfo(me).getName());
        assertEquals("小兰", RongIM.getInstance().getUserInfo(other).getName());
    }

    @Test
    public void profileOpensWhenMyInfoAnswersWithoutData() throws Exception {
        loginAs("", newMember(newMobile(), "123456", "阿明", "1"), "阿明");
        newMember(newMobile(), "123456", "小梅", "0");
        // An empty body, an HTML page and a not-logged-in reply all leave the viewer's own info
        // unknown; each time the profile still opens and chat is treated as not allowed.
        for (String body : new String[]{"", "<html></html>", "{\"code\":\"401\",\"msg\":\"请先登录\"}"}) {
            answerOnly("mineInfo", body);
            Activity profile = openProfile("小梅");
            settle(profile);
            drain(profile);
            click(profile.findViewById(R.id.ll_start_chat));
            assertEquals("vip会员或星级会员才能聊天哦!", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        }
    }

    @Test
    public void aMissingMembersProfileCloses() {
        loginAs("", newMember(newMobile(), "123456", "阿明", "1"), "阿明");
        // Id "0" matches no member, so the profile must close itself with a toast.
        final Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), MenuDetaiActivity.class)
                .putExtra("targetPage", 9).putExtra("lookUserId", "0"));
        waitFor("the profile closed", () -> profile.isFinishing() && "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }

    /**
     * Runs as a guest. Covers a failed first load, then canned list answers: a reply must stay out
     * of the list, and a request past the last page is checked.
     */
    @Test
    public void dynamicsTabEndsAFailedLoadAndKeepsRepliesOut() throws Exception {
        newMember(newMobile(), "123456", "小霜", "0");
        Activity profile = openProfile("小霜");
        settle(profile);
        offline();
        click(findText(root(profile), "缘分圈"));
        PersonalLovelyCirclePage circle = (PersonalLovelyCirclePage) page(profile).getmPageList().get(1);
        // The failed load must end with the spinner hidden while the refresh view stays visible,
        // so a pull can retry.
        waitFor("the failed load", () -> circle.mRootView.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        ViewGroup refresh = (ViewGroup) circle.mRootView.findViewById(R.id.refresh_view);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Templates for one post (id, parent_id, content) and one page answer (page number, list);
        // every page answer says there are two pages.
        String item = "{\"id\":\"%s\",\"parent_id\":\"%s\",\"user_id\":\"1\",\"content\":\"%s\",\"filelist\":[],\"commentlist\":[]}";
        String list = "{\"code\":\"200\",\"data\":{\"page\":\"%s\",\"totalPage\":\"2\",\"list\":[%s]}}";
        answerAll(String.format(list, 1, String.format(item, 9301, 0, "第一页")));
        layout(profile);
        drag(refresh, 200, 210, 400);
        ListView lv = circle.getmLvLovelyCircle();
        waitFor("the refreshed list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // Page 2 holds a reply to post 9301 and one top-level post; the count goes from 1 to 2, so
        // the reply is not listed.
        answerAll(String.format(list, 2, String.format(item, 9302, 9301, "回复") + "," + String.format(item, 9303, 0, "第二页")));
        advance(1500);
        layout(profile);
        drag(refresh, 600, 590, 400);
        waitFor("the next page", () -> "加载成功".contentEquals(((TextView) refresh.getChildAt(2)).getText()));
        assertEquals(2, lv.getAdapter().getCount());
        // An empty third page is answered; the checks that follow look for a getList request
        // ending in page=3.
        answerAll(String.format(list, 3, ""));
        advance(1500);
        layout(profile);
        drag(refresh, 600, 590, 400);
        waitFor("the page past the last", () -> asked.stream().anyMatch(a -> a.contains("a=getList")));
        assertTrue(asked.stream().anyMatch(a -> a.contains("a=getList") && a.endsWith("&page=3")));
    }

    @Test
    public void everyActionAsksAGuestToLogIn() throws Exception {
        String other = newMember(newMobile(), "123456", "小青", "0");
        api("Dynamic", "add", "user_id", other, "content", "你好");
        Activity profile = openProfile("小青");
        settle(profile);
        drain(profile);
        for (int id : new int[]{R.id.ll_start_chat, R.id.ll_greet, R.id.send_gift}) {
            click(profile.findViewById(id));
            assertLogin(profile);
        }
        for (int id : new int[]{R.id.ll_guanzhu, R.id.ll_lahei}) {
            click(menuItem(profile, id));
            assertLogin(profile);
        }
        // The report only asks for login at confirm, after the dialog is open.
        click(menuItem(profile, R.id.ll_jubao));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertLogin(profile);
        click(findText(root(profile), "缘分圈"));
        ListView list = ((PersonalLovelyCirclePage) page(profile).getmPageList().get(1)).getmLvLovelyCircle();
        waitFor("the dynamics", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_comment));
        assertLogin(profile);
        // Tapping comment as a guest must leave the input bar hidden.
        assertEquals(View.GONE, page(profile).getmLlCommend().getVisibility());
    }

    private static void assertLogin(Activity from) {
        // Pops the next started activity, so each call checks the start from the latest action
        // when the queue was drained beforehand.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the member's profile from the 找佳缘 list, as a tap on the row does. */
    private static Activity openProfile(String name) {
        FragmentActivity main = launch(MainActivity.class, null);
        // Tab 1 of the bottom radio group is the member list.
        click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(1));
        ListView list = (ListView) main.findViewById(R.id.lv_friend_list);
        waitFor("the member list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Rows are built from the adapter, not from visible children, so a member further down the
        // list is found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, name) != null) {
                // Clears the starts queued by the main screen so follow sees the profile start
                // from this tap.
                drain(main);
                list.performItemClick(row, i, i);
                return follow(main);
            }
        }
        // The error names the member when no row shows that name.
        throw new AssertionError(name + " is not listed");
    }

    /** Forgets the activities asked for so far (the main screen's permission request). */
    private static void drain(Activity a) {
        // Each call pops one queued start; the loop ends when the queue is empty.
        while (shadowOf(a).getNextStartedActivity() != null) {
            continue;
        }
    }

    private static OtherDetailPage page(Activity profile) {
        // The profile screen's fragment holds the detail page whose tabs, comment bar and menu
        // button the tests use.
        return (OtherDetailPage) ((MenuDetaiActivity) profile).getMenuDetailFragment().mOtherDetailPage;
    }

    /** Shows the title bar's 关注/举报/拉黑 menu and answers one of its rows. */
    private static View menuItem(Activity profile, int id) {
        // Each call taps the menu button again, so the row comes from a freshly shown popup, the
        // latest one on the application.
        click(page(profile).getmIbMuitiGuanzhu());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void sendGift(Dialog gifts, String title, String question) {
        ViewGroup pager = (ViewGroup) gifts.findViewById(R.id.vp_gift_list);
        // One-element arrays let the lambda hand back the grid and position it found, since it can
        // only capture effectively final locals.
        GridView[] grid = new GridView[1];
        int[] at = new int[1];
        waitFor("the gift " + title, () -> {
            // Every pager page is searched, because the wanted gift may sit in a category other
            // than the first.
            for (int p = 0; p < pager.getChildCount(); p++) {
                GridView g = (GridView) pager.getChildAt(p).findViewById(R.id.gv_gift_list);
                for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
                    if (findText(g.getAdapter().getView(i, null, g), title) != null) {
                        grid[0] = g;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        // The click uses a row built from the adapter at the found position, as a tap on that cell
        // would.
        grid[0].performItemClick(grid[0].getAdapter().getView(at[0], null, grid[0]), at[0], at[0]);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's title must state the point cost before the send is confirmed.
        assertEquals(question, text(confirm, R.id.tv_title));
        click(confirm.findViewById(R.id.btn_confirm));
    }

    private static int badgeColor(GridView badges, String title) {
        for (int i = 0; i < badges.getAdapter().getCount(); i++) {
            TextView tv = findText(badges.getAdapter().getView(i, null, badges), title);
            if (tv != null) {
                return tv.getCurrentTextColor();
            }
        }
        // The error carries the missing badge title.
        throw new AssertionError(title);
    }

    /** One finger gesture: down at y0, then moves to y1 and y2, then up. */
    private static void drag(View v, float y0, float y1, float y2) {
        // All four events share x = 100 and come 10 ms apart, so only the vertical movement
        // matters to the handlers.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y2, 0));
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // An exact 480x800 window gives every view a real size, so measured heights and touch
        // coordinates are meaningful.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Lets the profile's answers (header, my VIP state) arrive. */
    private static void settle(Activity profile) {
        waitFor("the header", () -> profile.findViewById(R.id.ll_other_detail).getVisibility() == View.VISIBLE);
        settle();
    }

    private static View root(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Buys the member a VIP plan ("1" VIP, "4" star member); the billing service's notice marks it paid. */
    private static void makeVip(String userId, String plan) throws Exception {
        // A VIP order is created and then marked paid through the server's notify call, which
        // grants the plan.
        String order = api("Order", "payVip", "user_id", userId, "id", plan, "pay_code", "app_alipay")
                .getJSONObject("data").getString("order_id");
        api("Order", "notify", "order_id", order);
    }

    /** Uploads the member's head ("head") or an album photo ("photo"), as the app's upload does. */
    private static void upload(String userId, String type) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A black 60x80 PNG is made in memory; its size is what the round-head check earlier
        // relies on.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.cxy.example/index.php?m=Api&c=Public"
                + "&a=uploadImage&type=" + type + "&user_id=" + userId).openConnection();
        c.setDoOutput(true);
        // The body is a single multipart part named "file", fenced by boundary b0, and must end
        // with the closing boundary.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        OutputStream out = c.getOutputStream();
        out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n".getBytes("UTF-8"));
        out.write(png.toByteArray());
        out.write("\r\n--b0--\r\n".getBytes("UTF-8"));
        out.close();
        // Reading the response code sends the request; anything but 200 fails the test at seeding
        // time.
        assertEquals(200, c.getResponseCode());
    }
}
