/*
 * Robolectric tests that drive the account screens by typing into fields and clicking views. They
 * check toasts, which activity comes next, the keys left in SharedPrefrenceUtil, and what the
 * server reports through api. AppTestBase helpers create members (newMobile, newMember), start and
 * follow activities, and wait on asynchronous answers with waitFor; server.smsCode reads the last
 * SMS code issued for a mobile. The private helpers at the end turn common checks into Callables
 * for waitFor and read preferences, list items and profile values.
 */
package com.dorsator.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsator.cxy.domain.RegistInfoBean;
import com.dorsator.cxy.ui.activity.ChangePassActivity;
import com.dorsator.cxy.ui.activity.ForgetPActivity;
import com.dorsator.cxy.ui.activity.ImageVerActivity;
import com.dorsator.cxy.ui.activity.JubaoActivity;
import com.dorsator.cxy.ui.activity.LoginActivity;
import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.MenuDetaiActivity;
import com.dorsator.cxy.ui.activity.PhoneVerActivity;
import com.dorsator.cxy.ui.activity.RegistActivity;
import com.dorsator.cxy.ui.activity.SettingActivity;
import com.dorsator.cxy.ui.fragment.ContentFragment;
import com.dorsator.cxy.utils.SharedPrefrenceUtil;

import io.rong.imkit.RongIM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Log in, register, forgot password, settings and verification, from the main screen's 我的 tab. */
public class AccountTest extends AppTestBase {

    /**
     * Logging in from the 我的 tab must store the session keys, return to the same MainActivity, and
     * load chat and matchmakers for the member. Logging out in settings and logging in as someone
     * else must then reload all of this for the second id.
     */
    @Test
    public void logInFromMyTabThenAsAnotherMember() {
        String mobile = newMobile();
        String id = newMember(mobile, "Tian+88&99", "阿明", "1");
        MainActivity main = launch(MainActivity.class, null);
        View me = myTab(main);
        // Before login, the tab shows the 登录/注册 prompt where the name would be.
        assertNotNull(findText(me, "登录/注册"));
        click(me.findViewById(R.id.ll_my_info));
        LoginActivity login = (LoginActivity) follow(main);
        type(login, R.id.et_phone_number, mobile);
        type(login, R.id.et_passwd, "Tian+88&99");
        click(login.findViewById(R.id.confirm));
        // LoginActivity finishes only once the login has been accepted, so this waits for the
        // server's answer.
        waitFor("the login", finishing(login));
        // assertSame shows that login returned to the existing main screen rather than opening a
        // new one.
        assertSame(main, follow(login));
        assertTrue(SharedPrefrenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "is_login", false));
        assertEquals(mobile, pref("my_phone_number"));
        assertEquals(id, pref("my_user_id"));
        assertEquals("阿明", pref("MY_USER_NAME"));
        // A new member is not a matchmaker, so is_hongniang is 0. TOKEN is expected to be token-
        // followed by the id.
        assertEquals("0", pref("is_hongniang"));
        assertEquals("token-" + id, pref("TOKEN"));
        final View mine = myTab(main);
        // The tab fills in the name asynchronously, so the test waits instead of asserting at
        // once.
        waitFor("my name", () -> findText(mine, "阿明") != null);
        loadedFor(id);

