package com.weltatra.techsol.epstechnicalengineeringservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.weltatra.techsol.epstechnicalengineeringservices.network.URLS;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubs.OrderServer;

/**
 * The start, not a test: mvn -q test-compile exec:exec@start. Robolectric is Android's host here,
 * and this does the host's part: it starts the order server from stubs/, points URLS.baseURL at it,
 * starts the launcher activity that the manifest names, lets the splash pass, starts the activity
 * that the splash started, and saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // Going through JUnit lets Robolectric's runner set up the Android environment; calling
        // start() directly would have none.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // A nonzero exit on any failure makes the exec step fail.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        // Port 0 picks a free port, so a server already running on a fixed port is not disturbed.
        OrderServer server = new OrderServer(0);
        URLS.baseURL = server.baseURL();
        System.out.println("Base URL: " + URLS.baseURL);
        Application app = RuntimeEnvironment.getApplication();
        save(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), "splash");
        // Four seconds of main-looper time lets the splash's delayed start fire;
        // SplashActivityTest pins that start at 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // If the splash started nothing this is null, and launch then fails on the missing
        // component.
        save(launch(shadowOf(app).getNextStartedActivity()), "main");
        server.stop();
    }

    private static Activity launch(Intent intent) {
        try {
            // Needs an explicit component; an intent that only names an action fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        // Runs posted layout and callbacks first; a view not yet measured has zero size and
        // createBitmap throws.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; if target/ does not exist, FileOutputStream throws.
        File file = new File("target", name + ".png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + file);
    }
}
