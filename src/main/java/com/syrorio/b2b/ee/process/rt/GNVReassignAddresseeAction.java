/*
 * Holds a request to move pending process activities from one addressee to another, and carries it
 * out through the process engine. Each operand (original addressee, new addressee, process ID,
 * activity name) is kept as three strings: expression text, type code and component name. apply
 * turns each operand into a script via getScript, has the owning component evaluate it, and passes
 * the results to reassignPendingActivities. The element constructor and writeObjectToDOM use the
 * same REASSIGN_ADDRESSEE_ACTION child tags, so a written action can be rebuilt from that element,
 * and clone duplicates every field through the copy constructor.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVReassignAddresseeAction extends GNVDefaultAction 
{

     /**
      * Values of the selection field: 0 reassigns all pending activities of the addressee, 1 only
      * the named activity of one process. apply tests for 1 and getDescription tests for 0, so any
      * other value is described as a specified activity but executed as all activities.
      */
     public static final int ALL_ACTIVITIES = 0;
     public static final int SPECIFIED_ACTIVITY = 1;

    /** This is the tag used to identify XMLNodes that represent ReassignAddresseeActions. */
    public static final String TAG_REASSIGN_ADDRESSEE = "REASSIGN_ADDRESSEE_ACTION";
    /** The Tag used to indicated the address to be reassigned */
    public static final String TAG_ORIGNINAL_ADDRESSEE = "ORIGNINAL_ADDRESSEE"; 
    /**
     * The _TYPE and _CONTEXT tags carry an operand's type code and component name beside its value
     * tag; each group is written and read in the same order.
     */
    public static final String TAG_ORIGNINAL_ADDRESSEE_TYPE = "ORIGNINAL_ADDRESSEE_TYPE"; 
    public static final String TAG_ORIGNINAL_ADDRESSEE_CONTEXT = "ORIGNINAL_ADDRESSEE_CONTEXT"; 
    /** The Tag used to indicate the address to be assigned to */
    public static final String TAG_NEW_ADDRESSEE      = "NEW_ADDRESSEE";	
    public static final String TAG_NEW_ADDRESSEE_TYPE      = "NEW_ADDRESSEE_TYPE"; 	
    public static final String TAG_NEW_ADDRESSEE_CONTEXT      = "NEW_ADDRESSEE_CONTEXT"; 	
    /** The Tag used to indicate Process ID */
    public static final String TAG_PROCESSID      = "PROCESSID"; 
    public static final String TAG_PROCESSID_TYPE      = "PROCESSID_TYPE";
    public static final String TAG_PROCESSID_CONTEXT      = "PROCESSID_CONTEXT"; 
    /** The Tag used to indicate Activity Name */
    public static final String TAG_ACTIVITY_NAME      = "ACTIVITY_NAME"; 
    public static final String TAG_ACTIVITY_NAME_TYPE      = "ACTIVITY_NAME_TYPE"; 
    public static final String TAG_ACTIVITY_NAME_CONTEXT      = "ACTIVITY_NAME_CONTEXT"; 
    /** The Tag used to indicate the kind of activity selection: all or specified*/
    public static final String TAG_ACTIVITY_SELECTION      = "ACTIVITY_SELECTION"; 	

    //
    // Instance Variables
    //
    // Originator
    String msOriginalAddressee      = null;
    /**
     * Type code kept as text and parsed by Integer.parseInt in apply; the context names the
     * component whose XPath is used when the type is not 1.
     */
    String msOriginalAddresseeType      = null;
    String msOriginalAddresseeContext      = null;
	// Assignee 	
    String msNewAddressee      = null;
    String msNewAddresseeType      = null;
    String msNewAddresseeContext      = null;
    // Process ID
    String msProcessID              = null;
    String msProcessIDType          = null;
    String msProcessIDContext       = null;
    // Activity Name
    String msActivityName           = null;
    String msActivityNameType       = null;
    String msActivityNameContext    = null;
    //ActivitySelection
    int    msActivitySelection      = 0;
    /**
     * Creates an empty action: every string stays null and the selection stays 0, so it acts as
     * ALL_ACTIVITIES until set.
     */
    public GNVReassignAddresseeAction(String actionTypeName,
                               GNVActionComponent component )
    {
        super( actionTypeName, component );

    }

    /**
     * The superclass reads its own part from node first, then the REASSIGN_ADDRESSEE_ACTION
     * element found from node supplies all twelve strings and the selection.
     */
    public GNVReassignAddresseeAction(String actionTypeName,
                               GNVActionComponent component,
                               Element node )
    {
        super( actionTypeName, component, node );

        Element actionNode = (Element)GNVXMLDocument.findDescendentNode( node, TAG_REASSIGN_ADDRESSEE );

        // Set Originator 
        setOriginalAddressee(GNVBase.getSubElementString(actionNode, TAG_ORIGNINAL_ADDRESSEE, null));
        setOriginalAddresseeType(GNVBase.getSubElementString(actionNode, TAG_ORIGNINAL_ADDRESSEE_TYPE, null));
        setOriginalAddresseeContext(GNVBase.getSubElementString(actionNode, TAG_ORIGNINAL_ADDRESSEE_CONTEXT, null));

        // Set the Assignee
        setNewAddressee(GNVBase.getSubElementString(actionNode, TAG_NEW_ADDRESSEE, null));
        setNewAddresseeType(GNVBase.getSubElementString(actionNode, TAG_NEW_ADDRESSEE_TYPE, null));
        setNewAddresseeContext(GNVBase.getSubElementString(actionNode, TAG_NEW_ADDRESSEE_CONTEXT, null));

        // Set the ProcessID
        setProcessID(GNVBase.getSubElementString(actionNode, TAG_PROCESSID, null));
        setProcessIDType(GNVBase.getSubElementString(actionNode, TAG_PROCESSID_TYPE, null));
        setProcessIDContext(GNVBase.getSubElementString(actionNode, TAG_PROCESSID_CONTEXT, null));

        // Set the ActivityName
        setActivityName(GNVBase.getSubElementString(actionNode, TAG_ACTIVITY_NAME, null));
        setActivityNameType(GNVBase.getSubElementString(actionNode, TAG_ACTIVITY_NAME_TYPE, null));
        setActivityNameContext(GNVBase.getSubElementString(actionNode, TAG_ACTIVITY_NAME_CONTEXT, null));

        // Set ActivitySelection
        setActivitySelection(Integer.parseInt(GNVBase.getSubElementString(actionNode, TAG_ACTIVITY_SELECTION, null)));
    }
    /**
     * Duplicates another action field by field; sharing the String references keeps the two
     * actions independent because Strings cannot change.
     */
    public GNVReassignAddresseeAction(GNVReassignAddresseeAction copy)
    {
        super( copy.getActionTypeName(), copy );
        
        setOriginalAddressee(copy.getOriginalAddressee());
        setOriginalAddresseeType(copy.getOriginalAddresseeType());
        setOriginalAddresseeContext(copy.getOriginalAddresseeContext());
        
        setNewAddressee(copy.getNewAddressee());
        setNewAddresseeType(copy.getNewAddresseeType());
        setNewAddresseeContext(copy.getNewAddresseeContext());

        setProcessID(copy.getProcessID());
        setProcessIDType(copy.getProcessIDType());
        setProcessIDContext(copy.getProcessIDContext());

        setActivityName(copy.getActivityName());
        setActivityNameType(copy.getActivityNameType());
        setActivityNameContext(copy.getActivityNameContext());

        setActivitySelection(copy.getActivitySelection());
        
    }
    
    
    

    /**
     * Writes the superclass part first, then appends one REASSIGN_ADDRESSEE_ACTION element under
     * parentNode with a child per field, under the tags the element constructor reads. The
     * selection is written as decimal text, such as "1", so Integer.parseInt can read it back.
     */
    public Element writeObjectToDOM( Element parentNode )
    {
        super.writeObjectToDOM( parentNode );
        Element activityNode = GNVBase.createSubElement( parentNode, TAG_REASSIGN_ADDRESSEE );
        // Set Originator
        GNVBase.createSubElement(activityNode, TAG_ORIGNINAL_ADDRESSEE, getOriginalAddressee());
        GNVBase.createSubElement(activityNode, TAG_ORIGNINAL_ADDRESSEE_TYPE, getOriginalAddresseeType());
        GNVBase.createSubElement(activityNode, TAG_ORIGNINAL_ADDRESSEE_CONTEXT, getOriginalAddresseeContext());

        // Set Assignee
        GNVBase.createSubElement(activityNode, TAG_NEW_ADDRESSEE, getNewAddressee());
        GNVBase.createSubElement(activityNode, TAG_NEW_ADDRESSEE_TYPE, getNewAddresseeType());
        GNVBase.createSubElement(activityNode, TAG_NEW_ADDRESSEE_CONTEXT, getNewAddresseeContext());

        // Set Process ID
        GNVBase.createSubElement(activityNode, TAG_PROCESSID, getProcessID());
        GNVBase.createSubElement(activityNode, TAG_PROCESSID_TYPE, getProcessIDType());
        GNVBase.createSubElement(activityNode, TAG_PROCESSID_CONTEXT, getProcessIDContext());

        // Set Activity Name
        GNVBase.createSubElement(activityNode, TAG_ACTIVITY_NAME, getActivityName());
        GNVBase.createSubElement(activityNode, TAG_ACTIVITY_NAME_TYPE, getActivityNameType());
        GNVBase.createSubElement(activityNode, TAG_ACTIVITY_NAME_CONTEXT, getActivityNameContext());

        // Set ActivitySelection
        GNVBase.createSubElement(activityNode, TAG_ACTIVITY_SELECTION, Integer.toString(getActivitySelection()));

        return null;

    }
    /**
     * Gets the default description of this action.
     *
     * @return String
     */
    public String getDescription()
    {
        GNVBaseMessage msg = null;
        // Selection 0 yields a two-argument message naming only the addressees; every other value
        // yields a four-argument message that also names the activity and process ID. Each
        // argument wraps the raw expression text, not its evaluated value, in a PROPERTY marker.
        if(getActivitySelection() == ALL_ACTIVITIES){
        	msg = new GNVProcessMessage( "rtPROCESS025003", 
              new Object[] { " (<PROPERTY Name=OriginalAddressee>" + getOriginalAddressee() + "</PROPERTY> )",
                            "( <PROPERTY Name=NewAddressee>" + getNewAddressee() + "</PROPERTY> )"} );

        }
        else{
        	msg = new GNVProcessMessage( "rtPROCESS025004", 
                    new Object[] { "( <PROPERTY Name=ActivityName>" + getActivityName() + "</PROPERTY> )",
        							"( <PROPERTY Name=ProcessID>" + getProcessID() + "</PROPERTY> )",
                                    "( <PROPERTY Name=OriginalAddressee>" +getOriginalAddressee() + "</PROPERTY> )",
                                    "( <PROPERTY Name=NewAddressee>" + getNewAddressee() + "</PROPERTY> )"} );
        }
        return msg.getText();
    }

    /**
     * Execute this reassign action.
     *
     * Evaluates the addressee expressions (and, for a specified activity,
     * the activity name and process ID), then reassigns the pending
     * activities through the process engine.
     */
    public void apply()
        throws GNVException
    {
        IGNVEngine process = GNVEngineFactory.getEngine();
        
        String ls_evaluatedOriginalAddressee = null;
        String ls_evaluatedNewAddressee = null;
        String ls_evaluatedActivityName = null;
        String ls_evaluatedProcessID = null;
        // -1 stands for no process: in ALL_ACTIVITIES mode it goes to the engine unchanged along
        // with a null activity name, and in SPECIFIED_ACTIVITY mode an evaluated ID of -1 is
        // rejected.
        long lProcessID= -1;

        // The stored type codes are parsed here; a null or non-numeric type makes Integer.parseInt
        // throw NumberFormatException before the engine is called.
        ls_evaluatedOriginalAddressee = evaluateExpression(Integer.parseInt(getOriginalAddresseeType()), getOriginalAddresseeContext(), getOriginalAddressee());
        ls_evaluatedNewAddressee = evaluateExpression(Integer.parseInt(getNewAddresseeType()), getNewAddresseeContext(), getNewAddressee());        

        // Only in SPECIFIED_ACTIVITY mode are the activity name and process ID evaluated;
        // otherwise they stay null and -1.
        if(getActivitySelection() == SPECIFIED_ACTIVITY)
        {
            ls_evaluatedActivityName = evaluateExpression(Integer.parseInt(getActivityNameType()), getActivityNameContext(), getActivityName());
            ls_evaluatedProcessID = evaluateExpression(Integer.parseInt(getProcessIDType()), getProcessIDContext(), getProcessID());
            // The evaluated ID must be decimal text that fits in a long, e.g. "42" gives 42; other
            // text makes Long.parseLong throw NumberFormatException.
            lProcessID = Long.parseLong(ls_evaluatedProcessID);
            // A null evaluated name reports the raw activity-name expression in rtPROCESS025001;
            // an ID of -1 reports the raw process-ID expression in rtPROCESS025002.
            if ( ls_evaluatedActivityName == null )
            {
                throw new GNVProcessException( "rtPROCESS025001",
                                               new Object[] { getActivityName() });
            }
            else if (lProcessID== -1)
            {
                throw new GNVProcessException( "rtPROCESS025002",
                                               new Object[] { getProcessID() });
            }
        }
        // The engine gets the evaluated addressees plus either -1 and null (all activities) or the
        // checked ID and name (specified activity).
        process.reassignPendingActivities(ls_evaluatedOriginalAddressee, ls_evaluatedNewAddressee,
        								 lProcessID, ls_evaluatedActivityName);
    }

    //
    // interface required methods...
    //

    /**
     * Duplicate this action.
     *
     * This method duplicates this reassign action.
     *
     * @return Object
     */
    public Object clone()
    {
        // Changes to the returned copy's fields leave this action unchanged, since the copy
        // constructor assigns each field separately.
        return new GNVReassignAddresseeAction( this );
    }
    public IGNVGemAction find(final String name)
    {

        return null;

    }

    /**
     * Builds the script with getScript and hands it to the owning component for evaluation; the
     * resulting string is what apply uses, and evaluation exceptions propagate to the caller.
     */
    protected String evaluateExpression( final int expressionType, final String componentName, final String expressionName )
    throws GNVException
    {
        String script = getScript( expressionType, componentName, expressionName );
        return getComponent().evaluateExpression( script );

    }
    public String getScript( final int expressionType, final String componentName, final String expressionName)
    {
        // For example, type 1 with expression "owner" gives the script owner unchanged, while type
        // 0 with component "Doc" and expression "/Order/Id" gives Doc.XPath("/Order/Id").
        StringBuffer buffer = new StringBuffer();

        // type 1 uses the expression as is, any other type is an XPath on the named component
        if(expressionType == 1)
        {
            buffer.append( expressionName );
        }
        else
        {
            buffer.append( componentName );
            buffer.append( ".XPath(\"" );
            buffer.append( expressionName );
            buffer.append( "\")" );
        }

        return buffer.toString();
    }

    /**
     * None of the setters below checks its value; parsing and evaluation happen only in apply and
     * in the element constructor.
     */
    public void setOriginalAddressee( String newVal )
    {
    	msOriginalAddressee = newVal;
    }
    public String getOriginalAddressee( )
    {
        return msOriginalAddressee;
    }

    public void setNewAddressee( String newVal )
    {
    	msNewAddressee = newVal;
    }
    public String getNewAddressee( )
    {
        return msNewAddressee;
    }
    public void setProcessID( String newVal )
    {
    	msProcessID = newVal;
    }
    public String getProcessID( )
    {
        return msProcessID;
    }
    public void setActivityName( String newVal )
    {
    	msActivityName = newVal;
    }
    public String getActivityName( )
    {
        return msActivityName;
    }
    public void setOriginalAddresseeType( String newVal )
    {
    	msOriginalAddresseeType = newVal;
    }
    public String getOriginalAddresseeType( )
    {
        return msOriginalAddresseeType;
    }
    public void setNewAddresseeType( String newVal )
    {
    	msNewAddresseeType = newVal;
    }
    public String getNewAddresseeType( )
    {
        return msNewAddresseeType;
    }
    
    public void setProcessIDType( String newVal )
    {
    	msProcessIDType = newVal;
    }
    public String getProcessIDType( )
    {
        return msProcessIDType;
    }
    public void setOriginalAddresseeContext( String newVal )
    {
    	msOriginalAddresseeContext = newVal;
    }
    public String getOriginalAddresseeContext( )
    {
        return msOriginalAddresseeContext;
    }
    public void setNewAddresseeContext( String newVal )
    {
    	msNewAddresseeContext = newVal;
    }
    public String getNewAddresseeContext( )
    {
        return msNewAddresseeContext;
    }
    public void setProcessIDContext( String newVal )
    {
    	msProcessIDContext = newVal;
    }
    public String getProcessIDContext( )
    {
        return msProcessIDContext;
    }
    public void setActivityNameContext( String newVal )
    {
    	msActivityNameContext = newVal;
    }
    public String getActivityNameContext( )
    {
        return msActivityNameContext;
    }
    public void setActivityNameType( String newVal )
    {
    	msActivityNameType = newVal;
    }
    public String getActivityNameType( )
    {
        return msActivityNameType;
    }
    public void setActivitySelection( int newVal )
    {
    	msActivitySelection = newVal;
    }
    public int getActivitySelection( )
    {
        return msActivitySelection;
    }


}
