package com.evrivio.clockwithhearts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivio.clockwithhearts.api.response.HyperpushResponse;
import com.evrivio.clockwithhearts.hyperpush.HyperpushConsts;
import com.evrivio.clockwithhearts.hyperpush.HyperpushItem;
import com.evrivio.clockwithhearts.themes.ThemesActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The app's start in its host: builds the activity named by -Dactivity (MainActivity by default),
 * runs its main looper while the theme backend answers, prints the texts on screen and writes the
 * window to target/<activity>.png. Kept out of the default test run; the README has the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private static final String[] PACKAGES = {"", "themes.", "batteryboost."};

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        Class<? extends Activity> cls = null;
        for (String pkg : PACKAGES) {
            try {
                cls = Class.forName("com.evrivio.clockwithhearts." + pkg + name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // The app's endless animations would otherwise keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent();
        if (name.equals("ThemesActivity")) {
            // Opened from a hyperpush notification: the themes item of the backend's document.
            HyperpushResponse hyperpush = new Gson().fromJson(new String(Files.readAllBytes(
                    Paths.get("stubs/backend/data/hyperpush.json")), "UTF-8"), HyperpushResponse.class);
            for (HyperpushItem item : hyperpush.list) {
                if (HyperpushConsts.TYPE_THEMES.equals(item.type))
                    intent.putExtra(ThemesActivity.EXTRA_ITEM, new Gson().toJson(item));
            }
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
