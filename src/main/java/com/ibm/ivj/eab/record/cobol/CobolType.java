/*
 * Reads and writes one COBOL elementary item inside a record's raw bytes. setPic and setAug both
 * run analyze, which parses the usage words and the expanded picture into usage, text flag, digit
 * count, scale, sign placement and byte size. Getters decode the bytes at an offset, following the
 * record's CobolRecordAttributes, into a scaled BigInteger or a double. Setters route every value
 * through put, which turns it into a BigDecimal and chooses the zoned, packed, binary or floating
 * encoder by usage. Each setter checks its new value against the other's current one, so order can
 * matter: going from X(5) to 9(5) COMP needs setPic first, because X(5) with COMP is refused.
 */
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;
import com.ibm.record.ctypes.Float390;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.StringTokenizer;

/**
 * A COBOL elementary item, described by its picture (setPic, e.g. "X(10)", "S9(5)V99") and
 * its usage words (setAug, separated by ':' or blanks):
 * DISPLAY (the default), COMP / COMP4 / BINARY, COMP5 / NATIVE, COMP3 / PACKED-DECIMAL,
 * COMP1, COMP2, POINTER, PROCEDURE_POINTER, SIGN_LEADING, SIGN_TRAILING,
 * SIGN_LEADING_SEPARATE, SIGN_TRAILING_SEPARATE, SEPARATE_CHARACTER (trailing separate),
 * JUSTIFIED_RIGHT and SYNC.
 * <p>
 * A picture of only S, 9 and V is numeric; any other picture (X, A, or an edited picture) is
 * text of its length. getObject gives the value as a String (numbers in plain decimal
 * notation); numeric items also convert to and from BigDecimal and the Java number types, in
 * zoned decimal (DISPLAY), packed decimal (COMP-3), binary, or floating point form, as the
 * record's CobolRecordAttributes say.
 */
public class CobolType extends FixedLengthType implements Serializable
{
    static final long serialVersionUID = -3591236408219384422L;

    /**
     * The order of these codes matters: analyze reads a picture only when usage < FLOAT, that is
     * for DISPLAY, BINARY, NATIVE and PACKED.
     */
    private static final int DISPLAY = 0;
    private static final int BINARY = 1;
    private static final int NATIVE = 2;
    private static final int PACKED = 3;
    private static final int FLOAT = 4;
    private static final int DOUBLE = 5;
    private static final int POINTER = 6;
    private static final int PROCEDURE_POINTER = 7;

    /**
     * The strings as given, kept for the getters and equals; null means not yet set.
     */
    private String pic_ = null;
    private String aug_ = null;

    // derived from pic_ and aug_ by analyze
    private int usage_ = DISPLAY;
    /**
     * True for alphanumeric or edited pictures; every numeric conversion refuses such an item.
     */
    private boolean text_ = false;
    /**
     * Number of 9s in the expanded picture, 0 for text or when there is no picture.
     */
    private int digits_ = 0;
    /**
     * Number of 9s after the V, used as the BigDecimal scale.
     */
    private int scale_ = 0;
    private boolean signed_ = false;
    private boolean signLeading_ = false;
    private boolean signSeparate_ = false;
    private boolean justifiedRight_ = false;
    private boolean sync_ = false;
    /**
     * Bytes the item takes. It is 0 for a numeric usage whose picture has no digits, such as COMP
     * with no picture.
     */
    private int size_ = 0;

    public CobolType()
    {
    }

    public String getPic()
    {
        return pic_;
    }

    public void setPic(String pic) throws RecordException
    {
        // analyze runs before the assignment, so a rejected picture leaves both pic_ and every
        // derived field unchanged.
        analyze(pic, aug_);
        pic_ = pic;
    }

    public String getAug()
    {
        return aug_;
    }

    public void setAug(String aug) throws RecordException
    {
        // Checked against the current picture; a rejected usage leaves aug_ and the derived state
        // unchanged.
        analyze(pic_, aug);
        aug_ = aug;
    }

