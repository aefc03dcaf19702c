/*
 * Checks start-up and the main screen's frame under Robolectric: the splash handing over to
 * MainActivity, tab switching through the radio buttons, a recreated screen keeping one set of tab
 * fragments, and pressing back twice to exit. The main looper is driven by hand with idle or
 * idleFor, so delayed hand-overs and fragment transactions happen only when the test allows.
 */
package com.brataren.huanbaoyun;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.brataren.huanbaoyun.ui.activity.LoginDemoActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.fragment.HomePageFragment;
import com.brataren.huanbaoyun.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends JobTestBase {

    @Test
    public void splashHandsOverToMainWithLoginOnTopWhenLoggedOut() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brataren.huanbaoyun");
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(welcome.isFinishing());
        follow(MainActivity.class);
        nextStarted(LoginDemoActivity.class);
    }

    @Test
    public void tabsSwitchByTheirButtons() {
        MainActivity main = start(MainActivity.class);
        Fragment home = fragment(main, HomePageFragment.class);
        assertFalse(home.isHidden());
        click(main, R.id.rb3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isHidden());
        Fragment service = fragment(main, ServiceFragment.class);
        assertFalse(service.isHidden());
        // selectRB(0) runs before the rb1 click; after the click and an idle, the service tab must
        // be hidden and the home tab shown again.
        main.selectRB(0);
        click(main, R.id.rb1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isHidden());
        assertFalse(home.isHidden());
    }

    @Test
    public void aRecreatedMainScreenHasOneSetOfTabs() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName("com.brataren.huanbaoyun", MainActivity.class.getName())).setup();
        click(screen.get(), R.id.rb3);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = screen.recreate().get();   // as after a rotation
        shadowOf(Looper.getMainLooper()).idle();
        // Counting HomePageFragment instances catches a recreated activity that adds fragments on
        // top of those the fragment manager restored. The service tab chosen before recreation
        // must also still be the visible one.
        long homes = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomePageFragment).count();
        assertEquals(1, homes);
        assertFalse(fragment(main, ServiceFragment.class).isHidden());
        assertTrue(fragment(main, HomePageFragment.class).isHidden());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = start(MainActivity.class);
        // The first back press only shows a hint toast; the second, sent without advancing the
        // clock, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
