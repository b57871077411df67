/*
 * Keeps the text of a page's current selection as one string and later replays it as typed
 * characters; each copy replaces what was held before, and paste feeds the characters to StoreChar
 * one at a time.
 */
package com.garvilia.ctcbridge;

import com.garvilia.jt27.PAGE;
import com.garvilia.util.MCONTROL;
import com.garvilia.util.ROWCOL;

/**
 * Absolutely basic support for clipboard copy/paste
 */
public final class ABSCLIP {
	protected String clipbrdData = "";

	public ABSCLIP(MCONTROL MC) {
    }

	public void CopyClipboard(int startEntry, PAGE Page) {
		ROWCOL start = Page.GetSelectionStart();
		ROWCOL end = Page.GetSelectionEnd();
		int length = start.DistanceTo(end);

		// The text is read from the selection start for as many characters as DistanceTo counts
		// between the start and the end of the selection.
		clipbrdData = Page.GetHostText( start.row, start.col, length, 1, null);
	}

	public boolean IsEmpty() {
		return clipbrdData.length() == 0;
	}

	public void PasteClipboard(PAGE Page) {
		int len = clipbrdData.length();
		for(int i=0 ; i<len ; i++)
			Page.StoreChar(clipbrdData.charAt(i), 0L);
	}

}
