package com.syrorio.b2b.ee.tds.rt.tn3270;

import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultField;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultScreen;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsEncoding;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVField;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVTerminalListener;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.io.IOException;
import java.util.Vector;

/**
 * A tn3270 (or tn3270E) session and the 3270 screen it holds: reads the host's outbound data
 * stream (write commands, orders and structured fields) into the buffer, builds the fields from
 * it, tells the listener when the host has finished a screen and sends the operator's AID key
 * with the modified fields back.
 */
public class GNVTn3270 extends GNVTdsDefaultScreen implements Runnable {

    // buffer orders
    static final short ORDER_SF = 0x1d;
    static final short ORDER_SFE = 0x29;
    static final short ORDER_SBA = 0x11;
    static final short ORDER_SA = 0x28;
    static final short ORDER_MF = 0x2c;
    static final short ORDER_IC = 0x13;
    static final short ORDER_PT = 0x05;
    static final short ORDER_RA = 0x3c;
    static final short ORDER_EUA = 0x12;
    static final short ORDER_GE = 0x08;

    // field attribute bits; attr[] holds FIELD | attribute at a field attribute position
    static final int FA_PROTECT = 0x20;
    static final int FA_DISPLAY = 0x0c;
    static final int FA_MDT = 0x01;
    /**
     * FIELD marks a field attribute position even when the attribute byte is 0, so attr[p] != 0
     * always means "attribute here". An SF with attribute 0x00 stores 0x100.
     */
    static final short FIELD = 0x100;
    static final short CS_DBCS = 0xf8;

    /** 12-bit address code of each six-bit value. */
    private static final short ADDRESS_CODE[] = {
        0x40, 0xc1, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0x4a, 0x4b, 0x4c, 0x4d, 0x4e, 0x4f,
        0x50, 0xd1, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0x5a, 0x5b, 0x5c, 0x5d, 0x5e, 0x5f,
        0x60, 0x61, 0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0x6a, 0x6b, 0x6c, 0x6d, 0x6e, 0x6f,
        0xf0, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8, 0xf9, 0x7a, 0x7b, 0x7c, 0x7d, 0x7e, 0x7f };

    private static final GNV3270KeyBoard KEYBOARD = new GNV3270KeyBoard();

    GNVXObjectFactory mFactory;
    private GNVTn3270tcp mTcp;
    private IGNVTerminalListener mListener;
    private GNVTdsEncoding mEncoding = new GNVTdsEncoding("CP037");
    private boolean mb27Compatible;
    private boolean mbDBCSReply;
    /**
     * One entry per buffer position; only entries at attribute positions are read.
     */
    private short mCharSet[];
    /**
     * Buffer offset where field i+1 starts, rebuilt with the fields. setText and send rely on this
     * index matching getField(i + 1).
     */
    private int mFieldStart[] = new int[0];
    private int miCursor = 0;
    private short mAid = GNVTn3270aid.AID_ENTER;
    /**
     * Set by send and write under the lock, but read by run without it, hence volatile.
     */
    private volatile boolean mbLocked = false;
    private volatile boolean mbChanged = false;
    private boolean mbScreenSeen = false;
    private int miLastRecord = 0;
    private int miSmallWait = 0;
    private int miSmallSize = 0;
    private volatile boolean mbConnected = false;

    public GNVTn3270(String asTerminalType, GNVConnection3270 aConnection, boolean ab27Compatible,
                     boolean ab50Compatible, GNVXObjectFactory aFactory, boolean abTN3270E,
                     String asResourceName, boolean abDBCSReply) {
        super(rows(asTerminalType), columns(asTerminalType));
        mCharSet = new short[miSize];
        mListener = aConnection;
        mb27Compatible = ab27Compatible;
        mFactory = aFactory;
        mbDBCSReply = abDBCSReply;
        mTcp = abTN3270E ? new GNVTn3270Etcp(this, asTerminalType, asResourceName)
                         : new GNVTn3270tcp(this, asTerminalType, asResourceName);
    }

