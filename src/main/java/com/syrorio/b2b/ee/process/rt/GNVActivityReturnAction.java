package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/** <CODE>GNVActivityReturnAction</CODE> implements an Activity Return action
 *  component.  Used to send a response to a previously received request.
 */
public class GNVActivityReturnAction extends GNVDefaultAction {

    /**
     * The field starts at MAP_BY_PARTS, but the DOM constructor defaults a missing MAP_TYPE to 1
     * (MAP_TO_MESSAGE), so a new action and a loaded action without the tag map differently.
     */
    int mMapType = MAP_BY_PARTS;
    String msOutputMessageID = null;
    String msResultIsFault = null;
    String msFaultMessageExpr = null;
    String msActivityInfoID = null;
    /**
     * Each element is a two-entry Vector of source part then target part; apply and getDescription
     * read index 0 and 1 and rely on that shape.
     */
    Vector mParts = new Vector();

    // Legal maptype values
    public static final int MAP_BY_PARTS = 0;
    public static final int MAP_TO_MESSAGE = 1;

    // XML tags
    public static final String TAG_PROCESS_ACTIVITY_RETURN = "PROCESS_ACTIVITY_RETURN";
    /**
     * The tag text is written and read with this exact spelling, so changing it would stop saved
     * actions from loading their output message ID.
     */
    public static final String TAG_OUTPUT_MESSAGE_ID = "OUPUTMESSAGE_ID";
    public static final String TAG_RESULT_IS_FAULT= "RESULTISFAULT";
    public static final String TAG_FAULT_MESSAGE_EXPR = "FAULTMESSAGE_EXPR";
    public static final String TAG_ACTIVITYINFO_ID = "ACTIVITYINFO_ID";
    public static final String TAG_MAP_TYPE = "MAP_TYPE";
    public static final String TAG_PART_LIST = "PART_LIST";
    public static final String TAG_PART = "PART";
    public static final String TAG_SOURCE = "source";
    public static final String TAG_TARGET = "target";

    /**
     * A new action starts with one binding from part "Input" to part "Output".
     */
    public GNVActivityReturnAction(String actionTypeName, GNVActionComponent component) {
        super(actionTypeName, component);
        addPart("Input", "Output");
    }

    /**
     * The DOM constructor does not call addPart for defaults, so the part list holds only what
     * PART_LIST supplies and is empty when that element is absent.
     */
    public GNVActivityReturnAction(String actionTypeName, GNVActionComponent component, Element element) {
        super (actionTypeName, component, element);

        Element subNode = (Element) GNVXMLDocument.findDescendentNode(element, TAG_PROCESS_ACTIVITY_RETURN);

        // A MAP_TYPE that is not an integer makes parseInt throw NumberFormatException, so the
        // action fails to load.
        setMapType(Integer.parseInt(GNVBase.getSubElementString(subNode, TAG_MAP_TYPE, "1")));
        setOutputMessageID(GNVBase.getSubElementString(subNode, TAG_OUTPUT_MESSAGE_ID, null));
        setResultIsFault(GNVBase.getSubElementString(subNode, TAG_RESULT_IS_FAULT , null));
        setFaultMessageExpr(GNVBase.getSubElementString(subNode, TAG_FAULT_MESSAGE_EXPR , null));
        setActivityInfoID(GNVBase.getSubElementString(subNode, TAG_ACTIVITYINFO_ID , null));
        Element elem = GNVBase.getSubElement(subNode, TAG_PART_LIST);
        if (elem != null) {
            readPartsFromDOM(elem);
        }
    }

    /**
     * setParts copies the source/target pairs too, so setSourcePart on a copy leaves the original
     * as it is.
     */
    public GNVActivityReturnAction(GNVActivityReturnAction old) {
        super(old.getActionTypeName(), old);
        setMapType(old.getMapType());
        setOutputMessageID(old.getOutputMessageID());
        setResultIsFault(old.getResultIsFault());
        setFaultMessageExpr(old.getFaultMessageExpr());
        setActivityInfoID(old.getActivityInfoID());
        setParts(old.getParts());

    }

