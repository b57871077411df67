/*
 * Holds one log record as a type, a size, three LSNs, a truncated MD5 digest and a growable data
 * buffer, and lets callers fill or parse that buffer through the DataOutput and DataInput methods.
 * A writer appends fields with the write methods, which advance a shared cursor and grow the
 * buffer as needed, then calls output to write the header followed by the data. A reader calls
 * input, which loads the header, reads exactly the data bytes and checks the digest; the read
 * methods then walk the buffer from the start with the same cursor. mark, resetToMark and reset
 * move that cursor so data can be re-read or rewritten.
 */
package com.syrorio.jts.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *  Log record supports reading/writing from a Log's
 *  disk log data.
 *
 */
public class LogRecord implements DataOutput, DataInput {
    static final int TYPE_SIZE        = 4;
    static final int SIZE_SIZE        = 4;
    static final int THIS_LSN_SIZE    = 8;
    static final int NEXT_LSN_SIZE    = 8;
    static final int PREV_LSN_SIZE    = 8;
    static final int DIGEST_SIZE      = 8;
    /**
     * The header is 40 bytes: 4 for the type, 4 for the size, 8 for each of three LSNs and 8 for
     * the digest.
     */
    static final int HEADER_SIZE      = TYPE_SIZE    +
                                        SIZE_SIZE    +
                                        THIS_LSN_SIZE +
                                        NEXT_LSN_SIZE +
                                        PREV_LSN_SIZE +
                                        DIGEST_SIZE;

    /**
     * Each offset is the running sum of the sizes before it, so DIGEST_OFFSET is 4 + 4 + 8 + 8 + 8
     * = 32.
     */
    static final int TYPE_OFFSET      = 0;
    static final int SIZE_OFFSET      = TYPE_OFFSET     + TYPE_SIZE;
    static final int THIS_LSN_OFFSET  = SIZE_OFFSET     + SIZE_SIZE;
    static final int NEXT_LSN_OFFSET  = THIS_LSN_OFFSET + THIS_LSN_SIZE;
    static final int PREV_LSN_OFFSET  = NEXT_LSN_OFFSET + NEXT_LSN_SIZE;
    static final int DIGEST_OFFSET    = PREV_LSN_OFFSET + PREV_LSN_SIZE;

    /**
     * Default initial buffer length and minimum growth step, both in bytes.
     */
    static final int DEF_INIT_SIZE    = 512;
    static final int DEF_INCR_SIZE    = 512;

    //
    // Fields
    //
    private int     _type;
    /**
     * Set only by input and output; getDataSize derives the data length from it.
     */
    private int     _size;      // number of bytes for header + data
    private LogLSN  _thisLSN;
    private LogLSN  _nextLSN;
    private LogLSN  _prevLSN;
    /**
     * The first eight bytes of the MD5 hash of the data bytes.
     */
    private byte[]  _digest;
    /**
     * Holds data bytes only; the header values live in the fields above.
     */
    private byte[]  _buffer;
    private boolean _validLSNs;
    /**
     * One position shared by reads and writes: the next byte to write or the next byte to read.
     */
    private int     _cursor;
    /**
     * Cursor value saved by mark and restored by resetToMark.
     */
    private int     _mark;
    /**
     * Shared by all records, created on first use and reset before each digest computation.
     */
    private static MessageDigest _messageDigest;

    public LogRecord() {
        // Type 0 with a 512-byte buffer.
        this(0, DEF_INIT_SIZE);
    }
    /**
     * Creates a log record to be written.
     */
    public LogRecord(int type, int initialSize) {
        super();
        _type   = type;
        _cursor = 0;
        _mark   = 0;
        _buffer = new byte[initialSize];
    }

    /**
     * hex string of buffer contents.
     */
    public String dbgContents() {
        return Formatter.toHexString(_buffer);
    }

    /**
     * Grows by at least DEF_INCR_SIZE, or to exactly what is needed if that is more, and copies
     * only the bytes before the cursor. With a 512-byte buffer and cursor 510, a write of 8 gives
     * max(1024, 518) = 1024, and a write of 2000 gives max(1024, 2510) = 2510.
     */
    private void ensureRoom(int length) {
        if (_buffer.length < _cursor + length) {
            byte[] oldBuffer = _buffer;
            int    size = oldBuffer.length + DEF_INCR_SIZE;

            _buffer = new byte[Math.max(size, length + _cursor)];
            System.arraycopy(oldBuffer, 0, _buffer, 0, _cursor);
        }
    }

