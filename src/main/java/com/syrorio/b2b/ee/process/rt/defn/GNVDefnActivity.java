package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.impl.GNVActivityExecutorDefnFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVPickListMessage;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVDefnActivity
    extends GNVDefnProcessObject {
  
    public static final String UNIT_DAYS         = "d";
  public static final String UNIT_HOURS        = "h";
  public static final String UNIT_MINUTES      = "m";
  public static final String UNIT_SECONDS      = "s";
  public static final String UNIT_MILLISECONDS = "ms";
  public static final String DUMMY_MESSAGE = "DUMMYDUMMYDUMMY";
  
  
  /**
   * Stores input, output, fault message definitions of activity
   */
  protected GNVDefnMessageSet mMessageSet = new GNVDefnMessageSet();

  protected String msServiceProvider = "";

  protected boolean mbStartActivity = true;

  protected boolean mbEndActivity = true;

  protected GNVDefnActivityExecutor mExecutor;

  protected String msMapPolicy = "";

  protected int miConstType = -1;

  protected String msConstLocation = null;

  protected GNVDefnCondition mExitCondition = null;

  protected GNVDefnJoinCondition mJoinCondition = null;

  protected String msTimeout = null;

  protected String msRetryCount = null;

  protected String msRetryDelay = null;

  protected String msAvailable = null;
  protected String msOutageFrequency = null;
  protected String msWeekdays = null;
  protected String msMonthdays = null;
  protected String msDayOfMonth = null;

  protected String msOutageStartTimeExpression = null;
  protected String msOutageDurationExpression = null;
  protected String msCheckAvailableExpression = null;
  protected String msDurationBetweenChecksExpression = null;

  protected GNVDefnProcess mProcessDefinition;

  public static String[] mvMapPolicyStrings = new String[] {
      "LWW", "FWW", "Map Order"};

  // planned outages
  protected HashMap mPlannedOutages = null;

  // if set to true this activity will be executed synchronously
  protected boolean mbSynchronous = false;

  /**
   * Constructor.
   */
  public GNVDefnActivity(GNVDefnProcess procDefn) {
    // sets the reference to process definition
    this.mProcessDefinition = procDefn;
  }

  /**
   * Creates a new activity with given name.
   *
   * @param procDefn GNVDefnProcess        process definition to which this activity belongs
   * @param sName    java.lang.String name of the activity
   */
  public GNVDefnActivity(GNVDefnProcess procDefn, String sName) {
    // The name must be set before the default message set is built, because the default messages
    // take their names from the activity name, for example "OrderInput" and "OrderOutput".
    this(procDefn);
    setName(sName);
    setDefaultMessageSet();
  }

  /**
   * Constructor, creates a new activity using given DOM elements.
   *
   * @param elActivity Element DOM element from which this activity object is created
   */
  public GNVDefnActivity(GNVDefnProcess procDefn, Element elActivity) {
    this(procDefn);
    readFromDOM(elActivity);

    // Passing the set just read back through the setter runs the design-time pick list refresh for
    // messages parsed from DOM.
    setMessageSet(getMessageSet());
  }

  /**
   * Creates a copy of the given activity by writing it to DOM and reading it back.
   * @param activity
   */
  public GNVDefnActivity(GNVDefnProcess process, GNVDefnActivity activity) {
    this(process);
    
    // The copy is made by a round trip through a scratch DOM element, so the new activity gets its
    // own parsed objects rather than shared references.
    Element doc = (Element)GNVXMLFactory.createDocument().createElement("ACTIVITY");
    activity.writeToDOM(doc);
    readFromDOM(doc);
  }
  
  /**
   * A shallow copy of the given activity's fields
   * @param activity
   */
  public void copy(GNVDefnActivity activity){
      super.copy(activity);
      mMessageSet = activity.mMessageSet;
      msServiceProvider = activity.msServiceProvider;
      mbStartActivity = activity.mbStartActivity;
      mbEndActivity = activity.mbEndActivity;
      mExecutor = activity.mExecutor;
      msMapPolicy = activity.msMapPolicy;
      miConstType = activity.miConstType;
      msConstLocation = activity.msConstLocation;
      mExitCondition = activity.mExitCondition;
      mJoinCondition = activity.mJoinCondition;
      msTimeout = activity.msTimeout;
      msRetryCount = activity.msRetryCount;
      msRetryDelay = activity.msRetryDelay;
      msAvailable = activity.msAvailable;
      msWeekdays = activity.msWeekdays;
      msMonthdays = activity.msMonthdays;
      msCheckAvailableExpression = activity.msCheckAvailableExpression;
      msDayOfMonth = activity.msDayOfMonth;
      msDurationBetweenChecksExpression = activity.msDurationBetweenChecksExpression;
      msOutageDurationExpression = activity.msOutageDurationExpression;
      msOutageFrequency = activity.msOutageFrequency;
      msOutageStartTimeExpression = activity.msOutageStartTimeExpression;
      
      mbSynchronous = activity.mbSynchronous;
      mProcessDefinition = activity.mProcessDefinition;    
    
  }
  
  /**
   * Builds the clone through the DOM round trip, so it keeps the same process definition but
   * shares no parsed objects.
   */
  public Object clone() {
    return new GNVDefnActivity(mProcessDefinition, this);
  }
  
  /**
   * Parses the child elements of the specified child Document Object Model (DOM) element.
   *
   * @param elChild child Document Object Model (DOM) element.
   */
  protected void readChildElement(Element elChild) {
    String sTag = elChild.getNodeName();
    if (sTag.equals("input") || sTag.equals("output") || sTag.equals("fault")) {
      // create new message and add it to the message set of activity
      GNVDefnMessage newMsg = new GNVDefnMessage(elChild);
      mMessageSet.addMessage(newMsg);
    }
    else if (sTag.equals("performedBy")) {
      // process/pick the attribute "serviceProvider"
      String sAttr = GNVBase.getElementAttribute(elChild, "serviceProvider");
      setPerformedBy(sAttr);
    }
    else if (sTag.equals("implement")) {
      // identify the factory which can create a suitable implementation object
      GNVActivityExecutorDefnFactory factory = GNVActivityExecutorDefnFactory.
          getDefaultFactory();
      // determine if this implement operation is synchronously executed
    
      if( "true".equals(elChild.getAttribute("composer:synchronous")) )
      	mbSynchronous = true;
	  
      // If the factory cannot build an executor, the error is printed and the activity is left
      // with no executor.
      try {
        // ask the factory to create implementation from element
        setImplementation(factory.getExecutorDefn(elChild));
      }
      catch (GNVProcessException e) {
        System.out.println(e);
      }
    }
    else if (sTag.equals("join")) {
      setJoinCondition(new GNVDefnJoinCondition(elChild));
    }
    else if (sTag.equals("materialize")) {
      setMaterialization(elChild);
    }
    else if (sTag.equals("wsel:timeout")) {
      setTimeout(elChild.getAttribute("limit"));
    }
    else if (sTag.equals("wsel:retry")) {
      setRetryCount(elChild.getAttribute("maxNumber"));
      setRetryDelay(elChild.getAttribute("delayInterval"));      
    }
    else if (sTag.equals("wsel:availability")) {
      setAvailable(elChild.getAttribute("available"));
      setPlannedOutageFrequency(elChild.getAttribute("outageFrequency"));
      setWeekdays(elChild.getAttribute("weekdays"));
      setMonthdays(elChild.getAttribute("monthdays"));
      setDayOfMonth(elChild.getAttribute("dayOfMonth"));
      setOutageStartTimeExpression(elChild.getAttribute("outageStartTime"));
      setOutageDurationExpression(elChild.getAttribute("outageDuration"));
      setCheckAvailableExpression(elChild.getAttribute("checkAvailable"));
      setDurationBetweenChecksExpression(elChild.getAttribute("durationBetweenChecks"));
    }
    else {
      // treat in default manner
      super.readChildElement(elChild);
    }
  }

  /**
   * Parses the attributes of this object specified by Document Object Model (DOM).
   *
   * @param element activity element
   */
  protected void readAttributes(Element element) {
    super.readAttributes(element);
    // read "exitCondition" attribute
    GNVDefnCondition exitCond = new GNVDefnCondition(GNVBase.getElementAttribute(
        element, "exitCondition"));
    setExitCondition(exitCond);
  }

  /**
   * Writes element data into specified Document Object Model (DOM) tree element.
   *
   * @param parent parent element
   */
  protected void writeChildElements(Element parent) {
    super.writeChildElements(parent);
    // write message set
    mMessageSet.writeChildElements(parent);
    // write performedby
    Element performedBy = GNVBase.createSubElement(parent, "performedBy");
    performedBy.setAttribute("serviceProvider", getPerformedBy());
    // write join condition
    if (hasJoinCondition()) {
      Element join = GNVBase.createSubElement(parent, "join");
      getJoinCondition().writeToDOM(join);
    }
    // write materialize
    Element materialize = GNVBase.createSubElement(parent, "materialize");
    // mapPolicy
    Element mapPolicy = GNVBase.createSubElement(materialize, "mapPolicy");
    mapPolicy.setAttribute("order", getMapPolicy());

    // The exit condition is written as an attribute of the parent element, to match where
    // readAttributes reads it from.
    if (mExitCondition != null) {
      parent.setAttribute("exitCondition", mExitCondition.getCondition());
    }

    if (mExecutor != null) {
      Element elChild = GNVBase.createSubElement(parent, "implement");
      // The synchronous flag is written as "true" or "false" so that readChildElement can restore
      // it.
      elChild.setAttribute("composer:synchronous",mbSynchronous + "");
      mExecutor.writeToDOM(elChild);
    }

    // Timeout and retry elements are written only when set; because their setters turn empty text
    // into null, an empty value is never written.
    if (getTimeout() != null) {
      Element timeout = GNVBase.createSubElement(parent, "wsel:timeout");
      timeout.setAttribute("limit", getTimeout());
    }

    if (getRetryCount() != null) {
      Element retry = GNVBase.createSubElement(parent, "wsel:retry");
      retry.setAttribute("maxNumber", getRetryCount());
      // The retry delay is written only inside a retry element, so a delay set without a retry
      // count is not saved.
      if (getRetryDelay() != null) {
        retry.setAttribute("delayInterval", getRetryDelay());
      }
    }

    // getAvailable never returns null, as it falls back to "always", so the availability element
    // is always written.
    if (getAvailable() != null) {
      Element availability = GNVBase.createSubElement(parent, "wsel:availability");
      availability.setAttribute("available", getAvailable());
      // The outage frequency falls back to "daily" when unset; the other availability attributes
      // are written as stored.
      availability.setAttribute("outageFrequency", getPlannedOutageFrequency());
      availability.setAttribute("weekdays", getWeekdays());
      availability.setAttribute("monthdays", getMonthdays());
      availability.setAttribute("dayOfMonth", getDayOfMonth());
      availability.setAttribute("outageStartTime", getOutageStartTimeExpression());
      availability.setAttribute("outageDuration", getOutageDurationExpression());
      availability.setAttribute("checkAvailable", getCheckAvailableExpression());
      availability.setAttribute("durationBetweenChecks", getDurationBetweenChecksExpression());
    }
  }

  /**
   * Returns the messages of this activity that are not input messages.
   *
   * @return Enumeration of GNVDefnMessage objects
   */
  public Enumeration getResultMessages() {
    Enumeration enum2 = getMessageSet().getMessages();
    Vector v = new Vector();
    // A null enumeration from the message set gives an empty result instead of an exception.
    while ( enum2 != null && enum2.hasMoreElements()) {
      GNVDefnMessage msg = (GNVDefnMessage)enum2.nextElement();
      // Every message that is not of type "input", including faults, counts as a result message.
      if (msg.getMessageType().equals("input")) {
        continue;
      }
      v.addElement(msg);
    }
    return v.elements();
  }

  /**
   * Returns the message definition set for this activity.
   *
   * @return GNVDefnMessageSet message definition set for this activity
   */
  public GNVDefnMessageSet getMessageSet() {
    return mMessageSet;
  }

  /**
   * Sets the message definition set for this activity.
   *
   * @param messageSet GNVDefnMessageSet message definition set for this activity
   */
  public void setMessageSet(GNVDefnMessageSet messageSet) {
    
    // in design time remove any cached pick list messages that refer to messages
    // that are no longer needed
    if (!GNVXObjectFactory.isRuntime()) {
        // At design time, names from the old set that the new set lacks are dropped from the pick
        // list manager before the swap, so no cached entry outlives its message.
        Enumeration oldMsgs = mMessageSet.getMessages();
        GNVDefnMessage defnMsg = null;
        String sCurrMsgName = null;
        while (oldMsgs.hasMoreElements()) {
          defnMsg = (GNVDefnMessage)oldMsgs.nextElement();
          sCurrMsgName = defnMsg.getMessageName();
          // check if message still exists in the new messageset
          if (messageSet.findMessageByName(sCurrMsgName) == null) {
            getProcessComponent().getPickListManager().remove(sCurrMsgName);
          }
        }
        
        // The field must be replaced before the messages are reloaded, because the reload reads
        // this activity's current message set.
        mMessageSet = messageSet;
        
        // reload this activity's messages in the process component
        getProcessComponent().loadActivityMessages(this,false);
        
	  } else {
	    // At runtime no process component bookkeeping is done and the set is only replaced.
	    mMessageSet = messageSet;
	  }
  }

  /**
   * Initializes the message definition set with
   * default input and output messages.
   */
  private void setDefaultMessageSet() {
    // create new message set with default input and output messages created
    String sName = getName();
    GNVDefnMessageSet msgSet = new GNVDefnMessageSet();
    // create input msg def
    GNVDefnMessage defnInputMsg = null;
    // The default input and output messages start with empty message content.
    defnInputMsg = new GNVDefnMessage();
    defnInputMsg.setMessageType("input");
    defnInputMsg.setMessageName(sName + "Input");
    defnInputMsg.setMessage("");
    // create output msg def
    GNVDefnMessage defnOutputMsg = null;
    defnOutputMsg = new GNVDefnMessage();
    defnOutputMsg.setMessageType("output");
    defnOutputMsg.setMessageName(sName + "Output");
    defnOutputMsg.setMessage("");

    // add both messages to the message set
    msgSet.addMessage(defnInputMsg);
    msgSet.addMessage(defnOutputMsg);

    // add default faults
    Enumeration enum2 = getDefaultFaultMessages();
    while (enum2.hasMoreElements()) {
        msgSet.addMessage((GNVDefnMessage)enum2.nextElement());
    }

    setMessageSet(msgSet);
  }

  /**
   * Returns two new fault definitions, "_SystemFault" and "_TimeoutFault", on each call, so the
   * caller may change them freely.
   */
  public Enumeration getDefaultFaultMessages() {
      // add fault definitions
      GNVDefnMessage defnSystemFaultMsg = new GNVDefnMessage();
      defnSystemFaultMsg.setMessageType("fault");
      defnSystemFaultMsg.setMessageName("_SystemFault");
      defnSystemFaultMsg.setMessage("composer:fault");

      GNVDefnMessage defnTimeoutFaultMsg = new GNVDefnMessage();
      defnTimeoutFaultMsg.setMessageType("fault");
      defnTimeoutFaultMsg.setMessageName("_TimeoutFault");
      defnTimeoutFaultMsg.setMessage("composer:fault");

      Vector v = new Vector(); v.add(defnSystemFaultMsg); v.add(defnTimeoutFaultMsg);
      return v.elements();
  }
  
  /**
   * Gets serviceProvider attribute  value.
   *
   * @return serviceProvider attribute string
   */
  public String getPerformedBy() {
    return msServiceProvider;
  }

  /**
   * Sets serviceProvider attribute value.
   *
   * @param sPerformedBy attribute string value of serviceProvider attribute
   */
  public void setPerformedBy(String sPerformedBy) {
    msServiceProvider = sPerformedBy;
  }

  /**
   * To determine if this is a start activity.
   *
   * @return boolean true if this activity is start activity; otherwise false.
   */
  public boolean isStartActivity() {
    return mbStartActivity;
  }

  /**
   * Sets the activity start status.
   *
   * @param isStart <code>true</code> marks this activity as a start activity
   */
  public void setStartActivity(boolean isStart) {
    mbStartActivity = isStart;
  }

  /**
   * To determine if this is an end activity.
   *
   * @return boolean true if this activity is an end activity otherwise false.
   */
  public boolean isEndActivity() {
    return mbEndActivity;
  }

  /**
   * Sets the activity end status.
   *
   * @param isEnd <code>true</code> marks this activity as an end activity
   */
  public void setEndActivity(boolean isEnd) {
    mbEndActivity = isEnd;
  }

  /**
   * Sets the implementation of this activity.
   * @param executor GNVDefnActivityExecutor the executor definition of this activity
   */
  public void setImplementation(GNVDefnActivityExecutor executor) {
    mExecutor = executor;
    if (mExecutor != null) {
      mExecutor.setParentActivity(this);
    }
  }

  /**
   * Gets the implementation of this activity.
   * @return GNVDefnActivityExecutor
   */
  public GNVDefnActivityExecutor getExecutorDefinition() {
    return mExecutor;
  }

  /**
   * Returns true if the activity can be be re-executed on failure.
   *
   * @return boolean as reported by the executor definition
   */
  public boolean shouldReexecuteOnFailure() {
    // Throws when no executor is set, as the executor definition is used without a null check.
    return getExecutorDefinition().shouldReexecuteOnFailure();
  }

  /**
   * Reads the materialization settings of this activity.
   * @param elMaterialize Element materialization
   */
  public void setMaterialization(Element elMaterialize) {
    // Only the map policy is taken from the materialize element; construction type and location
    // are read but not stored.
    Node n = elMaterialize.getFirstChild();
    while (n != null) {
      if (n.getNodeName().equals("mapPolicy")) {
        String sOrder = GNVBase.getElementAttribute( (Element) n, "order");
        setMapPolicy(sOrder);
      }
      else if (n.getNodeName().equals("construction")) {
        String sType = GNVBase.getElementAttribute( (Element) n, "type");
        String sLocation = GNVBase.getElementAttribute( (Element) n, "location");
      }
      n = n.getNextSibling();
    }
  }

  /**
   * Sets the map policy of activity.
   * @param sMapPolicy String, order of input message map
   */
  public void setMapPolicy(String sMapPolicy) {
    msMapPolicy = sMapPolicy;
  }

  /**
   * Gets the map policy of activity.
   * @return String, order of input message map
   */
  public String getMapPolicy() {
    return msMapPolicy;
  }

  /**
   * Sets the construction element type of activity.
   * @param iType int, construction element type
   */
  public void setConstructionType(int iType) {
    miConstType = iType;
  }

  /**
   * Gets the construction element type of activity.
   * @return int, construction element type
   */
  public int getConstructionType() {
    return miConstType;
  }

  /**
   * Sets the construction element location of activity.
   * @param sLocation String, construction element location
   */
  public void setConstructionLocation(String sLocation) {
    msConstLocation = sLocation;
  }

  /**
   * Gets the construction element location of activity.
   * @return String, construction element location
   */
  public String getConstructionLocation() {
    return msConstLocation;
  }

  /**
   * Sets the exit condition of this activity.
   * @param condition GNVDefnCondition, the exit condition
   */
  public void setExitCondition(GNVDefnCondition condition) {
    // A null, missing or blank condition text clears the exit condition, so a stored exit
    // condition always has non-blank text.
    if (condition == null || condition.getCondition() == null) {
      mExitCondition = null;
    }
    else {
      if (condition.getCondition().trim().length() > 0) {
        mExitCondition = condition;
      }
      else {
        mExitCondition = null;
      }
    }
  }

  /**
   * Gets the exit condition of this activity.
   * @return GNVDefnCondition, exit condition
   */
  public GNVDefnCondition getExitCondition() {
    return mExitCondition;
  }

  /**
   * Returns the expression text of exit condition if one exists, else returns null
   * @return String ExitConditionExpression
   */
  public String getExitConditionExpression(){
    if(getExitCondition() == null)
      return null;
    else
      return getExitCondition().getCondition();
  }

  /**
   * Sets expression text of the existing exit condition; a null or blank text
   * removes the exit condition. If there is no exit condition this method does nothing.
   * @param expText String the expression for the exit condition
   */
  public void setExitConditionExpression(String expText){
    // With no current exit condition this does nothing, even for non-blank text, since only an
    // existing condition object is updated.
    if(getExitCondition() != null) {
      if (expText == null || expText.trim().length() == 0) {
        setExitCondition(null);
      }
      else {
        getExitCondition().setCondition(expText);
      }
    }
  }

  /**
   * Sets the join condition of this activity.
   * @param joinCondition GNVDefnJoinCondition
   */
  public void setJoinCondition(GNVDefnJoinCondition joinCondition) {
    mJoinCondition = joinCondition;
  }

  /**
   * Gets the join condition of this activity.
   * @return GNVDefnJoinCondition, join condition of this activity
   */
  public GNVDefnJoinCondition getJoinCondition() {
    return mJoinCondition;
  }

  public boolean hasJoinCondition() {
    // A join condition object that holds no condition counts as no join condition, and is then not
    // written to DOM.
    return getJoinCondition() != null && getJoinCondition().hasCondition();
  }

  public Enumeration getMessageNamesByType(String sType) {
    Vector v = new Vector();
    Enumeration enum2 = mMessageSet.getMessages();
    GNVDefnMessage m = null;
    while (enum2.hasMoreElements()) {
      m = (GNVDefnMessage) enum2.nextElement();
      // Matching on type is exact and case-sensitive.
      if (m.getMessageType().equals(sType)) {
        v.addElement(m.getMessageName());
      }
    }
    return v.elements();
  }

  public Enumeration getFaultMessageNames() {
    return getMessageNamesByType("fault");
  }

  public boolean hasFaultMessage(String sMessageName) {
    Enumeration enum1 = getFaultMessageNames();
    while (enum1.hasMoreElements()) {
      String sTemp = (String) enum1.nextElement();
      if (sTemp.equals(sMessageName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the timeout limit for this activity.
   * @param sTimeout The limit of timeout of activity.
   */
  public void setTimeout(String sTimeout) {
    // Empty text is stored as null, so getTimeout returns either null or non-empty text.
    if (sTimeout == null || sTimeout.equals("")) {
      msTimeout = null;
    }
    else {
      msTimeout = sTimeout;
    }
  }

  /**
   * Gets the timeout limit for this activity.
   * @return String, The limit of timeout of activity.
   */
  public String getTimeout() {
    return msTimeout;
  }

  /*
   * args: string that represents a time interval
   * returns: the time interval in milliseconds
   */
  public static long getTimeInMillis(String period) throws GNVProcessException {
    long millis = 0;
    try {
      if (period != null && period.length() > 0) {
        String temp = null;
        if (period.endsWith(UNIT_DAYS)) {
          int index = period.lastIndexOf(UNIT_DAYS);
          temp = period.substring(0, index);
          // A day is 24 * 3600000 ms, so "2d" gives 172800000; the product is computed in long, so
          // large day counts do not overflow int.
          millis = (new Long(temp)).longValue() * 24 * 3600000;
        }
        else if (period.endsWith(UNIT_HOURS)) {
          int index = period.lastIndexOf(UNIT_HOURS);
          temp = period.substring(0, index);
          millis = (new Long(temp)).longValue() * 3600000;
        }
        else if (period.endsWith(UNIT_MINUTES)) {
          int index = period.lastIndexOf(UNIT_MINUTES);
          temp = period.substring(0, index);
          millis = (new Long(temp)).longValue() * 60 * 1000;
        }
        else if (period.endsWith(UNIT_MILLISECONDS)) {
          int index = period.lastIndexOf(UNIT_MILLISECONDS);
          temp = period.substring(0, index);
          millis = (new Long(temp)).longValue();
        }
        else if (period.endsWith(UNIT_SECONDS)) {
          int index = period.lastIndexOf(UNIT_SECONDS);
          temp = period.substring(0, index);
          millis = (new Long(temp)).longValue() * 1000;
        }
        else {
          // A value with no unit suffix is read as seconds, so "30" gives 30000 ms, the same as
          // "30s".
          millis = (new Long(period)).longValue() * 1000;
        }
      }
    }
    catch (NumberFormatException nfe) {
      throw new GNVProcessException("rtPROCESS008009", new Object[] {period},
                                    nfe);
    }
    return millis;
  }

  /*
   * Converts a time period given in milliseconds into readable text.
 * @param    millis the time period in long value specifying the numnber of ms
 * @return   String , in the format "N0 days N1 hours N2 minutes N3 seconds"
    */
  public static String getTimePeriod(long millis) throws GNVProcessException {
    long sec = 0, min = 0, hr = 0, days = 0, rem = 0, temp = 0;
    final char c = ' '; // char with which dd hh mm ss will be separated
    StringBuffer sb = new StringBuffer();

    // Whole days come first; 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second.
    days = millis / (24 * 60 * 60 * 1000);
    rem = millis % (24 * 60 * 60 * 1000);

    hr = rem / (60 * 60 * 1000);
    rem = rem % (60 * 60 * 1000);

    min = rem / (60 * 1000);
    rem = rem % (60 * 1000);

    // Leftover milliseconds are rounded to the nearest second: 61500 ms gives 1 minute and 2
    // seconds, while 61499 gives 1 minute and 1 second.
    sec = (rem / 1000) + ((rem % 1000) + 500) / 1000; // round off

    // append the values to the string buffer that have accumulated
    if (days > 0) {
      sb.append(days);
      sb.append(c);
      sb.append("days");
      sb.append(c);
    }
    if (hr > 0) {
      sb.append(hr);
      sb.append(c);
      sb.append("hours");
      sb.append(c);
    }
    if (min > 0) {
      sb.append(min);
      sb.append(c);
      sb.append("minutes");
      sb.append(c);
    }
    if (sec > 0) {
      sb.append(sec);
      sb.append(c);
      sb.append("seconds");
      sb.append(c);
    }

    return sb.toString();
  }

  public void setRetryCount(String msRetryCount ) {
    if (msRetryCount == null || msRetryCount.equals("")) {
      this.msRetryCount = null;
    }
    else {
      this.msRetryCount = msRetryCount;
    }
  }

  public String getRetryCount(  ) {
    return msRetryCount;
  }

  public boolean hasRetryCount() {
    // Null means no retry count; the setter never stores empty text.
    return (msRetryCount == null) ? false : true;
  }

  public void setRetryDelay(String msRetryDelay ) {
    if (msRetryDelay == null || msRetryDelay.equals("")) {
      this.msRetryDelay = null;
    }
    else {
      this.msRetryDelay = msRetryDelay;
    }
  }

  public String getRetryDelay(  ) {
    return msRetryDelay;
  }

  public void setAvailable(String msTemp) {
      msAvailable = msTemp;
  }

  public String getAvailable() {
      // An unset or empty value reads as "always".
      return (msAvailable == null || msAvailable.length() == 0) ? "always" : msAvailable;
  }

  public void setPlannedOutageFrequency(String msTemp) {
      msOutageFrequency = msTemp;
  }

  public String getPlannedOutageFrequency() {
      return (msOutageFrequency == null || msOutageFrequency.length() == 0) ? "daily" : msOutageFrequency;
  }

  public void setWeekdays(String msTemp) {
      msWeekdays = msTemp;
  }

  public String getWeekdays() {
      return msWeekdays;
  }

  /*
   * will always return 7 elements where the first is sunday
   */
  public boolean[] getWeekdayFlags() {
      // Index 0 is Sunday through index 6 for Saturday; each flag is a plain substring test on the
      // lowercase day name.
      boolean[] b = new boolean[7];
      Arrays.fill(b, false);

      // Throws when no weekdays text has been set, as getWeekdays can return null.
      b[0] = (getWeekdays().indexOf("sunday") > -1);
      b[1] = (getWeekdays().indexOf("monday") > -1);
      b[2] = (getWeekdays().indexOf("tuesday") > -1);
      b[3] = (getWeekdays().indexOf("wednesday") > -1);
      b[4] = (getWeekdays().indexOf("thursday") > -1);
      b[5] = (getWeekdays().indexOf("friday") > -1);
      b[6] = (getWeekdays().indexOf("saturday") > -1);

      return b;
  }

  public void setMonthdays(String msTemp) {
      this.msMonthdays = msTemp;
  }

  public String getDayOfMonth() {
      return msDayOfMonth;
  }

  public void setDayOfMonth(String s) {
      msDayOfMonth = s;
  }

  public String getMonthdays() {
      return msMonthdays;
  }

  public void setOutageStartTimeExpression(String s) {
      msOutageStartTimeExpression = s;
  }

  public String getOutageStartTimeExpression() {
      return msOutageStartTimeExpression;
  }

  public void setOutageDurationExpression(String s) {
      msOutageDurationExpression = s;
  }

  public String getOutageDurationExpression() {
      return msOutageDurationExpression;
  }

  public void setCheckAvailableExpression(String s) {
      msCheckAvailableExpression = s;
  }

  public String getCheckAvailableExpression() {
      return msCheckAvailableExpression;
  }

  public void setDurationBetweenChecksExpression(String s) {
      msDurationBetweenChecksExpression = s;
  }

  public String getDurationBetweenChecksExpression() {
      return msDurationBetweenChecksExpression;
  }

  public GNVDefnProcess getProcessDefinition() {
    return mProcessDefinition;
  }

  public GNVProcessComponent getProcessComponent() {
        // Throws when this activity has no process definition.
        return getProcessDefinition().getComponent();
      }

  public GNVPickListMessage getMessageByNameAndType(GNVProcessComponent component,
      String msgName, String msgType, boolean sampleMsg) {
    // A null or empty name gives null and no pick list message.
    if(msgName != null && !msgName.equals("")){
      GNVPickListMessage pickMessage = new GNVPickListMessage(component, msgName);
      Document doc = pickMessage.getDocument();
      Element msgTmpl = doc.createElement(msgName);
    
      // write the root element
      doc.appendChild(msgTmpl);

      // so that we have a root node -- in case one doesnt actually find a sample
      if (mExecutor != null && sampleMsg) {
        mExecutor.populateMessageForPickList(doc, msgType);
      }
      else {
        Element el = GNVBase.createSubElement(doc.getDocumentElement(), DUMMY_MESSAGE+getName());
      }
      return pickMessage;
     }
    return null;
  }


  public String getInputMessageName() {
    Enumeration enum1 = getMessageNamesByType("input");
    String sInputMsgName = null;
    // Only the first input message is returned, or null if there is none.
    if (enum1.hasMoreElements()) {
      sInputMsgName = (String) enum1.nextElement();
    }
    return sInputMsgName;
  }

  public boolean renameMessage(String oldName, String newName) {
    boolean success = false;
    GNVDefnMessage msg = getMessageSet().findMessageByName(oldName);
    if (msg != null) {
      msg.setMessageName(newName);
      msg.setName(newName);
      // Passing the same set again re-runs the design-time refresh: the old name is already gone
      // from the set, so it is removed from the pick list and the renamed message is reloaded.
      setMessageSet(getMessageSet());
      success = true;
    }
    return success;
  }

  public String getOutputMessageName() {
    Enumeration enum1 = getMessageNamesByType("output");
    String sOutputMsgName = null;
    // Only the first output message is returned, or null if there is none.
    if (enum1.hasMoreElements()) {
      sOutputMsgName = (String) enum1.nextElement();
    }
    return sOutputMsgName;
  }

  /*
   * Returns this activity's DOM, written into a new "ACTIVITY" element.
   */
  public Element getActivityDOM() {
    // A fresh document is made on each call, so the returned element is not attached to any
    // document tree shared with other callers.
    Document doc = GNVXMLFactory.createDocument();
    Element elActivity = (Element)doc.createElement("ACTIVITY");
    writeToDOM(elActivity);
    return elActivity;
  }

  /**
   * Returns an enumeration of expression names for this activity
   * @return Enumeration containing strings of expression names for this activity
   */
  public Enumeration getExpressionPropertyNames() {
    // These names are the property names of the expression accessors on this class, such as
    // getTimeout and getRetryDelay.
    Vector v = new Vector(8);

    v.add("ExitConditionExpression");
    v.add("Timeout");
    v.add("RetryCount");
    v.add("RetryDelay");

    v.add("CheckAvailableExpression");
    v.add("DurationBetweenChecksExpression");
    v.add("OutageDurationExpression");
    v.add("OutageStartTimeExpression");

    return v.elements();
  }

  public boolean isSynchronous() {
    return mbSynchronous;
  }

  public void setSynchronous(boolean bSynchronous) {
    mbSynchronous = bSynchronous;
  }
}
