/*
 * Launches the app's launcher screen against a local stub server, draws the laid-out window into a
 * PNG and prints the texts it shows. The stub is stopped in a finally block, so it closes even
 * when launch, drawing or writing fails.
 */
package com.prilanor.rocketagentapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilanor.rocketagentapp.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, run by the README's start command (not a test): the stub server, then the
 * manifest's launcher activity under Robolectric; saves target/start-screen.png and prints the
 * texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start();
        try {
            // The activity comes from the package manager's launch intent, so it follows the
            // manifest rather than a fixed class.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().visible().get();
            View root = activity.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // The target directory must already exist, since FileOutputStream does not create
            // missing directories.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launch.getComponent().getClassName() + " against " + stub.url()
                    + "; screenshot in target/start-screen.png. On screen:");
            printTexts(root);
        } finally {
            stub.stop();
        }
    }

    private static void printTexts(View view) {
        // Only shown TextViews with non-empty text are printed, in tree order and indented by two
        // spaces.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
