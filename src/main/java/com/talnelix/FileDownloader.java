/*
 * Downloads one URL into a local file on a background thread that the constructor starts, and
 * reports progress and status changes to an optional listener. The worker opens the destination
 * file first and then runs the request from getRequest, which subclasses can override. On a 200
 * response it streams the body in 4096-byte chunks into the file, adds each chunk to a shared byte
 * counter and reports status 1 and then 3. Any failure reports status 2 instead. cancel sets a
 * volatile flag that the worker checks before each read, and the onComplete runnable runs on the
 * worker thread after success or error.
 */
package com.talnelix;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader {

    private Thread mThread = null;
    /**
     * Volatile because cancel writes it from the caller's thread while the worker loop reads it.
     */
    volatile boolean mCancel = false;

    protected String mUrl = null;
    int mTimeout = 10; // timeout in seconds
    /**
     * Denominator for getProgressPercent. A 200 response replaces it with Content-Length, or sets
     * it back to this value when that header is absent.
     */
    long mLength = 9999999;
    String mDestinationFilename = null;
    /**
     * Running count of bytes written, updated only by the worker thread.
     */
    long mRead = 0;

    private FileDownloaderListener mListener = null;
    private int mStatus = 0;

    Runnable mOnComplete = null;

    boolean mIsFileError = false;

    public FileDownloader(String url, String destinationFilename, FileDownloaderListener listener, Runnable onComplete) {
        mDestinationFilename = destinationFilename;
        mListener = listener;
        mOnComplete = onComplete;
        mUrl = url;
        // The download begins as soon as the object is built; there is no separate start call.
        mThread = new Thread(mWorker);
        mThread.start();
    }

    public void setListener(FileDownloaderListener listener) {
        mListener = listener;
    }

    /*----------------------------------------------------------------------------------
    * If called, the cancellation will occur ASAP
    *--------------------------------------------------------------------------------- */

    public void cancel() {
        // Only raises the flag, so a read already in progress still finishes and its bytes are
        // written before the loop exits.
        mCancel = true;
    }
    final void onError() {
        // Status 2 reaches the listener before onComplete runs, so the completion callback can
        // tell failure from success through getStatus.
        setStatus(2);
        if (mOnComplete != null)
            mOnComplete.run();
    }

    /*----------------------------------------------------------------------------------
    * This can be used to determine if the download failed because the destination
    * file could not be opened for writing.
    *--------------------------------------------------------------------------------- */

    public boolean isFileError() {
        return mIsFileError;
    }

    /*----------------------------------------------------------------------------------
    * Gets the status of the downloader - 0 idle, 1 downloading, 2 error, 3 complete.
    *--------------------------------------------------------------------------------- */

    public int getStatus() {
        return mStatus;
    }

    /**
     * Notifies the listener on the calling thread, which is the worker thread for every call made
     * in this class.
     */
    final void setStatus(int newStatus) {
        mStatus = newStatus;
        if (mListener != null)
            mListener.onDownloadStatusChange(mStatus, this);
    }

    /*----------------------------------------------------------------------------------
    * Gets the percentage progress of the downloader (0-100)
    *--------------------------------------------------------------------------------- */

    public int getProgressPercent() {
        // The arithmetic is done in long, so large files don't overflow int. Example: 2048 bytes
        // read of 8192 gives 100*2048/8192 = 25.
        return (int) (100 * mRead / mLength);
    }

    final void updateProgress() {
        if (mListener != null)
            mListener.onProgressUpdate(getProgressPercent(), this);
    }

    /*----------------------------------------------------------------------------------
    * Override this to define a different HttpRequestBase in order to use different
    * parameters or a POST instead of a GET
    *--------------------------------------------------------------------------------- */

    public HttpRequestBase getRequest() {
        return new HttpGet(mUrl);
    }

    /**
     * Swallows IOException so that a failure closing one stream in the finally block does not stop
     * the other from being closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static final int BUFFER_SIZE = 4096;
    private Runnable mWorker = new Runnable() {
        public void run() {
            OutputStream output = null;
            InputStream is = null;
            try {

                File f = new File(mDestinationFilename);
                // Opened before any network request, so an unwritable destination fails fast with
                // no request made; an existing file is truncated.
                output = new FileOutputStream(f);
                HttpRequestBase post = getRequest();
                HttpParams params = new BasicHttpParams();
                // Seconds are converted to milliseconds, so the default 10 gives 10000 ms for both
                // the connect and the read timeout.
                HttpConnectionParams.setConnectionTimeout(params, mTimeout * 1000);
                HttpConnectionParams.setSoTimeout(params, mTimeout * 1000);
                HttpClient httpClient = new DefaultHttpClient(params);
                HttpResponse response = httpClient.execute(post);

                // Any status other than 200, including other 2xx codes, goes to onError; the
                // destination file already exists by then.
                if(response.getStatusLine().getStatusCode() == 200) {
                    Header contentLen = response.getFirstHeader("Content-Length");
                    if (contentLen == null)
                        mLength = 9999999;
                    else
                        mLength = Long.valueOf(contentLen.getValue());

                    setStatus(1);

                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                    int count;

                    byte[] buffer = new byte[BUFFER_SIZE];
                    while (mCancel == false && (count = is.read(buffer, 0, BUFFER_SIZE)) != -1)
                    {
                        mRead += count;
                        output.write(buffer, 0, count);
                        // The listener is called after every chunk of at most BUFFER_SIZE bytes.
                        updateProgress();
                    }

                    output.flush();
                    // The output is closed before status 3 is reported, so the file is complete on
                    // disk when listeners react. The finally block closes it again quietly.
                    output.close();

                    setStatus(3);

                    if (mOnComplete != null)
                        mOnComplete.run();
                    is.close();
                } else {
                    onError();
                }

            } catch(FileNotFoundException fe) {
                mIsFileError = true;
                onError();
            } catch (Exception e) {
                // Reset so that isFileError reports false for every other failure.
                mIsFileError = false;
                e.printStackTrace();

                onError();
            } finally {
                closeQuietly(output);
                closeQuietly(is);
            }
        }
    };
}
