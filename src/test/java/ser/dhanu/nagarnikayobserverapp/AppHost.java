package ser.dhanu.nagarnikayobserverapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host here (the README's start): with AppTestBase's web service stand-in on 127.0.0.1,
 * launches MainActivity under Robolectric, printing what its screen shows. With
 * -Dlogin=USERID,PASSWORD it types them into the login form, presses Login and prints the screen
 * again.
 */
public class AppHost extends AppTestBase {

    @Test
    public void start() {
        print(Robolectric.buildActivity(MainActivity.class).setup().get());
        if (System.getProperty("login") != null) {
            // The limit 2 keeps commas after the first one in the password: "a,b,c" gives user "a"
            // and password "b,c".
            String[] login = System.getProperty("login").split(",", 2);
            print(logIn(login[0], login[1]));
        }
    }

    /**
     * Prints the activity name, its visible views, then the latest toast if one was shown.
     */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void print(View view) {
        // A hidden view is skipped with all its children, so a gone login panel prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tested before the ViewGroup case, since the wrapper is a ViewGroup around its EditText;
        // it prints as one line using the wrapper's hint and error.
        if (view instanceof TextInputLayout) {
            TextInputLayout wrapper = (TextInputLayout) view;
            System.out.println("[" + wrapper.getHint() + ": " + wrapper.getEditText().getText() + "]"
                    + (wrapper.getError() == null ? "" : " error: " + wrapper.getError()));
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + field.getHint() + ": " + field.getText() + "]"
                    + (field.getError() == null ? "" : " error: " + field.getError()));
        } else if (view instanceof TextView) {
            // Clickable text, such as a Button, prints in parentheses to set it apart from labels.
            System.out.println(view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
