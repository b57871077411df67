/*
 * Runs the jdbc component against a named in-memory H2 database that the test creates and fills
 * over its own connection. Small builders concatenate XML action fragments (result mapping,
 * statement, plain SQL, batch marker, where condition) into a component definition.
 * TerminalTestRuntime writes that definition and its factory turns it into a GNVJDBCComponent.
 * Executing the component on an input document yields output XML, which is checked with whitespace
 * stripped, and the tables are queried again afterwards to see what the component's batch changed.
 * The test's own connection stays open for the whole test, and DB_CLOSE_DELAY=-1 keeps the
 * database alive, so both sides see the same data.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jdbc component against an in-process H2 database: SQL with script values, a statement built
 * from its table and where clause, a stored procedure, XML groups and a batch.
 */
public class GNVJDBCComponentTest {

    /**
     * Each test gets a fresh folder as the root of its TerminalTestRuntime.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The database name conn keeps it apart from the one the batch-order test opens; the same URL
     * is given to the component's connection DB, so both reach the same tables.
     */
    static final String URL = "jdbc:h2:mem:conn;DB_CLOSE_DELAY=-1";

    /** Stored procedure: the total quantity a customer ordered. */
    public static int orderTotal(Connection c, String customer) throws SQLException {
        // H2 passes the calling connection as the first argument because the alias method declares
        // a Connection first. SUM always yields exactly one row, which is why next() is not
        // checked; with no matching rows the sum is SQL NULL and getInt returns 0. For Ann before
        // the batch runs: 5 + 1 + 2 = 8.
        try (ResultSet rs = c.createStatement().executeQuery("SELECT SUM(QTY) FROM ORDERS WHERE CUST = '" + customer + "'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    static String into(String custom, String context, String result) {
        // Result mapping: rows go to the path result under context, which is always Output here;
        // custom is "true" only for the XML group statement, whose element layout comes from its
        // XMLGROUP clause.
        return "<JDBCINTOCUSTOM><JDBCINTO_CUSTOMFLAG>" + custom + "</JDBCINTO_CUSTOMFLAG><JDBCINTO_CONTEXT>" + context
                + "</JDBCINTO_CONTEXT><JDBCINTO_RESULT>" + result + "</JDBCINTO_RESULT><JDBCINTO_NULL>true</JDBCINTO_NULL>"
                + "<JDBCINTO_DATATYPE>false</JDBCINTO_DATATYPE></JDBCINTOCUSTOM>";
    }

    static String stmt(String attrs, String body) {
        // attrs is pasted into the start tag exactly as given, so it must begin with a blank, as
        // the Custom="false" attribute of the where-clause statement does.
        return "<XACTION><XACTIONTYPE>jdbcstatementaction</XACTIONTYPE><JDBCSTATEMENT" + attrs + ">" + body + "</JDBCSTATEMENT></XACTION>";
    }

    static String sql(String sql, String result) {
        // A plain SQL statement whose rows go under Output at result; the batched insert and
        // delete pass an empty result because they return no rows.
        return stmt("", "<JDBCTYPE>0</JDBCTYPE><JDBCSQL>" + sql + "</JDBCSQL>" + into("false", "Output", result));
    }

    static String batch(int type) {
        // type is one of the GNVBatchAction constants; here a create marker and an execute marker
        // enclose the statements meant for the batch.
        return "<XACTION><XACTIONTYPE>batchaction</XACTIONTYPE><XBATCH>" + type + "</XBATCH></XACTION>";
    }

    static String cond(String col, String op, String expr, boolean chars) {
        // op must already be XML-escaped, as &gt; is for greater-than. expr is a script expression
        // such as an XPath on the input, 1 + 1 or a quoted string. chars is true for the character
        // columns CUST and ITEM and false for QTY.
        return "<JDBCCONDITION Group=\"false\"><JDBCCONDCOL>" + col + "</JDBCCONDCOL><JDBCCONDOP>" + op
                + "</JDBCCONDOP><JDBCCONDRIGHTEXPRESSION>" + expr + "</JDBCCONDRIGHTEXPRESSION><JDBCVARCHAR>" + chars
                + "</JDBCVARCHAR></JDBCCONDITION>";
    }

    /** SELECT * FROM ORDERS WHERE (CUST = 'Ann' AND (QTY &gt; 2 OR ITEM = 'nut')) */
    static final String WHERE = "<TABLE Name=\"ORDERS\" allselected=\"true\"/><WHERECOLUMNFILTER/><WHERECLAUSE>"
            + "<JDBCCONDITION Operation=\"AND\">" + cond("CUST", "=", "Input.XPath(\"/q/cust\")", true)
            + "<JDBCCONDITION Group=\"true\" Operation=\"OR\">" + cond("QTY", "&gt;", "1 + 1", false) + cond("ITEM", "=", "\"nut\"", true)
            + "</JDBCCONDITION></JDBCCONDITION></WHERECLAUSE>";

    @Test
    public void executesStatementsProceduresGroupsAndBatches() throws Exception {
        // Opening this connection creates the database; keeping it open until the end lets the
        // final query see what the component left behind.
        try (Connection db = DriverManager.getConnection(URL, "sa", ""); Statement s = db.createStatement()) {
            s.execute("CREATE TABLE CUSTOMER(NAME VARCHAR(20), CITY VARCHAR(20))");
            s.execute("CREATE TABLE ORDERS(CUST VARCHAR(20), ITEM VARCHAR(20), QTY INT)");
            s.execute("INSERT INTO CUSTOMER VALUES ('Ann', 'Oslo'), ('Bob', 'Rome')");
            s.execute("INSERT INTO ORDERS VALUES ('Ann', 'bolt', 5), ('Ann', 'nut', 1), ('Ann', 'pin', 2), ('Bob', 'nut', 7)");
            // Makes orderTotal callable from SQL as ORDER_TOTAL; the class name is read at run
            // time, so the alias always points at this class.
            s.execute("CREATE ALIAS ORDER_TOTAL FOR \"" + getClass().getName() + ".orderTotal\"");

            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot());
            // After the connection name and type come alternating variable names and values; the
            // driver, URL and user match the test's own connection.
            rt.connection("DB", "JDBC Connection", "JDBC Driver", "org.h2.Driver", "JDBC URL", URL, "userid", "sa", "password", "",
                    "Pool name", "", "SQL Transactions", "false", "DBParams", "");
            // A prepared call whose colon expression supplies the customer from the input.
            // Parameter 1 is the OUT value mapped to Output r/total; parameter 2 is the IN
            // customer and is not mapped. For Ann the procedure returns 8.
            String proc = stmt("", "<JDBCTYPE>0</JDBCTYPE><EXEC_AS_PREPARED>true</EXEC_AS_PREPARED>"
                    + "<JDBCSQL>{? = call ORDER_TOTAL(:Input.XPath(\"/q/cust\"))}</JDBCSQL>" + into("false", "Output", "r/total")
                    + "<JDBCINTOSP><JDBCINTO_SPFLAG>true</JDBCINTO_SPFLAG>"
                    + "<JDBCINTO_SP_PARAMETER><JDBCINTO_COLNO>1</JDBCINTO_COLNO><JDBCINTO_MAPPED>true</JDBCINTO_MAPPED><JDBCINTO_CONTEXT>Output</JDBCINTO_CONTEXT>"
                    + "<JDBCINTO_RESULT>r/total</JDBCINTO_RESULT><JDBCINTO_DATATYPE>4</JDBCINTO_DATATYPE><JDBCINTO_SCALE/><JDBCINTO_QUALIFIER>OUT</JDBCINTO_QUALIFIER></JDBCINTO_SP_PARAMETER>"
                    + "<JDBCINTO_SP_PARAMETER><JDBCINTO_COLNO>2</JDBCINTO_COLNO><JDBCINTO_MAPPED>false</JDBCINTO_MAPPED><JDBCINTO_CONTEXT>Output</JDBCINTO_CONTEXT>"
                    + "<JDBCINTO_RESULT/><JDBCINTO_DATATYPE>12</JDBCINTO_DATATYPE><JDBCINTO_SCALE/><JDBCINTO_QUALIFIER>IN</JDBCINTO_QUALIFIER></JDBCINTO_SP_PARAMETER>"
                    + "</JDBCINTOSP>");
            // The query part joins customers to their orders. The XML part puts NAME into a name
            // attribute of a group element $C at Output/r/customers/customer, and ITEM into an
            // item element of each detail $D under $C/order. The ORDER BY fixes the sequence the
            // expected output checks: Ann's bolt, nut, pin, then Bob's nut.
            String groups = stmt("", "<JDBCTYPE>0</JDBCTYPE><JDBCSQL><JDBCQUERYPART>SELECT C.NAME, O.ITEM FROM CUSTOMER C, ORDERS O "
                    + "WHERE C.NAME = O.CUST ORDER BY C.NAME, O.ITEM</JDBCQUERYPART><JDBCXMLPART>INTO :$C/@name, :$D/item "
                    + "XMLGROUP((C; 1; $Output/r/customers/customer)) XMLDETAIL((D; $C/order))</JDBCXMLPART></JDBCSQL>"
                    + into("true", "Output", "r/customers"));
            // Actions run in the order listed, so the procedure and the group query still see the
            // original rows; the insert and delete sit between the create and execute batch
            // markers. The colon expression inside the quoted literal becomes Ann. The replace
            // adds the INFOJDBC block that names connection DB.
            rt.write("jdbc", "Orders", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                    sql("SELECT CITY FROM CUSTOMER WHERE NAME = ':Input.XPath(\"/q/cust\")'", "r/city/ROW"),
                    stmt(" Custom=\"false\"", "<JDBCTYPE>0</JDBCTYPE>" + WHERE + "<JDBCSQL/>" + into("false", "Output", "r/picked/ROW")),
                    proc, groups,
                    batch(GNVBatchAction.CREATE_BATCH),
                    sql("INSERT INTO ORDERS VALUES (':Input.XPath(\"/q/cust\")', 'gear', 3)", ""),
                    sql("DELETE FROM ORDERS WHERE ITEM = 'bolt'", ""),
                    batch(GNVBatchAction.EXECUTE_BATCH))
                    .replace("</INFOXMAP>", "<INFOJDBC><JDBCCONNNAME>DB</JDBCCONNNAME></INFOJDBC></INFOXMAP>"));

            GNVJDBCComponent c = (GNVJDBCComponent) rt.factory.createXObjectByName("jdbc", "Orders");
            // Whitespace is stripped so that formatting cannot break the checks; this is why the
            // expected text reads customername= with no blank.
            String out = c.executeComponent("<q><cust>Ann</cust></q>").replaceAll("\\s+", "");
            assertTrue(out, out.contains("<city><ROW><CITY>Oslo</CITY></ROW></city>"));
            // The where clause keeps Ann's rows with QTY greater than 1 + 1 = 2, or with ITEM =
            // nut: bolt (5) and nut (1). Pin has QTY 2, which is not greater than 2, so it is left
            // out, as the next check confirms.
            assertTrue(out, out.contains("<picked><ROW><CUST>Ann</CUST><ITEM>bolt</ITEM><QTY>5</QTY></ROW><ROW><CUST>Ann</CUST><ITEM>nut</ITEM><QTY>1</QTY></ROW></picked>"));
            assertFalse(out, out.contains("<ITEM>pin"));
            assertTrue(out, out.contains("<total>8</total>"));
            assertTrue(out, out.contains("<customername=\"Ann\"><order><item>bolt</item></order><order><item>nut</item></order>"
                    + "<order><item>pin</item></order></customer><customername=\"Bob\"><order><item>nut</item></order></customer>"));

            // Shows that the batch ran: Ann's bolt row is gone and the inserted gear row with QTY
            // 3 is present, listed in ITEM order.
            try (ResultSet rs = s.executeQuery("SELECT ITEM, QTY FROM ORDERS WHERE CUST = 'Ann' ORDER BY ITEM")) {
                StringBuilder rows = new StringBuilder();
                while (rs.next())
                    rows.append(rs.getString(1)).append(rs.getInt(2)).append(' ');
                assertEquals("gear3 nut1 pin2 ", rows.toString());
            }
        }
    }

