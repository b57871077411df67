/*
 * Packs one keystroke into a single int. The low 16 bits hold either a character or, when
 * key_EVENT is set, a virtual key code, and the bits above hold the shift, ctrl, alt and meta
 * flags. Constructors build this value from a raw hash, from an old-style Event (converted through
 * JDK11) or from a KeyEvent, with CkShift deciding when shift is recorded. The getters, UpCase,
 * equals and toString all read or adjust the same packed value.
 */
package com.garvilia.util;

import java.awt.Event;
import java.awt.event.KeyEvent;

public class KEY
{

	/**
	 * Flags sit in bits 16-23 (FLAG_MASK) and the code in bits 0-15 (VAL_MASK); for example 'a'
	 * with ctrl is 0x040061.
	 */
	private int keyHash;				       	// Key object storage/representation
	// Flag set when the value is an event (virtual key) code rather than a character.
	public static  final int key_EVENT = 0x010000;
	public static  final int key_SHIFT = 0x020000;
	public static  final int key_CTRL  = 0x040000;
	public static  final int key_ALT   = 0x080000;
	public static  final int key_META  = 0x100000;
	public static  final int FLAG_MASK = 0xff0000;
	/**
	 * FLAG_MASK with key_SHIFT cleared: 0xff0000 without 0x020000 gives 0xfd0000.
	 */
	public static  final int NOT_SHIFT = 0xfd0000;
	static final boolean DebugKey = false;
	public static final int VAL_MASK = 0x00ffff;
	private MCTRACE MC;

	public KEY(int iKeyHash, MCTRACE mc)
	{
		keyHash = iKeyHash;
		MC = mc;
	}

	/**
	 * A key of 0 on a KEY_PRESS gets the fixed event code 0x65 with its modifier flags kept; any
	 * other key is translated by JDK11.
	 */
	public KEY(int key, Event evt, MCTRACE mc)
	{
		this(key, (evt.modifiers & Event.SHIFT_MASK) != 0, (evt.modifiers & Event.CTRL_MASK) != 0,
			(evt.modifiers & Event.ALT_MASK) != 0, (evt.modifiers & Event.META_MASK) != 0, mc);
		if (key == 0 && evt.id == Event.KEY_PRESS)
			keyHash = (keyHash & 0xff0000) | key_EVENT | 0x65;
		else
			keyHash = JDK11(keyHash, mc);
	}

	public KEY(int keyHash, boolean bShift, boolean bCtrl, MCTRACE mc)
	{
		this(keyHash, bShift, bCtrl, false, false, mc);
	}

	/**
	 * Shift is added only when CkShift allows it, so a printable character carries no shift flag:
	 * 'A' with shift stays 0x41.
	 */
	public KEY(int iKeyHash, boolean bShift, boolean bCtrl, boolean bAlt, boolean bMeta, MCTRACE mc)
	{
		keyHash = iKeyHash;
		if (CkShift(keyHash, bShift))
			keyHash |= key_SHIFT;
		if (bCtrl)
			keyHash |= key_CTRL;
		if (bAlt)
			keyHash |= key_ALT;
		if (bMeta)
			keyHash |= key_META;
		MC = mc;
	}

	public KEY(KEY k)
	{
		keyHash = k.keyHash;
		MC = k.MC;
	}

	public KEY(KeyEvent evt, MCTRACE mc)
	{
		MC = mc;
		char ck = evt.getKeyChar();
		int key = evt.getKeyCode();
		keyHash = ck;
		// When the char equals the key code and is a control character, the five keys listed are
		// switched to their VK codes and keyHash is cleared, so the next test stores them as
		// events. Enter, char 0x0a, ends as VK_ENTER | key_EVENT.
		if ((keyHash < 0x1c || keyHash == 0x7f) && (int) keyHash == key) {
			switch (keyHash) {
				case 0x08:
					key = KeyEvent.VK_BACK_SPACE;
					keyHash = 0;
					break;
				case 0x09:
					key = KeyEvent.VK_TAB;
					keyHash = 0;
					break;
				case 0x0a:
					key = KeyEvent.VK_ENTER;
					keyHash = 0;
					break;
				case 0x1b:
					key = KeyEvent.VK_ESCAPE;
					keyHash = 0;
					break;
				case 0x7f:
					key = KeyEvent.VK_DELETE;
					keyHash = 0;
					break;
			}
		}
		// Keypad example: the keypad '1' has char 0x31 but code VK_NUMPAD1 (0x61), so it is stored
		// as 0x010061 and stays distinct from the main-row '1'.
		if (keyHash <= 0 || keyHash > 0xff || (keyHash != (int) key && key >= 0x60 && key <= 0x6f)) {
			// No usable character, or a numeric keypad key: store the key code as an event
			keyHash = key | key_EVENT;
		}
		if (CkShift(ck, evt.isShiftDown()))
			keyHash |= key_SHIFT;
		if (evt.isControlDown())
			keyHash |= key_CTRL;
		if (evt.isAltDown())
			keyHash |= key_ALT;
		if (evt.isMetaDown())
			keyHash |= key_META;
	}

