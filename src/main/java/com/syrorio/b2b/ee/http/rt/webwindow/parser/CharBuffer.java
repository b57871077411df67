package com.syrorio.b2b.ee.http.rt.webwindow.parser;

/**
 * Growable buffer of characters the parser collects text, script and comment content in and hands
 * to its callback.
 */
public class CharBuffer {
	private char[] m_chars = new char[256];
	private int m_length = 0;

	public void append(char c) {
		if (m_length == m_chars.length) {
			// Capacity doubles, 256, 512, 1024, so appends stay cheap on long text.
			char[] bigger = new char[m_chars.length * 2];
			System.arraycopy(m_chars, 0, bigger, 0, m_length);
			m_chars = bigger;
		}
		m_chars[m_length++] = c;
	}

	public void append(String s) {
		for (int i = 0; i < s.length(); i++)
			append(s.charAt(i));
	}

	public int length() {
		return m_length;
	}

	public void clear() {
		// The array is kept for reuse; strings already returned by toString are copies and stay
		// unchanged.
		m_length = 0;
	}

	public String toString() {
		return new String(m_chars, 0, m_length);
	}
}
