package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.xs.GXSException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Manages the SAP service groups.
 */
public class GXSSAPServiceList {
	/** XML tag for root node */
	public static String SAP_SERVICES = "SAP_SERVICES_LIST";
	/** XML tag for each service */
	public static String SAP_SERVICE = "SAP_SERVICE";
	/** XML tag for service name */
	public static String SERVICE_NAME = "SERVICE_NAME";
	/** XML tag for service description */
	public static String SERVICE_DESC = "SERVICE_DESC";
	/** XML tag for service JAR file */
	public static String SERVICE_JAR  = "SERVICE_JAR";
	/** XML tag for active flag */
	public static String SERVICE_ACTIVE = "SERVICE_ACTIVE";
	/** XML tag for status line of service */
	public static String SERVICE_STATUS = "SERVICE_STATUS";
	/** XML tag for messaage count */
	public static String MESSAGE_COUNT = "MESSAGE_COUNT";
	/** XML tag for number of unparsable messages */
	public static String BAD_MESSAGE_COUNT = "BAD_MESSAGE_COUNT";
	/** XML tag for service count */
	public static String SERVICE_COUNT = "SERVICE_COUNT";

	/** Singleton instance */
	private static GXSSAPServiceList mServiceList = null;
	/** Dictionary for service groups indexed by name */
	private static Hashtable<String, GXSSAPServiceGroup> mServiceGroupTable = null;

	/**
	 * Static constructor which initializes the class.
	 */
	static {
		// The single instance is created when the class loads; its constructor is what creates the
		// shared group table.
		mServiceList = new GXSSAPServiceList();
	}

	/**
	 * Singleton non-reachable default constructor. Merely initializes the dictionary.
	 */
	private GXSSAPServiceList() {
		mServiceGroupTable = new Hashtable<String, GXSSAPServiceGroup>();
	}

	/**
	 * Return an enumeration of the GXSSAPServiceInfo objects found in the
	 * service group list. GXSSAPServiceInfo objects are a subset of the
     * information associated with the GXSSAPServiceGroup objects.
     * 
     * @return Enumeration of all service group information
	 */
	public static synchronized Enumeration getServiceListInfo() {
		// The table is read under the class lock, and each group is copied into a new info object,
		// so callers get a snapshot that later changes to the groups do not alter.
		Enumeration<GXSSAPServiceGroup> e = GNVEnum.getEnum(mServiceGroupTable.elements());
		Vector<GXSSAPServiceInfo> v = new Vector<GXSSAPServiceInfo>(mServiceGroupTable.size());
		while (e.hasMoreElements()) {
			GXSSAPServiceGroup g = (GXSSAPServiceGroup) e.nextElement();
			v.addElement(new GXSSAPServiceInfo(g.getServiceName(), g.getServiceDesc(), g.getJARName(),
					g.getServiceInfo(), g.isActive(), g.isReady(), g.getServiceCount(), g
							.getRequestCount(), g.getBadRequestCount(), g.getInUseCount(), g
							.getPeakInUseCount(), g.getServiceConnName()));
		}
		return v.elements();
	}

	/**
	 * Add a service group to the service group table, replacing any group of the same name.
	 * @param psName A unique name of the service group
	 * @param psDesc The descriptive name of the service or merely a description
	 * @param psJAR	Name of the location of JAR file
	 * @param psCount Number of services requested in this service group (as a String object)
	 * @param poLoader	Class-loader which loaded the service group JAR.  Usually a GNVClassLoader instance.
	 * @return <b>true</b> if the group was added and its services started, <b>false</b> otherwise
	 */
	public static synchronized boolean add(String psName, String psDesc, String psJAR,
			String psCount, ClassLoader poLoader) throws GXSException {
		boolean b = false;

		// The old group of the same name is deleted and stopped first; without this,
		// addServiceGroup would find the name taken and add nothing.
		delete(psName);
		b = addServiceGroup( psName, psDesc,psJAR,psCount,poLoader);

		return b;
	}

	/**
	 * Delete a service group from the service group table and
	 * stop all services of that group.
	 * @param psName Name of the service group
	 * @return <b>true</b> if that group was found and its services stopped.
	 *                           <b>false</b> otherwise
	 */
	public static synchronized boolean delete(String psName) throws GXSException {
		boolean b = false;
		b = deleteServiceGroup( psName);

		return b;
	}

