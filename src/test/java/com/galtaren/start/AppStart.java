/*
 * Runs the app from its launcher entry inside Robolectric and follows the activities it starts, at
 * most ten, printing each screen's visible texts and saving a PNG of it. main, for use outside a
 * test runner, starts a local Backend unless app.server is already set, runs this class through
 * JUnitCore, then stops the backend and exits with 0 or 1. start builds each activity from the
 * last intent started. A SplashActivity holding a guide pager is paged through and its button
 * clicked; any other screen gets one picture. The next screen comes from the next started intent
 * that names a component; intents that name none are printed and skipped.
 */
package com.galtaren.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: launches the manifest's MAIN/LAUNCHER activity the way a
 * launcher does (the Application is created from the manifest), follows each screen the app opens, saves a picture
 * of each under target/screens/ and prints the texts each shows. On a first open a person pages through the guide
 * and taps its button, as the guide asks. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Caps the walk, so a chain of activities that keeps starting new ones still ends after ten.
     */
    private static final int MAX_SCREENS = 10;
    /**
     * Counts pictures over the whole run and numbers the files, so they sort in the order taken.
     */
    private int shown;

    public static void main(String[] args) throws Exception {
        // the app's calls go to the backend stand-in on this machine, never to the code's fixed addresses
        Backend backend = null;
        // When -Dapp.server is given, that server is used and no local backend is started.
        if (System.getProperty("app.server") == null) {
            backend = Backend.start(0);
            System.setProperty("app.server", backend.url());
        }
        // System properties are shared by the whole JVM, so app code loaded by the Robolectric
        // runner reads the address set above.
        Result result = new JUnitCore().run(AppStart.class);
        // backend stays null when an outside server was given; only a backend started here is
        // stopped.
        if (backend != null) {
            backend.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the run has no failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's own contacts and call log: the system providers Robolectric lacks
        Robolectric.setupContentProvider(host.ContactsProviderStandIn.class, android.provider.ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(host.CallLogProviderStandIn.class, android.provider.CallLog.AUTHORITY);
        // The manifest's MAIN/LAUNCHER intent; null when there is none, which ends the loop before
        // any screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            // setup() takes the activity through create, start, postCreate, resume and visible, as
            // a launch would.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs the tasks already due on the main looper, so work the activity posted during
            // setup shows in the texts and the picture.
            ShadowLooper.idleMainLooper();
            ViewPager guide = findPager(activity.getWindow().getDecorView());
            // The guide is handled only on SplashActivity with a pager that has an adapter; a
            // pager on any other screen gets a single picture.
            if (guide != null && guide.getAdapter() != null && activity.getClass().getSimpleName().equals("SplashActivity")) {
                int pages = guide.getAdapter().getCount();
                for (int p = 0; p < pages; p++) {
                    // Without smooth scrolling the page is in place at once, before the looper
                    // runs and the picture is taken.
                    guide.setCurrentItem(p, false);
                    ShadowLooper.idleMainLooper();
                    show(activity, "guide page " + (p + 1));
                }
                // The activity-wide lookup is the fallback; the loop below replaces it with the
                // last visible btn_jump found on the pager's pages.
                View button = activity.findViewById(com.liudaixintongxun.contact.R.id.btn_jump);
                for (int c = 0; c < guide.getChildCount(); c++) {
                    View b = guide.getChildAt(c).findViewById(com.liudaixintongxun.contact.R.id.btn_jump);
                    if (b != null && b.getVisibility() == View.VISIBLE) {
                        button = b;
                    }
                }
                System.out.println("-- tap: " + ((TextView) button).getText());
                button.performClick();
            } else {
                show(activity, activity.getClass().getSimpleName());
            }
            // Returns and removes the next intent recorded by the shadow application; null ends
            // the walk.
            intent = shadowOf(app).getNextStartedActivity();
            // An intent with no component names no class to build here, so it is printed and the
            // following one taken.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("-- the app asks the system for: " + intent.getAction());
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        shown++;
        System.out.println("== screen " + shown + ": " + name + " (" + activity.getClass().getName() + ")");
        printTexts(root);
        // Before layout the decor view can measure 0; the picture then falls back to 1080 by 1920.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on the class makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example shown 3 with name "guide page 2" gives 03-guide-page-2.png.
        File file = new File(dir, String.format("%02d-%s.png", shown, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree. A TextView prints its text, or its hint when the text is empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("   text: " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("   hint: " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Depth-first search that returns the first ViewPager met in child order, or null. It does not
     * look inside a pager it finds.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
