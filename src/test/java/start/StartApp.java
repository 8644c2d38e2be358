/*
 * Runs under Robolectric with native graphics on a 360x640 dp xxhdpi screen, so drawing the decor
 * view yields real pixels. Order matters here: the service URL is published before any activity is
 * built, and the shown screen is printed and drawn only after its background work has had time to
 * post.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import httputil.UrlResolver;
import service.ServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README, "Start the app"; no test: surefire does not pick
 * this name up). It starts the service stand-in, launches the manifest's launcher under the real
 * Application, lets its delay pass, follows the screen it opens, prints the texts that screen
 * shows and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ServiceStandIn service = ServiceStandIn.start(0);
        // From here on, code that reads this property gets the running service's URL.
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", service stand-in: " + service.baseUrl());

        // This is null when no activity in the manifest has a launcher intent filter.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("the manifest declares no launcher activity");
        }
        Activity launcher = start(launch);
        // Runs the main-looper tasks that fall due within one second of the paused clock, so a
        // start that the launcher delays by up to that long has already been requested.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // on a first start the guide opens over home: named here, home is shown
        for (Intent below; next != null && (below = shadowOf(launcher).getNextStartedActivity()) != null; next = below) {
            System.out.println("-> " + next.getComponent().getClassName() + " (over the next)");
        }
        Activity home = next == null ? launcher : start(next);
        settle();

        View root = home.getWindow().getDecorView();
        System.out.println("== " + home.getClass().getName());
        print(root);
        // createBitmap throws on a zero width or height, so the decor view must already have been
        // laid out by setup and the looper runs above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        service.stop();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, with this intent as
     * its getIntent(). An intent without a component throws at the print.
     */
    static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("-> " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets background loads (server calls, loaders) post their results to the screen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Stops at any view that is not shown, which also skips its children. Each non-empty text is
     * printed on one line, with newlines turned to spaces.
     */
    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
