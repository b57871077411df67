/*
 * Keeps an in-memory log and serves administrative queries about the engine's processes, answering
 * each query with an XML DOM document whose root is "EngineResponse". The processes come from the
 * inherited engine state through getProcesses() and mProcessList. The list, stats and log queries
 * share the same paging rules: rows are numbered from 1, and a -1 start or count becomes 1 or 20.
 * log() filters entries with a bitmask against the log level, then stores them in mLog for
 * getEngineLogDoc. saveProcess snapshots a process into a "$ProcessState" message, and
 * getProcessDetailDoc reads that message back to list the process's activities.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class GNVTestEngine
 */
public class GNVTestEngine extends GNVNonPersistentEngine {
	
	/** member variable */
	protected Vector mLog = new Vector();

	/**
	 * Constructor GNVTestEngine
	 *
	 * @throws GNVProcessException
	 */
	protected GNVTestEngine()
		throws GNVProcessException {

		super();
	}

	/**
	 * Method getEngineInfoDoc
	 *
	 * @return
	 */
	protected Document getEngineInfoDoc() {
		// Builds EngineResponse/EngineInfo. It holds a ProcessSummary with the active and
		// completed totals over all processes, followed by the status, the engine start time and
		// the log level.
		Document doc = GNVXMLFactory.createDocument();
		
		Element eProcesses = null;
		Element element = doc.createElement("EngineResponse");
		doc.appendChild(element);

		eProcesses = GNVBase.createSubElement(element, "EngineInfo");

		// Processes in any state other than 1 or 3 add to neither total.
		int iActiveCount = 0;
		int iCompletedCount = 0;

		Enumeration e = getProcesses();
		while (e.hasMoreElements()) {
			IGNVProcess p = (IGNVProcess)e.nextElement();

			// state 1 is active, state 3 is completed
			switch (p.getState()) {
				case 1:
					iActiveCount++;
					
					break;

				case 3:
					iCompletedCount++;
					
					break;

				default:
					break;
			}
		}
		


		Element e2 = GNVBase.createSubElement(eProcesses, "ProcessSummary");

		Element c3 = GNVBase.createSubElement(e2, "ActiveCount");
		c3.appendChild(doc.createTextNode("" + iActiveCount));
				
		Element c2 = GNVBase.createSubElement(e2, "CompletedCount");
		c2.appendChild(doc.createTextNode("" + iCompletedCount));

		
		Element e3 = GNVBase.createSubElement(eProcesses, "Status");
		// The status text is the constant "1", whatever the counts are.
		e3.appendChild(doc.createTextNode("1"));

		Element e4 = GNVBase.createSubElement(eProcesses, "StartDateTime");
		e4.appendChild(doc.createTextNode(GNVFilterCriteria.getDateString(getCreationDate())));

		Element e5 = GNVBase.createSubElement(eProcesses, "LogLevel");
		// This is the same numeric level that the log methods test severities against with a
		// bitwise AND.
		e5.appendChild(doc.createTextNode(getLogLevel() + ""));

		return doc;
	}

