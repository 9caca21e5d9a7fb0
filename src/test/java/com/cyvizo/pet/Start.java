/*
 * Replays a click script against the app's screens and reports the screen it ends on. screens is a
 * stack with the intro screen at the bottom. requests runs in step with it, with one entry for
 * each screen above the bottom, holding the for-result request that opened that screen or null for
 * a plain start. Each step calls settle, so posted work lands before the next screen is looked up.
 */
package com.cyvizo.pet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvizo.pet.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: starts the demo launcher (IntroActivity) under Robolectric with the stand-in
 * server running, clicks the views named in -Dclick (ids, comma-separated) in order, following each
 * screen that a click opens and handing its result back, then prints the texts on the screen and
 * saves a PNG of it (-Dpng, default target/screen.png). Run: mvn -q test -Dtest=Start -Dclick=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.out.println("stand-in service: " + server.baseUrl());
        // Set before the first screen opens, so code that reads base.url while IntroActivity is
        // created already sees the server's address.
        System.setProperty("base.url", server.baseUrl());
        List<Activity> screens = new ArrayList<>();
        List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        screens.add(open(IntroActivity.class, null));
        // With no -Dclick the split yields one empty name, which is skipped, so only the intro
        // screen is printed and saved.
        for (String name : System.getProperty("click", "").split(",")) {
            if (name.isBlank()) {
                continue;
            }
            Activity top = screens.get(screens.size() - 1);
            // getIdentifier returns 0 for a name with no id resource. Such names, and ids not on
            // the top screen, are reported and skipped instead of stopping the run:
            // -Dclick=eyeBtn,missing clicks eyeBtn and only reports missing.
            int id = top.getResources().getIdentifier(name.trim(), "id", top.getPackageName());
            View view = id == 0 ? null : top.getWindow().getDecorView().findViewById(id);
            if (view == null) {
                System.out.println("no view '" + name + "' on " + top.getClass().getSimpleName());
                continue;
            }
            System.out.println("click " + name);
            view.performClick();
            settle();
            printToast();
            // A screen that the click opened comes to the front, as Android would show it.
            ShadowActivity.IntentForResult forResult = Shadows.shadowOf(top).getNextStartedActivityForResult();
            // A for-result start is checked first. A plain start falls back to
            // getNextStartedActivity and records null in requests, which keeps the two lists in
            // step.
            Intent next = forResult != null ? forResult.intent : Shadows.shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(open(screen, next));
                requests.add(forResult);
                settle();
                printToast();
            }
            // A screen that finished goes, handing its result to the one that asked for it.
            while (screens.size() > 1 && screens.get(screens.size() - 1).isFinishing()) {
                Activity done = screens.remove(screens.size() - 1);
                ShadowActivity.IntentForResult request = requests.remove(requests.size() - 1);
                if (request != null) {
                    Shadows.shadowOf(screens.get(screens.size() - 1)).receiveResult(request.intent,
                            Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
                    settle();
                }
            }
        }
        Activity top = screens.get(screens.size() - 1);
        System.out.println("screen: " + top.getClass().getName());
        printTexts(top.getWindow().getDecorView());
        savePng(top.getWindow().getDecorView(), System.getProperty("png", "target/screen.png"));
        server.stop();
    }

    /** Creates the screen and, unless it finished in onCreate, shows it, as Android does. */
    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
        // A screen that finishes inside onCreate is still returned and pushed, and the finishing
        // loop pops it at once.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    private static void printToast() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            // Reset so the same toast is not printed again after the next step.
            ShadowToast.reset();
        }
    }

    private static void settle() {
        // Twenty rounds of idling the main looper with 100 ms sleeps give work from other threads,
        // such as server replies, about two seconds to post back. An interrupt ends the wait
        // early.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void printTexts(View view) {
        // Skips invisible and gone views together with their whole subtree, so only text a user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void savePng(View root, String path) throws Exception {
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Starts from white so areas the views leave transparent come out white. The NATIVE
        // graphics mode on the class makes draw produce real pixels.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
