package com.cyrolor.framework.nnbase.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Static helpers that decode an image downsampled toward a requested size. Each reads its source
 * twice: first for bounds only, then for pixels.
 */
public class NNBitmapHandler {

    private static final String TAG = NNBitmapHandler.class.getSimpleName();

    /**
     * Loads bitmaps from given resource id. Note if the specified image is too large to
     * decode inside memory, this bitmap will instead be null. Please handle accordingly!
     * @param r Resource which to extract image from
     * @param resId The resource id of the image.
     * @param requestedWidth The requested width of the image.
     * @param requestedHeight The requested height of the image.
     * @return A scaled bitmap of the specified bitmap resource.
     */
    public static Bitmap decodeBitmapFromResource(Resources r, int resId, int requestedWidth,
                                                  int requestedHeight) {
        // Stays null when decoding runs out of memory. Only OutOfMemoryError is caught, so other
        // exceptions reach the caller.
        Bitmap scaledBitmap = null;
        try {
            // determine size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass fills outWidth/outHeight without allocating pixels. Its return value
            // is null and ignored.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(r, resId, options);

            // create scaled bitmap using target size
            options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
            // These two flags are ignored by the platform from API 21 on.
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Must be reset, or the second decode would again return only bounds and a null
            // bitmap.
            options.inJustDecodeBounds = false;
            scaledBitmap = BitmapFactory.decodeResource(r, resId, options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "You have run out of memory for loading this bitmap from resource: " +
                    r.getResourcePackageName(resId), ex);
        }
        return scaledBitmap;
    }

    /**
     * Loads bitmaps from assets. Note if the specified image is too large to be decoded
     * inside memory, this bitmap will instead be null. Please handle accordingly!
     * @param assetPath The asset path to the image.
     * @param requestedWidth The requested width of the image.
     * @param requestedHeight The requested height of the image.
     * @param context The context to use.
     * @return A scaled bitmap of the specified bitmap from assets.
     * @throws java.io.IOException if the specified file can't be found.
     */
    public static Bitmap decodeBitmapFromAssets(String assetPath, int requestedWidth,
                                                int requestedHeight, Context context)
            throws IOException {
        Bitmap scaledBitmap = null;
        try {
            // determine size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A fresh stream is opened because the bounds pass has already consumed the first one.
            decodeAndClose(context.getAssets().open(assetPath), options);

            // create scaled bitmap using target size
            options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            scaledBitmap = decodeAndClose(context.getAssets().open(assetPath), options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "You have run out of memory for loading this bitmap from assets: "
                    + assetPath, ex);
        }
        return scaledBitmap;
    }

    /**
     * Loads bitmaps from file. Note if the specified image is too large to be decoded
     * inside memory, this bitmap will instead be null. Please handle accordingly!
     * @param file The file to load the bitmap from
     * @param requestedWidth The requested width of the image.
     * @param requestedHeight The requested height of the image.
     * @return A scaled bitmap of the specified bitmap from file.
     * @throws FileNotFoundException if specified file cannot be found.
     */
    public static Bitmap decodeBitmapFromFile(File file, int requestedWidth,
                                              int requestedHeight) throws FileNotFoundException {
        Bitmap scaledBitmap = null;
        try {
            // determine size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A FileNotFoundException from either open propagates to the caller instead of
            // returning null.
            decodeAndClose(new FileInputStream(file), options);

            // create scaled bitmap using target size
            options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            scaledBitmap = decodeAndClose(new FileInputStream(file), options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "You have run out of memory for loading this bitmap from file: "
                    + file.getAbsolutePath(), ex);
        }
        return scaledBitmap;
    }

