/*
 * Drives the account screens end to end under Robolectric against a server whose base URL comes
 * from the huanbaoyun.server system property: password login, registration with an SMS code,
 * password change, the sex and avatar settings, logout and feedback. Each test clicks and types on
 * real activities and waits for the server's answers to land. It then checks views, toasts and the
 * user held by AppApplication, and through post it checks what the server itself now stores.
 * newUser and register create a fresh phone number per call and read its code with smsCode, which
 * captures standard output; CompanyJobsTest reuses newUser and post.
 */
package com.brataren.huanbaoyun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.ui.activity.FeedbackActivity;
import com.brataren.huanbaoyun.ui.activity.ForgetPasswordActivity;
import com.brataren.huanbaoyun.ui.activity.LoginActivity;
import com.brataren.huanbaoyun.ui.activity.LoginDemoActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.MyCameraActivity;
import com.brataren.huanbaoyun.ui.activity.PasswordLoginActivity;
import com.brataren.huanbaoyun.ui.activity.RegisterActivity;
import com.brataren.huanbaoyun.ui.activity.SetActivity;
import com.brataren.huanbaoyun.ui.activity.UpdatePasswordActivity;
import com.brataren.huanbaoyun.ui.fragment.MyFragment;
import com.brataren.huanbaoyun.util.FileManage;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends JobTestBase {
    /**
     * Password that register types for every new user; the password-change and sex tests confirm
     * or log in with it, so it must stay in step with register.
     */
    static final String NEW_PASSWORD = "secret7";
    /** A real 1x1 PNG, as a camera or the gallery would hand over. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    /**
     * When logged out, both the home tab's login label and the My tab's name open the login
     * chooser. After a password login both screens close, and the home and My tabs must show the
     * company data without MainActivity being restarted.
     */
    @Test
    public void loginFromTheLoginScreenRefreshesHomeAndMyTab() {
        MainActivity main = start(MainActivity.class);
        // The chooser that MainActivity starts when nobody is logged in is taken here and kept, so
        // the test can later check that it finishes together with the password screen.
        LoginDemoActivity loginScreen = follow(LoginDemoActivity.class);
        TextView homeLogin = main.findViewById(R.id.tv_login);
        assertEquals("立即登录", homeLogin.getText().toString());
        homeLogin.performClick();
        // Each of these clicks only starts another chooser; nextStarted checks that intent, and
        // the test goes on with the first chooser.
        nextStarted(LoginDemoActivity.class);
        click(main, R.id.rb4);
        idle();
        // The looper is idled before the My tab's view is read, because switching tabs commits the
        // fragment through the main looper.
        View my = fragment(main, MyFragment.class).getView();
        assertEquals("请先登录", text(my, R.id.tv_name));
        assertEquals(View.GONE, my.findViewById(R.id.view_set).getVisibility());
        my.findViewById(R.id.tv_name).performClick();
        nextStarted(LoginDemoActivity.class);

        click(loginScreen, R.id.tv_password_login);
        PasswordLoginActivity screen = follow(PasswordLoginActivity.class);
        type(screen, R.id.et_phone, VERIFIED_PHONE);
        type(screen, R.id.et_password, VERIFIED_PASSWORD);
        click(screen, R.id.ll_login);
        // Both the password screen and the chooser beneath it must finish, which lands the user
        // back on MainActivity.
        waitUntil(() -> screen.isFinishing() && loginScreen.isFinishing());
        assertEquals(VERIFIED_PHONE, AppApplication.getUserEntity().getPhone());
        // companyVerify answers only with the token the login returned
        waitUntil(() -> "欢迎加入环保云管家".equals(text(main.getWindow().getDecorView(), R.id.tv_vType)));
        assertEquals("杭州绿源科技有限公司", text(my, R.id.tv_name));
        assertEquals(VERIFIED_PHONE, text(my, R.id.tv_phone));
        assertEquals("男", text(my, R.id.tv_sex));
        // Once logged in, both the settings row and the avatar lead to SetActivity.
        my.findViewById(R.id.view_set).performClick();
        nextStarted(SetActivity.class);
        my.findViewById(R.id.img_head).performClick();
        nextStarted(SetActivity.class);
    }

    /**
     * Local checks run first: an empty phone and then an empty password are refused by toast
     * without a request. Only the wrong password reaches the server, whose message is shown while
     * the screen stays open and nobody is logged in.
     */
    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        PasswordLoginActivity screen = start(PasswordLoginActivity.class);
        click(screen, R.id.ll_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, VERIFIED_PHONE);
        click(screen, R.id.ll_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "wrong");
        click(screen, R.id.ll_login);
        waitForToast("用户名或密码错误");
        assertFalse(screen.isFinishing());
        assertFalse(AppApplication.getInstance().isLogin());
    }

    /**
     * A stored user whose token the server does not know makes companyVerify answer code 100, and
     * that answer must send the app to LoginActivity.
     */
    @Test
    public void aStaleLoginOpensTheLoginScreenOnCode100() {
        // Gson builds a UserEntity holding only a token and a phone, as an earlier session would
        // have left it.
        AppApplication.setUserEntity(new Gson().fromJson("{\"token\":\"stale\",\"phone\":\"" + VERIFIED_PHONE + "\"}",
                UserEntity.class));
        start(MainActivity.class);   // asks companyVerify with the stored token
        Application app = RuntimeEnvironment.getApplication();
        // An intent without a component is the home tab's implicit permission request, so it is
        // popped to let the wait reach the explicit LoginActivity intent behind it. The loop ends
        // on the first intent that names a component.
        waitUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(app).getNextStartedActivity();   // the location permission request of the home tab
            }
            return next != null && next.getComponent() != null;
        });
        follow(LoginActivity.class);
        assertFalse(AppApplication.getInstance().isLogin());
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        LoginDemoActivity loginScreen = start(LoginDemoActivity.class);
        click(loginScreen, R.id.tv_register);
        RegisterActivity screen = follow(RegisterActivity.class);
        TextView cdtv = screen.findViewById(R.id.cdtv);
        // A five-digit number is refused locally, and the countdown button keeps its label, which
        // shows no code was requested.
        type(screen, R.id.et_phone, "12345");
        cdtv.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", cdtv.getText().toString());
        String phone = register(screen);
        // Right after a successful request the countdown label reads 60s.
        assertEquals("60s", cdtv.getText().toString());
        // Registering also finishes the chooser underneath and leaves the new phone logged in.
        waitUntil(loginScreen::isFinishing);
        assertEquals(phone, AppApplication.getUserEntity().getPhone());
        assertTrue(AppApplication.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordScreenAsksForACode() {
        LoginDemoActivity loginScreen = start(LoginDemoActivity.class);
        click(loginScreen, R.id.tv_forget_password);
        ForgetPasswordActivity screen = follow(ForgetPasswordActivity.class);
        type(screen, R.id.et_phone, "14712345678");   // a 147 number is a mobile number too
        TextView cdtv = screen.findViewById(R.id.cdtv);
        // smsCode waits until a code for this number is printed, which proves the request went
        // out; the code itself is not used here.
        smsCode("14712345678", cdtv::performClick);
        waitForToast("验证码已发送");
        assertEquals("60s", cdtv.getText().toString());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheServerTheFormerOne() {
        String phone = newUser();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb4);
        idle();
        fragment(main, MyFragment.class).getView().findViewById(R.id.view_goUpdatePasswordActivity).performClick();
        UpdatePasswordActivity screen = follow(UpdatePasswordActivity.class);
        click(screen, R.id.view_confirm);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        // A wrong former password passes the local checks, so it is the server that answers 原密码错误.
        type(screen, R.id.et_formerPass, "wrong");
        type(screen, R.id.et_newPass, "abc123");
        type(screen, R.id.et_newPass2, "abc124");
        click(screen, R.id.view_confirm);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_newPass2, "abc123");
        click(screen, R.id.view_confirm);
        waitForToast("原密码错误");
        // NEW_PASSWORD is the correct former password, because register set it.
        type(screen, R.id.et_formerPass, NEW_PASSWORD);
        click(screen, R.id.view_confirm);
        waitForToast("密码修改成功");
        // Logging in with abc123 through the raw API proves the server stored the new password,
        // beyond the client's toast.
        assertEquals(200, post("api/user/login", "username", phone, "password", "abc123").optInt("code"));
    }

    @Test
    public void settingsSetTheSex() {
        String phone = newUser();
        SetActivity set = start(SetActivity.class);
        // The selected option is told by the drawable its background was created from: round_sex1
        // for the chosen one, round_sex0 for the other; a new user starts on boy.
        assertEquals(R.drawable.round_sex1, drawn(set, R.id.ll_boy));
        click(set, R.id.ll_girl);
        waitUntil(() -> "女".equals(AppApplication.getUserEntity().getSex()));
        assertEquals(R.drawable.round_sex1, drawn(set, R.id.ll_girl));
        assertEquals(R.drawable.round_sex0, drawn(set, R.id.ll_boy));
        // The server's login answer carries the sex, which proves the choice was saved remotely
        // and not only in AppApplication.
        assertEquals("女", post("api/user/login", "username", phone, "password", NEW_PASSWORD)
                .optJSONObject("data").optString("sex"));
    }

    /**
     * Both avatar sources end in an upload. The camera path goes through MyCameraActivity, which
     * asks a camera app to write into an output Uri. The test writes PNG there itself, delivers
     * RESULT_OK and then forwards MyCameraActivity's result to SetActivity.
     */
    @Test
    public void settingsUploadAPhotoOrAPickedImageAsTheAvatar() throws Exception {
        newUser();
        // The three permissions are granted before SetActivity starts, so the dialog choices go
        // straight on to the camera and the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SetActivity set = start(SetActivity.class);
        click(set, R.id.ll_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv0).performClick();   // 拍照
        Intent toCamera = nextStarted(MyCameraActivity.class);
        // The camera screen is built from the very intent SetActivity started, so it sees the same
        // extras.
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, toCamera).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(PNG);   // what the camera app does
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // Results are handed over by the test: the camera's result code and data go to SetActivity
        // together with the intent SetActivity originally started.
        shadowOf(set).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The path of the first upload is kept, so the gallery upload must produce yet another
        // head.
        String head = waitForNewHead("");

        click(set, R.id.ll_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();   // 从相册选中
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is a file in the cache dir, returned to SetActivity as a file Uri in
        // the result data.
        File picked = new File(set.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(PNG);
        }
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForNewHead(head);
    }

    @Test
    public void logOutDeletesDownloadsQuitsAndOpensTheLoginScreen() throws Exception {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        // The token is read before logout, so the server can be asked about it afterwards.
        String token = AppApplication.getToken();
        FileManage.mkdirsFilePath();
        File download = new File(FileManage.getFilePath(), "report.pdf");
        assertTrue(download.createNewFile());
        SetActivity set = start(SetActivity.class);
        click(set, R.id.view_log_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(set::isFinishing);
        assertFalse(download.exists());
        assertFalse(AppApplication.getInstance().isLogin());
        nextStarted(LoginDemoActivity.class);
        assertEquals(100, post("api/user/companyVerify", "token", token).optInt("code"));
    }

    @Test
    public void feedbackChecksContentAndPhoneThenShowsTheServersMessage() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb4);
        idle();
        fragment(main, MyFragment.class).getView().findViewById(R.id.view_goFeedbackActivity).performClick();
        FeedbackActivity screen = follow(FeedbackActivity.class);
        click(screen, R.id.tv_submit);
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_content, "希望增加排污许可提醒");
        click(screen, R.id.tv_submit);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, "0571-88880001");
        click(screen, R.id.tv_submit);
        waitForToast("提交成功，感谢您的反馈");
    }

    /** Registers a new phone on the register screen, as a user does, and returns it (logged in). */
    static String newUser() {
        return register(start(RegisterActivity.class));
    }

    /**
     * Fills the register form and waits for it to finish. The phone is 137 followed by eight
     * digits from System.nanoTime in microseconds modulo 10^8, zero-padded. For example,
     * 123456789012345 ns gives 123456789012 µs, then 56789012, then 13756789012; a value of 42
     * would give 13700000042.
     */
    private static String register(RegisterActivity screen) {
        String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
        type(screen, R.id.et_phone, phone);
        // The code is requested with the countdown button and read back from the captured output
        // before the password and code are typed.
        String code = smsCode(phone, () -> click(screen, R.id.cdtv));
        type(screen, R.id.et_password, NEW_PASSWORD);
        type(screen, R.id.et_verification_code, code);
        click(screen, R.id.view_register);
        waitUntil(screen::isFinishing);
        return phone;
    }

    /** Runs the request and reads the SMS code the server prints for the phone (it has no SMS gateway). */
    private static String smsCode(String phone, Runnable request) {
        // System.out is swapped for an autoflushing stream into a buffer, so the printed line can
        // be matched while the request is still running.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // The phone goes into the regex unquoted, which works because the numbers used are digits
        // only; the pattern captures the six-digit code.
        Matcher m = Pattern.compile("\\[sms\\] to " + phone + ": code (\\d{6})").matcher("");
        try {
            request.run();
            // Each poll resets the matcher onto everything captured so far and searches again.
            waitUntil(() -> m.reset(printed.toString()).find());
            awaitRequests();
        } finally {
            // The finally restores System.out even when the wait fails, and replays all captured
            // output so nothing printed is lost.
            System.setOut(out);
            out.print(printed);
        }
        // m still holds its last successful find, so group(1) is the code.
        return m.group(1);
    }

    /** A form POST to the server, as any client may send it. */
    static JSONObject post(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            // The path is appended directly to the base URL; the paths used here start without a
            // slash.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("huanbaoyun.server") + path).openConnection();
            // setDoOutput turns the HttpURLConnection request into a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            // The body is parsed as JSON. On an HTTP error status getInputStream throws, and that
            // also ends as an AssertionError.
            return new JSONObject(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes it.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }

    /** Waits for the user's head to change from before, then checks the server holds the image. */
    private static String waitForNewHead(String before) throws Exception {
        // String.valueOf turns a null head into the text null, so the comparison never throws
        // while the upload is still pending.
        waitUntil(() -> !before.equals(String.valueOf(AppApplication.getUserEntity().getHead())));
        String head = AppApplication.getUserEntity().getHead();
        // The head is a server-relative path under uploads/. It is fetched from the same base URL
        // and compared byte for byte with PNG.
        assertTrue(head, head.startsWith("uploads/"));
        assertArrayEquals(PNG, readAll(new URL(System.getProperty("huanbaoyun.server") + head).openStream()));
        return head;
    }

    /**
     * Returns the resource id the view's background drawable was created from, read through
     * Robolectric's drawable shadow.
     */
    private static int drawn(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Runs everything queued on the main looper, such as fragment transactions and posted UI
     * updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
