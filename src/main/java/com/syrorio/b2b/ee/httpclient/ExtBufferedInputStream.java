package com.syrorio.b2b.ee.httpclient;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * A <code>ExtBufferedInputStream</code> adds
 * buffering and mark/reset support to another input stream,
 * together with a search for an end string within the marked region.
 *
 */
final class ExtBufferedInputStream extends FilterInputStream {
    /**
     * The internal buffer array where the data is stored. When necessary,
     * it may be replaced by another array of
     * a different size.
     */
    protected byte[] buf;
    
    /**
     * The value of the <code>pos</code> field at the time the last 
     * <code>mark</code> method was called.
     *
     * @see     #pos
     * @see     #mark(int)
     * @see     #reset()
     */
    protected int markpos = -1;
    
    /**
     * Largest size buf may grow to while a mark is held; set by mark(). Once a full buffer has
     * reached this size with the mark at index 0, fill drops the mark.
     */
    protected int marklimit;
    
    /**
     * The index one greater than the index of the last valid byte in 
     * the buffer.
     * This value is always
     * in the range <code>0</code> through <code>buf.length</code>; 
     * elements <code>buf[0]</code>  through <code>buf[count-1]
     * </code>contain buffered input data obtained
     * from the underlying  input stream. 
     *
     * @see     java.io.FilterInputStream#in
     */
    protected int count;
    
    /**
     * The current position in the buffer. This is the index of the next
     * character to be read from the <code>buf</code> array. 
     * <p>
     * This value is always in the range <code>0</code>
     * through <code>count</code>. If it is less 
     * than <code>count</code>, then  <code>buf[pos]</code>
     * is the next byte to be supplied as input;
     * if it is equal to <code>count</code>, then
     * the  next <code>read</code> or <code>skip</code>
     * operation will require more bytes to be 
     * read from the contained  input stream.
     *
     * @see     java.io.FilterInputStream#in
     */
    protected int pos;

    /**
     * Creates a <code>ExtBufferedInputStream</code>
     * and saves its  argument, the input stream
     * <code>in</code>, for later use. The default buffer 
     * size is used.
     *
     * @param   in   the underlying input stream.
     */
    public ExtBufferedInputStream(InputStream in) {
		// Default buffer of 2048 bytes.
		this(in, 2048);
    }
    
    /**
     * Creates a <code>ExtBufferedInputStream</code>
     * with the specified buffer size, 
     * and saves its  argument, the input stream
     * <code>in</code>, for later use.  An internal
     * buffer array of length  <code>size</code>
     * is created and stored in <code>buf</code>.
     *
     * @param   in     the underlying input stream.
     * @param   size   the buffer size.
     */
    public ExtBufferedInputStream(InputStream in, int size) {
		super(in);
		// size must be positive; a negative size throws NegativeArraySizeException and a zero size
		// leaves fill no room to read into.
		buf = new byte[size];
    }

   /**
     * Fills the buffer with more data, taking into account
     * shuffling and other tricks for dealing with marks.
     * Assumes that it is being called by a synchronized method.
     */
    private void fill() throws IOException {
    	// Called only once pos has reached count. Without a mark the whole buffer is reused from
    	// index 0. With a mark and room left, new bytes are appended at pos.
    	if (markpos < 0)
    	    pos = 0;		/* no mark: throw away the buffer */
    	else if (pos >= buf.length)	/* no room left in buffer */
    	    if (markpos > 0) {	/* can throw away early part of the buffer */
	    	// Keeps only the bytes from markpos to pos. Example: length 2048, markpos 1500, pos
	    	// 2048 gives sz 548, which moves to the front, freeing 1500 bytes; markpos becomes 0.
	    	int sz = pos - markpos;
	    	System.arraycopy(buf, markpos, buf, 0, sz);
	    	pos = sz;
	    	markpos = 0;
    	    } else if (buf.length >= marklimit) {
	    	// A later reset then throws until mark is called again.
	    	markpos = -1;	/* buffer got too big, invalidate mark */
	    	pos = 0;	/* drop buffer contents */
    	    } else {		/* grow buffer */
            // Doubles, capped at marklimit: pos 2048 with marklimit 10000 gives 4096; with
            // marklimit 3000 gives 3000.
            int nsz = pos * 2;
            if (nsz > marklimit) nsz = marklimit;
            byte nbuf[] = new byte[nsz];
            System.arraycopy(buf, 0, nbuf, 0, pos);
            buf = nbuf;
    	}
		// Set before the read so count matches the valid data even if the read throws.
		count = pos;
		
		int n = -1;
		try {
			// EOFException is treated as end of data; other IOExceptions propagate.
			n = in.read(buf, pos, buf.length - pos);
        } 
        catch (EOFException io) {
        	// ignore
        }
		// Both 0 and -1 add nothing, so callers still see pos == count and report end of stream.
		if (n <= 0) {
		    count = pos;
        } else {
		     count = n + pos;
        }			
    }
    
   /**
    * See
    * the general contract of the <code>read</code>
    * method of <code>InputStream</code>.
    *
    * @return     the next byte of data, or <code>-1</code> if the end of the
    *             stream is reached.
    * @exception  IOException  if this input stream has been closed by
    *                          invoking its <tt>close()</tt> method,
    *                          or an I/O error occurs.
    * @see        java.io.FilterInputStream#in
    */
    public synchronized int read() throws IOException {
		if (pos >= count) {
		    fill();
		    if (pos >= count) {
		    	return -1;
		    }
		}
	
		// Masked to 0..255 so a 0xff byte is not confused with -1.
		return buf[pos++] & 0xff;
    }
    
