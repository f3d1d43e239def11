package com.fensalia.miix.ahangmp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start command: starts the app as a tap on its launcher icon does, under Robolectric (its host
 * here), and prints what each screen shows. It finds the LAUNCHER activity in the manifest, lets the
 * user grant the permissions it asks for, waits for the sound system, lets the splash time pass, taps
 * "mix right now" when the splash offers it (or follows the automatic start), then opens the screen the
 * splash started. Run with {@code mvn -B -q process-test-classes exec:exec@launch}; exits 0 when the
 * mixer is up, 1 when the start fails.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Longest wait for the splash to end, in the host's time. */
    private static final long TIMEOUT_MS = 20000;

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("START FAILED: " + failure.getTrace());
        }
        System.out.flush();
        // the app's threads (sound system, GL, timers) would keep the JVM alive
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new AssertionError("no LAUNCHER activity in the manifest");
        }
        launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("LAUNCHER activity: " + launch.getComponent().getClassName()
                + " (application " + app.getClass().getName() + ")");

        long shownAt = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        grantAskedPermissions(splash);

        // the sound system starts on a thread in the host's time; the splash counts the app's time
        View mixNow = splash.findViewById(R.id.btn_mix_right_now);
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (shadowOf(app).peekNextStartedActivity() == null && !isShown(mixNow)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // without the native engine the app reports its error and the engine is not asked
        int error = RenvozaApp.get(app).getSoundSystemError();
        System.out.println("sound system " + (error != -1 ? "error: " + error : "started: " + SoundSystem.isSoundSystemStarted())
                + ", splash shown for "
                + (SystemClock.uptimeMillis() - shownAt) + " ms of the app's clock");
        if (shadowOf(app).peekNextStartedActivity() == null && isShown(mixNow)) {
            // let the choice fade in, as a user would, then tap it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(splash);
            System.out.println("tap: " + ((TextView) mixNow).getText());
            mixNow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            print(splash);
            throw new AssertionError("the splash opened no screen" + (next == null ? "" : ", but " + next));
        }
        // as on a device, a screen that ends in onCreate is not started, and the screen it opened shows
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(next), next).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        Activity shown = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(shown);
        if (shown.isFinishing()) {
            Intent instead = shadowOf(app).getNextStartedActivity();
            if (instead != null && instead.getComponent() != null) {
                Activity opened = Robolectric.buildActivity(activityClass(instead), instead).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                print(opened);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("=== its dialog shows:");
                    print(dialog.getWindow().getDecorView(), opened.getResources(), 1);
                }
            }
            throw new AssertionError(shown.getClass().getName() + " closed at once"
                    + (instead == null ? "" : ", opening " + instead.getComponent()));
        }
        if (!(shown instanceof PlatineActivity)) {
            throw new AssertionError("the splash opened " + shown.getClass().getName() + " instead of the mixer");
        }
    }

    /** Answers the app's permission request as a user tapping "allow" does. */
    private static void grantAskedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        System.out.println("permissions asked and granted: " + String.join(", ", request.requestedPermissions));
        // the system's permission screen that the request opened
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static boolean isShown(View view) {
        return view != null && view.isShown() && view.getAlpha() > 0;
    }

    /** Prints the screen: the activity, then each shown view with an id or a text, indented. */
    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getName() + " shows:");
        print(activity.getWindow().getDecorView(), activity.getResources(), 0);
    }

    private static void print(View view, Resources res, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean shown = !id.isEmpty() || (text != null && text.length() > 0);
        if (shown) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getSimpleName()).append(id);
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), res, shown ? depth + 1 : depth);
            }
        }
    }
}
