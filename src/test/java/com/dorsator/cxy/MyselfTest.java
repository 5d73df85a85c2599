/*
 * Robolectric tests drive the 我的 tab of MainActivity and every screen it opens, checking what each
 * screen shows and what the backend records, which is read back through api calls. Most tests
 * create a member with loggedIn, launch MainActivity, switch to the fifth tab with openMine, click
 * an entry, and take the started screen with follow or shadowOf(...).getNextStartedActivity().
 * Failure paths are staged with offline, answerAll or answerOnly before the screen opens, and
 * online restores normal answers. Paged lists are driven by pull, and billingServicePays marks the
 * newest order paid. Gallery serves one picture to the album and camera flows once phoneGallery
 * has registered it.
 */
package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsator.cxy.dialog.OneMenuDialog;
import com.dorsator.cxy.domain.MenuData;
import com.dorsator.cxy.domain.OrderBean;
import com.dorsator.cxy.ui.activity.GiftListActivity;
import com.dorsator.cxy.ui.activity.GuanzhuActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.LookActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.OrderListActivity;
import com.dorsator.cxy.ui.activity.PayWayActivity;
import com.dorsator.cxy.ui.activity.SettingActivity;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.fragment.ContentFragment;
import com.dorsator.cxy.ui.page.MyselfPage;
import com.dorsator.cxy.utils.ActivityBiaoQianMake;
import com.dorsator.cxy.utils.BiaoQianMake;
import com.dorsator.cxy.utils.FoodBiaoQianMake;
import com.dorsator.cxy.utils.MovieBiaoQianMake;
import com.dorsator.cxy.utils.MusicBiaoQianMake;
import com.dorsator.cxy.utils.PetBiaoQianMake;
import com.dorsator.cxy.utils.PlaceBiaoQianMake;
import com.dorsator.cxy.utils.SportBiaoQianMake;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** 我的: my info and tags, VIP, points, pay, my gifts and orders, follow lists, info pages. */
public class MyselfTest extends AppTestBase {