   /**
    * Read characters into a portion of an array, reading from the underlying
    * stream at most once if necessary.
    */
    public synchronized int read(byte b[], int off, int len) throws IOException {
		int avail = count - pos;
		if (avail <= 0) {
		    /* If the requested length is at least as large as the buffer, and
		       if there is no mark/reset activity, do not bother to copy the
		       bytes into the local buffer.  In this way buffered streams will
		       cascade harmlessly. */
		    if (len >= buf.length && markpos < 0) {
			// Bypasses buf entirely, so nothing read here can be replayed.
			return in.read(b, off, len);
            }
		    fill();
		    avail = count - pos;
		    if (avail <= 0) {
		    	return -1;
		    }
		}
		// Returns at most what is buffered, possibly fewer than len; the underlying stream is read
		// at most once per call.
		int cnt = (avail < len) ? avail : len;
		System.arraycopy(buf, pos, b, off, cnt);
		pos += cnt;
		return cnt;
    }
        
   /**
     * See the general contract of the <code>skip</code>
     * method of <code>InputStream</code>.
     *
     * @exception  IOException  if the stream does not support seek,
     *                          or if this input stream has been closed by
     *                          invoking its <code>close()</code> method, or an
     *                          I/O error occurs.
     */
    public synchronized long skip(long n) throws IOException {
		if (n < 0)
		    return 0;
		long avail = count - pos;
		// Within the buffer only pos moves, so a held mark can still replay these bytes.
		if (avail >= n) {
		    pos += n;
		    return n;
		}
		pos += avail;
		// Bytes skipped in the underlying stream never enter buf, so a later reset does not return
		// them.
		return avail + in.skip(n - avail);
    }

   /**
     * Returns the number of bytes that can be read from this input
     * stream without blocking. The <code>available</code> method of
     * <code>ExtBufferedInputStream</code> returns the sum of the number 
     * of bytes remaining to be read in the buffer
     * (<code>count&nbsp;- pos</code>) and the result of calling the 
     * <code>available</code> method of the underlying input stream.
     *
     * @return     the number of bytes that can be read from this input
     *             stream without blocking.
     * @exception  IOException  if this input stream has been closed by
     *                          invoking its <code>close()</code> method,
     *                          or an I/O error occurs.
     * @see        java.io.FilterInputStream#in
     */
    public synchronized int available() throws IOException {
    	return (count - pos) + in.available();
    }
    
   /**
     * Marks the current position in this input stream. A subsequent
     * call to the <code>reset</code> method repositions this stream at
     * the last marked position so that subsequent reads re-read the same bytes.
     * <p>
     * The <code>mark</code> method of <code>ExtBufferedInputStream</code> 
     * remembers all the
     * bytes read after the call to <code>mark</code> and stores them
     * internally. Then, if <code>reset</code>
     * method is subsequently called, those stored bytes 
     * are returned by successive calls to the
     * <code>read</code> method. This saving of 
     * buffered bytes continues until the number of
     * bytes read  from the stream since the call to mark has exceeded
     * <code>readlimit</code> or until another call is made 
     * to the <code>mark</code> method. 
     *
     * @param   readlimit   the maximum limit of bytes that can be read before
     *                      the mark position becomes invalid.
     * @see     #reset()
     */
    public synchronized void mark(int readlimit) {
    	// Replaces any earlier mark; bytes from here on are kept until fill has to drop them.
    	marklimit = readlimit;
    	markpos = pos;
    }
    
   /**
     * Repositions this stream to the position at the time the 
     * <code>mark</code> method was last called on this input stream.
     *
     * @exception  IOException  if this stream has not been marked or
     *               if the mark has been invalidated.
     * @see        #mark(int)
     * @see        java.io.IOException
     */
    public synchronized void reset() throws IOException {
    	if (markpos < 0) {
    		throw new IOException("Resetting to invalid mark");
    	}
		// count is not touched, so bytes from markpos up to count are read again.
		pos = markpos;
    }
    
   /**
     * Tests if this input stream supports the <code>mark</code>
     * and <code>reset</code> methods. The <code>markSupported</code>
     * method of <code>ExtBufferedInputStream</code> returns 
     * <code>true</code>.
     *
     * @return  <code>true</code> since this class supports
     *          the <code>mark</code> and <code>reset</code> methods.
     */
    public boolean markSupported() {
    	return true;
    }

    /**
     * Searches the buffer between the mark position (markpos) and pos
     * for the provided endStr. If endStr is found, markpos is moved
     * just past it and the number of buffered bytes after it is returned.
     * Otherwise markpos is set to "pos" minus the length of endStr,
     * which is the earliest that end of string can start, and -1 is returned.
     */
    int pastEnd(byte[] endStr, int[] table) {
	// markpos serves as the search start, so a mark must be set first, e.g. by initMark. A result
	// other than -1 is used as the index where endStr starts.
	int end = Util.findStr(endStr, table, buf, markpos, pos);
	
	if (end == -1) {
	    // Backs up by endStr.length so a match straddling the next fill is still found. Example:
	    // length 4, pos 100 gives markpos 96. If pos is below endStr.length, markpos turns
	    // negative, which the other methods treat as no mark.
	    markpos = pos-endStr.length;
	} else {
	    markpos = end+endStr.length;
	    // Example: endStr of length 4 found at 40 with pos 100 gives markpos 44 and returns 56. 0
	    // means nothing was read past it, distinct from -1.
	    end = pos-markpos;		/* bytes after the end string */
	}
	return end;
    }

    void initMark() {
	// With the limit equal to the current length, fill never grows buf; once it is full with
	// markpos at 0 the mark is dropped, while markpos above 0 still compacts.
	mark(buf.length);
    }
}
