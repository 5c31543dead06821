/*
 * Starts the app the way a launcher would and follows whichever screens it opens, building each
 * from the intent the previous one started rather than in a fixed order. The texts of each screen
 * go to standard output and the final screen is rendered into a PNG. The native graphics mode
 * makes draw() produce real pixels.
 */
package com.lorlavan.claptolight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The start command (see README): launches the launcher activity in Robolectric, lets the splash
 * pass, goes through the first-run instructions, prints the texts of the main screen and writes it
 * to target/start-screen.png. Not part of `mvn test`: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.lorlavan.claptolight");
        // The component is set to whatever the manifest resolves for the launcher intent, so the
        // splash receives the same intent as a real launch.
        launcher.setClassName("com.lorlavan.claptolight",
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(launcher, 0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Three seconds on the looper clock are enough for the splash to start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity screen = next(splash);
        // The instructions appear only on a first run; their skip button leads to the main screen.
        if (screen instanceof InstructionsActivity) {
            print(screen);
            screen.findViewById(R.id.skip_text_view).performClick();
            screen = next(screen);
        }
        print(screen);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Builds and sets up the activity named by the started intent; if nothing was started, the
     * null intent throws.
     */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idleMainLooper();
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
