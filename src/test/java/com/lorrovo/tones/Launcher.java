package com.lorrovo.tones;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrovo.tones.twowaygridwiew.TwoWayGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host: the catalog stand-in, then the manifest's launcher activity, followed to the
 * home screen once the feed has arrived. Prints each screen's visible texts and writes a PNG of each under
 * target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        AppHost.startCatalog();
        // The intent comes from the manifest, so this starts whichever activity it marks as the
        // launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = AppHost.start(intent);
        show(splash, "splash");
        // Read straight after the start, so this is the latest toast shown so far, or null if
        // there is none.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500);
        // The activity that the splash itself started.
        Activity main = AppHost.follow();
        TwoWayGridView strip = main.findViewById(R.id.gridView1);
        AppHost.waitFor(() -> strip.getVisibility() == View.VISIBLE);
        // The tiles ask for their images when laid out; the first drawing lays them out.
        AppHost.screenshot(main, "home");
        // Child 2 of the first tile's first child must be the ImageView; a change to the tile
        // layout breaks this cast.
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildAt(2);
        // The final screenshot waits until this image has its drawable.
        AppHost.waitFor(() -> image.getDrawable() != null);
        show(main, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + AppHost.screenshot(activity, name));
        for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
