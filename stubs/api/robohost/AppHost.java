package robohost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, where Robolectric is the app's host (used by ./start and the job tests): it
 * launches activities, runs the main looper while the app's network calls come back on their own
 * threads, starts each activity the app asks for (as the system would), and reads what shows.
 */
public final class AppHost {
    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    /** Intents the app started that no activity of the app handles (browser, mail, share, ...). */
    public static final List<Intent> OUTSIDE = new ArrayList<>();
    /** Activities started for a result, with the request and the activity that made it. */
    private static final java.util.Map<Activity, Object[]> FOR_RESULT = new java.util.HashMap<>();

    private AppHost() {
    }

    /** Launches the activity that the intent resolves to in the app's manifest. */
    public static Activity launch(Intent intent) {
        online();
        start(intent);
        settle();
        return current();
    }

    /** The device's part: an active Wi-Fi network. */
    public static void online() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication()
                .getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    public static Activity current() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1).get();
    }

    /** Runs the app until it has been idle for a while: looper tasks, timers and started activities. */
    public static void settle() {
        settle(Duration.ofSeconds(3));
    }

    public static void settle(Duration virtualTime) {
        long steps = Math.max(1, virtualTime.toMillis() / 100);
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followStartedActivities();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (running the app) until the condition holds, or fails after the given real time. */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "\n" + describe());
            }
            settle(Duration.ofMillis(300));
        }
    }

    private static void followStartedActivities() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Activity caller = current();
            // Robolectric logs each start in both lists, so this is the same start with its request code.
            org.robolectric.shadows.ShadowActivity.IntentForResult request =
                    caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
            if (!start(next)) {
                OUTSIDE.add(next);
            } else if (request != null && request.intent == next && request.requestCode >= 0 && current() != caller) {
                FOR_RESULT.put(current(), new Object[]{caller, next});
            }
        }
        for (int i = STACK.size() - 1; i >= 0 && STACK.size() > 1; i--) {
            if (STACK.get(i).get().isFinishing()) {
                Activity done = STACK.get(i).get();
                STACK.remove(i).pause().stop().destroy();
                returnResult(done);
            }
        }
    }

    /** As the system does when an activity started for a result ends: its result goes to the caller, which resumes. */
    private static void returnResult(Activity done) {
        Object[] request = FOR_RESULT.remove(done);
        if (request == null || STACK.isEmpty() || STACK.get(STACK.size() - 1).get() != request[0]) {
            return;
        }
        shadowOf((Activity) request[0]).receiveResult((Intent) request[1], shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        STACK.get(STACK.size() - 1).resume();
    }

    private static boolean start(Intent intent) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            for (android.content.pm.ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0)) {
                if (pkg.equals(info.activityInfo.packageName)) {
                    name = info.activityInfo.name;
                    break;
                }
            }
        }
        if (name == null || (intent.getComponent() != null && !pkg.equals(intent.getComponent().getPackageName()))) {
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            Intent explicit = new Intent(intent).setClassName(pkg, name);
            if (reuse(type, explicit)) {
                return true;
            }
            if (!STACK.isEmpty()) {
                STACK.get(STACK.size() - 1).pause();
            }
            STACK.add(Robolectric.buildActivity(type, explicit).setup());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * As the system does for a singleTask activity in the stack (or a singleTop one on top): ends the
     * activities above it and hands it the intent through onNewIntent.
     */
    private static boolean reuse(Class<? extends Activity> type, Intent intent) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        for (int i = STACK.size() - 1; i >= 0; i--) {
            boolean top = i == STACK.size() - 1;
            if (type.isInstance(STACK.get(i).get()) && (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                    || (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && top))) {
                while (STACK.size() > i + 1) {
                    STACK.remove(STACK.size() - 1).pause().stop().destroy();
                }
                if (top) {
                    STACK.get(i).pause();
                }
                STACK.get(i).newIntent(intent).resume();
                return true;
            }
        }
        return false;
    }

    /** The shown view with this id in the dialogs that show (latest first) or the current activity, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(int id) {
        for (View window : windows()) {
            View v = window.findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        return current() == null ? null : (T) current().getWindow().getDecorView().findViewById(id);
    }

    /** The windows that show: the dialogs over the current activity, latest first, then the activity's. */
    public static List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                windows.add(0, dialog.getWindow().getDecorView());
            }
        }
        if (current() != null) {
            windows.add(current().getWindow().getDecorView());
        }
        return windows;
    }

    /** Whether the view with this id is there and shows. */
    public static boolean shown(int id) {
        return view(id) != null && view(id).isShown();
    }

    /** Taps the view with this id, as a person would once it shows, and lets the app run. */
    public static void click(int id) {
        await("view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id),
                () -> view(id) != null && view(id).isShown());
        view(id).performClick();
        settle(Duration.ofMillis(1500));
    }

    /** Types text into the field with this id. */
    public static void type(int id, String text) {
        await("field " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id),
                () -> view(id) != null && view(id).isShown());
        ((TextView) view(id)).setText(text);
        settle(Duration.ofMillis(300));
    }

    /** Waits until a fragment of this type shows in the current activity, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T awaitFragment(Class<T> type) {
        Object[] found = new Object[1];
        await(type.getSimpleName(), () -> {
            if (current() instanceof FragmentActivity) {
                for (Fragment f : visibleFragments(((FragmentActivity) current()).getSupportFragmentManager().getFragments())) {
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                        return true;
                    }
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /** The activity, its fragments and the texts on screen (dialogs included). */
    public static String describe() {
        Activity activity = current();
        StringBuilder out = new StringBuilder();
        if (activity == null) {
            return "no activity";
        }
        out.append("activity: ").append(activity.getClass().getSimpleName()).append('\n');
        if (activity instanceof FragmentActivity) {
            for (Fragment f : visibleFragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments())) {
                out.append("fragment: ").append(f.getClass().getSimpleName()).append('\n');
            }
        }
        out.append("texts: ").append(String.join(" | ", texts()));
        return out.toString();
    }

    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collectTexts(windows.get(i), texts);
        }
        return texts;
    }

    private static List<Fragment> visibleFragments(List<Fragment> fragments) {
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : fragments) {
            if (f.isAdded() && !f.isHidden()) {
                visible.add(f);
                visible.addAll(visibleFragments(f.getChildFragmentManager().getFragments()));
            }
        }
        return visible;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the current activity, and the dialogs that show over it, into a PNG; false where the graphics can't draw. */
    public static boolean screenshot(File png) {
        try {
            View root = current().getWindow().getDecorView();
            int width = root.getWidth() > 0 ? root.getWidth() : 1080;
            int height = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // One of an activity below this one shows behind it; the others lie where their
                // window's gravity puts them (a bottom sheet's fills the screen).
                if (!dialog.isShowing() || dialog.getWindow() == null || owner(dialog.getContext()) != current()) {
                    continue;
                }
                View window = dialog.getWindow().getDecorView();
                android.graphics.Rect at = new android.graphics.Rect();
                android.view.Gravity.apply(dialog.getWindow().getAttributes().gravity, window.getWidth(),
                        window.getHeight(), new android.graphics.Rect(0, 0, width, height), at);
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
            return false;
        }
    }

    private static Activity owner(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Ends every activity, for the next test. */
    public static void reset() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = STACK.get(i);
            // Each step on its own: an activity that already paused or stopped still gets destroyed.
            for (Runnable step : new Runnable[] {controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // a step the activity already went through
                }
            }
        }
        STACK.clear();
        OUTSIDE.clear();
        FOR_RESULT.clear();
    }
}
