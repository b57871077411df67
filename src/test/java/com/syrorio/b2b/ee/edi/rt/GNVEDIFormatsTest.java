package com.syrorio.b2b.ee.edi.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAL3InterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIFlatFileInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDISAPInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIXMLConverter;
import com.syrorio.b2b.ee.edi.rt.converter.xmledi.GNVEDIXMLEDIConverter;
import com.syrorio.b2b.rt.GNVConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The line formats (AL3, SAP IDoc, flat file) through their interchange handlers and the
 * converters, as GNVEDIInterchangeSet and GNVEDIDocument join them: the handler splits the
 * interchange, its envelope and content become XML, the XML becomes EDI again and the handler
 * puts envelope and content together. (The HL7 handler reads xconfig.xml with the licence check
 * in its class initialiser, so it cannot be loaded without a key.)
 */
public class GNVEDIFormatsTest {

    /**
     * Runs the same one-time setup as GNVEDIActionsTest before any test in this class.
     */
    @BeforeClass
    public static void handlers() {
        GNVEDIActionsTest.handlers();
    }

    /** A segment of a format, written one element a line as formats are stored (the XML to EDI walk goes by its text nodes). */
    static String seg(String id, String delimiter, String... elements) {
        // The id element is hidden, exactly as long as the tag and defaults to it, so the XML to
        // EDI walk writes the tag back. It takes delimiter ',' only when the first field is
        // comma-separated, as in the flat file test.
        StringBuilder sb = new StringBuilder("<Segment name='S" + id + "' id='" + id + "' minRepeat='1' maxRepeat='9' delimiter='" + delimiter + "'>")
            .append("<DataElement name='id' minLength='" + id.length() + "' maxLength='" + id.length() + "' minRepeat='1' maxRepeat='1' type='AN' default='"
                + id + "' hideElement='1'" + (elements.length > 0 && elements[0].startsWith(",") ? " delimiter=','" : "") + "/>\n");
        // An element starting with "," is the name of a comma-separated field of 0 to 20
        // characters. Any other string goes in as XML as it stands.
        for (String e : elements)
            sb.append(e.startsWith(",") ? de(e.substring(1), 0, 20, ",") : e).append('\n');
        return sb.append("</Segment>\n").toString();
    }

    /**
     * A null delimiter leaves the attribute off, which gives a positional field.
     */
    static String de(String name, int min, int max, String delimiter) {
        return "<DataElement name='" + name + "' minLength='" + min + "' maxLength='" + max + "' minRepeat='1' maxRepeat='1' type='AN'"
            + (delimiter == null ? "" : " delimiter='" + delimiter + "'") + "/>";
    }

    /**
     * Equal minimum and maximum make a fixed-width field, e.g. fixed("Version", 4) takes the next
     * four characters.
     */
    static String fixed(String name, int len) {
        return de(name, len, len, null);
    }

    /**
     * The one SegmentGroup SG00 occurs exactly once and is keyed by the id of its first segment.
     */
    static Element format(String standard, String first, String segments) throws Exception {
        return GNVEDIConvertTest.parse("<Message xmlns='http://novell/extendComposer/edi' name='F' standard='" + standard + "'>"
            + "<SegmentGroup name='SG00' id='" + first + "' minRepeat='1' maxRepeat='1'>\n" + segments + "</SegmentGroup></Message>").getDocumentElement();
    }

    /** EDI text to XML and back through the handler; returns the XML of the content. */
    static Document roundTrip(IGNVEDIInterchangeHandler handler, Element envelope, Element content, String edi) throws Exception {
        assertTrue(handler.handleNextInterchange(edi, 0));
        // The mark must reach the end of the text, so the whole input is one interchange.
        assertEquals(edi.length(), handler.getMark());
        GNVEDIXMLConverter toXml = new GNVEDIXMLConverter(null);
        // The envelope is converted first because the content conversion is given its element.
        Element env = envelope == null ? null : toXml.start(handler.getInterchangeInterchange(), envelope, null, handler, null, true).getDocumentElement();
        Document doc = toXml.start(handler.getInterchangeContent(), content, env, handler, null, true);
        GNVEDIXMLEDIConverter toEdi = new GNVEDIXMLEDIConverter(new GNVEDICustomEvaluator(null).getEvaluator(), new GNVConfig(false));
        // Without an envelope, the content format also serves as the interchange format.
        String body = toEdi.start(doc.getDocumentElement(), content, env, envelope == null ? content : envelope, handler, null, false, true, true, true);
        String head = envelope == null ? "" : toEdi.start(env, envelope, null, envelope, handler, null, false, true, true, true);
        // Header and body must join back to the exact input, byte for byte.
        assertEquals(edi, handler.createInterchange(head, body));
        return doc;
    }

