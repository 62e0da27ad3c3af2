/*
 * Provides the shared steps for app tests that drive real activities under Robolectric against a
 * local stub server. A fresh stub is started before each test and stopped after it. Other threads
 * talk to the stub while the test thread repeatedly idles the main looper in waitFor until the
 * expected state appears. The helpers chain sign-in, the next started activity, drawer navigation,
 * dialog lookup by tag and searches through view trees.
 */
package com.prilanor.rocketagentapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilanor.rocketagentapp.stub.StubServer;
import com.prilanor.rocketagentapp.ui.LoginActivity;
import com.prilanor.rocketagentapp.ui.MenuActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own stub server; the app runs from LoginActivity as a person would run it.
 */
public abstract class AppTestBase {

    /**
     * Replaced before each test and stopped after it, so no test sees another test's stub state.
     */
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = StubServer.start();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds, while other threads talk to the stub. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit, checked after each poll.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever is queued on the main thread before the condition is
            // read. Without it, results handed back to the main thread would never reach the
            // views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // String.valueOf turns a null latest toast, when none has shown yet, into "null", so the
        // check does not throw.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types into the login page and signs in. */
    protected static void signIn(LoginActivity login, String user, String password) {
        // The welcome page comes first, so the login form is reached through button_goto_login.
        login.findViewById(R.id.button_goto_login).performClick();
        type(login, R.id.user_name, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** The activity that the given one has started, up and running. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so a second call to next waits
        // for a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent so that it sees the extras its caller
        // set.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in (to recharge, for a dongle "nil") and waits for the menu's operators. */
    protected static MenuActivity signInToMenu(String user, String password) {
        LoginActivity login = startLogin();
        signIn(login, user, password);
        // Sign-in ends either in a started activity or in the dongle choice dialog, so the wait
        // accepts both. The dialog's negative button leads on to the menu.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || dialog(login, "DONGLE_CHOICE_DIALOG") != null);
        if (dialog(login, "DONGLE_CHOICE_DIALOG") != null) {
            ((AlertDialog) dialog(login, "DONGLE_CHOICE_DIALOG").getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        MenuActivity menu = next(login, MenuActivity.class);
        // The spinner having items shows that the operators request has come back.
        waitFor(() -> menu.findViewById(R.id.spinner_operator) != null
                && ((android.widget.Spinner) menu.findViewById(R.id.spinner_operator)).getCount() > 0);
        return menu;
    }

    /** Opens a drawer item as a tap on it does. */
    protected static Fragment open(MenuActivity menu, int itemId) {
        NavigationView nav = menu.findViewById(R.id.nav_view);
        menu.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return current(menu);
    }

    protected static Fragment current(MenuActivity menu) {
        // A condition that is already true makes waitFor idle the main looper once, so pending
        // fragment transactions finish before the lookup.
        waitFor(() -> true);
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Returns null when no fragment has the tag. The cast assumes any such fragment is a
        // DialogFragment.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static DialogFragment dialog(Fragment parent, String tag) {
        return (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The first view of this type in the tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and checks the view itself before its children, so the first
        // match in child order wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a shown view of the activity's window holds exactly this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View view, String text) {
        // isShown is true only when this view and all its ancestors are visible, so text on hidden
        // views does not count. The text must match exactly.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
