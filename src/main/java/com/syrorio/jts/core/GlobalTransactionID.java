/*
 * Builds, compares, serializes and prints XA transaction identifiers made of a format ID, a global
 * transaction ID and a branch qualifier. Identifiers minted here get a 42-byte global ID (2
 * version bytes, 8 time bytes, 4 counter bytes, 28 instance-ID bytes) and a 32-byte branch
 * qualifier (1 flag byte, 3 branch bytes, 28 instance-ID bytes). Foreign identifiers are copied as
 * given through fromXID or fromOTID. A static counter and a shared timestamp, advanced under the
 * class lock in getTransId, make successive minted IDs differ. The same identifier can become a
 * CosTransactions otid_t, built once and cached, or be written and read as length-prefixed bytes
 * through DataOutput/DataInput or Java serialization.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.util.Formatter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.transaction.xa.Xid;

import org.omg.CosTransactions.otid_t;

/**
 * Implements Xid through the three getters, which hand out the internal arrays, and Serializable
 * through the custom writeObject/readObject pair.
 */
public class GlobalTransactionID implements Xid, 
                                     Serializable
{
    /**
     * Largest number of instance-ID bytes stored; longer IDs are cut to this length and shorter
     * ones leave trailing zero bytes.
     */
    private static final int    _MAX_InstID    = 28;
    private static final int    _SZ_FORMATID   =  4;
    private static final int    _SZ_GTID_Vers  =  2;
    private static final int    _SZ_GTID_Time  =  8;
    private static final int    _SZ_GTID_Incr  =  4;
    private static final int    _SZ_GTID_Inst  =  _MAX_InstID;
    /**
     * Total global-ID size: 2 + 8 + 4 + 28 = 42 bytes.
     */
    private static final int    _SZ_GTID       =  _SZ_GTID_Vers  +  // JBroker version
                                                  _SZ_GTID_Time  +  // XID creation time
                                                  _SZ_GTID_Incr  +  // increments
                                                  _SZ_GTID_Inst;    // JBroker instance ID
    private static final int    _SZ_BQUAL_Rflag=  1;   // 0 for a top level XID
    private static final int    _SZ_BQUAL_Brnch=  3;   // Unique suffix
    private static final int    _SZ_BQUAL_Inst =  _MAX_InstID;
    /**
     * Total branch-qualifier size: 1 + 3 + 28 = 32 bytes; belongsTo uses this length to recognise
     * foreign-format XIDs that carry an instance ID.
     */
    private static final int    _SZ_BQUAL      =  _SZ_BQUAL_Rflag  +  // 0 for a top level XID
                                                  _SZ_BQUAL_Brnch  +  // Unique suffix
                                                  _SZ_BQUAL_Inst;     // JBroker instance ID
    /**
     * Offsets of the format ID, global ID and branch qualifier when laid end to end: 0, 4 and 4 +
     * 42 = 46.
     */
    private static final int    _OF_FORMATID  = 0;             
    private static final int    _OF_GTID      = _OF_FORMATID  + _SZ_FORMATID;
    // offsets within the global transaction ID
    private static final int    _OF_GTID_Vers = 0;
    /**
     * Field offsets inside the global ID: time at 2, counter at 10, instance ID at 14.
     */
    private static final int    _OF_GTID_Time = _OF_GTID_Vers + _SZ_GTID_Vers;
    private static final int    _OF_GTID_Incr = _OF_GTID_Time + _SZ_GTID_Time;
    private static final int    _OF_GTID_Inst = _OF_GTID_Incr + _SZ_GTID_Incr;
    private static final int    _OF_BQUAL     = _OF_GTID      + _SZ_GTID;
    // offsets within the branch qualifier
    private static final int    _OF_BQUAL_Rflag=0;
    /**
     * Branch offsets: flag at 0, branch suffix at 1, instance ID at 4.
     */
    private static final int    _OF_BQUAL_Brnch=_OF_BQUAL_Rflag+_SZ_BQUAL_Rflag;
    private static final int    _OF_BQUAL_Inst= _OF_BQUAL_Brnch+_SZ_BQUAL_Brnch;
    /**
     * Format ID given to every XID minted here; isLocal, dbg and hashCode interpret the fixed byte
     * layout only for this format.
     */
    private static final int    _formatJBKR   = 1245858642;
    /**
     * Version bytes written at the start of each minted global ID.
     */
    private static final byte[] _version      = new byte[] {1, 0};
    /**
     * Advanced by getTransId before use, so the first minted XID gets counter value 2.
     */
    private static int          _transactionIdCounter = 1;
    /**
     * Taken at class load and renewed only when the counter wraps to 0, so XIDs minted in between
     * share the same time bytes.
     */
    private static long         _currTimeMilli        = System.currentTimeMillis();

    private int                 _formatId;
    private byte[]              _globTransId;
    private byte[]              _branchQual;
    private int                 _branchCntr;   // if 0 - this is top level XID, else branch XID
    /**
     * Lazily built by getOTID; writeObject does not write it, so it is null after deserialization.
     */
    private otid_t              _otid;

    /**
     * Empty JBKR-format shell with zeroed arrays, used by newLocalXID(DataInput) before input()
     * replaces the format and both arrays.
     */
    private GlobalTransactionID() 
    {
        _formatId    = _formatJBKR;
        _globTransId = new byte[_SZ_GTID];
        _branchQual  = new byte[_SZ_BQUAL];
    }

    /**
     * Copies valueSize bytes from value and value2Size bytes from value2 starting at the given
     * offsets, so one array can be split in two, as fromOTID does with a tid.
     */
    private GlobalTransactionID(int formatId, byte[] value, int valueOffset, int valueSize, 
                                byte[] value2, int value2Offset, int value2Size) 
    {
        _formatId    = formatId;
        _globTransId = new byte[valueSize];
        _branchQual  = new byte[value2Size];
        _branchCntr  = 0;
        System.arraycopy(value,  valueOffset,  _globTransId,  0,  valueSize);
        System.arraycopy(value2, value2Offset, _branchQual,   0,  value2Size);
    }

    /**
     * Copies both arrays whole, so later changes to the caller's arrays do not reach this XID.
     */
    private GlobalTransactionID(int formatId, byte[] value, byte[] value2)
    {
        _formatId    = formatId;
        _globTransId = new byte[value.length];
        _branchQual  = new byte[value2.length];
        _branchCntr  = 0;
        System.arraycopy(value, 0,  _globTransId, 0,  value.length);
        System.arraycopy(value2,0,  _branchQual,  0,  value2.length);
    }

    //
    // constructor - for xids that originate in this JTS instance!!!
    //
    private GlobalTransactionID(byte[] instanceID) 
    {
        _formatId    = _formatJBKR;
        _globTransId = new byte[_SZ_GTID];
        _branchQual  = new byte[_SZ_BQUAL];
        // Layout written below: version at 0, time at 2, counter at 10 (one getTransId call per
        // XID), instance ID at 14 in the global ID and at 4 in the branch qualifier.
        final int OFS_Inst   = _OF_GTID_Inst;
        final int OFS_BQInst = _OF_BQUAL_Inst;
        // Instance IDs longer than 28 bytes are cut; shorter ones leave the remaining bytes zero,
        // which belongsTo requires.
        final int len        = (instanceID.length > _SZ_GTID_Inst) ? _SZ_GTID_Inst : 
                                                                      instanceID.length;

        // copy version
        System.arraycopy(_version,    0,                 _globTransId, 0,
                         _SZ_GTID_Vers);

        // copy current time in milliseconds
        copyLongToArray (_currTimeMilli,                 _globTransId,  _OF_GTID_Time);

        // copy transaction Id
        copyIntToArray  (getTransId(),                   _globTransId,  _OF_GTID_Incr);

        //
        // copy JTS Instance Id
        //
        System.arraycopy(instanceID, 0,                  _globTransId, OFS_Inst,
                         len);
        // The flag byte at branch offset 0 is left 0, marking a top-level XID, and the three
        // branch bytes also stay 0.
        System.arraycopy(instanceID, 0,                  _branchQual,  OFS_BQInst,
                         len);
    }


    /**
     * Tells whether xid carries instID as its instance ID. Foreign-format XIDs qualify only with a
     * 32-byte branch qualifier and are checked at branch offset 4; JBKR XIDs are checked in the
     * global ID at offset 14 when the flag byte is 0 (top level) and in the branch qualifier at
     * offset 4 otherwise. Up to 28 bytes must match and the rest up to 28 must be 0: a 10-byte
     * instID needs bytes 10 to 27 of the field to be zero.
     */
    public static final boolean belongsTo(Xid xid, byte[] instID) 
    {
        byte[] gx = xid.getGlobalTransactionId();
        byte[] bx = xid.getBranchQualifier();
        byte[] qx;
        int    ofs, cnt;

        if (xid.getFormatId() != _formatJBKR) {
            if (bx.length != _SZ_BQUAL)
               return false;   // not our xid

             qx  = bx;
             ofs = _OF_BQUAL_Inst;
        }
        else if (bx[_OF_BQUAL_Rflag] == 0) {
            qx  = gx;
            ofs = _OF_GTID_Inst;
        }
        else {
            qx  = bx;
            ofs = _OF_BQUAL_Inst;
        }      

        cnt = instID.length;
        if (cnt > _SZ_GTID_Inst)
            cnt = _SZ_GTID_Inst;

        for (int i = 0; i < cnt; i++) {
            if (qx[ofs + i] != instID[i])
                return false;
        }

        // The trailing-zero check stops an instance ID from matching a longer one that merely
        // starts with it.
        for (int i = cnt; i < _MAX_InstID; i++) {
           if (qx[ofs + i] != 0)
               return false;
        }

        return true;
    }


    /**
     * Writes the int low byte first: 0x01020304 at offset 10 gives bytes 04 03 02 01 at offsets 10
     * to 13.
     */
    private void copyIntToArray(int value, byte[] dst, int offset) {
        dst[offset+3] = (byte)(0xFF & (value >>> 24));
        dst[offset+2] = (byte)(0xFF & (value >>> 16));
        dst[offset+1] = (byte)(0xFF & (value >>> 8));
        dst[offset]   = (byte)(0xFF & value);
    }


    /**
     * Same low-byte-first order over eight bytes, used for the creation time at offset 2.
     */
    private void copyLongToArray(long value, byte[] dst, int offset) {
        dst[offset+7] = (byte)(0xFF & (value >>> 56));
        dst[offset+6] = (byte)(0xFF & (value >>> 48));
        dst[offset+5] = (byte)(0xFF & (value >>> 40));
        dst[offset+4] = (byte)(0xFF & (value >>> 32));
        dst[offset+3] = (byte)(0xFF & (value >>> 24));
        dst[offset+2] = (byte)(0xFF & (value >>> 16));
        dst[offset+1] = (byte)(0xFF & (value >>> 8));
        dst[offset]   = (byte)(0xFF & (value));
    }


    /**
     * Short form XID{JBKR-<counter hex>-<branch hex>} built from the 4 counter bytes and the 3
     * branch bytes; other formats, or arrays too short to hold those bytes, fall back to
     * toString().
     */
    public String dbg() {
        if ((_formatId != _formatJBKR) || (_globTransId == null) || (_globTransId.length < _OF_GTID_Inst) || (_branchQual.length < 4))
            return toString();
        else {
            return (new StringBuffer("XID{JBKR-")
                        .append(Formatter.toHexString(_globTransId, _OF_GTID_Incr, 4))
                        .append("-")
                        .append(Formatter.toHexString(_branchQual,  _OF_BQUAL_Brnch,  3))
                        .append("}"))
                        .toString();
        }
    }


    /**
     * Equal when the format, both lengths, the whole global ID and the branch qualifier from
     * offset 4 on all match; flag and branch-suffix bytes 0 to 3 are not compared. An object that
     * is not a GlobalTransactionID gives false through the caught ClassCastException.
     */
    public final boolean equals(Object obj)
    {
        try {
            GlobalTransactionID xid = (GlobalTransactionID)obj;

            if (xid._formatId != _formatId)
                return false;

            if (xid._branchQual.length != _branchQual.length)
                return false;

            if (xid._globTransId.length != _globTransId.length)
                return false;

            for (int i = _OF_BQUAL_Inst; i < _branchQual.length; i++) {
                if (xid._branchQual[i] != _branchQual[i])
                    return false;
            }

            for (int i = 0; i < _globTransId.length; i++) {
                if (xid._globTransId[i] != _globTransId[i])
                    return false;
            }

            return true;
        }
        catch (java.lang.ClassCastException ex) {
            return false;
        }
    }


    /**
     * Compares against the cached otid_t from getOTID: format, branch length, tid length and every
     * tid byte. Because tid holds the global ID followed by the branch qualifier, this check,
     * unlike equals(Object), includes branch bytes 0 to 3. Any exception, such as one from a null
     * argument, yields false.
     */
    public final boolean equals(otid_t otid)
    {
        try {
            getOTID();

            if( (_otid == null) ||
                (otid.formatID != _otid.formatID) ||
                (otid.bqual_length != _otid.bqual_length) ||
                (otid.tid.length != _otid.tid.length) )
                return false;

            for (int i = 0; i < _otid.tid.length; i++) {
                if (otid.tid[i] != _otid.tid[i])
                    return false;
            }

            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }


    /**
     * Treats the last bqual_length bytes of tid as the branch qualifier: a 74-byte tid with
     * bqual_length 32 gives a 42-byte global ID and a 32-byte branch qualifier taken from index
     * 42.
     */
    static GlobalTransactionID fromOTID(otid_t otid)
    {
        // split the tid into the leading gtid and the trailing bqual
        int len = otid.tid.length - otid.bqual_length;

        return new GlobalTransactionID(otid.formatID, 
                                       otid.tid, 0, len,
                                       otid.tid, len, otid.bqual_length);
    }


    /**
     * Copies any Xid's format and both arrays; the branch counter starts at 0.
     */
    static GlobalTransactionID fromXID(Xid xid)
    {
        return new GlobalTransactionID(xid.getFormatId(), 
                                       xid.getGlobalTransactionId(), 
                                       xid.getBranchQualifier());
    }


    /**
     * Returns the internal array itself, so a caller writing into it changes this XID.
     */
    public byte[] getBranchQualifier() 
    {
        return _branchQual;
    }


    public int getFormatId() 
    {
        return _formatId;
    }


    /**
     * Also the internal array, not a copy.
     */
    public byte[] getGlobalTransactionId() 
    {
        return _globTransId;
    }


    /**
     * Builds the otid_t once, as the global ID followed by the branch qualifier with bqual_length
     * set to the branch length, and returns that same object on later calls; later changes to the
     * arrays are not reflected in it.
     */
    otid_t getOTID() {
        if (_otid == null) {
            byte[] tid = new byte[_globTransId.length + _branchQual.length];

            System.arraycopy(_globTransId, 0, tid, 0, _globTransId.length);
            System.arraycopy(_branchQual, 0, tid, _globTransId.length, _branchQual.length);

            _otid = new otid_t(_formatId, _branchQual.length, tid);
        }

        return _otid;
    }


    /**
     * synchronized on the class, as it guards a static counter, so no two instances run this at
     * once. Overflow runs from Integer.MAX_VALUE through negatives back to 0, and the time is
     * refreshed at 0.
     */
    private static synchronized int getTransId()
    {
        _transactionIdCounter++;

        if (_transactionIdCounter == 0)
           _currTimeMilli = System.currentTimeMillis();

        return _transactionIdCounter;
    }


    /**
     * For JBKR XIDs, adds the signed values of global-ID bytes 2 to 13 (time and counter) to the
     * format ID; for other formats, adds at most the first 16 global-ID bytes. Both paths use only
     * the format and global-ID bytes, which equals compares in full, so equal XIDs share a hash.
     * Example: a foreign XID with format 1 and global ID {5, -3} hashes to 3.
     */
    public int hashCode()
    {
        int result = _formatId;

        if (result == _formatJBKR) {
            // sum of the creation time and increment bytes
            for (int i = _OF_GTID_Time; i < _OF_GTID_Inst; i++) {
                result += _globTransId[i];
            }
            return result;
        }

        if (_globTransId != null) {
            int len = (_globTransId.length <= 16) ? _globTransId.length : 16;
            for (int i = 0; i < len; i++) {
                result += _globTransId[i];
            }
            return result;
        }

        return result;
    }


    /**
     * Reads the layout output() writes: format int, global-ID length and bytes, then branch length
     * and bytes. A length above 64 raises IOException before any allocation, and a short stream
     * ends in readFully's EOFException.
     */
    public void input(DataInput in) throws java.io.IOException
    {
        _formatId  = in.readInt();
        int length = in.readInt();

       if (length > 64) {
            throw new java.io.IOException("Invalid JBroker Global Transaction ID globalID length");
        }

        _globTransId = new byte[length];
        in.readFully(_globTransId, 0, length);

        length = in.readInt();
        if (length > 64) {
            throw new java.io.IOException("Invalid JBroker Global Transaction ID branchQualifier length");
        }
        _branchQual = new byte[length];
        in.readFully(_branchQual, 0, length);
     }


    boolean isJBKR() {
        return (_formatId == _formatJBKR);
    }


    /**
     * True for a JBKR XID whose global ID at offset 14 starts with the manager's instance ID, cut
     * to 28 bytes. Unlike belongsTo, the bytes after it need not be zero and the branch qualifier
     * is never read, so the answer depends only on where the global ID was minted.
     */
    boolean isLocal(TransactionManagerImpl tim)
    {
        if (_formatId == _formatJBKR) {
           byte[] instID = tim.getInstanceID();

            int cnt = instID.length;
            if (cnt > _SZ_GTID_Inst)
                cnt = _SZ_GTID_Inst;

            for (int i = 0; i < cnt; i++) {
                if (_globTransId[_OF_GTID_Inst + i] != instID[i])
                    return false;
            }

            return true;
        }

        return false;
    }


    //
    //   Build an xid that keeps the given global transaction ID and
    //   gets a new branch qualifier marked as non top level and
    //   carrying the local instance ID.
    //
    static GlobalTransactionID makeLocalXID(TransactionManagerImpl tim, Xid xid) 
    {
        GlobalTransactionID gtid = fromXID(xid);
        byte[]              inst = tim.getInstanceID();
        int                 cnt = inst.length;

        if (cnt > _SZ_GTID_Inst)
            cnt = _SZ_GTID_Inst;

        // Fresh 32-byte branch qualifier: flag byte 0xFF, so belongsTo reads the instance from the
        // branch qualifier, branch bytes 0, then the instance ID cut to 28 bytes at offset 4; the
        // format and global ID stay as copied.
        gtid._branchQual = new byte[_SZ_BQUAL];
        gtid._branchQual[_OF_BQUAL_Rflag+0] = (byte)0xFF;
        System.arraycopy(inst, 0, gtid._branchQual, _OF_BQUAL_Inst, cnt);
        return gtid;
    }


    /**
     * Bumps this XID's own branch counter, then returns a copy whose flag byte holds the counter's
     * low 8 bits, so the first branch gets 1. The copy has fresh arrays, so this XID's bytes stay
     * as they were and only its counter changes.
     */
    GlobalTransactionID newBranch()
    {
        _branchCntr ++;
        GlobalTransactionID gtid = this.fromXID(this);
        gtid._branchCntr = _branchCntr;
        gtid._branchQual[_OF_BQUAL_Rflag] = (byte)_branchCntr;
        return gtid;
    }


    /**
     * Mints a new XID carrying this manager's instance ID.
     */
    public static GlobalTransactionID newLocalXID(TransactionManagerImpl tim) 
    {
        return newLocalXID(tim.getInstanceID());
    }


    /**
     * The format and both arrays all come from the stream written by output(); no instance ID is
     * applied.
     */
    public static GlobalTransactionID newLocalXID(DataInput in)
           throws java.io.IOException
    {
        GlobalTransactionID gtid = new GlobalTransactionID();

        gtid.input(in);

        return gtid;
    }


    /**
     * Mints a fresh JBKR XID; each call advances the shared counter.
     */
    public static GlobalTransactionID newLocalXID(byte[] instanceId)
    {
        GlobalTransactionID gtid = new GlobalTransactionID(instanceId);

        return gtid;
    }


    /**
     * Writes format, global-ID length and bytes, then branch length and bytes; input() and
     * readObject read the same layout back.
     */
    public void output(DataOutput out) throws java.io.IOException
    {
        out.writeInt(_formatId);
        out.writeInt(_globTransId.length);
        out.write(_globTransId);
        out.writeInt(_branchQual.length);
        out.write(_branchQual);
     }


    /**
     * Mirrors writeObject without defaultReadObject, so _branchCntr comes back as 0 and _otid as
     * null; the same 64-byte length limits as input() apply.
     */
    private void readObject(ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException
    {
        _formatId = in.readInt();

        int length = in.readInt();
        if (length > 64) {
            throw new java.io.IOException("Invalid JBroker Global Transaction ID globalID length");
        }

        _globTransId = new byte[length];
        in.readFully(_globTransId, 0, length);

        length = in.readInt();
        if (length > 64) {
            throw new java.io.IOException("Invalid JBroker Global Transaction ID branchQualifier length");
        }

        _branchQual = new byte[length];
        in.readFully(_branchQual, 0, length);
    }


    /**
     * Prints XID(JBKR-G:<hex>-B:<hex>), with the format in hex in place of JBKR for other formats.
     */
    public String toString() 
    {
        return toString(_formatId, _globTransId, _branchQual);
    }


    private static String toString(int formatId, 
                                   byte[] value, int valueOffset, int valueSize, 
                                   byte[] value2, int value2Offset, int value2Size)
    {
        StringBuffer sb = new StringBuffer("XID(");

        // Other formats print in base 16 after widening to long, so a negative format keeps its
        // minus sign: -1 prints as -1 and 255 as ff.
        if (formatId == _formatJBKR)
            sb.append("JBKR");
        else
            sb.append(Long.toString(formatId, 16));
        sb.append("-G:");
        sb.append(Formatter.toHexString(value,  valueOffset,  valueSize));
        sb.append("-B:");
        sb.append(Formatter.toHexString(value2, value2Offset, value2Size));
        sb.append(")");

        return sb.toString();
    }


    private static String toString(int formatId, byte[] value, byte[] value2)
    {
        return toString(formatId,
                        value,  0, value.length,
                        value2, 0, value2.length);
    }


    /**
     * Prints any Xid, not only this class, in the same form.
     */
    public static String toString(Xid xid) 
    {
        return toString(xid.getFormatId(), 
                        xid.getGlobalTransactionId(), 
                        xid.getBranchQualifier());
    }


    /**
     * Splits the tid the same way fromOTID does before printing.
     */
    public static String toString(otid_t otid) 
    {
        int len = otid.tid.length - otid.bqual_length;

        return toString(otid.formatID,
                        otid.tid, 0, len,
                        otid.tid, len, otid.bqual_length);
    }


    /**
     * Writes only the format and the two length-prefixed arrays, the same bytes output() produces;
     * the branch counter and the cached otid_t are left out.
     */
    private void writeObject(ObjectOutputStream out)
             throws java.io.IOException
    {
        out.writeInt(_formatId);

        out.writeInt(_globTransId.length);
        out.write(_globTransId);

        out.writeInt(_branchQual.length);
        out.write(_branchQual);
    }
}