	/**
	 * Method getProcessStatsDoc
	 *
	 * @param iStartRow
	 * @param iRowCount
	 * @param criteria
	 *
	 * @return
	 *
	 * @throws GNVProcessException
	 */
	protected Document getProcessStatsDoc(int iStartRow, int iRowCount,
										  GNVFilterCriteria criteria)
		throws GNVProcessException {

		// The TreeMap uses this comparator to order its keys, and the keys here are process names,
		// so the row order is whatever that comparator gives for names.
		GNVProcessComparator c = new GNVProcessComparator("ProcessName");
		// -1 is the caller's way of saying "use the default": start at row 1 and return 20 rows.
		if (iStartRow == -1) {
			iStartRow = 1;
		}

		if (iRowCount == -1) {
			iRowCount = 20;
		}

		TreeMap tmProcesses = new TreeMap(c);
		// Get all of the processes
		Enumeration e = mProcessList.elements();
		while (e.hasMoreElements()) {
			IGNVProcess p = (IGNVProcess)e.nextElement();

			// filter() returning true means the process is excluded, so it is counted nowhere.
			if ((criteria != null) && criteria.filter(p)) {
				continue;
			}

			// Each distinct name maps to an int pair {running, completed}. For example, three
			// processes named A in states 1, 1 and 3 give A -> {2, 1}.
			int[] val = (int[])tmProcesses.get(p.getName());
			if (val == null) {
				val = new int[] { 0, 0 };

				tmProcesses.put(p.getName(), val);
			}

			// A process in any other state still creates its name's entry, so that name is listed
			// with zero counts.
			if (p.getState() == 1) {
				val[0] = val[0] + 1;

			} else if (p.getState() == 3) {
				val[1] = val[1] + 1;
			}
		}

		Document doc = GNVXMLFactory.createDocument();
		Element eProcesses = null;
		Element element = doc.createElement("EngineResponse");
		doc.appendChild(element);

		if (criteria != null) {
			criteria.addFilterElement(element);
		}

		Element e2 = GNVBase.createSubElement(element, "StartRow");
		e2.appendChild(doc.createTextNode("" + iStartRow));

		Element c3 = GNVBase.createSubElement(element, "TotalRows");
		// TotalRows is the number of distinct names that passed the filter, not the number of rows
		// on this page.
		c3.appendChild(doc.createTextNode("" + tmProcesses.size()));

		int iRow = 1;
		eProcesses = GNVBase.createSubElement(element, "ProcessList");
		// Get all of the processes
		Iterator i = tmProcesses.keySet().iterator();
		while (i.hasNext()) {
			String sProcessName = i.next().toString();

			// The page covers rows iStartRow through iStartRow+iRowCount-1 inclusive. For example,
			// start 21 and count 20 emit rows 21 to 40; rows outside the page are only counted.
			if ((iRow >= iStartRow) && (iRow <= (iStartRow + iRowCount - 1))) {
				int[] val = (int[])tmProcesses.get(sProcessName);
				Element e3 = GNVBase.createSubElement(eProcesses, "Process");
				Element c5 = GNVBase.createSubElement(e3, "Name");
				c5.appendChild(doc.createTextNode(sProcessName));
				Element c2 = GNVBase.createSubElement(e3, "RunningCount");
				c2.appendChild(doc.createTextNode("" + val[0]));
				Element e5 = GNVBase.createSubElement(e3, "CompletedCount");
				e5.appendChild(doc.createTextNode("" + val[1]));
			}
			iRow++;
		}

		return doc;
	}

