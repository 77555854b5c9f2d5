/*
 * Launches the app the way a launcher would and leaves a printed and a rendered record of the
 * screen it settles on. start resolves the package's launch intent, builds that activity with
 * Robolectric, then repeatedly advances the main looper's clock and follows any activity it
 * started. Once no further activity is started, the window is shown and given time for its images.
 * collectTexts then walks it for visible text, and the window is drawn twice into a bitmap that is
 * saved as PNG.
 */
package com.quadetec.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the stub backend (unless sticker.server names one), starts the app as a launcher would, follows the screens it opens until one stays,
 * prints that screen with its visible texts and writes target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void backend() throws Exception {
        // An empty or missing property means no outside server, so the stub is started and the
        // app's server setting points at it; otherwise nothing is started here.
        String server = System.getProperty("sticker.server");
        if (server == null || server.isEmpty()) {
            StubBackend.start();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // At most ten hops, so screens that keep opening each other cannot loop forever. A screen
        // that starts nothing within ten simulated seconds ends the walk early.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        // The system tells the window that the app is visible, which starts Fresco's views loading; images load on
        // background threads, and each fades in on the main looper's clock, so both run before the window is drawn.
        HomeTest.showWindow(activity);
        // Ten rounds of a 200 ms real sleep plus one simulated second give background loads about
        // two real seconds and the fades ten clock seconds.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("On screen: " + activity.getClass().getName());
        System.out.print(texts);
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height, which a window that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // An image's fade starts at the first draw after it arrives: draw once, let the fade run out, then draw again.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing to transparent keeps the second draw from being composited over the half-faded
        // first one.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Expects an explicit intent: getComponent must be non-null for the class name to be
        // loaded and narrowed to an Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole and only texts a user could see are collected.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so the printout lists only labels that have content.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
