package com.syrorio.b2b.ee.jdbc.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCComponent;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCXObjectFactory;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JDBC component window on an H2 database: selecting a statement shows its SQL, editing the
 * text (a document node put in becomes a parameter) rewrites the statement, and executing it
 * shows the rows.
 */
public class GVJDBCSQLTextPanelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A JDBC component over an in-process H2 database of customers, with one statement. */
	public static GNVJDBCComponent cities(java.io.File aDir) throws Exception
	{
		try (Connection db = DriverManager.getConnection("jdbc:h2:mem:dt;DB_CLOSE_DELAY=-1", "sa", ""))
		{
			db.createStatement().execute("CREATE TABLE IF NOT EXISTS CUSTOMER(NAME VARCHAR(20) PRIMARY KEY, CITY VARCHAR(20))");
			db.createStatement().execute("MERGE INTO CUSTOMER VALUES ('Ann', 'Oslo'), ('Bob', 'Rome')");
		}
		TerminalTestRuntime rt = new TerminalTestRuntime(aDir).install(new GNVJDBCXObjectFactory());
		rt.connection("DB", "JDBC Connection", "JDBC Driver", "org.h2.Driver", "JDBC URL", "jdbc:h2:mem:dt", "userid", "sa",
			"password", "", "Pool name", "", "SQL Transactions", "false", "DBParams", "");
		rt.write("jdbc", "Cities", TerminalTestRuntime.io() + TerminalTestRuntime.actions("<XACTION><XACTIONTYPE>jdbcstatementaction</XACTIONTYPE>"
			+ "<JDBCSTATEMENT><JDBCTYPE>0</JDBCTYPE><JDBCSQL>SELECT CITY FROM CUSTOMER WHERE NAME = 'Ann'</JDBCSQL>"
			+ "<JDBCINTOCUSTOM><JDBCINTO_CUSTOMFLAG>false</JDBCINTO_CUSTOMFLAG><JDBCINTO_CONTEXT>Output</JDBCINTO_CONTEXT>"
			+ "<JDBCINTO_RESULT>r/city/ROW</JDBCINTO_RESULT></JDBCINTOCUSTOM></JDBCSTATEMENT></XACTION>")
			.replace("</INFOXMAP>", "<INFOJDBC><JDBCCONNNAME>DB</JDBCCONNNAME></INFOJDBC></INFOXMAP>"));
		return (GNVJDBCComponent) rt.factory.createXObjectByName("jdbc", "Cities");
	}

	@Test
	public void editsAndExecutesTheStatementText() throws Exception
	{
		GNVJDBCComponent lComp = cities(tmp.getRoot());
		GVJDBCComponentWindow lWindow = new GVJDBCComponentWindow(null, lComp);
		GNVJDBCStatementAction lStmt = (GNVJDBCStatementAction) lComp.getActionModel().getActionRoot().getActionVector().elementAt(0);
		lWindow.getActionTreePanel().getActionTree().select(lStmt);
		GVJDBCTextArea lText = lWindow.mJDBCPanel.getSQLTextPanel().getTextArea();
		assertEquals("SELECT CITY FROM CUSTOMER WHERE NAME = 'Ann'", lText.getText());

		int liAnn = lText.getText().indexOf("Ann");
		lText.replaceRange("", liAnn, liAnn + 3); // the first edit of the text shown is taken
		for (int i = 0; i < 100 && lStmt.getSQLStatement().contains("Ann"); i++)
			Thread.sleep(20);
		assertEquals("SELECT CITY FROM CUSTOMER WHERE NAME = ''", lStmt.getSQLStatement());
		lText.select(liAnn, liAnn);
		lText.replaceSelection("$Input/q/cust");
		for (int i = 0; i < 100 && !lStmt.getSQLStatement().contains(":"); i++)
			Thread.sleep(20);
		assertEquals("SELECT CITY FROM CUSTOMER WHERE NAME = ':Input.XPath(\"/q/cust\")'", lStmt.getSQLStatement());

		lText.setText("SELECT CITY FROM CUSTOMER");
		// each edit updates the action on a thread of its own
		for (int i = 0; i < 100 && !lStmt.getSQLStatement().equals("SELECT CITY FROM CUSTOMER"); i++)
			Thread.sleep(20);
		lWindow.execute_actionPerformed(null);
		assertTrue(lStmt.getResultText(), lStmt.getResultText().contains("Oslo"));
	}

	@Test
	public void setsUpAndDisposesWithoutAMappingPanel() throws Exception
	{
		GNVJDBCComponent lComp = cities(tmp.getRoot());
		GVJDBCComponentWindow lWindow = new GVJDBCComponentWindow(null, lComp);
		lWindow.mJDBCPanel.setupStatement(); // no statement selected
		GNVJDBCStatementAction lStmt = (GNVJDBCStatementAction) lComp.getActionModel().getActionRoot().getActionVector().elementAt(0);
		lStmt.setCustomStatement(false);
		lWindow.setCurrentStatement(lStmt);
		GVJDBCPanel lPanel = new GVJDBCPanel(lWindow); // first shows a statement that is not custom
		lPanel.setupStatement();
		lPanel.dispose();
	}
}
