/*
 * Drives the app's launch with the helpers of AppTestBase. It waits until the splash ad image has
 * loaded, then advances the main looper clock one second at a time until the splash starts another
 * activity, and opens that activity. show lays out each window, renders it to a PNG and prints the
 * visible texts in tree order.
 */
package com.dorsator.cxy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.cxy.ui.activity.Splush1Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the server replacement, then the launcher under Robolectric up to the main screen.
 * Each screen goes to target/screens/NAME.png and its visible texts to the console.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        final Splush1Activity splash = launch(Splush1Activity.class, null);
        final ImageView ad = (ImageView) splash.findViewById(R.id.iv_ad_img);
        // waitFor idles the looper and sleeps in real time, up to 15 seconds, so the ad's loading
        // thread can answer.
        waitFor("the splash ad", () -> ad.getDrawable() instanceof BitmapDrawable);
        advance(1000);
        show("splash", splash);
        // peek leaves the started intent in place, so follow below can still take it.
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            advance(1000);
        }
        // follow consumes that intent and opens it; settle then gives the main screen's loads a
        // second to answer before the shot.
        final Activity main = follow(splash);
        settle();
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the 480×800 size of the bitmap, so draw fills it whole.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // Quality has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder("== " + name + " (" + activity.getClass().getSimpleName() + ")\n");
        // texts skips invisible subtrees and empty texts.
        for (TextView tv : texts(root)) {
            sb.append(tv.getText()).append(" | ");
        }
        System.out.println(sb);
    }
}
