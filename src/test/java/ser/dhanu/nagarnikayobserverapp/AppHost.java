package ser.dhanu.nagarnikayobserverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.NpAsmxService;

/**
 * The app's host here (the README's start): starts the web service stand-in on 127.0.0.1, points
 * the app at it and launches MainActivity under Robolectric, printing what its screen shows. With
 * -Dlogin=USERID,PASSWORD it types them into the login form, presses Login and prints the screen
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        NpAsmxService service = new NpAsmxService(0);
        System.setProperty("observer.soap.address", service.address());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(main);
        if (System.getProperty("login") != null) {
            String[] login = System.getProperty("login").split(",", 2);
            ((EditText) main.findViewById(R.id.txtUserID)).setText(login[0]);
            ((EditText) main.findViewById(R.id.txtPassword)).setText(login[1]);
            main.findViewById(R.id.btnLogin).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print(main);
        }
        service.stop();
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            TextInputLayout wrapper = (TextInputLayout) view;
            System.out.println("[" + wrapper.getHint() + ": " + wrapper.getEditText().getText() + "]"
                    + (wrapper.getError() == null ? "" : " error: " + wrapper.getError()));
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + field.getHint() + ": " + field.getText() + "]"
                    + (field.getError() == null ? "" : " error: " + field.getError()));
        } else if (view instanceof TextView) {
            System.out.println(view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
