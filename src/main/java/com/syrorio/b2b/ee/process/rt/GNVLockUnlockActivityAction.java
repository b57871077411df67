package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * This Action will LOCK and UNLOCK a Process awaiting Activity to allow unique
 * client access to the Process.
 *
 */

public class GNVLockUnlockActivityAction extends GNVDefaultAction
{
    // Member variables
    private boolean mbLockActivity = true;                      // True if lock false if unlock
    /**
     * Expression text, not the evaluated value; apply evaluates it through the type and context
     * fields that follow.
     */
    private String msLockFor = null;                            // The space delimited list of User/Role names
    private String msLockForType = null;                        // The type of msLockFor
    private String msLockForContext = null;                     // The context of msLockFor
    private String msLockDuration = null;                       // The duration of lock
    private String msLockDurationType = null;                   // The type of LockDuration
    private String msLockDurationContext = null;                // The context of msLockDuration
    /**
     * Must evaluate to text that parses as a long, or apply fails.
     */
    private String msProcessID = null;                          // The ProcessID of the Process to be locked
    private String msProcessIDType = null;                      // The type of msProcessID
    private String msProcessIDContext = null;                   // The context of msProcessID
    private String msActivityName = null;                       // The name of the Activity within the Process to lock
    private String msActivityNameType = null;                   // The type of msActivityName
    private String msActivityNameContext = null;                // The context of msActivityName

    // Message Tags
    public static final String TAG_LOCK_UNLOCK_ACTIVITY         = "LOCK_UNLOCK_ACTIVITY_ACTION";
    public static final String TAG_LOCK_FOR                     = "LOCK_FOR";
    public static final String TAG_LOCK_FOR_TYPE                = "LOCK_FOR_TYPE";
    public static final String TAG_LOCK_FOR_CONTEXT             = "LOCK_FOR_CONTEXT";
    public static final String TAG_LOCK_DURATION                = "LOCK_DURATION";
    public static final String TAG_LOCK_DURATION_TYPE           = "LOCK_DURATION_TYPE";
    public static final String TAG_LOCK_DURATION_CONTEXT        = "LOCK_DURATION_CONTEXT";
    public static final String TAG_PROCESSID                    = "PROCESSID";
    public static final String TAG_PROCESSID_TYPE               = "PROCESSID_TYPE";
    public static final String TAG_PROCESSID_CONTEXT            = "PROCESSID_CONTEXT";
    public static final String TAG_ACTIVITY_NAME                = "ACTIVITY_NAME";
    public static final String TAG_ACTIVITY_NAME_TYPE           = "ACTIVITY_NAME_TYPE";
    public static final String TAG_ACTIVITY_NAME_CONTEXT        = "ACTIVITY_NAME_CONTEXT";
    public static final String TAG_LOCK_ACTIVITY                = "LOCK_ACTIVITY";


    /**
     *      Constructor - default
     *      @param          sName                   - The name of this action
     *      @param          ParentComponent         - The parent IGNVComponent containing
     *                                                this IGNVAction
     */

    public GNVLockUnlockActivityAction(String sName, GNVActionComponent ParentComponent)
    {
        super(sName, ParentComponent);
    }

    /**
     *      Constructor - called when loading from XML.
     *      @param          sName                   - The name of this action
     *      @param          ParentComponent         - The parent IGNVComponent containing
     *                                                this IGNVAction
     *      @param          TheNode                 - The XML node to draw from
     */

    public GNVLockUnlockActivityAction(String sName, GNVActionComponent ParentComponent, Element TheNode)
    {
        super(sName, ParentComponent, TheNode);

        // Every property below is read from this child element; a missing sub-element leaves its
        // property null, and only the literal "true" (any case) for LOCK_ACTIVITY yields a lock,
        // so an absent tag means unlock.
        Element node =
            (Element)GNVXMLDocument.findDescendentNode(TheNode, TAG_LOCK_UNLOCK_ACTIVITY);

        setLockFor(GNVBase.getSubElementString(node, TAG_LOCK_FOR, null));
        setLockForType(GNVBase.getSubElementString(node, TAG_LOCK_FOR_TYPE, null));
        setLockForContext(GNVBase.getSubElementString(node, TAG_LOCK_FOR_CONTEXT, null));
        setLockDuration(GNVBase.getSubElementString(node, TAG_LOCK_DURATION, null));
        setLockDurationType(GNVBase.getSubElementString(node, TAG_LOCK_DURATION_TYPE, null));
        setLockDurationContext(GNVBase.getSubElementString(node, TAG_LOCK_DURATION_CONTEXT, null));
        setProcessID(GNVBase.getSubElementString(node, TAG_PROCESSID, null));
        setProcessIDType(GNVBase.getSubElementString(node, TAG_PROCESSID_TYPE, null));
        setProcessIDContext(GNVBase.getSubElementString(node, TAG_PROCESSID_CONTEXT, null));
        setActivityName(GNVBase.getSubElementString(node, TAG_ACTIVITY_NAME, null));
        setActivityNameType(GNVBase.getSubElementString(node, TAG_ACTIVITY_NAME_TYPE, null));
        setActivityNameContext(GNVBase.getSubElementString(node, TAG_ACTIVITY_NAME_CONTEXT, null));
        // Boolean.valueOf on null or any other text gives false, which differs from the field
        // default of true used by the two-argument constructor.
        setLockActivity((Boolean.valueOf(GNVBase.getSubElementString(node, TAG_LOCK_ACTIVITY, null))).booleanValue());
    }

