package com.dorsator.cxy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dorsator.cxy.ui.activity.MainActivity;
import com.dorsator.cxy.ui.activity.Splush1Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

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
        waitFor("the splash ad", () -> shadowOf(splash).getNextStartedActivity() != null || !"".contentEquals(
                ((TextView) splash.findViewById(R.id.tv_time)).getText()) || tick());
        show("splash", splash);
        Activity main = null;
        for (int i = 0; i < 30 && main == null; i++) {
            advance(1000);
            if (shadowOf(splash).peekNextStartedActivity() != null) {
                main = follow(splash);
            }
        }
        final Activity shown = main;
        waitFor("the main screen", () -> shown instanceof MainActivity);
        waitFor("the main screen's data", () -> {
            Thread.sleep(200);
            return true;
        });
        show("main", main);
    }

    private static boolean tick() {
        advance(100);
        return false;
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder("== " + name + " (" + activity.getClass().getSimpleName() + ")\n");
        for (TextView tv : texts(root)) {
            sb.append(tv.getText()).append(" | ");
        }
        System.out.println(sb);
    }
}
