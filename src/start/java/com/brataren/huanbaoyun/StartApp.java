/*
 * Runs the app end to end under Robolectric against the stub server. It launches the manifest
 * launcher activity, then polls the main looper and the application's started-activity queue,
 * building and setting up each activity that is started. After the wait it prints every remaining
 * activity with its visible texts and saves a PNG of the last one.
 */
package com.brataren.huanbaoyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would under Robolectric, its host here. It starts the
 * replacement server (stubs/server) and points the app at it, launches the manifest's launcher
 * activity, follows every screen the app starts, then prints the screen it reached (each open
 * activity with its visible texts) and saves a PNG of the top one.
 * Run: mvn -q test -Dtest=StartApp  (-Dstart.wait=ms to let it run longer, -Dstart.png=path)
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Shows which base URL the runner set before the application was created.
        System.out.println("replacement server: " + System.getProperty("huanbaoyun.server"));
        {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<Activity> stack = new ArrayList<>();
            // setup drives the activity through create, start and resume, so its first screen is
            // laid out.
            stack.add(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get());
            // Polls in 100 ms steps; the default of 3000 ms gives 30 rounds.
            for (long waited = 0; waited < Long.getLong("start.wait", 3000L); waited += 100) {
                // The real sleep gives background threads, such as requests to the stub server,
                // time to finish. idleFor then advances the main looper clock and runs the tasks
                // that have become due.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                List<Intent> started = new ArrayList<>(); // Robolectric hands the latest first
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    // Inserting at the front turns the queue into start order, so the newest
                    // activity ends up last on the stack.
                    started.add(0, next);
                }
                for (Intent next : started) {
                    System.out.println("started: " + next);
                    // Intents without a component are only printed, because there is no class to
                    // build.
                    if (next.getComponent() != null) {
                        stack.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                                .asSubclass(Activity.class), next).setup().get());
                    }
                }
                // Finished activities are dropped, so the stack keeps only screens that are still
                // open.
                stack.removeIf(Activity::isFinishing);
            }
            for (Activity a : stack) {
                System.out.println("== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
                List<String> texts = new ArrayList<>();
                collectTexts(a.getWindow().getDecorView(), texts);
                System.out.println("   " + String.join(" | ", texts));
            }
            // The last activity in the stack is the one started most recently that is still open.
            Activity top = stack.get(stack.size() - 1);
            View root = top.getWindow().getDecorView();
            // Sizes of at least 1 px avoid creating a zero-size bitmap when the view was never
            // laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            // With native graphics mode the draw produces real pixels for the PNG.
            root.draw(new Canvas(bitmap));
            // The output path comes from start.png, or target/start-screen.png by default.
            File png = new File(System.getProperty("start.png", "target/start-screen.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen of " + top.getClass().getSimpleName() + " saved to " + png.getPath());
        }
    }

    /**
     * Walks the tree depth first in child order; a view that is not shown is skipped together with
     * all its children.
     */
    private static void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out, so only visible, non-empty TextViews and their subclasses are
        // collected.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