    /**
     *      Constructor - Takes a GNVLockUnlockActivityAction as a parameter and constructs
     *                    a new action from that.
     */
    public GNVLockUnlockActivityAction(GNVLockUnlockActivityAction ActionToClone)
    {
        // Copies every property one by one so the clone shares no mutable state; a new property
        // must be added here too or clones will silently lose it.
        super(ActionToClone.getActionTypeName(), ActionToClone);

        setLockFor(ActionToClone.getLockFor());
        setLockForType(ActionToClone.getLockForType());
        setLockForContext(ActionToClone.getLockForContext());
        setLockDuration(ActionToClone.getLockDuration());
        setLockDurationType(ActionToClone.getLockDurationType());
        setLockDurationContext(ActionToClone.getLockDurationContext());
        setProcessID(ActionToClone.getProcessID());
        setProcessIDType(ActionToClone.getProcessIDType());
        setProcessIDContext(ActionToClone.getProcessIDContext());
        setActivityName(ActionToClone.getActivityName());
        setActivityNameType(ActionToClone.getActivityNameType());
        setActivityNameContext(ActionToClone.getActivityNameContext());
        setLockActivity(ActionToClone.getLockActivity());
    }

    /**
     *          Method which allows this node to deflate itself
     *          back to XML.
     *  @param  ParentNode  - The parent node to write under
     */

    public Element writeObjectToDOM(Element ParentNode)
    {
        super.writeObjectToDOM(ParentNode);

        // Writes the same tags the XML constructor reads, so the two lists must stay in step for a
        // round trip to keep every property.
        Element node = GNVBase.createSubElement(ParentNode, TAG_LOCK_UNLOCK_ACTIVITY);

        GNVBase.createSubElement(node, TAG_LOCK_FOR, getLockFor());
        GNVBase.createSubElement(node, TAG_LOCK_FOR_TYPE, getLockForType());
        GNVBase.createSubElement(node, TAG_LOCK_FOR_CONTEXT, getLockForContext());
        GNVBase.createSubElement(node, TAG_LOCK_DURATION, getLockDuration());
        GNVBase.createSubElement(node, TAG_LOCK_DURATION_TYPE, getLockDurationType());
        GNVBase.createSubElement(node, TAG_LOCK_DURATION_CONTEXT, getLockDurationContext());
        GNVBase.createSubElement(node, TAG_PROCESSID, getProcessID());
        GNVBase.createSubElement(node, TAG_PROCESSID_TYPE, getProcessIDType());
        GNVBase.createSubElement(node, TAG_PROCESSID_CONTEXT, getProcessIDContext());
        GNVBase.createSubElement(node, TAG_ACTIVITY_NAME, getActivityName());
        GNVBase.createSubElement(node, TAG_ACTIVITY_NAME_TYPE, getActivityNameType());
        GNVBase.createSubElement(node, TAG_ACTIVITY_NAME_CONTEXT, getActivityNameContext());

        // Written as "true" or "false" so that Boolean.valueOf in the XML constructor reads it
        // back unchanged.
        GNVBase.createSubElement(node, TAG_LOCK_ACTIVITY, new Boolean(getLockActivity()).toString());

        // Always returns null rather than the created element.
        return null;
    }

    /**
     *  Provides a human readable description.
     */

