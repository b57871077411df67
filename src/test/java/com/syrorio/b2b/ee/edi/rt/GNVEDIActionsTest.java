/*
 * An edi component runs a list of actions built as XML strings, and the tests check both its
 * returned Output and any file it writes. Each test installs three factories, imports a SEF format
 * as a document and an interchange resource, writes an input file, then writes and executes the
 * component. Named objects made by one action, such as sets, interchanges and groups, are used by
 * later ones. So a group can be read only after its interchange, and a document only after its
 * group. The handler maps are static and are set once for the class.
 */
package com.syrorio.b2b.ee.edi.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAL3InterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAnsiX12InterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIAnsiX12MultiGroupInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIEdifactInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDIFlatFileInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDISAPInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.formatparser.sef.SEFParser;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The EDI actions in one edi component, as the runtime runs it: an X12 interchange of two
 * functional groups is read from a file, taken apart into interchange, groups and documents and
 * turned into XML, then built again from that XML (interchange, groups, documents), put together
 * and written to a second file.
 */
public class GNVEDIActionsTest {

    /**
     * GROUP1 holds one transaction set under control number 7. Its GE*1*7 counts one set and
     * repeats the GS control number.
     */
    static final String GROUP1 = "GS*PO*SENDER*RECEIVER*240101*1200*7*X*004010~"
        + "ST*850*0001~BEG*00*SA*20240101~REF*PO*123*VN:A1~N1*ST*ACME~N1*BT*BETA~SE*6*0001~GE*1*7~";
    /**
     * GROUP2 has control number 8 and a single N1, whose name GAMMA the first test changes.
     */
    static final String GROUP2 = "GS*PO*SENDER*RECEIVER*240102*0800*8*X*004010~"
        + "ST*850*0002~BEG*00*SA*20240102~N1*ST*GAMMA~SE*4*0002~GE*1*8~";
    /**
     * IEA*2 counts the two groups and repeats the ISA control number 000000001.
     */
    static final String X12 = "ISA*00*          *00*          *ZZ*SENDERID       *ZZ*RECEIVERID     *240101*1200*U*00401*000000001*0*T*:~"
        + GROUP1 + GROUP2 + "IEA*2*000000001~";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The handler tables GNVEDIObject reads from the edi entry of xconfig.xml once the licence
     * check of that configuration passed (HL7's handler reads the configuration with the check in
     * its own class initialiser, so it cannot be loaded).
     */
    @BeforeClass
    public static void handlers() {
        // The single-group map keys format names to handler classes, and SAP and SAP4 share one
        // handler.
        GNVEDIObject.mInterchangeHandlers = new HashMap();
        GNVEDIObject.mInterchangeHandlers.put("ANSIX12", GNVEDIAnsiX12InterchangeHandler.class);
        GNVEDIObject.mInterchangeHandlers.put("EDIFACT", GNVEDIEdifactInterchangeHandler.class);
        GNVEDIObject.mInterchangeHandlers.put("AL3", GNVEDIAL3InterchangeHandler.class);
        GNVEDIObject.mInterchangeHandlers.put("SAP", GNVEDISAPInterchangeHandler.class);
        GNVEDIObject.mInterchangeHandlers.put("SAP4", GNVEDISAPInterchangeHandler.class);
        GNVEDIObject.mInterchangeHandlers.put("FlatFile", GNVEDIFlatFileInterchangeHandler.class);
        // The multi-group map starts as a copy, so only ANSIX12 differs between the two maps,
        // pointing at the multi-group handler.
        GNVEDIObject.mMultiGroupInterchangeHandlers = new HashMap(GNVEDIObject.mInterchangeHandlers);
        GNVEDIObject.mMultiGroupInterchangeHandlers.put("ANSIX12", GNVEDIAnsiX12MultiGroupInterchangeHandler.class);
    }

    /** A runtime with the edi component and resource factories installed behind their licence checks. */
    static TerminalTestRuntime runtime(File dir) throws Exception {
        // install returns the runtime, so the three installs chain.
        return new TerminalTestRuntime(dir).install(new GNVEDIXObjectFactory()).install(new GNVEDIDocumentResourceXObjectFactory())
            .install(new GNVEDIInterchangeResourceXObjectFactory());
    }