    /** Model 2 is 24x80, 3 is 32x80, 4 is 43x80 and 5 is 27x132, as in IBM-3278-4-E. */
    static int model(String asTerminalType) {
        String parts[] = (asTerminalType == null ? "" : asTerminalType).split("-");
        // "IBM-3278-4-E" gives 4. A missing, short or out-of-range type gives model 2.
        return parts.length > 2 && parts[2].matches("[2-5]") ? parts[2].charAt(0) - '0' : 2;
    }

    static int rows(String asTerminalType) {
        // Indexed by model - 2, so model 4 gives 43 rows.
        return new int[] { 24, 32, 43, 27 }[model(asTerminalType) - 2];
    }

    static int columns(String asTerminalType) {
        return model(asTerminalType) == 5 ? 132 : 80;
    }

    /**
     * Opens the session and starts reading the host. The second argument and the last two, like
     * the V50 compatibility flag of the constructor, are not used by this client.
     */
    public void connect(String asHost, String asUnused, int aiPort, String asCodePage,
                        int aiSmallWait, int aiSmallSize, String asKeyboard, String asMacro)
            throws GNVException {
        mEncoding = new GNVTdsEncoding(asCodePage);
        miSmallWait = aiSmallWait;
        miSmallSize = aiSmallSize;
        try {
            mTcp.open(asHost, aiPort);
        } catch (IOException e) {
            throw new GNVTdsException("rtTds_001601", new Object[] { asHost, Integer.toString(aiPort) }, e);
        }
        // Set before the reader thread starts, because run stops at once while it is false.
        mbConnected = true;
        mFactory.getFrameworkFactory().createThread(this, "tn3270 " + asHost + ":" + aiPort).start();
        if (mListener != null)
            mListener.terminalConnected();
    }

    public void disconnect(String asMessage) {
        boolean wasConnected = mbConnected;
        // Cleared before closing, so the reader thread's catch and finally report neither an error
        // nor a second disconnect.
        mbConnected = false;
        try {
            mTcp.close();
        } catch (IOException e) {
        }
        // A session that was never connected, or has already dropped, gets no status or disconnect
        // call.
        if (wasConnected && mListener != null) {
            mListener.terminalStatus(asMessage);
            mListener.terminalDisconnected();
        }
    }

    public void setTerminalListener(IGNVTerminalListener aListener) {
        mListener = aListener;
    }

    /**
     * A screen that came before the component was set is written into the new component's
     * screen document.
     */
    public synchronized void setContext(GNVComponent3270 aComponent) {
        super.setContext(aComponent);
        if (aComponent != null && mbScreenSeen)
            buildFieldElements();
    }

    public boolean isAdvancedDBCS() {
        return mbDBCSReply;
    }

    public boolean isV27Compatibile() {
        return mb27Compatible;
    }

    /**
     * Rebuilds the fields and hands the screen to the listener.
     */
    public synchronized void displayUpdate() throws GNVException {
        mbScreenSeen = true;
        if (buildFields() && mListener != null)
            mListener.terminalScreen(this);
    }

    /**
     * Reader thread: a screen is reported once the host has unlocked the keyboard and sent
     * nothing more; after a record shorter than the small size it waits the small wait for more.
     */
    public void run() {
        short buf[] = new short[8192];
        try {
            int n;
            while (mbConnected && (n = mTcp.read(buf)) > 0) {
                synchronized (this) {
                    // Processing under the lock keeps setText, send and buildIGNVFields from
                    // seeing a half-applied record.
                    mTcp.process(buf, n);
                }
                if (mbChanged && !mbLocked && !moreComing()) {
                    // Reset before the update, so a write that arrives meanwhile sets it again and
                    // is not lost.
                    mbChanged = false;
                    displayUpdate();
                }
            }
        } catch (Exception e) {
            if (mbConnected && mListener != null)
                mListener.terminalError(e.toString());
        } finally {
            if (mbConnected) {
                mbConnected = false;
                if (mListener != null)
                    mListener.terminalDisconnected();
            }
        }
    }