	private boolean CkShift(int key, boolean shift)
	{
		if ((key & key_EVENT) != 0)
			return shift;
		// Printable characters already show shift, except '+'
		return shift && (key < 32 || key > 126 || key == '+');
	}

	/**
	 * Builds a debug label: one letter per flag in the order s, c, a, m, e, then a space if any
	 * flag was written, then the code in hex. Codes above 255 are written as the high byte's hex
	 * followed by the low byte's.
	 */
	public static String DbgHash(int iKeyHash)
	{
		String sRslt = "";
		if ((iKeyHash & KEY.key_SHIFT) != 0)
			sRslt += "s";
		if ((iKeyHash & KEY.key_CTRL) != 0)
			sRslt += "c";
		if ((iKeyHash & KEY.key_ALT) != 0)
			sRslt += "a";
		if ((iKeyHash & KEY.key_META) != 0)
			sRslt += "m";
		if ((iKeyHash & KEY.key_EVENT) != 0)
			sRslt += "e";
		if (sRslt.length() > 0)
			sRslt += " ";
		int iKeyCode = iKeyHash & 0xffff;
		if (iKeyCode > 255)
			sRslt += BASUTIL.HexString(iKeyCode / 256);
		sRslt += BASUTIL.HexString(iKeyCode % 256);
		return (sRslt);
	}

	/**
	 * Returns the code bits only for event keys and -1 otherwise; GetKeyCode is the mirror of this
	 * for character keys.
	 */
	public int GetEventCode() {
		if ((keyHash & key_EVENT) != 0)
			return (keyHash & 0xffff);
		return -1;
	}

	public int GetKeyCode() {
		if ((keyHash & key_EVENT) == 0)
			return (keyHash & 0xffff);
		return -1;
	}

	public int GetKeyHash() {
		return keyHash;
	}

	public boolean IsEvent() {
		return ((keyHash & KEY.key_EVENT) != 0);
	}

	/**
	 * Converts the given Event key object to an
	 * JDK1.1 equivalent
	 *
	 * @param iKeyHash int The JDK1.0 key (hash)
	 * @param mc MCTRACE
	 * @return int The JDK1.1 key (hash)
	 */
	public static int JDK11(int iKeyHash, MCTRACE mc) {
		// The hash is split into code and flags. A recognised old code becomes its VK code with
		// the original flags and key_EVENT added, and any other code is returned unchanged.
		int iKeyCode = iKeyHash & 0xffff;
		int iKeyFlags = iKeyHash & 0xff0000;

		boolean bShift = ((iKeyHash & key_SHIFT) != 0);
		// '+' with shift stays a character with shift removed; '+' without shift becomes the
		// keypad VK_ADD event.
		if (iKeyCode == '+') {
			if (bShift) {
				return iKeyCode | (iKeyFlags & NOT_SHIFT);
			}
			else
				return (KeyEvent.VK_ADD | (iKeyFlags & NOT_SHIFT) | key_EVENT); // Unshifted is the keypad plus
		}
		// Ctrl with codes 1 to 0x1a is a control letter and stays a character.
		if ((iKeyFlags & KEY.key_CTRL) != 0 && iKeyCode > 0 && iKeyCode < 0x1b)
			return (iKeyHash); // ctrl + letter, no need to convert
		int iNewKey;
		if (iKeyCode < 256) {
			// Lower codes
			switch (iKeyCode) {
				case Event.ENTER:
					iNewKey = KeyEvent.VK_ENTER;
					break;
				case Event.BACK_SPACE:
					iNewKey = KeyEvent.VK_BACK_SPACE;
					break;
				case Event.TAB:
					iNewKey = KeyEvent.VK_TAB;
					break;
				case Event.DELETE:
					iNewKey = KeyEvent.VK_DELETE;
					break;
				case Event.ESCAPE:
					iNewKey = KeyEvent.VK_ESCAPE;
					break;
				case 5:
					iNewKey = KeyEvent.VK_INSERT;
					break;
				case ' ':
					iNewKey = KeyEvent.VK_SPACE;
					break;
				default:
					return (iKeyHash);
			}
		}
		else {
			// Higher codes
			switch (iKeyCode) {
				case Event.HOME:
					iNewKey = KeyEvent.VK_HOME;
					break;
				case Event.END:
					iNewKey = KeyEvent.VK_END;
					break;
				case Event.PGUP:
					iNewKey = KeyEvent.VK_PAGE_UP;
					break;
				case Event.PGDN:
					iNewKey = KeyEvent.VK_PAGE_DOWN;
					break;
				case Event.UP:
					iNewKey = KeyEvent.VK_UP;
					break;
				case Event.DOWN:
					iNewKey = KeyEvent.VK_DOWN;
					break;
				case Event.LEFT:
					iNewKey = KeyEvent.VK_LEFT;
					break;
				case Event.RIGHT:
					iNewKey = KeyEvent.VK_RIGHT;
					break;
				case Event.F1:
					iNewKey = KeyEvent.VK_F1;
					break;
				case Event.F2:
					iNewKey = KeyEvent.VK_F2;
					break;
				case Event.F3:
					iNewKey = KeyEvent.VK_F3;
					break;
				case Event.F4:
					iNewKey = KeyEvent.VK_F4;
					break;
				case Event.F5:
					iNewKey = KeyEvent.VK_F5;
					break;
				case Event.F6:
					iNewKey = KeyEvent.VK_F6;
					break;
				case Event.F7:
					iNewKey = KeyEvent.VK_F7;
					break;
				case Event.F8:
					iNewKey = KeyEvent.VK_F8;
					break;
				case Event.F9:
					iNewKey = KeyEvent.VK_F9;
					break;
				case Event.F10:
					iNewKey = KeyEvent.VK_F10;
					break;
				case Event.F11:
					iNewKey = KeyEvent.VK_F11;
					break;
				case Event.F12:
					iNewKey = KeyEvent.VK_F12;
					break;
				case Event.SCROLL_LOCK:
					iNewKey = KeyEvent.VK_SCROLL_LOCK;
					break;
				case Event.CAPS_LOCK:
					iNewKey = KeyEvent.VK_CAPS_LOCK;
					break;
				case Event.NUM_LOCK:
					iNewKey = KeyEvent.VK_NUM_LOCK;
					break;
				case Event.PAUSE:
					iNewKey = KeyEvent.VK_PAUSE;
					break;
				case Event.INSERT:
					iNewKey = KeyEvent.VK_INSERT;
					break;
				default:
					// Unmapped higher codes are traced and handed back untouched.
					mc.Trace("KEY JDK10-11 trans: " + iKeyCode);
					return iKeyHash;
			}
		}
		return (iNewKey | iKeyFlags | key_EVENT);
	}