    /**
     * Loads bitmaps from file. Note if the specified image is too large to be decoded
     * inside memory, this bitmap will instead be null. Please handle accordingly!
     * @param res The resources whose display density is used for decoding
     * @param file The file to load the bitmap from
     * @param requestedWidth The requested width of the image.
     * @param requestedHeight The requested height of the image.
     * @return A scaled bitmap of the specified bitmap from file.
     * @throws FileNotFoundException if specified file cannot be found.
     */
    public static Bitmap decodeBitmapFromFile(Resources res, File file, int requestedWidth,
                                              int requestedHeight) throws FileNotFoundException {
        Bitmap scaledBitmap = null;
        try {
            // determine size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeAndClose(new FileInputStream(file), options);

            // create scaled bitmap using target size
            options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
            // Decode using the display density of the given resources
            options.inDensity = res.getDisplayMetrics().densityDpi;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            scaledBitmap = decodeAndClose(new FileInputStream(file), options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "You have run out of memory for loading this bitmap from file: "
                    + file.getAbsolutePath(), ex);
        }
        return scaledBitmap;
    }

    /**
     * Loads bitmaps from a byte array. An 'out of memory' error raised while decoding is
     * caught, in which case a null bitmap is returned (and thus not displayed) rather than
     * crashing the app.
     *
     * @param data The byte array to pull the bitmap from
     * @param requestedWidth The requested width of the image.
     * @param requestedHeight The requested height of the image.
     * @return A scaled bitmap loaded from the byte array. If image is too large will return null.
     */
    public static Bitmap decodeBitmapFromByteArray(byte[] data, int requestedWidth, int requestedHeight) {
        Bitmap scaledBitmap = null;
        try {
            // determine size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A null array throws NullPointerException at data.length, which is not caught here.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // create scaled bitmap using target size
            options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            scaledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "You have run out of memory for loading a bitmap from byte array", ex);
        }
        return scaledBitmap;
    }

    /**
     * Loads bitmaps from a URL. Note if the specified image is too large to be decoded
     * inside memory, this bitmap will instead be null. Please handle accordingly! This
     * should not be run on the UI thread.
     *
     * @param url The URL to pull the bitmap from
     * @param requestedWidth The requested width of the image.
     * @param requestedHeight The requested height of the image.
     * @return A scaled bitmap loaded from the URL. If image is too large will return null.
     */
    public static Bitmap decodeBitmapFromUrl(URL url, int requestedWidth, int requestedHeight) {
        Bitmap scaledBitmap = null;
        try {
            // determine size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each pass opens its own connection, so the image is downloaded twice. This is
            // blocking network I/O.
            decodeAndClose(url.openConnection().getInputStream(), options);

            // create scaled bitmap using target size
            options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            scaledBitmap = decodeAndClose(url.openConnection().getInputStream(), options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "You have run out of memory for loading a bitmap from byte array", ex);
        } catch (IOException ex) {
            // Unlike the asset and file variants, IO failures here are logged and yield null
            // instead of being thrown.
            Log.e(TAG, "There has been an IO Exception whilst downloading the bitmap from URL: "
                    + url.toString(), ex);
        }
        return scaledBitmap;
    }

    private static Bitmap decodeAndClose(InputStream in, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                Log.w(TAG, "Could not close bitmap stream", ex);
            }
        }
    }

    /**
     * Calculates the sample size used to scale an image down when it is larger than the
     * requested size.
     * @param opts Options to use
     * @param requestedWidth The requested width of the image.
     * @param requestedHeight The requested height of the image.
     * @return Amount of notches to skip to scale down to appropriate set of pixels.
     */
    private static int calculateInSampleSize(BitmapFactory.Options opts,
                                             int requestedWidth, int requestedHeight) {
        // Raw height and width of image
        final int height = opts.outHeight;
        final int width = opts.outWidth;
        int inSampleSize = 1;

        // There is no upscaling: the sample size stays 1 when the image fits. It uses the smaller
        // rounded ratio, so 4000x3000 requested as 1000x1000 gives min(4, 3) = 3. A side that is
        // far smaller than requested rounds to 0, e.g. 2000x100 at 1000x1000 gives 0, which the
        // decoder treats as 1. A requested size of 0 makes that side's ratio Integer.MAX_VALUE. If
        // the bounds pass failed, outWidth/outHeight are -1 and the result is 1.
        if (height > requestedHeight || width > requestedWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);

            // Choose the smallest ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