    /**
     * number of bytes of data.
     */
    public int getDataSize() {
        // Uses _size from the last input or output, so it means something only after one of them;
        // a size of 56 gives 16 data bytes.
        return (_size - HEADER_SIZE);
    }

    /**
     * LSN of record.
     */
    public LogLSN getLSN() {
        return (_thisLSN);
    }

    /**
     * LSN of next record.
     */
    public LogLSN getNextLSN() {
        return (_nextLSN);
    }

    /**
     * LSN of previous record.
     */
    public LogLSN getPrevLSN() {
        return (_prevLSN);
    }

    /**
     * total record size in file.
     */
    public int getSize() {
        // Computed from the cursor rather than _size, so for a record being written it equals the
        // size that output would write.
        return (HEADER_SIZE + _cursor);
    }

    /**
     * record's type field.
     */
    public int getType() {
        return (_type);
    }

    private void initMessageDigest() throws LogException {
        if (_messageDigest == null) {
            try {
                // Created only once; a missing MD5 provider becomes LogException code 9.
                _messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new LogException(e, 9);
            }
        }
        // Resetting discards any partial update left over from earlier use of the shared instance.
        _messageDigest.reset();
    }

    /**
     * This method will read the rest of this record from a DataInput
     * and verify the data against the stored digest.
     * @param type record type already read.
     * @param size record size (header + data) already read.
     * @param _in a DataInput interface from which to read this object.
     */
    void input(int type, int size, DataInput _in) throws IOException, LogException {
        int    dataLength;

        byte[] buf = new byte[8];
        _type = type;
        _size = size;
        // A size below 40 would make the data length negative, so it is rejected before anything
        // else is read.
        if (_size < HEADER_SIZE) {
            throw new LogException("invalid record length " + _size, 5);
        }
        // Header fields are read in the order output writes them: previous, this, next LSN, then
        // the digest.
        _prevLSN = LogLSN.read(_in);
        _thisLSN = LogLSN.read(_in);
        _nextLSN = LogLSN.read(_in);
        _digest  = new byte[DIGEST_SIZE];

        _in.readFully(_digest, 0, DIGEST_SIZE);
        // The cursor goes back to 0 so the read methods start at the first data byte.
        _cursor    = 0;
        dataLength = _size - HEADER_SIZE;
        if (dataLength == 0) {
            _buffer = new byte[0];
        } else {
            _buffer = new byte[dataLength];
            _in.readFully(_buffer);
        }

        //
        // Compare digests to check validity.
        //
        if (dataLength > 0) {
            initMessageDigest();
            _messageDigest.update(_buffer, 0, _buffer.length);
            byte[] tmp = _messageDigest.digest();
            for (int i=0; i<DIGEST_SIZE; i++) {
                if (_digest[i] != tmp[i]) {
                    throw new LogException("computed and read digest not same", 10);
                }
            }
        }
    }

    /**
     * Reads the type and size ints that lead the header, for callers that have not already
     * consumed them.
     */
    void input(DataInput _in) throws IOException, LogException {
        int type = _in.readInt();
        int size = _in.readInt();
        input(type, size, _in);
    }

    /**
     * mark current buffer cursor position. Call resetToMark
     * to reverse position in buffer to this point in buffer.
     */
    public void mark() {
        _mark = _cursor;
    }

    void output(DataOutput _out, LogLSN prevLSN, LogLSN thisLSN, LogLSN nextLSN)
    throws IOException, LogException {
        _prevLSN = prevLSN;
        _thisLSN = thisLSN;
        _nextLSN = nextLSN;

        // determine md5 digest of buffer
        initMessageDigest();
        // The digest covers only the bytes before the cursor, not the whole buffer.
        _messageDigest.update(_buffer, 0, _cursor);
        _digest = _messageDigest.digest();

        _size = HEADER_SIZE + _cursor;
        _out.writeInt(_type);
        _out.writeInt(_size);
        _prevLSN.write(_out);
        _thisLSN.write(_out);
        _nextLSN.write(_out);
        // Only DIGEST_SIZE bytes of the digest are written, which is what input reads back.
        _out.write(_digest, 0, DIGEST_SIZE);
        _out.write(_buffer, 0, _cursor);
    }

    /**
     * get a byte from buffer array.
     */
    private int read() {
        // Bounded by the buffer length rather than by what was written, so on a written record it
        // can return unwritten zero bytes past the data; -1 signals the end.
        return (_cursor < _buffer.length ? (_buffer[_cursor++] & 0xFF) : -1);
    }