    /** A batch run as encountered keeps the order of plain and prepared statements. */
    @Test
    public void encounteredBatchKeepsStatementOrder() throws Exception {
        // A second named database, so the STOCK table does not share the first test's schema.
        String url = "jdbc:h2:mem:batch;DB_CLOSE_DELAY=-1";
        try (Connection db = DriverManager.getConnection(url, "sa", ""); Statement s = db.createStatement()) {
            s.execute("CREATE TABLE STOCK(ITEM VARCHAR(20), QTY INT)");
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot());
            rt.connection("DB", "JDBC Connection", "JDBC Driver", "org.h2.Driver", "JDBC URL", url, "userid", "sa", "password", "",
                    "Pool name", "", "SQL Transactions", "false", "DBParams", "");
            // XBATCH_AS_STATEMENT false is added right after the batch type. The insert is a plain
            // statement and the update a prepared one. Only if they run in the order written does
            // the update find the bolt row, which leaves QTY at 5 instead of 1.
            rt.write("jdbc", "Stock", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                    batch(GNVBatchAction.CREATE_BATCH).replace("</XBATCH>", "</XBATCH><XBATCH_AS_STATEMENT>false</XBATCH_AS_STATEMENT>"),
                    sql("INSERT INTO STOCK VALUES ('bolt', 1)", ""),
                    stmt("", "<JDBCTYPE>0</JDBCTYPE><EXEC_AS_PREPARED>true</EXEC_AS_PREPARED><JDBCSQL>UPDATE STOCK SET QTY = 5 WHERE ITEM = 'bolt'</JDBCSQL>"
                            + into("false", "Output", "")),
                    batch(GNVBatchAction.EXECUTE_BATCH))
                    .replace("</INFOXMAP>", "<INFOJDBC><JDBCCONNNAME>DB</JDBCCONNNAME></INFOJDBC></INFOXMAP>"));