    @Test
    public void al3() throws Exception {
        // 1MHG + Version 0001 + Sender SENDER; 2TRG + Filler "   " + Insured ACME + Gap " " + Kind
        // POLICY; 5BPI + Policy 0042; 3MTG + Count 0002.
        String edi = "1MHG0001SENDER\n2TRG   ACME POLICY\n5BPI0042\n3MTG0002\n";
        Element envelope = format("AL3", "1MHG", seg("1MHG", "&#10;", fixed("Version", 4), fixed("Sender", 6)) + seg("3MTG", "&#10;", fixed("Count", 4)));
        Element content = format("AL3", "2TRG", seg("2TRG", "&#10;", fixed("Filler", 3), fixed("Insured", 4), fixed("Gap", 1), fixed("Kind", 6))
            + seg("5BPI", "&#10;", fixed("Policy", 4)));
        // the content runs up to the 3MTG trailer, which closes the interchange with the header
        Document doc = roundTrip(new GNVEDIAL3InterchangeHandler(), envelope, content, edi);
        assertEquals("ACME", GNVEDIConvertTest.text(doc, "Insured", 0));
        assertEquals("0042", GNVEDIConvertTest.text(doc, "Policy", 0));
    }

    /** A control record of the 464-character IDoc layout with the given fields at their offsets. */
    static String controlRecord(Object... offsetsAndValues) {
        // The record is padded with spaces to 464 characters, and each value overwrites its own
        // length at its offset.
        StringBuilder sb = new StringBuilder(String.format("%-464s", "EDI_DC"));
        // Arguments come in pairs: an Integer offset, then a value. An odd count fails on the
        // missing value.
        for (int i = 0; i < offsetsAndValues.length; i += 2)
            sb.replace((Integer) offsetsAndValues[i], (Integer) offsetsAndValues[i] + offsetsAndValues[i + 1].toString().length(), offsetsAndValues[i + 1].toString());
        return sb.append('\n').toString();
    }

    @Test
    public void sapIdoc() throws Exception {
        // The widths in the envelope below add up to 6 + 7 + 16 + 435 = 464, so DocNum lands on
        // offset 13. The doc type and sender asserted below are at offsets 35 and 190.
        String edi = controlRecord(13, "0000000000004711", 29, "46C ", 35, "ORDERS05", 177, "X", 188, "LS", 190, "SAPCLNT100")
            + "E2EDK01   EUR0005\nE2EDP01   A1  0010\nE2EDP01   B2  0002\n";
        Element envelope = format("SAP", "EDI_DC", seg("EDI_DC", "&#10;", fixed("Filler", 7), fixed("DocNum", 16), fixed("Rest", 435)));
        Element content = format("SAP", "E2EDK01", seg("E2EDK01", "&#10;", fixed("Pad", 3), fixed("Currency", 3), fixed("Items", 4))
            + seg("E2EDP01", "&#10;", fixed("Pad", 3), fixed("Material", 4), fixed("Quantity", 4)));
        GNVEDISAPInterchangeHandler handler = new GNVEDISAPInterchangeHandler();
        Document doc = roundTrip(handler, envelope, content, edi);
        assertEquals("EUR", GNVEDIConvertTest.text(doc, "Currency", 0));
        // Fixed fields keep their padding: the Material field is "B2  ", not "B2".
        assertEquals("B2  ", GNVEDIConvertTest.text(doc, "Material", 1));
        assertEquals("ORDERS05", handler.getDocType());
        assertEquals("SAPCLNT100", handler.getSenderID());

        // an IDoc ends where the next control record begins
        String two = edi + controlRecord(13, "0000000000004712") + "E2EDK01   USD0001\n";
        assertTrue(handler.handleNextInterchange(two, 0));
        assertEquals(edi.length(), handler.getMark());
        // The second call starts at the previous mark and reads the control id at offset 13 of the
        // new control record.
        assertTrue(handler.handleNextInterchange(two, edi.length()));
        assertEquals("0000000000004712", handler.getControlID());
        assertEquals(two.length(), handler.getMark());
    }

    @Test
    public void flatFile() throws Exception {
        String edi = "HDR,ACME\nLIN,A1,5\nLIN,B2,10\n";
        // The leading commas make HDR,ACME split into id and Customer, and LIN into Item and Qty.
        Element content = format("FlatFile", "HDR", seg("HDR", "&#10;", ",Customer") + seg("LIN", "&#10;", ",Item", ",Qty"));
        Document doc = roundTrip(new GNVEDIFlatFileInterchangeHandler(), null, content, edi);
        assertEquals("B2", GNVEDIConvertTest.text(doc, "Item", 1));
        assertEquals("10", GNVEDIConvertTest.text(doc, "Qty", 1));
    }
}
