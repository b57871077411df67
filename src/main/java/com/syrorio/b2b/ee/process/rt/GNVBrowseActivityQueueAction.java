/*
 * Reads the pending activity records of one or more addressees from the engine, sorts them and
 * writes each one's info under a target XML element. Six string properties drive the action; the
 * constructors read them from a BROWSE_ACTIVITY_QUEUE element or copy them from another action,
 * and writeObjectToDOM writes them back under the same tags. apply turns the addressee properties
 * into a script with getSourceScript and the target properties into one with getTargetScript, then
 * evaluates both through the owning component. A type of "1" uses the stored text as the script
 * itself; any other integer wraps the text in an XPath call on the context.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

 /** Browse the Activity Queue.
 */
public class GNVBrowseActivityQueueAction extends GNVDefaultAction {

    /**
     * The addressee and target type fields must hold integer text before apply runs, since the
     * script builders pass them to Integer.parseInt, which throws on null or non-numeric text.
     */
    String msAddressee = null;
    String msAddresseeType = null;
    String msAddresseeContext = null;
    String msTarget = null;
    String msTargetType = null;
    String msTargetContext = null;

    // XML tags
    public static final String TAG_BROWSE_ACTIVITY_QUEUE = "BROWSE_ACTIVITY_QUEUE";
    public static final String TAG_ADDRESSEE = "BROWSE_ADDRESSEE";
    public static final String TAG_ADDRESSEE_TYPE = "BROWSE_ADDRESSEE_TYPE";
    public static final String TAG_ADDRESSEE_CONTEXT = "BROWSE_ADDRESSEE_CONTEXT";
    public static final String TAG_TARGET = "BROWSE_TARGET";
    public static final String TAG_TARGET_TYPE = "BROWSE_TARGET_TYPE";
    public static final String TAG_TARGET_CONTEXT = "BROWSE_TARGET_CONTEXT";

    /** Constructor: create empty action */
    public GNVBrowseActivityQueueAction(String actionName , GNVActionComponent componentParent) {
      super(actionName,componentParent);
    }

    /** Constructor: create action from XML document*/
    public GNVBrowseActivityQueueAction( String actionName ,GNVActionComponent componentParent, Element el) {
      super(actionName,componentParent, el);
       // find our section from the document
       Element subNode = (Element) GNVXMLDocument.findDescendentNode(el,TAG_BROWSE_ACTIVITY_QUEUE);
       setAddressee(GNVBase.getSubElementString(subNode, TAG_ADDRESSEE        , null));
       setAddresseeType(GNVBase.getSubElementString(subNode, TAG_ADDRESSEE_TYPE    , null));
       setAddresseeContext(GNVBase.getSubElementString(subNode, TAG_ADDRESSEE_CONTEXT, null));
       setTarget(GNVBase.getSubElementString(subNode, TAG_TARGET         , null));
       setTargetType(GNVBase.getSubElementString(subNode, TAG_TARGET_TYPE     , null));
       setTargetContext(GNVBase.getSubElementString(subNode, TAG_TARGET_CONTEXT , null));
    }

    /** Constructor: create action by copying existing object */
    public GNVBrowseActivityQueueAction(GNVBrowseActivityQueueAction ref) {
       // The copied properties are Strings, which are immutable, so later setter calls on either
       // action leave the other unchanged.
       super( ref.getActionTypeName() ,ref);
       setAddressee(ref.getAddressee());
       setTarget(ref.getTarget());
       setAddresseeType(ref.getAddresseeType());
       setAddresseeContext(ref.getAddresseeContext());
       setTargetType(ref.getTargetType());
       setTargetContext(ref.getTargetContext());

    }

    /** Write this action object to an XML parent element as a child node */
    public Element writeObjectToDOM(Element parent) {
      // write any common attributes
      super.writeObjectToDOM(parent);

      Element el = GNVBase.createSubElement(parent,TAG_BROWSE_ACTIVITY_QUEUE);
      GNVBase.createSubElement(el,TAG_ADDRESSEE        , getAddressee());
      GNVBase.createSubElement(el,TAG_ADDRESSEE_TYPE    , getAddresseeType());
      GNVBase.createSubElement(el,TAG_ADDRESSEE_CONTEXT, getAddresseeContext());
      GNVBase.createSubElement(el,TAG_TARGET         , getTarget());
      GNVBase.createSubElement(el,TAG_TARGET_TYPE     , getTargetType());
      GNVBase.createSubElement(el,TAG_TARGET_CONTEXT , getTargetContext());

      // The BROWSE_ACTIVITY_QUEUE element is added to parent, but the method returns null rather
      // than that element.
      return((Element)null);
    }


    /** Returns a translatable description of this action's function.
              This description should be suitable for display to the user in places such as the IDE. */
    public String getDescription() {
       // The message takes two arguments, the addressee text and the target text, each wrapped in
       // a PROPERTY marker.
       GNVProcessMessage msg = new GNVProcessMessage("rtPROCESS024002", new Object[]{
              "( <PROPERTY Name=Addressee>"+ getAddressee() + "</PROPERTY> ) ",
              "( <PROPERTY Name=Target>"+ getTarget() + "</PROPERTY> )"});
       return(msg.getText());
    }