	/**
	 * Method getProcessListDoc
	 *
	 * @param iStartRow
	 * @param iRowCount
	 * @param criteria
	 * @param sSortElement
	 *
	 * @return
	 *
	 * @throws GNVProcessException
	 */
	protected Document getProcessListDoc(int iStartRow, int iRowCount,
			     GNVFilterCriteria criteria, String sSortElement)
			     	throws GNVProcessException {

		// The comparator falls back to "ProcessName", but the Sort element below is only echoed
		// when the caller supplied a sort element.
		String sSort = sSortElement;
		if (sSort == null) {
			sSort = "ProcessName";
		}

		if (iStartRow == -1) {
			iStartRow = 1;
		}

		if (iRowCount == -1) {
			iRowCount = 20;
		}

		List list = new ArrayList();

		// Get all of the processes
		Enumeration e = mProcessList.elements();
		while (e.hasMoreElements()) {
			IGNVProcess p = (IGNVProcess)e.nextElement();

			if (criteria != null) {
				// The same exclusion rule applies: a process is kept only when filter() returns
				// false.
				if (criteria.filter(p) == false) {
					list.add(p);
				}
			} else {
				list.add(p);
			}
		}

		// Only this copied list is sorted; mProcessList keeps its own order.
		Collections.sort(list, new GNVProcessComparator(sSort));

		Document doc = GNVXMLFactory.createDocument();
		Element eProcesses = null;
		Element element = doc.createElement("EngineResponse");
		doc.appendChild(element);

		if (criteria != null) {
			criteria.addFilterElement(element);
		}

		if (sSortElement != null) {
			Element eSort = GNVBase.createSubElement(element, "Sort");
			Element eSortElement = GNVBase.createSubElement(eSort, "Element");
			eSortElement.appendChild(doc.createTextNode(sSortElement));
		}

		Element eStart = GNVBase.createSubElement(element, "StartRow");
		eStart.appendChild(doc.createTextNode("" + iStartRow));

		Element eTotal = GNVBase.createSubElement(element, "TotalRows");
		// TotalRows is the filtered total before paging, so a client can compute how many pages
		// there are.
		eTotal.appendChild(doc.createTextNode("" + list.size()));

		int iRow = 1;
		eProcesses = GNVBase.createSubElement(element, "ProcessList");
		// Get all of the processes
		Iterator i = list.iterator();
		while (i.hasNext()) {
			IGNVProcess p = (IGNVProcess)i.next();

			// This uses the same inclusive 1-based window as the stats query.
			if ((iRow >= iStartRow) && (iRow <= (iStartRow + iRowCount - 1))) {

				Element e3 = GNVBase.createSubElement(eProcesses, "Process");

				Element eID = GNVBase.createSubElement(e3, "ID");
				eID.appendChild(doc.createTextNode(p.getId() + ""));

				Element eName = GNVBase.createSubElement(e3, "Name");
				eName.appendChild(doc.createTextNode(p.getName()));

				Element eStartDate = GNVBase.createSubElement(e3, "StartDateTime");
				eStartDate.appendChild(doc.createTextNode(
					GNVFilterCriteria.getDateString(p.getCreationDate())));

				Element eModifyDate = GNVBase.createSubElement(e3, "ModifyDateTime");
				eModifyDate.appendChild(doc.createTextNode(
					GNVFilterCriteria.getDateString(p.getModifiedDate())));

				Element eStatus = GNVBase.createSubElement(e3, "Status");
				// Status carries the raw numeric process state.
				eStatus.appendChild(doc.createTextNode(p.getState() + ""));
			}
			iRow++;
		}

		return doc;
	}

