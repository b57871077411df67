package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.CharArrayWriter;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.cci.ResourceWarning;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVBaseAdapterWrapper implements IGNVAdapterWrapper {
  public static final String      NEWLINE = System.getProperty("line.separator");
  public static final String      ADAPTER_ROOT_NAME = "ADAPTER";
  protected GNVAdapterComponent   mAdapterComp = null;
  protected IGNVAdapterActionObject   mAdapterAction = null;
  private boolean                 mbInit = false;
  private GNVRecordParam          mValueSet = null;
  private String                  msRootName = null;
  private String                  msMapType = null;
  private Throwable               mLastEx = null;

  /**
   * GNVBaseAdapterWrapper
   *
   * Create wrapper class passing in the adapter component
   *
   * @param checker
   *            GNVAdapterComponent
   */
  public GNVBaseAdapterWrapper(GNVAdapterComponent checker) {
    // The value set is built before the root name is set and is passed this wrapper, so it should
    // not rely on the root name during construction.
    mAdapterComp = checker;
    mValueSet = new GNVRecordParam(this);
    setRootName(ADAPTER_ROOT_NAME);
    // A new wrapper is not initialized until init() is called with an action.
    mbInit = false;
  }

  /**
   * init
   * 
   * Method to initialize an action
   * 
   * 
   * @param action
   *            IGNVAdapterActionObject
   */
  public void init( IGNVAdapterActionObject action) throws GNVException {
    // Storing the action and marking the wrapper initialized happen together. setAdapterAction()
    // alone leaves the init flag unchanged.
    mAdapterAction = action;
    setInit(true);
  }

  /**
   * isInit
   * 
   * Get initialize state
   * 
   */
  public boolean isInit() {
    return mbInit;
  }

  /**
   * setInit
   * 
   * Set the initialize state
   * 
   */
  public void setInit(boolean bInit) {
    mbInit = bInit;
  }

  /**
   * setAdapterAction
   * 
   * Set current adapter action object
   * 
   * 
   * @param action
   *            IGNVAdapterActionObject
   */
  public void setAdapterAction(IGNVAdapterActionObject action) {
    mAdapterAction = action;
  }

  /**
   * setAdapterComponent
   * 
   * Set current adapter
   * 
   * @param adapterComp
   *            GNVAdapterComponent
   */
  public void setAdapterComponent(GNVAdapterComponent adapterComp) {
    mAdapterComp = adapterComp;
  }

  /**
   * convertObjectToString
   * 
   * Method to convert the Object to a String
   * 
   * @param obj
   *            Object
   */
  private String convertObjectToString(Object obj) throws GNVException {
    // Null input gives null. A NodeList uses only its first item, and an empty list gives null.
    String sVal = null;
    if (obj != null) {
      if (obj instanceof Node) {
        sVal = getXMLString((Node)obj);
      } else if (obj instanceof NodeList) {
        NodeList nodeList = (NodeList)obj;
        if (nodeList.getLength() >= 1) {
          Node nodeVal = nodeList.item(0);
          sVal = getXMLString(nodeVal);
        }
      } else {
        sVal = obj.toString();
      }
    }
    return sVal;
  }

  /**
   * Serializes a node with the document's default encoding and version. A null node gives null
   * rather than an error.
   */
  private String getXMLString(Node nodeVal) throws GNVException {
    CharArrayWriter out;
    String sVal = null;

    if (nodeVal != null) {
      out = new CharArrayWriter();
      try {
        GNVXMLDocument.printWithFormat(out, nodeVal, GNVXMLDocument.DefaultEncoding, GNVXMLDocument.DefaultVersion);
      } catch (GNVException me) {
        // Print failures are rethrown as an adapter exception that wraps the original cause.
        throw new GNVAdapterException("rtJCA000801", me);
      }
      sVal = out.toString();
    }
    return sVal;
  }

  public void setRequestRecord(javax.resource.cci.Record record) throws GNVException {
    mAdapterComp.findOrCreateDocument(GNVAdapterServiceSwitchAction.SERVICEREQUESTROOT, true)
        .setDocument(((IGNVRecord)record).getDocument());
  }

  public boolean canRespond() {
    GNVXMLDocument doc = mAdapterComp.findOrCreateDocument(GNVAdapterServiceSwitchAction.SERVICERESPONSEROOT, false);
    return doc != null && doc.getDocument() != null && doc.getDocument().getDocumentElement() != null;
  }

  public javax.resource.cci.Record getResponseRecord() throws GNVException {
    return new GNVBaseRecord(GNVAdapterServiceSwitchAction.SERVICERESPONSEROOT,
        mAdapterComp.findOrCreateDocument(GNVAdapterServiceSwitchAction.SERVICERESPONSEROOT, false).getDocument());
  }

  /**
   * setValue
   * 
   * Set the value or the record associated to the action
   * 
   * @param obj
   *            the value
   * @exception GNVException
   */
  public void setValue(Object obj) throws GNVException {
    try {
      if (mValueSet.getValue() != null) {
        //TODO Figure out what to do with the new value
        
      }

    } catch (Exception ex) {
      // Building this message calls obj.toString(), so a null obj raises a NullPointerException
      // here, replacing the original exception.
      throw new GNVAdapterException("rtJCA000802", new Object[] { obj.toString()}, ex);
    }
  }

  /**
   * getRootName
   * 
   * Get the Adapter root name
   * 
   * @return root name
   */
  public String getRootName() {
    return msRootName;
  }

  /**
   * setRootName
   * 
   * Set the Adapter root name
   * 
   * @param sRoot
   *            root name
   */
  public void setRootName(String sRoot) {
    msRootName = sRoot;
  }

  /**
   * getAdapterAction
   * 
   * Get the Adapter action object
   * 
   * @return the adapter action object
   * @exception GNVException
   */
  public IGNVAdapterActionObject getAdapterAction() throws GNVException {
    return mAdapterAction;
  }

  /**
   * getMapNameFromExpr
   * 
   * Get the map name from the ECMAscript expression
   * 
   * @param sExpr
   *            String
   * @exception GNVException
   */
  public String getMapNameFromExpr(String sExpr) throws GNVException {

    // The result is always an empty string, whatever the expression.
    String slocalMapName = new StringBuffer("").toString();

    return slocalMapName;
  }

  /**
   * setRootNameToDefault
   * 
   * Set the Adapter root name to the default name
   */
  public void setRootNameToDefault() {
    msRootName = ADAPTER_ROOT_NAME;
  }

  /**
   * getAdapterType
   * 
   * Get the Adapter type
   * 
   * @return adapter type
   */
  public String getAdapterType() {
    // Any failure, including a missing adapter component, is logged and gives an empty string.
    // Nothing is thrown to the caller.
    String sType = "";
    try {
      sType = mAdapterComp.getGNVAdapter().getAdapterType();
    } catch (Exception ex) {
      GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000803"));
       }
    return sType;
  }

  /**
   * getAdapterMetaData
   * 
   * Get the specified Adapter meta data field
   * 
   * @param sField
   *            field name
   * @exception GNVException
   */
  public String getAdapterMetaData(String sField) throws GNVException {
    String sAdapter = "";

    try {
      // The connection is requested first, ahead of reading the metadata from the init adapter.
      // Its return value is not used.
      mAdapterComp.getConnection();
      ResourceAdapterMetaData resData = mAdapterComp.getGNVInitAdapter().getAdapterMetaData();

      // Field names are matched case-insensitively. A null field causes a NullPointerException,
      // which surfaces as the rtJCA000804 exception.
      if (sField.equalsIgnoreCase("NAME")) {
        sAdapter = resData.getAdapterName();
      } else if (sField.equalsIgnoreCase("DESCRIPTION")) {
        sAdapter = resData.getAdapterShortDescription();
      } else if (sField.equalsIgnoreCase("VENDOR")) {
        sAdapter = resData.getAdapterVendorName();
      } else if (sField.equalsIgnoreCase("VERSION")) {
        sAdapter = resData.getAdapterVersion();
      } else if (sField.equalsIgnoreCase("INTERACTIONSPECS")) {
        // Each supported spec is followed by a line separator, and one extra separator ends the
        // list. For ["A","B"] the result is "A", newline, "B", newline, newline. A null array
        // gives an empty string.
        String[] InteractSpecsSup = resData.getInteractionSpecsSupported();
        if (InteractSpecsSup != null) {
          StringBuffer sbSpecs = new StringBuffer("");
          for (int i = 0; i < InteractSpecsSup.length; i++) {
            sbSpecs.append(InteractSpecsSup[i]);
            sbSpecs.append(NEWLINE);
          }
          sbSpecs.append(NEWLINE);
          return sbSpecs.toString();
        }
      } else if (sField.equalsIgnoreCase("SPECVERSION")) {
        sAdapter = resData.getSpecVersion();
      } else if (sField.equalsIgnoreCase("EXECUTEWITHIO")) {
        sAdapter = new Boolean(resData.supportsExecuteWithInputAndOutputRecord()).toString();
      } else if (sField.equalsIgnoreCase("EXECUTEWITHI")) {
        sAdapter = new Boolean(resData.supportsExecuteWithInputRecordOnly()).toString();
      } else if (sField.equalsIgnoreCase("LOCALTX")) {
        sAdapter = new Boolean(resData.supportsLocalTransactionDemarcation()).toString();
      } else {
        // An unknown field is not an error. The method returns the text of the rtJCA000806
        // message.
        sAdapter = new GNVAdapterMessage("rtJCA000806", new Object[] { sField }).getText();
      }

    } catch (Exception ex) {
      throw new GNVAdapterException("rtJCA000804", new Object[] { sField }, ex);
    }

    return sAdapter;
  }

  /**
   * getConnectionMetaData
   * 
   * Get the specified Connection meta data field
   * 
   * @param sField
   *            field name
   * @exception GNVException
   */
  public String getConnectionMetaData(String sField) throws GNVException {
    String sConn = "";

    try {
      mAdapterComp.getConnection();
      ConnectionMetaData connData = mAdapterComp.getGNVInitAdapter().getConnectionMetaData();

      // Only three connection fields are recognized. Any other name returns the text of the
      // rtJCA000807 message instead of throwing.
      if (sField.equalsIgnoreCase("EISPRODUCTNAME"))
        sConn = connData.getEISProductName();
      else if (sField.equalsIgnoreCase("EISPRODUCTVERSION"))
        sConn = connData.getEISProductVersion();
      else if (sField.equalsIgnoreCase("USER"))
        sConn = connData.getUserName();
      else {
        sConn = new GNVAdapterMessage("rtJCA000807", new Object[] { sField }).getText();
      }

    } catch (Exception ex) {
      throw new GNVAdapterException("rtJCA000805", new Object[] { sField }, ex);
    }

    return sConn;
  }

  /**
   * getWarnings
   * 
   * Get the warnings for the Adapter connection, may contain chained warnings
   * 
   * @exception GNVException
   */
  public String getWarnings() throws GNVException {
    String sWarnings = "";

    try {
      // Failures are only logged, and the result is then an empty string. A warning that is not a
      // ResourceException fails the cast and is handled the same way.
      ResourceWarning ResWarn = mAdapterComp.getGNVInitAdapter().getInteractionWarnings();

      if (ResWarn != null) {
        StringBuffer sbWarn = new StringBuffer("");

        //write out the top linked warning
        sbWarn.append(GNVAdapterMessage.getMsg("Interaction-warnings"));
        sbWarn.append(NEWLINE);
        // The top warning uses message rtJCA000808, while linked warnings use rtJCA000809.
        sbWarn.append(new GNVAdapterMessage("rtJCA000808", new Object[] { ((ResourceException)ResWarn).getErrorCode()}).getText());

        //add the linked warnings to the buffer
        if (ResWarn.getLinkedWarning() != null)
          addChainedWarnings(sbWarn, ResWarn.getLinkedWarning());

        return sbWarn.toString();
      }

    } catch (Exception ex) {
      GNVMsgDebug.printError(GNVAdapterMessage.getMsg("Error-getting-Interaction-warnings"));
    }

    return sWarnings;
  }

  /**
   * addChainedWarnings
   * 
   * Add history of warnings
   * 
   * @param sbWarn
   *            StringBuffer
   * @param ResWarn
   *            ResourceWarning
   */
  private void addChainedWarnings(StringBuffer sbWarn, ResourceWarning ResWarn) {
    try {
      sbWarn.append(NEWLINE);
      // Recurses along the linked warnings, so the output length grows with the chain. The final
      // link adds a trailing line separator.
      sbWarn.append(new GNVAdapterMessage("rtJCA000809", new Object[] { ((ResourceException)ResWarn).getErrorCode()}).getText());

      if (ResWarn.getLinkedWarning() != null)
        addChainedWarnings(sbWarn, ResWarn.getLinkedWarning());
      else
        sbWarn.append(NEWLINE);

    } catch (Exception ex) {
      GNVMsgDebug.printError(GNVAdapterMessage.getMsg("Error-adding-Linked-Interaction-warnings"));
    }
  }

  /**
   * clearWarnings
   * 
   * Clear the warnings on the Adapter connection
   * 
   * @exception GNVException
   */
  public void clearWarnings() throws GNVException {
    try {
      mAdapterComp.getGNVInitAdapter().clearInteractionWarnings();
    } catch (Exception ex) {
      GNVMsgDebug.printError(GNVAdapterMessage.getMsg("Error-clearing-Interaction-warnings"));
    }
  }

  /**
   * getLastError
   * 
   * Get the last error from the Adapter give the GNVException
   * 
   * @return String
   *            
   */
  public String getLastError() {
    // Returns an empty string when no error has been recorded. Otherwise the output starts with a
    // line separator.
    ResourceException ResEx = null;
    StringBuffer sbErr = new StringBuffer("");

    try {
      if (mLastEx != null) {

        //write out the top linked exception
        sbErr.append(NEWLINE);

        // For a ResourceException, the error code is reported and its linked chain is walked. For
        // any other throwable, only its message is reported, and nothing is added if the message
        // is null.
        if (mLastEx instanceof ResourceException) {
          ResEx = (ResourceException)mLastEx;

          sbErr.append(GNVAdapterMessage.getMsg("Resource-exceptions"));
          sbErr.append(NEWLINE);
          sbErr.append(new GNVAdapterMessage("rtJCA000810", new Object[] { ResEx.getErrorCode()}).getText());

          //loop through other exceptions and add to buffer
          if (ResEx.getLinkedException() != null)
            addChainedExceptions(sbErr, ResEx.getLinkedException());

        } else
        //print out any other type of exception
        if (mLastEx.getMessage() != null) {
          sbErr.append(new GNVAdapterMessage("rtJCA000811", new Object[] { mLastEx.getMessage()}).getText());
          sbErr.append(NEWLINE);
        }
      }

    } catch (Throwable ex) {
      // Any Throwable raised while formatting is logged, and the partial text built so far is
      // still returned.
      GNVMsgDebug.printError(GNVAdapterMessage.getMsg("Error-getting-resource-exception"));
    }

    return sbErr.toString();
  }

  /**
   * addChainedExceptions
   * 
   * Add error history of exceptions
   * 
   * @param sbErr
   *            StringBuffer
   * @param excep
   *            Exception
   */
  private void addChainedExceptions(StringBuffer sbErr, Exception excep) {
    // The recursion stops at the first link that is not a ResourceException. A null message at
    // that point adds nothing.
    try {
      sbErr.append(NEWLINE);
      if (excep instanceof ResourceException) {
        ResourceException ResEx = (ResourceException)excep;
        sbErr.append(new GNVAdapterMessage("rtJCA000810", new Object[] { ResEx.getErrorCode()}).getText());

        if (ResEx.getLinkedException() != null)
          addChainedExceptions(sbErr, ResEx.getLinkedException());
        else
          sbErr.append(NEWLINE);
      } else if (excep.getMessage() != null) {
        sbErr.append(new GNVAdapterMessage("rtJCA000811", new Object[] { excep.getMessage()}).getText());
        sbErr.append(NEWLINE);
      }
    } catch (Exception ex) {
      GNVMsgDebug.printError(GNVAdapterMessage.getMsg("Error-adding-Linked-Resource-exceptions"));
    }
  }

  /**
   * setLastError
   * 
   * Set the last exception
   * 
   * @param ResEx
   *            Throwable
   */
  public void setLastError(Throwable ResEx) {
    mLastEx = ResEx;
  }

  /**
   * getECMAExpression
   * 
   * Method to build the ECMAScript expression, used at run-time
   * 
   * @param mapName
   *            String
   * @param mapType
   *            String
   */
  public String getECMAExpression(String mapName, String mapType) throws GNVException {

    // Always returns null.
    return null;
  }

  /**
   * getECMAExpression
   * 
   * Method to build the ECMAScript expression, used at run-time
   * 
   * @param actionObj
   *            IGNVAdapterActionObject
   * @param param
   *            GNVRecordParam
   * @param recordParmExpr
   *            boolean
   */
  public String getECMAExpression(IGNVAdapterActionObject actionObj, GNVRecordParam param, boolean recordParmExpr) throws GNVException {
    // Throws a NullPointerException if actionObj is null or the action has no interaction type.
    String sDataType = actionObj.getInteractionType();

    
    // The result is the root name followed by a dot, for example "ADAPTER.". The other arguments
    // do not change the result.
    StringBuffer sExpr = new StringBuffer(getRootName());
    
    sExpr.append(".");

    if (!recordParmExpr && sDataType.equals("")) {
    }

    return sExpr.toString();
  }

  /**
   * metaDataDisconnect
   * 
   * Disconnect meta connection
   * 
   * @exception GNVException
   */
  public void metaDataDisconnect() throws GNVException {
    try {
      mAdapterComp.metaDataDisconnect();

    } catch (GNVException ex) {
      throw ex;
    }
  }
}
