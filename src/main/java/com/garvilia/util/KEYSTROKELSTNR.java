/*
 * Turns AWT key events into KEY objects passed to the subclass's ProcessKey. Presses of keys other
 * than the four modifiers are sent at once. A modifier press is only recorded in modDown, and its
 * release is sent only if no key was sent while any modifier was held.
 */
package com.garvilia.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that passes key strokes on as KEY objects.
 * A modifier key pressed on its own is sent when it is released.
 */

public abstract class KEYSTROKELSTNR
	extends KeyAdapter
{

	private static final boolean DEBUG = false;
	private static final String CLASS = "KEYSTROKELSTNR";
	private int modDown = 0;
	private boolean hadChar = false;
	private MCTRACE MC;

	public KEYSTROKELSTNR(MCTRACE mc)
	{
		MC = mc;
	}

	public abstract void ProcessKey(KEY key);

	private void SendKey(KeyEvent evt)
	{
		ProcessKey(new KEY(evt, MC));
	}

	private void TestKey(KeyEvent evt, int msk)
	{
		evt.consume();
		if (msk == 0) {
			SendKey(evt);
		}
		else {
			if (hadChar == false) {
				SendKey(evt);
				hadChar = true;
			}
			// Clears just this modifier's bit: for ctrl, 0xff0000 - 0x040000 = 0xfb0000.
			modDown &= KEY.FLAG_MASK - msk;
		}
		// Once no modifier is held, hadChar is reset, so after a plain key press it stays true
		// only while a modifier is down.
		if (modDown == 0) {
			hadChar = false;
		}
	}

	public void keyPressed(KeyEvent evt)
	{
		char ch = evt.getKeyChar();
		if (ch <= 0 || ch > 255) {
			switch (evt.getKeyCode()) {
				case KeyEvent.VK_SHIFT:
					modDown |= KEY.key_SHIFT;
					return;
				case KeyEvent.VK_CONTROL:
					modDown |= KEY.key_CTRL;
					return;
				case KeyEvent.VK_META:
					modDown |= KEY.key_META;
					return;
				case KeyEvent.VK_ALT:
					modDown |= KEY.key_ALT;
					return;
				default:
					break;
			}
		}
		hadChar = true;
		TestKey(evt, 0);
	}

	public void keyReleased(KeyEvent evt)
	{
		char ch = evt.getKeyChar();
		// Releases of other keys, and any release that carries a char, are neither handled nor
		// consumed.
		if (ch <= 0 || ch > 255) {
			switch (evt.getKeyCode()) {
				case KeyEvent.VK_SHIFT:
					TestKey(evt, KEY.key_SHIFT);
					break;
				case KeyEvent.VK_CONTROL:
					TestKey(evt, KEY.key_CTRL);
					break;
				case KeyEvent.VK_META:
					TestKey(evt, KEY.key_META);
					break;
				case KeyEvent.VK_ALT:
					TestKey(evt, KEY.key_ALT);
					break;
				default:
					break;
			}
		}
	}
}