    /** Works out usage, category, digits and size; a bad combination leaves the type as it was. */
    private void analyze(String pic, String aug) throws RecordException
    {
        int usage = DISPLAY;
        boolean signClause = false, leading = false, separate = false, justified = false, sync = false;
        // Words are upper-cased and split on ':' or blanks, and a later usage word replaces an
        // earlier one: "comp3 : sync" gives PACKED with sync. A hyphenated word other than
        // PACKED-DECIMAL, such as COMP-3, is unknown and throws.
        StringTokenizer words = new StringTokenizer(aug == null ? "" : aug.toUpperCase(), ": ");
        while (words.hasMoreTokens())
        {
            String w = words.nextToken();
            if (w.equals("DISPLAY")) usage = DISPLAY;
            else if (w.equals("COMP") || w.equals("COMP4") || w.equals("BINARY")) usage = BINARY;
            else if (w.equals("COMP5") || w.equals("NATIVE")) usage = NATIVE;
            else if (w.equals("COMP3") || w.equals("PACKED-DECIMAL")) usage = PACKED;
            else if (w.equals("COMP1")) usage = FLOAT;
            else if (w.equals("COMP2")) usage = DOUBLE;
            else if (w.equals("POINTER")) usage = POINTER;
            else if (w.equals("PROCEDURE_POINTER")) usage = PROCEDURE_POINTER;
            else if (w.equals("SIGN_LEADING") || w.equals("SIGN_TRAILING") || w.equals("SIGN_LEADING_SEPARATE")
                     || w.equals("SIGN_TRAILING_SEPARATE") || w.equals("SEPARATE_CHARACTER"))
            {
                // A later SIGN word replaces an earlier one. SEPARATE_CHARACTER gives leading
                // false and separate true, the same as SIGN_TRAILING_SEPARATE.
                signClause = true;
                leading = w.startsWith("SIGN_LEADING");
                separate = w.indexOf("SEPARATE") >= 0;
            }
            else if (w.equals("JUSTIFIED_RIGHT")) justified = true;
            else if (w.equals("SYNC")) sync = true;
            else throw new RecordException("unknown COBOL usage " + w);
        }

        boolean text = false, signed = false;
        int digits = 0, scale = 0, length = 0;
        // FLOAT, DOUBLE and both pointer usages ignore any picture, so for them digits stays 0 and
        // text stays false.
        if (usage < FLOAT && pic != null && pic.trim().length() > 0)
        {
            String x = expand(pic.trim().toUpperCase());
            // The picture needs at least one 9: a lone "V" passes the pattern but fails this
            // check, then throws below because it holds a V.
            if (x.matches("S?9*(V9*)?") && x.indexOf('9') >= 0)
            {
                signed = x.startsWith("S");
                int v = x.indexOf('V');
                // For "S999V99", the length is 7 and v is 4, so scale = 7 - 4 - 1 = 2 and digits =
                // 7 - 1 - 1 = 5.
                scale = v < 0 ? 0 : x.length() - v - 1;
                digits = x.length() - (signed ? 1 : 0) - (v < 0 ? 0 : 1);
            }
            else if (x.indexOf('S') >= 0 || x.indexOf('V') >= 0 || x.indexOf('P') >= 0)
                throw new RecordException("COBOL picture not supported: " + pic);
            else
            {
                text = true;
                // The expanded length, so "X(10)" takes 10 bytes.
                length = x.length();
            }
        }
        if (text && (usage != DISPLAY || signClause))
            throw new RecordException("COBOL picture " + pic + " is not numeric");
        if (!text && justified)
            throw new RecordException("JUSTIFIED needs an alphanumeric picture");
        if (signClause && (usage != DISPLAY || !signed))
            throw new RecordException("SIGN needs a signed DISPLAY picture");
        // Binary digits are capped at 18, which still fits an 8 byte item; every other usage
        // allows up to 31.
        if (digits > ((usage == BINARY || usage == NATIVE) ? 18 : 31))
            throw new RecordException("too many digits in COBOL picture " + pic);

        int size;
        switch (usage)
        {
            case BINARY:
            // 1 to 4 digits take 2 bytes, 5 to 9 take 4 and 10 to 18 take 8, so S9(5) COMP takes 4
            // bytes.
            case NATIVE: size = digits == 0 ? 0 : digits <= 4 ? 2 : digits <= 9 ? 4 : 8; break;
            // Each byte holds two nibbles and the last nibble is the sign: 5 digits take 3 bytes,
            // and 4 digits also take 3 bytes with a leading zero nibble.
            case PACKED: size = digits == 0 ? 0 : digits / 2 + 1; break;
            case FLOAT:
            case POINTER: size = 4; break;
            case DOUBLE:
            case PROCEDURE_POINTER: size = 8; break;
            // One byte per digit, plus a byte for a separate sign: S9(3) with
            // SIGN_LEADING_SEPARATE takes 4 bytes.
            default: size = text ? length : digits + (separate ? 1 : 0); break;
        }
        // Every field is assigned only after all checks have passed, so a throw anywhere above
        // leaves the type exactly as it was.
        usage_ = usage;
        text_ = text;
        digits_ = digits;
        scale_ = scale;
        signed_ = signed;
        signLeading_ = leading;
        signSeparate_ = separate;
        justifiedRight_ = justified;
        sync_ = sync;
        size_ = size;
    }