	/**
	 * Method getProcessDetailDoc
	 *
	 * @param criteria
	 *
	 * @return
	 *
	 * @throws GNVProcessException
	 */
	protected Document getProcessDetailDoc(GNVFilterCriteria criteria)
		throws GNVProcessException {

		Document doc = GNVXMLFactory.createDocument();
		Element element = doc.createElement("EngineResponse");
		doc.appendChild(element);

		// A detail request needs criteria carrying an id greater than -1. Otherwise the response
		// holds only an Error element.
		if ((criteria != null) &&	(criteria.getId() > -1)) {
			IGNVProcess p = null;

			criteria.addFilterElement(element);

			// A failed lookup is swallowed and p stays null, so the response then carries only the
			// filter element and no Process.
			try {
				p = getProcess(criteria.getId());

			} catch (GNVProcessException gnvE) {
			}

			if (p != null) {
				Element eProcess = GNVBase.createSubElement(element, "Process");

				Element eID = GNVBase.createSubElement(eProcess, "ID");
				eID.appendChild(doc.createTextNode(p.getId() + ""));

				Element eName = GNVBase.createSubElement(eProcess, "Name");
				eName.appendChild(doc.createTextNode(p.getName()));

				Element eStartDate = GNVBase.createSubElement(eProcess, "StartDateTime");
				eStartDate.appendChild(doc.createTextNode(
					GNVFilterCriteria.getDateString(p.getCreationDate())));

				Element eModifyDate = GNVBase.createSubElement(eProcess, "ModifyDateTime");
				eModifyDate.appendChild(doc.createTextNode(
					GNVFilterCriteria.getDateString(p.getModifiedDate())));

				Element eStatus = GNVBase.createSubElement(eProcess, "Status");
				eStatus.appendChild(doc.createTextNode(p.getState() + ""));

				// "$ProcessState" is the snapshot that saveProcess stores. Without it, no
				// ActivityList is emitted.
				IGNVMessage message = p.getMessage("$ProcessState");
				if (message != null) {
					Element eActivityList = doc.createElement("ActivityList");
					eProcess.appendChild(eActivityList);

					Element document = message.getDocument().getDocumentElement();
					// Each "activity" child of the snapshot root has its name, type and state
					// attributes copied into Name, Type and Status.
					Element[] activities = GNVBase.getSubElements(document, "activity");

					for (int i = 0; i < activities.length; i++) {
						Element eActivity = GNVBase.createSubElement(eActivityList, "Activity");

						String sActivityName = GNVBase.getElementAttribute(activities[i], "name");
						Element eName2 = GNVBase.createSubElement(eActivity, "Name");
						eName2.appendChild(doc.createTextNode(sActivityName));

						String sActivityType = GNVBase.getElementAttribute(activities[i], "type");
						Element eType = GNVBase.createSubElement(eActivity, "Type");
						eType.appendChild(doc.createTextNode(sActivityType));

						String sActivityState = GNVBase.getElementAttribute(activities[i], "state");
						Element eState = GNVBase.createSubElement(eActivity, "Status");
						eState.appendChild(doc.createTextNode(sActivityState));

						// Both activity timestamps are set to the moment this document is built,
						// not read from the activity.
						Element eCreateDate = GNVBase.createSubElement(eActivity, "StartDateTime");
						eCreateDate.appendChild(doc.createTextNode(
							GNVFilterCriteria.getDateString(new Date())));

						Element eModifyDate2 = GNVBase.createSubElement(eActivity, "ModifyDateTime");
						eModifyDate2.appendChild(doc.createTextNode(
							GNVFilterCriteria.getDateString(new Date())));
					}
				}

				Element eMessageList = GNVBase.createSubElement(eProcess, "MessageList");
				Enumeration em = p.getMessages();
				while (em.hasMoreElements()) {
					Object o = em.nextElement();

					// Objects from getMessages that are not IGNVMessage instances are skipped.
					if (o instanceof IGNVMessage) {
						IGNVMessage m = (IGNVMessage)o;

						// Names starting with '$', such as "$ProcessState", are hidden from the
						// message list.
						if (m.getName().charAt(0) != '$') {

							Element eMessage = GNVBase.createSubElement(eMessageList, "Message");

							Element eName3 = GNVBase.createSubElement(eMessage, "Name");
							eName3.appendChild(doc.createTextNode(m.getName()));

							Element eType2 = GNVBase.createSubElement(eMessage, "Type");
							// Type is written as the constant -1 for every message.
							eType2.appendChild(doc.createTextNode(-1 + ""));

							Element eCreateDate2 = GNVBase.createSubElement(eMessage, "CreateDateTime");
							eCreateDate2.appendChild(doc.createTextNode(GNVFilterCriteria.getDateString(m.getCreationDate())));
						}
					}
				}
			}
		} else {
			Element eError = GNVBase.createSubElement(element, "Error");
			eError.appendChild(doc.createTextNode("No process ID specified!"));
		}

		return doc;
	}

