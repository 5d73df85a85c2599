package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.Splush1Activity;
import com.dorsator.cxy.ui.activity.ThreeLevelActivity;
import com.dorsator.cxy.ui.fragment.ContentFragment;
import com.dorsator.cxy.utils.ActivityBiaoQianMake;
import com.dorsator.cxy.utils.BiaoQianMake;
import com.dorsator.cxy.utils.FoodBiaoQianMake;
import com.dorsator.cxy.utils.MovieBiaoQianMake;
import com.dorsator.cxy.utils.MusicBiaoQianMake;
import com.dorsator.cxy.utils.PetBiaoQianMake;
import com.dorsator.cxy.utils.PlaceBiaoQianMake;
import com.dorsator.cxy.utils.SportBiaoQianMake;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: splash with the server's ad and countdown, the main screen's five tabs, and every detail page. */
public class StartTest extends AppTestBase {

    @Test
    public void splashShowsServerAdThenCountsDownToMain() {
        final Splush1Activity splash = launch(Splush1Activity.class, null);
        final ImageView ad = (ImageView) splash.findViewById(R.id.iv_ad_img);
        waitFor("the server's ad image", () -> ad.getDrawable() instanceof BitmapDrawable);
        advance(1000);
        assertEquals("3", ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        advance(4000);
        Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipGoesToMainAtOnce() {
        // shown, and 跳过 tapped before the ad's answer is handled (the server replacement answers at once)
        Splush1Activity splash = Robolectric.buildActivity(Splush1Activity.class).create().start().resume().get();
        final ImageView ad = (ImageView) splash.findViewById(R.id.iv_ad_img);
        click(splash.findViewById(R.id.ll_ad_skip_btn));
        assertTrue(follow(splash) instanceof MainActivity);
        waitFor("the ad's answer after the skip", () -> ad.getDrawable() != null);
        advance(10000);
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals("the main screen started again", new ComponentName(splash, MainActivity.class), next.getComponent());
        }
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        ActivityController<Splush1Activity> controller = Robolectric.buildActivity(Splush1Activity.class).setup();
        Splush1Activity splash = controller.get();
        final ImageView ad = (ImageView) splash.findViewById(R.id.iv_ad_img);
        waitFor("the server's ad image", () -> ad.getDrawable() instanceof BitmapDrawable);
        advance(1000);
        splash.onBackPressed();
        controller.pause().stop().destroy();
        advance(10000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainShowsFiveTabs() {
        FragmentActivity main = launch(MainActivity.class, null);
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONTENT");
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tabs);
        String[] names = {"缘缘", "找佳缘", "消息", "发现", "我的"};
        for (int i = names.length - 1; i >= 0; i--) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            click(tabs.getChildAt(i));
            waitFor("the page's data", () -> true);
            assertEquals(i, content.getmVpPages().getCurrentItem());
            assertNotNull(content.getmPageList().get(i).mRootView.getParent());
        }
    }

    @Test
    public void everyDetailPageOpens() {
        String me = newMember(newMobile(), "123456", "测试用户", "1");
        String other = newMember(newMobile(), "123456", "小红", "0");
        loginAs("", me, "测试用户");
        String topic;
        try {
            topic = api("Thread", "add", "user_id", me, "catid", "1", "title", "你好", "content", "大家好")
                    .getJSONObject("data").getString("id");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        int[] menuPages = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 15, 16, 17, 18, 19, 20, 21, 22, 23, 64, 65};
        for (int page : menuPages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuDetaiActivity.class);
            intent.putExtra("targetPage", page);
            intent.putExtra("lookUserId", other);
            intent.putExtra("userName", "测试用户");
            intent.putExtra("headPic", "");
            opensPage(page, intent);
        }
        String[] tags = {"爬山", "读书"};
        BiaoQianMake.contents = ActivityBiaoQianMake.contents = FoodBiaoQianMake.contents = SportBiaoQianMake.contents = tags;
        PlaceBiaoQianMake.contents = MusicBiaoQianMake.contents = PetBiaoQianMake.contents = MovieBiaoQianMake.contents = tags;
        int[] threePages = {10, 11, 12, 13, 14, 38, 40, 42, 48, 50, 52, 54, 56, 58, 60};
        for (int page : threePages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeLevelActivity.class);
            intent.putExtra("targetPage", page);
            intent.putExtra("action", "shipin");
            intent.putExtra("topicId", topic);
            intent.putExtra("id", "1");
            Bundle bundle = new Bundle();
            bundle.putStringArray("imglist", new String[0]);
            intent.putExtra("bundle", bundle);
            for (String list : new String[]{"bqlist", "bqInterestingList", "bqFoodList", "bqSportList", "bqPlaceList",
                    "bqMusicList", "bqPetList", "bqMovieList"}) {
                intent.putExtra(list, new int[]{1, 0});
            }
            opensPage(page, intent);
        }
    }

    private static void opensPage(int page, Intent intent) {
        Activity activity = open(intent);
        waitFor("page " + page, () -> {
            Thread.sleep(100);
            return true;
        });
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue("page " + page + " is empty", texts(container).size() > 0);
        activity.finish();
    }
}
