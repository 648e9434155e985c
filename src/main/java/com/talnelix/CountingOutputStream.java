/*
 * Forwards writes to the wrapped stream and after each one passes the cumulative byte count to the
 * listener.
 */
package com.talnelix;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CountingOutputStream extends FilterOutputStream {

	private final CountingHttpEntity.ProgressListener listener;
	private long transferred;

	CountingOutputStream(final OutputStream out, final CountingHttpEntity.ProgressListener listener) {
		super(out);
		this.listener = listener;
		this.transferred = 0;
	}

	/**
	 * Overridden so a block goes to the wrapped stream in one call instead of FilterOutputStream's
	 * byte-by-byte default; writes of 4096 then 100 bytes report 4096 then 4196.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		// The listener runs only after the underlying write returns; if it throws, the total is
		// unchanged.
		out.write(b, off, len);
		this.transferred += len;
		this.listener.transferred(this.transferred);
	}

	public void write(int b) throws IOException {
		out.write(b);
		this.transferred += 1;
		this.listener.transferred(this.transferred);
	}

}
