/*
 * Opens the design-time windows one after another on a DesignerProject kept in a temporary folder.
 * main first starts an in-memory LDAP directory and writes the server profiles. It then prepares
 * connector components against local test hosts and a scripted adapter responder. On the event
 * thread it opens the explorer frame, the component windows and a chain of dialogs. show and shoot
 * share sShots: when it is set, a one-shot Swing timer captures each dialog to a PNG and hides it,
 * so the blocking call returns. After that block, main captures the frame and then each component
 * window maximised in turn, stops the servers and exits.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.deploy2.GVArchiveDialog;
import com.syrorio.b2b.dt.deploy2.GVDeployMessage;
import com.syrorio.b2b.dt.deploy2.GVServerProfileDialog;
import com.syrorio.b2b.dt.deploy2.j2ee.deployable.GVRecurrenceDialog;
import com.syrorio.b2b.dt.action.GVWSDLMessageTable;
import com.syrorio.b2b.dt.factory.GVDTDXObjectFactory;
import com.syrorio.b2b.dt.properties.GVPropertiesEditor;
import com.syrorio.b2b.dt.schema.GVSchemaCreateTemplates;
import com.syrorio.b2b.dt.schema.utils.GVSchemaCheckBoxTreeNode;
import com.syrorio.b2b.dt.schema.utils.GVSchemaNode;
import com.syrorio.b2b.dt.schema.utils.GVSchemaSampleTreePanel;
import com.syrorio.b2b.dt.wsdl.GVWSDLCreateTemplates;
import com.syrorio.b2b.dt.wsdl.GVWSDLResourceWindow;
import com.ibm.ctg.client.JavaGateway;
import com.syrorio.b2b.ee.common.cobol.dt.GVECIAutoXMLDialog;
import com.syrorio.b2b.ee.eci.dt.GVECIComponentWindow;
import com.syrorio.b2b.ee.eci.dt.GVECIComponentWindowTest;
import com.ibi.afjca.novell.StandInAdapters;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseSchemaWizPanelTest;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseServiceInteractionWizPanelTest;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFParameterSelectorDialog;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceDocsDialog;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceCaseElement;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.ee.jca.dt.GVInteractionActionDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jdbc.dt.GVJDBCComponentWindow;
import com.syrorio.b2b.ee.jdbc.dt.GVJDBCSQLTextPanelTest;
import com.syrorio.b2b.ee.lwsn.dt.GVLwsnFileServiceAdapterInterface;
import com.syrorio.b2b.ee.sbl.dt.GVSblAdapter;
import com.syrorio.b2b.ee.tds.dt.GV3270ComponentWindow;
import com.syrorio.b2b.ee.tds.dt.GV3270TerminalPanelTest;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapXObjectFactory;
import com.syrorio.b2b.ee.tds.dt.GV3270ConnectionProperties;
import com.syrorio.b2b.ee.tds.dt.GVTdsIgnoreScreen;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionPropertyInfo;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVTimerDeployable;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import hosts.Tn3270Host;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Opens the design-time screens in turn on a project it writes to a temporary folder, doing the
 * host's part (the designer's explorer, its project and its server profiles). Each dialog waits
 * for OK or Cancel; with -Dshots=DIR each screen is saved there as a PNG and closed by itself.
 * The connector component windows (JDBC, CICS, 3270, Siebel) open on the stand-in systems of the
 * tests: an H2 database, a CICS region, a TN3270 host and iWay adapters (the Lawson one answers
 * the metadata requests of the service's switch page with a folder of three file events).
 */
public class DesignerScreensExample
{
	/**
	 * Output folder given by -Dshots. When it is null nothing is captured, and main returns while
	 * the windows stay open.
	 */
	static String sShots = System.getProperty("shots");
	/**
	 * Set on the event thread and later read on the main thread for captures. shoot also compares
	 * against it so it never hides the frame.
	 */
	static GVExplorerFrame sFrame;
	/**
	 * Kept in the same order as lsNames, which names their captures.
	 */
	static JInternalFrame[] sWindows;

