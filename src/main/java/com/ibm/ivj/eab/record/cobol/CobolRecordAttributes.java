package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.BasicRecordAttributes;
import java.io.Serializable;

/**
 * How a COBOL record's bytes are read and written:
 * <ul>
 * <li>codePage: the Java charset of DISPLAY data (for example Cp037 for EBCDIC).</li>
 * <li>compiler: 0 truncates BINARY values to the digits of their picture (TRUNC(STD)),
 *     1 and 2 keep the full binary value.</li>
 * <li>endian: byte order of COMP-5 (native) binary and COMP-1/COMP-2 data, 0 big, 1 little.</li>
 * <li>floatingPointFormat: COMP-1/COMP-2 as 0 S/390 hexadecimal or 1 IEEE.</li>
 * <li>machine: 0 MVS, 1 OS/2, 2 NT, 3 AIX. On MVS the sign of zoned decimal data is held in the
 *     zone of a digit ({, A-I positive; }, J-R negative); elsewhere a negative digit is
 *     written as p-y.</li>
 * <li>remoteIntEndian: byte order of BINARY/COMP/COMP-4 and pointer data, 0 big, 1 little.</li>
 * </ul>
 */
public class CobolRecordAttributes extends BasicRecordAttributes implements Serializable
{
    /**
     * Part of the serialized form; a change stops instances written before it from being read
     * back.
     */
    static final long serialVersionUID = 2288173532003361517L;

    protected int compiler_;
    protected int machine_;
    protected int remoteIntEndian_;

    /** ISO 8859-1 text, full binary values, IEEE floats, NT, little-endian native and big-endian COMP data. */
    public CobolRecordAttributes()
    {
        this("8859_1", 1, 1, 1, 2, 0);
    }

    /**
     * Each int setter throws IllegalArgumentException for an out-of-range value, so one bad
     * argument stops construction.
     */
    public CobolRecordAttributes(String codePage, int compiler, int endian, int floatingPointFormat,
                                 int machine, int remoteIntEndian)
    {
        // The superclass holds endian, code page and floating point format; only the three COBOL
        // settings are kept here.
        super(endian, codePage, floatingPointFormat);
        setCompiler(compiler);
        setMachine(machine);
        setRemoteIntEndian(remoteIntEndian);
    }

    public boolean equals(Object obj)
    {
        // Inherited settings are compared by super.equals; both they and the COBOL settings must
        // match.
        if (!(obj instanceof CobolRecordAttributes) || !super.equals(obj))
            return false;
        CobolRecordAttributes other = (CobolRecordAttributes) obj;
        return compiler_ == other.compiler_ && machine_ == other.machine_
            && remoteIntEndian_ == other.remoteIntEndian_;
    }

    public int getCompiler()
    {
        return compiler_;
    }

    public int getMachine()
    {
        return machine_;
    }

    public int getRemoteIntEndian()
    {
        return remoteIntEndian_;
    }

    /** An unknown code page is reported as a CodePageConversionException. */
    public void setCodePage(String codePage) throws CodePageConversionException
    {
        try
        {
            super.setCodePage(codePage);
        }
        catch (IllegalArgumentException e)
        {
            // Message IVJC0224E with the code page as its argument; the IllegalArgumentException
            // is not chained.
            throw new CodePageConversionException(CobolRecordResource.instance().getString("IVJC0224E", codePage));
        }
    }

    public void setCompiler(int compiler)
    {
        compiler_ = checkRange(compiler, 2);
    }

    public void setMachine(int machine)
    {
        machine_ = checkRange(machine, 3);
    }

    public void setRemoteIntEndian(int remoteIntEndian)
    {
        remoteIntEndian_ = checkRange(remoteIntEndian, 1);
    }

    /**
     * Accepts 0 to max inclusive. For machine, max 3 allows 0 MVS to 3 AIX; the exception message
     * is only the rejected number.
     */
    private static int checkRange(int value, int max)
    {
        if (value < 0 || value > max)
            throw new IllegalArgumentException(Integer.toString(value));
        return value;
    }
}
