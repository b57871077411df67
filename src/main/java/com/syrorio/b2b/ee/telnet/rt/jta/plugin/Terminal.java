/*
 * Last filter in the chain. When connect receives a socket, it blanks the screen and starts a
 * daemon thread that reads through the source filter, decodes the bytes with the current charset
 * and feeds each character to an escape-sequence state machine. That machine updates the text and
 * attribute grids, the cursor and the scrolling region. The first non-empty read broadcasts
 * ReadyReport, and end of stream or an IOException broadcasts an offline status if the terminal is
 * still online. Writes, including answers to cursor-position queries, reach the source only while
 * the terminal is online. Decoding, reset and the getters share the instance lock, so a reader
 * never sees half of a block applied.
 */
package com.syrorio.b2b.ee.telnet.rt.jta.plugin;

import com.syrorio.b2b.ee.telnet.rt.jta.Common;
import com.syrorio.b2b.ee.telnet.rt.jta.FilterPlugin;
import com.syrorio.b2b.ee.telnet.rt.jta.Plugin;
import com.syrorio.b2b.ee.telnet.rt.jta.PluginBus;
import com.syrorio.b2b.ee.telnet.rt.jta.event.ConnListener;
import com.syrorio.b2b.ee.telnet.rt.jta.event.OnlineStatus;
import com.syrorio.b2b.ee.telnet.rt.jta.event.OnlineStatusListener;
import com.syrorio.b2b.ee.telnet.rt.jta.event.ReadyReport;
import com.syrorio.b2b.ee.telnet.rt.jta.event.SocketListener;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * End of the filter chain: reads the host on its own thread into a VT100 screen (text,
 * character attributes, cursor, scrolling region) and sends what the program types back up the
 * chain. Terminal.rows and Terminal.columns give the size; the connection's ENCODING the
 * character set.
 */
