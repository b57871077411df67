/*
 * Holds bytes in a chain of fixed-size pages that grows on write without copying earlier data.
 * Writes always append to the last page (m_writeBuf) and add a new page when it is full. Reads
 * move a separate cursor (m_readBuf plus that page's m_pos) forward through the chain. Each page
 * records its absolute start offset, so seek and getPosition can convert between a position in the
 * whole buffer and a position within a page. resetPos rewinds the read cursor to the start, while
 * reset discards the content.
 */
package com.syrorio.b2b.rt.util;

import com.syrorio.rt.util.StringMisc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class GNVByteBuffer 
{
	private static final int			g_ARRAY_DELTA	= 4096;
	/**
	 * Returned by the read methods when no bytes remain.
	 */
	private static final int			g_END_OF_BUFFER	= -1;

	/**
	 * Total bytes written across all pages, kept in step with each page's m_inuse.
	 */
	protected int m_inuse; 
	protected Buffer m_allBufs;
	/**
	 * The page holding the read cursor; it never lies before m_allBufs.
	 */
	protected Buffer m_readBuf;
	protected Buffer m_writeBuf;
	/**
	 * Size of pages added later; a non-positive size given to the constructor leaves it at 4096.
	 */
	protected int m_pageSz = g_ARRAY_DELTA;

	public GNVByteBuffer() {
		this(g_ARRAY_DELTA);
	}
	public GNVByteBuffer(int size) {
		m_writeBuf = m_readBuf = m_allBufs = new Buffer(size);
		if (size > 0) {
			m_pageSz = size;
		}
	}

	public GNVByteBuffer(byte[] mybytes) {
		// Wraps the caller's array as the single page without copying it, so the page is full and
		// the next write starts a new page.
		m_writeBuf = m_readBuf = m_allBufs = new Buffer(mybytes);
		m_inuse = mybytes.length;
	}

	public GNVByteBuffer(String str) {
		this(str.getBytes());
	}
    
    public GNVByteBuffer(java.io.InputStream is, int bufSize) throws IOException {
		this(bufSize);
		int cnt;
		while (true) {
			// Adds a page only when the current one is full, so every read asks for at least one
			// byte.
			if (m_writeBuf.m_inuse == m_writeBuf.m_buf.length) {
				Buffer next = new Buffer(m_pageSz);
				next.addAfter(m_writeBuf);
				m_writeBuf = next;
			}
			cnt = is.read(m_writeBuf.m_buf, m_writeBuf.m_inuse, m_writeBuf.m_buf.length - m_writeBuf.m_inuse);
			// Stops only when read returns -1.
			if (cnt > g_END_OF_BUFFER) {
				m_writeBuf.m_inuse += cnt;
				m_inuse += cnt;
			} else {
				return;
			}
		}
	}

	public GNVByteBuffer(java.io.InputStream is) throws IOException {
		this(is, g_ARRAY_DELTA);
    }
	/**
	 * Rewinds reading to byte 0 without touching the content or the write position.
	 */
	public void resetPos() {
		m_readBuf = m_allBufs;
		Buffer n = m_allBufs;
		while (n != null) {
			n.resetPos();
			n = n.m_next;
		}
	}

	public byte[] toByteArray() {
		byte[] newbytes = new byte[size()];
		int i = 0;
		Buffer n = m_allBufs;
		while (n != null) {
			// Copies only each page's used part, so the partly filled last page adds no padding.
			System.arraycopy(n.m_buf, 0, newbytes, i, n.m_inuse);
			i += n.m_inuse;
			n = n.m_next;
		}
		return newbytes;
	}

	public String toString() {
		return new String(toByteArray());
	}

    public String toString(String charEncoding) throws UnsupportedEncodingException {
        return new String(toByteArray(), StringMisc.getEncodingName(charEncoding));
    }
	public int available() {
		int av = 0;
		Buffer n = m_readBuf;
		while (n != null) {
			// Counts unread bytes from the read page to the end of the chain.
			av += (n.m_inuse - n.m_pos);
			n = n.m_next;
		}
		return av;
	}
	public int size() {
		return m_inuse;
	}

	/**
	 * Keeps the first page and its array for reuse, unlinks every later page and zeroes all
	 * counts.
	 */
	public void reset() {
		Buffer b = m_allBufs;
		b.reset();
		m_writeBuf = b;
		m_readBuf = b;
		m_inuse = 0;
	}
	protected synchronized byte[] getBuffer() {
		return toByteArray();
		}

	public int read() {

		// Skips exhausted pages and sets the next page's cursor to 0 before reading it.
		while (m_readBuf.m_pos >= m_readBuf.m_inuse) {
			if (m_readBuf.m_next == null) {
				return g_END_OF_BUFFER;
			}
			m_readBuf = m_readBuf.m_next;
			m_readBuf.m_pos = 0;
		}

		// The mask turns a signed byte into 0..255, so a stored -1 is returned as 255 and cannot
		// be confused with end of data.
		return m_readBuf.m_buf[m_readBuf.m_pos++] & 0xff;
	}

	public int read(byte[] b, int off, int len) {
		int ret = 0;

		while (true) {
			if (m_readBuf.m_pos < m_readBuf.m_inuse) {
				int nread = Math.min(m_readBuf.m_inuse - m_readBuf.m_pos, len);
				System.arraycopy(m_readBuf.m_buf, m_readBuf.m_pos, b, off, nread);
				m_readBuf.m_pos += nread;
				off += nread;
				ret += nread;
				len -= nread;
			}
			// Stops when the request is met or the last page is drained. A request for zero bytes
			// copies nothing and so also returns -1.
			if ((len == 0) || (m_readBuf.m_next == null)) {
				break;
			}
			m_readBuf = m_readBuf.m_next;
			m_readBuf.m_pos = 0;
		}
		return ret > 0 ? ret : g_END_OF_BUFFER;
	}

	public long skip(long offset) {
		int my_size = size();
		int my_pos = getPosition();
		// Cuts the skip to the bytes left. For example, with size 10 and position 2, skip(5) seeks
		// to 7 and returns 5.
		if ( ((my_pos + offset) > my_size) ) {
			offset = my_size - my_pos;
		}
		if (offset <= 0) {
			return (long)0;
		}
		seek((int)(my_pos + offset));
		return offset;
	}

	public final boolean seek(int pos) {
		boolean bRet;
		if (pos < 0) {
			return false;
		}
		int oldPos = getPosition();
		// A position must satisfy offset <= pos < offset + inuse for some page. With 4096-byte
		// pages, pos 5000 lands in the second page (offset 4096) at m_pos 904. When no page holds
		// it, false is returned and the cursor stays where it was.
		if (oldPos == pos && pos < (m_readBuf.m_offset + m_readBuf.m_inuse)) {
			return true;
		}
		oldPos = getPosition();
		if (pos >= m_readBuf.m_offset && pos < m_readBuf.m_offset + m_readBuf.m_inuse) {
			m_readBuf.m_pos = pos - m_readBuf.m_offset;
			bRet = true;
		} else {
			// search forward from the current buffer, or from the start when seeking backwards
			Buffer n = (pos >= m_readBuf.m_offset) ? m_readBuf : m_allBufs;
			while (! (bRet = ((n == null) ? false : (pos < (n.m_offset + n.m_inuse))))) {
				if (n == null) {
					break;
					}
				n = n.m_next;
			}
			if (bRet) {
				m_readBuf = n;
				m_readBuf.m_pos = pos - n.m_offset;
			}
    	}
		return bRet;
	}

	public final int getPosition() {
		return m_readBuf.m_offset + m_readBuf.m_pos;
	}

	public void write(int b) {
		if (m_writeBuf.m_inuse >= m_writeBuf.m_buf.length) {
			Buffer next = new Buffer(m_pageSz);
			next.addAfter(m_writeBuf);
			m_writeBuf = next;
		}
		m_writeBuf.m_buf[m_writeBuf.m_inuse++] = (byte) b;
		m_inuse++;
	}


	public void write(byte[] b, int off, int len) {
		// Fills whatever room is left in the current page first.
		int nw = Math.min(m_writeBuf.m_buf.length - m_writeBuf.m_inuse, len);
		if (nw > 0) {
			System.arraycopy(b, off, m_writeBuf.m_buf, m_writeBuf.m_inuse, nw);
			off += nw;
			m_writeBuf.m_inuse += nw;
			m_inuse += nw;
			len -= nw;
		}
		if (len > 0) {
			// Puts all remaining bytes into one new page of at least m_pageSz. For example, with
			// 4000 of 4096 used, writing 10000 bytes puts 96 bytes here and 9904 bytes into a new
			// page that starts at offset 4096.
			int ws = (len > m_pageSz) ? len : m_pageSz;

			Buffer next = new Buffer(ws);
			System.arraycopy(b, off, next.m_buf, 0, len);
			next.m_inuse = len;
			next.addAfter(m_writeBuf);
			m_writeBuf = next;
			m_inuse += len;
    	}
		}

	public void writeTo(java.io.OutputStream out) throws IOException {
		Buffer b = m_allBufs;
		while (b != null) {
			out.write(b.m_buf, 0, b.m_inuse);
			b = b.m_next;
		}
		}

	/**
	 * A single page: m_inuse counts bytes written into m_buf, m_pos is the read cursor within it,
	 * and m_offset is the page's first index within the whole buffer.
	 */
	private class Buffer 
    {
		int m_inuse = 0;
		byte[] m_buf;
		int m_offset = 0;
		Buffer m_next;
		int m_pos = 0;
		public Buffer(int myPageSize) {
			m_buf = new byte[myPageSize];
			}

		public Buffer(byte[] mybytes) {
			m_buf = mybytes;
			m_inuse = mybytes.length;
			}


		/**
		 * Must be called with the last page, because it replaces old's link and the new page's
		 * offset assumes old is final.
		 */
		private void addAfter(Buffer old) {
			m_offset = old.m_offset + old.m_inuse;
			old.m_next = this;
			}

		public void resetPos() {
			m_pos = 0;
			}

		public void reset() {
			m_offset = 0;
			m_inuse = 0;
			m_pos = 0;
			m_next = null;
		}
    }
}