    /** Writes out repeat counts: "S9(3)V9(2)" gives "S999V99". */
    private static String expand(String pic) throws RecordException
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < pic.length(); i++)
        {
            char c = pic.charAt(i);
            if (c != '(')
            {
                out.append(c);
                continue;
            }
            // The search starts at the '(', so the nearest ')' after it ends the count.
            int close = pic.indexOf(')', i);
            // A count with no closing bracket, or one with no character before it to repeat, is a
            // bad picture.
            if (close < 0 || out.length() == 0)
                throw new RecordException("bad COBOL picture " + pic);
            int count;
            try
            {
                count = Integer.parseInt(pic.substring(i + 1, close).trim());
            }
            catch (NumberFormatException e)
            {
                throw new RecordException("bad COBOL picture " + pic);
            }
            // The character is already present once, so it is appended count - 1 more times:
            // "9(3)" gives "9" then "99".
            char repeated = out.charAt(out.length() - 1);
            for (int n = 1; n < count; n++)
                out.append(repeated);
            // The loop's i++ then resumes just after the ')'.
            i = close;
        }
        return out.toString();
    }

    public Object clone()
    {
        return super.clone();
    }

    public boolean equals(Object obj)
    {
        // Equality compares the pic and aug strings as given, not the derived layout, so "9(3)"
        // and "999" are unequal, and so are "comp" and "COMP".
        if (!(obj instanceof CobolType) || !super.equals(obj))
            return false;
        CobolType other = (CobolType) obj;
        return same(pic_, other.pic_) && same(aug_, other.aug_);
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public int getSize()
    {
        return size_;
    }

    /** 1, or with SYNC the size of a binary, floating point or pointer item. */
    public int getAlignmentHint()
    {
        // With SYNC, COMP-1 and S9(9) COMP align to 4; DISPLAY and packed items stay at 1 even
        // with SYNC.
        return (sync_ && usage_ != DISPLAY && usage_ != PACKED) ? size_ : 1;
    }

    /**
     * The Java type the item maps to: 1 String, 2 BigDecimal (more than 18 digits), 3 short,
     * 4 int, 5 long, 6 float, 7 double (also for numbers with decimals).
     */
    public int getJavaEquivalentCobolType()
    {
        if (text_) return 1;
        switch (usage_)
        {
            case FLOAT: return 6;
            case DOUBLE: return 7;
            case POINTER: return 4;
            case PROCEDURE_POINTER: return 5;
        }
        // Any scale maps to double: S9(5)V99 gives 7. Otherwise 9(12) gives 5, 9(20) gives 2, and
        // an item with no digits gives 3.
        if (scale_ > 0) return 7;
        return digits_ <= 4 ? 3 : digits_ <= 9 ? 4 : digits_ <= 18 ? 5 : 2;
    }

    /** DISPLAY data is written in the code page. */
    public boolean convertCodePage()
    {
        return usage_ == DISPLAY;
    }

    /** BINARY values depend on the compiler's truncation. */
    public boolean convertCompiler()
    {
        return usage_ == BINARY;
    }

    public boolean convertFloatingPoint()
    {
        return usage_ == FLOAT || usage_ == DOUBLE;
    }

    /** The sign of signed zoned decimal data is written the machine's way. */
    public boolean convertMachine()
    {
        // A separate sign is written as a '+' or '-' character, so only embedded signs depend on
        // the machine.
        return usage_ == DISPLAY && !text_ && signed_ && !signSeparate_;
    }

    /** Native binary and floating point data use the endian attribute. */
    public boolean convertEndian()
    {
        return usage_ == NATIVE || usage_ == FLOAT || usage_ == DOUBLE;
    }

    /** BINARY and pointer data use the remote int endian attribute. */
    public boolean convertIntEndian()
    {
        return usage_ == BINARY || usage_ == POINTER || usage_ == PROCEDURE_POINTER;
    }

    public boolean canConvertFromObject() { return true; }
    public boolean canConvertToObject() { return true; }
    public boolean canConvertFromString() { return true; }
    public boolean canConvertToString() { return true; }
    /**
     * Text items support only the String and Object conversions.
     */
    public boolean canConvertFromDouble() { return !text_; }
    public boolean canConvertToDouble() { return !text_; }
    public boolean canConvertFromFloat() { return !text_; }
    public boolean canConvertToFloat() { return !text_; }
    public boolean canConvertFromInt() { return !text_; }
    public boolean canConvertToInt() { return !text_; }
    public boolean canConvertFromLong() { return !text_; }
    public boolean canConvertToLong() { return !text_; }
    public boolean canConvertFromShort() { return !text_; }
    public boolean canConvertToShort() { return !text_; }

    // ---- record access -------------------------------------------------------------------

    private static CobolRecordAttributes attributes(IRecord record)
    {
        // The cast requires the record's attributes to be CobolRecordAttributes, or a
        // ClassCastException is thrown.
        return (CobolRecordAttributes) record.getRecordAttributes();
    }

    /** True when the item's bytes equal those the constant value would be written as. */
    public boolean checkConstantValue(IRecord record, int offset, Object constantValue)
    {
        try
        {
            // The constant is encoded into a scratch buffer with the record's attributes and
            // compared byte by byte. A value that cannot be encoded counts as no match rather than
            // throwing.
            byte[] expected = new byte[size_];
            put(attributes(record), expected, 0, constantValue);
            byte[] bytes = record.getRawBytes();
            for (int i = 0; i < size_; i++)
                if (bytes[offset + i] != expected[i])
                    return false;
            return true;
        }
        catch (RecordException e)
        {
            return false;
        }
    }

    /** The value as text: a text item as it is, a number in plain decimal notation. */
    public Object getObject(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // Numbers also come back as text: -150 held in S9(3)V99 becomes BigDecimal(-150, 2), which
        // is "-1.50".
        return getString(record, offset);
    }

    public void setObject(IRecord record, int offset, Object value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        put(attributes(record), record.getRawBytes(), offset, value);
    }

    public String getString(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        CobolRecordAttributes a = attributes(record);
        byte[] b = record.getRawBytes();
        if (text_) return decodeText(a, b, offset);
        // The value is narrowed to float before formatting, so the text shows float precision.
        if (usage_ == FLOAT) return Float.toString((float) decodeFloating(a, b, offset));
        if (usage_ == DOUBLE) return Double.toString(decodeFloating(a, b, offset));
        return decodeNumber(a, b, offset).toPlainString();
    }

    public void setString(IRecord record, int offset, String value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        put(attributes(record), record.getRawBytes(), offset, value);
    }

    public BigDecimal getBigDecimal(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        if (text_)
            throw new RecordConversionUnsupportedException();
        // Floating items pass through their decimal text form.
        if (usage_ == FLOAT || usage_ == DOUBLE)
            return new BigDecimal(getString(record, offset));
        return decodeNumber(attributes(record), record.getRawBytes(), offset);
    }

    private BigInteger integral(IRecord record, int offset, int bits)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // The value is cut toward zero before the range check: 12.9 gives 12 and -12.9 gives -12.
        // A value needs bitLength at most bits - 1, so for a short 40000 (bitLength 16) fails
        // while -32768 (bitLength 15) fits.
        BigInteger value = getBigDecimal(record, offset).setScale(0, RoundingMode.DOWN).toBigInteger();
        if (value.bitLength() > bits - 1)
            throw new RecordConversionFailureException(value + " does not fit");
        return value;
    }

    public short getShort(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        return integral(record, offset, 16).shortValue();
    }

    public int getInt(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        return integral(record, offset, 32).intValue();
    }

    public long getLong(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        return integral(record, offset, 64).longValue();
    }

    public double getDouble(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        return getBigDecimal(record, offset).doubleValue();
    }

    public float getFloat(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        return getBigDecimal(record, offset).floatValue();
    }

    private void putNumber(IRecord record, int offset, BigDecimal value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // Refused up front, so a number is never written into a text item as its digits.
        if (text_)
            throw new RecordConversionUnsupportedException();
        put(attributes(record), record.getRawBytes(), offset, value);
    }

    public void setShort(IRecord record, int offset, short value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        putNumber(record, offset, BigDecimal.valueOf(value));
    }

    public void setInt(IRecord record, int offset, int value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        putNumber(record, offset, BigDecimal.valueOf(value));
    }

    public void setLong(IRecord record, int offset, long value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        putNumber(record, offset, BigDecimal.valueOf(value));
    }

    public void setDouble(IRecord record, int offset, double value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // valueOf goes through Double.toString, so 0.1 is stored as 0.1 and not as its full binary
        // expansion.
        putNumber(record, offset, BigDecimal.valueOf(value));
    }

    public void setFloat(IRecord record, int offset, float value)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // Going through Float.toString keeps 0.1f as 0.1, whereas widening it to double first
        // would give 0.100000001490116...
        putNumber(record, offset, new BigDecimal(Float.toString(value)));
    }

    /**
     * Writes an initial value: a CobolInitialValueObject, a String or a Number. For a numeric
     * item the figurative marker "NULL" stands for zero.
     */
    public void setInitialValue(IRecord record, int offset, Object initialValue)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        Object value = initialValue;
        // Only the text before the last comma is written.
        if (value instanceof CobolInitialValueObject)
            value = ((CobolInitialValueObject) value).getValue();
        // With no value, nothing is written and the bytes stay as they are.
        if (value == null)
            return;
        // The match is exact and case-sensitive, and it applies to numeric items only; a text item
        // gets the characters NULL written literally.
        if (!text_ && "NULL".equals(value))
            value = BigDecimal.ZERO;
        put(attributes(record), record.getRawBytes(), offset, value);
    }

    // ---- encoding ------------------------------------------------------------------------

    /** Writes a String or Number value into b at off. */
    void put(CobolRecordAttributes a, byte[] b, int off, Object value) throws RecordConversionFailureException
    {
        if (value == null)
            throw new RecordConversionFailureException("no value");
        if (text_)
        {
            // Any object is written through its toString form, cut or padded to the item's length.
            encodeText(a, value.toString(), b, off);
            return;
        }
        BigDecimal number;
        // A BigDecimal is used as it is and other integer-like Numbers go through their text.
        // Double, Float, String and anything else are trimmed, a single leading '+' is dropped,
        // and the rest is parsed; text such as "abc" or a NaN double ends as
        // RecordConversionFailureException.
        if (value instanceof BigDecimal)
            number = (BigDecimal) value;
        else if (value instanceof Number && !(value instanceof Double || value instanceof Float))
            number = new BigDecimal(value.toString());
        else
        {
            String s = value.toString().trim();
            if (s.startsWith("+"))
                s = s.substring(1);
            try
            {
                number = new BigDecimal(s);
            }
            catch (NumberFormatException e)
            {
                throw new RecordConversionFailureException("not a number: " + value);
            }
        }
        switch (usage_)
        {
            case FLOAT:
            // Floating items take the value as a double with no picture checks.
            case DOUBLE: encodeFloating(a, number.doubleValue(), b, off); break;
            case PACKED: encodePacked(unscaled(number), b, off); break;
            case DISPLAY: encodeZoned(a, unscaled(number), b, off); break;
            // This default branch covers BINARY, NATIVE, POINTER and PROCEDURE_POINTER.
            default: encodeBinary(a, unscaled(number), b, off); break;
        }
    }

    /** The value in units of the last decimal place; extra decimals are cut off as in a COBOL MOVE. */
    private BigInteger unscaled(BigDecimal value) throws RecordConversionFailureException
    {
        // Scaling cuts toward zero: with scale 2, 12.349 gives 1234 and -0.005 gives 0, which then
        // passes the sign check.
        BigInteger u = value.setScale(scale_, RoundingMode.DOWN).unscaledValue();
        if (u.signum() < 0 && !signed_)
            throw new RecordConversionFailureException(value + " is negative, the picture " + pic_ + " has no sign");
        // Binary items skip this digit check because encodeBinary applies its own limits; for
        // S9(3)V99, 1234.5 gives 123450, which has 6 digits where 5 fit, and fails.
        if (digits_ > 0 && u.abs().toString().length() > digits_ && usage_ != BINARY && usage_ != NATIVE)
            throw new RecordConversionFailureException(value + " does not fit the picture " + pic_);
        return u;
    }

    private BigDecimal decodeNumber(CobolRecordAttributes a, byte[] b, int off) throws RecordConversionFailureException
    {
        BigInteger u;
        switch (usage_)
        {
            case DISPLAY: u = decodeZoned(a, b, off); break;
            case PACKED: u = decodePacked(b, off); break;
            default: u = decodeBinary(a, b, off); break;
        }
        return new BigDecimal(u, scale_);
    }

    private int byteOrder(CobolRecordAttributes a)
    {
        // BINARY and pointer items follow remoteIntEndian; NATIVE and floating items follow
        // endian.
        return convertIntEndian() ? a.getRemoteIntEndian() : a.getEndian();
    }

    /** The item's bytes in big-endian order. */
    private byte[] bigEndian(CobolRecordAttributes a, byte[] b, int off)
    {
        byte[] be = new byte[size_];
        for (int i = 0; i < size_; i++)
            be[i] = b[off + (byteOrder(a) == 1 ? size_ - 1 - i : i)];
        return be;
    }

    private void storeBigEndian(CobolRecordAttributes a, byte[] be, byte[] b, int off)
    {
        for (int i = 0; i < size_; i++)
            b[off + (byteOrder(a) == 1 ? size_ - 1 - i : i)] = be[i];
    }

    private BigInteger decodeBinary(CobolRecordAttributes a, byte[] b, int off)
    {
        byte[] be = bigEndian(a, b, off);
        // The same bytes read differently: FF FE is -2 when signed and 65534 when unsigned.
        return signed_ ? new BigInteger(be) : new BigInteger(1, be);
    }

    private void encodeBinary(CobolRecordAttributes a, BigInteger u, byte[] b, int off)
        throws RecordConversionFailureException
    {
        // With compiler 0, BINARY keeps only the picture's digits and the sign: 123456 in 9(4)
        // COMP becomes 3456, and -123456 becomes -3456. NATIVE is never cut.
        if (usage_ == BINARY && a.getCompiler() == 0)
            u = u.remainder(BigInteger.TEN.pow(digits_));
        // A signed item keeps one bit for the sign: 2 signed bytes hold -32768 to 32767, and 2
        // unsigned bytes hold up to 65535.
        if (u.bitLength() > size_ * 8 - (signed_ ? 1 : 0))
            throw new RecordConversionFailureException(u + " does not fit " + size_ + " bytes");
        byte[] raw = u.toByteArray();
        byte[] be = new byte[size_];
        // toByteArray gives the shortest two's complement form, so it is right-aligned and filled
        // with the sign byte: -2 comes as FE and becomes FF FF FF FE. For unsigned 65535 it comes
        // as 00 FF FF and its leading zero is skipped.
        byte fill = (byte) (u.signum() < 0 ? 0xFF : 0);
        for (int i = 0; i < size_; i++)
        {
            int from = raw.length - size_ + i;
            be[i] = from < 0 ? fill : raw[from];
        }
        storeBigEndian(a, be, b, off);
    }

    private BigInteger decodePacked(byte[] b, int off) throws RecordConversionFailureException
    {
        StringBuffer digits = new StringBuffer();
        // There are size_ * 2 - 1 digit nibbles, high nibble first; the final low nibble is the
        // sign.
        for (int i = 0; i < size_ * 2 - 1; i++)
        {
            int nibble = (b[off + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
            if (nibble > 9)
                throw new RecordConversionFailureException("bad packed decimal digit");
            digits.append((char) ('0' + nibble));
        }
        int sign = b[off + size_ - 1] & 0x0F;
        // Sign nibbles A to F are accepted, and only B and D mean negative: 12 34 5D reads as
        // -12345.
        if (sign < 0x0A)
            throw new RecordConversionFailureException("bad packed decimal sign");
        BigInteger u = new BigInteger(digits.toString());
        return (sign == 0x0D || sign == 0x0B) ? u.negate() : u;
    }

    private void encodePacked(BigInteger u, byte[] b, int off)
    {
        String digits = u.abs().toString();
        int count = size_ * 2 - 1;
        while (digits.length() < count)
            digits = "0" + digits;
        // F marks an unsigned item, and C or D a positive or negative signed one. For S9(4) COMP-3
        // with value 123, the padded digits "00123" become 00 12 3C.
        int sign = !signed_ ? 0x0F : u.signum() < 0 ? 0x0D : 0x0C;
        for (int i = 0; i < size_; i++)
        {
            int high = digits.charAt(2 * i) - '0';
            int low = (2 * i + 1 < count) ? digits.charAt(2 * i + 1) - '0' : sign;
            b[off + i] = (byte) ((high << 4) | low);
        }
    }

    private BigInteger decodeZoned(CobolRecordAttributes a, byte[] b, int off) throws RecordConversionFailureException
    {
        // The bytes are decoded through the code page first, so signs and overpunched digits are
        // compared as characters.
        String s = decodeText(a, b, off);
        int first = 0, last = s.length() - 1;
        boolean negative = false;
        if (signed_ && signSeparate_)
        {
            char c = s.charAt(signLeading_ ? first++ : last--);
            if (c != '+' && c != '-' && c != ' ')
                throw new RecordConversionFailureException("bad sign in zoned decimal " + s);
            // A blank separate sign reads as positive.
            negative = c == '-';
        }
        StringBuffer digits = new StringBuffer();
        for (int i = first; i <= last; i++)
        {
            char c = s.charAt(i);
            int d;
            if (c >= '0' && c <= '9') d = c - '0';
            else if (c == ' ') d = 0;
            else if (signed_ && !signSeparate_ && i == (signLeading_ ? first : last) && overpunch(c) >= 0)
            {
                d = overpunch(c) % 10;
                negative = overpunch(c) >= 10;
            }
            else
                throw new RecordConversionFailureException("bad zoned decimal " + s);
            digits.append((char) ('0' + d));
        }
        BigInteger u = new BigInteger(digits.toString());
        return negative ? u.negate() : u;
    }

    /** A digit with the sign in its zone: 0-9 positive, 10-19 negative, -1 for no such digit. */
    private static int overpunch(char c)
    {
        if (c == '{') return 0;
        if (c >= 'A' && c <= 'I') return c - 'A' + 1;
        if (c == '}') return 10;
        if (c >= 'J' && c <= 'R') return c - 'J' + 11;
        // 'p' to 'y' map to 10 to 19, which means negative 0 to 9.
        if (c >= 'p' && c <= 'y') return c - 'p' + 10;
        return -1;
    }

    private void encodeZoned(CobolRecordAttributes a, BigInteger u, byte[] b, int off)
        throws RecordConversionFailureException
    {
        StringBuffer digits = new StringBuffer(u.abs().toString());
        // The number is padded to the picture's digits; unscaled has already ensured that it is no
        // longer.
        while (digits.length() < digits_)
            digits.insert(0, '0');
        boolean negative = u.signum() < 0;
        if (signed_ && signSeparate_)
            digits.insert(signLeading_ ? 0 : digits.length(), negative ? '-' : '+');
        else if (signed_)
        {
            int at = signLeading_ ? 0 : digits.length() - 1;
            int d = digits.charAt(at) - '0';
            // On MVS, both signs replace the digit with its zone letter; on other machines only a
            // negative digit changes. For -120 with a trailing sign, MVS writes "12}" and the
            // others write "12p".
            if (a.getMachine() == 0)
                digits.setCharAt(at, (negative ? "}JKLMNOPQR" : "{ABCDEFGHI").charAt(d));
            else if (negative)
                digits.setCharAt(at, (char) ('p' + d));
        }
        byte[] bytes = encode(a, digits.toString());
        // Each character must give exactly one byte, or the item would overrun or fall short of
        // its bytes.
        if (bytes.length != size_)
            throw new RecordConversionFailureException("code page " + a.getCodePage() + " is not single byte");
        System.arraycopy(bytes, 0, b, off, size_);
    }

    private String decodeText(CobolRecordAttributes a, byte[] b, int off) throws RecordConversionFailureException
    {
        try
        {
            return new String(b, off, size_, a.getCodePage());
        }
        catch (UnsupportedEncodingException e)
        {
            // encode throws this exception without declaring it, so its type is unchecked and it
            // can reach callers of any getter or setter.
            throw new CodePageConversionException(a.getCodePage());
        }
    }

    private static byte[] encode(CobolRecordAttributes a, String s)
    {
        try
        {
            return s.getBytes(a.getCodePage());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new CodePageConversionException(a.getCodePage());
        }
    }

    /** Cuts or pads with blanks to the item's length, on the right or (JUSTIFIED RIGHT) on the left. */
    private void encodeText(CobolRecordAttributes a, String s, byte[] b, int off)
    {
        StringBuffer text = new StringBuffer(s);
        if (text.length() > size_)
            text = new StringBuffer(justifiedRight_ ? s.substring(s.length() - size_) : s.substring(0, size_));
        while (text.length() < size_)
            text.insert(justifiedRight_ ? 0 : text.length(), ' ');
        byte[] bytes = encode(a, text.toString());
        byte blank = encode(a, " ")[0];
        // Exactly size_ bytes are copied, and any byte the code page did not produce is filled
        // with its blank.
        for (int i = 0; i < size_; i++)
            b[off + i] = i < bytes.length ? bytes[i] : blank;
    }

    private double decodeFloating(CobolRecordAttributes a, byte[] b, int off) throws RecordConversionFailureException
    {
        // The item's bytes are read unsigned in big-endian order; intValue and longValue keep the
        // low bits as the raw pattern.
        BigInteger bits = new BigInteger(1, bigEndian(a, b, off));
        try
        {
            // A format of 0 reads S/390 hexadecimal through Float390; any other value reads IEEE.
            if (usage_ == FLOAT)
                return a.getFloatingPointFormat() == 0 ? Float390.intS390BitsToFloat(bits.intValue())
                                                       : Float.intBitsToFloat(bits.intValue());
            return a.getFloatingPointFormat() == 0 ? Float390.longS390BitsToDouble(bits.longValue())
                                                   : Double.longBitsToDouble(bits.longValue());
        }
        catch (IOException e)
        {
            throw new RecordConversionFailureException(e.getMessage());
        }
    }

    private void encodeFloating(CobolRecordAttributes a, double value, byte[] b, int off)
        throws RecordConversionFailureException
    {
        long bits;
        try
        {
            if (usage_ == FLOAT)
                bits = (a.getFloatingPointFormat() == 0 ? Float390.floatToS390IntBits((float) value)
                                                        : Float.floatToIntBits((float) value)) & 0xFFFFFFFFL;
            else
                bits = a.getFloatingPointFormat() == 0 ? Float390.doubleToS390LongBits(value)
                                                       : Double.doubleToLongBits(value);
        }
        catch (IOException e)
        {
            throw new RecordConversionFailureException(e.getMessage());
        }
        byte[] be = new byte[size_];
        for (int i = 0; i < size_; i++)
            be[i] = (byte) (bits >>> (8 * (size_ - 1 - i)));
        storeBigEndian(a, be, b, off);
    }
}
