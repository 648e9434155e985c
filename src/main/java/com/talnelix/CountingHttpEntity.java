/*
 * Wraps an HttpEntity so that writing its body reports progress: writeTo routes the output through
 * a CountingOutputStream, which tells the listener the running byte total after each write.
 */
package com.talnelix;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class CountingHttpEntity extends HttpEntityWrapper {

	/**
	 * Told the running total of bytes written so far.
	 */
	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener mListener;

	public CountingHttpEntity(HttpEntity wrapped, ProgressListener pListener) {
		super(wrapped);
		mListener = pListener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// A stream that already counts is used as is, so bytes are not counted twice.
		this.wrappedEntity.writeTo(out instanceof CountingOutputStream ? out
				: new CountingOutputStream(out, mListener));
	}

}
