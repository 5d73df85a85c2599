/*
 * Robolectric tests drive the 发现 screens through the app's own activities. Tests create members
 * and content through api calls, open a screen with discover or a rebuilt intent, then wait on
 * list adapters, toasts, started intents and server lists to check what the app shows and sends.
 * offline() produces network failures, and answerAll serves canned answers whose JSON listPage
 * builds. The asked list is read to see which page a load requested. rowTexts inspects lists
 * through their adapters, while row fetches a real on-screen child so taps reach its listeners.
 * pull drives paging and refresh with synthetic finger drags, and the camera path goes through
 * MediaStoreProvider.
 */
package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorsator.cxy.domain.LovelyCircleBean;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.LookImgActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.PublishLovelyActivity;
import com.dorsator.cxy.ui.activity.PublishTopicActivity;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.fragment.ContentFragment;
import com.dorsator.cxy.utils.UIUtils;
import com.dorsator.cxy.utils.VideoPlayUtils.JCVideoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** 发现: the 情缘圈 feed, publishing a dynamic, the topic square, topic detail and publishing, 影音交友. */
public class DiscoverFeedTest extends AppTestBase {

    /**
     * Eleven posts by one author, plus a second member's comment on the oldest, let the test check
     * several things. The first page holds the newest post but not the oldest, and a failed
     * next-page load can be retried. Avatars, commenter names, images and the comment box each act
     * on their own row.
     */
    @Test
    public void feedShowsPostsCommentsAndPages() throws Exception {
        String author = newMember(newMobile(), "123456", "小芳", "0");
        String fan = newMember(newMobile(), "123456", "阿强", "1");
        String me = newMember(newMobile(), "123456", "测试用户", "1");
        String first = post(author, "第一条动态" + author, "http://img.cxy.example/img/ef5350.png");
        api("Dynamic", "add", "user_id", fan, "content", "写得真好", "parent_id", first);
        // Posts 2 to 11 come after the first, so the first post is the oldest of eleven, and the
        // checks below expect it only after one more page.
        for (int i = 2; i <= 11; i++) {
            post(author, "动态" + i + "号" + author, "");
        }
        loginAs("", me, "测试用户");

        ActivityController<MenuDetaiActivity> feed = discover(R.id.tv_lovely_circle);
        final ListView list = (ListView) feed.get().findViewById(R.id.lv_lovely_circle);
        waitFor("the feed", () -> rowTexts(list).contains("动态11号" + author));
        settle();
        assertTrue(rowTexts(list).contains("小芳"));
        assertFalse(rowTexts(list).contains("第一条动态" + author));

        // The list is scrolled to its last row before the upward drag. With the network off, that
        // drag must leave 加载失败 in the refresh layout, and the same drag after online() must bring
        // the oldest post in.
        scrollToEnd(list);
        offline();
        pull(feed.get().findViewById(R.id.refresh_view), -600);
        waitFor("the failed next page", () -> findText(feed.get().findViewById(R.id.refresh_view), "加载失败") != null);
        online();
        pull(feed.get().findViewById(R.id.refresh_view), -600);
        waitFor("the next page", () -> rowTexts(list).contains("第一条动态" + author));
        assertTrue(rowTexts(list).contains("阿强: 写得真好"));
        // row returns the on-screen child, not a fresh adapter view, so the clicks below reach the
        // listeners the adapter set on it.
        View row = row(list, "第一条动态" + author);

        // The first cell of the post's nine-grid holds its one image, and tapping that ImageView
        // must open the picture viewer.
        click(((ViewGroup) row.findViewById(R.id.iv_ngrid_layout)).getChildAt(0).findViewById(R.id.iv_lovely_circle_img));
        assertTrue(follow(feed.get()) instanceof LookImgActivity);
        click(row.findViewById(R.id.iv_head_img));
        Intent profile = shadowOf(feed.get()).getNextStartedActivity();
        // A head tap must start an activity whose targetPage extra is 9 and whose lookUserId is
        // the post's author; with the extra absent, getIntExtra answers the default 0 and the
        // check fails.
        assertEquals(9, profile.getIntExtra("targetPage", 0));
        assertEquals(author, profile.getStringExtra("lookUserId"));
        // Tapping the commenter-name text must open the commenter's profile, not the author's.
        click(findText(row, "阿强: "));
        assertEquals(fan, shadowOf(feed.get()).getNextStartedActivity().getStringExtra("lookUserId"));

        click(row.findViewById(R.id.ll_comment));
        // The comment box is the parent of the input field; it must appear on the tap and hide
        // again once 评论成功 has been shown.
        View box = (View) feed.get().findViewById(R.id.add_pinglun).getParent();
        assertEquals(View.VISIBLE, box.getVisibility());
        ((EditText) box.findViewById(R.id.add_pinglun)).setText("我也喜欢");
        click(box.findViewById(R.id.add_fabiao));
        waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, box.getVisibility());
        assertTrue(rowTexts(list).contains("测试用户: 我也喜欢"));
        // served pages through the server's Dynamic list to the item with this id, so the check
        // reads the comment from the server's own commentlist rather than from the screen.
        assertTrue(served("Dynamic", "id", first).getJSONArray("commentlist").toString().contains("我也喜欢"));

