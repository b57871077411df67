package com.syrorio.b2b.ee.ericom.rt.terminal;

import com.syrorio.b2b.ee.ericom.rt.IGNVBytesReceiver;

import java.io.IOException;

/**
 * A terminal emulator: takes what the host sends (IGNVBytesReceiver), keeps the screen and
 * types keys back to the host.
 */
public interface IGNVTerminalEmulator extends IGNVBytesReceiver {
    /** Terminal and keyboard settings, "name = value" lines as the terminal factory writes them. */
    public void setParameters(String terminalParams, String keyboardParams);

    /** Types the text; translated keys turn a line break into the terminal's Return key. */
    public void sendKeys(String text, boolean translated) throws IOException;

    /**
     * Mixed bases: the cursor row and column and the getText start are 1-based, while getAttribute
     * takes a 0-based row and column.
     */
    public int getRows();

    /**
     * Characters per screen row.
     */
    public int getColumns();

    /** 1-based. */
    public int getCursorRow();

    /** 1-based. */
    public int getCursorColumn();

    /** length characters from the 1-based position start, row after row. */
    public String getText(int start, int length);

    /** The attribute at a 0-based row and column. */
    public int getAttribute(int row, int col);
}