    /**
     * A transformer with no stylesheet serialises the DOM, so the metadata can be embedded as
     * CDATA.
     */
    static String xml(Document d) throws Exception {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
        return w.toString();
    }

    /** Imports the formats of a SEF file into a document and an interchange resource of the project. */
    static void importSef(TerminalTestRuntime rt, File dir, String sef, String docRes, String icRes) throws Exception {
        // The SEF input and the converted output share the docRes name in dir and differ only in
        // extension.
        File in = new File(dir, docRes + ".sef");
        File out = new File(dir, docRes + ".edixml");
        try (FileWriter w = new FileWriter(in)) { w.write(sef); }
        // The SEFParser constructor itself converts the .sef file into the .edixml file; the
        // instance is not kept.
        new SEFParser(in.getPath(), out.getPath());
        GNVEDIResource[] res = { new GNVEDIDocumentResource(rt.factory, "edidocumentresource"), new GNVEDIInterchangeResource(rt.factory, "ediinterchangeresource") };
        String[] types = { "edidocumentresource", "ediinterchangeresource" };
        String[] names = { docRes, icRes };
        String[] paths = { "edidocres", "ediintres" };
        // In all four arrays, index 0 is the document resource and index 1 the interchange
        // resource, so each resource is written under its own type, name and path.
        for (int i = 0; i < 2; i++) {
            res[i].importEDITransformation(out.getPath());
            // Document resources go under edidocres and interchange resources under ediintres,
            // each file named after its resource.
            rt.write(types[i], names[i], "<XRESOURCE><RESOURCE_PATH>" + paths[i] + "/" + names[i]
                + ".xml</RESOURCE_PATH><METADATA><![CDATA[" + xml(res[i].getMetadata()) + "]]></METADATA></XRESOURCE>");
        }
    }

    /**
     * The body sits inside an element named by tag, right after XACTIONTYPE.
     */
    static String action(String type, String tag, String body) {
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE><" + tag + ">" + body + "</" + tag + "></XACTION>";
    }

    /**
     * This builds a map source or target element. An Output context with a path expression
     * addresses part of the Output document.
     */
    static String src(String tag, int type, String context, String expr) {
        return "<" + tag + "><XMAPTYPE>" + type + "</XMAPTYPE><XMAPCONTEXT>" + context + "</XMAPCONTEXT><XMAPEXPR>" + expr + "</XMAPEXPR></" + tag + ">";
    }

    static String str(String s) {
        // Backslashes are doubled before quoting, so a file path that contains them keeps them
        // inside the quoted expression literal.
        return "\"" + s.replace("\\", "\\\\") + "\"";
    }

    static String inboundGroup(String g, String d, String target) {
        // Group g is read from interchange IC and its header info goes to target/info. Then the
        // next document d of g becomes XML under target/po through the PO document resource.
        return action("NextEDIGroupAction", "XEDINEXTGROUP", "<XEDIGROUPNAME>" + g + "</XEDIGROUPNAME><XEDINAME>IC</XEDINAME>")
            + TerminalTestRuntime.map(g + ".getGroupInfo()", "Output.createXPath(\"" + target + "/info\")")
            + action("NextEDIDocumentAction", "XEDINEXTDOCUMENT", "<XDOCUMENTNAME>" + d + "</XDOCUMENTNAME><XEDINAME>" + g + "</XEDINAME>")
            + action("TransformEDIToXMLAction", "XEDITRANSFORMEDI", "<XDOCUMENTNAME>" + d + "</XDOCUMENTNAME><XEDIMETADATA>\"PO\"</XEDIMETADATA>"
                + src("XMAPTARGET", 0, "Output", target + "/po"));
    }

    static String outboundGroup(String g, String source) {
        // Group g is created from target/info, the XML under source/po is transformed into g, and
        // g is put into interchange Out. So source must be a target that inboundGroup filled
        // earlier.
        return action("CreateEDIGroupAction", "XEDIGROUP", "<XEDIGROUPNAME>" + g + "</XEDIGROUPNAME>" + src("XMAPSOURCE", 0, "Output", source + "/info"))
            + action("TransformXMLToEDIAction", "XEDITRANSFORMXML", "<XINTERCHANGENAME>" + g + "</XINTERCHANGENAME><XEDIMETADATA>\"PO\"</XEDIMETADATA>"
                + src("XMAPSOURCE", 0, "Output", source + "/po"))
            + action("PutEDIGroupAction", "XEDIPUTGROUP", "<XEDIGROUPNAME>" + g + "</XEDIGROUPNAME><XEDINAME>Out</XEDINAME>");
    }