        // A post added straight through the api after the feed has loaded is expected after the
        // downward drag, which refreshes from the top.
        api("Dynamic", "add", "user_id", author, "content", "刚发的" + author);
        pull(feed.get().findViewById(R.id.refresh_view), 600);
        waitFor("the refreshed feed", () -> rowTexts(list).contains("刚发的" + author));
    }

    /**
     * Opens the feed the way a tapped comment notification does and checks that it scrolls down to
     * the commented post.
     */
    @Test
    public void notificationOpensFeedAtThePost() throws Exception {
        String author = newMember(newMobile(), "123456", "小美", "0");
        String older = null;
        String wanted = null;
        for (int i = 0; i < 11; i++) {
            // Only post 5 gets the 被评论的动态 text. older keeps the id of post 0 and wanted keeps the
            // id of post 5; at i = 3, for instance, both keep their earlier values.
            String id = post(author, (i == 5 ? "被评论的动态" : "动态") + i + author, "");
            older = i == 0 ? id : older;
            wanted = i == 5 ? id : wanted;
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as after a tap on the notification
        Context app = RuntimeEnvironment.getApplication();
        // A PendingIntent made for the oldest post first means the check below fails if the
        // notification's intent still carries that id instead of the wanted one.
        UIUtils.getDefalutIntent(app, 0, older); // an earlier run's notice under the same request code
        UIUtils.showPostNotify(app, author, "小美", "", wanted, "写得好");
        // The notification's content PendingIntent is unwrapped and its saved Intent launched as
        // the tap would launch it.
        PendingIntent notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).contentIntent;
        Activity feed = open(shadowOf(notice).getSavedIntent());
        final ListView list = (ListView) feed.findViewById(R.id.lv_lovely_circle);
        // A first visible position above 0 shows that the list moved rather than staying at its
        // top, and post 5's text must be on screen.
        waitFor("the post on screen", () -> {
            advance(20);
            return list.getFirstVisiblePosition() > 0 && findText(list, "被评论的动态5" + author) != null;
        });
    }

    /**
     * Feeds canned answers to a feed opened for post 9010. The first load fails, the load on
     * resume lands on that post, and replies stay out of the rows on both pages. A new avatar
     * returned from the head-image screen must land in the adapter item.
     */
    @Test
    public void feedEndsFailedLoadsOpensAtThePostAndKeepsRepliesOut() throws Exception {
        String me = newMember(newMobile(), "123456", "换头像", "1");
        loginAs("", me, "换头像");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as after a tap on the notification
        offline();
        // The activity is created and started but not resumed, so the offline load fails before
        // the canned answer is set, and the resume makes a further load.
        ActivityController<MenuDetaiActivity> feed = Robolectric.buildActivity(MenuDetaiActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MenuDetaiActivity.class).putExtra("targetPage", 0).putExtra("postDynamicId", "9010"))
                .create().start();
        final View page = feed.get().getMenuDetailFragment().getmLovelyCircleDetailPage().mRootView;
        // After the failed first load the spinner is gone while the refresh layout stays visible,
        // so a pull can still reach it.
        waitFor("the failed load", () -> page.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        View refresh = page.findViewById(R.id.refresh_view);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // the load on resume answers: three replies, then posts 3..22 (post 4 is mine); the wanted post 10 is the 8th row
        String[] items = new String[23];
        for (int i = 0; i < items.length; i++) {
            // Each item reads id:parent:user:text. For example, i = 1 gives 9001:9003:1:帖子1, a
            // reply to 9003, and i = 4 gives id 9004, parent 0, the signed-in member's id and 帖子4,
            // the only row that member owns.
            items[i] = (9000 + i) + ":" + (i < 3 ? "9003" : "0") + ":" + (i == 4 ? me : "1") + ":帖子" + i;
        }
        answerAll(listPage(1, 1, items));
        feed.resume().visible();
        final ListView list = (ListView) page.findViewById(R.id.lv_lovely_circle);
        // With rows starting at 帖子3, post 9010 (帖子10) sits at index 10 - 3 = 7, so the first
        // visible position must reach 7.
        waitFor("the wanted post on top", () -> {
            advance(20);
            return list.getFirstVisiblePosition() == 7;
        });

        offline();
        scrollToEnd(list);
        pull(refresh, -600);
        waitFor("the failed next page", () -> findText(refresh, "加载失败") != null);
        // The second page holds a reply to 9003 and one post; after the earlier failure, the same
        // upward drag must fetch it, and the reply must not become a row.
        answerAll(listPage(2, 2, "9100:9003:1:回复帖子3", "9101:0:1:下一页的帖子"));
        scrollToEnd(list);
        pull(refresh, -600);
        waitFor("the next page", () -> rowTexts(list).contains("下一页的帖子"));
        assertFalse(rowTexts(list).contains("回复帖子3"));

        click(row(list, "帖子4").findViewById(R.id.iv_head_img));
        IntentForResult edit = shadowOf(feed.get()).getNextStartedActivityForResult();
        // The result comes back with code 62 and a newHead extra. Adapter item 1 is 帖子4, the
        // second row once the replies are dropped, and it must now carry the new photo URL.
        shadowOf(feed.get()).receiveResult(edit.intent, 62, new Intent().putExtra("newHead", "http://img.cxy.example/img/00ff00.png"));
        assertEquals("http://img.cxy.example/img/00ff00.png",
                ((LovelyCircleBean.Data.LovelyCircleData) list.getAdapter().getItem(1)).getUserphoto());
    }

    /**
     * Publishes a dynamic with one album picture and one camera picture, then checks the new post
     * in the feed and on the server with both images.
     */
    @Test
    public void publishDynamicWithAlbumAndCameraPictures() throws Exception {
        String me = newMember(newMobile(), "123456", "发布者", "0");
        loginAs("", me, "发布者");
        ActivityController<MenuDetaiActivity> feed = discover(R.id.tv_lovely_circle);
        final ListView list = (ListView) feed.get().findViewById(R.id.lv_lovely_circle);
        waitFor("the feed", () -> list.getAdapter() != null);
        click(feed.get().findViewById(R.id.ib_pulish));
        Intent next = shadowOf(feed.get()).getNextStartedActivity();
        // The feed is paused while the publish screen is in front, and the resume further down is
        // expected to bring the new post into the list.
        feed.pause();
        final ThreeLevelActivity publish = (ThreeLevelActivity) open(next);
        assertTrue(publish instanceof PublishLovelyActivity);
        assertNotNull(findText(publish.getWindow().getDecorView(), "发布动态"));
        ((EditText) publish.findViewById(R.id.editText2)).setText("今天天气真好" + me);

        click(publish.findViewById(R.id.tv_add_img));
        // The picture dialog's xiangce entry must start the album pick with request code 26; the
        // answer is a file Uri of a JPEG written to the cache.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.xiangce));
        IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(26, album.requestCode);
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(new File(publish.getCacheDir(), "album.jpg")))));
        // fileList must hold one entry followed by a comma. Splitting "x," on commas gives one
        // element because trailing empty strings are dropped, and the endsWith check confirms the
        // separator.
        waitFor("the album picture's upload", () -> publish.fileList.split(",").length == 1 && publish.fileList.endsWith(","));

        // The provider must be registered before the camera tap, because the path it receives in
        // call is where the test then writes the photo.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        click(publish.findViewById(R.id.tv_add_img));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.paizhao));
        IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(24, camera.requestCode);
        // scanned is set only in MediaStoreProvider.call, so by now the camera tap has passed the
        // target path through the provider. The JPEG is written there before the result comes back
        // with null data.
        jpeg(new File(MediaStoreProvider.scanned));
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A second uploaded entry makes two non-empty parts when fileList is split on commas.
        waitFor("the camera picture's upload", () -> publish.fileList.split(",").length == 2);

        click(publish.findViewById(R.id.tv_publish));
        waitFor("the post", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        feed.resume();
        waitFor("the new post in the feed", () -> rowTexts(list).contains("今天天气真好" + me));
        View row = row(list, "今天天气真好" + me);
        // The row's nine-grid adapter has one cell per picture, and the server's filelist for the
        // same content must also hold two entries.
        assertEquals(2, ((AbsListView) row.findViewById(R.id.iv_ngrid_layout)).getAdapter().getCount());
        assertEquals(2, served("Dynamic", "content", "今天天气真好" + me).getJSONArray("filelist").length());
    }

    /**
     * Eleven category-2 topics by the signed-in member let the test walk the square's 精华, 我的 and
     * 大杂烩 tabs. It then opens a category and pages through it with a failed and then a retried
     * load.
     */
    @Test
    public void topicSquareTabsCategoriesAndPages() throws Exception {
        String me = newMember(newMobile(), "123456", "话题达人", "0");
        for (int i = 1; i <= 11; i++) {
            api("Thread", "add", "user_id", me, "catid", "2", "title", "经验" + i + "号" + me, "content", "内容" + i);
        }
        loginAs("", me, "话题达人");
        ActivityController<MenuDetaiActivity> square = discover(R.id.tv_topic_center);
        View root = square.get().getWindow().getDecorView();
        final ViewGroup pager = (ViewGroup) square.get().findViewById(R.id.vp_topic_center);
        // The first pager child holds the 精华 list; the 我的 list is found later by anyListShows, so
        // the test does not depend on that tab's index in the pager.
        final ListView best = (ListView) pager.getChildAt(0).findViewById(R.id.lv_jinhuatopic_center);
        waitFor("the 精华 tab", () -> rowTexts(best).contains("经验11号" + me));

        click(findText(root, "我的"));
        waitFor("the 我的 tab", () -> anyListShows(pager, "经验11号" + me));
        click(findText(root, "大杂烩"));
        final ListView categories = (ListView) pager.findViewById(R.id.lv_topic_category);
        waitFor("the categories", () -> rowTexts(categories).contains("婚恋经验"));
        // The category rows must show a count equal to the server's thread_count for catid 2, as
        // read by count.
        assertTrue(rowTexts(categories).contains("话题(" + count("2") + ")"));
        clickRow(categories, "婚恋经验");

        Activity topics = follow(square.get());
        assertNotNull(findText(topics.getWindow().getDecorView(), "婚恋经验"));
        final ListView list = (ListView) topics.findViewById(R.id.lv_jinhuatopic_center);
        waitFor("the category's topics", () -> rowTexts(list).contains("经验11号" + me));
        // 经验1号 is the oldest of the eleven and must not be on the category list's first page.
        assertFalse(rowTexts(list).contains("经验1号" + me));
        scrollToEnd(list);
        offline();
        pull(topics.findViewById(R.id.refresh_view), -600);
        waitFor("the failed next page", () -> findText(topics.findViewById(R.id.refresh_view), "加载失败") != null);
        online();
        pull(topics.findViewById(R.id.refresh_view), -600);
        waitFor("the next page", () -> rowTexts(list).contains("经验1号" + me));
        api("Thread", "add", "user_id", me, "catid", "2", "title", "新话题" + me, "content", "刚发的");
        pull(topics.findViewById(R.id.refresh_view), 600);
        waitFor("the refreshed list", () -> rowTexts(list).contains("新话题" + me));
    }

    /**
     * Runs as a guest against canned answers. The category's list first fails, then fills with
     * page 1 of 2, adds page 2 without its reply, and still asks for page 3. A topic opened
     * offline keeps its list visible.
     */
    @Test
    public void topicListAndTopicEndFailedLoadsAndKeepRepliesOut() throws Exception {
        ActivityController<MenuDetaiActivity> square = discover(R.id.tv_topic_center);
        click(findText(square.get().getWindow().getDecorView(), "大杂烩"));
        final ListView categories = (ListView) square.get().findViewById(R.id.lv_topic_category);
        waitFor("the categories", () -> rowTexts(categories).contains("生活杂谈"));
        settle();
        offline();
        clickRow(categories, "生活杂谈");
        Activity topics = follow(square.get());
        waitFor("the failed load", () -> topics.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        View refresh = topics.findViewById(R.id.refresh_view);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        final ListView list = (ListView) topics.findViewById(R.id.lv_jinhuatopic_center);
        // Page 1 of 2 holds one topic, and the downward drag after the failure must load it.
        answerAll(listPage(1, 2, "9200:0:1:第一页的话题"));
        pull(refresh, 600);
        waitFor("the refreshed list", () -> rowTexts(list).contains("第一页的话题"));
        answerAll(listPage(2, 2, "9201:9200:1:回复话题", "9202:0:1:第二页的话题"));
        scrollToEnd(list);
        pull(refresh, -600);
        waitFor("the next page", () -> rowTexts(list).contains("第二页的话题"));
        assertFalse(rowTexts(list).contains("回复话题"));
        // An empty page 3 answers the drag after page 2 of 2 was loaded; the check needs some
        // getList request ending with page=3.
        answerAll(listPage(3, 2));
        scrollToEnd(list);
        pull(refresh, -600);
        waitFor("the page past the last", () -> asked.stream().anyMatch(a -> a.contains("a=getList")));
        assertTrue(asked.stream().anyMatch(a -> a.contains("a=getList") && a.endsWith("&page=3")));

        offline();
        // With the network off, the topic detail must drop its spinner and keep the reply list
        // visible.
        clickRow(list, "第一页的话题");
        Activity detail = follow(topics);
        waitFor("the failed topic", () -> detail.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_topic_commend).getVisibility());
    }

    /**
     * A topic with one image and one reply is opened through 情感话题. The test checks the 楼主 header,
     * the image viewer and both avatars, then posts a reply from the comment count.
     */
    @Test
    public void topicDetailShowsRepliesAndTakesOne() throws Exception {
        String author = newMember(newMobile(), "123456", "楼主大人", "0");
        String other = newMember(newMobile(), "123456", "路人甲", "1");
        String me = newMember(newMobile(), "123456", "测试用户", "1");
        // The thread id comes from data.id of the add answer, and the reply below hangs off it
        // through parent_id.
        String topic = api("Thread", "add", "user_id", author, "catid", "1", "title", "异地恋怎么办" + author,
                "content", "大家有什么经验", "filelist", "http://img.cxy.example/img/ab47bc.png").getJSONObject("data").getString("id");
        api("Thread", "add", "user_id", other, "parent_id", topic, "content", "多视频聊天");
        loginAs("", me, "测试用户");
        ActivityController<MenuDetaiActivity> square = discover(R.id.tv_topic_center);
        click(findText(square.get().getWindow().getDecorView(), "大杂烩"));
        final ListView categories = (ListView) square.get().findViewById(R.id.lv_topic_category);
        waitFor("the categories", () -> rowTexts(categories).contains("情感话题"));
        clickRow(categories, "情感话题");
        Activity topics = follow(square.get());
        final ListView list = (ListView) topics.findViewById(R.id.lv_jinhuatopic_center);
        waitFor("the category's topics", () -> rowTexts(list).contains("异地恋怎么办" + author));
        clickRow(list, "异地恋怎么办" + author);

        Activity detail = follow(topics);
        final ListView posts = (ListView) detail.findViewById(R.id.lv_topic_commend);
        waitFor("the topic", () -> rowTexts(posts).contains("多视频聊天"));
        assertTrue(rowTexts(posts).containsAll(Arrays.asList("楼主", "楼主大人", "异地恋怎么办" + author, "路人甲")));
        View head = row(posts, "异地恋怎么办" + author);
        AbsListView images = (AbsListView) head.findViewById(R.id.iv_ngrid_layout);
        // performItemClick on the grid's first child at position 0 acts as a tap on the topic's
        // only image.
        images.performItemClick(images.getChildAt(0), 0, 0);
        assertTrue(follow(detail) instanceof LookImgActivity);
        click(head.findViewById(R.id.iv_head));
        assertEquals(author, shadowOf(detail).getNextStartedActivity().getStringExtra("lookUserId"));
        click(row(posts, "多视频聊天").findViewById(R.id.iv_head));
        assertEquals(other, shadowOf(detail).getNextStartedActivity().getStringExtra("lookUserId"));

        // Tapping the comment count on the topic's own row must open the input box, the parent of
        // add_pinglun.
        click(row(posts, "异地恋怎么办" + author).findViewById(R.id.tv_comment_count));
        View box = (View) detail.findViewById(R.id.add_pinglun).getParent();
        assertEquals(View.VISIBLE, box.getVisibility());
        ((EditText) box.findViewById(R.id.add_pinglun)).setText("我也想知道");
        click(box.findViewById(R.id.add_fabiao));
        waitFor("the reply", () -> rowTexts(posts).contains("我也想知道"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // getPostByThreadId is read back to confirm the reply reached the server, not only the
        // list.
        assertTrue(api("Thread", "getPostByThreadId", "thread_id", topic).toString().contains("我也想知道"));
    }

    /**
     * Publishes a topic in 情感话题 with one album picture and finds it in the server's catid 1 list
     * with one file.
     */
    @Test
    public void publishTopicWithCategoryAndPicture() throws Exception {
        String me = newMember(newMobile(), "123456", "写手", "1");
        loginAs("", me, "写手");
        ActivityController<MenuDetaiActivity> square = discover(R.id.tv_topic_center);
        click(square.get().findViewById(R.id.ib_pulish));
        final ThreeLevelActivity publish = (ThreeLevelActivity) follow(square.get());
        assertTrue(publish instanceof PublishTopicActivity);

        click(publish.findViewById(R.id.select_topic_category));
        // The category menu is a dialog whose lv_menu is awaited before use; choosing a row must
        // write the name into select_topic_category.
        Dialog menu = ShadowDialog.getLatestDialog();
        final ListView cats = (ListView) menu.findViewById(R.id.lv_menu);
        waitFor("the categories", () -> rowTexts(cats).contains("情感话题"));
        clickRow(cats, "情感话题");
        assertEquals("情感话题", ((TextView) publish.findViewById(R.id.select_topic_category)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_topic_title)).setText("第一次约会去哪" + me);
        ((EditText) publish.findViewById(R.id.et_topic_desc)).setText("求推荐");
        final ViewGroup pictures = (ViewGroup) publish.findViewById(R.id.ll_container);
        // before is taken ahead of the pick, so the wait below expects exactly one new thumbnail
        // in ll_container.
        final int before = pictures.getChildCount();
        click(publish.findViewById(R.id.iv_shangchuan));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.xiangce));
        IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(new File(publish.getCacheDir(), "album.jpg")))));
        waitFor("the picture's thumbnail", () -> pictures.getChildCount() == before + 1);

        click(publish.findViewById(R.id.tv_publish));
        waitFor("the topic", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // served passes catid 1 as an extra query parameter, so the topic must be in that
        // category's pages; the title picks it out.
        JSONObject topic = served("Thread", "title", "第一次约会去哪" + me, "catid", "1");
        assertEquals(1, topic.getJSONArray("filelist").length());
    }

    /**
     * Checks the media page's lists, the featured video's play screen with its intro and comment
     * box, and the video and audio list screens with refresh and end-of-list paging.
     */
    @Test
    public void mediaPlaysListsAndTakesComments() throws Exception {
        String me = newMember(newMobile(), "123456", "影迷", "1");
        loginAs("", me, "影迷");
        ActivityController<MenuDetaiActivity> media = discover(R.id.tv_media);
        final View root = media.get().getWindow().getDecorView();
        waitFor("the videos and audios", () -> media.get().findViewById(R.id.ll_media).getVisibility() == View.VISIBLE);
        assertTrue(strings(root).containsAll(Arrays.asList("约会穿搭小技巧", "会员成功故事访谈", "夜听：写给单身的你", "1460次浏览")));
        // The featured image may get its click listener after the media block is shown, so the
        // test waits for the listener before tapping.
        waitFor("the featured video", () -> media.get().findViewById(R.id.yingyin_title_img).hasOnClickListeners());
        click(media.get().findViewById(R.id.yingyin_title_img));
        Activity play = follow(media.get());
        assertNotNull(findText(play.getWindow().getDecorView(), "恋爱心理学：如何读懂对方的心"));
        // The intro is loaded into the WebView as data with a base URL, and that data must contain
        // 沟通技巧.
        assertTrue(shadowOf((WebView) play.findViewById(R.id.wv_intro)).getLastLoadDataWithBaseURL().data.contains("沟通技巧"));
        click(play.findViewById(R.id.videocontroller1));
        // A tap on the player must hide its thumbnail.
        assertEquals(View.GONE, ((JCVideoPlayer) play.findViewById(R.id.videocontroller1)).ivThumb.getVisibility());
        ((EditText) play.findViewById(R.id.add_pinglun)).setText("讲得好" + me);
        click(play.findViewById(R.id.add_fabiao));
        final ViewGroup comments = (ViewGroup) play.findViewById(R.id.video_pinglun_list);
        waitFor("the comment", () -> findText(comments, "讲得好" + me) != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(findText(comments, "影迷"));
        // postList for video 1 must hold the new comment, read from the server rather than the
        // screen.
        assertTrue(api("Video", "postList", "video_id", "1").toString().contains("讲得好" + me));

        click(media.get().findViewById(R.id.tv_more_video));
        Activity videos = follow(media.get());
        assertNotNull(findText(videos.getWindow().getDecorView(), "视频列表"));
        final AbsListView grid = (AbsListView) videos.findViewById(R.id.gv_shipin_list);
        waitFor("the videos", () -> rowTexts(grid).contains("会员成功故事访谈"));
        pull(videos.findViewById(R.id.refresh_view), 600);
        // rowTexts gathers every TextView string of every row, so 6 is a count of strings, not
        // rows; the upward drag after it must end with 没有更多数据了 and add none.
        waitFor("the refreshed videos", () -> rowTexts(grid).size() == 6);
        pull(videos.findViewById(R.id.refresh_view), -600);
        waitFor("the end of the list", () -> findText(videos.findViewById(R.id.refresh_view), "没有更多数据了") != null);
        assertEquals(6, rowTexts(grid).size());
        // performItemClick with a null view at position 1 opens the second video, whose title
        // extra must be 约会穿搭小技巧.
        grid.performItemClick(null, 1, 1);
        assertEquals("约会穿搭小技巧", shadowOf(videos).getNextStartedActivity().getStringExtra("title"));
        click(media.get().findViewById(R.id.yinpin_more));
        Activity audios = follow(media.get());
        final AbsListView audioGrid = (AbsListView) audios.findViewById(R.id.gv_shipin_list);
        waitFor("the audios", () -> rowTexts(audioGrid).contains("情感电台：爱需要勇气"));
        assertNotNull(findText(audios.getWindow().getDecorView(), "音频列表"));
    }

    /**
     * Rebuilds the media page offline and again against a 500 answer. It then checks that the
     * video list asks for a failed page again and reports a failed refresh.
     */
    @Test
    public void mediaListsEndTheirLoadingWhenALoadFails() throws Exception {
        ActivityController<MenuDetaiActivity> media = discover(R.id.tv_media);
        waitFor("the videos and audios", () -> media.get().findViewById(R.id.ll_media).getVisibility() == View.VISIBLE);
        offline();
        // A second activity built from the same intent loads while offline; the media block must
        // still become visible, and some toast must have been shown.
        MenuDetaiActivity failed = Robolectric.buildActivity(MenuDetaiActivity.class, media.get().getIntent()).setup().get();
        waitFor("the page without lists", () -> failed.findViewById(R.id.ll_media).getVisibility() == View.VISIBLE);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // A 500 code with a msg is answered to a third page built the same way, and its media
        // block must still become visible.
        answerAll("{\"code\":\"500\",\"msg\":\"x\"}");
        MenuDetaiActivity broken = Robolectric.buildActivity(MenuDetaiActivity.class, media.get().getIntent()).setup().get();
        waitFor("the page without lists", () -> broken.findViewById(R.id.ll_media).getVisibility() == View.VISIBLE);

        online();
        click(media.get().findViewById(R.id.tv_more_video));
        Activity videos = follow(media.get());
        final AbsListView grid = (AbsListView) videos.findViewById(R.id.gv_shipin_list);
        waitFor("the videos", () -> rowTexts(grid).contains("会员成功故事访谈"));
        final View refresh = videos.findViewById(R.id.refresh_view);
        offline();
        pull(refresh, -600);
        waitFor("the failed next page", () -> findText(refresh, "加载失败") != null);
        // After the failed page 2, the canned answer is an empty page 2 of 2, and the next upward
        // drag must ask for page 2 again, not page 3.
        answerAll("{\"code\":\"200\",\"data\":{\"page\":\"2\",\"totalPage\":\"2\",\"list\":[]}}");
        pull(refresh, -600);
        // Exactly one request must be recorded and it must end with page=2; the assertion message
        // is the request itself, so a failure names what was asked.
        waitFor("the failed page asked again", () -> asked.size() == 1);
        assertTrue(asked.get(0), asked.get(0).endsWith("&page=2"));
        // A 500 answer to a downward drag must leave 刷新失败 in the refresh layout.
        answerAll("{\"code\":\"500\",\"msg\":\"x\"}");
        pull(refresh, 600);
        waitFor("the failed refresh", () -> findText(refresh, "刷新失败") != null);
    }

    /**
     * With no loginAs call, commenting or publishing in the feed, publishing a topic and
     * commenting on a video must each open LoginActivity.
     */
    @Test
    public void guestsAreSentToLogin() {
        String author = newMember(newMobile(), "123456", "小兰", "0");
        api("Dynamic", "add", "user_id", author, "content", "大家好" + author);
        ActivityController<MenuDetaiActivity> feed = discover(R.id.tv_lovely_circle);
        final ListView list = (ListView) feed.get().findViewById(R.id.lv_lovely_circle);
        waitFor("the feed", () -> rowTexts(list).contains("大家好" + author));
        click(row(list, "大家好" + author).findViewById(R.id.ll_comment));
        assertTrue(follow(feed.get()) instanceof LoginActivity);
        click(feed.get().findViewById(R.id.ib_pulish));
        assertTrue(follow(feed.get()) instanceof LoginActivity);

        ActivityController<MenuDetaiActivity> square = discover(R.id.tv_topic_center);
        click(square.get().findViewById(R.id.ib_pulish));
        assertTrue(follow(square.get()) instanceof LoginActivity);

        ActivityController<MenuDetaiActivity> media = discover(R.id.tv_media);
        waitFor("the videos", () -> media.get().findViewById(R.id.ll_media).getVisibility() == View.VISIBLE);
        click(media.get().findViewById(R.id.yingyin_y1_group));
        Activity play = follow(media.get());
        click(play.findViewById(R.id.add_fabiao));
        assertTrue(follow(play) instanceof LoginActivity);
    }

    /**
     * Checks that a category's list holds exactly the server's thread_count for catid 3.
     * Publishing a topic with no category, or a dynamic with no text, must show a message and
     * leave the screen open.
     */
    @Test
    public void emptyCategoryAndMissingFieldsAreShownNotPosted() throws Exception {
        String me = newMember(newMobile(), "123456", "新人", "1");
        loginAs("", me, "新人");
        ActivityController<MenuDetaiActivity> square = discover(R.id.tv_topic_center);
        click(findText(square.get().getWindow().getDecorView(), "大杂烩"));
        final ListView categories = (ListView) square.get().findViewById(R.id.lv_topic_category);
        waitFor("the categories", () -> rowTexts(categories).contains("生活杂谈"));
        int inCategory = count("3");
        clickRow(categories, "生活杂谈");
        Activity topics = follow(square.get());
        waitFor("the category's topics", () -> topics.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(inCategory, ((ListView) topics.findViewById(R.id.lv_jinhuatopic_center)).getAdapter().getCount());

        click(square.get().findViewById(R.id.ib_pulish));
        ThreeLevelActivity publish = (ThreeLevelActivity) follow(square.get());
        ((EditText) publish.findViewById(R.id.et_topic_title)).setText("没有分类");
        ((EditText) publish.findViewById(R.id.et_topic_desc)).setText("内容");
        click(publish.findViewById(R.id.tv_publish));
        waitFor("the server's answer", () -> "请选择话题分类".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());

        ActivityController<MenuDetaiActivity> feed = discover(R.id.tv_lovely_circle);
        click(feed.get().findViewById(R.id.ib_pulish));
        ThreeLevelActivity write = (ThreeLevelActivity) follow(feed.get());
        click(write.findViewById(R.id.tv_publish));
        waitFor("the server's answer", () -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The phone's media store as a camera request meets it: the file to be written gets a content Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds the last arg passed to call, and the camera test writes its JPEG to that path; it
         * is static so the test reads it without the provider instance, and it keeps its value
         * between tests.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the path and answers with one fixed content Uri under EXTRA_STREAM, the same
            // for every call.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * Returns true so the provider counts as created; the query, type, insert, delete and
         * update methods below answer null or 0, and the tests read only what call records.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Adds a dynamic through the api and returns the new id from data.id; an empty files string is
     * sent as the filelist unchanged.
     */
    private static String post(String user, String content, String files) throws Exception {
        return api("Dynamic", "add", "user_id", user, "content", content, "filelist", files)
                .getJSONObject("data").getString("id");
    }

    /** An item of a server list (all pages) whose field has this value. */
    private static JSONObject served(String c, String field, String value, String... params) throws Exception {
        // Pages start at 1 with no upper bound, so the loop ends on a match or on the assert that
        // fails at the first empty page. An item on page 2, for instance, costs two getList calls.
        // params are copied each round with page appended, so catid 1 is sent as catid=1 plus
        // page=n.
        for (int page = 1; ; page++) {
            List<String> query = new ArrayList<String>(Arrays.asList(params));
            query.addAll(Arrays.asList("page", "" + page));
            JSONArray list = api(c, "getList", query.toArray(new String[0])).getJSONObject("data").getJSONArray("list");
            assertTrue("not served: " + value, list.length() > 0);
            for (int i = 0; i < list.length(); i++) {
                // getString throws if an item lacks the field, and when several items share the
                // value, the first one found wins.
                if (list.getJSONObject(i).getString(field).equals(value)) {
                    return list.getJSONObject(i);
                }
            }
        }
    }

    /** A list answer of the server; each item is "id:parent_id:user_id:text" (the text as title and content). */
    private static String listPage(int page, int totalPage, String... items) throws Exception {
        JSONArray list = new JSONArray();
        for (String item : items) {
            // Fields are split on every colon, so the text must not contain one. "9101:0:1:下一页的帖子"
            // gives id 9101, parent_id 0, user_id 1, and 下一页的帖子 as both title and content. The
            // tests use a non-zero parent_id for replies.
            String[] f = item.split(":");
            list.put(new JSONObject().put("id", f[0]).put("parent_id", f[1]).put("user_id", f[2]).put("title", f[3])
                    .put("content", f[3]).put("filelist", new JSONArray()).put("commentlist", new JSONArray()));
        }
        // page and totalPage go out as strings, and with no items the list is empty, as
        // listPage(3, 2) uses for a page past the last.
        return new JSONObject().put("code", "200").put("data", new JSONObject().put("page", "" + page)
                .put("totalPage", "" + totalPage).put("list", list)).toString();
    }

    /** The number of topics the server has in a category. */
    private static int count(String catid) throws Exception {
        // getCategoryByCatid is called with no parameters and its data array searched by id;
        // getInt accepts thread_count as a number or a numeric string.
        JSONArray cats = api("Thread", "getCategoryByCatid").getJSONArray("data");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).getString("id").equals(catid)) {
                return cats.getJSONObject(i).getInt("thread_count");
            }
        }
        throw new AssertionError("no category " + catid);
    }

    /** Writes a small JPEG picture, as the album or the camera leaves one. */
    private static File jpeg(File file) throws Exception {
        // Creates missing parent folders first, then writes an 8 by 8 RGB image, all pixels zero
        // and so black, as JPEG through ImageIO, returning the same file for Uri.fromFile or a
        // path check.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Taps the list row that shows {@code text}. */
    private static void clickRow(AbsListView list, String text) {
        // getView is called with no convert view, so each check builds a fresh row. That fresh
        // view goes to performItemClick with position and id both i, and the main looper is idled
        // so the click's work runs before returning.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** From the main screen's 发现 tab, opens an entry; answers the detail activity's controller. */
    private static ActivityController<MenuDetaiActivity> discover(int entry) {
        // MainActivity is launched anew on each call, and index 3 is used both for the rg_tabs
        // child and for ContentFragment's page list. The Intent the entry's tap started is taken
        // from the main activity, and a MenuDetaiActivity is built from it through setup.
        FragmentActivity main = launch(MainActivity.class, null);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tabs);
        click(tabs.getChildAt(3));
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONTENT");
        click(content.getmPageList().get(3).mRootView.findViewById(entry));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(MenuDetaiActivity.class, next).setup();
    }

    private static List<String> strings(View root) {
        List<String> out = new ArrayList<String>();
        // Reads the text of every TextView that texts finds under root, in the order texts returns
        // them.
        for (TextView tv : texts(root)) {
            out.add(tv.getText().toString());
        }
        return out;
    }

    /** Whether a list under {@code root} has a row showing {@code text}. */
    private static boolean anyListShows(View root, String text) {
        // Searches depth first and does not go into a list's own children; an AbsListView is
        // judged by its adapter rows through rowTexts, so off-screen rows count too.
        if (root instanceof AbsListView) {
            return rowTexts((AbsListView) root).contains(text);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (anyListShows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of every row of a list, as each row shows them. */
    private static List<String> rowTexts(AbsListView list) {
        List<String> out = new ArrayList<String>();
        // A list whose adapter is not set yet gives an empty result, so waits can poll before the
        // first load.
        if (list.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter position gets a fresh view, on screen or not, so contains matches
            // whole TextView strings anywhere in the data, and size counts strings rather than
            // rows.
            out.addAll(strings(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The shown row holding {@code text} (scrolls the list to it). */
    private static View row(ListView list, String text) {
        // Finds the first position whose fresh view shows the text, selects it, then reads the
        // child at i minus the first visible position; i = 8 with first visible 7 gives child 1,
        // and the assert confirms that child shows the text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                list.setSelection(i);
                waitFor("row " + i, () -> true);
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertNotNull(findText(row, text));
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void scrollToEnd(ListView list) {
        // Selection and advance(20) repeat until the last position is visible, so the loop does
        // not depend on one setSelection taking effect at once.
        waitFor("the list's end", () -> {
            list.setSelection(list.getAdapter().getCount() - 1);
            advance(20);
            return list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
        });
    }

    /** A finger drag on a pull-to-refresh layout: down (positive) refreshes, up loads more. */
    private static void pull(View layout, float dy) {
        advance(1500);
        // A downward drag first brings the layout's first child, taken as its list, to position 0
        // and waits for it, so the refresh drag starts at the list's top.
        if (dy > 0) {
            AbsListView list = (AbsListView) ((ViewGroup) layout).getChildAt(0);
            list.setSelection(0);
            waitFor("the list's top", () -> list.getFirstVisiblePosition() == 0);
        }
        long t = SystemClock.uptimeMillis();
        // The drag stays between y = 10 and y = 10 + |dy|: dy = 600 starts at 10 and ends at 610,
        // while dy = -600 starts at 610 and ends at 10.
        float y = dy > 0 ? 10 : 10 - dy;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Ten moves 10 ms apart cover dy in equal steps of dy / 10, such as 60 px for 600, and the
        // UP comes at t + 120 at the final position. The looper is then idled so the work the drag
        // queued runs before returning.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
