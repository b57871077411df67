/*
 * The converters are driven directly, with no component or project. A SEF text becomes format
 * metadata for a document and an interchange resource, and an interchange handler splits the raw
 * interchange into envelope and content. GNVEDIXMLConverter turns each part into XML, and
 * GNVEDIXMLEDIConverter builds the content back into EDI with the envelope XML supplying
 * delimiters. The envelope must be converted first, since its document element is passed in when
 * the content is converted and rebuilt. Other tests cover the escape handling of a flat-file
 * format and the envelope checks of the X12 handler.
 */
package com.syrorio.b2b.ee.edi.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAnsiX12InterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIEdifactInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIFlatFileInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIFormatIdentificationException;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIXMLConverter;
import com.syrorio.b2b.ee.edi.rt.converter.xmledi.GNVEDIXMLEDIConverter;
import com.syrorio.b2b.ee.edi.rt.formatparser.sef.SEFParser;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.xmlparser.GNVParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * EDI to XML and back the way GNVEDIComponent and GNVEDIDocument do it, from formats made by
 * SEFParser and imported into document and interchange resources (the component itself checks
 * the licence first).
 */
public class GNVEDIConvertTest {

    /**
     * GNVEDIActionsTest also uses these formats and sample interchanges, so changing them changes
     * those tests too.
     */
    static final String X12_SEF = ".INI\n850X,,004 010,X,X12-4010,Purchase Order\n.SETS\n"
        + "850=^[ST,M][BEG,M][REF,,>1]{N1:200[N1,M]}[SE,M]\n"
        + ".SEGS\nST=[143,M][329,M]\nBEG=[353,M][92,M][373,M]\nREF=[128,M][127,X][C040]\nN1=[98,M][93,X]\nSE=[96,M][329,M]\n"
        + ".COMS\nC040=[128,M][127,M]\n"
        + ".ELMS\n143=ID,3,3\n329=AN,4,9\n353=ID,2,2\n92=ID,2,2\n373=DT,8,8\n128=ID,2,3\n127=AN,1,30\n98=ID,2,3\n93=AN,1,60\n96=N0,1,10\n";

    /**
     * SE*6 counts the six segments from ST through SE, and 0001 repeats the ST control number.
     */
    static final String X12_CONTENT = "ST*850*0001~BEG*00*SA*20240101~REF*PO*123*VN:A1~N1*ST*ACME~N1*BT*BETA~SE*6*0001~";
    /**
     * GE*1*7 counts one set under group number 7, and IEA*1 counts one group under the ISA control
     * number.
     */
    static final String X12 = "ISA*00*          *00*          *ZZ*SENDERID       *ZZ*RECEIVERID     *240101*1200*U*00401*000000001*0*T*:~"
        + "GS*PO*SENDER*RECEIVER*240101*1200*7*X*004010~" + X12_CONTENT + "GE*1*7~IEA*1*000000001~";

    static final String EDIFACT_SEF = ".INI\nORDERS,,D 96A,UN,UN/EDIFACT D96A,Orders\n.SETS\n"
        + "ORDERS=^[UNH,M][BGM,M][DTM,M,35][MOA,,9][UNT,M]\n"
        + ".SEGS\nUNH=[0062,M][S009,M]\nBGM=[1001][1004][1225]\nDTM=[C507,M]\nMOA=[C516,M]\nUNT=[0074,M][0062,M]\n"
        + ".COMS\nS009=[0065,M][0052,M][0054,M][0051,M]\nC507=[2005,M][2380][2379]\nC516=[5025,M][5004]\n"
        + ".ELMS\n0062=AN,1,14\n0065=AN,1,6\n0052=AN,1,3\n0054=AN,1,3\n0051=AN,1,2\n1001=AN,1,3\n1004=AN,1,35\n"
        + "1225=AN,1,3\n2005=AN,1,3\n2380=AN,1,35\n2379=AN,1,3\n0074=N,1,6\n5025=AN,1,3\n5004=N,1,18\n";

