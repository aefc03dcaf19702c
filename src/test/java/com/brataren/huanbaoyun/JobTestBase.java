package com.brataren.huanbaoyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.brataren.huanbaoyun.ui.activity.PasswordLoginActivity;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
        Dispatcher dispatcher = dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    /** The same, without running the main thread: only the answers' worker threads act meanwhile. */
    protected static void awaitRequestsOffTheMainThread() throws InterruptedException {
        Dispatcher dispatcher = dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
            assertTrue("requests still running", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static Dispatcher dispatcher() {
        try {
            Field client = OKHttpHelp.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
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

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    /** The RecyclerView of the PullLoadMoreRecyclerView plmrv under root. */
    protected static RecyclerView list(View root) {
        return ((PullLoadMoreRecyclerView) root.findViewById(R.id.plmrv)).getRecyclerView();
    }

    protected static RecyclerView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** The showing dialog that holds the view {@code id}, once it is there. */
    protected static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next started intent with this action (dialer, installer), once it is there. */
    protected static Intent nextImplicit(String action) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A finger moving over the view, from fromY to toY in ten steps, then lifted. */
    protected static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Pulls the list down from its top past the refresh distance, as a finger does. */
    protected static void pull(PullLoadMoreRecyclerView plmrv) {
        plmrv.getRecyclerView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(plmrv, 10, 640);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) plmrv.getChildAt(0);
        assertTrue(swipe.isRefreshing());
        try { // Robolectric draws no frames: end the spinner's settle animation, which hands on the pull
            for (int i = 0; i < swipe.getChildCount(); i++) {
                View spinner = swipe.getChildAt(i);
                if (spinner instanceof ImageView) spinner.getClass().getMethod("onAnimationEnd").invoke(spinner);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's last position and the city the Geocoder names for it, for the location stand-in. */
    protected static void placeTheDevice(double latitude, double longitude, String city) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        try { // the stand-in's own Geocoder, whose answer Robolectric's shadow sets
            Field geocoder = AMapLocationClient.class.getDeclaredField("geocoder");
            geocoder.setAccessible(true);
            shadowOf((Geocoder) geocoder.get(AppApplication.getInstance().getmLocationClient()))
                    .setFromLocation(Collections.singletonList(address));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