    /**
     * Writes into a PROCESS_ACTIVITY_RETURN child of parent and always returns null rather than
     * the created element.
     */
    public Element writeObjectToDOM(Element parent) {
        //write any common properties
        super.writeObjectToDOM(parent);

        Element subNode = GNVBase.createSubElement(parent, TAG_PROCESS_ACTIVITY_RETURN);
        GNVBase.createSubElement(subNode,TAG_OUTPUT_MESSAGE_ID, getOutputMessageID());
        GNVBase.createSubElement(subNode,TAG_RESULT_IS_FAULT, getResultIsFault());
        GNVBase.createSubElement(subNode,TAG_FAULT_MESSAGE_EXPR, getFaultMessageExpr());
        GNVBase.createSubElement(subNode,TAG_ACTIVITYINFO_ID, getActivityInfoID());
        // Stored as decimal text, e.g. "0" for MAP_BY_PARTS, matching the parseInt in the DOM
        // constructor.
        GNVBase.createSubElement(subNode,TAG_MAP_TYPE, ""+getMapType());
        writePartsToDOM(subNode);

        return null;
    }


    /** read all parts from DOM subtree headed by "elem" */
    private void readPartsFromDOM (Element elem) {
        // A null array means no PART children, and the part list is left as it is.
        Element part  [] = GNVBase.getSubElements (elem, TAG_PART);
        if (part == null)
	  return;
        String source = null;
        String target = null;

        for (int i = 0; i < part.length; i++) {
            Element partItem = part [i];
            // getAttribute returns an empty string, not null, for a missing attribute, so a PART
            // without source or target adds a binding with an empty name.
            source  = partItem.getAttribute (TAG_SOURCE);
            target  = partItem.getAttribute (TAG_TARGET);
            addPart (source, target);
        }
    }


    /** write all parts to DOM subtree headed by "elem" */
    private void writePartsToDOM (Element elem) {

      // No PART_LIST element is written when there are no bindings, which reads back as an empty
      // list.
      if (mParts == null || mParts.size() == 0)
	  return;

      Element partListElem = GNVBase.createSubElement(elem, TAG_PART_LIST);
      Element partItemElem = null;

      Vector partInfo = null;
      String source = null;
      String target = null;

      for (Enumeration e = mParts.elements(); e.hasMoreElements(); ) {
        partInfo = (Vector) e.nextElement();
        source = (String) partInfo.get (0);
        target = (String) partInfo.get (1);
        // Write part element
        partItemElem = GNVBase.createSubElement (partListElem, TAG_PART);
        partItemElem.setAttribute (TAG_SOURCE, source);
        partItemElem.setAttribute (TAG_TARGET, target);
      }

    }


   /**
    *  Returns a translatable description of this action's function.  This description
    *  should be suitable for display to the user in places such as the IDE.
    *
    *  @return           Translatable description of the action
    *
    */
    public String getDescription()
    {
       GNVBaseMessage msgPartBase = null;
       StringBuffer kV = new StringBuffer(64); // This is a variable part of the message.

          StringBuffer sourceList = new StringBuffer(64);

          // Add the ActivityInfoID of the destination request
          kV.append ("(<PROPERTY Name=ActivityInfoID>");
          kV.append (getActivityInfoID());
          kV.append ("</PROPERTY>) ");

	  // Any value other than MAP_TO_MESSAGE, not only MAP_BY_PARTS, takes the by-parts branch here
	  // and in apply.
	  if (getMapType() != MAP_TO_MESSAGE) {
	      // Build list of source parts for response ('Input', 'Output')
	      // list is comma-delimited.
              Vector p = getParts();
              String pin = null;
              int i = 0;
              for (Enumeration e = p.elements(); e.hasMoreElements(); ) {
                pin = (String) ((Vector) e.nextElement()).get(0);
                // Index counts from 0 in list order, e.g. two bindings give Index=0 and Index=1
                // separated by ", ".
                sourceList.append ("(<PROPERTY Name=SourcePart Index=" + i + ">");
                sourceList.append (pin);
                sourceList.append ("</PROPERTY>");
                if (e.hasMoreElements()) {
                    sourceList.append (", ");
                }
                i++;
              }
              sourceList.append (") ");

	      // Now, create the message bundle argument.
              msgPartBase = new GNVProcessMessage("rtPROCESS039001", new Object[]{kV.toString(),sourceList.toString()});
	  } else {
	      // map via msg id: pass the output message ID as the second argument
              msgPartBase = new GNVProcessMessage("rtPROCESS039000", new Object[]{kV.toString(),
                      "(<PROPERTY Name=msOutputMessageID>" + getOutputMessageID() + "</PROPERTY>) "});
	  }

          StringBuffer faultInfo = new StringBuffer(128);
	  GNVBaseMessage msgFault = null;
          // The fault text is appended only when the fault flag parses as true; otherwise just the
          // mapping text is returned.
          if (isResultFault())
          {
              // Add the fault message expression
              faultInfo.append ("(<PROPERTY Name=msFaultMessageExpr>");
              faultInfo.append (getFaultMessageExpr());
              faultInfo.append ("</PROPERTY>) ");
              msgFault = new GNVProcessMessage("rtPROCESS039002", new Object[]{faultInfo.toString()});
          }

          //Bundle up the message part and fault part and return.
          if (msgFault != null)
	  {
	     StringBuffer sb = new StringBuffer(256);
	     sb.append(msgPartBase.getText());
	     sb.append(" ");
	     sb.append(msgFault.getText());
	     return sb.toString();
	  }

          return msgPartBase.getText();

    }