	/**
	 * @param psName	Name of service group
	 * @param psDesc	Detailed descriptor of services
	 * @param psJAR	Location of JAR file which implements this concept
	 * @param psCount	Number of service instances of this type (as String object); 1 if not a number
	 * @param poLoader	Class loader which loaded this JAR
	 * @return <b>true</b> if Service Group is created and its instances started.
	 *                          <b>false</b> otherwise
	 */
	private static boolean addServiceGroup(String psName, String psDesc, String psJAR,
			String psCount, ClassLoader poLoader) throws GXSException {
		boolean b = false;
		// An existing group of this name is left as it is and false is returned; add avoids that
		// case by deleting first.
		if (mServiceGroupTable.get(psName) == null) {
			int iCount = 0;
			try {
				// A count that is null or not a number is logged and taken as 1, so a bad
				// configuration value still gives a group with one service.
				iCount = Integer.parseInt(psCount);
			} catch (NumberFormatException e) {
				GNVBaseMessage msg = new GXSSAPServiceMessage("xsSAP000720",
						new Object[] { psName, psCount });
				System.out.println(msg.getText());
				iCount = 1;
			}
			GXSSAPServiceGroup g = new GXSSAPServiceGroup(psName, psDesc, psJAR, poLoader, iCount);
			// The group is stored even when it is not ready, so it appears in the listing and can
			// be deleted, but false is returned and nothing is started.
			mServiceGroupTable.put(psName, g);
			if (g.isReady()) {
				// The services are started through a separate starter object rather than by this
				// method itself.
				GXSSAPGroupStarter lStarter = new GXSSAPGroupStarter(g);
				lStarter.start();
				b = true;
			}
		}
		return b;
	}

	/**
	 * Remove the named Service Group from the table and stop it.
	 * @param psName		Name of Service Group
	 * @return <b>true</b> if the group was found, <b>false</b> otherwise
	 */
	private static boolean deleteServiceGroup(String psName) throws GXSException {
		boolean b = false;
		// Removing before stopping means the group is out of the table even if stop throws.
		Object o = mServiceGroupTable.remove(psName);
		
		if (o != null) {
			GXSSAPServiceGroup g = (GXSSAPServiceGroup) o;
			g.stop();
			b = true;
		}
		return b;
	}

	/**
	 * Start all the SAP RFC Services belonging to the named Service Group
	 * @param psName A unique name of Service Group
	 */
	public static synchronized void start(String psName) {
		// An unknown name gives a null group, which is passed on to the starter as it is.
		GXSSAPServiceGroup g = findServiceGroup(psName);
		GXSSAPGroupStarter lStarter = new GXSSAPGroupStarter(g);
		lStarter.start();
	}

	/**
	 * Stop all the SAP RFC Services belonging to the named Service Group.
	 * @param psName A unique name of Service Group
	 */
	public static synchronized void stop(String psName) {
		// An unknown name gives a null group, so the stop call throws NullPointerException; the
		// manager bean catches that and records it as an error.
		GXSSAPServiceGroup g = findServiceGroup(psName);
		g.stop();
	}

	private static GXSSAPServiceGroup findServiceGroup(String psName) {
		GXSSAPServiceGroup g = null;
		Object o = mServiceGroupTable.get(psName);
		if (o != null) {
			g = (GXSSAPServiceGroup) o;
		}
		return g;
	}

	/**
	 * Shutdown all the SAP RFC Services by shutting down all of the Service Groups.
	 */
	public static synchronized void destroy() {
		// Every group is stopped before the table is cleared; after this the list is empty until
		// groups are added again.
		Enumeration<GXSSAPServiceGroup> e = GNVEnum.getEnum(mServiceGroupTable.elements());
		while (e.hasMoreElements()) {
			GXSSAPServiceGroup g = (GXSSAPServiceGroup) e.nextElement();
			g.stop();
		}
		mServiceGroupTable.clear();
	}

	/**
	 * Reads a named value below the "sapservice" element of the factory's configuration; returns
	 * null when no such element exists and wraps lookup failures in a service exception.
	 */
	public static synchronized String getConfigValue(GNVXObjectFactory poFactory,
			String psVarName) throws GXSException {

		String s = null;

		try {
			Element element = (Element) GNVXMLDocument.findDescendentNode(poFactory.getConfigDoc()
					.getXObjectElement("sapservice"), psVarName);

			if (element != null) {
				s = GNVBase.getElementString(element);
			}
		} catch (GNVException e) {
			throw new GXSSAPServiceException("xsSAP000708", new Object[] { psVarName }, e);
		}

		return s;
	}
}
