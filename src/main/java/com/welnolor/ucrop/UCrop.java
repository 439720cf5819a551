/*
 * Builds the Intent that launches UCropActivity and reads its result. A caller goes of(source,
 * destination), then any withAspectRatio or withOptions calls, then start; each step writes into
 * one Bundle held by the builder, and getIntent copies that Bundle into one Intent pointed at
 * UCropActivity. Options collects further settings in its own Bundle, which withOptions merges in.
 * The static getError and getOutput read the returned Intent using the same string keys the
 * builder writes.
 */
package com.welnolor.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.welnolor.ucrop.k.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class UCrop {
    /**
     * Both fields live as long as the builder: every getIntent call adds the bundle to this same
     * Intent and returns it.
     */
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        bundle.putParcelable("com.welnolor.ucrop.InputUri", source);
        bundle.putParcelable("com.welnolor.ucrop.OutputUri", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra("com.welnolor.ucrop.Error");
    }

    /**
     * Reads the key the constructor stored the destination under, so it returns a Uri only if the
     * returned Intent carries that extra, and null otherwise.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra("com.welnolor.ucrop.OutputUri");
    }

    public Intent getIntent(Context context) {
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    public UCrop withAspectRatio(float x, float y) {
        bundle.putFloat("com.welnolor.ucrop.AspectRatioX", x);
        bundle.putFloat("com.welnolor.ucrop.AspectRatioY", y);
        return this;
    }

    /**
     * putAll overwrites keys already present, so for any key set both ways the later call wins.
     */
    public UCrop withOptions(Options options) {
        bundle.putAll(options.getBundle());
        return this;
    }



    public void start(Activity activity) {
        // Defaults the request code to 69, and the caller's onActivityResult has to compare
        // against that value.
        start(activity, 69);
    }


    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public static class Options {

        private final Bundle bundle = new Bundle();

        public Bundle getBundle() {
            return bundle;
        }

        public void setCompressionQuality(int compressQuality) {
            bundle.putInt("com.welnolor.ucrop.CompressionQuality", compressQuality);
        }

        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
            // Throws IllegalArgumentException when the index is not below the option count, e.g. 3
            // with three options.
            if (selectedByDefault >= aspectRatios.length) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                        selectedByDefault, aspectRatios.length));
            }
            bundle.putInt("com.welnolor.ucrop.AspectRatioSelectedByDefault", selectedByDefault);
            // A new ArrayList is built because putParcelableArrayList takes an ArrayList, which
            // Arrays.asList does not return.
            bundle.putParcelableArrayList("com.welnolor.ucrop.AspectRatioOptions", new ArrayList<>(Arrays.asList(aspectRatios)));
        }



        public void setCompressFormat(Bitmap.CompressFormat format) {
            // Stores the enum constant's name, such as JPEG for CompressFormat.JPEG, as a String;
            // a null format throws NullPointerException here.
            bundle.putString("com.welnolor.ucrop.CompressionFormatName", format.name());
        }

        public void setFreeStyleCrop(boolean enabled) {
            bundle.putBoolean("com.welnolor.ucrop.FreeStyleCrop", enabled);
        }

        public void setHideBottomControls(boolean hideBottomControls) {
            bundle.putBoolean("com.welnolor.ucrop.HideBottomControls", hideBottomControls);
        }
    }
}