    /**
     * Each entry on 我的 must start the right activity with the right extra, and the started screen
     * must show some text.
     */
    @Test
    public void mineShowsMeAndOpensEachEntry() {
        String me = loggedIn();
        String fan = newMember(newMobile(), "123456", "小红", "0");
        // The second member follows me before MainActivity starts, so the counts load as one
        // follower and nobody followed.
        api("Public", "followUser", "user_id", fan, "follow_user_id", me);
        MainActivity main = launch(MainActivity.class, null);
        final View mine = openMine(main).mRootView;
        // The counts and name arrive after a request, so the wait comes before any assertion on
        // the counts.
        waitFor("my name", () -> findText(mine, "小明") != null);
        assertNotNull(findText(mine, "1\n关注我的"));
        assertNotNull(findText(mine, "0\n我关注的"));
        // Each row holds the entry's view id, the activity class it must start, and the expected
        // extra. A GuanzhuActivity row holds the "type" extra; any other row holds "targetPage". A
        // -1 equals the default passed to getIntExtra, so those rows also pass when the intent has
        // no targetPage.
        Object[][] entries = {{R.id.tv_my_info, MenuDetaiActivity.class, 23}, {R.id.tv_follow, GuanzhuActivity.class, 1},
                {R.id.tv_followed, GuanzhuActivity.class, 2}, {R.id.tv_follow_each, GuanzhuActivity.class, 3},
                {R.id.tv_looked, GuanzhuActivity.class, 4}, {R.id.tv_my_approve, MenuDetaiActivity.class, 15},
                {R.id.tv_sign_in, MenuDetaiActivity.class, 16}, {R.id.tv_vip, MenuDetaiActivity.class, 17},
                {R.id.tv_my_score, MenuDetaiActivity.class, 18}, {R.id.tv_my_gift, GiftListActivity.class, -1},
                {R.id.tv_my_order, OrderListActivity.class, -1}, {R.id.tv_emotional_counseling, MenuDetaiActivity.class, 64},
                {R.id.tv_help_center, MenuDetaiActivity.class, 21}, {R.id.tv_environment_introduce, MenuDetaiActivity.class, 22},
                {R.id.tv_secret, MenuDetaiActivity.class, 65}, {R.id.tv_setting, SettingActivity.class, -1}};
        // getNextStartedActivity removes the intent it returns, so each pass reads only the intent
        // started by its own click.
        for (Object[] e : entries) {
            click(mine.findViewById((Integer) e[0]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            int expected = (Integer) e[2];
            // Only GuanzhuActivity is checked on "type"; every other class is checked on
            // "targetPage".
            assertEquals(expected, e[1] == GuanzhuActivity.class ? next.getIntExtra("type", 0) : next.getIntExtra("targetPage", -1));
            // Opening the intent shows that the screen builds without crashing and has at least
            // one TextView under its content view.
            assertTrue(texts(open(next).findViewById(android.R.id.content)).size() > 0);
        }
    }

    /**
     * Without a member, tapping the info row opens LoginActivity, while the help centre still
     * opens with targetPage 21 like it does for a member.
     */
    @Test
    public void mineWithoutLoginAsksToLogIn() {
        MainActivity main = launch(MainActivity.class, null);
        View mine = openMine(main).mRootView;
        assertNotNull(findText(mine, "登录/注册"));
        click(mine.findViewById(R.id.ll_my_info));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(mine.findViewById(R.id.tv_help_center));
        assertEquals(21, shadowOf(main).getNextStartedActivity().getIntExtra("targetPage", -1));
    }

    /**
     * Sign-in, help, platform intro, privacy terms and counselling each load their content from
     * the server after opening.
     */
    @Test
    public void infoPagesShowTheirContent() throws Exception {
        String me = loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        View mine = openMine(main).mRootView;
        // Opening the sign-in page signs the member in; the server's issign field turns to "1".
        click(mine.findViewById(R.id.tv_sign_in));
        final View sign = follow(main).findViewById(android.R.id.content);
        assertNotNull(findText(sign, "每日签到"));
        waitFor("signed in", () -> findText(sign, "签到成功") != null);
        assertEquals("1", mineInfo(me).getString("issign"));
        // A second visit on the same day must show the already-signed message.
        click(mine.findViewById(R.id.tv_sign_in));
        final View again = follow(main).findViewById(android.R.id.content);
        waitFor("signed in already", () -> findText(again, "今天已经签到过了") != null);
        click(mine.findViewById(R.id.tv_help_center));
        final View help = follow(main).findViewById(android.R.id.content);
        waitFor("help entries", () -> findText(help, "忘记密码怎么办？") != null);
        click(mine.findViewById(R.id.tv_environment_introduce));
        final WebView intro = (WebView) follow(main).findViewById(R.id.pintai_content_web);
        // The WebView is checked through the shadow's last loadDataWithBaseURL call, which stays
        // null until the page's request has answered.
        waitFor("platform intro", () -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("平台介绍"));
        click(mine.findViewById(R.id.tv_secret));
        final WebView secret = (WebView) follow(main).findViewById(R.id.wv_secret);
        waitFor("privacy terms", () -> shadowOf(secret).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(secret).getLastLoadDataWithBaseURL().data.contains("隐私条款"));
        click(mine.findViewById(R.id.tv_emotional_counseling));
        final ListView counseling = (ListView) follow(main).findViewById(R.id.lv_emotional_counseling);
        // The counselling list passes once its adapter has at least one row.
        waitFor("counseling items", () -> counseling.getAdapter() != null && counseling.getAdapter().getCount() > 0);
    }

    /**
     * Each field on my info is edited through its own dialog; after saving, the server returns
     * every edited value.
     */
    @Test
    public void myInfoEditsFieldsThroughDialogsAndSaves() throws Exception {
        String me = loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        MenuDetaiActivity info = openMyInfo(main, openMine(main).mRootView);
        View page = info.findViewById(android.R.id.content);
        assertNotNull(findText(page, "小明"));
        clickRow(page, "婚姻状况");
        // pick chooses the OneMenuDialog row whose MenuData name matches, after the dialog's
        // adapter is set.
        pick(((OneMenuDialog) ShadowDialog.getLatestDialog()).getmListView(), "未婚");
        clickRow(page, "身高");
        pick(((OneMenuDialog) ShadowDialog.getLatestDialog()).getmListView(), "170cm");
        clickRow(page, "年龄");
        // The age dialog's two NumberPickers, set to 25 and 30, come back from the server as
        // "25-30岁".
        AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) range.findViewById(R.id.np_min)).setValue(25);
        ((NumberPicker) range.findViewById(R.id.np_max)).setValue(30);
        click(range.getButton(AlertDialog.BUTTON_POSITIVE));
        // The region dialog has two lists: picking a city fills the area list. The first city and
        // first area are saved together as "city-area" in the province field.
        clickRow(page, "所在地区");
        Dialog region = ShadowDialog.getLatestDialog();
        ListView cities = (ListView) region.findViewById(R.id.lv_first);
        String city = ((MenuData) cities.getItemAtPosition(0)).name;
        cities.performItemClick(null, 0, 0);
        ListView areas = (ListView) region.findViewById(R.id.lv_second);
        String area = ((MenuData) areas.getItemAtPosition(0)).name;
        areas.performItemClick(null, 0, 0);
        clickRow(page, "出生日期");
        // The birth date dialog is accepted without changes, and the server then holds 1990-01-01,
        // so that is the date the dialog starts on.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        click(info.findViewById(R.id.btn_save_modify));
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reading my own profile through lookOtherUser passes my id as both viewer and viewed.
        JSONObject mine = api("Member", "lookOtherUser", "user_id", me, "look_user_id", me).getJSONObject("data");
        assertEquals("未婚", mine.getString("marriage"));
        // The height is picked as "170cm" but stored as "170".
        assertEquals("170", mine.getString("height"));
        assertEquals(city + "-" + area, mine.getString("province"));
        assertEquals("1990-01-01", mine.getString("birthday"));
        // The age range is read from the params reply: the first item of the second group.
        assertEquals("25-30岁", api("Member", "lookOtherUserParams", "user_id", me, "look_user_id", me).getJSONArray("data")
                .getJSONArray(1).getJSONObject(0).getString("value"));
        GridView approve = (GridView) info.findViewById(R.id.gv_my_approve_info);
        waitFor("the verification grid", () -> approve.getAdapter() != null);
        // The first tile of the verification grid opens the same page as the verification entry on
        // 我的, targetPage 15.
        approve.performItemClick(null, 0, 0);
        assertEquals(15, shadowOf(info).getNextStartedActivity().getIntExtra("targetPage", -1));
        // Leaving by the back arrow ends the page with result code 62.
        click(info.findViewById(R.id.ib_arrow_left));
        assertEquals(62, shadowOf(info).getResultCode());
    }

