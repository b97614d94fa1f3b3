package rentatec.vts_unitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Plays the device's and the backend's part for the tests and the start. */
final class Host {
    static final String USER = "demo", PASSWORD = "demo123";
    static BackendServer server;
    static Path data;

    /** Starts the backend replacement on a copy of its data file and points the app at it. */
    static void startBackend() throws Exception {
        // Stops the previous test's server first, so only one server runs and each test starts
        // from the file as shipped.
        if (server != null) server.stop();
        data = Files.createTempFile("unitrack-data", ".json");
        // REPLACE_EXISTING is needed because createTempFile has already made the file; without it
        // the copy throws FileAlreadyExistsException. The server works on this copy, so the stub
        // file never changes.
        Files.copy(Paths.get("stubs/backend/unitrack-data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new BackendServer(data);
        // The number start returns becomes the port in the URL. This must be set before any screen
        // is opened so the app's requests reach this server.
        ApiUtils.BASE_URL = "http://127.0.0.1:" + server.start(0) + "/android_api/";
    }

    /** Runs the main looper until the condition holds, as replies arrive from the backend. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of wall time. Running out throws AssertionError, which fails the
        // test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs what the HTTP threads posted to the main thread, such as reply callbacks. The
            // condition is checked only after that, so one already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Signs in with the sample account on the Login screen and returns the screen it opens. */
    static Intent signIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_Email)).setText(USER);
        ((TextView) login.findViewById(R.id.editText_Password)).setText(PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        // Peeking leaves the intent queued; the next line takes it, so later
        // getNextStartedActivity calls see only screens started after it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        // contentEquals also matches styled text. The root is checked before its children, depth
        // first, so the first match in layout order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Plays Play services' part: a map that keeps what the code puts on it (each added marker is
     * a mock that answers its options' position and title). Tests also mock the static
     * BitmapDescriptorFactory and CameraUpdateFactory, which are not initialized here.
     */
    static GoogleMap map(float zoom) {
        GoogleMap map = mock(GoogleMap.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(0, 0), zoom, 0, 0));
        // Each addMarker returns a new mock. Its position and title stay those of the options,
        // even after setPosition.
        when(map.addMarker(any())).thenAnswer(call -> {
            MarkerOptions options = call.getArgument(0);
            Marker marker = mock(Marker.class);
            when(marker.getPosition()).thenReturn(options.getPosition());
            when(marker.getTitle()).thenReturn(options.getTitle());
            return marker;
        });
        return map;
    }

    /** The app's service, with running.php replying these rows (JSON) on the main thread. */
    static UserService runningTimes(String rows) {
        // Every other call goes to the real service; only getRuningStatus is replaced.
        UserService service = mock(UserService.class, delegatesTo(ApiUtils.getUserService()));
        ArrayList<ResObj> reply = new Gson().fromJson(rows, new TypeToken<ArrayList<ResObj>>() { }.getType());
        Call<ArrayList<ResObj>> call = mock(Call.class);
        // Posting to the main looper delivers the reply on the next idle, as a real enqueue would.
        // Every enqueue gets the same rows, and onFailure is never called.
        doAnswer(enqueue -> new Handler(Looper.getMainLooper()).post(() ->
                enqueue.<Callback<ArrayList<ResObj>>>getArgument(0).onResponse(call, Response.success(reply)))).when(call).enqueue(any());
        doReturn(call).when(service).getRuningStatus(any(), any(), any());
        return service;
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action up to the app's System.exit(0), which here ends the action, not the JVM. */
    static void untilExit(Action action) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, including restoring the previous manager in the
            // finally block.
            @Override public void checkPermission(java.security.Permission permission) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            action.run();
            // fail throws AssertionError, not SecurityException, so the catch below does not
            // swallow it.
            fail("System.exit was not called");
        } catch (SecurityException exit) {
            // An exit with any status other than 0 fails here.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