   /**
    *  Sends the reply message back to the pending activity named by the activity info document.
    *
    *  @exception   GNVException  an expression or the engine call failed
    */
    public void apply() throws GNVException {
        // Sends the reply to the pending activity described by the activity info document: result
        // type 1 with an empty result, or 2 with the evaluated fault expression.
        IGNVEngine engine = GNVEngineFactory.getEngine();
        int resultsType = 1;
        String result = "";
        GNVXMLDocument containerDoc;
        // The activity info document is looked up without creation, unlike the part documents
        // below, which are created if missing.
        containerDoc = getComponent().findOrCreateDocument(getActivityInfoID(), false);

        GNVMessage gnvMessage = null;
        Element container = containerDoc.getDocument().getDocumentElement();
        Element partContent = null;
        Element activityName = GNVBase.getSubElement(container,"ActivityName");
        Element processIDElement = GNVBase.getSubElement(container, "ProcessID");
        Element processName = GNVBase.getSubElement(container, "ProcessName");
        String processIDString = GNVXMLDocument.getNodeStringValue(processIDElement);
        String correlationID = GNVXMLDocument.getNodeStringValue(GNVBase.getSubElement(container, "CorrelationID"));
        String pName = GNVXMLDocument.getNodeStringValue(processName);
	String aName = GNVXMLDocument.getNodeStringValue(activityName);
	// ProcessID must hold a decimal long or parseLong throws NumberFormatException before anything
	// is sent.
	long pivID = Long.parseLong(processIDString);

        // A fault result uses result type 2 and the evaluated fault expression
        if(isResultFault()) {
           resultsType = 2;
           result = getComponent().evaluateExpression(getFaultMessageExpr());
         }


	// Construct a GNVMessage: not operation or part names required for return
	if(getMapType() != MAP_TO_MESSAGE)	{
            // Create a message and copy the parts into it
            gnvMessage = new GNVMessage(pivID, result, resultsType);
            Enumeration e = getParts().elements();
            Vector v = null;
            String pout = null;
            String pin = null;
            while (e.hasMoreElements()) {
                v = (Vector)e.nextElement();
                pin = (String) v.get(0);
                pout = (String) v.get(1);

                // Capture the document of the specified parts when constructing
                // an outgoing message.
                GNVXMLDocument document = getComponent().findOrCreateDocument(pin, true);
                partContent = document.getDocument().getDocumentElement();

                //Associate this part's content with the associated part in
                //the outgoing message.
                gnvMessage.setPart(pout, partContent);
            }
	} else {
	  // Map via message ID
            GNVXMLDocument document = getComponent().findOrCreateDocument(getOutputMessageID(), true);
            gnvMessage = new GNVMessage(pivID, result, resultsType, document);
	}

        // If this engine is executing the process, the response is handled here.
	if( engine.isEngineExecutingProcess(pivID)) {
            // dequeue the outstanding activity now.
            engine.dequeuePendingActivity(correlationID, pName, true);
            // Associate the completion of this activity with the invocation point.
            engine.activityReturn(pivID, aName, gnvMessage);
	} else {
	    // Otherwise redirect the response to an appropriate engine instance.
	    engine.redirectWebServiceReceive(correlationID, pivID, aName, pName, gnvMessage);
        }
    }