    /**
     * When my info fails to load, the spinner must go away and the save button must stay hidden,
     * so nothing half-loaded can be saved.
     */
    @Test
    public void myInfoStopsLoadingWhenTheServerFails() throws Exception {
        loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        final View mine = openMine(main).mRootView;
        waitFor("my name", () -> findText(mine, "小明") != null);
        // A null body stands for no connection at all, and an empty string for a reply with
        // nothing in it; both cases get the same checks.
        for (String body : new String[]{null, ""}) {
            if (body == null) {
                offline();
            } else {
                answerAll(body);
            }
            click(mine.findViewById(R.id.ll_my_info));
            final Activity info = follow(main);
            waitFor("the spinner gone", () -> info.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
            // settle runs before the check, so work queued after the spinner hides has run when
            // the button is read.
            settle();
            assertEquals(View.GONE, info.findViewById(R.id.btn_save_modify).getVisibility());
        }
        // With the lookOtherUser request answered by null, the page still shows its container,
        // hides the spinner and shows a toast, but keeps save hidden.
        answerOnly("lookOtherUser", null);
        ShadowToast.reset();
        click(mine.findViewById(R.id.ll_my_info));
        final Activity noInfo = follow(main);
        waitFor("the page without my info", () -> noInfo.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE
                && noInfo.findViewById(R.id.pb_loading).getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, noInfo.findViewById(R.id.btn_save_modify).getVisibility());
        // With the lookOtherUserParams request answered by null, the save button appears, yet
        // pressing it only shows the network toast.
        answerOnly("lookOtherUserParams", null);
        click(mine.findViewById(R.id.ll_my_info));
        final Activity noColumns = follow(main);
        waitFor("the save button", () -> noColumns.findViewById(R.id.btn_save_modify).getVisibility() == View.VISIBLE);
        click(noColumns.findViewById(R.id.btn_save_modify));
        assertEquals("请检查网络连接后重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A photo from the camera is cropped, uploaded, shown on my info and handed back to 我的 through
     * the result intent.
     */
    @Test
    public void headChangesByCameraAndCropAndShowsOnMine() throws Exception {
        // The provider must be registered before the app queries the media store, so phoneGallery
        // comes first.
        phoneGallery();
        final String me = loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        final View mine = openMine(main).mRootView;
        waitFor("my name", () -> findText(mine, "小明") != null);
        final ImageView head = (ImageView) mine.findViewById(R.id.iv_head);
        final Drawable before = head.getDrawable();
        MenuDetaiActivity info = openMyInfo(main, mine);
        final ImageView replaced = (ImageView) info.findViewById(R.id.iv_replace_head);
        final Drawable shown = replaced.getDrawable();
        click(replaced);
        click(popupButton(R.id.item_popupwindows_camera));
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output Uri must be the one Gallery.call returns, so the file written at
        // scannedPath is the one the app reads.
        assertEquals(Gallery.SCANNED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writing the PNG here plays the camera, which would otherwise have saved the photo at
        // that path.
        Files.write(new File(Gallery.scannedPath).toPath(), png());
        // The camera reply has no data; the app must go on from the output file to a crop request.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // The new head counts as shown once the ImageView holds a different Drawable object than
        // before.
        waitFor("the new head shown", () -> replaced.getDrawable() != shown);
        assertTrue(mineInfo(me).getString("photo").contains("/uploads/"));
        click(info.findViewById(R.id.ib_arrow_left));
        assertEquals(62, shadowOf(info).getResultCode());
        // The result intent's newHead extra must match the photo address the server now holds for
        // the member.
        assertEquals(mineInfo(me).getString("photo"), shadowOf(info).getResultIntent().getStringExtra("newHead"));
        // The result is handed to MainActivity by hand, with result code 62, as the back arrow
        // sets it.
        shadowOf(main).receiveResult(info.getIntent(), 62, shadowOf(info).getResultIntent());
        waitFor("my new head on 我的", () -> head.getDrawable() != before);
    }

    /**
     * A picture picked from the album is uploaded to the photo wall, opened full screen and
     * deleted; a crop that writes no file still uploads the picture returned in the result data.
     */
    @Test
    public void photoWallAddsFromAlbumShowsFullScreenAndDeletes() throws Exception {
        phoneGallery();
        final String me = loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        View mine = openMine(main).mRootView;
        MenuDetaiActivity info = openMyInfo(main, mine);
        // A RESULT_OK with no data means the crop wrote its output file, which the app then
        // uploads.
        Intent crop = cropFromAlbum(info);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor("the photo on the server", () -> photos(me).length() == 1);
        // The page is left and reopened so that the wall is rebuilt from the server's photo list.
        click(info.findViewById(R.id.ib_arrow_left));
        MenuDetaiActivity again = openMyInfo(main, mine);
        final ViewGroup wall = (ViewGroup) again.findViewById(R.id.xiangxi_photowall);
        assertEquals(1, wall.getChildCount());
        // Tapping the thumbnail opens a full-screen view, which counts as loaded once its spinner
        // is gone.
        click(wall.getChildAt(0).findViewById(R.id.iv_img));
        final Activity look = follow(again);
        waitFor("the photo full screen", () -> look.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        // The delete button sits in the same wall item; the item must leave the wall and the
        // server list must empty.
        click(wall.getChildAt(0).findViewById(R.id.iv_delete_img));
        waitFor("deleted", () -> wall.getChildCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, photos(me).length());

        Intent handsBack = cropFromAlbum(again);
        new File(again.getCropParams().uri.getPath()).delete(); // the crop screen wrote nothing but hands its picture back
        // The result data points at the gallery file, the only picture left once the crop output
        // is deleted.
        shadowOf(again).receiveResult(handsBack, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(Gallery.path))));
        waitFor("the handed back photo on the server", () -> photos(me).length() == 1);
    }

    /** Picks the gallery's picture for the photo wall; answers the crop request that follows. */
    private static Intent cropFromAlbum(MenuDetaiActivity info) {
        // The album flow opens a bucket list, then an image chooser, and then a crop request, each
        // on the previous screen's result.
        click(info.findViewById(R.id.tv_add_photo));
        click(popupButton(R.id.item_popupwindows_Photo));
        Activity albums = follow(info);
        // "Camera (1)" comes from Gallery.query's single row, whose bucket name is "Camera".
        assertNotNull(findText(albums.findViewById(android.R.id.content), "Camera (1)"));
        ((ListView) albums.findViewById(R.id.lv_buckets)).performItemClick(null, 0, 0);
        // Robolectric does not return results between activities, so each screen's result code and
        // intent are handed back to my info here.
        shadowOf(info).receiveResult(albums.getIntent(), shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        Activity chooser = follow(info);
        ((GridView) chooser.findViewById(R.id.gv_images)).performItemClick(null, 0, 0);
        click(chooser.findViewById(R.id.tv_finish));
        shadowOf(info).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // After the chooser's result, the next intent my info starts is the crop request, which
        // the caller answers.
        return shadowOf(info).getNextStartedActivity();
    }

    /**
     * Tags in eight categories are added through their picker pages, saved with my info, and shown
     * again when the page reopens.
     */
    @Test
    public void tagsToggleIntoMyInfoAndSaveWithIt() throws Exception {
        String me = loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        View mine = openMine(main).mRootView;
        MenuDetaiActivity info = openMyInfo(main, mine);
        // The three arrays are parallel: add button, tag container and tag list of the same
        // category share an index k.
        int[] adds = {R.id.tv_add_biaoqian, R.id.tv_add_activity_biaoqian, R.id.tv_add_food_biaoqian, R.id.tv_add_sport_biaoqian,
                R.id.tv_add_place_biaoqian, R.id.tv_add_music_biaoqian, R.id.tv_add_pet_biaoqian, R.id.tv_add_movie_biaoqian};
        int[] shown = {R.id.fl_inner_container, R.id.fl_activity_biaoqian_container, R.id.fl_food_biaoqian_container,
                R.id.fl_sport_biaoqian_container, R.id.fl_place_biaoqian_container, R.id.fl_music_biaoqian_container,
                R.id.fl_pet_biaoqian_container, R.id.fl_movie_biaoqian_container};
        String[][] tags = {BiaoQianMake.contents, ActivityBiaoQianMake.contents, FoodBiaoQianMake.contents,
                SportBiaoQianMake.contents, PlaceBiaoQianMake.contents, MusicBiaoQianMake.contents, PetBiaoQianMake.contents,
                MovieBiaoQianMake.contents};
        for (int k = 0; k < adds.length; k++) {
            // The second tag of each category is picked and confirmed with publish; it must become
            // the first tag shown in that category's container.
            pickTag(info, adds[k], tags[k][1], R.id.tv_publish);
            assertEquals(tags[k][1], texts(info.findViewById(shown[k])).get(0).getText().toString());
        }
        // A third tag picked in the first category but left by the back arrow must not be added,
        // so the container keeps one tag.
        pickTag(info, adds[0], tags[0][2], R.id.ib_arrow_left);
        assertEquals(1, texts(info.findViewById(shown[0])).size());
        click(info.findViewById(R.id.btn_save_modify));
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = api("Member", "lookOtherUser", "user_id", me, "look_user_id", me).getJSONObject("data");
        // The server keys follow the same category order, and each holds a JSON array with the one
        // published tag, e.g. ["tag"].
        String[] keys = {"hobby", "activity", "food", "sports", "place", "music", "pet", "tv"};
        for (int k = 0; k < keys.length; k++) {
            assertEquals("[\"" + tags[k][1] + "\"]", saved.getJSONArray(keys[k]).toString());
        }
        click(info.findViewById(R.id.ib_arrow_left));
        // On a fresh page every container must show its saved tag again.
        MenuDetaiActivity again = openMyInfo(main, mine);
        for (int k = 0; k < shown.length; k++) {
            assertEquals(tags[k][1], texts(again.findViewById(shown[k])).get(0).getText().toString());
        }
    }

    /**
     * The VIP page's prices follow the selected tab, and tapping a price opens PayWayActivity with
     * that price and term.
     */
    @Test
    public void vipPlansByTabLeadToPayWay() {
        loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        click(openMine(main).mRootView.findViewById(R.id.tv_vip));
        final Activity vip = follow(main);
        final TextView month = (TextView) vip.findViewById(R.id.pay_month);
        // The plans count as loaded once the monthly price shows 30元 and the scroll view is
        // visible.
        waitFor("the plans", () -> "30元".contentEquals(month.getText())
                && vip.findViewById(R.id.sv_vip).getVisibility() == View.VISIBLE);
        assertEquals("VIP会员1个月", ((TextView) vip.findViewById(R.id.vip_tv1)).getText().toString());
        for (int tab : new int[]{R.id.vip_radio_vip, R.id.vip_radio_star}) {
            // Each tab's text colour must have a red channel below 0xc0, so the text is not
            // near-white on the white bar.
            assertTrue("the tab reads on the white bar", Color.red(((TextView) vip.findViewById(tab)).getCurrentTextColor()) < 0xc0);
        }
        // Switching to the star tab reprices the monthly plan to 50元 and retitles it.
        click(vip.findViewById(R.id.vip_radio_star));
        assertEquals("50元", month.getText().toString());
        assertEquals("星级会员1个月", ((TextView) vip.findViewById(R.id.vip_tv1)).getText().toString());
        click(month);
        Activity pay = follow(vip);
        assertTrue(pay instanceof PayWayActivity);
        // The pay page shows the price without its 元 suffix, and a one-month plan is described as
        // 30 days.
        assertEquals("50", ((TextView) pay.findViewById(R.id.need_pay_tv)).getText().toString());
        assertEquals("您选择了30天的星级会员服务", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
    }

    /**
     * A new member starts with 100 points; the 500-point package costs ￥:45 and leads to the pay
     * page.
     */
    @Test
    public void myScoreShowsPointsAndPackagesToBuy() {
        loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        click(openMine(main).mRootView.findViewById(R.id.tv_my_score));
        Activity score = follow(main);
        final View page = score.findViewById(android.R.id.content);
        waitFor("my points", () -> findText(page, "当前账户积分：100") != null);
        assertNotNull(findText(page, "500积分"));
        click(findText(page, "￥:45"));
        Activity pay = follow(score);
        assertEquals("45", ((TextView) pay.findViewById(R.id.need_pay_tv)).getText().toString());
        assertEquals("您选择了500点会员积分充值服务", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
    }

    /**
     * When the approve, score and VIP pages fail to load, each must still show its container, hide
     * the spinner and give a toast.
     */
    @Test
    public void minePagesStopLoadingWhenTheServerFails() {
        loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        final View mine = openMine(main).mRootView;
        waitFor("my name", () -> findText(mine, "小明") != null);
        offline();
        int[][] pages = {{R.id.tv_my_approve, R.id.sv_approve}, {R.id.tv_my_score, R.id.ll_score}, {R.id.tv_vip, R.id.sv_vip}};
        for (final int[] p : pages) {
            // The toast is reset before each page, so the wait sees that page's own toast and not
            // the previous one.
            ShadowToast.reset();
            click(mine.findViewById(p[0]));
            final Activity page = follow(main);
            waitFor("the page without its data", () -> page.findViewById(p[1]).getVisibility() == View.VISIBLE
                    && page.findViewById(R.id.pb_loading).getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
        }
        // The help page is given an empty body, an HTML body and an empty JSON object; in each
        // case the spinner must go away.
        for (String body : new String[]{"", "<html>", "{}"}) {
            answerAll(body);
            click(mine.findViewById(R.id.tv_help_center));
            final Activity help = follow(main);
            waitFor("the help page without entries", () -> help.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        }
    }

    /**
     * ThreeLevelActivity started directly with any of these eight targetPage values, without a
     * list, must still finish when publish is tapped.
     */
    @Test
    public void tagPagesOpenedWithoutTheirListCloseOnPublish() {
        for (int target : new int[]{38, 48, 50, 52, 54, 56, 58, 60}) {
            Activity tags = launch(ThreeLevelActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ThreeLevelActivity.class).putExtra("targetPage", target));
            click(tags.findViewById(R.id.tv_publish));
            assertTrue(tags.isFinishing());
        }
    }

    /**
     * A payment the app starts leaves the member unchanged; only the payment notification from
     * billingServicePays makes the member VIP or adds points.
     */
    @Test
    public void payLeavesVipAndPointsUnlessTheBillingServicePays() throws Exception {
        final String me = loggedIn();
        MainActivity main = launch(MainActivity.class, null);
        MyselfPage minePage = openMine(main);
        final View mine = minePage.mRootView;
        click(mine.findViewById(R.id.tv_vip));
        final Activity vip = follow(main);
        // The season plan is priced 80元; its order is the one checked later as "VIP会员3个月".
        waitFor("the plans", () -> "80元".contentEquals(((TextView) vip.findViewById(R.id.pay_season)).getText()));
        click(vip.findViewById(R.id.pay_season));
        Activity pay = follow(vip);
        click(pay.findViewById(R.id.pay_way_weixin));
        // Both pay ways create an order on the server, so two unpaid orders (status "0") exist and
        // no paid one.
        waitFor("WeChat asked to pay", () -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));
        click(pay.findViewById(R.id.pay_way_zhifubao));
        waitFor("Alipay answered", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", mineInfo(me).getString("isvip"));
        assertEquals(2, orders(me, "0").length());
        assertEquals(0, orders(me, "1").length());
        billingServicePays(me);
        assertEquals("1", mineInfo(me).getString("isvip"));
        assertEquals("VIP会员3个月", orders(me, "1").getJSONObject(0).getString("title"));
        minePage.initData(); // as MainActivity.onResume does on the way back to 我的
        // After the VIP payment, a reloaded 我的 shows my name in red.
        waitFor("my name in the VIP colour", () -> findText(mine, "小明").getCurrentTextColor() == Color.RED);

        click(mine.findViewById(R.id.tv_my_score));
        final Activity score = follow(main);
        // The ￥:10 package adds 100 points once paid, taking the score from 100 to 200.
        waitFor("the packages", () -> findText(score.findViewById(android.R.id.content), "￥:10") != null);
        click(findText(score.findViewById(android.R.id.content), "￥:10"));
        // The toast is cleared so the wait below cannot match the same failure toast left over
        // from the VIP payment.
        ShadowToast.reset();
        click(follow(score).findViewById(R.id.pay_way_zhifubao));
        waitFor("Alipay answered", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", mineInfo(me).getString("score"));
        billingServicePays(me);
        click(mine.findViewById(R.id.tv_my_score));
        final View again = follow(main).findViewById(android.R.id.content);
        waitFor("the points added", () -> findText(again, "当前账户积分：200") != null);
    }

    /**
     * The gift lists page by ten: eleven received gifts show ten, then eleven after loading more,
     * and a refresh goes back to ten with the newest on top.
     */
    @Test
    public void myGiftsReceivedAndSentWithRefreshAndMore() throws Exception {
        String me = loggedIn();
        String fan = null;
        // Eleven new members each send gift 2 to me, one more than a page; fan ends as the last of
        // them.
        for (int i = 0; i < 11; i++) {
            fan = newMember(newMobile(), "123456", "粉丝" + i, "0");
            api("Gift", "sendGift", "user_id", fan, "touid", me, "id", "2");
        }
        // The single sent gift is gift 1, which the sent list shows as 爱心 with 魅力值:+5.
        api("Gift", "sendGift", "user_id", me, "touid", fan, "id", "1");
        MainActivity main = launch(MainActivity.class, null);
        click(openMine(main).mRootView.findViewById(R.id.tv_my_gift));
        Activity gifts = follow(main);
        final ListView received = (ListView) gifts.findViewById(R.id.have_gift_list);
        final ListView sent = (ListView) gifts.findViewById(R.id.send_gift_list);
        waitFor("both lists", () -> received.getCount() == 10 && sent.getCount() == 1);
        pull(gifts, received, false);
        waitFor("the next page", () -> received.getCount() == 11);
        String late = newMember(newMobile(), "123456", "新粉丝", "0");
        // A gift sent after the list loaded only appears after a refresh; its row shows 棒棒糖.
        api("Gift", "sendGift", "user_id", late, "touid", me, "id", "3");
        pull(gifts, received, true);
        waitFor("the new gift on top", () -> received.getCount() == 10 && findText(received, "棒棒糖") != null);
        // The name-and-time field starts with the sender's name, followed by a space.
        assertEquals("新粉丝", ((TextView) received.getChildAt(0).findViewById(R.id.liwu_nametime)).getText().toString().split(" ")[0]);
        assertEquals("爱心", ((TextView) sent.getChildAt(0).findViewById(R.id.liwu_title)).getText().toString());
        assertEquals("魅力值:+5", ((TextView) sent.getChildAt(0).findViewById(R.id.liwu_meili)).getText().toString());
    }

    /**
     * Paid and unpaid orders sit on separate pages of the pager, and each list pages by ten and
     * refreshes from the top.
     */
    @Test
    public void myOrdersPaidAndUnpaidWithRefreshAndMore() throws Exception {
        String me = loggedIn();
        // Eleven unpaid one-month VIP orders fill one page and one more; the point order comes
        // after them.
        for (int i = 0; i < 11; i++) {
            api("Order", "payVip", "user_id", me, "id", "1", "pay_code", "app_alipay");
        }
        api("Order", "payPoint", "user_id", me, "point_id", "1", "pay_code", "app_alipay");
        // billingServicePays pays the newest order, the point order, so the paid list has one
        // entry and the unpaid list eleven.
        billingServicePays(me);
        MainActivity main = launch(MainActivity.class, null);
        click(openMine(main).mRootView.findViewById(R.id.tv_my_order));
        Activity orders = follow(main);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.home_pager);
        final ListView paid = (ListView) pager.getChildAt(0).findViewById(R.id.have_gift_list);
        final ListView unpaid = (ListView) pager.getChildAt(1).findViewById(R.id.have_gift_list);
        waitFor("both lists", () -> paid.getCount() == 1 && unpaid.getCount() == 10);
        assertNotNull(findText(paid, "充值100积分"));
        assertNotNull(findText(paid, "消费：10元"));
        pull(orders, paid, false);
        // Loading more past the end leaves the count as it is and shows the no-more text in the
        // list's parent layout.
        waitFor("no more paid", () -> findText((View) paid.getParent(), "没有更多数据了") != null);
        assertEquals(1, paid.getCount());
        pull(orders, unpaid, false);
        waitFor("the next unpaid page", () -> unpaid.getCount() == 11);
        // The eleventh unpaid order, reached by loading more, is one of the one-month VIP orders.
        assertEquals("VIP会员1个月", ((OrderBean) unpaid.getItemAtPosition(10)).getTitle());
        pull(orders, unpaid, false);
        waitFor("no more unpaid", () -> findText((View) unpaid.getParent(), "没有更多数据了") != null);
        assertEquals(11, unpaid.getCount());
        // A new order placed through WeChat for plan 6 is shown on refresh as 星级会员12个月, on top of
        // a first page of ten.
        api("Order", "payVip", "user_id", me, "id", "6", "pay_code", "app_weixin");
        pull(orders, unpaid, true);
        waitFor("the new order on top", () -> unpaid.getCount() == 10 && findText(unpaid, "星级会员12个月") != null);
    }

    /**
     * Gift lists that fail their first load must recover by refresh and then load their second
     * page despite failed loads in between.
     */
    @Test
    public void myGiftsAfterAFailedLoadRetryAndKeepTheirPage() throws Exception {
        String me = loggedIn();
        // Eleven gifts each way give both lists a second page.
        for (int i = 0; i < 11; i++) {
            String fan = newMember(newMobile(), "123456", "粉丝" + i, "0");
            api("Gift", "sendGift", "user_id", fan, "touid", me, "id", "2");
            api("Gift", "sendGift", "user_id", me, "touid", fan, "id", "1");
        }
        MainActivity main = launch(MainActivity.class, null);
        View mine = openMine(main).mRootView;
        offline();
        click(mine.findViewById(R.id.tv_my_gift));
        Activity gifts = follow(main);
        retryThenMore(gifts, (ListView) gifts.findViewById(R.id.have_gift_list));
        retryThenMore(gifts, (ListView) gifts.findViewById(R.id.send_gift_list));
    }

    /**
     * Order lists that fail their first load must recover the same way as the gift lists.
     */
    @Test
    public void myOrdersAfterAFailedLoadRetryAndKeepTheirPage() throws Exception {
        String me = loggedIn();
        // Each pass pays one order and leaves another unpaid, giving eleven of each.
        for (int i = 0; i < 11; i++) {
            api("Order", "payVip", "user_id", me, "id", "1", "pay_code", "app_alipay");
            billingServicePays(me);
            api("Order", "payVip", "user_id", me, "id", "1", "pay_code", "app_alipay");
        }
        MainActivity main = launch(MainActivity.class, null);
        View mine = openMine(main).mRootView;
        // A code 500 reply leaves both pages showing their empty list instead of the spinner.
        answerAll("{\"code\":\"500\",\"msg\":\"x\"}");
        click(mine.findViewById(R.id.tv_my_order));
        ViewPager broken = (ViewPager) follow(main).findViewById(R.id.home_pager);
        leftLoading((ListView) broken.getChildAt(0).findViewById(R.id.have_gift_list));
        leftLoading((ListView) broken.getChildAt(1).findViewById(R.id.have_gift_list));
        offline();
        click(mine.findViewById(R.id.tv_my_order));
        Activity orders = follow(main);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.home_pager);
        retryThenMore(orders, (ListView) pager.getChildAt(0).findViewById(R.id.have_gift_list));
        retryThenMore(orders, (ListView) pager.getChildAt(1).findViewById(R.id.have_gift_list));
    }

    /**
     * The three follow lists show the right people, and the follower list pages, refreshes and
     * opens a profile.
     */
    @Test
    public void followListsShowPeopleWithRefreshMoreAndOpenOne() throws Exception {
        String me = loggedIn();
        String friend = newMember(newMobile(), "123456", "好友", "0");
        String star = newMember(newMobile(), "123456", "明星", "0");
        String visitor = newMember(newMobile(), "123456", "访客", "0");
        api("Public", "followUser", "user_id", me, "follow_user_id", friend);
        api("Public", "followUser", "user_id", me, "follow_user_id", star);
        api("Public", "followUser", "user_id", friend, "follow_user_id", me);
        // Ten more followers make eleven in all, one more than a page.
        for (int i = 0; i < 10; i++) {
            api("Public", "followUser", "user_id", newMember(newMobile(), "123456", "粉丝" + i, "0"), "follow_user_id", me);
        }
        // The visitor viewing my profile puts that visitor on 谁看过我.
        api("Member", "lookOtherUser", "user_id", visitor, "look_user_id", me);
        MainActivity main = launch(MainActivity.class, null);
        final View mine = openMine(main).mRootView;
        waitFor("my counts", () -> findText(mine, "11\n关注我的") != null);
        // Each row gives the count shown on 我的, the label, and then the names expected from the
        // top of the list; 明星, followed later, comes first.
        String[][] lists = {{"2", "我关注的", "明星", "好友"}, {"1", "相互关注", "好友"}, {"1", "谁看过我", "访客"}};
        for (String[] l : lists) {
            // The entry is found by its shown text, the count and label joined by a newline.
            click(findText(mine, l[0] + "\n" + l[1]));
            final Activity people = follow(main);
            final ListView list = (ListView) people.findViewById(R.id.guanzhu_list);
            waitFor(l[1], () -> list.getCount() == Integer.parseInt(l[0]));
            for (int i = 2; i < l.length; i++) {
                assertEquals(l[i], ((TextView) list.getChildAt(i - 2).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        click(findText(mine, "11\n关注我的"));
        final Activity fans = follow(main);
        // The follower list's title must read 关注我的人.
        assertEquals("关注我的人", ((TextView) fans.findViewById(R.id.guanzhu_titletext)).getText().toString());
        final ListView list = (ListView) fans.findViewById(R.id.guanzhu_list);
        waitFor("my fans", () -> list.getCount() == 10);
        pull(fans, list, false);
        waitFor("the next page", () -> list.getCount() == 11);
        pull(fans, list, false);
        waitFor("no more", () -> findText((View) list.getParent(), "没有更多数据了") != null);
        assertEquals(11, list.getCount());
        api("Public", "followUser", "user_id", newMember(newMobile(), "123456", "新粉丝", "0"), "follow_user_id", me);
        pull(fans, list, true);
        waitFor("the new fan on top", () -> list.getCount() == 10 && findText(list, "新粉丝") != null);
        // Tapping a follower opens targetPage 9 with that member's id as lookUserId, which the
        // server resolves to 新粉丝.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = shadowOf(fans).getNextStartedActivity();
        assertEquals(9, profile.getIntExtra("targetPage", -1));
        assertEquals("新粉丝", api("Member", "lookOtherUser", "look_user_id", profile.getStringExtra("lookUserId"))
                .getJSONObject("data").getString("username"));
    }

    /**
     * An order reply with code 500 and no pay params must start no payment and show 请求支付失败, for
     * both VIP and points orders.
     */
    @Test
    public void payStartsNothingOnAnOrderReplyWithoutParams() {
        loggedIn();
        answerAll("{\"code\":\"500\",\"msg\":\"x\"}");
        for (String tp : new String[]{"vip", "jifen"}) {
            Activity pay = launch(PayWayActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class).putExtra("id", "1").putExtra("tp", tp));
            ShadowToast.reset();
            click(pay.findViewById(R.id.pay_way_zhifubao));
            waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
            // settle lets the remaining work run, so the assertion still holds once nothing else
            // is pending.
            settle();
            assertEquals("请求支付失败", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The follower list shows the list, not the spinner, after a failed first load, and a failed
     * load-more does not lose its page.
     */
    @Test
    public void followListShowsItsFailuresAndKeepsItsPage() {
        String me = loggedIn();
        for (int i = 0; i < 11; i++) {
            api("Public", "followUser", "user_id", newMember(newMobile(), "123456", "粉丝" + i, "0"), "follow_user_id", me);
        }
        // The same intent, with type 2, is launched once per condition.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuanzhuActivity.class).putExtra("type", 2);
        offline();
        listShown(launch(GuanzhuActivity.class, intent));
        answerAll("{\"code\":\"500\",\"msg\":\"x\"}");
        listShown(launch(GuanzhuActivity.class, intent));
        online();
        Activity fans = launch(GuanzhuActivity.class, intent);
        final ListView list = (ListView) fans.findViewById(R.id.guanzhu_list);
        waitFor("my fans", () -> list.getCount() == 10);
        offline();
        ShadowToast.reset();
        // Loading more offline fails with a toast; once back online, loading more still brings in
        // the eleventh follower.
        pull(fans, list, false);
        waitFor("the failed page", () -> ShadowToast.getTextOfLatestToast() != null);
        online();
        pull(fans, list, false);
        waitFor("the next page", () -> list.getCount() == 11);
    }

    /**
     * Each LookActivity action must ask the server for its own list, with exactly one request.
     */
    @Test
    public void lookAsksEachModesOwnList() {
        answerAll("{}");
        String[][] modes = {{"love_me", "c=Action&a=getFollowList&"}, {"me_love", "c=Action&a=getFollowedList&"},
                {"love_love", "c=Action&a=getFolloweachList&"}};
        for (String[] mode : modes) {
            // asked is cleared before each launch, so a size of one counts only this launch's
            // request.
            asked.clear();
            launch(LookActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookActivity.class).putExtra("action", mode[0]));
            waitFor(mode[0], () -> asked.size() == 1);
            // Each mode's request must contain its own c=Action&a=... pair.
            assertTrue(asked.get(0), asked.get(0).contains(mode[1]));
        }
    }

    /**
     * The load has ended when the refresh view is visible and the spinner is gone, whether or not
     * rows arrived.
     */
    private static void listShown(final Activity people) {
        waitFor("the list, not the spinner", () -> people.findViewById(R.id.refresh_view).getVisibility() == View.VISIBLE
                && people.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }

    /** A new member 小明, logged in on this phone; answers the member's id. */
    private static String loggedIn() {
        // A fresh mobile number per call gives each test its own member, so counts and lists from
        // other tests do not mix in.
        String mobile = newMobile();
        String me = newMember(mobile, "123456", "小明", "1");
        loginAs(mobile, me, "小明");
        return me;
    }

    private static View popupButton(int id) {
        // The popup is taken as the latest one opened anywhere in the application, so it must be
        // read right after the tap that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static MyselfPage openMine(MainActivity main) {
        // The fragment is looked up by its tag "FRAGMENT_CONTENT"; 我的 is fifth both among the tab
        // buttons and in the fragment's page list, index 4.
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONTENT");
        click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(4));
        return (MyselfPage) content.getmPageList().get(4);
    }

    private static MenuDetaiActivity openMyInfo(MainActivity main, View mine) {
        click(mine.findViewById(R.id.ll_my_info));
        final MenuDetaiActivity info = (MenuDetaiActivity) follow(main);
        // The save button alone is not enough, since it shows even when the columns request fails;
        // the 婚姻状况 row proves the columns were built too.
        waitFor("my info", () -> info.findViewById(R.id.btn_save_modify).getVisibility() == View.VISIBLE
                && findText(info.findViewById(R.id.ll_columns_container), "婚姻状况") != null);
        return info;
    }

    /** Scrolls the list to its end (up) or start (down) and drags it further, as a finger would. */
    private static void pull(Activity activity, ListView list, boolean down) {
        // The clock is moved 1100 ms ahead before every pull.
        advance(1100);
        View root = activity.getWindow().getDecorView();
        // Two passes of measure, layout and setSelection at 480 by 800 place the list at its first
        // or last row with its children laid out, so the drag below starts at that end.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            list.setSelection(down ? 0 : list.getCount() - 1);
        }
        // The drag goes to the list's parent, the pull-to-refresh layout, not to the list itself.
        View layout = (View) list.getParent();
        // Ten moves of 30 px make a 300 px drag from y=400: down to y=700 to refresh, or up to
        // y=100 to load more.
        float step = down ? 30 : -30;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400 + step * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400 + step * 10, 0));
    }

    /** The list's first load failed: it shows (empty), is pulled down again online, then loads more offline, without data and online. */
    private void retryThenMore(Activity activity, final ListView list) {
        // The first load has already failed; the list waits until it has left loading.
        final View refresh = leftLoading(list);
        online();
        pull(activity, list, true);
        // A refresh once back online brings the first page of ten.
        waitFor("the first page", () -> list.getCount() == 10);
        offline();
        pull(activity, list, false);
        waitFor("the failed load", () -> findText(refresh, "加载失败") != null);
        // A reply with code 200 and no data must also show 加载失败, just as a lost connection does.
        answerAll("{\"code\":\"200\",\"msg\":\"\"}");
        pull(activity, list, false);
        waitFor("the load without data", () -> findText(refresh, "加载失败") != null);
        online();
        pull(activity, list, false);
        // After the two failed loads, loading more still brings exactly the second page, so the
        // failed attempts did not move the page on.
        waitFor("the second page", () -> list.getCount() == 11);
    }

    /** Waits until the list's spinner is gone and its pull-to-refresh layout shows; answers that layout. */
    private static View leftLoading(ListView list) {
        // The pull-to-refresh layout is the list's parent, and the spinner is one of that layout's
        // siblings.
        final View refresh = (View) list.getParent();
        waitFor("the loading left", () -> refresh.getVisibility() == View.VISIBLE
                && ((View) refresh.getParent()).findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return refresh;
    }

    /**
     * Status "0" lists unpaid orders and "1" paid ones, as
     * payLeavesVipAndPointsUnlessTheBillingServicePays checks.
     */
    private static JSONArray orders(String id, String status) throws Exception {
        return api("Order", "orderList", "user_id", id, "status", status).getJSONObject("data").getJSONArray("list");
    }

    /**
     * leaveBy is either tv_publish, which keeps the picked tag, or the back arrow, which drops it;
     * the picker's result is handed back to my info by hand.
     */
    private static void pickTag(MenuDetaiActivity info, int add, String tag, int leaveBy) {
        click(info.findViewById(add));
        Activity picker = follow(info);
        click(findText(picker.findViewById(android.R.id.content), tag));
        click(picker.findViewById(leaveBy));
        shadowOf(info).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Plays the billing service: tells the notify address in the member's newest order string that it is paid. */
    private static void billingServicePays(String id) throws Exception {
        String order = server.lastPayParams(id);
        String notify = URLDecoder.decode(order.replaceAll(".*notify_url=([^&]*).*", "$1"), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(notify).openConnection();
        // setDoOutput makes the connection a POST; the body is the order string with
        // trade_status=TRADE_SUCCESS added at the end.
        conn.setDoOutput(true);
        conn.getOutputStream().write((order + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
        // The server must answer 200, or the order is taken as not paid and the test stops here.
        assertEquals(200, conn.getResponseCode());
    }

    private static JSONObject mineInfo(String id) throws Exception {
        // The member's own info, with isvip, issign, score and photo, sits under data.userinfo.
        return api("Member", "mineInfo", "user_id", id).getJSONObject("data").getJSONObject("userinfo");
    }

    private static JSONArray photos(String id) throws Exception {
        // The photo wall is read from the member viewing their own profile.
        return api("Member", "lookOtherUser", "user_id", id, "look_user_id", id).getJSONObject("data").getJSONArray("photolist");
    }

    private static byte[] png() throws Exception {
        // A 40 by 40 RGB image, all black since a new BufferedImage starts zeroed, encoded as PNG
        // bytes.
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The phone's media store, with one picture in its gallery. */
    private static void phoneGallery() throws Exception {
        // The picture goes in the app's cache directory, a path both the test and the app can
        // read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Files.write(picture.toPath(), png());
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /**
     * The static fields carry paths between the test and the provider instance Robolectric
     * creates.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The fixed Uri handed out for a camera capture; the test checks the camera intent's
         * output against it.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/2");
        static String path;
        static String scannedPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, and addRow needs exactly as
            // many values as columns, so the query must ask for three: the values go in as "1",
            // the picture path and the bucket name "Camera".
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"1", path, "Camera"});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The arg passed to call is kept as the path where the test writes the camera photo,
            // and SCANNED is returned under EXTRA_STREAM.
            scannedPath = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is typed as PNG, matching the bytes png() writes.
            return "image/png";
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

    private static void clickRow(View page, String title) {
        // The click goes to the title's parent, the whole row, which holds the click listener.
        click((View) findText(page.findViewById(R.id.ll_columns_container), title).getParent());
    }

    private static void pick(final ListView list, String name) {
        // The dialog's choices may arrive after it opens, so the loop waits for an adapter first.
        waitFor("the choices", () -> list.getAdapter() != null);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((MenuData) list.getItemAtPosition(i)).name)) {
                // The item is clicked with its position also passed as its id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing name fails the test and names the choice that was not found.
        throw new AssertionError("no choice " + name);
    }
}