        String other = newMobile();
        String otherId = newMember(other, "123456", "阿亮", "1");
        click(mine.findViewById(R.id.tv_setting));
        SettingActivity settings = (SettingActivity) follow(main);
        // The confirm button in settings logs out and opens LoginActivity from the settings
        // screen.
        click(settings.findViewById(R.id.confirm));
        login = (LoginActivity) follow(settings);
        type(login, R.id.et_phone_number, other);
        type(login, R.id.et_passwd, "123456");
        click(login.findViewById(R.id.confirm));
        waitFor("the second login", finishing(login));
        assertSame(main, follow(login));
        // The same main activity now loads chat and matchmakers for the second id, and its tab
        // shows his name.
        loadedFor(otherId);
        waitFor("his name", () -> findText(mine, "阿亮") != null);
    }

    /**
     * A wrong password must leave the member logged out with the screen still open. The close
     * button then finishes the activity with result code 111.
     */
    @Test
    public void loginRefusesWrongPasswordAndCloses() {
        String mobile = newMobile();
        newMember(mobile, "123456", "阿明", "1");
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone_number, mobile);
        type(login, R.id.et_passwd, "654321");
        click(login.findViewById(R.id.confirm));
        waitFor("the refusal", toast("手机号或密码错误"));
        // The default of true makes this fail unless is_login is stored as false, not merely
        // absent.
        assertFalse(SharedPrefrenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "is_login", true));
        assertFalse(login.isFinishing());
        click(login.findViewById(R.id.login_close));
        assertTrue(login.isFinishing());
        assertEquals(111, shadowOf(login).getResultCode());
    }

    /**
     * Walks the five registration steps, recognising each by a field that appears only on that
     * step. It then checks the automatic login and the profile the server stored.
     */
    @Test
    public void registerInFiveStepsThenLoggedIn() throws JSONException {
        String mobile = newMobile();
        LoginActivity login = loginFromMyTab();
        click(login.findViewById(R.id.regist));
        RegistActivity reg = (RegistActivity) follow(login);
        type(reg, R.id.regist1_phone, mobile);
        click(reg.findViewById(R.id.confirm));
        // Step 2 appears only once the server has accepted the mobile and issued a code, which
        // server.smsCode then reads.
        waitFor("step 2", shown(reg, R.id.regist_input_verkey));
        type(reg, R.id.regist_input_verkey, server.smsCode(mobile));
        type(reg, R.id.regist_setpass, "abc+12&3");
        type(reg, R.id.regist_repass, "abc+12&3");
        click(reg.findViewById(R.id.confirm));
        waitFor("step 3", shown(reg, R.id.regist_lovename));
        click(reg.findViewById(R.id.regist3_man));
        type(reg, R.id.regist_lovename, "小明");
        click(reg.findViewById(R.id.confirm));
        waitFor("step 4", shown(reg, R.id.regist4_diqu));

        click(reg.findViewById(R.id.regist4_diqu));
        // The region dialog has two lists, and pick waits for the second one to hold the city
        // before tapping it.
        Dialog regions = ShadowDialog.getLatestDialog();
        pick(regions, R.id.lv_first, "河北省");
        pick(regions, R.id.lv_second, "唐山市");
        // The birthday dialog is accepted as it opens, and the profile check below expects
        // 1990-01-01.
        click(reg.findViewById(R.id.regist4_shengri));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(reg.findViewById(R.id.regist4_hunyin));
        pick(ShadowDialog.getLatestDialog(), R.id.lv_menu, "未婚");
        click(reg.findViewById(R.id.regist4_xueli));
        pick(ShadowDialog.getLatestDialog(), R.id.lv_menu, "硕士");
        type(reg, R.id.regist4_dubai, "喜欢读书");
        click(reg.findViewById(R.id.confirm));
        waitFor("step 5", shown(reg, R.id.regist5_nianling));

        // Step 5 shows the region chosen on step 4.
        assertEquals("河北省-唐山市", ((TextView) reg.findViewById(R.id.tv_diqu)).getText().toString());
        // The age dialog is also accepted untouched, and choose_age must then be 18-55岁.
        click(reg.findViewById(R.id.regist5_nianling));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(reg.findViewById(R.id.regist5_zhiye));
        pick(ShadowDialog.getLatestDialog(), R.id.lv_menu, "法律");
        click(reg.findViewById(R.id.confirm));
        // The last confirm registers and logs in, then finishes into MainActivity.
        waitFor("the automatic login", finishing(reg));
        assertTrue(follow(reg) instanceof MainActivity);

        String id = pref("my_user_id");
        loadedFor(id);
        assertEquals("token-" + id, pref("TOKEN"));
        assertEquals(mobile, pref("my_phone_number"));
        assertEquals("0", pref("is_hongniang"));
        assertEquals("小明", pref("MY_USER_NAME"));
        // values reads the profile back from the server, so these checks cover what was sent, not
        // only what the screens showed.
        JSONObject profile = values(id);
        assertEquals("男", profile.getString("gender"));
        assertEquals("1990-01-01", profile.getString("birthday"));
        assertEquals("河北省-唐山市", profile.getString("province"));
        assertEquals("未婚", profile.getString("marriage"));
        assertEquals("硕士", profile.getString("educational"));
        assertEquals("18-55岁", profile.getString("choose_age"));
        // choose_area was never picked, so it must have taken the member's own region.
        assertEquals("河北省-唐山市", profile.getString("choose_area"));
        assertEquals("法律", profile.getString("choose_jobtype"));
        // Logging in through the API with the chosen password shows the account was created with
        // it.
        assertEquals("200", api("Member", "login", "mobile", mobile, "password", "abc+12&3").getString("code"));
    }

    /**
     * Runs login, the register steps and password recovery against one success answer. It then
     * checks that no recorded request carries a password or one of the 139000000 mobiles.
     */
    @Test
    public void passwordsAndMobilesGoInTheFormBody() {
        // Every request gets this body, so no member has to exist for the flows to reach their
        // requests.
        answerAll("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"id\":\"1\",\"username\":\"x\",\"isvip\":\"0\"}}");
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone_number, "13900000001");
        type(login, R.id.et_passwd, "Secret1");
        click(login.findViewById(R.id.confirm));
        RegistActivity reg = launch(RegistActivity.class, null);
        reg.registPresenter.regist2confirm("13900000002", "1234", "Secret2", "Secret2");
        RegistInfoBean info = new RegistInfoBean();
        info.phoneNumber = "13900000003";
        info.passWd = "Secret3";
        reg.registPresenter.regist5confirm(info);
        launch(ForgetPActivity.class, null).forgetPpresnter.fp4Confirm("13900000004", "1234", "Secret4");
        // The wait ends at five matching requests, which the label counts as three logins plus
        // register and changePwd.
        waitFor("three logins, register and change", () -> asked.stream().filter(a -> a.matches(".*a=(login|register|changePwd).*")).count() == 5);
        for (String a : asked) {
            // The substring 139000000 matches all four mobiles used here, so any of them appearing
            // in a request fails the test.
            assertFalse(a, a.contains("Secret") || a.contains("139000000"));
        }
    }

    /**
     * Checks each refusal on registration's first three steps, then that back walks from step 3 to
     * 2 to 1 and finally closes the screen.
     */
    @Test
    public void registerChecksItsFieldsAndStepsBack() {
        String mobile = newMobile();
        newMember(mobile, "123456", "阿明", "1");
        final RegistActivity reg = launch(RegistActivity.class, null);
        type(reg, R.id.regist1_phone, mobile);
        click(reg.findViewById(R.id.confirm));
        // A mobile that already belongs to a member is refused at step 1.
        waitFor("the mobile refused", toast("该手机号已注册"));

        String other = newMobile();
        type(reg, R.id.regist1_phone, other);
        click(reg.findViewById(R.id.confirm));
        waitFor("step 2", shown(reg, R.id.regist_input_verkey));
        type(reg, R.id.regist_setpass, "abc123");
        click(reg.findViewById(R.id.confirm));
        // Empty or mismatched fields are asserted at once without waitFor, so that toast must be
        // shown synchronously on the click. The wrong-code refusal below is awaited.
        assertEquals("验证码和密码不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.regist_input_verkey, server.smsCode(other));
        type(reg, R.id.regist_repass, "abc124");
        click(reg.findViewById(R.id.confirm));
        assertEquals("两次输入密码不匹配", ShadowToast.getTextOfLatestToast());
        // Prefixing 1 produces a code that cannot match the issued one.
        type(reg, R.id.regist_input_verkey, "1" + server.smsCode(other));
        type(reg, R.id.regist_repass, "abc123");
        click(reg.findViewById(R.id.confirm));
        waitFor("the wrong code refused", toast("验证码错误"));
        type(reg, R.id.regist_input_verkey, server.smsCode(other));
        click(reg.findViewById(R.id.confirm));
        waitFor("step 3", shown(reg, R.id.regist_lovename));
        click(reg.findViewById(R.id.confirm));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // A nine-character nickname must be refused as too long.
        type(reg, R.id.regist_lovename, "一二三四五六七八九");
        click(reg.findViewById(R.id.confirm));
        assertEquals("昵称过长,请重新输入", ShadowToast.getTextOfLatestToast());

        // Back goes one step at a time, and only back on step 1 finishes the activity.
        click(reg.findViewById(R.id.regist_back));
        assertTrue(isShown(reg, R.id.regist_input_verkey));
        click(reg.findViewById(R.id.regist_back));
        assertTrue(isShown(reg, R.id.regist1_phone));
        assertFalse(reg.isFinishing());
        click(reg.findViewById(R.id.regist_back));
        assertTrue(reg.isFinishing());
    }

    /**
     * Recovers the password through all three steps and expects the automatic login. It then
     * checks on the server that only the new password works.
     */
    @Test
    public void forgotPasswordResetsItAndLogsIn() throws JSONException {
        String mobile = newMobile();
        String id = newMember(mobile, "123456", "阿明", "1");
        LoginActivity login = loginFromMyTab();
        click(login.findViewById(R.id.forget_pass));
        ForgetPActivity fp = (ForgetPActivity) follow(login);
        type(fp, R.id.forget_phone, mobile);
        click(fp.findViewById(R.id.confirm));
        waitFor("the SMS code step", shown(fp, R.id.forget_verkey));
        // The title text changes with the step.
        assertEquals("输入验证码", ((TextView) fp.findViewById(R.id.foget_pass_titletext)).getText().toString());
        type(fp, R.id.forget_verkey, server.smsCode(mobile));
        click(fp.findViewById(R.id.confirm));
        waitFor("the new password step", shown(fp, R.id.forget_setpass));
        type(fp, R.id.forget_setpass, "New+pass&1");
        type(fp, R.id.forget_repass, "New+pass&1");
        click(fp.findViewById(R.id.confirm));
        waitFor("the automatic login", finishing(fp));
        assertTrue(follow(fp) instanceof MainActivity);
        loadedFor(id);
        assertEquals(id, pref("my_user_id"));
        assertEquals(mobile, pref("my_phone_number"));
        assertEquals("0", pref("is_hongniang"));
        assertEquals("token-" + id, pref("TOKEN"));
        assertEquals("200", api("Member", "login", "mobile", mobile, "password", "New+pass&1").getString("code"));
        // The 401 for the old password shows the change replaced it.
        assertEquals("401", api("Member", "login", "mobile", mobile, "password", "123456").getString("code"));
    }

    /**
     * Covers recovery's refusals: an unknown mobile, a code that was replaced by a resend,
     * mismatched passwords and a password that is too short.
     */
    @Test
    public void forgotPasswordRefusesUnknownMobileWrongCodeAndShortPassword() {
        ForgetPActivity fp = launch(ForgetPActivity.class, null);
        String unknown = newMobile();
        // The unknown mobile is typed with a space after its third digit, and 该手机号未注册 must still
        // come back.
        type(fp, R.id.forget_phone, unknown.substring(0, 3) + " " + unknown.substring(3));
        click(fp.findViewById(R.id.confirm));
        waitFor("the unknown mobile refused", toast("该手机号未注册"));

        final String mobile = newMobile();
        newMember(mobile, "123456", "阿明", "1");
        type(fp, R.id.forget_phone, mobile);
        click(fp.findViewById(R.id.confirm));
        waitFor("the SMS code step", shown(fp, R.id.forget_verkey));
        final String first = server.smsCode(mobile);
        // Moves the clock 60 seconds before tapping tv_time_view, so a resend countdown of that
        // length has run out.
        advance(60000);
        click(fp.findViewById(R.id.tv_time_view));
        // The server must issue a different code, and the first one is then refused.
        waitFor("a new code", () -> !first.equals(server.smsCode(mobile)));
        type(fp, R.id.forget_verkey, first);
        click(fp.findViewById(R.id.confirm));
        waitFor("the old code refused", toast("验证码错误"));
        type(fp, R.id.forget_verkey, server.smsCode(mobile));
        click(fp.findViewById(R.id.confirm));
        waitFor("the new password step", shown(fp, R.id.forget_setpass));
        type(fp, R.id.forget_setpass, "abc");
        type(fp, R.id.forget_repass, "abd");
        click(fp.findViewById(R.id.confirm));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(fp, R.id.forget_repass, "abc");
        click(fp.findViewById(R.id.confirm));
        waitFor("the short password refused", toast("密码至少6位"));
        // A refused password must not close the screen.
        assertFalse(fp.isFinishing());
    }

    /**
     * Recreating ForgetPActivity and RegistActivity must keep their current step and the text
     * naming the mobile. Back must still step through correctly afterwards.
     */
    @Test
    public void recoveryAndRegistrationKeepTheirStepWhenRecreated() {
        String mobile = newMobile();
        newMember(mobile, "123456", "阿明", "1");
        ActivityController<ForgetPActivity> recovery = Robolectric.buildActivity(ForgetPActivity.class).setup();
        type(recovery.get(), R.id.forget_phone, mobile);
        click(recovery.get().findViewById(R.id.confirm));
        waitFor("the SMS code step", shown(recovery.get(), R.id.forget_verkey));
        // recreate destroys and rebuilds the activity, and idling the main looper lets posted work
        // run before the checks.
        ForgetPActivity fp = recovery.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isShown(fp, R.id.forget_verkey));
        assertFalse(isShown(fp, R.id.forget_phone));
        // Searching from android.R.id.content looks through the whole content view for the text
        // naming the mobile.
        assertNotNull(findText(fp.findViewById(android.R.id.content), "验证码已发送至 " + mobile));
        click(fp.findViewById(R.id.forget_pass_back));
        assertTrue(isShown(fp, R.id.forget_phone));
        assertFalse(isShown(fp, R.id.forget_verkey));

        String newcomer = newMobile();
        ActivityController<RegistActivity> registration = Robolectric.buildActivity(RegistActivity.class).setup();
        type(registration.get(), R.id.regist1_phone, newcomer);
        click(registration.get().findViewById(R.id.confirm));
        waitFor("step 2", shown(registration.get(), R.id.regist_input_verkey));
        RegistActivity reg = registration.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isShown(reg, R.id.regist_input_verkey));
        assertFalse(isShown(reg, R.id.regist1_phone));
        type(reg, R.id.regist_input_verkey, server.smsCode(newcomer));
        type(reg, R.id.regist_setpass, "abc123");
        type(reg, R.id.regist_repass, "abc123");
        click(reg.findViewById(R.id.confirm));
        waitFor("step 3", shown(reg, R.id.regist_lovename));
        click(reg.findViewById(R.id.regist_back));
        assertTrue(isShown(reg, R.id.regist_input_verkey));
        click(reg.findViewById(R.id.regist_back));
        assertTrue(isShown(reg, R.id.regist1_phone));
        assertFalse(isShown(reg, R.id.regist_input_verkey));
    }

    /**
     * While logged out, settings hide logout and send complaint and password change to login.
     * While logged in, logout clears the session but keeps last_post_time.
     */
    @Test
    public void settingsGateClearCacheAndLogOut() {
        SettingActivity settings = settingsFromMyTab();
        assertEquals(View.GONE, settings.findViewById(R.id.confirm).getVisibility());
        click(settings.findViewById(R.id.tousu));
        assertTrue(follow(settings) instanceof LoginActivity);
        click(settings.findViewById(R.id.setting_password));
        assertTrue(follow(settings) instanceof LoginActivity);
        // Clearing the cache works without a login.
        click(settings.findViewById(R.id.setting_clean));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        String mobile = newMobile();
        loginAs(mobile, newMember(mobile, "123456", "阿明", "1"), "阿明");
        // last_post_time is a key that logout must keep, unlike the session keys checked below.
        SharedPrefrenceUtil.putString(RuntimeEnvironment.getApplication(), "last_post_time", "1500000000");
        settings = launch(SettingActivity.class, null);
        click(settings.findViewById(R.id.confirm));
        assertTrue(follow(settings) instanceof LoginActivity);
        assertTrue(settings.isFinishing());
        assertFalse(SharedPrefrenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "is_login", false));
        // pref returns null for a missing key, so these lines show the keys were removed rather
        // than blanked.
        assertEquals(null, pref("my_user_id"));
        assertEquals(null, pref("TOKEN"));
        assertEquals("1500000000", pref("last_post_time"));
    }

    /**
     * A mismatch is refused without waiting, a wrong current password after the server answers,
     * and a successful change finishes into LoginActivity logged out.
     */
    @Test
    public void changePassword() throws JSONException {
        String mobile = newMobile();
        loginAs(mobile, newMember(mobile, "123456", "阿明", "1"), "阿明");
        SettingActivity settings = settingsFromMyTab();
        click(settings.findViewById(R.id.setting_password));
        ChangePassActivity change = (ChangePassActivity) follow(settings);
        type(change, R.id.m_pass_now, "123456");
        type(change, R.id.m_pass_new, "abcdef");
        type(change, R.id.m_pass_re, "abcdeg");
        click(change.findViewById(R.id.confirm));
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.m_pass_now, "000000");
        type(change, R.id.m_pass_re, "abcdef");
        click(change.findViewById(R.id.confirm));
        waitFor("the wrong old password refused", toast("原密码错误"));
        type(change, R.id.m_pass_now, "123456");
        click(change.findViewById(R.id.confirm));
        waitFor("the change", finishing(change));
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(follow(change) instanceof LoginActivity);
        assertFalse(SharedPrefrenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "is_login", true));
        // The new password is checked on the server.
        assertEquals("200", api("Member", "login", "mobile", mobile, "password", "abcdef").getString("code"));
    }

    /**
     * Gives MainActivity unusable answers to check it survives them, then an answer with no photo,
     * which must leave the member's chat portrait empty.
     */
    @Test
    public void myInfoAnswersWithoutDataOrPhoto() {
        String mobile = newMobile();
        final String id = newMember(mobile, "123456", "阿明", "1");
        loginAs(mobile, id, "阿明");
        MainActivity main = launch(MainActivity.class, null);
        settle();
        Intent again = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // An empty body, HTML and a 401 answer each go to every request while main is reopened,
        // handed an activity result and followed by ChangePassActivity. The loop only needs
        // nothing to throw.
        for (String body : new String[]{"", "<html></html>", "{\"code\":\"401\",\"msg\":\"请先登录\"}"}) {
            answerAll(body);
            open(again);
            main.onActivityResult(63, 62, null);
            launch(ChangePassActivity.class, null);
            settle();
        }
        answerAll("{\"code\":\"200\",\"msg\":\"\",\"data\":{\"userinfo\":{\"username\":\"阿明\",\"isvip\":\"0\"}}}");
        open(again);
        // String.valueOf of a null Uri gives the text null, so the empty string means the portrait
        // was set to an empty Uri.
        waitFor("me in the chat, with no portrait", () -> "".equals(String.valueOf(RongIM.getInstance().getUserInfo(id).getPortraitUri())));
    }

    /**
     * An empty complaint must be refused and a filled one accepted.
     */
    @Test
    public void reportAProblem() {
        String mobile = newMobile();
        loginAs(mobile, newMember(mobile, "123456", "阿明", "1"), "阿明");
        SettingActivity settings = settingsFromMyTab();
        click(settings.findViewById(R.id.tousu));
        JubaoActivity report = (JubaoActivity) follow(settings);
        click(report.findViewById(R.id.confirm));
        waitFor("the empty complaint refused", toast("请填写投诉内容"));
        type(report, R.id.jubao_content, "有人发广告");
        type(report, R.id.jubao_phone, mobile);
        click(report.findViewById(R.id.confirm));
        waitFor("the complaint sent", toast("提交成功，感谢您的反馈"));
    }

    /**
     * Logged out, 认证 leads to login. Logged in, it shows the statuses, and sending an album photo
     * must change the ID status to 审核中 and store status 1 on the server.
     */
    @Test
    public void verifyByPhotoShowsUnderReview() throws Exception {
        String mobile = newMobile();
        String id = newMember(mobile, "123456", "阿明", "1");
        MainActivity main = launch(MainActivity.class, null);
        click(myTab(main).findViewById(R.id.tv_my_approve));
        assertTrue(follow(main) instanceof LoginActivity);
        loginAs(mobile, id, "阿明");
        click(myTab(main).findViewById(R.id.tv_my_approve));
        final MenuDetaiActivity page = (MenuDetaiActivity) follow(main);
        final TextView shiming = (TextView) page.findViewById(R.id.shiming_confirm);
        waitFor("the statuses", shown(page, R.id.sv_approve));
        assertEquals("去认证", shiming.getText().toString());
        click(shiming);
        // The page's next intent is taken and opened by hand, so the test holds both the intent
        // and the ImageVerActivity it starts.
        Intent toVer = shadowOf(page).getNextStartedActivity();
        ImageVerActivity ver = (ImageVerActivity) open(toVer);
        assertNotNull(findText(ver.getWindow().getDecorView(), "实名认证"));
        click(ver.findViewById(R.id.btn_album));
        Intent album = shadowOf(ver).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.jpg");
        // Writes a 40 by 30 JPEG to the cache directory and returns its file Uri as the album's
        // result.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(ver).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(ver.findViewById(R.id.btn_confirm));
        waitFor("the submission", finishing(ver));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The verification screen's result code is handed back to the page, which must then show
        // 审核中.
        shadowOf(page).receiveResult(toVer, shadowOf(ver).getResultCode(), null);
        waitFor("审核中", () -> "审核中".contentEquals(shiming.getText()));
        JSONObject funcs = api("Member", "userVerify", "user_id", id).getJSONObject("data").getJSONObject("verifyFunction");
        assertEquals("1", funcs.getJSONObject("is_sfz").getString("status"));
    }

    /**
     * Verifies the mobile by SMS code, then checks both the 已认证 status and the server's mobile
     * badge.
     */
    @Test
    public void verifyByPhone() throws JSONException {
        final String mobile = newMobile();
        String id = newMember(mobile, "123456", "阿明", "1");
        loginAs(mobile, id, "阿明");
        MainActivity main = launch(MainActivity.class, null);
        click(myTab(main).findViewById(R.id.tv_my_approve));
        MenuDetaiActivity page = (MenuDetaiActivity) follow(main);
        waitFor("the statuses", shown(page, R.id.sv_approve));
        click(page.findViewById(R.id.shouji_confirm));
        PhoneVerActivity ver = (PhoneVerActivity) follow(page);
        type(ver, R.id.phone_ver_num, mobile.substring(0, 3) + " " + mobile.substring(3));
        click(ver.findViewById(R.id.out_verkey));
        // A mobile typed with a space is refused on this screen.
        waitFor("the spaced mobile refused", toast("请输入正确的手机号"));
        type(ver, R.id.phone_ver_num, mobile);
        // before may be null if no code has been issued yet. The wait needs a new non-null code
        // and the sent toast.
        final String before = server.smsCode(mobile);
        click(ver.findViewById(R.id.out_verkey));
        waitFor("the SMS code", () -> server.smsCode(mobile) != null && !server.smsCode(mobile).equals(before)
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(ver, R.id.phone_ver_verkey, "1" + server.smsCode(mobile));
        click(ver.findViewById(R.id.confirm));
        waitFor("the wrong code refused", toast("验证码错误"));
        type(ver, R.id.phone_ver_verkey, server.smsCode(mobile));
        click(ver.findViewById(R.id.confirm));
        waitFor("the phone verified", toast("手机认证成功"));
        click(myTab(main).findViewById(R.id.tv_my_approve));
        final MenuDetaiActivity again = (MenuDetaiActivity) follow(main);
        waitFor("the statuses again", shown(again, R.id.sv_approve));
        assertEquals("已认证", ((TextView) again.findViewById(R.id.shouji_confirm)).getText().toString());
        JSONArray badges = api("Member", "getUserVerifyData", "user_id", id).getJSONArray("data");
        // Only the entry keyed mobile is checked, so if none is present the loop asserts nothing.
        for (int i = 0; i < badges.length(); i++) {
            if (badges.getJSONObject(i).getString("key").equals("mobile")) {
                assertEquals("1", badges.getJSONObject(i).getString("verify"));
            }
        }
    }

    /** What MainActivity loads for the member who logged in: chat as him, my info (IS_VIP) and the matchmakers. */
    private static void loadedFor(final String id) {
        // Chat login and the matchmaker list arrive asynchronously after login, so both are
        // awaited.
        waitFor("chat as member " + id, () -> id.equals(RongIM.getInstance().getCurrentUserId()));
        waitFor("the matchmakers", () -> pref("hongniang_ids") != null);
        // The default of true makes this pass only if IS_VIP was stored as false.
        assertFalse(SharedPrefrenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "IS_VIP", true));
    }

    private static View myTab(FragmentActivity main) {
        // The fragment is found by tag before the tab is clicked. The fifth radio button selects
        // page 4, whose root view is returned.
        ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONTENT");
        click(((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(4));
        return content.getmPageList().get(4).mRootView;
    }

    private static LoginActivity loginFromMyTab() {
        MainActivity main = launch(MainActivity.class, null);
        click(myTab(main).findViewById(R.id.ll_my_info));
        return (LoginActivity) follow(main);
    }

    private static SettingActivity settingsFromMyTab() {
        MainActivity main = launch(MainActivity.class, null);
        click(myTab(main).findViewById(R.id.tv_setting));
        return (SettingActivity) follow(main);
    }

    /**
     * Sets the text directly, which fires text watchers but sends no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String pref(String key) {
        // A null default lets a missing key read as null, which the logout check relies on.
        return SharedPrefrenceUtil.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    private static Callable<Boolean> toast(final String text) {
        // Compares only the latest toast, so the wait ends as soon as that toast's text matches.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return () -> a.isFinishing();
    }

    private static Callable<Boolean> shown(final Activity a, final int id) {
        return () -> isShown(a, id);
    }

    private static boolean isShown(Activity a, int id) {
        // isShown also requires every ancestor to be visible, so a field on a hidden step counts
        // as not shown. A view absent from the layout counts the same.
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** Waits for the dialog's list to hold {@code name}, then taps it. */
    private static void pick(Dialog dialog, int listId, final String name) {
        final ListView list = (ListView) dialog.findViewById(listId);
        waitFor(name, () -> position(list, name) >= 0);
        int at = position(list, name);
        // performItemClick with a null view and the position as id triggers the list's item click
        // listener the way a tap would.
        list.performItemClick(null, at, at);
        waitFor(name + " taken", () -> true);
    }

    private static int position(ListView list, String name) {
        // Reads each adapter item as MenuData and returns -1 while the adapter is unset or lacks
        // the name.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.dorsator.cxy.domain.MenuData) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    /** The member's profile values as the server keeps them, by column name. */
    private static JSONObject values(String id) throws JSONException {
        JSONObject out = new JSONObject();
        JSONArray groups = api("Member", "lookOtherUserParams", "look_user_id", id).getJSONArray("data");
        for (int g = 0; g < groups.length(); g++) {
            for (int c = 0; c < groups.getJSONArray(g).length(); c++) {
                JSONObject col = groups.getJSONArray(g).getJSONObject(c);
                // Groups are flattened into one object, and a column name that appears twice keeps
                // its last value.
                out.put(col.getString("columnname"), col.getString("value"));
            }
        }
        return out;
    }
}
