/*
 * onCreate starts a worker thread that runs encode, which reads the raw frames, maps each pixel to
 * a fixed palette, LZW-compresses each frame and writes the GIF. The worker posts progress and the
 * first frame to the UI thread and finishes with onEncoded there. startSave and startShare do
 * nothing until onEncoded has stored the file name. Saving goes through a MediaScannerConnection:
 * connecting leads to onMediaScannerConnected, which scans the file, and onScanCompleted then
 * disconnects on the UI thread. Saving and sharing both set mSaved, which stops cleanup from
 * deleting the file.
 */
package com.talnelix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Turns the frames the renderer recorded into an animated GIF, then lets the user save it to the
 * media library or share it. The gifdata extra names the file holding totalframes RGBA frames of
 * width x height pixels, one after another; frametimes holds each frame's time in milliseconds.
 * A GIF that was neither saved nor shared is deleted on back.
 */
public class GifShareActivity extends ShareActivity implements MediaScannerConnectionClient, AgeCheck.CheckCompleteListener
{
    /**
     * Intent extra keys; the activity that starts this one must use the same names.
     */
    public static final String EXTRA_GIF_DATA = "gifdata";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_TOTAL_FRAMES = "totalframes";
    public static final String EXTRA_FRAME_TIMES = "frametimes";

    /**
     * Assigned in startSave before connect, because the connection callbacks read it.
     */
    private MediaScannerConnection mScanner = null;
    private ImageView              mImageView = null;
    private String                 mGifFilename = null;
    /**
     * Set once the file is saved or handed to a share target; cleanup reads it.
     */
    private boolean                mSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mImageView = new ImageView(this);
        mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShareChildView.addView(mImageView);

        Intent intent = getIntent();
        final String framesFilename = intent.getStringExtra(EXTRA_GIF_DATA);
        final int width = intent.getIntExtra(EXTRA_WIDTH, 0);
        final int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
        final int totalFrames = intent.getIntExtra(EXTRA_TOTAL_FRAMES, 0);
        final int[] frameTimes = intent.getIntArrayExtra(EXTRA_FRAME_TIMES);

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy-hhmmss-SSS");
        // The millisecond field keeps two GIFs made in quick succession from sharing a name.
        final String gifFilename = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Velvaro-Gif-" + sdf.format(new Date()) + ".gif";

