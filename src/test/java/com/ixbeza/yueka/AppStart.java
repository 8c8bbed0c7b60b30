package com.ixbeza.yueka;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbeza.yueka.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app in Robolectric against the backend stand-in, prints the texts
 * the first screen shows and saves a picture of it as target/start-screen.png. Not a test: the
 * test run leaves it out (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestBase.startBackend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The location is set after setup, so the map's first request waits for it. The 3 s of
        // idling let the answers arrive and be drawn.
        AppTestBase.simulateLocation(31.2304, 121.4737);
        AppTestBase.idleFor(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // draw() needs a measured and laid-out tree. Without it the views have zero size and the
        // picture is empty.
        AppTestBase.layOut(root, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved to target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A hidden view (GONE or INVISIBLE) is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