    // the service segments of an EDIFACT interchange: UNA holds the delimiters in fixed places
    static final String EDIFACT_INTERCHANGE = "<Message xmlns='http://novell/extendComposer/edi' name='UNX' standard='EDIFACT'>"
        + "<Segment name='UNA' id='UNA' minRepeat='0' maxRepeat='1'>" + fixed("id", "UNA", 3) + fixed("DE_SEP", ":", 1)
        + fixed("DEG_SEP", "+", 1) + fixed("DEC_SEP", ".", 1) + fixed("ESC", "?", 1) + fixed("RES", " ", 1) + fixed("SEG_SEP", "'", 1) + "</Segment>"
        + "<Segment name='UNB' id='UNB' minRepeat='1' maxRepeat='1' delimiter='$REF=SEG_SEP'>" + id("UNB")
        + "<DataElementGroup name='S001' minRepeat='1' maxRepeat='1' delimiter='$REF=DEG_SEP'>" + de("D0001", "$REF=DE_SEP") + de("D0002", "$REF=DE_SEP") + "</DataElementGroup>"
        + de("D0004", "$REF=DEG_SEP") + de("D0010", "$REF=DEG_SEP")
        + "<DataElementGroup name='S004' minRepeat='1' maxRepeat='1' delimiter='$REF=DEG_SEP'>" + de("D0017", "$REF=DE_SEP") + de("D0019", "$REF=DE_SEP") + "</DataElementGroup>"
        + de("D0020", "$REF=DEG_SEP") + "</Segment>"
        + "<Segment name='UNZ' id='UNZ' minRepeat='1' maxRepeat='1' delimiter='$REF=SEG_SEP'>" + id("UNZ") + de("D0036", "$REF=DEG_SEP") + de("D0020", "$REF=DEG_SEP") + "</Segment>"
        + "</Message>";

    /**
     * UNT+5+1 counts the five segments from UNH to UNT and repeats message reference 1.
     */
    static final String EDIFACT_CONTENT = "UNH+1+ORDERS:D:96A:UN'BGM+220+PO1+9'DTM+137:20240101:102'MOA+86:148.5'UNT+5+1'";
    /**
     * The UNA characters follow the order of the fixed fields in EDIFACT_INTERCHANGE: DE_SEP,
     * DEG_SEP, DEC_SEP, ESC, RES, SEG_SEP. UNZ+1+42 counts one message and repeats reference 42
     * from UNB.
     */
    static final String EDIFACT = "UNA:+.? 'UNB+UNOA:1+SENDER+RECEIVER+240101:1200+42'" + EDIFACT_CONTENT + "UNZ+1+42'";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void registerHandlers() {
        // the configuration that lists the handlers is read behind the licence check
        GNVEDIObject.mInterchangeHandlers = new HashMap();
        // Only the two handlers these tests look up are registered.
        GNVEDIObject.mInterchangeHandlers.put("ANSIX12", GNVEDIAnsiX12InterchangeHandler.class);
        GNVEDIObject.mInterchangeHandlers.put("EDIFACT", GNVEDIEdifactInterchangeHandler.class);
    }

    static String fixed(String name, String dflt, int len) {
        // Equal minimum and maximum lengths make a fixed-width field with a default. Apostrophes
        // are written as &apos; because the attribute is single-quoted, which matters for
        // SEG_SEP's value.
        return "<DataElement name='" + name + "' minLength='" + len + "' maxLength='" + len + "' minRepeat='1' maxRepeat='1' type='AN' default='" + dflt.replace("'", "&apos;") + "'/>";
    }

    static String id(String seg) {
        // The segment tag is a hidden three-character element whose default is the tag itself,
        // ended by the element separator.
        return "<DataElement name='id' minLength='3' maxLength='3' minRepeat='1' maxRepeat='1' type='AN' default='" + seg
            + "' hideElement='1' delimiter='$REF=DEG_SEP'/>";
    }

    static String de(String name, String delimiter) {
        // Each such element is optional, up to 35 characters long, and ended by the given
        // delimiter reference.
        return "<DataElement name='" + name + "' minLength='0' maxLength='35' minRepeat='0' maxRepeat='1' type='AN' delimiter='" + delimiter + "'/>";
    }

    static Document parse(String xml) throws Exception {
        return new GNVParser(null).parseXML(new StringReader(xml));
    }

