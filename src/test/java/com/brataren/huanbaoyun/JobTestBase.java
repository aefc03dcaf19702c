package com.brataren.huanbaoyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.brataren.huanbaoyun.ui.activity.PasswordLoginActivity;
import com.brataren.huanbaoyun.util.OKHttpHelp;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens under Robolectric against the replacement server that ServerTestRunner
 * started. Server answers arrive on OkHttp's threads, so waiting means idling the main looper until
 * a condition holds.
 */
@RunWith(ServerTestRunner.class)
public abstract class JobTestBase {
    /** Seed users of stubs/server/data/seed.json. */
    protected static final String VERIFIED_PHONE = "13800138000";
    protected static final String VERIFIED_PASSWORD = "123456";
    protected static final String PLAIN_PHONE = "13900139000";
    protected static final String PLAIN_PASSWORD = "654321";

    /** FileProvider keeps its roots in a static cache, which outlives Robolectric's per-test folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An answer arriving after its test would act on the next test's screens. */
    @After
    public void awaitLeftRequests() {
        awaitRequests();
    }

    /** Waits until the app's HTTP client has no call left, i.e. every answer has been handed on. */
    protected static void awaitRequests() {
        try {
            Field client = OKHttpHelp.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
            waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClassName("com.brataren.huanbaoyun", type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app started (from any activity), which must be of the given type. */
    protected static Intent nextStarted(Class<?> type) {
        Intent intent;
        do { // permission requests go to the system's permission screen, not to one of the app's
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no screen was started", intent);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the next started screen, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs in through the password login screen, as a user does. */
    protected static void login(String phone, String password) {
        PasswordLoginActivity screen = start(PasswordLoginActivity.class);
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_password, password);
        click(screen, R.id.ll_login);
        waitUntil(() -> AppApplication.getInstance().isLogin() && screen.isFinishing());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
