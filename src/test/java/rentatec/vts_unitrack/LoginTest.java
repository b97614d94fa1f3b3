/*
 * Robolectric tests of the Login screen's sign-in flow against the backend that
 * Host.startBackend() prepares. Each test fills the user and password fields, clicks the login
 * button and then checks the outcome: a refusal message, or MainActivity being started with the
 * session saved in the "LoginSession" preferences and the alert snapshot written to
 * "AlertDataBase.db". ApiUtils.BASE_URL is a static field, so changing it redirects every Login
 * built afterwards; this is how the tests produce error statuses. One test replaces only getUsers
 * on the screen's userService with a Mockito mock.
 */
package rentatec.vts_unitrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.AdditionalAnswers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void emptyUserNameIsRefusedAndNothingIsSent() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_Password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Host.findText(Host.screen(login), "User Name Is  requierd !!!"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void signingInOpensMainStoresTheSessionAndTheLiveSnapshot() throws Exception {
        Host.startBackend();
        // The call is only built, never executed. A null query proves that the credentials are not
        // placed in the URL.
        assertNull(ApiUtils.getUserService().login(Host.USER, Host.PASSWORD).request().url().query()); // sent as a form body
        // Host.signIn() hands back the intent that Login started, and that intent must name
        // MainActivity.
        assertEquals(MainActivity.class.getName(), Host.signIn().getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        // The stored id comes from the backend's reply for Host.USER.
        assertEquals("101", app.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null));
        // The password is kept as a hex digest, not as the typed text.
        assertEquals("d3ad9315b7be5dd53b31a273b3b3aba5defe700808305aa16a3062b76658a791", // SHA-256 of demo123
                app.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_Pass", null));
        // Opens the same file name and version that the app writes, so the test reads the app's
        // own snapshot.
        SqliteDataBaseForAlert snapshot = new SqliteDataBaseForAlert(app, "AlertDataBase.db", null, 1);
        // The snapshot is filled after sign-in by a separate asynchronous request, so the test
        // waits for all six rows.
        Host.waitUntil(() -> snapshot.GetData().size() == 6);
        assertEquals("KA01 TX 4521", snapshot.GetData().get(0).getAlert_person());

        // Once a session is saved, setting up a fresh Login forwards straight to MainActivity
        // without any click.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrAnErrorStatusIsRefused() throws Exception {
        Host.startBackend();
        String missing = ApiUtils.BASE_URL.replace("android_api", "none"); // answers 404, so no body
        // Both attempts must be refused in the same way: the right URL with a wrong password, and
        // the right password with a base URL that only ever returns an error status.
        for (String[] attempt : new String[][] {{ApiUtils.BASE_URL, "wrong"}, {missing, Host.PASSWORD}}) {
            ApiUtils.BASE_URL = attempt[0];
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            ((TextView) login.findViewById(R.id.editText_Email)).setText(Host.USER);
            ((TextView) login.findViewById(R.id.editText_Password)).setText(attempt[1]);
            login.findViewById(R.id.button_login).performClick();
            // Replies arrive off the main thread, so the test waits until the message appears.
            Host.waitUntil(() -> Host.findText(Host.screen(login), "Please Check User name and Password") != null);
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anErrorStatusForTheLiveSnapshotStillSignsIn() throws Exception {
        Host.startBackend();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // A mocked Call whose enqueue at once calls onResponse with status 500 and an empty body,
        // so the snapshot request fails synchronously.
        Call<List<ResObj>> error = mock(Call.class);
        doAnswer(call -> {
            call.<Callback<List<ResObj>>>getArgument(0).onResponse(error, Response.error(500, ResponseBody.create(null, "")));
            return null;
        }).when(error).enqueue(any());
        // Delegating to the real service keeps login() talking to the backend; only getUsers is
        // swapped at 93.
        login.userService = mock(UserService.class, AdditionalAnswers.delegatesTo(login.userService));
        doReturn(error).when(login.userService).getUsers(any());
        ((TextView) login.findViewById(R.id.editText_Email)).setText(Host.USER);
        ((TextView) login.findViewById(R.id.editText_Password)).setText(Host.PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        // peekNextStartedActivity leaves the intent in place. Any started activity counts as a
        // successful sign-in.
        Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // With the snapshot reply failing, no rows are written.
        assertTrue(new SqliteDataBaseForAlert(login, "AlertDataBase.db", null, 1).GetData().isEmpty());
    }
}