    private boolean moreComing() throws IOException, InterruptedException {
        // With a small size of 100 and a small wait of 200, a 40-byte record waits up to 200 ms
        // for more. A longer record only checks bytes already available.
        long end = System.currentTimeMillis() + (miLastRecord < miSmallSize ? miSmallWait : 0);
        while (mTcp.available() == 0) {
            if (System.currentTimeMillis() >= end)
                return false;
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * One record of the outbound 3270 data stream.
     */
    synchronized void streamProcessData(short buf[], int len) throws IOException, GNVException {
        // Kept for moreComing, which waits longer after short records.
        miLastRecord = len;
        try {
            command(buf, 0, len);
        } catch (ArrayIndexOutOfBoundsException e) {
            // a record cut short ends at its last whole order
        }
    }

    private void command(short b[], int i, int end) throws IOException {
        if (i >= end)
            return;
        // Each case lists both codes of one command. Any other command byte is ignored and changes
        // nothing.
        switch (b[i]) {
        case 0x01: case 0xf1:
            write(b, i + 1, end);
            break;
        case 0x05: case 0xf5: case 0x0d: case 0x7e:
            clear();
            write(b, i + 1, end);
            break;
        case 0x0f: case 0x6f:
            eraseAllUnprotected();
            break;
        case 0x02: case 0xf2:
            readBuffer();
            break;
        case 0x06: case 0xf6:
            sendInbound(mAid, false);
            break;
        case 0x0e: case 0x6e:
            sendInbound(mAid, true);
            break;
        case 0x11: case 0xf3:
            structuredFields(b, i + 1, end);
            break;
        }
    }

    /**
     * Write: the WCC, then orders and characters from the cursor address on.
     */
    private void write(short b[], int i, int end) {
        if (i >= end)
            return;
        short wcc = b[i++];
        // WCC bit 0x01 resets every modified bit before the orders are applied.
        if ((wcc & 0x01) != 0)
            for (int p = 0; p < miSize; p++)
                attr[p] &= ~FA_MDT;
        // Writing starts at the cursor address, so data before any SBA continues where the cursor
        // sits.
        int p = miCursor;
        while (i < end) {
            short c = b[i++];
            switch (c) {
            case ORDER_SF:
                p = startField(p, b[i++], (short) 0);
                break;
            case ORDER_SFE: {
                int n = b[i++];
                short fa = 0;
                short cs = 0;
                // Type/value pairs. 0xc0 is the field attribute and 0x43 the character set; other
                // types are skipped.
                for (int k = 0; k < n; k++, i += 2) {
                    if (b[i] == 0xc0)
                        fa = b[i + 1];
                    else if (b[i] == 0x43)
                        cs = b[i + 1];
                }
                p = startField(p, fa, cs);
                break;
            }
            case ORDER_MF: {
                int n = b[i++];
                for (int k = 0; k < n; k++, i += 2) {
                    // MF changes only a position that already holds a field attribute, yet always
                    // moves one position on.
                    if (attr[p] != 0 && b[i] == 0xc0)
                        attr[p] = (short) (FIELD | b[i + 1]);
                    else if (attr[p] != 0 && b[i] == 0x43)
                        mCharSet[p] = b[i + 1];
                }
                p = next(p);
                break;
            }
            case ORDER_SBA:
                p = address(b[i], b[i + 1]);
                i += 2;
                break;
            case ORDER_SA:
                // The attribute pair is skipped; character attributes are not kept.
                i += 2;
                break;
            case ORDER_IC:
                miCursor = p;
                break;
            case ORDER_PT:
                p = nextUnprotected(p);
                break;
            case ORDER_RA: {
                int stop = address(b[i], b[i + 1]);
                i += 2;
                short ch = b[i++];
                if (ch == ORDER_GE)
                    ch = b[i++];
                // do-while, so a stop address equal to p fills the whole buffer: from 10 to 10
                // writes all miSize positions.
                do {
                    put(p, ch);
                    p = next(p);
                } while (p != stop);
                break;
            }
            case ORDER_EUA: {
                int stop = address(b[i], b[i + 1]);
                i += 2;
                do {
                    // Same wrap rule as RA. Attribute positions and protected fields are left
                    // alone.
                    if (attr[p] == 0 && !isProtected(p))
                        data[p] = 0;
                    p = next(p);
                } while (p != stop);
                break;
            }
            case ORDER_GE:
                put(p, b[i++]);
                p = next(p);
                break;
            default:
                put(p, c);
                p = next(p);
            }
        }
        // Only WCC bit 0x02 unlocks the keyboard; until then run does not report the screen.
        if ((wcc & 0x02) != 0)
            mbLocked = false;
        mbChanged = true;
    }

    private int startField(int p, short fa, short cs) {
        attr[p] = (short) (FIELD | fa);
        data[p] = 0;
        mCharSet[p] = cs;
        return next(p);
    }

    private void put(int p, short c) {
        // A character written over a field attribute removes that field.
        attr[p] = 0;
        data[p] = c;
    }

    private int next(int p) {
        // Wraps, e.g. 1919 to 0 on a 24x80 screen.
        return (p + 1) % miSize;
    }

    /** The attribute position of the field holding p, or -1 on an unformatted screen. */
    private int fieldOf(int p) {
        // Searches backwards including p itself, so an attribute position returns itself.
        for (int i = 0; i < miSize; i++) {
            int q = (p - i + miSize) % miSize;
            if (attr[q] != 0)
                return q;
        }
        return -1;
    }

    private boolean isProtected(int p) {
        int f = fieldOf(p);
        return f >= 0 && (attr[f] & FA_PROTECT) != 0;
    }

    /** The next field attribute position after p (p itself when it is the only one). */
    private int nextField(int p) {
        // Never returns when no position holds an attribute; callers check fieldOf first.
        for (int q = next(p); ; q = next(q))
            if (attr[q] != 0)
                return q;
    }

    /** The first position of the next unprotected field after p, or 0 when there is none. */
    private int nextUnprotected(int p) {
        for (int i = 1; i <= miSize; i++) {
            int q = (p + i) % miSize;
            // The check on next(q) skips fields of length zero, whose next position is another
            // attribute.
            if (attr[q] != 0 && (attr[q] & FA_PROTECT) == 0 && attr[next(q)] == 0)
                return next(q);
        }
        return 0;
    }

    /** Decodes a buffer address, 14-bit when the first byte's top bits are 00, else 12-bit. */
    int address(short b1, short b2) {
        // 12-bit: 0xc1,0x50 gives 1*64 + 16 = 80, row 2 column 1 on an 80-column screen. 14-bit:
        // 0x07,0x80 gives 1920, which wraps to 0 on 24x80.
        int a = (b1 & 0xc0) == 0 ? ((b1 & 0x3f) << 8) | b2 : ((b1 & 0x3f) << 6) | (b2 & 0x3f);
        return a % miSize;
    }

    private int putAddress(short out[], int n, int p) {
        // 12-bit codes reach only 4096 positions, so larger buffers use 14-bit. Position 80
        // encodes as 0xc1,0x50, the inverse of address().
        if (miSize > 4096) {
            out[n++] = (short) ((p >> 8) & 0x3f);
            out[n++] = (short) (p & 0xff);
        } else {
            out[n++] = ADDRESS_CODE[(p >> 6) & 0x3f];
            out[n++] = ADDRESS_CODE[p & 0x3f];
        }
        return n;
    }

    private void clear() {
        for (int p = 0; p < miSize; p++) {
            data[p] = 0;
            attr[p] = 0;
            mCharSet[p] = 0;
        }
        miCursor = 0;
    }

    private void eraseAllUnprotected() {
        for (int p = 0; p < miSize; p++) {
            if (attr[p] == 0 && !isProtected(p))
                data[p] = 0;
            else if (attr[p] != 0 && (attr[p] & FA_PROTECT) == 0)
                attr[p] &= ~FA_MDT;
        }
        // Starting the search from the last position makes it begin at 0, i.e. the first
        // unprotected field on the screen.
        miCursor = nextUnprotected(miSize - 1);
        mbLocked = false;
        mbChanged = true;
    }

    /**
     * Read Modified (or Read Modified All): the AID, the cursor address and, for each field with
     * its modified bit set, SBA, the field's address and its characters without nulls. Clear and
     * the PA keys send the AID alone unless every field was asked for.
     */
    private void sendInbound(short aid, boolean all) throws IOException {
        // Upper bound: the AID, the cursor address and, per position, at most one character or one
        // SBA with its address.
        short out[] = new short[3 + miSize * 4];
        int n = 0;
        out[n++] = aid;
        if (all || !GNVTn3270aid.isShortRead(aid)) {
            n = putAddress(out, n, miCursor);
            // A negative result means no attribute anywhere, so the whole buffer is sent as one
            // unformatted field.
            int first = fieldOf(miSize - 1);
            if (first < 0) {
                for (int p = 0; p < miSize; p++)
                    if (data[p] != 0)
                        out[n++] = data[p];
            }
            for (int f = 0; first >= 0 && f < miSize; f++) {
                if (attr[f] == 0 || (attr[f] & FA_MDT) == 0)
                    continue;
                out[n++] = ORDER_SBA;
                n = putAddress(out, n, next(f));
                // Stops at the next attribute, or back at f when it is the only field.
                for (int p = next(f); attr[p] == 0 && p != f; p = next(p))
                    if (data[p] != 0)
                        out[n++] = data[p];
            }
        }
        mTcp.write(out, n);
    }

    /** Read Buffer: AID, cursor address, then every position, a field attribute as SF. */
    private void readBuffer() throws IOException {
        // The AID, the cursor address and at most two values per position.
        short out[] = new short[3 + miSize * 2];
        int n = 0;
        out[n++] = mAid;
        n = putAddress(out, n, miCursor);
        for (int p = 0; p < miSize; p++) {
            if (attr[p] != 0) {
                out[n++] = ORDER_SF;
                out[n++] = (short) (attr[p] & 0xff);
            } else {
                out[n++] = data[p];
            }
        }
        mTcp.write(out, n);
    }

    /**
     * Write Structured Field: Read Partition (query, or a read on partition 0), Erase/Reset and
     * Outbound 3270DS are acted on, every other structured field is skipped.
     */
    private void structuredFields(short b[], int i, int end) throws IOException {
        while (i + 2 < end) {
            // Two-byte big-endian length: 0x00,0x05 is five bytes. A length below 3 or one running
            // past the record takes the rest of the record.
            int len = (b[i] << 8) | b[i + 1];
            if (len < 3 || i + len > end)
                len = end - i;
            switch (b[i + 2]) {
            case 0x01:
                // The byte after the partition id selects a query; anything else is run as a read
                // command.
                if (b[i + 4] == 0x02 || b[i + 4] == 0x03)
                    sendQueryReply();
                else
                    command(b, i + 4, i + len);
                break;
            case 0x03:
                clear();
                mbChanged = true;
                break;
            case 0x40:
                command(b, i + 4, i + len);
                break;
            }
            i += len;
        }
    }

    /**
     * Query reply: Summary, Usable Area and Implicit Partition, with DBCS-Asia when the
     * connection asks for the DBCS reply.
     */
    private void sendQueryReply() throws IOException {
        int rows = getRows();
        int cols = getColumns();
        // Fixed byte tables; only the columns, rows and buffer size are filled in, big-endian,
        // e.g. 80 columns as 0x00,0x50.
        short summary[] = mbDBCSReply ? new short[] { 0x00, 0x08, 0x81, 0x80, 0x80, 0x81, 0xa6, 0x91 }
                                      : new short[] { 0x00, 0x07, 0x81, 0x80, 0x80, 0x81, 0xa6 };
        short areas[] = {
            0x00, 0x17, 0x81, 0x81, 0x01, 0x00, (short) (cols >> 8), (short) (cols & 0xff),
            (short) (rows >> 8), (short) (rows & 0xff), 0x00, 0x00, 0x0a, 0x02, 0xe5,
            0x00, 0x02, 0x00, 0x6f, 0x09, 0x0c, (short) (miSize >> 8), (short) (miSize & 0xff),
            0x00, 0x11, 0x81, 0xa6, 0x00, 0x00, 0x0b, 0x01, 0x00, 0x00, 0x50, 0x00, 0x18,
            (short) (cols >> 8), (short) (cols & 0xff), (short) (rows >> 8), (short) (rows & 0xff) };
        short dbcs[] = mbDBCSReply ? new short[] { 0x00, 0x09, 0x81, 0x91, 0x00, 0x00, 0x03, 0x01, 0x80 }
                                   : new short[0];
        short out[] = new short[1 + summary.length + areas.length + dbcs.length];
        out[0] = GNVTn3270aid.AID_STRUCTURED_FIELD;
        System.arraycopy(summary, 0, out, 1, summary.length);
        System.arraycopy(areas, 0, out, 1 + summary.length, areas.length);
        System.arraycopy(dbcs, 0, out, 1 + summary.length + areas.length, dbcs.length);
        mTcp.write(out, out.length);
    }

    /**
     * One field for each field attribute, starting at the character after it; an unformatted
     * screen is one unprotected field over the whole buffer.
     */
    public synchronized int buildIGNVFields() throws GNVTdsException {
        fields = new Vector();
        Vector starts = new Vector();
        // Starting at the first attribute after the last position yields the fields in screen
        // order from the top.
        int first = fieldOf(miSize - 1) < 0 ? -1 : nextField(miSize - 1);
        if (first < 0) {
            fields.addElement(new GNVTdsDefaultField(text(0, miSize), 1, 1, miSize, false, true));
            starts.addElement(Integer.valueOf(0));
        }
        for (int f = first; f >= 0; ) {
            int start = next(f);
            int len = 0;
            // Always ends, since the first-attribute check guarantees at least one attribute.
            for (int p = start; attr[p] == 0; p = next(p))
                len++;
            // Fields of length zero are left out of both vectors, keeping fields and mFieldStart
            // aligned.
            if (len > 0) {
                // The V2.7 mode positions a field at its attribute byte, otherwise at its first
                // character with a column adjustment of -1.
                int at = mb27Compatible ? f : start;
                // Distance of the cursor past the start, wrapped. A cursor at 85 and a start at 81
                // give 4, inside a field of length 10.
                int fromStart = (miCursor - start + miSize) % miSize;
                // Positions are 1-based: a start of 85 on 80 columns gives row 2, column 6.
                GNVTdsDefaultField field = new GNVTdsDefaultField(text(start, len), at / miColumns + 1,
                        at % miColumns + 1, len, (attr[f] & FA_PROTECT) != 0, fromStart < len);
                int display = attr[f] & FA_DISPLAY;
                field.setDark(display == 0x0c);
                field.setBright(display == 0x08);
                field.setAttr((short) (attr[f] & 0xff));
                field.setDBCSField(mCharSet[f] == CS_DBCS);
                if (!mb27Compatible)
                    field.setAdjustColumnNumber(-1);
                fields.addElement(field);
                starts.addElement(Integer.valueOf(start));
            }
            f = (start + len) % miSize;
            // The walk has come round to the first field again.
            if (f == first)
                break;
        }
        mFieldStart = new int[starts.size()];
        for (int k = 0; k < mFieldStart.length; k++)
            mFieldStart[k] = ((Integer) starts.elementAt(k)).intValue();
        return fields.size();
    }

    /** Text of len positions from p on; nulls and field attributes read as blanks. */
    private String text(int p, int len) {
        byte b[] = new byte[len];
        for (int k = 0; k < len; k++, p = next(p))
            b[k] = (byte) (attr[p] != 0 || data[p] == 0 ? 0x40 : data[p]);
        return mEncoding.convertFromEBCToUni(b, len);
    }

    public synchronized String getText(int aiOffset, int aiLen) {
        if (aiOffset < 0 || aiLen <= 0)
            return "";
        // The offset wraps and the length is capped at the buffer size.
        return text(aiOffset % miSize, Math.min(aiLen, miSize));
    }

    /**
     * Types text at a buffer offset: it goes into the unprotected field there, and is sent with
     * the next AID.
     */
    public synchronized void setText(int aiOffset, String asText) {
        for (int i = 0; i < mFieldStart.length; i++) {
            IGNVField field = getField(i + 1);
            // Offset within field i, wrapped so fields crossing the end of the buffer still match.
            int k = (aiOffset - mFieldStart[i] + miSize) % miSize;
            // Text goes into the first unprotected field holding the offset; text at any other
            // offset is dropped.
            if (!field.isProtected() && k < field.length()) {
                StringBuffer sb = new StringBuffer(field.getText());
                while (sb.length() < k)
                    sb.append(' ');
                sb.replace(k, Math.min(sb.length(), k + asText.length()), asText);
                // Text longer than the field is cut at the field length.
                sb.setLength(Math.min(sb.length(), field.length()));
                field.setText(sb.toString());
                return;
            }
        }
    }

    public void setAID(String asAID) {
        // Key names are matched in lower case. An unknown or null name sends Enter.
        Integer aid = KEYBOARD.getKeyValue(asAID == null ? "" : asAID.toLowerCase());
        mAid = aid == null ? GNVTn3270aid.AID_ENTER : aid.shortValue();
    }

    /**
     * Sends the AID key: modified unprotected fields go into the buffer (trailing blanks as
     * nulls) with their modified bit set, then the inbound record; the keyboard stays locked
     * until the host restores it.
     */
    public synchronized void send() {
        try {
            for (int i = 0; i < mFieldStart.length; i++) {
                IGNVField field = getField(i + 1);
                if (field.isProtected() || !field.isModified())
                    continue;
                String s = field.getText();
                int e = s.length();
                // Trailing blanks are stripped, so they go out as nulls and are left out of the
                // inbound record.
                while (e > 0 && s.charAt(e - 1) == ' ')
                    e--;
                byte b[] = mEncoding.convertFromUniToEBC(s.substring(0, e));
                int p = mFieldStart[i];
                for (int k = 0; k < field.length(); k++, p = next(p))
                    data[p] = (short) (k < b.length ? b[k] & 0xff : 0);
                // Sets the modified bit on the attribute before the field, so sendInbound includes
                // it.
                if (attr[(mFieldStart[i] - 1 + miSize) % miSize] != 0)
                    attr[(mFieldStart[i] - 1 + miSize) % miSize] |= FA_MDT;
                field.setModified(false);
            }
            // A negative cursor position keeps the current cursor.
            if (miCursorPosition >= 0)
                miCursor = miCursorPosition % miSize;
            // Locked before sending, so run reports no screen until the host unlocks the keyboard
            // by WCC or Erase All Unprotected.
            mbLocked = true;
            sendInbound(mAid, false);
            // Clear also clears the local buffer, as it does on the host.
            if (mAid == GNVTn3270aid.AID_CLEAR)
                clear();
        } catch (IOException e) {
            if (mListener != null)
                mListener.terminalError(e.toString());
        }
    }
}