	/**
	 * Method getEngineLogDoc
	 *
	 * @param iStartRow
	 * @param iRowCount
	 * @param criteria
	 *
	 * @return
	 *
	 * @throws GNVProcessException
	 */
	protected Document getEngineLogDoc(int iStartRow, int iRowCount,
									   GNVFilterCriteria criteria)
		throws GNVProcessException {

		// -1 means no process filter. It is replaced by the criteria's id when criteria are given.
		long lProcessID = -1;

		if (iStartRow == -1) {
			iStartRow = 1;
		}

		if (iRowCount == -1) {
			iRowCount = 20;
		}
		
		Document doc = GNVXMLFactory.createDocument();
		Element element = doc.createElement("EngineResponse");
		doc.appendChild(element);

		if (criteria != null) {
			criteria.addFilterElement(element);

			lProcessID = criteria.getId();
		}


		Element eLog = GNVBase.createSubElement(element, "LogEntries");
		Enumeration e = mLog.elements();
		int iRow = 1;
		while (e.hasMoreElements()) {
			LogEntry logEntry = (LogEntry)e.nextElement();

			IGNVProcess p = logEntry.getProcess();

			// When filtering, entries with no process or with another process id are skipped
			// before iRow advances, so paging and the total count only matching entries.
			if ((lProcessID != -1) && ((p == null) || (p.getId() != lProcessID))) {
				continue;
			}

			// Entries are visited in the order they were logged, and only those inside the
			// inclusive 1-based window are written.
			if ((iRow >= iStartRow) && (iRow <= (iStartRow + iRowCount - 1))) {
				logEntry.appendLogEntry(eLog);
			}

			iRow++;
		}

		// Unlike the other queries, StartRow and TotalRows come after LogEntries in the document.
		Element eStart = GNVBase.createSubElement(element, "StartRow");
		eStart.appendChild(doc.createTextNode("" + iStartRow));

		Element eTotal = GNVBase.createSubElement(element, "TotalRows");
		// iRow ends one past the last matching entry. For example, 5 matches leave iRow at 6, so
		// TotalRows is 5.
		eTotal.appendChild(doc.createTextNode("" + (iRow - 1)));


		return doc;
	}

	/**
	 * Method log
	 *
	 * @param iSeverity
	 * @param p
	 * @param iEvent
	 * @param sSource
	 * @param sMsg
	 */
	public void log(int iSeverity, IGNVProcess p, int iEvent, String sSource,
			        String sMsg) {

		// The entry is kept only if the severity shares a bit with the log level. For example,
		// level 3 with severity 1 gives 1 and is logged, while level 2 with severity 1 gives 0 and
		// is dropped.
		if ((getLogLevel() & iSeverity) > 0) {
			log(new LogEntry(p, iEvent, sSource, sMsg));
		}
	}

	/**
	 * Method log
	 *
	 * @param iSeverity
	 * @param sMsg
	 */
	public void log(int iSeverity, String sMsg) {

		if ((getLogLevel() & iSeverity) > 0) {
			// With no process, event -1 and no source, appendLogEntry writes only Message and
			// CreateDateTime for this entry.
			log(new LogEntry(null, -1, null, sMsg));
		}
	}

	/**
	 * Method log
	 *
	 * @param log
	 */
	private void log(LogEntry log) {
		// Every accepted entry is kept in mLog for getEngineLogDoc and is also echoed to standard
		// output.
		mLog.addElement(log);
		
		System.out.println(log.getMessage());
	}

