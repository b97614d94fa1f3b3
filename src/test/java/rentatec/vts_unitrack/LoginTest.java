package rentatec.vts_unitrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
