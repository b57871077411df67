package com.syrorio.b2b.ee.httpclient;

/**
 * Byte search used by ExtBufferedInputStream.
 */
class Util
{
    /**
     * Returns where search first starts in buf between beg (inclusive) and end (exclusive), or -1.
     * The table (precomputed search data) is not needed by this plain search.
     */
    static int findStr(byte[] search, int[] table, byte[] buf, int beg, int end)
    {
        // A negative beg is treated as 0. An empty search matches at once at that start if it is
        // not past end.
        for (int i = Math.max(beg, 0); i + search.length <= end; i++)
        {
            int j = 0;
            while (j < search.length && buf[i + j] == search[j])
                j++;
            if (j == search.length)
                return i;
        }
        return -1;
    }
}
