package tech.eltavel.mart.android.app.user;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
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
    private static final String PORT_LOCK = "mart.stub.server.lock";
    private static final String STOP_SERVER = "mart.stub.server.stop";
    private static final List<Activity> sLaunched = new ArrayList<Activity>();
    private static final List<ShadowActivity.PermissionsRequest> sAnswered = new ArrayList<ShadowActivity.PermissionsRequest>();
    private static boolean sGrantLocation;

    /**
     * A stand-in server fresh from its seed data. The app's base URL names one port, so runs on one
     * machine take turns: the first call waits for a lock on that port, held until the JVM ends. Both are
     * kept in the JVM's properties, since each Robolectric sandbox loads its own copy of this class.
     */
    public static StubServer freshServer() {
        Properties jvm = System.getProperties();
        synchronized (jvm) {
            if (!jvm.containsKey(PORT_LOCK)) {
                try {
                    File lockFile = new File(System.getProperty("java.io.tmpdir"), "mart-stub-server-" + PORT + ".lock");
                    jvm.put(PORT_LOCK, new RandomAccessFile(lockFile, "rw").getChannel().lock());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            Object stopRunning = jvm.get(STOP_SERVER);
            if (stopRunning != null) {
                ((Runnable) stopRunning).run();
            }
            final StubServer server = StubServer.start(PORT);
            jvm.put(STOP_SERVER, new Runnable() {
                @Override
                public void run() {
                    server.stop();
                }
            });
            sLaunched.clear();
            sAnswered.clear();
            sGrantLocation = false;
            DeviceGeocoder.sPlaces.clear();
            return server;
        }
    }

    /**
     * The device: location on, a GPS fix at the point given, its geocoder naming that point, and the
     * person answering the app's location permission request with yes.
     */
    public static void deviceAt(double latitude, double longitude, String addressLine) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, addressLine);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        DeviceGeocoder.sPlaces.clear();
        DeviceGeocoder.sPlaces.add(place);
        sGrantLocation = true;
    }

    /** Answers each permission request an activity made, as the person would: location only after deviceAt. */
    private static void answerPermissionRequests() {
        for (Activity activity : new ArrayList<Activity>(sLaunched)) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || sAnswered.contains(request)) {
                continue;
            }
            sAnswered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                boolean location = request.requestedPermissions[i].contains("LOCATION");
                results[i] = location && !sGrantLocation ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
                }
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Runs the main looper, with its clock, until no request is in flight and nothing is due. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answerPermissionRequests();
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

    /** The phone's networks carry their type names, as a device's do (Robolectric's have none). */
    private static void nameNetworks() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        install();
        nameNetworks();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        sLaunched.add(activity);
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
        click(login, R.id.sendOtpBtn);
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

    /**
     * The host's part for the map, which draws nothing: a person taps the store's marker, its info
     * window opens over it, and the person taps that window.
     */
    @SuppressWarnings("unchecked")
    public static void tapInfoWindow(Activity screen, String title) {
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        settle();
        for (Marker marker : new ArrayList<Marker>((List<Marker>) ReflectionHelpers.getField(map[0], "mMarkers"))) {
            if (title.equals(marker.getTitle())) {
                ((GoogleMap.OnMarkerClickListener) ReflectionHelpers.getField(map[0], "mOnMarkerClickListener")).onMarkerClick(marker);
                ((GoogleMap.InfoWindowAdapter) ReflectionHelpers.getField(map[0], "mInfoWindowAdapter")).getInfoWindow(marker);
                ((GoogleMap.OnInfoWindowClickListener) ReflectionHelpers.getField(map[0], "mOnInfoWindowClickListener")).onInfoWindowClick(marker);
                settle();
                return;
            }
        }
        throw new AssertionError("No marker " + title);
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + visibleTexts(activity.getWindow().getDecorView());
    }
}
