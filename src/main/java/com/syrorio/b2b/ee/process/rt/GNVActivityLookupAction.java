/*
 * Finds a waiting activity in the process engine and copies its data into the component's
 * documents. The lookup uses either a correlation ID plus process name or a process ID plus
 * activity name, and tries up to five times with five seconds between tries. The constructors read
 * the settings from a PROCESS_ACTIVITY_LOOKUP XML element or copy them from another action, and
 * writeObjectToDOM writes them back under the same tags. apply turns the configured values into
 * expressions through getExpression, evaluates them on the component, and stores the
 * PendingActivity part. It then either stores the whole input message in one document or copies
 * each listed source part into a target document.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVActivityLookupAction
	extends GNVDefaultAction {
		
	/**
	 * Each lookup value comes as a triple of value, type and context. The type is a string that is
	 * later parsed as an int, and "1" means the value is used literally.
	 */
	String msCorrelationID = null;
	String msCorrelationIDType = null;
	String msCorrelationIDContext = null;

	/**
	 * These are IDs of component documents: one receives the full input message when mapping to a
	 * message, the other receives the pending activity record.
	 */
	String msInputMessageID = null;
	String msActivityInfoID = null;

	String msProcessName = null;
	String msProcessID = null;
	String msProcessIDType  = null;
	String msProcessIDContext = null;
	String msActivityName = null;
	String msActivityNameType = null;
	String msActivityNameContext = null;
	/**
	 * Each entry is a two-element Vector holding the source part name and then the target document
	 * ID. apply goes through them in insertion order when the map type is not MAP_TO_MESSAGE.
	 */
	Vector mParts = new Vector();
	
	/**
	 * Both default to 0, which means lookup by correlation ID with part mapping, unless a
	 * constructor or setter changes them.
	 */
	int mRequestType = 0;
	int mMapType = 0;
	
	/**
	 * Every failed attempt sleeps, including the last one, so five misses wait 5 × 5000 ms = 25
	 * seconds before apply throws.
	 */
	public final static int RETRY_PENDING_LOOKUP = 5;
	public final static int RETRY_PENDING_LOOKUP_SLEEP = 5000;	
	public final static int REQUEST_BY_CORRELATION_ID= 0;
	public final static int REQUEST_BY_PROCESS_ID = 1;
	public final static int MAP_BY_PARTS = 0;	
	public final static int MAP_TO_MESSAGE = 1;

	public final static String TAG_PROCESS_ACTIVITY_LOOKUP = "PROCESS_ACTIVITY_LOOKUP";
	public final static String TAG_CORRELATION_ID = "CORRELATION_ID";
	public final static String TAG_PROCESS_NAME = "PROCESS_NAME";	
	public final static String TAG_CORRELATION_ID_TYPE = "CORRELATION_ID_TYPE";
	public final static String TAG_CORRELATION_ID_CONTEXT = "CORRELATION_ID_CONTEXT";	
	public final static String TAG_INPUTMESSAGE_ID = "INPUTMESSAGE_ID";
	public final static String TAG_ACTIVITYINFO_ID = "ACTIVITYINFO_ID";
	public final static String TAG_REMOVE_FLAG = "REMOVE_RECORD";	
	public final static String TAG_PROCESS_ID = "PROCESS_ID";	
	public final static String TAG_PROCESS_ID_TYPE  = "PROCESS_ID_TYPE";
	public final static String TAG_PROCESS_ID_CONTEXT = "PROCESS_ID_CONTEXT";
	public final static String TAG_ACTIVITY_NAME = "ACTIVITY_NAME";	
	public final static String TAG_ACTIVITY_NAME_TYPE = "ACTIVITY_NAME_TYPE";	
	public final static String TAG_ACTIVITY_NAME_CONTEXT = "ACTIVITY_NAME_CONTEXT";
	public final static String TAG_REQUEST_TYPE = "REQUEST_TYPE";
	public final static String TAG_MAP_TYPE = "MAP_TYPE";

	/**
	 * PART_LIST holds PART elements whose source and target attributes give one mapping each.
	 */
	public final static String TAG_PART_LIST = "PART_LIST";
	public final static String TAG_PART = "PART";
	public final static String TAG_SOURCE = "source";	
	public final static String TAG_TARGET = "target";

	/**
	 * Because request and map types stay 0, a new action looks up by correlation ID and maps the
	 * part Input into the document Output.
	 */
	public GNVActivityLookupAction(String sActionTypeName, GNVActionComponent component) {
		super(sActionTypeName, component);
		addPart("Input", "Output");
	}

	/**
	 * Missing REQUEST_TYPE and MAP_TYPE default to "0" and "1", so an XML-built action maps to a
	 * message unless told otherwise. A non-numeric value makes Integer.parseInt throw. Unlike the
	 * other constructor, this one adds no Input→Output part, only those listed under PART_LIST.
	 */
	public GNVActivityLookupAction(String sActionTypeName, GNVActionComponent component, Element xmlElement) {
		super(sActionTypeName, component, xmlElement);
		Element lookup = (Element) GNVXMLDocument.findDescendentNode(xmlElement, TAG_PROCESS_ACTIVITY_LOOKUP);
		setRequestType(Integer.parseInt(GNVBase.getSubElementString(lookup, TAG_REQUEST_TYPE, ""+REQUEST_BY_CORRELATION_ID)));
		setMapType(Integer.parseInt(GNVBase.getSubElementString(lookup, TAG_MAP_TYPE, ""+MAP_TO_MESSAGE)));
		setCorrelationID(GNVBase.getSubElementString(lookup, TAG_CORRELATION_ID, null));
		setProcessID(GNVBase.getSubElementString(lookup, TAG_PROCESS_ID, null));
		setActivityName(GNVBase.getSubElementString(lookup, TAG_ACTIVITY_NAME, null));
		setProcessName(GNVBase.getSubElementString(lookup, TAG_PROCESS_NAME, null));
		setCorrelationIDType(GNVBase.getSubElementString(lookup, TAG_CORRELATION_ID_TYPE, null));
		setCorrelationIDContext(GNVBase.getSubElementString(lookup, TAG_CORRELATION_ID_CONTEXT, null));
		setProcessIDType(GNVBase.getSubElementString(lookup, TAG_PROCESS_ID_TYPE, null));
		setProcessIDContext(GNVBase.getSubElementString(lookup, TAG_PROCESS_ID_CONTEXT, null));
		setActivityNameType(GNVBase.getSubElementString(lookup, TAG_ACTIVITY_NAME_TYPE, null));
		setActivityNameContext(GNVBase.getSubElementString(lookup, TAG_ACTIVITY_NAME_CONTEXT, null));
		setInputMessageID(GNVBase.getSubElementString(lookup, TAG_INPUTMESSAGE_ID, null));
		setActivityInfoID(GNVBase.getSubElementString(lookup, TAG_ACTIVITYINFO_ID, null));
		Element parts = GNVBase.getSubElement(lookup, TAG_PART_LIST);
		if (parts != null) {
			readPartsFromDOM(parts);
		}
	}

	/**
	 * setParts clones only the outer Vector: adding parts to the copy leaves the original alone,
	 * but the two-element entries are shared.
	 */
	public GNVActivityLookupAction(GNVActivityLookupAction orig) {
		super(orig.getActionTypeName(), orig);
		setCorrelationID(orig.getCorrelationID());
		setProcessName(orig.getProcessName());
		setCorrelationIDType(orig.getCorrelationIDType());
		setCorrelationIDContext(orig.getCorrelationIDContext());
		setProcessID(orig.getProcessID());
		setProcessIDType(orig.getProcessIDType());
		setProcessIDContext(orig.getProcessIDContext());
		setActivityName(orig.getActivityName());
		setActivityNameType(orig.getActivityNameType());
		setActivityNameContext(orig.getActivityNameContext());
		setRequestType(orig.getRequestType());
		setMapType(orig.getMapType());
		setInputMessageID(orig.getInputMessageID());
		setActivityInfoID(orig.getActivityInfoID());			
		setParts(orig.getParts());
	}

	/**
	 * The tags match what the XML constructor reads, so an action written here and read back keeps
	 * its settings. The types are written as decimal strings. The result goes into xmlElement, and
	 * the method returns null.
	 */
	public Element writeObjectToDOM(Element xmlElement) {
		super.writeObjectToDOM(xmlElement);
		Element lookup = GNVBase.createSubElement(xmlElement, TAG_PROCESS_ACTIVITY_LOOKUP);
		GNVBase.createSubElement(lookup, TAG_CORRELATION_ID, getCorrelationID());
		GNVBase.createSubElement(lookup, TAG_PROCESS_ID, getProcessID());
		GNVBase.createSubElement(lookup, TAG_ACTIVITY_NAME, getActivityName());
		GNVBase.createSubElement(lookup, TAG_REQUEST_TYPE, ""+getRequestType());
		GNVBase.createSubElement(lookup, TAG_MAP_TYPE, ""+getMapType());
		GNVBase.createSubElement(lookup,TAG_PROCESS_NAME, getProcessName());
		GNVBase.createSubElement(lookup,TAG_CORRELATION_ID_TYPE, getCorrelationIDType());
		GNVBase.createSubElement(lookup,TAG_CORRELATION_ID_CONTEXT, getCorrelationIDContext());
		GNVBase.createSubElement(lookup,TAG_PROCESS_ID_TYPE, getProcessIDType());
		GNVBase.createSubElement(lookup,TAG_PROCESS_ID_CONTEXT, getProcessIDContext());			
		GNVBase.createSubElement(lookup,TAG_ACTIVITY_NAME_TYPE, getActivityNameType());
		GNVBase.createSubElement(lookup,TAG_ACTIVITY_NAME_CONTEXT, getActivityNameContext());
		GNVBase.createSubElement(lookup,TAG_INPUTMESSAGE_ID, getInputMessageID());
		GNVBase.createSubElement(lookup,TAG_ACTIVITYINFO_ID,getActivityInfoID());

		// PART_LIST is written only when there is at least one part, which the reader allows by
		// skipping a missing list.
		writePartsToDOM(lookup);
		
		return null;
	}

	/**
	 * Parts are appended to whatever mParts already holds. Per DOM, a PART missing an attribute
	 * yields an empty string, so the mapping still gets added, with "" as that name.
	 */
	private void readPartsFromDOM(Element parentNode) {
		Element[] MetaPartNode = GNVBase.getSubElements(parentNode, TAG_PART);
		if(MetaPartNode==null) return;
		String sourceName = null;
		String targetName = null;
		for(int i=0; i<MetaPartNode.length; i++) {
			//construct a new part
			sourceName = MetaPartNode[i].getAttribute(TAG_SOURCE);
			targetName = MetaPartNode[i].getAttribute(TAG_TARGET);
			addPart(sourceName,targetName);
		}
	}

	private void writePartsToDOM(Element parentNode) {
		if (mParts == null || mParts.size() == 0 )
			return;

		Element metaParts = GNVBase.createSubElement(parentNode, TAG_PART_LIST);
			
		String sourceName = null;
		String targetName = null;
		Enumeration i = mParts.elements();
		while (i.hasMoreElements()) {
			Vector part = (Vector) i.nextElement();
			//construct a new part
			sourceName = (String)part.get(0);
			targetName = (String)part.get(1);			
			Element metaPart = GNVBase.createSubElement(metaParts, TAG_PART);
			metaPart.setAttribute(TAG_SOURCE, sourceName);
			metaPart.setAttribute(TAG_TARGET, targetName);
		}
	}

	/**
	 * The message ID and the two shown properties follow the request type: process name and
	 * correlation ID for correlation lookups, otherwise activity name and process ID.
	 */
	public String getDescription() {
		GNVBaseMessage msg = null;
		if(getRequestType() == REQUEST_BY_CORRELATION_ID) {
			msg = new GNVProcessMessage("rtPROCESS019002", new Object[] {"( <PROPERTY Name=ProcessName>" + getProcessName()+"</PROPERTY> )","( <PROPERTY Name=CorrelationID>" + getCorrelationID()+"</PROPERTY> )"});
		}
		else {
			msg = new GNVProcessMessage("rtPROCESS019003", new Object[] {"( <PROPERTY Name=ActivityName>" + getActivityName()+"</PROPERTY> )","( <PROPERTY Name=ProcessID>" + getProcessID()+"</PROPERTY> )"});
		}
		
		return msg.getText();
	}

	/**
	 * Exactly one record is needed; if every attempt misses, a GNVProcessException naming the
	 * lookup keys is thrown and no document is touched.
	 */
	public void apply()
		throws GNVException {

		IGNVEngine engine = GNVEngineFactory.getEngine();
		IGNVPendingActivityRecord rec = null;
		String correlationID = null;
		String processID = null;
		String activityName = null;

		if (getRequestType() == REQUEST_BY_CORRELATION_ID) {		
			//get the correlation ID
			correlationID = getComponent().evaluateExpression(getCorrelationIDExpression());			
	
			//get the pending activity and input message records
			for (int retries = 0; ((rec == null) && (retries < RETRY_PENDING_LOOKUP)); retries++) {
				// The correlation ID is evaluated once, before the loop, so every retry uses the
				// same key.
				rec = engine.dequeuePendingActivity(correlationID, getProcessName(), false);
				if (rec == null) {
					try {
						// An interrupt is swallowed and the retry counter still advances, so an
						// interrupted sleep just shortens that wait.
						Thread.sleep(RETRY_PENDING_LOOKUP_SLEEP);
					}
					catch (InterruptedException e) {
						//ignore
					}
				}
			}
			if (rec == null) {
				throw new GNVProcessException("rtPROCESS019000", new Object[] { getProcessName(), correlationID });
			}
		}
		else {
			//Basically, same as above but this time use processID and activityName
			processID = getComponent().evaluateExpression(getProcessIDExpression());
			
			// The evaluated process ID must be a decimal long, for example "42" becomes 42L.
			// Anything else throws NumberFormatException here, before the activity name is
			// evaluated.
			long processIDAsLong = Long.parseLong(processID);
			
			activityName = getComponent().evaluateExpression(getActivityNameExpression());
			
			//get the pending activity and input message records
			for (int retries = 0; ((rec == null) && (retries < RETRY_PENDING_LOOKUP)); retries++) {
				rec = engine.dequeuePendingActivity(processIDAsLong, activityName, false);
				if (rec == null) {
					try {
						Thread.sleep(RETRY_PENDING_LOOKUP_SLEEP);
					}
					catch (InterruptedException e) {
						//ignore
					}
				}
			}
			if (rec == null) {
				throw new GNVProcessException("rtPROCESS019001", new Object[] { activityName, processID });
			}			
		}

		// Both messages come from the same record: the first fills the activity-info document, and
		// the second is the source for parts or the whole message.
		IGNVMessage pendingActivityInfoMsg = rec.getPendingActivityInfo();
		IGNVMessage inputMessageMsg = rec.getInputMessage();			

		//store the pending activity record in the Activity Info part
		GNVXMLDocument pendingActivityInfo = (GNVXMLDocument) getComponent().findOrCreateDocument(getActivityInfoID(), true);
		// The part is deep-imported into a new Document because a DOM node cannot be appended to a
		// document it does not belong to. The activity-info document's content is replaced, not
		// merged.
		Document pendingActivityInfoDoc = GNVXMLFactory.createDocument();
		Node roots =
			pendingActivityInfoDoc.importNode(
				pendingActivityInfoMsg.getPart("PendingActivity"),
				true);
		pendingActivityInfoDoc.appendChild(roots);
		pendingActivityInfo.setDocument(pendingActivityInfoDoc);

		// Any map type other than 1 takes the part-mapping path, so 0 and unknown values behave
		// the same.
		if (getMapType() != MAP_TO_MESSAGE) {
			//map all the corresponding parts			
			String sourceName = null;
			String targetName = null;				
			Enumeration i = getParts().elements();
			while (i.hasMoreElements()) {
				Vector part = (Vector) i.nextElement();
				//construct a new part

				sourceName = (String)part.get(0);
				targetName = (String)part.get(1);			

				Node sourceNode = inputMessageMsg.getPart(sourceName);

				//If the part is not available yet, wait once and try again.
				if (sourceNode == null) {
					// A missing part gets a single extra 5-second wait and one more read. After
					// that, the part is treated as absent rather than failing the action.
					try {
						Thread.sleep(RETRY_PENDING_LOOKUP_SLEEP);
					}
					catch (InterruptedException e) {
						//ignore
					}
					sourceNode = inputMessageMsg.getPart(sourceName);
				}

				// The target document is found or created before it is known whether the source
				// has content, so each listed target gets a new document.
				GNVXMLDocument targetMessage = (GNVXMLDocument) getComponent().findOrCreateDocument(targetName, true);
				Document targetDoc = GNVXMLFactory.createDocument();
				if (sourceNode != null) {
					Element sourceRoot = null;
					// Only the first element child is copied; text, comments and later elements
					// are dropped. For a part holding whitespace, <Order/> and <Note/>, the target
					// root becomes Order.
					NodeList nodes = sourceNode.getChildNodes();
			
					// Search nodes until the first root element node. 
					for (int j = 0; j < nodes.getLength(); j++) {
						Node node = nodes.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							sourceRoot = (Element) node;
							break;
						}
					}
			
					if (sourceRoot != null) {
						Node firstRoot = GNVXMLFactory.importNode(targetDoc, sourceRoot, true);
						targetDoc.appendChild(firstRoot);
					}
				}
				// This runs even when nothing was imported, so a missing part or one with no
				// element child leaves the target as an empty document.
				targetMessage.setDocument(targetDoc);
			}
		}
		else {
				// The input message is cast to GNVXMLDocument and its Document is set on the
				// target as returned by getDocument(), without importing it. The parts list is
				// ignored on this path.
				GNVXMLDocument inputMessage = 
					(GNVXMLDocument) getComponent().findOrCreateDocument(getInputMessageID(), true);
				inputMessage.setDocument(((GNVXMLDocument) inputMessageMsg).getDocument());
		}

	}

	/**
	 * The copy goes through the copy constructor, so it gets its own parts Vector that shares the
	 * entries.
	 */
	public Object clone() {
		return new GNVActivityLookupAction(this);		
	}

	/**
	 * This action has no searchable children, so a search always returns null.
	 */
	public IGNVGemAction find(String srchString) {
		return null;
	}  

	/**
	 * The stored type string is parsed here, so a null or non-numeric type throws
	 * NumberFormatException when apply builds the expression.
	 */
	public String getCorrelationIDExpression()  {
		return getExpression (
			Integer.parseInt(getCorrelationIDType()),
			getCorrelationIDContext(),
			getCorrelationID()) ; 
	}
	
	public String getProcessIDExpression()  {
		return getExpression (
			Integer.parseInt(getProcessIDType()),
			getProcessIDContext(),
			getProcessID()); 
	}
	
	public String getActivityNameExpression()  {
		return getExpression (
			Integer.parseInt(getActivityNameType()),
			getActivityNameContext(),
			getActivityName()); 
	}

	//Simple expressions (type = 1) are used as is; any other type is treated as XPath
	public String getExpression (int type, String context, String value)  {
		// For example, type 1 with value "ABC" gives ABC. Type 2 with context "$msg" and value
		// "/Order/Id" gives $msg.XPath("/Order/Id"), and the context is ignored for type 1.
		StringBuffer buf= new StringBuffer();
		switch(type)  {
			case 1 :
				buf.append(value);
				break;

			//This should always be XPath (just in case someone is playing with the XML)
			default :
				buf.append(context);
				buf.append(".XPath(\"");
				buf.append(value);
				buf.append("\")");
				break;				
		}
		return buf.toString();
	}

	/**
	 * The accessors store and return references as given; nothing is validated until apply or
	 * getExpression uses the values.
	 */
	public void setCorrelationID(String s) { msCorrelationID = s; }
	public String getCorrelationID() { return msCorrelationID; }
	public void setProcessID(String s) { msProcessID = s; }
	public String getProcessID() { return msProcessID; }
	public void setRequestType(int a) { mRequestType = a; }
	public int getRequestType() { return mRequestType; }
	public void setMapType(int a) { mMapType = a; }
	public int getMapType() { return mMapType; }		
	public void setActivityName(String s) { msActivityName = s; }
	public String getActivityName() { return msActivityName; }	
	public void setProcessName(String s) { msProcessName = s; }
	public String getProcessName() { return msProcessName; }		
	public void setCorrelationIDType(String s) { msCorrelationIDType = s; }
	public String getCorrelationIDType() { return msCorrelationIDType; }		
	public void setCorrelationIDContext(String s) { msCorrelationIDContext = s; }
	public String getCorrelationIDContext() { return msCorrelationIDContext; }
	public void setProcessIDType(String s) { msProcessIDType = s; }
	public String getProcessIDType() { return msProcessIDType; }
	public void setProcessIDContext(String s) { msProcessIDContext = s; }
	public String getProcessIDContext() { return msProcessIDContext; }		
	public void setActivityNameType(String s) { msActivityNameType = s; }
	public String getActivityNameType() { return msActivityNameType; }
	public void setActivityNameContext(String s) { msActivityNameContext = s; }
	public String getActivityNameContext() { return msActivityNameContext; }	 	
	public void setInputMessageID(String s) { msInputMessageID = s; }
	public String getInputMessageID() { return msInputMessageID; }		
	public void setActivityInfoID(String s) { msActivityInfoID = s; }
	public String getActivityInfoID() { return msActivityInfoID; }
	/**
	 * Duplicates are allowed and order is kept. Two parts with the same target both write it in
	 * turn, and the later one wins.
	 */
	public void addPart(String sourceName, String targetName) {
		Vector entry = new Vector(2);
		entry.add(sourceName);
		entry.add(targetName);			
		mParts.add(entry);
	}
	/**
	 * The outer Vector is cloned, so later adds on either action do not show in the other.
	 */
	public void setParts(Vector p) { mParts = (Vector) p.clone();}
	/**
	 * This returns the live Vector, so a caller that changes it changes this action's mappings.
	 */
	public Vector getParts() { return mParts;} 	

	}