    public String getDescription()
    {

      GNVBaseMessage msgLockActivity = null;
      GNVBaseMessage msgUnlockActivity = null;

      // Lock and unlock use different message keys; only one of the two messages is ever built.
      if(getLockActivity())
      {
        msgLockActivity = new GNVProcessMessage("rtPROCESS026003",
            new Object[] {"( <PROPERTY Name=ActivityName>" + getActivityName() +
            "</PROPERTY> ) ", "( <PROPERTY Name=ProcessID>" + getProcessID() + "</PROPERTY> )"});
      }
      else
      {

       msgUnlockActivity = new GNVProcessMessage("rtPROCESS026004",
            new Object[] {"( <PROPERTY Name=ActivityName>" + getActivityName() +
            "</PROPERTY> ) ", "( <PROPERTY Name=ProcessID>" + getProcessID() + "</PROPERTY> )"});
      }

      GNVBaseMessage msgLockDuration = null;

      // The duration text is added only when locking; an unlock description never mentions LockFor
      // or LockDuration.
      if(getLockActivity())
      {
       msgLockDuration = new GNVProcessMessage("rtPROCESS026005",
            new Object[] {"( <PROPERTY Name=LockFor>" + getLockFor() + "</PROPERTY> )",
            "( <PROPERTY Name=LockDuration>" + getLockDuration() + "</PROPERTY> )"});
      }

      if (msgLockDuration == null)
      {
        if(getLockActivity())
          return msgLockActivity.getText();
        else
         return msgUnlockActivity.getText();
      }
      else if(getLockActivity())
      {
      return ((msgLockActivity.getText() + " " +
        msgLockDuration.getText()));
      }
      else
      {
        return (msgUnlockActivity.getText() + " " + msgLockDuration.getText() );
      }
    }

    /**
     *      Applies this action to the referenced data
     */

    public void apply() throws GNVException
    {
      IGNVEngine TheEngine = GNVEngineFactory.getEngine();

      String sActivityName = null;
      String sLockDuration = null;
      String sProcessID = null;
      long lProcessID = -1;
      long lLockDuration = -1;

      // Each type is parsed with Integer.parseInt, so a null or non-numeric type throws
      // NumberFormatException before any engine call.
      sActivityName = evaluateExpression(Integer.parseInt(getActivityNameType()),
                                        getActivityNameContext(),
                                        getActivityName());
      sProcessID = evaluateExpression(Integer.parseInt(getProcessIDType()),
                                   getProcessIDContext(),
                                   getProcessID());

      // A non-numeric or null ProcessID throws NumberFormatException here, before the null check
      // on the activity name below.
      lProcessID = (Long.parseLong(sProcessID));

      if (sActivityName == null)
      {
        throw new GNVProcessException("rtPROCESS025001",
                                      new Object[] {getActivityName()});
      }
      // Only an evaluated value of exactly -1 reaches this error; other invalid numbers fail in
      // parseLong above.
      if (lProcessID == -1)
      {
        throw new GNVProcessException("rtPROCESS025002",
                                      new Object[] {getProcessID()});
      }

      if (getLockActivity())
      {
        String sLockFor = evaluateExpression(Integer.parseInt(getLockForType()),
                                     getLockForContext(),
                                     getLockFor());
        // An empty or absent duration expression is not evaluated at all, so its type may then be
        // missing without causing a parse error.
        if (getLockDuration() == null || getLockDuration().equals(""))
        {
          sLockDuration = null;
        }
        else
        {
          sLockDuration = evaluateExpression(Integer.parseInt(getLockDurationType()),
                                 getLockDurationContext(),
                                 getLockDuration());
        }
        long lLockUntil;
        Date dtDateTimeNow = new Date();
        long lDateTimeNow = dtDateTimeNow.getTime();

        // For example a duration giving 1800000 ms locks until now plus 30 minutes; with no
        // duration the lock lasts 3600000 ms, one hour.
        if(sLockDuration != null && !sLockDuration.equals(""))
          lLockUntil = lDateTimeNow + GNVDefnActivity.getTimeInMillis(sLockDuration);
        else
          lLockUntil = lDateTimeNow + 3600000L;   // one hour when no duration is given

        TheEngine.lockPendingActivity(sLockFor, lLockUntil, lProcessID, sActivityName);
      }
      else
      {
        // Unlock needs only the process and activity; the LockFor and duration properties are
        // ignored.
        TheEngine.unlockPendingActivity(lProcessID, sActivityName);
      }
    }

    /**
     * Delegates to the copy constructor so that clones carry all properties.
     */
    public Object clone()
    {
        return new GNVLockUnlockActivityAction(this);
    }

    /**
     *    Evaluates the given expression
     *    @param    nExpType         - The type of the expression
     *    @param    sContext         - The context of the expression
     *    @param    sExpression      - The expression to evaluate
     */

    protected String evaluateExpression(int nExpType, String sContext, String sExpression)
          throws GNVException
    {

        // generate the script on the fly
        String sScript = getScript(nExpType, sContext, sExpression);

        // call the script evaluation in the parent component
        return (getComponent().evaluateExpression(sScript));
    }

