/*
 * Walks the app from SplashActivity to MainActivity the way the system would launch it. After each
 * step it advances the main looper, starts whichever activity was requested, and taps the guide's
 * start button when nothing was requested. Each screen on the way has its visible texts printed
 * and is drawn at 480 x 800 to a numbered PNG under target/screens. MainActivity is shown only
 * once its start address has a location fix, followed by at most one activity it starts next.
 */
package com.talrivel.WQTaxi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in backend, then the app launched from SplashActivity as the system would,
 * each screen it starts printed with its texts and saved as a PNG under target/screens, until MainActivity is up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    /**
     * Screenshot counter; it is incremented before use, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend at " + server.url());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity screen = start(SplashActivity.class);
        show(screen);
        while (!(screen instanceof MainActivity)) {
            // Five seconds of looper time let timed steps, such as a splash delay, run before the
            // next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = nextStarted();
            if (next == null) {
                View button = screen.findViewById(R.id.btn_guide_start);
                // Neither a started activity nor a guide button means the walk cannot go on, so it
                // stops with the screen's name.
                if (button == null) throw new IllegalStateException(screen.getClass().getSimpleName() + " started nothing");
                button.performClick(); // the guide waits for the user's tap
                continue;
            }
            // The activity class comes from the intent's component, and the intent is passed on so
            // the screen gets its extras.
            screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            // MainActivity is left unshown here and shown after its location fix.
            if (!(screen instanceof MainActivity)) show(screen);
        }
        final Activity main = screen;
        waitFor("the location fix", () -> ((TextView) main.findViewById(R.id.tv_start)).length() > 0);
        show(main);
        Intent next = nextStarted();
        if (next != null) show(start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
    }

    private void show(Activity a) throws Exception {
        // Idling first lets pending text and layout updates apply before the views are read.
        idle();
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + a.getClass().getSimpleName() + ":" + texts);
        // Exact measure specs force the window to 480 x 800 whatever it asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the first screen becomes 01-SplashActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private void collect(View v, StringBuilder texts) {
        // A view that is not visible is skipped along with all of its children; the rest are
        // walked depth-first, and only non-empty texts are collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) texts.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
