/*
 * Runs the crop screen for one request carried as intent extras. It reads the input and output
 * Uris, the output format and quality, and decodes the whole input into a bitmap. It then wires
 * the overlay to the image view and builds the aspect ratio, rotate and scale controls. The crop
 * menu item cuts the framed area on a worker thread and writes it to the output Uri. Every outcome
 * finishes the activity: RESULT_OK with the output Uri, or RESULT_FIRST_USER with the Throwable as
 * the error extra for missing Uris, unreadable or undecodable input, or a failed write.
 */
package com.welnolor.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.welnolor.ucrop.k.AspectRatio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The crop screen: shows the image of the request that UCrop builds under a crop frame, and writes
 * the part inside the frame to the output Uri.
 */
public class UCropActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Tabs and panels are matched by index; selectState shows the panel of the chosen tab and
     * hides the others.
     */
    private static final int[] STATES = {Id.state_aspect_ratio, Id.state_rotate, Id.state_scale};
    private static final int[] PANELS = {Id.layout_aspect_ratio, Id.layout_rotate_wheel, Id.layout_scale_wheel};

    private Uri outputUri;
    private Bitmap.CompressFormat compressFormat;
    private int compressQuality;
    private Bitmap bitmap;
    private CropImageView imageView;
    private OverlayView overlayView;
    /**
     * True from the crop tap until the activity finishes; it swaps the crop item for the loader.
     */
    private boolean cropping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_photobox);
        setActionBar((Toolbar) findViewById(Id.toolbar));
        getActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(Id.toolbar_title)).setText(Strings.ucrop_label_edit_photo);

        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra("com.welnolor.ucrop.InputUri");
        outputUri = intent.getParcelableExtra("com.welnolor.ucrop.OutputUri");
        String formatName = intent.getStringExtra("com.welnolor.ucrop.CompressionFormatName");
        // No format name means JPEG; otherwise the name must match a Bitmap.CompressFormat
        // constant.
        compressFormat = Bitmap.CompressFormat.valueOf(formatName == null ? "JPEG" : formatName);
        compressQuality = intent.getIntExtra("com.welnolor.ucrop.CompressionQuality", 90);
        // Either Uri missing ends the screen with an error before anything is decoded.
        if (inputUri == null || outputUri == null) {
            finishWithError(new NullPointerException(getString(Strings.ucrop_error_input_data_is_absent)));
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(inputUri)) {
            // decodeStream returns null for data it cannot decode, which the check below turns
            // into an error.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            finishWithError(e);
            return;
        }
        if (bitmap == null) {
            finishWithError(new IOException("Cannot decode an image from " + inputUri));
            return;
        }

        imageView = findViewById(Id.image_view_crop);
        imageView.setImageBitmap(bitmap);
        overlayView = findViewById(Id.view_overlay);
        // The image view hears every frame change; it is set before layout so the first fitted
        // frame reaches it.
        overlayView.setListener(imageView);
        overlayView.setFreeStyleCrop(intent.getBooleanExtra("com.welnolor.ucrop.FreeStyleCrop", false));
        // Must run before selectState, which looks at whether this hid the aspect ratio tab.
        setupAspectRatios(intent);
        setupWheel(Id.rotate_scroll_wheel);
        setupWheel(Id.scale_scroll_wheel);
        SeekBar rotateWheel = findViewById(Id.rotate_scroll_wheel);
        // Progress 180 is 0 degrees.
        findViewById(Id.wrapper_reset_rotate).setOnClickListener(v -> rotateWheel.setProgress(180));
        // Adds 90 degrees, wrapping at 360; e.g. progress 270 (90 degrees) becomes 0, which is
        // -180 degrees.
        findViewById(Id.wrapper_rotate_by_angle).setOnClickListener(
                v -> rotateWheel.setProgress((rotateWheel.getProgress() + 90) % 360));
        for (int i = 0; i < STATES.length; i++) {
            // A copy of i, because the lambda needs an effectively final value.
            int state = i;
            findViewById(STATES[i]).setOnClickListener(v -> selectState(state));
        }
        // Opens on the aspect ratio tab unless a fixed ratio hid it, in which case it opens on
        // rotate.
        selectState(findViewById(Id.state_aspect_ratio).getVisibility() == View.VISIBLE ? 0 : 1);
        if (intent.getBooleanExtra("com.welnolor.ucrop.HideBottomControls", false)) {
            findViewById(Id.wrapper_controls).setVisibility(View.GONE);
            findViewById(Id.wrapper_states).setVisibility(View.GONE);
        }
    }

    /** A fixed ratio from withAspectRatio hides the tab; else the panel lists the ratio options. */
    private void setupAspectRatios(Intent intent) {
        float x = intent.getFloatExtra("com.welnolor.ucrop.AspectRatioX", 0);
        float y = intent.getFloatExtra("com.welnolor.ucrop.AspectRatioY", 0);
        if (x > 0 && y > 0) {
            overlayView.setTargetAspectRatio(x / y);
            findViewById(Id.state_aspect_ratio).setVisibility(View.GONE);
            return;
        }
        ArrayList<AspectRatio> options = intent.getParcelableArrayListExtra("com.welnolor.ucrop.AspectRatioOptions");
        int selected = intent.getIntExtra("com.welnolor.ucrop.AspectRatioSelectedByDefault", 0);
        if (options == null) {
            // The defaults are Original (0:0, the image's own ratio), 1:1, 3:4, 3:2 and 16:9, and
            // the caller's selected index is dropped because it referred to a list that was not
            // given.
            options = new ArrayList<>(Arrays.asList(new AspectRatio(getString(Strings.ucrop_label_original), 0, 0),
                    new AspectRatio(null, 1, 1), new AspectRatio(null, 3, 4), new AspectRatio(null, 3, 2),
                    new AspectRatio(null, 16, 9)));
            selected = 0;
        }
        ViewGroup list = findViewById(Id.layout_aspect_ratio);
        for (AspectRatio option : options) {
            TextView view = new TextView(this);
            // Untitled options show x:y cut to whole numbers, formatted in Locale.US so the digits
            // stay ASCII.
            view.setText(option.getTitle() != null ? option.getTitle()
                    : String.format(Locale.US, "%d:%d", (int) option.getX(), (int) option.getY()));
            view.setTextColor(getColor(R.color.ucrop_text));
            view.setGravity(android.view.Gravity.CENTER);
            view.setBackgroundResource(R.drawable.ucrop_selected_background);
            view.setOnClickListener(v -> selectAspectRatio(list, v, option));
            // Width 0 with weight 1 splits the row equally among the options.
            list.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Applies the default option as a tap would, so it is marked selected and the frame takes
        // its ratio.
        selectAspectRatio(list, list.getChildAt(selected), options.get(selected));
    }

    private void selectAspectRatio(ViewGroup list, View view, AspectRatio option) {
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(list.getChildAt(i) == view);
        }
        // A 0 in either part picks the image's own ratio; e.g. a 200 x 100 bitmap gives 2.
        float ratio = option.getX() > 0 && option.getY() > 0 ? option.getX() / option.getY()
                : (float) bitmap.getWidth() / bitmap.getHeight();
        // Once the overlay has a size this refits the frame, which recentres the image; the scale
        // wheel is then set back to 100%.
        overlayView.setTargetAspectRatio(ratio);
        ((SeekBar) findViewById(Id.scale_scroll_wheel)).setProgress(0);
    }

    private void selectState(int index) {
        for (int i = 0; i < STATES.length; i++) {
            findViewById(STATES[i]).setSelected(i == index);
            findViewById(PANELS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    private void setupWheel(int id) {
        SeekBar wheel = findViewById(id);
        wheel.setOnSeekBarChangeListener(this);
        // Called directly with fromUser false, so the wheel's starting progress sets the angle or
        // zoom and its label before any touch.
        onProgressChanged(wheel, wheel.getProgress(), false);
    }

    /** The rotate wheel runs from -180 to 180 degrees, the scale wheel from 100 to 1000 percent. */
    @Override
    public void onProgressChanged(SeekBar wheel, int progress, boolean fromUser) {
        if (wheel.getId() == Id.rotate_scroll_wheel) {
            // E.g. progress 270 turns the image 90 degrees clockwise.
            imageView.setAngle(progress - 180);
            ((TextView) findViewById(Id.text_view_rotate)).setText(String.format(Locale.US, "%d°", progress - 180));
        } else {
            // Progress 0 is scale 1 (100%), and each step adds 1%; e.g. 100 gives scale 2 and the
            // label 200%.
            imageView.setScale(1 + progress / 100f);
            ((TextView) findViewById(Id.text_view_scale)).setText(String.format(Locale.US, "%d%%", 100 + progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar wheel) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar wheel) {
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(Menu.ucrop_menu_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // Runs again after invalidateOptionsMenu, so the two items swap when cropping starts.
        menu.findItem(Id.menu_crop).setVisible(!cropping);
        menu.findItem(Id.menu_loader).setVisible(cropping);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Id.menu_crop) {
            cropAndSaveImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Crops and writes off the main thread, with the loader shown in place of the crop item. */
    private void cropAndSaveImage() {
        cropping = true;
        invalidateOptionsMenu();
        // Crop and compress run off the main thread; the result and finish are posted back with
        // runOnUiThread because they act on the activity.
        new Thread(() -> {
            try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
                // compress returns false when it cannot write, which becomes an IOException so
                // that both failures take the same error path.
                if (!imageView.crop().compress(compressFormat, compressQuality, out)) {
                    throw new IOException("Cannot write the image to " + outputUri);
                }
                runOnUiThread(() -> {
                    setResult(RESULT_OK, new Intent().putExtra("com.welnolor.ucrop.OutputUri", outputUri));
                    finish();
                });
            } catch (IOException | RuntimeException e) {
                // Runtime failures from cropping or encoding also end with an error result, so the
                // caller always gets an answer.
                runOnUiThread(() -> finishWithError(e));
            }
        }).start();
    }

    private void finishWithError(Throwable error) {
        // RESULT_FIRST_USER marks failure; the Throwable travels as a serializable extra.
        setResult(RESULT_FIRST_USER, new Intent().putExtra("com.welnolor.ucrop.Error", error));
        finish();
    }
}
