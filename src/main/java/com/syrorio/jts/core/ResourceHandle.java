/*
 * Pairs a resource id with XA handle bytes read from a log and serves as a hash key for the
 * handle. Equality and hash use only the bytes, so handles with different ids but the same bytes
 * are equal. The array is kept as given and the hash is computed once, so its contents must not
 * change afterwards.
 */
package com.syrorio.jts.core;

class ResourceHandle
{
    private Integer         _resid;
    private byte[]          _xahandle;
    private int             _length;
    private int             _hash;

    ResourceHandle(int resid, byte[] xahandle)  {
        _resid = new Integer(resid);
        _xahandle = xahandle;
        _hash = computeHash(xahandle);
    }

    ResourceHandle(byte[] xahandle)
    {
        this(0,xahandle);
    }

    /**
     * The high 16 bits hold the unsigned sum of at most the first eight bytes (at most 2040), the
     * low 16 bits the length; for bytes 1, 2, 255 the sum is 258 and the length 3, giving
     * 0x01020003.
     */
    static int computeHash(byte[] xah) {
        int len = xah.length > 8 ? 8 : xah.length;
        int sum = 0;
        for (int i=0; i<len; i++)
            sum += 0x00FF & xah[i];
        return ((sum << 16) & 0xFFFF0000) | (xah.length & 0x0000FFFF);
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        // Equal handles always have equal hashes, so a mismatch rejects without comparing any
        // bytes.
        if (_hash != obj.hashCode())    // Fast rejection
            return false;

        byte[] zx;

        try {
            zx = ((ResourceHandle)obj).getXAHandle();
        } catch (ClassCastException ex) {
            return false;
        }

        if (zx.length != _xahandle.length)
            return false;

        for (int i=0; i<_xahandle.length; i++)
           if (_xahandle[i] != zx[i])
                return false;

        return true;
    }

    Integer getResId() {
        return _resid;
    }

    int getResIdVal() {
        return _resid.intValue();
    }

    byte[] getXAHandle() {
        return _xahandle;
    }

    public int hashCode()
    {
        return _hash;
    }

    void setResId(int resid) {
        _resid = new Integer(resid);
    }
}
