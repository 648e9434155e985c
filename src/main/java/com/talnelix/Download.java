/*
 * Holds one HTTP request's settings for native code and runs it on its own thread through
 * DownloadWorker. The native side constructs it with a handle, optionally sets user agent, POST
 * flag and body, then calls start. The worker reads these fields directly and reports through the
 * native setStatus, setLength and supplyData using the handle as it stands at each call. cancel
 * zeroes the handle and sets a volatile flag that ends the worker's read loop.
 */
package com.talnelix;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

public class Download
{
  private static final int BUFFER_SIZE = 4096;

  // Status values passed to setStatus.
  private static final int DOWNLOAD_STARTING = 0;
  private static final int DOWNLOAD_INPROGRESS = 1;
  private static final int DOWNLOAD_ERROR = 2;
  private static final int DOWNLOAD_COMPLETE = 3;

  /**
   * Handle passed to every native callback; after cancel it is 0.
   */
  int mAndroidDownloadPtr = 0;
  int mTimeout;
  /**
   * Volatile so the worker thread sees cancel's write between reads.
   */
  volatile boolean mCancel = false;
  private Thread mThread = null;
  private String mUrl;
  String mUserAgent = null;
  private boolean mIsPost = false;
  private byte[] mMethodBody = null;

  private Runnable mWorker = new DownloadWorker(this);


  public Download(int handle_ptr, int pTimeout, String rUrl)
  {
    mAndroidDownloadPtr = handle_ptr;
    mUrl = rUrl;
    mTimeout = pTimeout;

    // Reported on the calling thread, before the worker runs.
    setStatus(handle_ptr, DOWNLOAD_STARTING);
    
    // One thread per download.
    mThread = new Thread(mWorker);
  }
  
  public void setUserAgent(String rUserAgent) {
    mUserAgent = rUserAgent;
  }
  
  public void start() {
    // A Thread cannot be started twice, so start may be called only once per Download.
    mThread.start();
  }  
  
  public void cancel()
  {
    // Detach from the native download and stop the worker's read loop.
    mAndroidDownloadPtr = 0;
    mCancel = true;
  }
  
  /**
   * The worker builds the request from these fields when it runs, so they take effect only if set
   * before start.
   */
  public void setIsPost(boolean pIsPost) {
    mIsPost = pIsPost;
  }

  public void setMethodBody(byte[] pMethodBody) {
    mMethodBody = pMethodBody;
  }

  /**
   * A POST with no body is sent without an entity; when mIsPost is false the request is a GET.
   */
  final HttpRequestBase getRequest() {
    HttpRequestBase request = null;
    if (mIsPost) {
      HttpPost post = new HttpPost(mUrl);
      if (mMethodBody != null) {
        ByteArrayEntity entity = new ByteArrayEntity(mMethodBody);
        post.setEntity(entity);
      }
      request = post;
    } else {
      request = new HttpGet(mUrl);
    }
    return request;
  }

  final native void supplyData(int handle_ptr, byte[] rData, long pDataSize);
  public native void setStatus(int handle_ptr, int status);
  final native void setLength(int handle_ptr, long contentLength);

  /**
   * Uses the current handle, so after cancel this reports to 0.
   */
  public void onError() {
	 setStatus(mAndroidDownloadPtr, DOWNLOAD_ERROR);
  }
  
}
