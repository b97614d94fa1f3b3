package rentatec.vts_unitrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;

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
        assertEquals(MainActivity.class.getName(), Host.signIn().getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("101", app.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null));
        SqliteDataBaseForAlert snapshot = new SqliteDataBaseForAlert(app, "AlertDataBase.db", null, 1);
        Host.waitUntil(() -> snapshot.GetData().size() == 6);
        assertEquals("KA01 TX 4521", snapshot.GetData().get(0).getAlert_person());

        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Host.startBackend();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_Email)).setText(Host.USER);
        ((TextView) login.findViewById(R.id.editText_Password)).setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        Host.waitUntil(() -> Host.findText(Host.screen(login), "Please Check User name and Password") != null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