        // Encoding runs off the UI thread, with the progress bar counting frames.
        showPleaseWait(true, false);
        // The maximum is the frame count, so each finished frame moves the bar by one step.
        mProgressBar.setMax(totalFrames);
        mProgressBar.setProgress(0);
        new Thread(new Runnable() { public void run() {
            // Runs on the worker thread, so encode posts every UI change through runOnUiThread.
            boolean success = encode(framesFilename, width, height, totalFrames, frameTimes, gifFilename);
            final String result = success ? gifFilename : null;
            runOnUiThread(new Runnable() { public void run() { onEncoded(result); } });
        }}).start();
    }

    /**
     * Runs on the UI thread. A null name means encode failed and already deleted its partial file.
     */
    final void onEncoded(String gifFilename)
    {
        showPleaseWait(false);
        if (gifFilename == null)
        {
            Log.w("ASG", "Making the GIF failed");
            finish();
            return;
        }
        // Set only on success, which lets startSave and startShare act from here on.
        mGifFilename = gifFilename;
    }

    /**
     * Writes the frames as a looping GIF89a with one 252-colour palette (6 red x 7 green x 6 blue
     * levels). The first frame is shown on screen.
     */
    final boolean encode(String framesFilename, int width, int height, int totalFrames, int[] frameTimes, String gifFilename)
    {
        // Try-with-resources closes both streams before the catch block runs, so the output file
        // is already closed when it is deleted there.
        try (DataInputStream in = new DataInputStream(new FileInputStream(framesFilename));
             OutputStream out = new FileOutputStream(gifFilename))
        {
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(out, width);
            writeShort(out, height);
            // The byte 0xF7 sets the global-table flag, colour resolution 7 and table size 7,
            // giving 2^(7+1) = 256 entries. The next two bytes are background index 0 and aspect
            // ratio 0.
            out.write(0xF7);    // global colour table of 256 entries
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; ++i)
            {
                // Entry i holds red level i/42, green level (i/6)%7 and blue level i%6, each
                // scaled to 0..255. For example, i = 228 gives red 5 → 255, green 38%7 = 3 → 127
                // and blue 0 → 0. Entries 252 to 255 stay black.
                out.write(i < 252 ? (i / 42) * 255 / 5 : 0);
                out.write(i < 252 ? ((i / 6) % 7) * 255 / 6 : 0);
                out.write(i < 252 ? (i % 6) * 255 / 5 : 0);
            }
            // loop for ever
            out.write(new byte[] { 0x21, (byte) 0xFF, 11 });
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // Sub-block of 3 bytes: id 1, then a little-endian loop count of 0, which GIF readers
            // take as endless looping, then the block terminator.
            out.write(new byte[] { 3, 1, 0, 0, 0 });

            byte[] rgba = new byte[width * height * 4];
            byte[] indices = new byte[width * height];
            for (int frame = 0; frame < totalFrames; ++frame)
            {
                // A file holding fewer than totalFrames full frames makes readFully throw
                // EOFException. The catch then deletes the GIF and the activity finishes.
                in.readFully(rgba);
                for (int p = 0; p < indices.length; ++p)
                {
                    int r = rgba[p * 4] & 255;
                    int g = rgba[p * 4 + 1] & 255;
                    int b = rgba[p * 4 + 2] & 255;
                    // Each channel is scaled down to its level count: (v*6)>>8 gives 0..5 and
                    // (v*7)>>8 gives 0..6. For example, (255,128,0) gives 5, 3 and 0, so the index
                    // is 5*42+3*6+0 = 228. The alpha byte is ignored.
                    indices[p] = (byte) (((r * 6) >> 8) * 42 + ((g * 7) >> 8) * 6 + ((b * 6) >> 8));
                }
                if (frame == 0)
                    showFirstFrame(rgba, width, height);

                // GIF delays are in hundredths of a second, so a 40 ms frame time becomes 4. A
                // frame with no time gets 10, which is 100 ms.
                int delay = (frameTimes != null && frame < frameTimes.length) ? frameTimes[frame] / 10 : 10;
                // Graphic control extension: packed byte 0 means no disposal method and no
                // transparency. The delay and a zero transparent index plus terminator follow.
                out.write(new byte[] { 0x21, (byte) 0xF9, 4, 0 });
                writeShort(out, delay);
                out.write(new byte[] { 0, 0 });
                // Image descriptor at origin 0,0 covering the full frame. The packed byte 0 means
                // no local colour table and no interlacing.
                out.write(0x2C);
                writeShort(out, 0);
                writeShort(out, 0);
                writeShort(out, width);
                writeShort(out, height);
                out.write(0);
                writeImageData(out, indices);

                final int done = frame + 1;
                // done is copied into a final local because the posted Runnable may run after the
                // loop has moved on.
                runOnUiThread(new Runnable() { public void run() { mProgressBar.setProgress(done); } });
            }
            out.write(0x3B);
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            new File(gifFilename).delete();
            return false;
        }
    }

    private void showFirstFrame(byte[] rgba, int width, int height)
    {
        int[] pixels = new int[width * height];
        for (int p = 0; p < pixels.length; ++p)
        {
            // The top byte is forced to 255, so the preview is fully opaque whatever the alpha
            // bytes hold.
            pixels[p] = (255 << 24) | ((rgba[p * 4] & 255) << 16) | ((rgba[p * 4 + 1] & 255) << 8) | (rgba[p * 4 + 2] & 255);
        }
        final Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        runOnUiThread(new Runnable() { public void run() { mImageView.setImageBitmap(bmp); } });
    }

    private static void writeShort(OutputStream out, int value) throws IOException
    {
        // GIF stores 16-bit values little-endian, low byte first.
        out.write(value & 255);
        out.write((value >> 8) & 255);
    }

    /** LZW-compresses one frame's colour indices into GIF data sub-blocks. */
    private static void writeImageData(OutputStream out, byte[] indices) throws IOException
    {
        // With a minimum code size of 8, codes 0 to 255 are the palette indices themselves, 256
        // clears the table and 257 ends the data.
        final int clearCode = 256;
        final int endCode = 257;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Keys are (prefix << 8) | next index. A prefix is below 4096, so every key fits in an int
        // without clashing.
        HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
        int codeSize = 9;
        int nextCode = endCode + 1;
        int[] bits = new int[2];    // pending bits, and how many

        writeCode(bytes, bits, clearCode, codeSize);
        int prefix = indices[0] & 255;
        for (int i = 1; i < indices.length; ++i)
        {
            int k = indices[i] & 255;
            Integer code = table.get((prefix << 8) | k);
            if (code != null)
            {
                prefix = code;
                continue;
            }
            writeCode(bytes, bits, prefix, codeSize);
            if (nextCode < 4096)
            {
                // The width grows before the new entry is added: when nextCode reaches 512, codes
                // widen from 9 to 10 bits.
                if (nextCode >= (1 << codeSize))
                    codeSize++;
                table.put((prefix << 8) | k, nextCode++);
            }
            else
            {
                // Once codes 0 to 4095 are all used, a clear code is emitted at the current width
                // and the table starts again at 9 bits.
                writeCode(bytes, bits, clearCode, codeSize);
                table.clear();
                codeSize = 9;
                nextCode = endCode + 1;
            }
            prefix = k;
        }
        writeCode(bytes, bits, prefix, codeSize);
        writeCode(bytes, bits, endCode, codeSize);
        // Flushes the last partial byte; the unused high bits stay zero.
        if (bits[1] > 0)
            bytes.write(bits[0] & 255);

        // The first byte is the LZW minimum code size. The data then follows in sub-blocks of at
        // most 255 bytes, each preceded by its length, so 600 bytes go out as 255, 255 and 90. A
        // zero-length block ends the data.
        out.write(8);
        byte[] data = bytes.toByteArray();
        for (int off = 0; off < data.length; off += 255)
        {
            int len = Math.min(255, data.length - off);
            out.write(len);
            out.write(data, off, len);
        }
        out.write(0);
    }

    private static void writeCode(ByteArrayOutputStream bytes, int[] bits, int code, int codeSize)
    {
        // Codes are packed least-significant bit first. At most 7 bits are pending plus a 12-bit
        // code, so the int never holds more than 19 bits.
        bits[0] |= code << bits[1];
        bits[1] += codeSize;
        while (bits[1] >= 8)
        {
            bytes.write(bits[0] & 255);
            bits[0] >>>= 8;
            bits[1] -= 8;
        }
    }

    // called by the media scanner when a connection to it is established
    public void onMediaScannerConnected()
    {
        // The scan result arrives in onScanCompleted, on a thread other than the UI thread.
        mScanner.scanFile(mGifFilename, "image/gif");
    }

    public void startSave()
    {
        if (mGifFilename == null)
            return;
        // The progress indicator stays up until onScanCompleted hides it.
        showPleaseWait(true);
        mScanner = new MediaScannerConnection(this, this);
        mScanner.connect();
    }

    public void startShare()
    {
        if (mGifFilename == null)
            return;
        // The same age rules as for snapshots.
        if ( AgeCheck.needsAgeCheck(this) )
        {
            // Once the user answers, onAgeCheckComplete calls startShare again, so all the checks
            // run afresh on the new answer.
            AgeCheck.getAgeCheckDialog(this, this).show();
        }
        else if ( AgeCheck.isUnder13AndUS(this) )
        {
            AgeCheck.getAgeCheckFailedDialog(this).show();
        }
        else if (mGlobal13Required && AgeCheck.isUnder13(this))
        {
            AgeCheck.getAgeCheckFailedDialog(this).show();
        }
        else
        {
            doShare();
        }
    }

    public void onAgeCheckComplete()
    {
        startShare();
    }

    final void doShare()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // a shared file is kept
        mSaved = true;
        shareIntent.setType("image/gif");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mGifFilename));
        shareIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        startActivity(Intent.createChooser(shareIntent, getString(getResources().getIdentifier("erShareImageUsing", "string", getPackageName()))));
    }

    // called when the scanner has completed its scan of the file, off the UI thread
    public void onScanCompleted(String path, final Uri uri)
    {
        runOnUiThread(new Runnable() { public void run() {
            mScanner.disconnect();
            showPleaseWait(false);
            showSaved(true);
            if (uri == null)
            {
                Log.w("ASG", "Scanning file failed");
            }
            // Set even when the scan returns no URI, so the file is kept either way.
            mSaved = true;
        }});
    }

    public void cleanup()
    {
        // An unsaved, unshared GIF is removed. Nothing happens before encoding succeeds, since
        // mGifFilename is still null then.
        if (!mSaved && mGifFilename != null)
        {
            new File(mGifFilename).delete();
        }
    }
}
