package com.ibm.connector.cics;

import com.ibm.connector.InteractionSpec;
import com.ibm.connector.InteractionSpecModeProperties;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * <p>
 * The J2C4CICS ECIInteractionSpec class allows you to set various properties that will determine how your Interaction will operate with your EIS system.
 * These properties can be set as with any other standard JavaBeans components.
 * </p>
 */
public class ECIInteractionSpec implements InteractionSpec, Serializable, InteractionSpecModeProperties {
private final static  String copyright_notice = "Licensed Materials - Property of Acme Systems (c) Copyright Acme Systems Corp. 1998   All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.";

  private static final String TRACE_HEADER = "ECIInteractionSpec";
    
  /**
     * The ECI_COMMIT constant, for committing a CICS unit of work.
   */
  public final static int ECI_COMMIT  = 100;
    /**
     * The ECI_BACKOUT constant, for backing out a CICS unit of work.
   */
  public final static int ECI_BACKOUT = 101;

  /**
   * These names are the property names carried in PropertyChangeEvents; listeners filter on them,
   * so renaming one changes the events seen by existing listeners.
   */
  private final static String strMODE 				= "mode";
  private final static String strPROGRAMNAME		= "programName";
  private final static String strTRANSACTIONNAME	= "transactionName";
  private final static String strTPNTRANSACTIONNAME = "TPNTransactionName";
  private final static String strUSERID				= "userid";
  private final static String strPASSWORD			= "password";
  private final static String strCICSELUW			= "CICSELUW";
  private final static String strIDENTIFIER			= "identifier";
  private final static String strECITimeout			= "ECITimeout";
  
  /**
   * Mode starts at 0, which is neither ECI_COMMIT (100) nor ECI_BACKOUT (101); setMode accepts any
   * int without range checking.
   */
  private int iMode = 0;
  
  //must always have default values for these
  private String strProgramName = "";
  private String strTransactionName = "";
  private String strUserid = "";
  private String strPassword = "";
  /**
   * Marked transient, so after deserialization this field is null rather than a two-byte array;
   * only the remaining non-transient fields survive serialization.
   */
  private transient byte [] abytIdentifier = new byte[2];
  private boolean bCICSELUW = false;
  private boolean bTPNTransactionName = false;
  /**
   * Defaults to 0 as a Java field default; any meaning given to 0 belongs to whoever consumes this
   * spec.
   */
  private short sECITimeout;

