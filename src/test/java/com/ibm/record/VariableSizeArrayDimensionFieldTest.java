/*
 * Builds COBOL record layouts where a count field named CNT governs the size of one or more
 * arrays, creates records from them, and checks that setting the count works on a later record
 * while the maximum stays the smallest declared array size.
 */
package com.ibm.record;

import static org.junit.Assert.assertEquals;

import com.ibm.ivj.eab.record.cobol.CobolArrayType;
import com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType;
import com.ibm.ivj.eab.record.cobol.CobolRecord;
import com.ibm.ivj.eab.record.cobol.CobolType;
import java.util.Vector;
import org.junit.Test;

/**
 * An OCCURS DEPENDING ON count: setting the count resizes the shared array types, yet the
 * largest allowed count stays the smallest declared size of the arrays.
 */
public class VariableSizeArrayDimensionFieldTest
{
    /**
     * A four-digit binary numeric type, used for both the count field and the array elements.
     */
    private static CobolType digits()
    {
        CobolType t = new CobolType();
        t.setPic("9(4)");
        t.setAug("COMP");
        return t;
    }

    /** A record built as GNVCOBOLHelperRecord builds one: zeroed buffer, then initial values. */
    private static CobolRecord newRecord(CobolDynamicRecordType rt) throws Exception
    {
        rt.pack(0);
        CobolRecord r = new CobolRecord(rt);
        r.setRawBytes(new byte[r.getSize()]);
        r.setInitialValues();
        return r;
    }

    private static VariableSizeArrayDimensionField layout(CobolDynamicRecordType rt, int[] sizes) throws Exception
    {
        VariableSizeArrayDimensionField cnt = new VariableSizeArrayDimensionField(digits(), "CNT", "2");
        Vector names = new Vector();
        rt.addField(cnt);
        for (int i = 0; i < sizes.length; i++)
        {
            rt.addField(new ArrayField(new CobolArrayType(new int[] {sizes[i]}, digits()), "A" + i));
            // Each array is named by a one-element path array, and the collected names tell the
            // count field which arrays it sizes.
            names.addElement(new String[] {"A" + i});
        }
        cnt.setArrayFieldNames(names);
        return cnt;
    }

    @Test
    public void secondRecordKeepsTheDeclaredMaximum() throws Exception
    {
        CobolDynamicRecordType rt = new CobolDynamicRecordType();
        VariableSizeArrayDimensionField cnt = layout(rt, new int[] {5});
        // The first record is built and thrown away, so that the second starts from types already
        // touched by a record, as happens with repeated records of one layout.
        newRecord(rt);
        CobolRecord second = newRecord(rt);
        second.setInt("CNT", 4);
        assertEquals(4, second.getInt("CNT"));
        assertEquals(5, cnt.getMaximumArraySize());
    }

    @Test
    public void maximumIsTheSmallestDeclaredSize() throws Exception
    {
        CobolDynamicRecordType rt = new CobolDynamicRecordType();
        VariableSizeArrayDimensionField cnt = layout(rt, new int[] {10, 8});
        newRecord(rt);
        assertEquals(8, cnt.getMaximumArraySize());
    }
}