    /**
     * Generate the script to get the value of the expression. A single element expression
     * is used as is; any other type is wrapped in an XPath call on the context.
     *
     * @param   nType               whether the expression is:
     *                              - single element (string, integer, ...)
     *                              - Array
     *                              - Node "tree"
     * @param   sContext            the context the XPath expression is applied to
     * @param   sExpression         the XPath expression
     */
    public String getScript(int nType, String sContext, String sExpression)
    {
        StringBuffer sbScript = new StringBuffer();

        // Type 1 is used verbatim; every other value, including unknown ones, is wrapped as an
        // XPath call on the context.
        if (nType == 1)
        {
            // Simple Expression
            sbScript.append(sExpression);
        }
        // Start generating a script for an array or node
        else
        {
            // Start XPath expression
            sbScript.append(sContext);
            // The expression is placed inside double quotes without escaping, so an expression
            // holding a double quote ends the string literal early.
            sbScript.append(".XPath(\"");
            sbScript.append(sExpression);
            sbScript.append("\")");
        }

        return sbScript.toString();
    }


    /*      Property Get and Set methods    */

    /**
     *  This is the Space Delimited List of Users/Groups
     *  to Lock the Activity for.
     */

    public void setLockFor(String sLockFor)
    {
        msLockFor = sLockFor;
    }
    public String getLockFor()
    {
        return (msLockFor);
    }

    /**
     *  This is the Expression that defines the duration
     *      to lock the Activity for.
     */

    public void setLockDuration(String sLockDuration)
    {
        msLockDuration = sLockDuration;
    }
    public String getLockDuration()
    {
        return (msLockDuration);
    }

    /**
     *  This is the Expression that is evaluated
     *      to retrieve the ProcessID.
     */

    public void setProcessID(String sProcessID)
    {
        msProcessID = sProcessID;
    }
    public String getProcessID()
    {
        return (msProcessID);
    }

    /**
     *  This is the Expression that is evaluated
     *      to retrieve the name of the Activity.
     */

    public void setActivityName(String sActivityName)
    {
        msActivityName = sActivityName;
    }
    public String getActivityName()
    {
        return (msActivityName);
    }

    /**
     *  This is the type of msLockFor, i.e. Element or Expression
     */

    public void setLockForType(String sLockForType)
    {
        msLockForType = sLockForType;
    }
    public String getLockForType()
    {
        return (msLockForType);
    }

    /**
     *  This is the type of msLockDuration, i.e. Element or Expression
     */

    public void setLockDurationType(String sLockDurationType)
    {
        msLockDurationType = sLockDurationType;
    }
    public String getLockDurationType()
    {
        return (msLockDurationType);
    }

    /**
     *  This is the type of msProcessID, i.e. Element or Expression
     */

    public void setProcessIDType(String sProcessIDType)
    {
        msProcessIDType = sProcessIDType;
    }
    public String getProcessIDType()
    {
        return (msProcessIDType);
    }

    /**
     *  This is the context of msLockFor, i.e. InputView or OutputView
     */

    public void setLockForContext(String sLockForContext)
    {
        msLockForContext = sLockForContext;
    }
    public String getLockForContext()
    {
        return (msLockForContext);
    }

    /**
     *  This is the context of msLockDuration, i.e. InputView or OutputView
     */

    public void setLockDurationContext(String sLockDurationContext)
    {
        msLockDurationContext = sLockDurationContext;
    }
    public String getLockDurationContext()
    {
        return (msLockDurationContext);
    }

    /**
     *  This is the context of msProcessID, i.e. InputView or OutputView
     */

    public void setProcessIDContext(String sProcessIDContext)
    {
        msProcessIDContext = sProcessIDContext;
    }
    public String getProcessIDContext()
    {
        return (msProcessIDContext);
    }

    /**
     *  This is the context of msActivityName, i.e. InputView or OutputView
     */

    public void setActivityNameContext(String sActivityNameContext)
    {
        msActivityNameContext = sActivityNameContext;
    }
    public String getActivityNameContext()
    {
        return (msActivityNameContext);
    }

    /**
     *  This is the type of msActivityName, i.e. Element or Expression
     */

    public void setActivityNameType(String sActivityNameType)
    {
        msActivityNameType = sActivityNameType;
    }
    public String getActivityNameType()
    {
        return (msActivityNameType);
    }

    /**
     *  True if Lock Activity False if Unlock Activity
     */

    public void setLockActivity(boolean sLockActivity)
    {
        mbLockActivity = sLockActivity;
    }
    public boolean getLockActivity()
    {
        return (mbLockActivity);
    }
}
