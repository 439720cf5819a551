/*
 * Runs one real crop end to end under Robolectric with native graphics. A bare caller activity
 * starts the crop screen through UCrop, and the recorded intent is used to build UCropActivity.
 * The crop menu item is pressed, and the screen's result is handed back to the caller, which
 * prints the output size or the error.
 */
package com.welnolor.ucrop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's example, not a test: a caller app crops the image file -Dinput to the file -Doutput.
 * Run it with: mvn test -Dtest=CropExample -Dinput=photo.png -Doutput=cropped.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropExample {

    /** The caller app: it reads the crop screen's result. */
    public static class CallerActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri output = UCrop.getOutput(data);
            if (resultCode == RESULT_OK) {
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                // inJustDecodeBounds reads only the image header, so the size is known without
                // decoding any pixels.
                BitmapFactory.decodeFile(output.getPath(), size);
                System.out.println("Cropped to " + output + ": " + size.outWidth + " x " + size.outHeight);
            } else {
                System.out.println("Error: " + UCrop.getError(data));
            }
        }
    }

    @Test
    public void cropAFile() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
        UCrop.of(Uri.fromFile(new File(System.getProperty("input")).getAbsoluteFile()),
                Uri.fromFile(new File(System.getProperty("output")).getAbsoluteFile())).start(caller);

        // Robolectric records the start rather than launching anything; the recorded intent builds
        // the crop screen.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        // A screen that already finished, e.g. on unreadable input, has no crop to press, but its
        // error result is still delivered.
        if (!crop.isFinishing()) {
            shadowOf(crop).clickMenuItem(Id.menu_crop);
        }
        // Waits up to 10 seconds for the worker thread, idling the main looper so the finish it
        // posts actually runs.
        for (int i = 0; i < 1000 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(caller).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