    public boolean readBoolean() throws IOException {
        int ch = read();

        if (ch < 0) {
            throw new EOFException();
        }
        return (ch != 0);
    }

    public byte readByte() throws IOException {
        int ch = read();

        if (ch < 0) {
            throw new EOFException();
        }

        return ((byte)ch);
    }

    public char readChar() throws IOException {
        int ch1 = read();
        int ch2 = read();

        // ORing the values is negative only if one of them is -1, so a single test covers both
        // reads.
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }

        return ((char)((ch1 << 8) + (ch2 << 0)));
    }

    public double readDouble() throws IOException {
        return (Double.longBitsToDouble(readLong()));
    }

    public float readFloat() throws IOException {
        return (Float.intBitsToFloat(readInt()));
    }

    public void readFully(byte b[]) throws IOException {
        readFully(b, 0, b.length);
    }

    public void readFully(byte b[], int offset, int length)
    throws IOException {
        if (length < 0) {
            throw new IOException("read negative length");
        }

        // The whole span is checked before copying, so a short buffer throws EOFException without
        // moving the cursor.
        if (_buffer.length < _cursor + length) throw new EOFException();

        System.arraycopy(_buffer, _cursor, b, offset, length);
        _cursor += length;
    }

    public int readInt() throws IOException {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();

        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }

        // Big-endian: the bytes 00 00 01 02 give 258.
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    public String readLine() throws IOException {
        throw new IOException("readLine NOT SUPPORTED");
    }

    public long readLong() throws IOException {
        long val;

        // The low word is masked to stop sign extension; without it a low int of -1 would subtract
        // 1 from the high part instead of adding 0xFFFFFFFF.
        val = ((long)readInt()) << 32;
        val += (0xFFFFFFFFL & ((long)readInt()));
        return (val);
    }

    public short readShort() throws IOException {
        int ch1 = read();
        int ch2 = read();

        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }

        return ((short)((ch1 << 8) + (ch2 << 0)));
    }

    public String readUTF() throws IOException {
        // The two-byte big-endian prefix counts encoded bytes, not characters.
        int length = readUnsignedShort();
        StringBuffer sbuf = new StringBuffer(length);
        byte[] bytearr = new byte[length];
        int char2, char3;
        int count = 0;
        int mybytearr;

        readFully(bytearr, 0, length);
        while (count < length) {
            mybytearr = bytearr[count] & 0xff;
            // The top nibble selects the form: 0 to 7 is one byte, 12 and 13 start a two-byte
            // sequence, 14 starts a three-byte sequence, and 8 to 11 and 15 are rejected.
            switch (mybytearr >> 4) {
                case 0: case 1: case 2: case 3:
                case 4: case 5: case 6: case 7:
                    count++;
                    sbuf.append((char)mybytearr);
                    break;
                case 12: case 13:
                    count += 2;
                if (count > length) {
                    throw new UTFDataFormatException();
                }
                    char2 = bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80) {
                        throw new UTFDataFormatException();
                    }
                    // For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                    sbuf.append((char)(((mybytearr & 0x1F) << 6) |
                                (char2 & 0x3F)));
                    break;
                    case 14:
                    count += 3;
                    if (count > length) {
                        throw new UTFDataFormatException();
                    }
                char2 = bytearr[count - 2];
                char3 = bytearr[count - 1];
                if (((char2 & 0xC0) != 0x80) ||
                        ((char3 & 0xC0) != 0x80)) {
                    throw new UTFDataFormatException();
                }
                // For example, E2 82 AC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
                sbuf.append((char)(((mybytearr & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) |
                            ((char3 & 0x3F) << 0)));
                        break;
                default:
                    throw new UTFDataFormatException();
            }
        }
        return (new String(sbuf));
    }

    public int readUnsignedByte() throws IOException {
        int ch = read();

        if (ch < 0) {
            throw new EOFException();
        }

        return (ch);
    }

    public int readUnsignedShort() throws IOException {
        int ch1 = read();
        int ch2 = read();

        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }

        return ((ch1 << 8) + (ch2 << 0));
    }

    /**
     * Rewinds to the start for re-reading or overwriting; the buffer contents and header fields
     * are kept.
     */
    public void reset() {
        _cursor = 0;
        _mark = 0;
    }

    /**
     * reset cursor position in buffer to the mark position.
     */
    public void resetToMark() {
        _cursor = _mark;
    }

    public int skipBytes(int count) throws IOException {
        // Same bound as readFully: going past the buffer end throws, and the cursor stays put.
        if (_buffer.length < _cursor + count) throw new EOFException();
        _cursor += count;
        return count;
    }

    public void write(int value) throws IOException {
        ensureRoom(1);
        _buffer[_cursor++] = (byte)value;
    }

    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte b[], int offset, int length) throws IOException {
        // output writes only up to the cursor, so after a rewind, shorter writes truncate the
        // record.
        ensureRoom(length);
        System.arraycopy(b, offset, _buffer, _cursor, length);
        _cursor += length;
    }

    public void writeBoolean(boolean value) throws IOException {
        write(value ? 1 : 0);
    }

    public void writeByte(int value) throws IOException {
        write(value);
    }

    public void writeBytes(String value) throws IOException {
        // String.getBytes uses the platform default charset.
        write(value.getBytes());
    }

    public void writeChar(int value) throws IOException {
        ensureRoom(2);
        _buffer[_cursor++] = (byte)((value >>> 8) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 0) & 0xFF);
    }

    public void writeChars(String value) throws IOException {
        int length = value.length();
        int char2;

        // Room for every char is reserved once, two bytes each, high byte first.
        ensureRoom(2 * length);
        for (int i = 0 ; i < length ; i++) {
            char2 = (int) value.charAt(i);
            _buffer[_cursor++] = (byte)((char2 >>> 8) & 0xFF);
            _buffer[_cursor++] = (byte)((char2 >>> 0) & 0xFF);
        }
    }

    public void writeDouble(double value) throws IOException {
        writeLong(Double.doubleToLongBits(value));
    }

    public void writeFloat(float value) throws IOException {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeInt(int value) throws IOException {
        ensureRoom(4);
        _buffer[_cursor++] = (byte)((value >>> 24) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 16) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>>  8) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>>  0) & 0xFF);
    }

    public void writeLong(long value) throws IOException {
        ensureRoom(8);
        _buffer[_cursor++] = (byte)((value >>> 56) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 48) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 40) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 32) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 24) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 16) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>>  8) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>>  0) & 0xFF);
    }

    public void writeShort(int value) throws IOException {
        ensureRoom(2);
        _buffer[_cursor++] = (byte)((value >>> 8) & 0xFF);
        _buffer[_cursor++] = (byte)((value >>> 0) & 0xFF);
    }

    public void writeUTF(String str) throws IOException {
        int strlen = str.length();
        int encodedLength = 0;
        int c;
        char[] charr = new char[strlen];
        int count = 0;

        str.getChars(0, strlen, charr, 0);

        // The first pass sizes the output. U+0000 falls outside the one-byte range and counts as
        // two bytes.
        for (int i = 0; i < strlen; i++) {
            c = charr[i];
            if ((c >= 0x0001) && (c <= 0x007F)) {
                encodedLength++;
            } else if (c > 0x07FF) {
                encodedLength += 3;
            } else {
                encodedLength += 2;
            }
        }
        // The encoded length must fit the two-byte prefix.
        if (encodedLength > 65535) {
            throw new UTFDataFormatException();
        }
        // two length bytes precede the encoded data
        ensureRoom(encodedLength + 2);
        _buffer[_cursor++] = (byte)((encodedLength >>> 8) & 0xFF);
        _buffer[_cursor++] = (byte)((encodedLength >>> 0) & 0xFF);
        for (int i = 0; i < strlen; i++) {
            c = charr[i];
            if ((c >= 0x0001) && (c <= 0x007F)) {
                _buffer[_cursor++] = (byte)c;
            }
            else if (c > 0x07FF) {
                // For example, U+20AC is written as E2 82 AC.
                _buffer[_cursor++] = (byte)(0xE0 | ((c >>> 12) & 0x0F));
                _buffer[_cursor++] = (byte)(0x80 | ((c >>>  6) & 0x3F));
                _buffer[_cursor++] = (byte)(0x80 | ((c >>>  0) & 0x3F));
            }
            else {
                // U+0000 lands here and is written as C0 80; U+00E9 becomes C3 A9.
                _buffer[_cursor++] = (byte)(0xC0 | ((c >>>  6) & 0x1F));
                _buffer[_cursor++] = (byte)(0x80 | ((c >>>  0) & 0x3F));
            }
        }
    }
}