	/**
	 * Method saveProcess
	 *
	 * @param p
	 *
	 * @throws GNVProcessException
	 */
	public void saveProcess(IGNVProcess p) throws GNVProcessException {
        // Locking on the process object keeps the state snapshot and the persisted flags
        // consistent with any other code that synchronizes on the same process.
        synchronized (p) {
			Document doc = GNVXMLFactory.createDocument();
			Element root = doc.createElement("process");
			doc.appendChild(root);

			// The process writes its own state beneath the new "process" root element.
			p.writeState(root);

			// The snapshot is stored as the "$ProcessState" message under the process's id, and
			// the detail query later reads its activity elements.
			IGNVMessage m = p.getMessage("$ProcessState");
			if (m == null) {
				p.addMessage(new GNVMessage(p.getId(), "$ProcessState",
											-1, doc));
			} else {
				p.addMessage(new GNVMessage(p.getId(), "$ProcessState",
											-1, doc));
			}

			Enumeration e = p.getMessages();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();

				// Only GNVMessage instances are examined, and '$'-prefixed internal messages are
				// skipped.
				if (o instanceof GNVMessage) {
					IGNVMessage message = (IGNVMessage)o;
					
					if (message.getName().startsWith("$")) {
						continue;
					}
							
					// Nothing is written to storage here. Unpersisted messages that have a
					// document are just flagged as persisted, and those without a document stay
					// unflagged.
					if (message.isPersisted() == false) {
						if (message.getDocument() != null) {
							message.setPersisted(true);
						}
					}
				}
			}
        }
	}
	
	/**
	 * Method getMessageContent
	 *
	 * @param lProcessID
	 * @param sName
	 *
	 * @return
	 *
	 * @throws GNVProcessException
	 */
	public byte[] getMessageContent(long lProcessID, String sName)
		throws GNVProcessException {

		// An exception from getProcess propagates to the caller. Null is returned when there is no
		// such process or message.
		IGNVProcess p = getProcess(lProcessID);
		if (p != null) {
			IGNVMessage m = p.getMessage(sName);
			if (m != null) {
				// getBytes() with no argument encodes the XML text in the platform's default
				// charset.
				return m.toXML().getBytes();	
			}
		}
		
		return null;
	}
	/**
	 * Class LogEntry
	 */
	public class LogEntry {

		/** member variable */
		private String msMsg = null;

		/** member variable */
		private Date mDate = null;

		/** member variable */
		private IGNVProcess mProcess = null;

		/** member variable */
		private int miEvent = -1;

		/** member variable */
		private String msSource = null;

		/**
		 * Constructor LogEntry
		 *
		 * @param p
		 * @param iEvent
		 * @param sSource
		 * @param sMsg
		 */
		public LogEntry(IGNVProcess p, int iEvent, String sSource, String sMsg) {
			mProcess = p;
			msMsg = sMsg;

			// The timestamp is taken when the entry is created, which is when log() accepted it.
			mDate = new Date();

			miEvent = iEvent;
			msSource = sSource;
		}

		/**
		 * Method getMessage
		 *
		 *
		 * @return
		 *
		 */
		public String getMessage() {
			return msMsg;
		}

		/**
		 * Method getProcess
		 *
		 *
		 * @return
		 *
		 */
		public IGNVProcess getProcess() {
			return mProcess;
		}

		/**
		 * Method getDate
		 *
		 *
		 * @return
		 *
		 */
		public Date getDate() {
			return mDate;
		}
		
		/**
		 * Method getEvent
		 *
		 *
		 * @return
		 *
		 */
		public int getEvent() {
			return miEvent;
		}
		
		/**
		 * Method getSource
		 *
		 *
		 * @return
		 *
		 */
		public String getSource() {
			return msSource;
		}
		
		/**
		 * Method appendLogEntry
		 *
		 * @param root
		 */
		public void appendLogEntry(Element root) {
			// Elements are created in the owner document of root. ProcessID and ProcessName appear
			// only when a process is set, and Source only when a source is set.
			Document doc = root.getOwnerDocument();
			
			Element eLog = GNVBase.createSubElement(root, "LogEntry");

			if (getProcess() != null) {
				Element eProcessID = GNVBase.createSubElement(eLog, "ProcessID");
				eProcessID.appendChild(doc.createTextNode(getProcess().getId() + ""));
				
				Element eProcessName = GNVBase.createSubElement(eLog, "ProcessName");
				eProcessName.appendChild(doc.createTextNode(getProcess().getName()));
			}

			// -1 marks "no event", so EventType is left out for it.
			if (getEvent() > -1) {
				Element eEvent = GNVBase.createSubElement(eLog, "EventType");
				eEvent.appendChild(doc.createTextNode(getEvent() + ""));
			}
						
			if (getSource() != null) {
				Element eSource = GNVBase.createSubElement(eLog, "Source");
				eSource.appendChild(doc.createTextNode(getSource()));
			}

			// Message and CreateDateTime are written for every entry.
			Element eMsg = GNVBase.createSubElement(eLog, "Message");
			eMsg.appendChild(doc.createTextNode(getMessage()));
			
			Element eDate = GNVBase.createSubElement(eLog, "CreateDateTime");
			eDate.appendChild(doc.createTextNode(GNVFilterCriteria.getDateString(getDate())));
		}
	}

}