    /**
     * Creates a copy of the action.
     *
     * @return action
     */
     public Object clone() {
         return new GNVActivityReturnAction(this);
     }

   /**
    *  Finds the action specified by the full node ID.
    *
    *@param nodeID nodeID for this action
    *@return always null for this action.
    */
    public IGNVGemAction find(String nodeID) {
      // This routine is not appropriate for this instance.
      return null;
    }


    /**
     *  Set the Output Message ID
     *
     *  @param messageID id
    */
    public void setOutputMessageID(String  messageID) {
      msOutputMessageID = messageID;
    }

    /**
     * Get the Output Message ID
     *
     * @return MessageID
     */
    public String getOutputMessageID() {
       return msOutputMessageID;
    }


    /**
     * Set whether this reply message is a faulted message.
     *
     * @param isFaultedMessage boolean as a string
     */
     public void setResultIsFault(String isFaultedMessage) {
       msResultIsFault = isFaultedMessage;
     }

    /**
     * Whether this reply message is a faulted message.
     *
     * @return true if the result is a fault
     */
     public boolean isResultFault() {
       // Boolean.valueOf accepts only "true" in any case as true; any other text, including null,
       // counts as no fault.
       return ( Boolean.valueOf(getResultIsFault()).booleanValue() );
     }

    /**
     * Retrieve the fault flag as a string, defaulting to "false".
     *
     * @return fault flag
     */
    public String getResultIsFault() {
        // A null flag is replaced by "false" and stored, so writeObjectToDOM always writes an
        // explicit value after this is called.
        if (msResultIsFault == null) {
            msResultIsFault = Boolean.FALSE.toString();
        }

        return msResultIsFault;
    }


    /** Sets the faulted message expression
     *
     * @param msgExpression
     */
     public void setFaultMessageExpr(String msgExpression) {
       msFaultMessageExpr = msgExpression;
     }

    /** Get the faulted message expression
     *
     *  @return  msgExpression  String
     */

     public String getFaultMessageExpr() {
       return msFaultMessageExpr;
     }

    /**
     * Set the ActivityInfoID to direct the reply message to, if any.
     *
     * @param activityInfoID id
     */
     public void setActivityInfoID(String  activityInfoID) {
       msActivityInfoID = activityInfoID;
     }

    /**
     * Retrieve the activityInfoID
     *
     * @return ActivityInfoID value
     */
    public String getActivityInfoID() {
       return msActivityInfoID;
    }

    /**
     * Add a part binding to this binding.  Each entry is a Vector
     * of two strings. element one is the source part and element 2
     * is the target part.
     *
     * @param source part
     * @param target part
     */
    public void addPart(String source, String target) {
	Vector v = new Vector(2);
	v.add(source);
	v.add(target);
	mParts.add(v);
    }

    /**
     * setParts
     *
     * @param parts
     */
     public void setParts(Vector parts) {
	// The incoming Vector must not be null; each source/target pair is copied too.
	mParts = new Vector(parts.size());
	for (int i = 0; i < parts.size(); i++)
	    mParts.add(((Vector)parts.get(i)).clone());
     }

    /**
     * Retrieve the part list for this output part binding
     *
     *
     * @return source parts set.
     */
    public Vector getParts() {
	return mParts;
     }

    /**
     * Set the mapping type of this response message
     * example might be [ MAP_BY_PARTS | MAP_TO_MESSAGE ]
     *
     * @param mapType Mapping type flag.
     */
    public void setMapType(int mapType) {
	mMapType = mapType;
    }

    /**
     * Retrieve the mapping type of this action
     *
     *@return mapping type
     */
    public int getMapType() {
	return mMapType;
    }

    /**
     * Sets the source part for the output part binding for a given index
     * or entry in the part list.
     *
     * @param pin input part name
     * @param index index into the part list.
     */
    public void setSourcePart(String pin, int index) {
        // index must lie within the part list or Vector.get throws ArrayIndexOutOfBoundsException.
        Vector v = (Vector) mParts.get(index);
        v.set(0, pin);

	// v is already the stored element, so this re-stores the same inner Vector changed in place by
	// set.
	mParts.setElementAt(v, index);
    }

}