	public void SetEvent() {
		keyHash |= KEY.key_EVENT;
	}

	/**
	 * Converts a plain character key to upper case.
	 */
	public void UpCase() {
		int iKeyCode = GetKeyCode();
		if (iKeyCode < 0)
			return;
		// 0xfd0000 covers every flag except shift, so only plain or shifted characters change; the
		// flag bits are kept and only the code is replaced.
		if ((keyHash & 0xfd0000) != 0)     // Leave keys with modifiers other than shift
			return;
		keyHash = (keyHash & 0xff0000) | BASUTIL.UpCase(iKeyCode);
	}

	/**
	 * Compares the whole packed value, so the same key with different modifiers counts as unequal.
	 */
	public boolean equals(KEY k)	{
		if (k == null) {
			return false;
		}
		return (keyHash == k.keyHash);
	}

	public boolean isAlt() {
		return ((keyHash & key_ALT) != 0);
	}

	public boolean isCtrl() {
		return ((keyHash & key_CTRL) != 0);
	}

	public boolean isMeta() {
		return ((keyHash & key_META) != 0);
	}

	public boolean isShift() {
		return ((keyHash & key_SHIFT) != 0);
	}

	public String toString()	{
		boolean bCtrl = ((keyHash & key_CTRL) != 0);
		boolean bMulti = ((keyHash & key_EVENT) != 0);
		boolean bShift = ((keyHash & key_SHIFT) != 0);
		int kc = (keyHash & 0xffff);

		String sInfo = "";
		// Shift is printed except for ctrl+letter character codes 1..26, whose letter case shows
		// shift instead: 0x040003 prints 'ctrl + c' and 0x060003 prints 'ctrl + C'.
		if (bShift && (bMulti || !bCtrl || kc == 0 || kc > 26)) {
			// Ctrl + letter shows shift by the letter's case instead
			sInfo += "shift + ";
		}
		if (bCtrl)
			sInfo += "ctrl + ";
		if ((keyHash & key_ALT) != 0)
			sInfo += "alt + ";
		if ((keyHash & key_META) != 0)
			sInfo += "meta + ";
		if (!bMulti) {
			if (bCtrl && kc >= 1 && kc <= 26) {
				if (bShift)
					sInfo += (char) (kc + ('A' - 1));
				else
					sInfo += (char) (kc + ('a' - 1));
			}
			else if (kc == 32)
				sInfo += "space";
			else
				sInfo += (char) kc;
		}
		else {
			sInfo += KeyEvent.getKeyText( kc);
		}
		if(MC.IsTrace()) {
			sInfo+= " (" + DbgHash(keyHash) + ")";
		}
		return sInfo + "";
	}
}