	public static void main(String[] args) throws Exception
	{
		File lDir = Files.createTempDirectory("designer").toFile();
		DesignerProject lProject = new DesignerProject(lDir);
		InMemoryDirectoryServerConfig lCfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the listener choose a free port, which is read back below through
		// getListenPort.
		lCfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer lLdap = new InMemoryDirectoryServer(lCfg);
		// The base entry is added first because the child entry's parent must already exist.
		lLdap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		lLdap.add("dn: uid=bob,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob", "sn: Brown");
		lLdap.startListening();
		// The LDAP factory is installed before a connection of that type is written.
		lProject.runtime.install(new GNVLdapXObjectFactory());
		// The port comes from the listener, so it matches whichever port was chosen.
		lProject.runtime.connection("Directory", "LDAP Connection", "HOST", "127.0.0.1", "PORT", "" + lLdap.getListenPort(), "BASEDN",
			"dc=example,dc=com", "LOGINDN", "", "password", "", "VERSION", "3", "USE_TLS", "false", "Time Limit", "0", "Size Limit", "100");
		// Writes two profiles: local, of type deploypath, pointing at a deployed folder, and tc,
		// of type tomcat41, which the server profile dialog edits later. Backslashes become
		// slashes because a properties file reads a backslash as an escape.
		lProject.write("profiles.properties", "local.type=deploypath\nlocal.data.server=" + new File(lDir, "deployed").getPath().replace('\\', '/')
			+ "\ntc.type=tomcat41\ntc.data.server=127.0.0.1:8080\ntc.data.username=admin\n");
		System.setProperty("ide.profiles", new File(lDir, "profiles.properties").getPath());
		GNVXObject lService = lProject.factory.createXObjectByName("service", "PlaceOrder");
		GNVXObject lTN3270 = lProject.factory.createXObjectByName("connection", "Host3270");
		GNVXObject lComponent = lProject.factory.createXObjectByName("3270", "Inquiry");
		// The only deployable of the saved Shop profile is the timer that DesignerProject added.
		GNVTimerDeployable lTimer = (GNVTimerDeployable) ((GNVDeployProfile) lProject.factory.createXObjectByName("deployment", "Shop")).getDeployables().next();
		Tn3270Host lHost = new Tn3270Host(0, false);
		Charset lEbcdic = Charset.forName("Cp037");
		// Answers GREET with one fixed-layout record in code page 037. It holds ANN padded to 8
		// characters, HELLO ANN padded to 16, and 3 as 0003, for 28 bytes in all.
		JavaGateway.defineProgram("CICSA", "GREET", in -> String.format("%-8s%-16s%04d", "ANN", "HELLO ANN", 3).getBytes(lEbcdic));
		GNVXObject lCities = GVJDBCSQLTextPanelTest.cities(dir(lDir, "jdbc"));
		GNVXObject lGreet = GVECIComponentWindowTest.greet(dir(lDir, "eci"));
		// The logon component is given the port of the TN3270 host started above.
		GNVXObject lLogon = GV3270TerminalPanelTest.logon(dir(lDir, "3270"), lHost.getPort());
		GNVXObject lLookup = GVIWAFBaseSchemaWizPanelTest.component(dir(lDir, "sbl"));
		// The two cases are OrderFile, chosen when the file's kind is order, and AnyFile, whose
		// condition is always true.
		GNVAdapterServiceComponent lFiles = GVIWAFBaseServiceInteractionWizPanelTest.service(dir(lDir, "lwsn"),
			GVIWAFBaseServiceInteractionWizPanelTest.serviceCase("OrderFile", "ServiceRequest.XPath('/file/kind') == 'order'", "ordered"),
			GVIWAFBaseServiceInteractionWizPanelTest.serviceCase("AnyFile", "true", "filed"));
		// The responder lists this name as its target, so the service's own connection is found.
		String lsTarget = lFiles.getAdapterConnectionInfo().getFullConnectionName();
		// gettargetinfo is tested before gettarget because the shorter text also occurs inside the
		// longer one. The component request lists three file events, and any other request gets an
		// empty schema.
		StandInAdapters.install("IAEAdapter", (function, config, request) -> request.contains("<gettargetinfo")
			? "<targets><target><name>" + lsTarget + "</name><tid>t1</tid><descriptor/></target></targets>"
			: request.contains("<gettarget") ? "<root name=\"Lawson\"><sid>s1</sid><node name=\"Files\" type=\"Folder\" isContainer=\"true\" isSearchable=\"true\"/></root>"
			: request.contains("<getcomponent") ? "<component><node name=\"AnyFile\" type=\"Event\"/><node name=\"OrderFile\" type=\"Event\"/>"
				+ "<node name=\"InvoiceFile\" type=\"Event\"/></component>" : "<schema/>");

		// main continues only after the whole block has returned, including the show call of every
		// dialog.
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				sFrame = new GVMainFrame("Designer - " + lProject.factory.getXObjectStoreDriver().getProjectName());
				sFrame.getBasicMenu();
				JDesktopPane lDesktop = sFrame.getDesktop();
				sFrame.setBounds(0, 0, 1000, 700);
				GVComponentWindow lDTD = new GVDTDXObjectFactory().createXObjectWindow(sFrame, lProject.factory.createXObjectByName("dtd", "Note"));
				GVXComponentBaseWindow lWindow = new GVXComponentBaseWindow(sFrame, lService);
				// Each row gives a message, a part, an element and a direction, matching PlaceIn
				// and PlaceOut of the shop WSDL.
				Vector lRows = new Vector(Arrays.asList(new Vector(Arrays.asList("tns:PlaceIn", "order", "o:order", "Input")),
					new Vector(Arrays.asList("tns:PlaceOut", "receipt", "tns:receipt", "Output"))));
				lWindow.getContentPane().add(new JScrollPane(new GVWSDLMessageTable(lWindow, lRows)));
				for (JInternalFrame f : new JInternalFrame[] {lDTD, lWindow})
				{
					lDesktop.add(f);
					f.setVisible(true);
				}
				lDTD.setBounds(10, 10, 400, 250);
				lWindow.setBounds(420, 10, 560, 150);
				sFrame.setStatusBar("Project " + lDir);
				sFrame.setVisible(true);

				GVJDBCComponentWindow lJdbc = new GVJDBCComponentWindow(sFrame, (com.syrorio.b2b.ee.jdbc.rt.GNVJDBCComponent) lCities);
				GVECIComponentWindow lEci = new GVECIComponentWindow(sFrame, (com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent) lGreet);
				GV3270ComponentWindow l3270 = new GV3270ComponentWindow(sFrame, (com.syrorio.b2b.ee.tds.rt.GNVComponent3270) lLogon);
				GVAdapterComponentWindow lSbl = new GVAdapterComponentWindow(sFrame, (com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent) lLookup,
					new GVSblAdapter());
				GVAdapterServiceComponentWindow lLwsn = new GVAdapterServiceComponentWindow(sFrame, lFiles, new GVLwsnFileServiceAdapterInterface());
				GVWSDLResourceWindow lWsdl = new GVWSDLResourceWindow(sFrame, (GNVWSDLResource) lProject.factory.createXObjectByName("wsdl", "Shop"));
				sWindows = new JInternalFrame[] {lJdbc, lEci, l3270, lSbl, lLwsn, lWsdl};
				for (int i = 0; i < sWindows.length; i++)
				{
					lDesktop.add(sWindows[i]);
					// The windows are cascaded 30 px apart. For example, i = 2 is placed at (90,
					// 240).
					sWindows[i].setBounds(30 + 30 * i, 180 + 30 * i, 760, 480);
					sWindows[i].setVisible(true);
				}
				lJdbc.getActionTreePanel().getActionTree().setSelectionRow(1);
				// The second row is selected before the interaction dialog reads
				// lSbl.getCurrentAction().
				lSbl.getActionTreePanel().getActionTree().setSelectionRow(1);
				((GNVActionComponent) lGreet).getInputDocument(0, true).setDocumentText("<req><name>ANN</name></req>");
				// Runs against the GREET program defined earlier, using the input document set
				// just above.
				lEci.executeComponent();
				l3270.connect();
				GVInteractionActionDialog lInteraction = new GVInteractionActionDialog(lSbl, (IGNVAdapterActionObject) lSbl.getCurrentAction());
				((JTabbedPane) lInteraction.getContentPane().getComponent(0)).setSelectedIndex(1);
				// The interaction dialog opens on its second tab, chosen just above.
				show(lInteraction, "14-iway-interaction");
				show(new GVECIAutoXMLDialog(lEci, lEci), "15-cics-auto-map");
				lLwsn.getActionTreePanel().getActionTree().setSelectionRow(2);
				// The timer is armed before editAction. Its null window then resolves to the first
				// dialog showing when it fires.
				shoot(null, "16-lawson-cases", 1500);
				lLwsn.editAction(lFiles.getAdapterServiceSwitchAction());
				// Shows the docs of the first case passed to the service, OrderFile.
				show(new GVAdapterServiceDocsDialog(lLwsn, (GNVAdapterServiceCaseElement) lFiles.getAdapterServiceSwitchAction().getAllCasesVector().get(0),
					false), "17-lawson-case-docs");

				GNVSchemaResource lSchema = (GNVSchemaResource) lProject.factory.createXObjectByName("schema", "Orders");
				GVDialog lTree = new GVDialog(sFrame, "Schema Sample Tree", true);
				lTree.getContentPane().add(new GVSchemaSampleTreePanel(lSchema.getXMLDocument().getDocument(), new HashMap(), true));
				lTree.getContentPane().setPreferredSize(new java.awt.Dimension(300, 250));
				show(lTree, "02-schema-sample-tree");
				// The node comes from a fresh priority element in urn:orders. It is given the
				// schema's low/high values, with high as its initial value.
				GVSchemaNode lNode = new GVSchemaNode(new com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo(
					lSchema.getXMLDocument().getDocument().createElementNS("urn:orders", "priority")));
				lNode.getElementInfo().setEnumValues(new String[] {"low", "high"});
				lNode.getElementInfo().setInitialValue("high");
				show(new GVIWAFParameterSelectorDialog(sFrame, new GVSchemaCheckBoxTreeNode(lNode)), "03-parameter-selector");
				show(new GVSchemaCreateTemplates(sFrame, lSchema), "04-schema-templates");
				show(new GVWSDLCreateTemplates(sFrame, (GNVWSDLResource) lProject.factory.createXObjectByName("wsdl", "Shop")), "05-wsdl-templates");
				GVLDAPExpressionDialog lLdapDialog = new GVLDAPExpressionDialog(sFrame);
				lLdapDialog.mDNBrowseField.getDNField().setText("uid=bob,dc=example,dc=com");
				// The DN is filled in first, so the class list is built for that entry.
				lLdapDialog.updateClassNameList();
				show(lLdapDialog, "06-ldap-expression");
				show(new GVArchiveDialog(sFrame), "07-archive");
				GVServerProfileDialog lProfile = new GVServerProfileDialog(sFrame, new GVDeployMessage("dtDEPLOYMENT000801"));
				// The tc properties come from the profile file named by ide.profiles.
				lProfile.editProfile(com.syrorio.ide.framework.AgoProfileManager.getInstance().getServerProfileProps("tc"));
				show(lProfile, "08-server-profile");
				// Edits the timer reloaded from the saved Shop profile, with the service window as
				// owner.
				show(new GVRecurrenceDialog(lWindow, "Schedule of the Timer", lTimer), "09-recurrence");
				show(new GVDateTimeChooserDialog(sFrame, new java.util.GregorianCalendar(2030, 11, 31, 14, 30), GVDateTimeChooserDialog.TIME), "10-time");
				show(new GVPropertiesEditor(sFrame, "Connection Host3270", true, lTN3270), "11-connection-properties");
				show(new GVPropertiesEditor(sFrame, "3270 Component Inquiry", true, lComponent), "12-component-connection");
				// Starts with no rows. Row 0 then gets a system screen expression and an attention
				// key.
				GNVConnectionTableVar lScreens = new GNVConnectionTableVar("SystemScreen", new Vector().elements(), lTN3270);
				lScreens.setVar(0, new GNVConnectionPropertyInfo("systemScreen", true), "Screen.getText().indexOf('BROADCAST') >= 0");
				lScreens.setVar(0, new GNVConnectionPropertyInfo("attnKey", false), "[clear]");
				// Armed before the advanced dialog opens, so that dialog is the one captured and
				// hidden.
				shoot(null, "13-advanced-3270", 1200);
				GVTdsIgnoreScreen.showAdvancedDialog(sFrame, GV3270ConnectionProperties.createTN3270EProperties((GNVConnectionComponent) lTN3270),
					lScreens, new String[] {"[clear]", "[enter]", "[pf3]"}, true);
			}
			catch (Exception e)
			{
				// A failure is printed, and main goes on to the capture step.
				e.printStackTrace();
			}
		});
		if (sShots != null)
		{
			// Gives the frame time to paint before the screen is read.
			Thread.sleep(500);
			ImageIO.write(new Robot().createScreenCapture(sFrame.getBounds()), "png", new File(sShots, "01-explorer.png"));
			String[] lsNames = {"20-jdbc", "21-cics", "22-3270", "23-siebel", "24-lawson", "26-wsdl"};
			for (int i = 0; i < sWindows.length; i++)
			{
				JInternalFrame w = sWindows[i];
				SwingUtilities.invokeAndWait(() ->
				{
					// The window fills the desktop and comes to the front on the event thread, so
					// each capture shows only that window.
					w.setBounds(0, 0, w.getParent().getWidth(), w.getParent().getHeight());
					w.toFront();
				});
				Thread.sleep(700);
				ImageIO.write(new Robot().createScreenCapture(sFrame.getBounds()), "png", new File(sShots, lsNames[i] + ".png"));
			}
			lHost.close();
			lLdap.shutDown(true);
			// Needed because the visible frame would otherwise keep the JVM running.
			System.exit(0);
		}
	}

	/**
	 * Creates the folder with any missing parents and returns it, so helpers can write into it
	 * straight away.
	 */
	static File dir(File aParent, String asName)
	{
		File f = new File(aParent, asName);
		f.mkdirs();
		return f;
	}

	/** Shows a dialog until it is closed; with -Dshots it is saved and closed after a moment. */
	static void show(Window aWindow, String asName)
	{
		aWindow.pack();
		aWindow.setLocation(100, 60);
		// The timer is armed before setVisible. For a modal window, setVisible blocks until the
		// timer hides it after 1200 ms.
		shoot(aWindow, asName, 1200);
		aWindow.setVisible(true);
		aWindow.dispose();
	}

	/** With -Dshots: saves the window (null: the dialog then showing) after the delay and hides it. */
	static void shoot(Window aWindow, String asName, int aiDelay)
	{
		// Without shots nothing is scheduled, and the dialog waits for the user.
		if (sShots == null)
			return;
		Timer lTimer = new Timer(aiDelay, e ->
		{
			Window lWindow = aWindow;
			// With a null window, the first showing dialog found in getWindows order is chosen.
			for (Window w : Window.getWindows())
				if (lWindow == null && w instanceof java.awt.Dialog && w.isShowing())
					lWindow = w;
			try
			{
				Rectangle r = lWindow.getBounds();
				ImageIO.write(new Robot().createScreenCapture(r), "png", new File(sShots, asName + ".png"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// The main frame is captured but never hidden.
			if (lWindow != sFrame)
				lWindow.setVisible(false);
		});
		// One-shot timer, so each call captures exactly once.
		lTimer.setRepeats(false);
		lTimer.start();
	}
}
