package com.ibm.record.ctypes;

import java.io.IOException;

/**
 * Conversion between Java (IEEE 754) floating point values and the S/390 hexadecimal
 * floating point format: a sign bit, a 7-bit power-of-16 exponent biased by 64, and a
 * fraction (24 bits short, 56 bits long) read as 0.f, normalised so its first hex digit is
 * not 0. The value is (-1)^s * 0.f * 16^(e-64); 1.0 is 0x41100000.
 * A value too large for the target format raises an IOException; one too small becomes 0.
 */
public class Float390
{
    private Float390()
    {
    }

    public static int floatToS390IntBits(float value) throws IOException
    {
        int bits = Float.floatToIntBits(value);
        int exponent = (bits >>> 23) & 0xFF;
        long mantissa = bits & 0x7FFFFF;
        if (exponent == 0xFF)
            throw new IOException("S/390 float: no value for " + value);
        if (exponent == 0)
            exponent = 1;               // subnormal
        else
            mantissa |= 0x800000;
        // 150 is the float bias 127 plus 23 fraction bits: 1.0f has exponent 127 and mantissa
        // 0x800000, so 0x800000 * 2^-23 = 1.
        return (int) toS390(bits < 0, mantissa, exponent - 150, 24);
    }

    public static long doubleToS390LongBits(double value) throws IOException
    {
        long bits = Double.doubleToLongBits(value);
        int exponent = (int) ((bits >>> 52) & 0x7FF);
        long mantissa = bits & 0xFFFFFFFFFFFFFL;
        if (exponent == 0x7FF)
            throw new IOException("S/390 double: no value for " + value);
        if (exponent == 0)
            exponent = 1;               // subnormal
        else
            mantissa |= 0x10000000000000L;
        // 1075 is the double bias 1023 plus 52 fraction bits.
        return toS390(bits < 0, mantissa, exponent - 1075, 56);
    }

    public static float intS390BitsToFloat(int bits) throws IOException
    {
        double value = fromS390(bits < 0, (bits >>> 24) & 0x7F, bits & 0xFFFFFFL, 24);
        if (Math.abs(value) > Float.MAX_VALUE)
            throw new IOException("S/390 float out of range: " + Integer.toHexString(bits));
        return (float) value;
    }

    public static double longS390BitsToDouble(long bits) throws IOException
    {
        // No range check is needed, because every long S/390 value fits the double range.
        // Fractions wider than 53 bits are rounded when converted to double.
        return fromS390(bits < 0, (int) ((bits >>> 56) & 0x7F), bits & 0xFFFFFFFFFFFFFFL, 56);
    }

    /**
     * Encodes mantissa * 2^binaryExponent. With L the bit length of the mantissa the value is
     * m * 2^p, 1/2 <= m < 1, p = binaryExponent + L; the hex exponent h is the one with
     * 4h - 3 <= p <= 4h, and the fraction is m * 2^(p - 4h) in fractionBits bits, rounded.
     */
    private static long toS390(boolean negative, long mantissa, int binaryExponent, int fractionBits)
        throws IOException
    {
        long sign = negative ? 1L << (fractionBits + 7) : 0;
        if (mantissa == 0)
            return sign;
        int length = 64 - Long.numberOfLeadingZeros(mantissa);
        int p = binaryExponent + length;
        // floorDiv is used, not /, since p can be negative: p = -5 must give h = -1, and -2 / 4
        // would give 0.
        int h = Math.floorDiv(p + 3, 4);
        int shift = fractionBits - length - (4 * h - p);
        long fraction;
        if (shift >= 0)
            fraction = mantissa << shift;
        else
            fraction = (mantissa + (1L << (-shift - 1))) >>> -shift;
        // Rounding up can carry into bit fractionBits; dropping one hex digit and raising h brings
        // the fraction back below 1.
        if (fraction >= (1L << fractionBits))
        {
            fraction >>>= 4;
            h++;
        }
        int biased = h + 64;
        if (biased > 127)
            throw new IOException("S/390 floating point overflow");
        if (biased < 0)
            return sign;
        return sign | ((long) biased << fractionBits) | fraction;
    }

    private static double fromS390(boolean negative, int biasedExponent, long fraction, int fractionBits)
    {
        double value = Math.scalb((double) fraction, 4 * (biasedExponent - 64) - fractionBits);
        return negative ? -value : value;
    }
}
