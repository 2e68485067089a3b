package tech.eltavel.mart.android.app.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.NewLoginScreen;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the job tests and the start: the stand-in server, launching activities,
 * following the ones the app starts, idling until the server's replies have arrived, and reading a screen.
 */
public class Host {

    public static final int PORT = 18080;
    private static StubServer sServer;

    /** A stand-in server fresh from its seed data. */
    public static StubServer freshServer() {
        if (sServer != null) {
            sServer.stop();
        }
        sServer = StubServer.start(PORT);
        return sServer;
    }

    /** Runs the main looper, with its clock, until no request is in flight and nothing is due. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Signs the installed package, as a device's installer would, so the SMS app hash can be made. */
    private static void install() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        install();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Launches the next activity the app asked for, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(screen, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows each activity the app starts, from the given one, and returns the last. */
    public static Activity followAll(Activity from) {
        Activity current = from;
        for (Activity next = follow(); next != null; next = follow()) {
            current = next;
        }
        return current;
    }

    /**
     * Starts the app and signs in with a user name and password on the login screen, as a person would;
     * returns the screen the app opens after signing in.
     */
    public static Activity signIn(String username, String password) {
        followAll(launch(SplashActivity.class, null));
        Activity login = launch(NewLoginScreen.class, null);
        login.findViewById(R.id.loginTypeBtn).performClick();
        type(login, R.id.emailEditText, username);
        type(login, R.id.passwordEditText, password);
        click(login, R.id.signInButton);
        return followAll(login);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + visibleTexts(activity.getWindow().getDecorView());
    }
}