  /**
   * Also transient; readObject recreates it after deserialization so setters and listener methods
   * keep working.
   */
  protected transient PropertyChangeSupport pcs  = new PropertyChangeSupport(this);

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    pcs = new PropertyChangeSupport(this);
  }

  /**
   * Adds an event listener to the ECIInteractionSpec
   * @param listener the PropertyChangeListener
   */
  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    // Listener registration goes to pcs, which also fires the events from every setter through the
    // property names above.
    pcs.addPropertyChangeListener(listener);
  }

  /**
   * Fires a property change event
   * @param propertyName the String name of the event to be fired
   * @param oldValue a generic value, being the old value of the property
   * @param newValue a generic value, being the new value of the property
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    pcs.firePropertyChange(propertyName,oldValue,newValue);
  }

  /**
   * Returns the value of the ECITimeout attribute.
   * @return a short value
   */
  public short getECITimeout() {
    return sECITimeout;
  }

  /**
   * Returns the value of the identifier attribute, as stored using setIdentifier.
   */
  public synchronized byte[] getIdentifier() {
    // Returns the stored array itself, so a caller that changes its bytes changes this spec's
    // identifier without any property change event.
    return abytIdentifier;
  }

  /**
   * Returns the value of the mode attribute.
   * @return an int representing the mode
   */
  public synchronized int getMode() {
    return iMode;
  }

  /**
   * Returns the value of the password attribute.
   * @return a String representing the password; never null
   */
   public synchronized String getPassword() {
     // A null can only get in through a setter at design time; the getter replaces it with an
     // empty string so callers never see null.
     if (strPassword == null)
       strPassword = "";
     return strPassword;
   }

  /**
   * Returns the value of the CICS ProgramName attribute.
   * This indicates which program should be used to service the Interaction call made via this ECIInteractionSpec.
   * @return A String representing the name of the program; never null
   */
  public synchronized String getProgramName() {
    if (strProgramName == null)
      strProgramName = "";
    return strProgramName;
  }

  /**
   * Retrieves the current value of the TransactionName attribute. 
   * @return a String giving the value of the TransactionName attribute; never null
   */
  public synchronized String getTransactionName() {
    if (strTransactionName == null)
      strTransactionName = "";
    return strTransactionName;
  }

  /**
   * Returns the value of the userid attribute.
   * @return a String representing the userid
   */
  public synchronized String getUserid() {
    // Unlike the other string getters, this one does not map null to "", so a null stored at
    // design time is returned as null.
    return strUserid;
  }

  /**
   * Returns the value of the CICSELUW attribute.
   * @return a boolean value. The default is 'false'
   */
  public boolean isCICSELUW() {
    return bCICSELUW;
  }

  /**
   * Returns the value of the TPNTransactionName attribute.
   * @return a boolean value. The default is 'false'
   */
  public boolean isTPNTransactionName() {
    return bTPNTransactionName;
  }

  /**
   * Removes a listener from the ECIInteractionSpec
   * @param listener the PropertyChangeListener
   */
  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(listener);
  }

  /**
   * Sets the value of the CICSELUW property.
   * @param bCICSELUW a boolean value; default is false.
   */
  public void setCICSELUW(boolean bCICSELUW) {
  
    // This setter and getECITimeout/setECITimeout/isCICSELUW/isTPNTransactionName are not
    // synchronized, unlike most accessors, so they do not hold the instance lock.
    boolean oldCICSELUW = this.bCICSELUW;
    this.bCICSELUW = bCICSELUW;
    pcs.firePropertyChange(strCICSELUW,new Boolean(oldCICSELUW),new Boolean(this.bCICSELUW));
  }

  /**
   * Set the value of the ECITimeout attribute.
   * @param sECITimeout a short value
   */
  public void setECITimeout(short sECITimeout) {
    
    // The event is fired after the field is updated, so a listener reading getECITimeout sees the
    // new value; equal old and new values produce no event.
    short oldECITimeout = this.sECITimeout;
    this.sECITimeout = sECITimeout;
    pcs.firePropertyChange(strECITimeout,new Short(oldECITimeout),new Short(this.sECITimeout));
    
  }

  /**
   * Set the value of the identifier attribute; it can be retrieved later via getIdentifier.
   */
  public synchronized void setIdentifier(byte[] abytIdentifier) {
    // The old and new arrays are passed as references, not copies; if the caller hands back the
    // same array it was given, PropertyChangeSupport sees equal objects and fires no event.
    byte[] oldbyIdentifier = this.abytIdentifier;
    this.abytIdentifier = abytIdentifier;
    pcs.firePropertyChange(strIDENTIFIER,oldbyIdentifier,this.abytIdentifier);
  }

  /**
   * Sets the value of the mode attribute.
   * @param iMode an int, representing the mode
   */
  public synchronized void setMode(int iMode) {
    int oldMode = this.iMode;
    this.iMode = iMode;
    pcs.firePropertyChange(strMODE,new Integer(oldMode),new Integer(this.iMode));
  }

  /**
   * Sets the password attribute.
   * @param strPassword a String representing the password. This may not be null outside design time.
   */

  public synchronized void setPassword(String strPassword) {
    // Null is refused only at run time; a visual builder in design mode may clear the property,
    // which the getter later maps to "".
    if ((strPassword == null) &&
          (java.beans.Beans.isDesignTime()==false))
          throw new IllegalArgumentException();
    String oldPassword = this.strPassword;
    this.strPassword = strPassword;
    pcs.firePropertyChange(strPASSWORD,oldPassword,this.strPassword);
  }

  /**
   * Sets the value of the CICS ProgramName attribute.
   * This indicates which program should be used to service the Interaction call made via this ECIInteractionSpec.
   * @param strProgramName The ProgramName to be used for this Interaction. This may not be null outside design time.
   */
  public synchronized void setProgramName(String strProgramName) {
    if ((strProgramName == null) &&
          (java.beans.Beans.isDesignTime()==false))
          throw new IllegalArgumentException();
    String oldProgramName = this.strProgramName;
    this.strProgramName = strProgramName;
    pcs.firePropertyChange(strPROGRAMNAME,oldProgramName,this.strProgramName);
  }

  /**
   * Sets the value of the TPNTransactionName property.
   * @param bTPNTransactionName a boolean value; default is false.
   */
  public synchronized void setTPNTransactionName(boolean bTPNTransactionName) {

    boolean oldTPNTransactionName = this.bTPNTransactionName;
    this.bTPNTransactionName = bTPNTransactionName;
    pcs.firePropertyChange(strTPNTRANSACTIONNAME,new Boolean(oldTPNTransactionName),new Boolean(this.bTPNTransactionName));
  }

  /**
   * Change the value of the TransactionName attribute.
   * This will become the TransactionName for the Interaction made via this Interactionspec. 
   * @param strTransactionName the new transaction name.  This may not be null outside design time.
   */

  public synchronized void setTransactionName(String strTransactionName) {
    if ((strTransactionName == null) &&
          (java.beans.Beans.isDesignTime()==false))
          throw new IllegalArgumentException();
    String oldTransactionName = this.strTransactionName;
    this.strTransactionName = strTransactionName;
    pcs.firePropertyChange(strTRANSACTIONNAME,oldTransactionName,this.strTransactionName);
  }

  /**
   * Set the value of the userid attribute.
   * @param strUserid a String representing the userid. This may not be null outside design time.
   */
  public synchronized void setUserid(String strUserid) {
    if ((strUserid == null)&&
          (java.beans.Beans.isDesignTime()==false))
          throw new IllegalArgumentException();
    String oldUserid = this.strUserid;
    this.strUserid = strUserid;
    pcs.firePropertyChange(strUSERID,oldUserid,this.strUserid);
  }

}
