// Stand-in for the Ericom (PowerTerm) terminal emulator the ericom connector wraps (HP 700/96,
// Tandem 6530, DG D412); the vendor library can't be had. It keeps a plain character screen:
// printable characters, CR, LF (with CR when Terminal-New-Line is On), BS, HT and FF (clear);
// an escape sequence is skipped as ESC and one character, but ESC H (home) and ESC J (clear to
// the end) are obeyed. Rows-Per-Screen, Columns-Per-Screen and UPS-Set (character set) are read
// from the terminal settings.
package com.syrorio.b2b.ee.ericom.rt.terminal;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginBus;
import com.syrorio.b2b.ee.ericom.rt.jta.plugin.Terminal;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class GNVEricomInterface implements IGNVTerminalEmulator {

    private final Terminal mTerminal;
    private int miRows = 24, miCols = 80, miRow, miCol;
    private char mText[] = new char[24 * 80];
    private Charset mCharset = Charset.forName("ISO-8859-1");
    private boolean mbNewLine, mbEscape;

    public GNVEricomInterface(PluginBus bus, Terminal terminal) {
        mTerminal = terminal;
        Arrays.fill(mText, ' ');
    }

    public synchronized void setParameters(String terminalParams, String keyboardParams) {
        for (String line : terminalParams.split("\n")) {
            int eq = line.indexOf('=');
            String name = eq < 0 ? "" : line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
            if (name.equals("Rows-Per-Screen"))
                miRows = Integer.parseInt(value);
            else if (name.equals("Columns-Per-Screen"))
                miCols = Integer.parseInt(value);
            else if (name.equals("Terminal-New-Line"))
                mbNewLine = value.equals("On");
            else if (name.equals("UPS-Set") && value.length() > 0 && Charset.isSupported(value))
                mCharset = Charset.forName(value);
        }
        mText = new char[miRows * miCols];
        Arrays.fill(mText, ' ');
        miRow = miCol = 0;
    }

    public synchronized void write(byte[] b) {
        for (char c : new String(b, mCharset).toCharArray()) {
            if (mbEscape) {
                mbEscape = false;
                if (c == 'H')
                    miRow = miCol = 0;
                else if (c == 'J')
                    Arrays.fill(mText, miRow * miCols + miCol, mText.length, ' ');
            } else if (c == 27) {
                mbEscape = true;
            } else if (c == '\r') {
                miCol = 0;
            } else if (c == '\n') {
                lineFeed();
                if (mbNewLine)
                    miCol = 0;
            } else if (c == '\b') {
                miCol = Math.max(0, miCol - 1);
            } else if (c == '\t') {
                miCol = Math.min(miCols - 1, (miCol / 8 + 1) * 8);
            } else if (c == 12) {
                Arrays.fill(mText, ' ');
                miRow = miCol = 0;
            } else if (c >= 32) {
                if (miCol == miCols) {
                    miCol = 0;
                    lineFeed();
                }
                mText[miRow * miCols + miCol++] = c;
            }
        }
    }

    private void lineFeed() {
        if (miRow < miRows - 1) {
            miRow++;
            return;
        }
        System.arraycopy(mText, miCols, mText, 0, mText.length - miCols);
        Arrays.fill(mText, mText.length - miCols, mText.length, ' ');
    }

    public void writeComplete() {
    }

    public void sendKeys(String text, boolean translated) throws IOException {
        mTerminal.write((translated ? text.replace("\r\n", "\r").replace('\n', '\r') : text).getBytes(mCharset));
    }

    public int getRows() {
        return miRows;
    }

    public int getColumns() {
        return miCols;
    }

    public synchronized int getCursorRow() {
        return miRow + 1;
    }

    public synchronized int getCursorColumn() {
        return Math.min(miCol, miCols - 1) + 1;
    }

    public synchronized String getText(int start, int length) {
        int from = Math.max(0, Math.min(start - 1, mText.length));
        return new String(mText, from, Math.max(0, Math.min(start - 1 + length, mText.length) - from));
    }

    public int getAttribute(int row, int col) {
        if (row < 0 || row >= miRows || col < 0 || col >= miCols)
            throw new IndexOutOfBoundsException(row + "," + col);
        return 0;
    }
}
