package com.syrorio.rt.util;

/**
 * A dotted version number such as "4.0.1".
 */
public class AgVersionNumber
{
    private final int[] mParts;

    private AgVersionNumber(int[] parts)
    {
        mParts = parts;
    }

    /**
     * Parses a dotted version; throws NumberFormatException when a part is not a number.
     */
    public static AgVersionNumber valueOf(String text)
    {
        // String.split drops trailing empty parts, so "4.0." gives 4.0. An inner empty part
        // ("4..1") or empty text throws NumberFormatException.
        String[] tokens = text.trim().split("\\.");
        int[] parts = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++)
        {
            parts[i] = Integer.parseInt(tokens[i].trim());
        }
        return new AgVersionNumber(parts);
    }

    /**
     * Leading zeros are not kept: "4.01" prints as "4.1".
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mParts.length; i++)
        {
            if (i > 0)
                sb.append('.');
            sb.append(mParts[i]);
        }
        return sb.toString();
    }
}
