package com.syrorio.b2b.ee.edi.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAnsiX12InterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDILogicalTester;
import com.syrorio.b2b.ee.edi.rt.converter.edixml.GNVEDIXMLConverter;
import com.syrorio.b2b.ee.edi.rt.formatparser.sef.SEFParser;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The logical tester on a format imported from a SEF file (codes and syntax rules from the SEF
 * lists, element ids, the fix of an optional first segment of a loop), then the rules and value
 * formats it sets checked while X12 documents are turned into XML.
 */
public class GNVEDILogicalTesterTest {

    /**
     * The N1 loop starts with an optional [N1], which the logical tester reports. Rule R0203 on
     * REF needs REF02 or REF03, and 353 is limited to codes 00 and 01.
     */
    static final String SEF = ".INI\n850X,,004 010,X,X12-4010,Purchase Order\n.SETS\n"
        + "850=^[ST,M][BEG,M][REF]{N1:200[N1][N3]}[SE,M]\n"
        + ".SEGS\nST=[143,M][329,M]\nBEG=[353,M][92,M][373,M]\nREF=[128,M][127,X][C040]+R0203\nN1=[98,M][93,X]\nN3=[166,M]\nSE=[96,M][329,M]\n"
        + ".COMS\nC040=[128,M][127,M]\n"
        + ".ELMS\n143=ID,3,3\n329=AN,4,9\n353=ID,2,2\n92=ID,2,2\n373=DT,8,8\n128=ID,2,3\n127=AN,1,30\n98=ID,2,3\n93=AN,1,60\n166=AN,1,55\n96=N0,1,10\n"
        + ".CODES\n353=00,01\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void handlers() {
        GNVEDIActionsTest.handlers();
    }

    static Element element(Element root, String tag, int i) {
        return (Element) root.getElementsByTagName(tag).item(i);
    }

    @Test
    public void importedFormatGetsRulesThatConversionChecks() throws Exception {
        File in = tmp.newFile("850.sef");
        File out = tmp.newFile("850.xml");
        try (FileWriter w = new FileWriter(in)) { w.write(SEF); }
        SEFParser sef = new SEFParser(in.getPath(), out.getPath());
        GNVEDIDocumentResource res = new GNVEDIDocumentResource(null, "edidocumentresource");
        // Each resource filters its own parse of the file, so the two formats are separate trees.
        Element format = res.filterMetadata(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out)).getDocumentElement();
        Element icFormat = new GNVEDIInterchangeResource(null, "ediinterchangeresource")
            .filterMetadata(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out)).getDocumentElement();

        // The one error is the optional first segment of N1, yet the tester still raises that
        // segment's minRepeat to 1, as asserted below.
        Vector errors = new GNVEDILogicalTester(sef.getCodesList(), sef.getSyntaxList()).performLogicalTest(format, true);
        assertEquals(1, errors.size());
        assertEquals("The first segment of the segmentgroup MUST be mandatory.", ((Exception) errors.get(0)).getMessage());
        // Item 0 in document order is SG00 itself, so item 1 is the N1 loop.
        Element n1 = (Element) format.getElementsByTagName("SegmentGroup").item(1);
        assertEquals("1", ((Element) n1.getElementsByTagName("Segment").item(0)).getAttribute("minRepeat"));
        // In document order the content segments are ST, BEG, REF, so REF is item 2.
        Element ref = element(format, "Segment", 2);
        assertEquals("R0203", ref.getAttribute("syntax"));
        // Index 0 is the hidden id, so 128 is REF01 and 127 is REF02. DataElement 3 lies inside
        // the composite REF03.
        assertEquals("REF02", element(ref, "DataElement", 2).getAttribute("elementid"));
        assertEquals("REF03", element(ref, "DataElementGroup", 0).getAttribute("elementid"));
        assertEquals("REF03-01", element(ref, "DataElement", 3).getAttribute("elementid"));
        // BEG's data element 1 is 353, right after the hidden id.
        assertEquals("00,01", element(element(format, "Segment", 1), "DataElement", 1).getAttribute("codes"));

        // The envelope header of the shared X12 sample: everything before its first ST.
        String isa = GNVEDIConvertTest.X12.substring(0, GNVEDIConvertTest.X12.indexOf("ST*"));
        String[][] cases = {
            { "REF*PO*123~", null },
            { "REF*PO**VN:A1~", null },
            { "REF*PO~", "Rule validation failure. Rule:R0203 in rule set R0203" },      // neither REF02 nor REF03
            { "BEG*05*SA*20240101~", "Invalid value:05.Allowed values are 00,01" },
            { "BEG*00*SA*20240230~", "Invalid day value: 30" } };
        for (String[] c : cases) {
            // Cases other than BEG get a valid BEG in front. The SE count includes ST and SE: 3
            // segments, or 4 with the REF.
            String body = "ST*850*0001~" + (c[0].startsWith("BEG") ? c[0] : "BEG*00*SA*20240228~" + c[0]) + "SE*"
                + (c[0].startsWith("BEG") ? 3 : 4) + "*0001~";
            GNVEDIAnsiX12InterchangeHandler handler = new GNVEDIAnsiX12InterchangeHandler();
            assertTrue(handler.handleNextInterchange(isa + body + "GE*1*7~IEA*1*000000001~", 0));
            GNVEDIXMLConverter toXml = new GNVEDIXMLConverter(null);
            Element envelope = toXml.start(handler.getInterchangeInterchange(), icFormat, null, handler, null, true).getDocumentElement();
            try {
                toXml.start(handler.getInterchangeContent(), format, envelope, handler, null, true);
                // Reaching this line means conversion passed, which is right only for cases that
                // expect no message.
                assertNull(c[0], c[1]);
            } catch (Exception e) {
                assertNotNull(c[0] + ": " + e, c[1]);
                // A failing case must fail with its expected message.
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }
    @Test
    public void exclusionRuleAcceptsNoneOfItsElements() throws Exception {
        File in = tmp.newFile("850e.sef");
        File out = tmp.newFile("850e.xml");
        // The exclusion E0203 replaces the requirement R0203 on REF.
        try (FileWriter w = new FileWriter(in)) { w.write(SEF.replace("+R0203", "+E0203")); }
        SEFParser sef = new SEFParser(in.getPath(), out.getPath());
        Element format = new GNVEDIDocumentResource(null, "edidocumentresource")
            .filterMetadata(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out)).getDocumentElement();
        Element icFormat = new GNVEDIInterchangeResource(null, "ediinterchangeresource")
            .filterMetadata(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out)).getDocumentElement();
        // Only the rules it sets on the format matter here; its error list is not checked.
        new GNVEDILogicalTester(sef.getCodesList(), sef.getSyntaxList()).performLogicalTest(format, true);

        String isa = GNVEDIConvertTest.X12.substring(0, GNVEDIConvertTest.X12.indexOf("ST*"));
        GNVEDIAnsiX12InterchangeHandler handler = new GNVEDIAnsiX12InterchangeHandler();
        assertTrue(handler.handleNextInterchange(isa + "ST*850*0001~BEG*00*SA*20240228~REF*PO~SE*4*0001~GE*1*7~IEA*1*000000001~", 0));
        GNVEDIXMLConverter toXml = new GNVEDIXMLConverter(null);
        Element envelope = toXml.start(handler.getInterchangeInterchange(), icFormat, null, handler, null, true).getDocumentElement();
        // neither REF02 nor REF03 is present: at most one of them may be
        assertNotNull(toXml.start(handler.getInterchangeContent(), format, envelope, handler, null, true));
    }
}