    /** Formats of a SEF file, imported as GNVEDIResource.importEDITransformation does. */
    GNVEDIResource[] formats(String sef) throws Exception {
        // The SEF text goes into one temporary file and the converted format into another.
        File in = tmp.newFile();
        File out = tmp.newFile();
        FileWriter w = new FileWriter(in);
        w.write(sef);
        // Closing flushes the SEF text before SEFParser reads the file.
        w.close();
        new SEFParser(in.getPath(), out.getPath());
        GNVEDIDocumentResource doc = new GNVEDIDocumentResource(null, "edidocumentresource");
        GNVEDIInterchangeResource ic = new GNVEDIInterchangeResource(null, "ediinterchangeresource");
        // Both resources filter the same converted output, each keeping the metadata for its own
        // role. No factory is passed, since nothing is stored.
        doc.setDocument(doc.filterMetadata(new GNVParser(null).parseXML(new FileReader(out))));
        ic.setDocument(ic.filterMetadata(new GNVParser(null).parseXML(new FileReader(out))));
        return new GNVEDIResource[] { doc, ic };
    }

    static Element root(GNVEDIResource r) {
        return r.getMetadata().getDocumentElement();
    }

    static String text(Document d, String tag, int i) {
        // This returns the text of the i-th element with that tag, in document order.
        return d.getElementsByTagName(tag).item(i).getFirstChild().getNodeValue();
    }

    @Test
    public void x12InterchangeToXmlAndBack() throws Exception {
        GNVEDIResource[] f = formats(X12_SEF);
        IGNVEDIInterchangeHandler handler = GNVEDIObject.instantiateJavaClass((Class) GNVEDIObject.mInterchangeHandlers.get("ANSIX12"));
        // Offset 0 starts the search at the beginning of the string, and true means an interchange
        // was found.
        assertTrue(handler.handleNextInterchange(X12, 0));
        GNVEDIXMLConverter toXml = new GNVEDIXMLConverter(null);
        // The envelope is converted first, with no parent element, and its document element is
        // passed to the content conversion.
        Document envelope = toXml.start(handler.getInterchangeInterchange(), root(f[1]), null, handler, null, true);
        Document doc = toXml.start(handler.getInterchangeContent(), root(f[0]), envelope.getDocumentElement(), handler, null, true);

        assertEquals("7", text(envelope, "GS_Data_Interchange_Contr_G1", 0));
        // The envelope XML records the delimiters read from the ISA segment, here : as the
        // component separator.
        assertEquals(":", text(envelope, "DE_SEP", 0));
        assertEquals("PO", text(doc, "D128", 0));
        // Element 127 appears twice: directly in REF as 123, and in composite C040 as A1.
        assertEquals("A1", text(doc, "D127", 1));
        // The N1 segments come in the order ACME then BETA, so BETA is at index 1.
        assertEquals("BETA", text(doc, "D93", 1));

        // XML to EDI: the delimiters come from the interchange read in, and SE counts again
        GNVEDIXMLEDIConverter toEdi = new GNVEDIXMLEDIConverter(new GNVEDICustomEvaluator(null).getEvaluator(), new GNVConfig(false));
        // Rebuilding the unchanged XML gives the exact content back, with SE still 6.
        assertEquals(X12_CONTENT, toEdi.start(doc.getDocumentElement(), root(f[0]), envelope.getDocumentElement(), root(f[1]),
            handler, null, false, true, true, true));
        // The N1 tag names both the loop and its segment, so document order is loop 1, segment 1,
        // loop 2, segment 2. Item 2 is therefore the second loop, the one holding BETA.
        Element n1 = (Element) doc.getElementsByTagName("N1").item(2);
        n1.getParentNode().removeChild(n1);
        // With one N1 loop gone, SE counts five segments.
        assertEquals("ST*850*0001~BEG*00*SA*20240101~REF*PO*123*VN:A1~N1*ST*ACME~SE*5*0001~", toEdi.start(doc.getDocumentElement(),
            root(f[0]), envelope.getDocumentElement(), root(f[1]), handler, null, false, true, true, true));
    }

