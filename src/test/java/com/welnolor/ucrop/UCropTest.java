package com.welnolor.ucrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnolor.ucrop.k.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File output;

    /** A 200 x 100 image: its left half red, its right half blue. */
    private Uri twoColourImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = folder.newFile("in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        output = new File(folder.getRoot(), "out.png");
        return Uri.fromFile(file);
    }

    private UCrop request() throws Exception {
        return UCrop.of(twoColourImage(), Uri.fromFile(output));
    }

    private UCropActivity open(UCrop request) {
        return Robolectric.buildActivity(UCropActivity.class,
                request.getIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Bitmap crop(UCropActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.clickMenuItem(Id.menu_crop));
        waitUntilFinished(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(output), UCrop.getOutput(shadow.getResultIntent()));
        return BitmapFactory.decodeFile(output.getPath());
    }

    private static boolean isRed(int colour) {
        return Color.red(colour) > 200 && Color.blue(colour) < 60;
    }

    private static boolean isBlue(int colour) {
        return Color.blue(colour) > 200 && Color.red(colour) < 60;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void builderPutsEveryExtraOnTheIntent() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(50);
        options.setCompressFormat(Bitmap.CompressFormat.PNG);
        options.setAspectRatioOptions(1, new a_2("A", 1, 2), new a_2(null, 3, 4));
        options.setFreeStyleCrop(true);
        options.setHideBottomControls(true);
        Intent intent = UCrop.of(Uri.parse("file:///in"), Uri.parse("file:///out"))
                .withAspectRatio(16, 9).withOptions(options).getIntent(RuntimeEnvironment.getApplication());

        assertEquals(UCropActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.parse("file:///in"), intent.getParcelableExtra("com.welnolor.ucrop.InputUri"));
        assertEquals(Uri.parse("file:///out"), intent.getParcelableExtra("com.welnolor.ucrop.OutputUri"));
        assertEquals(16f, intent.getFloatExtra("com.welnolor.ucrop.AspectRatioX", 0), 0);
        assertEquals(9f, intent.getFloatExtra("com.welnolor.ucrop.AspectRatioY", 0), 0);
        assertEquals(50, intent.getIntExtra("com.welnolor.ucrop.CompressionQuality", 0));
        assertEquals("PNG", intent.getStringExtra("com.welnolor.ucrop.CompressionFormatName"));
        assertEquals(1, intent.getIntExtra("com.welnolor.ucrop.AspectRatioSelectedByDefault", 0));
        ArrayList<a_2> ratios = intent.getParcelableArrayListExtra("com.welnolor.ucrop.AspectRatioOptions");
        assertEquals(3f, ratios.get(1).getX(), 0);
        assertTrue(intent.getBooleanExtra("com.welnolor.ucrop.FreeStyleCrop", false));
        assertTrue(intent.getBooleanExtra("com.welnolor.ucrop.HideBottomControls", false));

        assertThrows(IllegalArgumentException.class,
                () -> options.setAspectRatioOptions(2, new a_2(null, 1, 1), new a_2(null, 3, 4)));
    }

    @Test
    public void startOpensTheCropScreenForAResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UCrop request = UCrop.of(Uri.parse("file:///in"), Uri.parse("file:///out"));
        request.start(caller);
        request.start(caller, 7);

        ShadowActivity shadow = shadowOf(caller);
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(69, started.requestCode);
        assertEquals(UCropActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void cropAtOneToOneWritesTheMiddleOfTheImage() throws Exception {
        UCropActivity activity = open(request().withAspectRatio(1, 1));
        assertEquals("Edit Photo", ((TextView) activity.findViewById(Id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(Id.state_aspect_ratio).getVisibility());

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        Bitmap cropped = crop(activity);
        BitmapFactory.decodeFile(output.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertTrue(isRed(cropped.getPixel(20, 50)));
        assertTrue(isBlue(cropped.getPixel(80, 50)));
    }

    @Test
    public void missingOrUnreadableInputFinishesWithAnError() throws Exception {
        UCropActivity activity = open(UCrop.of(null, Uri.fromFile(folder.newFile())));
        assertTrue(activity.isFinishing());
        assertEquals("Both input and output Uri must be specified",
                UCrop.getError(shadowOf(activity).getResultIntent()).getMessage());

        activity = open(UCrop.of(Uri.fromFile(folder.newFile("not-an-image.png")), Uri.fromFile(folder.newFile())));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertTrue(UCrop.getError(shadowOf(activity).getResultIntent()) != null);
    }

    @Test
    public void draggingTheImageCropsAnotherPart() throws Exception {
        UCropActivity activity = open(request().withAspectRatio(1, 1));
        View frame = activity.findViewById(Id.ucrop);
        drag(frame, 100, 100, 1000, 100);

        Bitmap cropped = crop(activity);
        assertTrue(isRed(cropped.getPixel(80, 50)));
    }
}