    @Test
    public void x12InterchangeOfTwoGroupsIsReadTakenApartBuiltAndWritten() throws Exception {
        TerminalTestRuntime rt = runtime(tmp.newFolder("project"));
        importSef(rt, tmp.getRoot(), GNVEDIConvertTest.X12_SEF, "PO", "X12IC");
        File in = tmp.newFile("in.x12");
        // out.x12 is only named here; the WriteEDI action creates it.
        File out = new File(tmp.getRoot(), "out.x12");
        Files.write(in.toPath(), X12.getBytes("US-ASCII"));

        // The file is read into edi and split into set Set as multi-group with X12IC. IC is taken,
        // then each group and its document go into Output, and DELTA overwrites the second group's
        // name. Next OutSet, interchange Out and groups H1 and H2 are built from Output. Out is
        // put into OutSet, and OutSet's value is written to out.x12.
        rt.write("edi", "Translate", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
            action("ReadEDIAction", "XEDIREAD", "<XEDIFILENAME>" + str("file://" + in.getPath()) + "</XEDIFILENAME><XEDIFILEENCODING>ASCII</XEDIFILEENCODING>"
                + src("XMAPTARGET", 1, "", "edi")),
            action("ProcEDIInterchangeAction", "XEDIPROCINTERCHANGE", "<XEDISETNAME>Set</XEDISETNAME><XMULTIGROUP>true</XMULTIGROUP>"
                + "<INTERCHANGERESOURCE>X12IC</INTERCHANGERESOURCE>" + src("XMAPSOURCE", 1, "", "edi")),
            action("NextEDIInterchangeAction", "XEDINEXTINTERCHANGE", "<XEDINAME>IC</XEDINAME><XEDISETNAME>Set</XEDISETNAME>"),
            TerminalTestRuntime.map("IC.getInterchangeInfo()", "Output.createXPath(\"x12/ic\")"),
            inboundGroup("G1", "D1", "x12/g1"),
            inboundGroup("G2", "D2", "x12/g2"),
            TerminalTestRuntime.map("\"DELTA\"", "Output.createXPath(\"x12/g2/po/SG00/N1/N1/D93\")"),
            action("CreateEDIInterchangeSetAction", "XEDISET", "<XEDISETNAME>OutSet</XEDISETNAME>"),
            action("CreateEDIInterchangeAction", "XEDI", "<XEDINAME>Out</XEDINAME><XEDIMETADATA>\"X12IC\"</XEDIMETADATA><XMULTIGROUP>true</XMULTIGROUP>"
                + src("XMAPSOURCE", 0, "Output", "x12/ic")),
            outboundGroup("H1", "x12/g1"),
            outboundGroup("H2", "x12/g2"),
            action("PutEDIInterchangeAction", "XEDIPUTINTERCHANGE", "<XEDINAME>Out</XEDINAME><XEDISETNAME>OutSet</XEDISETNAME>"),
            action("WriteEDIAction", "XEDIWRITE", "<XEDIFILENAME>" + str("file://" + out.getPath()) + "</XEDIFILENAME><XEDIFILEENCODING>ASCII</XEDIFILEENCODING>"
                + "<XEDIFILEEOLENCODING>--No Translation--</XEDIFILEEOLENCODING>" + src("XMAPSOURCE", 1, "", "OutSet.getValue()"))));

        GNVEDIComponent c = (GNVEDIComponent) rt.factory.createXObjectByName("edi", "Translate");
        Document result = GNVEDIConvertTest.parse(c.executeComponent("<go/>"));