public class Terminal extends Plugin implements FilterPlugin, SocketListener, ConnListener,
        OnlineStatusListener, Runnable {

    /** Character attribute bits returned by getAttribute. */
    public static final int BOLD = 1, UNDERLINE = 2, BLINK = 4, INVERSE = 8;

    private FilterPlugin mSource;
    private int miRows = 24;
    private int miCols = 80;
    /**
     * Indexed [row][col] from 0; scroll moves whole row arrays between indexes.
     */
    private char mText[][];
    private int mAttr[][];
    /**
     * miCol may equal miCols after the last column is written, which marks a pending wrap; readers
     * clamp it with min(miCol, miCols - 1). miTop and miBottom bound the scrolling region, both
     * 0-based and inclusive.
     */
    private int miRow, miCol, miSavedRow, miSavedCol, miCurAttr, miTop, miBottom;
    /**
     * 0 means normal text, 1 after ESC, 2 inside a CSI sequence collecting parameters, 3 after ESC
     * ( or ESC ) to skip one character.
     */
    private int miEscape = 0;
    private final StringBuffer mParams = new StringBuffer();
    private CharsetDecoder mDecoder;
    /**
     * Bytes of a character not yet complete at the end of the last read.
     */
    private ByteBuffer mPending = ByteBuffer.allocate(0);
    /**
     * Volatile because the reader thread and bus listener calls on other threads both set it.
     */
    private volatile boolean mbOnline = false;

    public Terminal(PluginBus bus, String id) {
        super(bus, id);
        if (bus instanceof Common) {
            // A missing or bad property keeps 24 rows by 80 columns.
            miRows = parseNumber(((Common) bus).getConfig().getProperty("Terminal", "rows"), miRows);
            miCols = parseNumber(((Common) bus).getConfig().getProperty("Terminal", "columns"), miCols);
        }
        // ISO-8859-1 applies until setConnection supplies an ENCODING.
        setEncoding("ISO-8859-1");
        reset();
    }

    private static int parseNumber(String value, int def) {
        try {
            // A null value throws NullPointerException on trim, which is caught like a parse
            // error, so the default is returned.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private void setEncoding(String name) {
        Charset cs;
        try {
            cs = Charset.forName(name);
        } catch (RuntimeException e) {
            // An unknown or illegal name keeps the previous decoder.
            return;
        }
        // Malformed or unmappable bytes become replacement characters instead of throwing.
        mDecoder = cs.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    private synchronized void reset() {
        // New arrays on each reset, so a reconnect or ESC c starts blank.
        mText = new char[miRows][miCols];
        mAttr = new int[miRows][miCols];
        for (int r = 0; r < miRows; r++)
            java.util.Arrays.fill(mText[r], ' ');
        miRow = miCol = miSavedRow = miSavedCol = miCurAttr = miTop = 0;
        miBottom = miRows - 1;
    }

    public void setConnection(GNVConnectionComponent connection) {
        String encoding = connection == null ? null : connection.getVar("ENCODING");
        if (encoding != null && encoding.trim().length() > 0)
            setEncoding(encoding.trim());
    }

    public void setFilterSource(FilterPlugin source) {
        mSource = source;
    }

    public void connect(java.net.Socket socket) {
        // Reset before the thread starts, so the first bytes land on a blank screen.
        reset();
        mbOnline = true;
        Thread reader = new Thread(this, "telnet terminal " + socket.getInetAddress());
        // As a daemon thread, the reader does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    public void disconnect() {
        mbOnline = false;
    }

    public void online(String status) {
        mbOnline = true;
    }

    public void offline(String status) {
        mbOnline = false;
    }

    /** Reader thread; the first data from the host is reported as ready. */
    public void run() {
        byte buf[] = new byte[4096];
        boolean first = true;
        try {
            int n;
            // Zero-length reads keep the loop going; only a negative count or an IOException ends
            // it.
            while ((n = mSource.read(buf)) >= 0) {
                putBytes(buf, n);
                if (first && n > 0) {
                    first = false;
                    bus.broadcast(new ReadyReport());
                }
            }
        } catch (IOException e) {
        }
        // The offline broadcast also reaches this terminal's own offline method, which clears the
        // flag.
        if (mbOnline)
            bus.broadcast(new OnlineStatus("Terminal: host closed the connection", false));
    }

    public int read(byte[] b) throws IOException {
        return mSource.read(b);
    }

    public void write(byte[] b) throws IOException {
        // Writes are refused while offline, including cursor reports, whose error report then
        // ignores.
        if (!mbOnline)
            throw new IOException("terminal offline");
        mSource.write(b);
    }

    /** Sends the bytes, with CR LF after them when asked. */
    public void write(byte[] b, boolean addNewline) throws IOException {
        if (!addNewline) {
            write(b);
            return;
        }
        byte out[] = new byte[b.length + 2];
        System.arraycopy(b, 0, out, 0, b.length);
        out[b.length] = '\r';
        out[b.length + 1] = '\n';
        write(out);
    }

    /** Decodes what came, keeping a character cut between two reads for the next one. */
    private synchronized void putBytes(byte b[], int n) {
        // Leftover bytes go first. For example, a UTF-8 character cut after its first byte stays
        // in mPending and is completed by the next call.
        ByteBuffer in = ByteBuffer.allocate(mPending.remaining() + n);
        in.put(mPending).put(b, 0, n).flip();
        CharBuffer out = CharBuffer.allocate(in.remaining() + 1);
        // If out fills up, decode stops and leaves the undecoded bytes in in.
        mDecoder.decode(in, out, false);
        // in has been advanced past what was decoded, so its remaining bytes become the next
        // call's prefix.
        mPending = in;
        out.flip();
        while (out.hasRemaining())
            putChar(out.get());
    }

    private void putChar(char c) {
        if (miEscape == 1) {
            escape(c);
        } else if (miEscape == 2) {
            // A byte from 0x40 to 0x7e ends the sequence; anything before it is gathered as
            // parameters.
            if (c >= 0x40 && c <= 0x7e) {
                miEscape = 0;
                csi(c, params());
            } else {
                mParams.append(c);
            }
        } else if (miEscape == 3) {
            miEscape = 0; // the character set named after ESC ( or ESC )
        } else if (c == 27) {
            miEscape = 1;
        } else if (c == '\r') {
            miCol = 0;
        } else if (c == '\n' || c == 11 || c == 12) {
            lineFeed();
        } else if (c == '\b') {
            // From a pending wrap at column 80 of 80, the cursor moves to min(80, 79) - 1 = 78.
            miCol = Math.max(0, Math.min(miCol, miCols - 1) - 1);
        } else if (c == '\t') {
            // Tab stops every 8 columns: column 5 goes to 8, and column 78 stops at 79.
            miCol = Math.min(miCols - 1, (miCol / 8 + 1) * 8);
        } else if (c >= 32 && c != 127) {
            // The wrap waits until the next printable character: writing column 79 leaves miCol at
            // 80, and the following character first moves to column 0 of the next line.
            if (miCol >= miCols) {
                miCol = 0;
                lineFeed();
            }
            mText[miRow][miCol] = c;
            mAttr[miRow][miCol++] = miCurAttr;
        }
    }

    private void escape(char c) {
        miEscape = 0;
        switch (c) {
        case '[':
            miEscape = 2;
            mParams.setLength(0);
            break;
        case '(':
        case ')':
            miEscape = 3;
            break;
        case '7':
            miSavedRow = miRow;
            miSavedCol = miCol;
            break;
        case '8':
            miRow = miSavedRow;
            miCol = miSavedCol;
            break;
        case 'D':
            lineFeed();
            break;
        case 'E':
            miCol = 0;
            lineFeed();
            break;
        case 'M':
            // At the top of the region the region scrolls down; elsewhere the cursor moves up
            // unless it is on row 0.
            if (miRow == miTop)
                scroll(miTop, miBottom, -1);
            else if (miRow > 0)
                miRow--;
            break;
        case 'c':
            reset();
            break;
        }
    }

    private int[] params() {
        // Removing '?' makes private modes such as ?25 parse as 25. Empty fields become 0, so ""
        // gives [0, 0] and "5;" gives [5, 0]; at least two entries keep p[1] readable.
        String s[] = mParams.toString().replace("?", "").split(";", -1);
        int p[] = new int[Math.max(2, s.length)];
        for (int i = 0; i < s.length; i++)
            p[i] = parseNumber(s[i], 0);
        return p;
    }

    private void csi(char c, int p[]) {
        // A missing or zero count means 1.
        int n = Math.max(1, p[0]);
        switch (c) {
        case 'A':
            miRow = Math.max(0, miRow - n);
            break;
        case 'B':
            miRow = Math.min(miRows - 1, miRow + n);
            break;
        case 'C':
            miCol = Math.min(miCols - 1, miCol + n);
            break;
        case 'D':
            miCol = Math.max(0, Math.min(miCol, miCols - 1) - n);
            break;
        case 'G':
            // ESC[5G gives column 4, and any value above the width gives the last column.
            miCol = Math.min(miCols, n) - 1;
            break;
        case 'd':
            miRow = Math.min(miRows, n) - 1;
            break;
        case 'H':
        case 'f':
            // ESC[3;200H on 80 columns gives row 2, column 79, and ESC[H goes to 0,0.
            miRow = Math.min(miRows, n) - 1;
            miCol = Math.min(miCols, Math.max(1, p[1])) - 1;
            break;
        case 'J':
            // 0 clears from the cursor to the end, 1 from the start to the cursor, and 2 runs both
            // clears and so blanks everything.
            if (p[0] != 1)
                clear(miRow, Math.min(miCol, miCols - 1), miRows - 1, miCols - 1);
            if (p[0] != 0)
                clear(0, 0, miRow, Math.min(miCol, miCols - 1));
            break;
        case 'K':
            if (p[0] != 1)
                clear(miRow, Math.min(miCol, miCols - 1), miRow, miCols - 1);
            if (p[0] != 0)
                clear(miRow, 0, miRow, Math.min(miCol, miCols - 1));
            break;
        case 'm':
            // The fields are counted from the text because p is padded to two entries; ESC[m is
            // one field 0, which resets, and ESC[1;4m adds bold and underline.
            for (int i = 0, count = mParams.toString().split(";", -1).length; i < count; i++)
                miCurAttr = sgr(miCurAttr, p[i]);
            break;
        case 'r':
            // ESC[5;20r gives rows 4 to 19. A bottom that is missing or not past the top falls
            // back to the last row, and the cursor moves home.
            miTop = Math.min(miRows, n) - 1;
            miBottom = p[1] > miTop ? Math.min(miRows, p[1]) - 1 : miRows - 1;
            miRow = miCol = 0;
            break;
        case 'n':
            // A status request 6 is answered with the 1-based position; row 0 with a pending wrap
            // at column 80 answers ESC[1;80R.
            if (p[0] == 6)
                report("\033[" + (miRow + 1) + ";" + (Math.min(miCol, miCols - 1) + 1) + "R");
            break;
        }
    }

    private static int sgr(int attr, int code) {
        switch (code) {
        case 0: return 0;
        case 1: return attr | BOLD;
        case 4: return attr | UNDERLINE;
        case 5: return attr | BLINK;
        case 7: return attr | INVERSE;
        case 22: return attr & ~BOLD;
        case 24: return attr & ~UNDERLINE;
        case 25: return attr & ~BLINK;
        case 27: return attr & ~INVERSE;
        default: return attr;
        }
    }

    private void report(String answer) {
        try {
            // Errors, including a refusal while offline, are ignored.
            write(answer.getBytes("US-ASCII"));
        } catch (IOException e) {
        }
    }

    /** Blanks from (r1,c1) to (r2,c2) in reading order. */
    private void clear(int r1, int c1, int r2, int c2) {
        // Works on linear positions: on 80 columns, clear(2,5,3,1) blanks cells 165 to 241.
        for (int p = r1 * miCols + c1; p <= r2 * miCols + c2; p++) {
            mText[p / miCols][p % miCols] = ' ';
            mAttr[p / miCols][p % miCols] = 0;
        }
    }

    private void lineFeed() {
        // On the bottom row of the region the region scrolls; below the region the cursor moves
        // down but stops at the last screen row.
        if (miRow == miBottom)
            scroll(miTop, miBottom, 1);
        else if (miRow < miRows - 1)
            miRow++;
    }

    /** Moves rows top..bottom up (by 1) or down (by -1) one line, blanking the freed one. */
    private void scroll(int top, int bottom, int by) {
        // With 1, row r takes row r+1 from top up to bottom-1; with -1, row r takes row r-1 from
        // bottom down to top+1. Rows are moved, not copied.
        for (int r = by > 0 ? top : bottom; by > 0 ? r < bottom : r > top; r += by) {
            mText[r] = mText[r + by];
            mAttr[r] = mAttr[r + by];
        }
        int freed = by > 0 ? bottom : top;
        // The freed row gets new arrays, because its old one now belongs to the neighbouring row.
        mText[freed] = new char[miCols];
        java.util.Arrays.fill(mText[freed], ' ');
        mAttr[freed] = new int[miCols];
    }

    public int getRows() {
        return miRows;
    }

    public int getColumns() {
        return miCols;
    }

    public synchronized int getCursorRowPosition() {
        return miRow + 1;
    }

    public synchronized int getCursorColumnPosition() {
        // Clamps a pending wrap to the last column.
        return Math.min(miCol, miCols - 1) + 1;
    }

    /** len characters from the 1-based position start, row after row. */
    public synchronized String getText(int start, int len) {
        StringBuffer sb = new StringBuffer();
        // getText(81, 80) on 80 columns returns row 1. Text is clipped at the end of the screen,
        // and a start of 0 begins at the first cell but still stops at start - 1 + len, so
        // getText(0, 5) yields 4 characters.
        for (int p = Math.max(0, start - 1); p < start - 1 + len && p < miRows * miCols; p++)
            sb.append(mText[p / miCols][p % miCols]);
        return sb.toString();
    }

    /** The attribute bits at a 0-based row and column. */
    public synchronized int getAttribute(int row, int col) {
        // There is no bounds check, so a row or column outside the grid throws
        // ArrayIndexOutOfBoundsException.
        return mAttr[row][col];
    }
}
