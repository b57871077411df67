/*
 * Feeds a small SEF description of an 850 purchase order to the SEF parser and checks the result
 * in two ways. The first test runs SEFParser.main end to end, which writes an XML message format
 * file that is then read back with a DOM parser. The other two tests run SEFFormatParser directly
 * and inspect its root StructureElement tree, its code and syntax lists and its error list. The
 * helper parse builds the lexer and runs format, and child walks a node's children vector by
 * index.
 */
package com.syrorio.b2b.ee.edi.rt.formatparser.sef;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.edi.rt.GNVEDIObject;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAnsiX12InterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.formatparser.StructureElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SEFParserTest {

    /**
     * In .INI, the set id is followed by the version "004 010" and the standard name. In .SETS,
     * {N1:200 ...} is a loop bounded at 200 and {:100000 ...} is a loop with no name. .SEGS, .COMS
     * and .ELMS define the segments, the composite C040, and each element's type with its minimum
     * and maximum length. The .CODES line and the +R0203 suffix on REF are what the code and
     * syntax lists report.
     */
    static final String SEF = ".VER 1.6\n"
        + ".INI\n"
        + "850X,,004 010,X,X12-4010,Purchase Order\n"
        + ".PRIVATE EDIdEv\n"
        + ".DESC any text, [even] {braces}\n"
        + ".PUBLIC\n"
        + ".STD ,LS\n"
        + ".SETS\n"
        + "850=^[ST,M][BEG,M][REF,,>1]{N1:200[N1,M][N3,,2]}^{:100000[PO1,M]}[SE,M]\n"
        + ".SEGS\n"
        + "ST=[143,M][329,M]\n"
        + "BEG=[353,M][92,M][373,M]\n"
        + "REF=[128,M][127,X][C040]+R0203\n"
        + "N1=[98,M][93,X]\n"
        + "N3=[166,M][166]\n"
        + "PO1=[350][330,X][355,X]+C0302\n"
        + "SE=[96,M][329,M]\n"
        + ".COMS\n"
        + "C040=[128,M][127,M]\n"
        + ".ELMS\n"
        + "143=ID,3,3\n329=AN,4,9\n353=ID,2,2\n92=ID,2,2\n373=DT,8,8\n128=ID,2,3\n127=AN,1,30\n"
        + "98=ID,2,3\n93=AN,1,60\n166=AN,1,55\n350=AN,1,20\n330=R,1,15\n355=ID,2,2\n96=N0,1,10\n"
        + ".CODES\n"
        + "353=00,01\n"
        + ".TEXT,SETS\n"
        + "850=Purchase Order\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The text is read as ISO-8859-1 bytes, so each character becomes exactly one byte. format
     * runs the whole parse once, and every test reads the root and the lists only after this
     * returns.
     */
    static SEFFormatParser parse(String sef) throws Exception {
        SEFFormatParser parser = new SEFFormatParser(new SEFLexer(new ByteArrayInputStream(sef.getBytes("ISO-8859-1"))));
        parser.format();
        return parser;
    }

    /**
     * children is a raw Vector, so each element is cast back to StructureElement. An index past
     * the end makes elementAt throw ArrayIndexOutOfBoundsException.
     */
    static StructureElement child(StructureElement parent, int i) {
        return (StructureElement) parent.children.elementAt(i);
    }

    @Test
    public void sefFileBecomesAnX12MessageFormat() throws Exception {
        // the registered handlers name the standard; the configuration that lists them is behind
        // the licence check
        GNVEDIObject.mInterchangeHandlers = new HashMap(Collections.singletonMap("ANSIX12", GNVEDIAnsiX12InterchangeHandler.class));
        // The writer is closed before main reads the file; without close, buffered text might not
        // reach the disk and main would parse a truncated file.
        File in = tmp.newFile("850.sef");
        File out = new File(tmp.getRoot(), "850.xml");
        FileWriter w = new FileWriter(in);
        w.write(SEF);
        w.close();

        // main takes the SEF path first and the output path second.
        SEFParser.main(new String[] { in.getPath(), out.getPath() });

        Element msg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out).getDocumentElement();
        assertEquals("ANSIX12", msg.getAttribute("standard"));
        // The message name is the set id with M in front, so 850 becomes M850. The version is the
        // first part of "004 010".
        assertEquals("M850", msg.getAttribute("name"));
        assertEquals("004", msg.getAttribute("version"));
        // first looks only at direct children, so this is the message's first top-level Segment.
        // It is ISA, although the SEF text defines no ISA segment.
        Element isa = first(msg, "Segment");
        assertEquals("ISA", isa.getAttribute("name"));
        Element sg00 = first(msg, "SegmentGroup");
        assertEquals("SG00", sg00.getAttribute("name"));
        assertEquals("ST", sg00.getAttribute("id"));
        NodeList segs = sg00.getElementsByTagName("Segment");
        assertEquals("ST", ((Element) segs.item(0)).getAttribute("name"));
        Element st = (Element) segs.item(0);
        // The first data element of ST is "id", which defaults to "ST", so element 143 sits at
        // index 1 rather than 0.
        Element id = first(st, "DataElement");
        assertEquals("id", id.getAttribute("name"));
        assertEquals("ST", id.getAttribute("default"));
        Element d143 = (Element) st.getElementsByTagName("DataElement").item(1);
        assertEquals("D143", d143.getAttribute("name"));
        assertEquals("ID", d143.getAttribute("type"));
        assertEquals("3", d143.getAttribute("maxLength"));
        // Delimiters are written as $REF= names, DEG_SEP for data elements and SEG_SEP for
        // segments, not as literal characters.
        assertEquals("$REF=DEG_SEP", d143.getAttribute("delimiter"));
        assertEquals("$REF=SEG_SEP", st.getAttribute("delimiter"));
        // the loop N1 keeps its id, the unnamed loop is numbered
        NodeList groups = sg00.getElementsByTagName("SegmentGroup");
        // getElementsByTagName returns nodes in document order, so item 0 is the N1 loop and item
        // 1 is the {:100000} loop that has no name.
        assertEquals("N1", ((Element) groups.item(0)).getAttribute("name"));
        assertEquals("N1", ((Element) groups.item(0)).getAttribute("id"));
        assertEquals("SG2", ((Element) groups.item(1)).getAttribute("name"));
    }

    @Test
    public void setsSegmentsAndElementsFollowTheSefRules() throws Exception {
        SEFFormatParser parser = parse(SEF);
        StructureElement root = parser.getRoot();
        // The release "010" is the second part of the .INI version "004 010".
        assertEquals("850", root.messageName);
        assertEquals("X12-4010", root.standard);
        assertEquals("010", root.release);
        // An empty error list means every segment, composite and element that is referenced was
        // found in its section.
        assertFalse(parser.getErrorList().hasMoreElements());

        // requirement M gives one mandatory use; >1 is unbounded; no count is one use
        assertEquals(1, child(root, 0).minRepeat);
        // Child 2 is REF, after ST and BEG. [REF,,>1] has no M, so minRepeat is 0, and >1 maps to
        // INFINITE_REPEAT.
        StructureElement ref = child(root, 2);
        assertEquals(0, ref.minRepeat);
        assertEquals(StructureElement.INFINITE_REPEAT, ref.maxRepeat);
        // a composite of .COMS becomes a data element group holding its elements
        StructureElement c040 = child(ref, 2);
        assertEquals("DataElementGroup", c040.elementType);
        assertEquals(2, c040.children.size());
        assertEquals("AN", child(c040, 1).type);
        assertEquals(30, child(c040, 1).maxLength);
        // a loop is as required as its first segment and repeats as often as it says
        StructureElement n1 = child(root, 3);
        assertEquals("SegmentGroup", n1.elementType);
        assertEquals(1, n1.minRepeat);
        assertEquals(200, n1.maxRepeat);
        assertEquals(2, child(n1, 1).maxRepeat);

        // as GNVEDILogicalTester sets them on the data elements and segments
        assertEquals("00,01", parser.getCodesList().get("353"));
        assertEquals("R0203", parser.getSyntaxList().get("REF"));
    }

    @Test
    public void undefinedNamesAndBadLinesAreReported() throws Exception {
        // AA uses element 1, which the empty .ELMS lacks, and BB=[,] has empty references, so the
        // parser reports at least two errors.
        SEFFormatParser parser = parse(".SETS\nX=[AA,M][BB]\n.SEGS\nAA=[1,M]\nBB=[,]\n.ELMS\n");
        Vector errors = new Vector(Collections.list(parser.getErrorList()));
        assertTrue(errors.toString(), errors.contains("element 1 is not defined in .ELMS"));
        assertTrue(errors.toString(), errors.size() >= 2);
        // Even though element 1 is undefined, a DataElement node is still made for AA's field, so
        // the tree keeps its shape.
        assertEquals("DataElement", child(child(parser.getRoot(), 0), 0).elementType);

        // Text with no .SETS gives a first error starting "no transaction set". An empty list
        // would make nextElement throw and fail the test.
        assertTrue(parse(".VER 1.6\n").getErrorList().nextElement().toString().startsWith("no transaction set"));
    }

    /**
     * Unlike getElementsByTagName, first scans only direct children. It returns null when no child
     * has the tag, so a getAttribute call on the result would then throw NullPointerException.
     */
    static Element first(Element parent, String tag) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) return (Element) n;
        }
        return null;
    }
}
