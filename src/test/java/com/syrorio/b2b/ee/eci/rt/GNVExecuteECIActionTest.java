/*
 * A cicsrpc component named Greet is built in a temporary project with one ECI connection and an
 * inline copybook. It runs against a program that JavaGateway.defineProgram registers for region
 * CICSA. Data flows from Input through the copybook's IN-NAME field into the COMMAREA, through the
 * program, and out of OUT-TEXT and OUT-COUNT into Output. The other tests save and reload a
 * component to check that the connection name resolves to its region, and use an undefined name to
 * check the error. runtime() must run first in each test, since it installs the factory and writes
 * the connection and component.
 */
package com.syrorio.b2b.ee.eci.rt;

import static org.junit.Assert.*;

import com.ibm.ctg.client.JavaGateway;
import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A cicsrpc component calls a CICS program of the stand-in region through its executeeci
 * action, with the COMMAREA laid out by a copybook (the factory's licence check refuses without
 * a key, so the test installs the factory as the engine does after the check).
 */
public class GNVExecuteECIActionTest {

    static final Charset EBCDIC = Charset.forName("Cp037");
    /**
     * The COMMAREA is 28 bytes: IN-NAME at offset 0 for 8, OUT-TEXT at 8 for 16, and OUT-COUNT at
     * 24 for 4.
     */
    static final String COPYBOOK = "       01 GREET-AREA.\n"
            + "          05 IN-NAME     PIC X(8).\n"
            + "          05 OUT-TEXT    PIC X(16).\n"
            + "          05 OUT-COUNT   PIC 9(4).\n";
    static final String EXECUTE = "<XACTION><XACTIONTYPE>executeeci</XACTIONTYPE><XEXECECI><EXECECIPROGRAM>GREET</EXECECIPROGRAM>"
            + "<EXECECIUSECOPYBOOKS>true</EXECECIUSECOPYBOOKS><EXECECIINPCOPYBOOK>Greet</EXECECIINPCOPYBOOK>"
            + "<EXECECIOUTCOPYBOOK>Greet</EXECECIOUTCOPYBOOK></XEXECECI></XACTION>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A project with the CICS connection and the Greet component over its copybook. */
    public static TerminalTestRuntime runtime(File dir) throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(dir).install(new GNVRPCXObjectFactory());
        // loadConnectionInfo is private, so reflection calls it to load the connection types
        // before the connection below is defined.
        Method types = GNVXObjectFactory.class.getDeclaredMethod("loadConnectionInfo"); // connection types of the factories
        types.setAccessible(true);
        types.invoke(rt.factory);
        // After the name and type, the arguments alternate key and value. Region CICSA ties this
        // connection to the region the program is defined in.
        rt.connection("CICS", "ECI Connection", "URL", "tcp://127.0.0.1:2006", "Region", "CICSA", "userid", "U1", "password", "P1",
                "Code Page", "Cp037", "Machine", "MVS", "Floating Point Format", "IBM", "Endian", "BIG", "XA Transaction", "false");
        // The actions run in order: map the request name into IN-NAME, call GREET, then map both
        // output fields to reply/text and reply/count.
        rt.write("cicsrpc", "Greet", TerminalTestRuntime.io() + "<INFOXMAP><XACTIONLIST>"
                + TerminalTestRuntime.map("Input.XPath(\"/req/name\")", "Greet.getField(\"IN-NAME\")") + EXECUTE
                + TerminalTestRuntime.map("Greet.getField(\"OUT-TEXT\").toString()", "Output.createXPath(\"reply/text\")")
                + TerminalTestRuntime.map("Greet.getField(\"OUT-COUNT\").toString()", "Output.createXPath(\"reply/count\")")
                + "</XACTIONLIST><INFOECI><ECICONNECTION><CONNNAME>CICS</CONNNAME></ECICONNECTION><COBOLRECORD>"
                + "<COPYBOOKOBJNAME>Greet</COPYBOOKOBJNAME><COPYBOOKFILENAME>greet.cpy</COPYBOOKFILENAME>"
                + "<COPYBOOKDATATYPE>CopybookFile</COPYBOOKDATATYPE><COPYBOOKDATA><![CDATA[" + COPYBOOK + "]]></COPYBOOKDATA>"
                + "</COBOLRECORD></INFOECI></INFOXMAP>");
        return rt;
    }

    @Test
    public void callsCicsProgramWithCopybookCommarea() throws Exception {
        // GREET reads IN-NAME and writes "HELLO <name>" into OUT-TEXT and the name's length into OUT-COUNT
        JavaGateway.defineProgram("CICSA", "GREET", in -> {
            // IN-NAME is the first eight bytes, decoded as Cp037 and trimmed of its padding.
            String name = new String(in, 0, 8, EBCDIC).trim();
            // Cloning keeps the input bytes, so IN-NAME comes back unchanged.
            byte[] out = in.clone();
            // %-16s left-justifies the greeting into OUT-TEXT's 16 positions, and %04d zero-pads
            // the count into OUT-COUNT's 4. For ANN this gives "HELLO ANN" plus seven spaces, then
            // 0003, 20 characters in all. An eight-byte name gives at most 14 greeting characters,
            // so the reply always fits.
            byte[] reply = String.format("%-16s%04d", "HELLO " + name, name.length()).getBytes(EBCDIC);
            // The reply starts at offset 8 and ends at 28, the end of the area.
            System.arraycopy(reply, 0, out, 8, reply.length);
            return out;
        });
        TerminalTestRuntime rt = runtime(tmp.getRoot());
        GNVECIComponent c = (GNVECIComponent) rt.factory.createXObjectByName("cicsrpc", "Greet");
        String out = c.executeComponent("<req><name>ANN</name></req>");
        // OUT-COUNT holds 0003 in the area, but its string form reads 3.
        assertTrue(out, out.contains("<text>HELLO ANN") && out.contains("<count>3</count>"));
        // After the call, the copybook's data area holds the program's reply, so bytes 8 to 24 are
        // OUT-TEXT.
        byte[] area = c.findCopyBookByName("Greet").getDataArea();
        assertEquals("HELLO ANN", new String(Arrays.copyOfRange(area, 8, 24), EBCDIC).trim());

        // a program the region does not hold fails the action with the CICS return code
        JavaGateway.defineProgram("CICSA", "GREET", null);
        try {
            ((GNVECIComponent) rt.factory.createXObjectByName("cicsrpc", "Greet")).executeComponent("<req><name>BO</name></req>");
            fail("GREET is not defined");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("ECI_ERR_NO_CICS"));
        }
    }

    @Test
    public void connectionNameSurvivesSaveAndReload() throws Exception {
        TerminalTestRuntime rt = runtime(tmp.getRoot());
        GNVECIComponent c = (GNVECIComponent) rt.factory.createXObject("cicsrpc");
        c.setName("Saved");
        c.setConnectionName("CICS");
        assertTrue(c.saveToXMLFile());
        GNVECIComponent back = (GNVECIComponent) rt.factory.createXObjectByName("cicsrpc", "Saved");
        // Only the connection name was saved. On reload, the region comes from the CICS connection
        // definition.
        assertEquals("CICSA", back.getConnectionRegion());
    }

    @Test
    public void unknownConnectionFailsWithClearError() throws Exception {
        GNVECIComponent c = (GNVECIComponent) runtime(tmp.getRoot()).factory.createXObject("cicsrpc");
        c.setConnectionName("NOSUCH");
        try {
            // Setting the unknown name does not fail; the error comes only when the component
            // executes.
            c.executeComponent("<req/>");
            fail("NOSUCH is not defined");
        } catch (GNVException e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("connection is not defined"));
        }
    }
}