            ((GNVJDBCComponent) rt.factory.createXObjectByName("jdbc", "Stock")).executeComponent("<q/>");
            try (ResultSet rs = s.executeQuery("SELECT QTY FROM STOCK")) {
                assertTrue(rs.next());
                assertEquals(5, rs.getInt(1));
            }
        }
    }

    /** Float columns are written without exponents; table names with blanks are quoted after the schema. */
    @Test
    public void formatsNumbersAndTableNames() {
        // Exponents are expanded: 1.5E3 gives 1500 with no trailing fraction, -2.5E-2 gives
        // -0.025, and a number without an exponent comes back unchanged.
        assertEquals("1500", GNVJDBCStatementAction.getScientificToDecimalNum("1.5E3"));
        assertEquals("-0.025", GNVJDBCStatementAction.getScientificToDecimalNum("-2.5E-2"));
        assertEquals("12.5", GNVJDBCStatementAction.getScientificToDecimalNum("12.5"));
        // Only the part after the schema dot is quoted, and a one-word name is returned as given.
        assertEquals("dbo.\"order lines\"", GNVJDBCStatementAction.quoteMultiwordTableNames("dbo.order lines"));
        assertEquals("ORDERS", GNVJDBCStatementAction.quoteMultiwordTableNames("ORDERS"));
    }

    /** SQL whose colon expression cannot be evaluated is refused, not sent with the value left out. */
    @Test
    public void unevaluableColonExpressionFails() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot());
        // The component names connection DB, but no connection is set up here; only SQL processing
        // is called.
        rt.write("jdbc", "Bad", (TerminalTestRuntime.io() + TerminalTestRuntime.actions())
                .replace("</INFOXMAP>", "<INFOJDBC><JDBCCONNNAME>DB</JDBCCONNNAME></INFOJDBC></INFOXMAP>"));
        GNVJDBCComponent c = (GNVJDBCComponent) rt.factory.createXObjectByName("jdbc", "Bad");
        try {
            // If no exception comes, fail reports the SQL that was produced. fail throws an
            // AssertionError, which the RuntimeException catch does not take, so the test still
            // fails.
            fail(c.getProcessedSQL("SELECT * FROM T WHERE A = :noSuchVariable"));
        } catch (RuntimeException e) {
            // The message must name the variable that could not be evaluated.
            assertTrue(e.getMessage(), e.getMessage().contains("noSuchVariable"));
        }
    }
}
