package rentatec.vts_unitrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its Android host here (not a test: surefire's default
 * includes leave it out, and the README's start command names it). It starts the backend
 * replacement, launches the launcher Activity as a device would, saves what the screen shows as
 * target/start-1.png and prints its texts. With -Dlogin=user:password it then signs in through
 * the Login button and shows the screen that opens (target/start-2.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Launches the app as a device would and, when -Dlogin is set, signs in and shows the next
     * screen. The backend replacement must be started before any Activity, because the app's
     * requests go to ApiUtils.BASE_URL.
     */
    @Test
    public void start() throws Exception {
        Host.startBackend();
        System.out.println("Backend replacement at " + ApiUtils.BASE_URL);
        Context context = RuntimeEnvironment.getApplication();
        // The launcher Activity is taken from the manifest rather than named here. Without a
        // launcher entry, launch is null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(activity, 1);
        String login = System.getProperty("login");
        // With no login, or an empty one, only the first screen is saved.
        if (login == null || login.isEmpty()) return;
        ((TextView) activity.findViewById(R.id.editText_Email)).setText(login.split(":", 2)[0]);
        ((TextView) activity.findViewById(R.id.editText_Password)).setText(login.split(":", 2)[1]);
        activity.findViewById(R.id.button_login).performClick();
        // Either outcome ends the wait: a started Activity means the sign-in went through, and the
        // message on screen means it was refused.
        Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || Host.findText(Host.screen(activity), "Please Check User name and Password") != null);
        // Unlike the peek in the wait, this call takes the Intent off the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null Intent means a refused sign-in, so screen 2 is the login screen with its message.
        if (next == null) {
            show(activity, 2);
            return;
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A few seconds on the screen, as a user would wait for its first replies and refresh.
        for (int second = 0; second < 6; second++) {
            // The real sleep lets background threads run, while idleFor moves the main looper's
            // clock. Six rounds give about 1.8 s of real time and 6 s of looper time.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        show(main, 2);
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println("== Screen " + n + ": " + activity.getClass().getSimpleName());
        View root = Host.screen(activity);
        // The root must already be laid out, because createBitmap throws on a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        File file = new File("target/start-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
        // This is the last dialog created, which may already be closed; only one still showing is
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog on top:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets. A view with neither prints nothing.
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
