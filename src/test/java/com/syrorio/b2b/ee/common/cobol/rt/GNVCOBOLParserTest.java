/*
 * Tests take one copybook through the runtime in three ways. First, a copybook resource is loaded
 * by an object factory over a file-system project, and bytes are written and read through named
 * fields. Second, a GNVCOBOLRecord is built directly and given a buffer before any field is
 * touched. Third, a service of two convert actions turns XML into the copybook's bytes and back.
 * Each test writes its project into a fresh temporary folder, so the tests share no files. Each
 * test calls GNVXObjectFactory.setRuntime(true) before it creates its factory.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.RtProject;
import com.syrorio.b2b.rt.copybook.GNVCopybookResource;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A copybook resource (EBCDIC, S/390) is parsed into a COBOL record, written to bytes and read
 * back, and a service converts XML to the copybook's bytes and those bytes to XML again.
 */
public class GNVCOBOLParserTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // columns 1-6 sequence area, 7 indicator, 8-72 text
    static final String COPYBOOK = String.join("\n",
        "000100* customer record",
        "000200 01  CUSTOMER-REC.",
        "000300     05  CUST-ID         PIC 9(6).",
        "000400     05  ALT-ID REDEFINES CUST-ID PIC X(6).",
        "000500     05  CUST-NAME       PIC X(8) VALUE 'NEW'.",
        "000600     05  BALANCE         PIC S9(5)V99 COMP-3.",
        "000700     05  VISITS          PIC S9(4) COMP.",
        "000800     05  ITEMS OCCURS 2 TIMES.",
        "000900         10  ITEM-QTY    PIC 99 VALUE ZERO.",
        "001000     05  STATUS-CODE     PIC X VALUE 'A'.",
        "001100         88  ACTIVE      VALUE 'A' 'B'.",
        "");

    /**
     * COPYBOOK is wrapped in CDATA with Cp037, MVS, IBM float and big-endian parameters. The third
     * test swaps the copybook text by string replace, so COPYBOOK must appear here verbatim.
     */
    static String copybookResource()
    {
        return "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>copybook</TYPE><NAME>Cust</NAME>"
            + "<XRESOURCE><COPYBOOKINFO><COPYBOOKOBJNAME DEFAULT=\"YES\">CUST</COPYBOOKOBJNAME>"
            + "<COPYBOOKFILENAME>cust.cpy</COPYBOOKFILENAME><COPYBOOKDATA><![CDATA[" + COPYBOOK + "]]></COPYBOOKDATA>"
            + "<COPYBOOKDATAPARAMS><CODEPAGE>Cp037</CODEPAGE><MACHINETYPE>MVS</MACHINETYPE>"
            + "<FLOATPOINTFORMAT>IBM</FLOATPOINTFORMAT><ENDIAN>BIG</ENDIAN></COPYBOOKDATAPARAMS>"
            + "</COPYBOOKINFO></XRESOURCE></XOBJECT>";
    }

    /**
     * The source elements come first, then the Cust resource name, so every convert action built
     * here works on the Cust copybook.
     */
    static String convertAction(String type, String source, String target)
    {
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE><XCONVERT><XCONVERTSOURCE>" + source
            + "<XCBRESOURCE>Cust</XCBRESOURCE></XCONVERTSOURCE><XCONVERTTARGET>" + target
            + "</XCONVERTTARGET></XCONVERT></XACTION>";
    }

    /** XML to the copybook's bytes (held in cbBytes), and those bytes back to XML. */
    static String roundTripActions()
    {
        return RtProject.list(convertAction("convertXMLtoCBaction",
                "<XCONVERTTYPE>0</XCONVERTTYPE><XCONVERTCONTEXT>Input</XCONVERTCONTEXT><XCONVERTEXPR/>",
                "<XCONVERTEXPR>cbBytes</XCONVERTEXPR>")
            + convertAction("convertCBtoXMLaction", "<XCONVERTEXPR>cbBytes</XCONVERTEXPR>",
                "<XCONVERTTYPE>0</XCONVERTTYPE><XCONVERTCONTEXT>Output</XCONVERTCONTEXT><XCONVERTEXPR/>"));
    }

    /**
     * Two hex digits make each byte, so an odd trailing digit is dropped. parseInt reads "FF" as
     * 255, and the cast turns it into -1, which is how bytes above 7F get into the array.
     */
    static byte[] hex(String s)
    {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test public void copybookToBytesXmlAndBack() throws Exception
    {
        GNVXObjectFactory.setRuntime(true);
        File dir = tmp.newFolder("project");
        // The service must be written before the factory is created over the same folder, so the
        // factory finds both copybook/Cust.xml and RoundTrip.
        new RtProject(dir).write("copybook/Cust.xml", copybookResource()).service("RoundTrip", "", roundTripActions());
        GNVXObjectFactory f = new GNVXObjectFactory(
            GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, dir.getPath()), new GNVConfig(false), null);

        GNVCopybookResource cbr = (GNVCopybookResource) f.createXObjectByName("copybook", "Cust");
        GNVCOBOLRecord rec = cbr.getCopybookHelper().getCobolRecord();
        assertEquals("CUSTOMER-REC", rec.getName());
        GNVCOBOLField status = (GNVCOBOLField) rec.findCobolFieldByName("STATUS-CODE");
        // ACTIVE lists two values but is a single 88-level entry, so the count is 1.
        assertEquals(1, status.get88Fields().size());

        // initial values, then values set through the fields, in EBCDIC, packed and binary form
        rec.getField("CUST-ID").setValue("4711");
        rec.getField("BALANCE").setValue("-1234.5");
        rec.getField("VISITS").setValue("-2");
        rec.getField("ITEM-QTY(2)").setValue("7");
        // The expected buffer is 25 bytes in field order: CUST-ID 6, CUST-NAME 8, BALANCE 4 (seven
        // packed digits plus a sign nibble), VISITS 2, two ITEM-QTY of 2 each, then STATUS-CODE 1.
        // CUST-NAME, the first ITEM-QTY and STATUS-CODE are never set here, so their bytes come
        // from their VALUE clauses.
        assertArrayEquals(hex("F0F0F4F7F1F1" + "D5C5E64040404040" + "0123450D" + "FFFE" + "F0F0F0F7" + "C1"),
                          rec.getByteArray());

        // This buffer keeps the same 25-byte layout but holds different content in every field.
        byte[] other = hex("C1C2C3C4C5C6" + "E2D4C9E3C8404040" + "0000250C" + "0003" + "F1F2F3F4" + "C2");
        cbr.setByteArray(other);
        // After the resource takes the new bytes, the record's own buffer is also copied into its
        // help record, so both hold the same bytes before the fields are read.
        rec.getHelpRecord().setByteArray(rec.getByteArray());
        // ALT-ID redefines CUST-ID, so it reads the same first six bytes, as text.
        assertEquals("ABCDEF", rec.getField("ALT-ID").toString());
        assertEquals("SMITH   ", rec.getField("CUST-NAME").toString());
        // V99 gives the packed value two implied decimals, so it prints with two places, here
        // 2.50.
        assertEquals("2.50", rec.getField("BALANCE").toString());
        assertEquals("3", rec.getField("VISITS").toString());
        // ITEM-QTY(2) is the second occurrence of ITEMS, bytes 22 and 23 counted from 0; the first
        // occurrence holds bytes 20 and 21.
        assertEquals("34", rec.getField("ITEM-QTY(2)").toString());

        // The XML names use underscores where the copybook uses hyphens, and ITEMS repeats once
        // per occurrence.
        String out = ((GNVComponent) f.createXObjectByName("service", "RoundTrip")).executeComponent(
            "<CUSTOMER_REC><CUST_ID>42</CUST_ID><CUST_NAME>JONES</CUST_NAME><BALANCE>-7.25</BALANCE>"
            + "<VISITS>12</VISITS><ITEMS><ITEM_QTY>5</ITEM_QTY></ITEMS><ITEMS><ITEM_QTY>6</ITEM_QTY></ITEMS>"
            + "<STATUS_CODE>B</STATUS_CODE></CUSTOMER_REC>");
        // CUST_NAME comes back padded to its eight PIC X positions. The numeric fields come back
        // unpadded, and BALANCE keeps its two decimals.
        for (String element : new String[] {"<CUST_ID>42</CUST_ID>", "<CUST_NAME>JONES   </CUST_NAME>",
                "<BALANCE>-7.25</BALANCE>", "<VISITS>12</VISITS>", "<ITEM_QTY>5</ITEM_QTY>", "<ITEM_QTY>6</ITEM_QTY>",
                "<STATUS_CODE>B</STATUS_CODE>"})
            assertTrue(out, out.contains(element));
    }

    @Test public void bufferSetBeforeFirstUseIsReadThroughFields() throws Exception
    {
        GNVXObjectFactory.setRuntime(true);
        File dir = tmp.newFolder("project");
        new RtProject(dir).write("copybook/Cust.xml", copybookResource());
        GNVXObjectFactory f = new GNVXObjectFactory(
            GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, dir.getPath()), new GNVConfig(false), null);
        GNVECIComponent eci = ((GNVCopybookResource) f.createXObjectByName("copybook", "Cust")).getCopybookHelper().getECIComponent();

        // The record is built straight from the copybook text under another name, and its buffer
        // is set before any field is accessed. Reads through fields and through the help record
        // must both see that buffer.
        GNVCOBOLRecord rec = new GNVCOBOLRecord(eci, "CUST2", "cust.cpy", COPYBOOK);
        byte[] data = hex("C1C2C3C4C5C6" + "E2D4C9E3C8404040" + "0000250C" + "0003" + "F1F2F3F4" + "C2");
        rec.setByteArray(data);
        assertEquals("SMITH   ", rec.getField("CUST-NAME").toString());
        assertEquals("2.50", rec.getField("BALANCE").toString());
        assertArrayEquals(data, rec.getHelpRecord().getByteArray());
    }

    @Test public void copybookWithTwoRecordsParses() throws Exception
    {
        GNVXObjectFactory.setRuntime(true);
        File dir = tmp.newFolder("project");
        // String replace on COPYBOOK swaps in two 01-level records in place of the single one.
        new RtProject(dir).write("copybook/Cust.xml", copybookResource().replace(COPYBOOK, String.join("\n",
            "000100 01  REC-A.",
            "000200     05  A-ID            PIC 9(3).",
            "000300 01  REC-B.",
            "000400     05  B-ID            PIC X(2).", "")));
        GNVXObjectFactory f = new GNVXObjectFactory(
            GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, dir.getPath()), new GNVConfig(false), null);

        GNVCOBOLRecord rec = ((GNVCopybookResource) f.createXObjectByName("copybook", "Cust")).getCopybookHelper().getCobolRecord();
        assertNotNull("the copybook was not parsed", rec);
        rec.getField("B-ID").setValue("AB");
        // The buffer is five bytes: A-ID's three, which are never set here, then B-ID's two.
        assertArrayEquals(hex("F0F0F0" + "C1C2"), rec.getByteArray());
    }
}
