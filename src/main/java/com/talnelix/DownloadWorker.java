/*
 * Runs one Download's HTTP request: it builds the request from the owner's fields and applies the
 * owner's timeout in seconds to both connecting and socket reads. On status 200 it reports the
 * length, then in-progress, then each chunk, then complete to native code. Any other status or any
 * exception goes to owner.onError. Every callback reads owner.mAndroidDownloadPtr at the moment of
 * the call.
 */
package com.talnelix;

import android.util.Log;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Performs a download on a separate thread and passes the received data
 * to native code in chunks.
 */
class DownloadWorker implements Runnable
{
  final Download owner;
  
  
  DownloadWorker(Download download) {
    owner = download;
  }
  
  public void run()
  {
    try {
      HttpRequestBase request = owner.getRequest();
      
      if (owner.mUserAgent != null)
        request.addHeader("User-Agent", owner.mUserAgent);
      
      HttpParams params = new BasicHttpParams();
      // Seconds to milliseconds: a timeout of 30 becomes 30000 for the connect and for each read
      // wait.
      HttpConnectionParams.setConnectionTimeout(params, owner.mTimeout * 1000);
      HttpConnectionParams.setSoTimeout(params, owner.mTimeout * 1000);
      DefaultHttpClient client = new DefaultHttpClient(params);
      HttpResponse response = client.execute(request);
      
      // Only exactly 200 counts as success; any other code, 204 included, is reported as an error.
      if (response.getStatusLine().getStatusCode() == 200) {
        Header contentLength = response.getFirstHeader("Content-Length");
        if (contentLength == null) {
          Log.w("ASG", "Unknown download length");
          // Without a Content-Length header a fixed length of 9999999 is passed.
          owner.setLength(owner.mAndroidDownloadPtr, 9999999);
        } else {
          // A non-numeric header makes Long.valueOf throw NumberFormatException, which the outer
          // catch turns into onError.
          owner.setLength(owner.mAndroidDownloadPtr, Long.valueOf(contentLength.getValue()));
        }
        // in progress
        owner.setStatus(owner.mAndroidDownloadPtr, 1);
        InputStream inputStream = response.getEntity().getContent();
        try {
        
        byte[] buffer = new byte[4096];
        int read = 0;
        // Cancel is checked before each read, so a chunk already read is still supplied, and a
        // cancelled download still reaches the complete status below.
        while (!owner.mCancel && (read = inputStream.read(buffer, 0, 4096)) != -1) {
          // The same buffer is reused for every chunk and only the first read bytes are valid, so
          // native code has to copy them before returning.
          owner.supplyData(owner.mAndroidDownloadPtr, buffer, read);
        }
        // complete
        owner.setStatus(owner.mAndroidDownloadPtr, 3);
        } finally {
          // Closed even when read or supplyData throws; the exception still reaches the outer
          // catch.
          inputStream.close();
        }
      } else {
        owner.onError();
      }
      
    } catch (Exception e) {
    	owner.onError();
    }
  } 
  
}
