/*
 * Checks the builder's intent and the crop screen's behaviour under Robolectric with native
 * graphics. Each screen test writes a 200 x 100 PNG, half red and half blue, and opens
 * UCropActivity on it. It then changes controls or drags, presses crop and decodes the output
 * file. Colours at chosen pixels show which part of the image was kept, and sizes show the zoom.
 * On a square frame at rest the output is 100 x 100, because the image height just fills the
 * frame.
 */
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

import com.welnolor.ucrop.k.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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

    /**
     * Set by twoColourImage; each call points it at a fresh out.png in the temporary folder.
     */
    private File output;

    /** A 200 x 100 image: its left half red, its right half blue. */
    private Uri twoColourImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        int[] blue = new int[100 * 100];
        Arrays.fill(blue, Color.BLUE);
        // Stride 100, starting at x 100 and y 0: the blue block fills columns 100 to 199.
        bitmap.setPixels(blue, 0, 100, 100, 0, 100, 100);
        File file = new File(folder.getRoot(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        output = new File(folder.getRoot(), "out.png");
        return Uri.fromFile(file);
    }

    private UCrop request() throws Exception {
        // Arguments are evaluated left to right, so twoColourImage sets output before Uri.fromFile
        // reads it.
        return UCrop.of(twoColourImage(), Uri.fromFile(output));
    }

    private UCropActivity open(UCrop request) {
        // setup() takes the activity through creation to visible, so the views are laid out and
        // the frame is fitted.
        return Robolectric.buildActivity(UCropActivity.class,
                request.getIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private Bitmap crop(UCropActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.clickMenuItem(Id.menu_crop));
        // Up to 5 seconds for the worker thread; idling the main looper runs the result and finish
        // it posts.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(output), UCrop.getOutput(shadow.getResultIntent()));
        return BitmapFactory.decodeFile(output.getPath());
    }

    private static boolean isRed(int colour) {
        // Loose bounds allow for JPEG error and for filtering at the colour edge.
        return Color.red(colour) > 200 && Color.blue(colour) < 60;
    }

    private static boolean isBlue(int colour) {
        return Color.blue(colour) > 200 && Color.red(colour) < 60;
    }

    /** The side of a 1:1 frame, which keeps 16dp from the edges. */
    private static float frameSide(Activity activity) {
        View frame = activity.findViewById(Id.ucrop);
        // 32dp is the overlay's 16dp padding on both sides; a square frame takes the smaller side
        // of the padded area.
        return Math.min(frame.getWidth(), frame.getHeight()) - 32 * activity.getResources().getDisplayMetrics().density;
    }

    /** Drags from the top left corner of the 1:1 frame, through the frame's parent as a finger does. */
    private static void dragFrameCorner(Activity activity, float byX, float byY) {
        View frame = activity.findViewById(Id.ucrop);
        float side = frameSide(activity);
        float x = (frame.getWidth() - side) / 2;
        float y = (frame.getHeight() - side) / 2;
        long time = SystemClock.uptimeMillis();
        // Dispatching to the parent lets the views pick who takes the gesture: the overlay only
        // when free style is on and a corner was hit, otherwise the image view, which pans.
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x + byX, y + byY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x + byX, y + byY, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void builderPutsTheOptionsOnAnIntentForTheCropScreen() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(50);
        options.setCompressFormat(Bitmap.CompressFormat.PNG);
        // Uri.EMPTY is enough because only the intent is built here.
        Intent intent = UCrop.of(Uri.EMPTY, Uri.EMPTY).withOptions(options).getIntent(RuntimeEnvironment.getApplication());
        assertEquals(UCropActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(50, intent.getIntExtra("com.welnolor.ucrop.CompressionQuality", 0));
        assertEquals("PNG", intent.getStringExtra("com.welnolor.ucrop.CompressionFormatName"));

        // An index of 2 is rejected for a list of two options.
        assertThrows(IllegalArgumentException.class,
                () -> options.setAspectRatioOptions(2, new AspectRatio(null, 1, 1), new AspectRatio(null, 3, 4)));
    }

    @Test
    public void startOpensTheCropScreenForAResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UCrop request = UCrop.of(Uri.EMPTY, Uri.EMPTY);
        request.start(caller);
        request.start(caller, 7);

        ShadowActivity shadow = shadowOf(caller);
        // The shadow hands back the latest start first, so the explicit 7 comes before the 69 that
        // start(caller) used.
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(69, started.requestCode);
        assertEquals(UCropActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void cropAtOneToOneWritesTheMiddleOfTheImage() throws Exception {
        UCropActivity activity = open(request().withAspectRatio(1, 1));
        assertEquals("Edit Photo", text(activity, Id.toolbar_title));
        assertEquals(View.GONE, activity.findViewById(Id.state_aspect_ratio).getVisibility());

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        Bitmap cropped = crop(activity);
        BitmapFactory.decodeFile(output.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The frame is a square of side s at image scale s/100, so the output is 100 x 100 and
        // shows image columns 50 to 149; pixel 20 is column 70 (red) and pixel 80 is column 130
        // (blue).
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertTrue(isRed(cropped.getPixel(20, 50)));
        assertTrue(isBlue(cropped.getPixel(80, 50)));
    }

    @Test
    public void missingOrUnreadableInputFinishesWithAnError() throws Exception {
        // A null input Uri fails before anything is decoded.
        UCropActivity activity = open(UCrop.of(null, Uri.fromFile(folder.newFile())));
        assertTrue(activity.isFinishing());
        assertEquals("Both input and output Uri must be specified",
                UCrop.getError(shadowOf(activity).getResultIntent()).getMessage());

        // An empty file decodes to null, which also finishes with RESULT_FIRST_USER.
        activity = open(UCrop.of(Uri.fromFile(folder.newFile("not-an-image.png")), Uri.fromFile(folder.newFile())));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertTrue(UCrop.getError(shadowOf(activity).getResultIntent()) != null);
    }

    @Test
    public void draggingMovesTheImageUnderAFixedFrame() throws Exception {
        UCropActivity activity = open(request().withAspectRatio(1, 1));
        // A drag of 1000 to the right is clamped to half a frame, the image's whole room, so the
        // frame shows columns 0 to 99 and pixel 80, blue at rest, turns red.
        dragFrameCorner(activity, 1000, 0);

        Bitmap cropped = crop(activity);
        assertEquals(100, cropped.getWidth());
        assertTrue(isRed(cropped.getPixel(80, 50)));
    }

    @Test
    public void freeStyleCornerDragResizesTheFrame() throws Exception {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCrop(true);
        UCropActivity activity = open(request().withAspectRatio(1, 1).withOptions(options));
        // Moving the top left corner right by half the side leaves a frame s/2 wide and s high;
        // the image keeps its place and scale s/100, so the output is 50 x 100 and covers columns
        // 100 to 149, all blue.
        dragFrameCorner(activity, frameSide(activity) / 2, 0);

        Bitmap cropped = crop(activity);
        assertEquals(50, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertTrue(isBlue(cropped.getPixel(10, 50)));
    }

    @Test
    public void aspectRatioOptionsSelectAndReshapeTheFrame() throws Exception {
        UCropActivity activity = open(request());
        ViewGroup list = activity.findViewById(Id.layout_aspect_ratio);
        assertEquals("Original", ((TextView) list.getChildAt(0)).getText().toString());
        // Original uses the image's ratio of 2, so the frame is w by w/2 at scale w/200 and the
        // whole 200 x 100 image is kept.
        assertEquals(200, crop(activity).getWidth());

        UCrop.Options options = new UCrop.Options();
        // Default index 1 picks Wide, and the untitled 1:1 is labelled from its numbers.
        options.setAspectRatioOptions(1, new AspectRatio(null, 1, 1), new AspectRatio("Wide", 4, 1));
        activity = open(request().withOptions(options));
        list = activity.findViewById(Id.layout_aspect_ratio);
        assertEquals("1:1", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(list.getChildAt(1).isSelected());
        list.getChildAt(0).performClick();
        assertTrue(list.getChildAt(0).isSelected());
        Bitmap cropped = crop(activity);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }

    @Test
    public void rotateTurnsTheOutputAndResetSetsItBack() throws Exception {
        UCropActivity activity = open(request().withAspectRatio(1, 1));
        activity.findViewById(Id.state_rotate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(Id.layout_rotate_wheel).getVisibility());
        activity.findViewById(Id.wrapper_rotate_by_angle).performClick();
        activity.findViewById(Id.wrapper_rotate_by_angle).performClick();
        activity.findViewById(Id.wrapper_reset_rotate).performClick();
        activity.findViewById(Id.wrapper_rotate_by_angle).performClick();
        // Reset sets progress 180, which undoes the two earlier turns, and one more turn gives
        // 270, shown as 90 degrees.
        assertEquals("90°", text(activity, Id.text_view_rotate));

        Bitmap cropped = crop(activity);
        // A quarter turn clockwise moves the red left half to the top and the blue half to the
        // bottom; the frame is still covered at scale s/100.
        assertTrue(isRed(cropped.getPixel(50, 20)));
        assertTrue(isBlue(cropped.getPixel(50, 80)));
    }

    @Test
    public void scaleWheelZoomsIn() throws Exception {
        UCropActivity activity = open(request().withAspectRatio(1, 1));
        activity.findViewById(Id.state_scale).performClick();
        assertTrue(activity.findViewById(Id.state_scale).isSelected());
        assertEquals(View.GONE, activity.findViewById(Id.layout_rotate_wheel).getVisibility());
        ((SeekBar) activity.findViewById(Id.scale_scroll_wheel)).setProgress(100);
        assertEquals("200%", text(activity, Id.text_view_scale));

        // Progress 100 is scale 2, so the total scale is s/50 and the frame holds 50 image pixels
        // a side.
        Bitmap cropped = crop(activity);
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }

    @Test
    public void hideBottomControlsHidesControlsAndTabs() throws Exception {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        UCropActivity activity = open(request().withOptions(options));
        assertEquals(View.GONE, activity.findViewById(Id.wrapper_controls).getVisibility());
        assertEquals(View.GONE, activity.findViewById(Id.wrapper_states).getVisibility());
    }
}