        // Index 1 of the GS control number belongs to the second group, so it is 8.
        assertEquals("000000001", GNVEDIConvertTest.text(result, "ISA_Interchange_Control_Nbr_I1", 0));
        assertEquals("8", GNVEDIConvertTest.text(result, "GS_Data_Interchange_Contr_G1", 1));
        // The first group's N1 names, ACME and BETA, are at indexes 0 and 1; the second group's
        // name, now DELTA, is at index 2.
        assertEquals("BETA", GNVEDIConvertTest.text(result, "D93", 1));
        // Element 127 occurs twice in the REF segment, first as 123 and then inside the VN:A1
        // composite, so index 1 is A1.
        assertEquals("A1", GNVEDIConvertTest.text(result, "D127", 1));
        // the second group's document carries the value changed in the XML
        assertEquals(X12.replace("GAMMA", "DELTA"), new String(Files.readAllBytes(out.toPath()), "US-ASCII"));
    }

    /** A group whose trailer counts two transaction sets but holds one fails the group read instead of being skipped. */
    @Test
    public void groupThatCannotBeReadFailsTheAction() throws Exception {
        TerminalTestRuntime rt = runtime(tmp.newFolder("project"));
        importSef(rt, tmp.getRoot(), GNVEDIConvertTest.X12_SEF, "PO", "X12IC");
        File in = tmp.newFile("in.x12");
        // Only the first group's GE is changed to claim two sets; the group still holds one.
        Files.write(in.toPath(), X12.replace("GE*1*7~", "GE*2*7~").getBytes("US-ASCII"));

        rt.write("edi", "Translate", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
            action("ReadEDIAction", "XEDIREAD", "<XEDIFILENAME>" + str("file://" + in.getPath()) + "</XEDIFILENAME><XEDIFILEENCODING>ASCII</XEDIFILEENCODING>"
                + src("XMAPTARGET", 1, "", "edi")),
            action("ProcEDIInterchangeAction", "XEDIPROCINTERCHANGE", "<XEDISETNAME>Set</XEDISETNAME><XMULTIGROUP>true</XMULTIGROUP>"
                + "<INTERCHANGERESOURCE>X12IC</INTERCHANGERESOURCE>" + src("XMAPSOURCE", 1, "", "edi")),
            action("NextEDIInterchangeAction", "XEDINEXTINTERCHANGE", "<XEDINAME>IC</XEDINAME><XEDISETNAME>Set</XEDISETNAME>"),
            action("NextEDIGroupAction", "XEDINEXTGROUP", "<XEDIGROUPNAME>G1</XEDIGROUPNAME><XEDINAME>IC</XEDINAME>")));

        GNVEDIComponent c = (GNVEDIComponent) rt.factory.createXObjectByName("edi", "Translate");
        try {
            c.executeComponent("<go/>");
            fail("the group was lost without an error");
        } catch (GNVEDIException e) {
            // getAllMessages includes chained messages, and the text must report the one set the
            // group holds.
            assertTrue(e.getAllMessages(), e.getAllMessages().contains("holds 1"));
        }
    }

    /**
     * Two EDIFACT messages with decimal amounts are mapped into Output and built back from their
     * elements there, which are not their document's root.
     */
    @Test
    public void edifactMessagesMappedIntoOutputAreBuiltBackWithTheirDecimals() throws Exception {
        TerminalTestRuntime rt = runtime(tmp.newFolder("project"));
        importSef(rt, tmp.getRoot(), GNVEDIConvertTest.EDIFACT_SEF, "PO", "SEFIC");
        // The UNIC interchange resource is written from the hand-built service-segment metadata
        // instead of being imported, so the envelope takes its delimiters from UNA.
        rt.write("ediinterchangeresource", "UNIC", "<XRESOURCE><RESOURCE_PATH>ediintres/UNIC.xml</RESOURCE_PATH><METADATA><![CDATA["
            + GNVEDIConvertTest.EDIFACT_INTERCHANGE + "]]></METADATA></XRESOURCE>");
        // The second message copies the first, with reference 2 in both UNH and UNT and amount
        // 85.06 in place of 148.5.
        String msg2 = GNVEDIConvertTest.EDIFACT_CONTENT.replace("UNH+1", "UNH+2").replace("148.5", "85.06").replace("UNT+5+1", "UNT+5+2");
        // The second message goes in before UNZ, whose message count becomes 2 to match.
        String edifact = GNVEDIConvertTest.EDIFACT.replace("UNZ+1", msg2 + "UNZ+2");
        File in = tmp.newFile("in.edi");
        File out = new File(tmp.getRoot(), "out.edi");
        Files.write(in.toPath(), edifact.getBytes("US-ASCII"));

        // Unlike the X12 test, there is no multi-group flag, and both documents come straight from
        // interchange IC. Each document goes under its own element of Output and is built back
        // from there into interchange Out, in order.
        rt.write("edi", "Translate", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
            action("ReadEDIAction", "XEDIREAD", "<XEDIFILENAME>" + str("file://" + in.getPath()) + "</XEDIFILENAME><XEDIFILEENCODING>ASCII</XEDIFILEENCODING>"
                + src("XMAPTARGET", 1, "", "edi")),
            action("ProcEDIInterchangeAction", "XEDIPROCINTERCHANGE", "<XEDISETNAME>Set</XEDISETNAME>"
                + "<INTERCHANGERESOURCE>UNIC</INTERCHANGERESOURCE>" + src("XMAPSOURCE", 1, "", "edi")),
            action("NextEDIInterchangeAction", "XEDINEXTINTERCHANGE", "<XEDINAME>IC</XEDINAME><XEDISETNAME>Set</XEDISETNAME>"),
            TerminalTestRuntime.map("IC.getInterchangeInfo()", "Output.createXPath(\"po/ic\")"),
            action("NextEDIDocumentAction", "XEDINEXTDOCUMENT", "<XDOCUMENTNAME>D1</XDOCUMENTNAME><XEDINAME>IC</XEDINAME>"),
            action("TransformEDIToXMLAction", "XEDITRANSFORMEDI", "<XDOCUMENTNAME>D1</XDOCUMENTNAME><XEDIMETADATA>\"PO\"</XEDIMETADATA>"
                + src("XMAPTARGET", 0, "Output", "po/doc1")),
            action("NextEDIDocumentAction", "XEDINEXTDOCUMENT", "<XDOCUMENTNAME>D2</XDOCUMENTNAME><XEDINAME>IC</XEDINAME>"),
            action("TransformEDIToXMLAction", "XEDITRANSFORMEDI", "<XDOCUMENTNAME>D2</XDOCUMENTNAME><XEDIMETADATA>\"PO\"</XEDIMETADATA>"
                + src("XMAPTARGET", 0, "Output", "po/doc2")),
            action("CreateEDIInterchangeSetAction", "XEDISET", "<XEDISETNAME>OutSet</XEDISETNAME>"),
            action("CreateEDIInterchangeAction", "XEDI", "<XEDINAME>Out</XEDINAME><XEDIMETADATA>\"UNIC\"</XEDIMETADATA>"
                + src("XMAPSOURCE", 0, "Output", "po/ic")),
            action("TransformXMLToEDIAction", "XEDITRANSFORMXML", "<XINTERCHANGENAME>Out</XINTERCHANGENAME><XEDIMETADATA>\"PO\"</XEDIMETADATA>"
                + src("XMAPSOURCE", 0, "Output", "po/doc1")),
            action("TransformXMLToEDIAction", "XEDITRANSFORMXML", "<XINTERCHANGENAME>Out</XINTERCHANGENAME><XEDIMETADATA>\"PO\"</XEDIMETADATA>"
                + src("XMAPSOURCE", 0, "Output", "po/doc2")),
            action("PutEDIInterchangeAction", "XEDIPUTINTERCHANGE", "<XEDINAME>Out</XEDINAME><XEDISETNAME>OutSet</XEDISETNAME>"),
            action("WriteEDIAction", "XEDIWRITE", "<XEDIFILENAME>" + str("file://" + out.getPath()) + "</XEDIFILENAME><XEDIFILEENCODING>ASCII</XEDIFILEENCODING>"
                + "<XEDIFILEEOLENCODING>--No Translation--</XEDIFILEEOLENCODING>" + src("XMAPSOURCE", 1, "", "OutSet.getValue()"))));

        GNVEDIComponent c = (GNVEDIComponent) rt.factory.createXObjectByName("edi", "Translate");
        Document result = GNVEDIConvertTest.parse(c.executeComponent("<go/>"));

        // Index 1 is the second message's amount, which keeps its two decimals in the XML.
        assertEquals("85.06", GNVEDIConvertTest.text(result, "D5004", 1));
        // The written file must equal the input exactly, so both amounts keep their digits: 148.5
        // without a trailing zero, and 85.06.
        assertEquals(edifact, new String(Files.readAllBytes(out.toPath()), "US-ASCII"));
    }
}