    public IGNVGemAction find(String nodeID)
    {
      // This routine is not appropriate for this instance.
      return null;
    }

    /** The apply method should be called as the action is executed.*/
    public void apply() throws GNVException
    {
       // Find the destinations
      IGNVEngine engine = GNVEngineFactory.getEngine();
      // An expression result that is neither a String nor a NodeList gives an empty list; no
      // records are then collected, but the target is still evaluated and checked.
      Enumeration addressees = evaluateAddressees().elements();

      // Get the Pending activity list matching the evaluation from this processSpec.
      Vector activities = new Vector();

      String currentAddressee;
      while (addressees.hasMoreElements()) {
          currentAddressee = (String) addressees.nextElement();
          // addAll appends, so an addressee that appears twice in the list contributes its records
          // twice.
          activities.addAll(engine.getPendingActivitiesForAddressee(currentAddressee));
      }

      // Sort the activities for browsing
      Collections.sort(activities, new GNVActivityBrowseComparator());

      // Now start the insertion
      String script = getTargetScript();
      // The target is evaluated only after every addressee lookup has finished.
      Object o = getComponent().evaluateObjectExpression(script);
      // If the target does not resolve to an Element, the exception carries the raw target text
      // and is thrown before any record is written, so no output is produced.
      if (!(o instanceof Element))
      {
         throw new GNVProcessException("rtPROCESS024001", new Object[]{getTarget()});
      }

      Element startElement = (Element) o;

      // Records are written in the order set by the sort, each appending its own info under the
      // same start element.
      Enumeration list = activities.elements();
      while (list.hasMoreElements()) {
          ((IGNVPendingActivityRecord) list.nextElement()).addPendingActivityInfo(startElement);
      }
    }

    /**
    *  Evaluate the Addresee expression to generate one or more activity records to browse.
    *
    */
    private Vector evaluateAddressees() throws GNVException {
       Vector value = new Vector();
       String script = getSourceScript();
       Object o = getComponent().evaluateObjectExpression(script);
       // A String counts as one addressee, and a NodeList gives one entry per Element (its string
       // value) or Attr (its value). Other node types in the list are skipped.
       if (o instanceof String) {
           value.add((String) o);
       } else if (o instanceof NodeList) {
           NodeList list = (NodeList)o;
           for (int i = 0; i < list.getLength(); i++)
           {
              if (list.item(i) instanceof Element)
              {
                  value.add(GNVBase.getElementString((Element) list.item(i)));
              }
              else if (list.item(i) instanceof Attr) {
                  value.add(((Attr) list.item(i)).getValue());
              }
           }
       }
       return value;
    }

    /**
    * Creates a copy of the action.
    *
    * @return action
    */
    public Object clone() {
        return new GNVBrowseActivityQueueAction(this);
    }

    public String getSourceScript()	{
        StringBuffer sb = new StringBuffer();

        // Example: type "1" with addressee "x" gives the script x, while type "2" with context
        // "doc" and addressee "/a/b" gives doc.XPath("/a/b").
        if (Integer.parseInt(getAddresseeType())== 1) {
            sb.append(getAddressee());
        } else {
           // convert the Id & xpath to a proper script
            sb.append(getAddresseeContext());
            sb.append(".XPath(\"");
            sb.append(getAddressee());
            sb.append("\")");
        }

        return(sb.toString());
    }

    public String getTargetScript()	{
        StringBuffer sb = new StringBuffer();

        if (Integer.parseInt(getTargetType()) == 1) {
            sb.append(getTarget());
        } else {
           // convert the Id & xpath to a proper script
            sb.append(getTargetContext());
            // Built the same way as the source script but with createXPath, so type "2" with
            // context "doc" and target "/r" gives doc.createXPath("/r"). apply requires that this
            // evaluates to an Element.
            sb.append(".createXPath(\"");
            sb.append(getTarget());
            sb.append("\")");
        }

        return(sb.toString());
    }

    /* AccesorS and Mutators */
    public void setAddressee(String addressee) {
      msAddressee = addressee;
    }
    public String getAddressee() {
      return(msAddressee);
    }
    public void setTarget(String target) {
      msTarget = target;
    }
    public String getTarget() {
      return(msTarget);
    }
    public void setAddresseeType(String ofType) {
      msAddresseeType = ofType;
    }
    public String getAddresseeType() {
      return(msAddresseeType);
    }
    public void setTargetType(String ofType) {
      msTargetType = ofType;
    }
    public String getTargetType() {
      return(msTargetType);
    }
    public void setAddresseeContext(String context) {
      msAddresseeContext = context;
    }
    public String getAddresseeContext() {
      return(msAddresseeContext);
    }
    public void setTargetContext(String context) {
      msTargetContext = context;
    }
    public String getTargetContext() {
      return(msTargetContext);
    }

}