    @Test
    public void edifactInterchangeToXmlAndBack() throws Exception {
        GNVEDIDocumentResource fmt = (GNVEDIDocumentResource) formats(EDIFACT_SEF)[0];
        GNVEDIInterchangeResource ic = new GNVEDIInterchangeResource(null, "ediinterchangeresource");
        // This interchange resource takes the hand-built metadata directly rather than SEF output.
        ic.setDocument(parse(EDIFACT_INTERCHANGE));
        IGNVEDIInterchangeHandler handler = GNVEDIObject.instantiateJavaClass((Class) GNVEDIObject.mInterchangeHandlers.get("EDIFACT"));
        assertTrue(handler.handleNextInterchange(EDIFACT, 0));
        // The sender is the UNB element that follows the syntax identifier.
        assertEquals("SENDER", handler.getSenderID());
        GNVEDIXMLConverter toXml = new GNVEDIXMLConverter(null);
        Document envelope = toXml.start(handler.getInterchangeInterchange(), root(ic), null, handler, null, true);
        Document doc = toXml.start(handler.getInterchangeContent(), root(fmt), envelope.getDocumentElement(), handler, null, true);

        // D0020 is the UNB control reference, 42.
        assertEquals("42", text(envelope, "D0020", 0));
        assertEquals("96A", text(doc, "D0054", 0));
        assertEquals("20240101", text(doc, "D2380", 0));
        // The amount keeps its written form, 148.5.
        assertEquals("148.5", text(doc, "D5004", 0));

        GNVEDIXMLEDIConverter toEdi = new GNVEDIXMLEDIConverter(new GNVEDICustomEvaluator(null).getEvaluator(), new GNVConfig(false));
        // The rebuilt content equals the input message, UNT count included.
        assertEquals(EDIFACT_CONTENT, toEdi.start(doc.getDocumentElement(), root(fmt), envelope.getDocumentElement(), root(ic),
            handler, null, false, true, true, true));
    }

    /** A message whose escape character is given by its REL field (default rel); an empty REL gives none. */
    static Element escapedFormat(String rel) throws Exception {
        // The escape attribute points at field REL of segment HDR, so the escape character is read
        // from the data. Segments end with an apostrophe, and elements are separated by +.
        return parse("<Message xmlns='http://novell/extendComposer/edi' name='M' standard='FlatFile' escape='$REF=/M/HDR/REL'>"
            + "<Segment name='HDR' id='HDR' minRepeat='1' maxRepeat='1' delimiter='&apos;'>"
            + "<DataElement name='id' minLength='3' maxLength='3' minRepeat='1' maxRepeat='1' type='AN' default='HDR' hideElement='1' delimiter='+'/>"
            + "<DataElement name='REL' minLength='0' maxLength='1' minRepeat='0' maxRepeat='1' type='AN' default='" + rel + "' delimiter='+'/>"
            + de("NAME", "+") + "</Segment></Message>").getDocumentElement();
    }

    @Test
    public void emptyEscapeFieldMeansNoEscapeCharacter() throws Exception {
        GNVEDIXMLConverter toXml = new GNVEDIXMLConverter(null);
        // Here REL holds ?, so ?+ is an escaped plus and NAME reads A+B.
        assertEquals("A+B", text(toXml.start("HDR+?+A?+B'", escapedFormat("!"), null, new GNVEDIFlatFileInterchangeHandler(), null, true), "NAME", 0));
        // REL is present but empty in the data, so ! stays as text even though the default is !.
        assertEquals("A!", text(toXml.start("HDR++A!'", escapedFormat("!"), null, new GNVEDIFlatFileInterchangeHandler(), null, true), "NAME", 0));
        // The same input with an empty default gives the same result.
        assertEquals("A!", text(toXml.start("HDR++A!'", escapedFormat(""), null, new GNVEDIFlatFileInterchangeHandler(), null, true), "NAME", 0));
    }

    @Test
    public void x12EnvelopeCountsAndControlNumbersAreChecked() throws Exception {
        // Each case changes one envelope value and expects the exception ID of the matching check.
        String[][] cases = {
            { X12.replace("GE*1*7", "GE*2*7"), "rtEDI001504" },   // transaction sets in the group
            { X12.replace("GE*1*7", "GE*1*8"), "rtEDI001503" },   // group control number
            { X12.replace("IEA*1*000000001", "IEA*1*000000002"), "rtEDI001505" },
            { X12.replace("~GS*", "~XX*"), "rtEDI001101" } };       // no group after ISA
        for (String[] c : cases) {
            try {
                new GNVEDIAnsiX12InterchangeHandler().handleNextInterchange(c[0], 0);
                fail(c[1]);
            } catch (GNVEDIFormatIdentificationException e) {
                // The ID, not the message text, tells which check failed.
                assertEquals(c[1], e.getID());
            }
        }
        // A string that starts at ST has no ISA, so the handler reports no interchange by
        // returning false rather than throwing.
        assertFalse(new GNVEDIAnsiX12InterchangeHandler().handleNextInterchange(X12.substring(X12.indexOf("ST*")), 0));
    }
}
