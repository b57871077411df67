/*
 * Runs JDBC work for an action component. It lazily opens one connection and shares one reusable
 * statement across calls. It gives the connection and SQL status variables to both the Rhino and
 * FESI script engines. It rewrites SQL text by replacing colon-prefixed script expressions, either
 * with their evaluated values or with '?' placeholders. setupForExecute points the wrapped
 * connection component at the right object factory, getConnection fetches the connection on first
 * use, and finishExecute or a transaction event closes the tracked statements and hands the
 * connection back. A batch can be opened, executed or discarded through batchActionPerformed.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVRepeatAction;
import com.syrorio.b2b.rt.action.GNVTransactionActionEvent;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.IGNVTransactionActionListener;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVJDBCComponent extends GNVActionComponent implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties,
    IGNVTransactionActionListener {

  /**
   * Cached connection; null until getConnection runs, and set back to null by releaseConnection.
   */
  private Connection mCon = null;
  /**
   * The connection last given to a script engine, so a new mCon is published again while the same
   * one is not.
   */
  private Connection mPublishedCon = null;
  /**
   * The single shared statement handed out by prepareJDBCStatement, createJDBCStatement and
   * getCallableStmt, whichever runs first while it is null.
   */
  private Statement mStmt = null;
  
  /* used to save most recent request so thet it can be interogated */
  private StringBuffer msLastRequest = new StringBuffer();
  /* used to save most recent text output so that it can be interogated */
  private StringBuffer msResultText = new StringBuffer();
  
  
  private static final int CURRENT_JDBC_VERSION_NUMBER = 1;
  
  /**
   * Wraps the connection settings that getConnection and releaseConnection pass to the framework
   * factory; the constructor sets it and createConnection may replace it.
   */
  private GNVJDBCConnectionComponent mJDBCConnectionComponent = null;

  /**
   * Shared by getJSContext and getEvaluator, so whichever of them runs first installs SQLCODE,
   * SQLSTATE, LASTSQL and UPDATECOUNT, and the other then skips them.
   */
  private boolean mbSQLVariablesInstalled = false;
  
  private boolean mbIncludeRSOrdinals = false;
  
  /**
   * Statements prepared through prepareNewJDBCStatement or prepareNewCallJDBCStatement, kept so
   * releaseConnection can close them before the connection goes back.
   */
  private Vector mPreparedStatementsForCurrentConnection = new Vector();
  
  private boolean mbAttunityCompatibility = false;
  
  public Vector getPreparedStatementsForConnection() {
    return mPreparedStatementsForCurrentConnection;
  }

  /**
   * The open batch, or null; batchActionPerformed and finishExecute set it back to null whenever a
   * batch ends or fails.
   */
  GNVProcessBatch mBatch = null;
  
  public GNVProcessBatch getBatchHandle() {
    return mBatch;
  }
  
  /**
   * Holds escaped colons in place during expression scanning; it contains no ':' itself, so
   * indexOf(':') skips it.
   */
  private static final String ESC_COLON = "&_COLON_&";
  
  
  /**
   * Keeps at most one batch open at a time. CREATE fails if a batch already exists, and EXECUTE or
   * DISCARD fail unless one has been started. Every failure path clears mBatch, so a later CREATE
   * can start over.
   */
  public void batchActionPerformed(GNVBatchAction aAction) throws GNVJDBCException {
    
    try {
      switch(aAction.getBatchType()) {
      
      case GNVBatchAction.CREATE_BATCH:
        if (mBatch == null) {
          // The action's isExecutingAsStatements flag picks the processing mode of the new batch.
          if (aAction.isExecutingAsStatements())
            mBatch = new GNVProcessBatch(GNVProcessBatch.StatementType.PROCESS_BATCH_AS_STATEMENT, this);
          else
            mBatch = new GNVProcessBatch(GNVProcessBatch.StatementType.PROCESS_BATCH_AS_ENCOUNTERED, this);
          mBatch.startBatch();
        }
        else {
          throw new GNVJDBCException( "rtJDBC000202");
        }
        break;
      case GNVBatchAction.EXECUTE_BATCH:
        if (mBatch != null && mBatch.isBatchStarted()) {
          mBatch.endBatch();
          mBatch = null;
        }
        else {
          throw new GNVJDBCException( "rtJDBC000203");
        }
        break;
      case GNVBatchAction.DISCARD_BATCH:
        if (mBatch != null && mBatch.isBatchStarted()) {
          mBatch.discardBatch();
          mBatch = null;
        }
        else {
          throw new GNVJDBCException( "rtJDBC000204");
        }
        break;
      }
    }
    catch (SQLException e) {
      // The batch is dropped on any error, so a half-run batch is never executed or discarded
      // again.
      mBatch = null;
      throw new GNVJDBCException( "rtJDBC000205", e);
    }
    catch (GNVJDBCException v) {
      mBatch = null;
      throw v;
    }
    catch (Exception ine) {
      mBatch = null;
      throw new GNVJDBCException( "rtJDBC000206", ine);
    }
  }

  /**
   * Starts from a fresh "connection" object from the factory; readFromDOM may later swap in a
   * named one through createConnection.
   */
  public GNVJDBCComponent(GNVXObjectFactory aFactory, String name) throws GNVException
  {
    super(aFactory, name);
    GNVConnectionComponent y = (GNVConnectionComponent) aFactory.createXObject("connection");
    mJDBCConnectionComponent = new GNVJDBCConnectionComponent(y);
  }


  /**
   * Reads the connection name from the INFOJDBC sub-element and binds it, then builds statement
   * actions. The search runs over descendants of ee, so only JDBCSTATEMENT children of the first
   * nested INFOJDBC element are loaded. Returns the sub-element, not the element passed in.
   */
  public Element readFromDOM(Element e)
  {
    e = super.readFromDOM(e);

    Element ee = GNVBase.getSubElement(e, "INFOJDBC");
    String connectName = GNVBase.getSubElementString(ee, "JDBCCONNNAME");
    createConnection(connectName);
    
    /*
     * do some verification on the element just to make sure it's there
     */
    NodeList nlTest = ee.getElementsByTagName("INFOJDBC");
    if(nlTest.getLength() > 0) {
      Node nVer = nlTest.item(0);
      if(nVer != null) {
        NodeList nl = nVer.getChildNodes();
        for(int i=0; i<nl.getLength(); i++) {
          
          if (nl.item(i).getNodeName().equals("JDBCSTATEMENT")) {
            
            // Each statement is built by the factory from its own element and appended in document
            // order.
            Element oe = (Element) nl.item(i);
            GNVJDBCStatementAction newStmt = (GNVJDBCStatementAction)
              getGNVXObjectFactory().createGemAction(this, oe);
            addStatement(newStmt);
          }
        }
      }
    }
    
    return(ee);
  }
  
  /**
   * Writes only the connection name into a new INFOJDBC sub-element and returns that sub-element.
   */
  public Element writeToDOM(Element e)
  {
    e = super.writeToDOM(e);
    Element ee = GNVBase.createSubElement(e, "INFOJDBC");
    GNVBase.createSubElement(ee, "JDBCCONNNAME", getConnectionName());
    return(ee);
  }
 
  
  public Context getJSContext() throws GNVException
  {
    Context cx = super.getJSContext();

    // Publishes the connection as "theConnection" only when it differs from the one published
    // last, for example after releaseConnection and a later getConnection.
    if (mCon != null && mPublishedCon != mCon)
    { 
      try
      {
        registerObject("theConnection", new NativeJavaObject(getRhinoScriptScope(), mCon, mCon.getClass()));
        mPublishedCon = mCon;
      }
      catch (GNVException v)
      {
        throw new GNVJDBCException("rtJDBC000301");
      }
    }
    
    if (!mbSQLVariablesInstalled)
    {
      try
      {
        registerObject("SQLCODE", new Double(0));
        registerObject("SQLSTATE", new Double(0));
        registerObject("LASTSQL", "");
        registerObject("UPDATECOUNT", new Double(0));
      }
      catch (Exception e)
      {
        throw new GNVJDBCException("rtJDBC000201");
      }
      finally
      {
        // Set in finally, so a failed install is not retried on later calls.
        mbSQLVariablesInstalled =  true;
      }
    }

    return(cx);
  }
  
  /**
   * Returns the JavaScript evaluator for this action. If we haven't created
   * one yet, create it.
   * 
   * @return ESEvaluator Evaluator to be used in this action
   * @exception GNVException Errors occurred during creation of the evaluator
   */
  public JSGlobalObject getEvaluator() throws GNVException {
    JSGlobalObject jsgo = super.getEvaluator();
    // Same publish-once rule as getJSContext, but the connection is wrapped for the FESI evaluator
    // and stored as a hidden global property.
    if (mCon != null && mPublishedCon != mCon) {
      try {
                ESWrapper wrappedCon = new ESWrapper(mCon, jsgo.getEvaluator(), true);
        jsgo.getEvaluator().getGlobalObject().putHiddenProperty("theConnection", wrappedCon);
        mPublishedCon = mCon;
      }
      catch (EcmaScriptException v) {
        throw new GNVJDBCException("rtJDBC000301");
      }
    }
    
    if (!mbSQLVariablesInstalled) {
      ESObject global = jsgo.getEvaluator().getGlobalObject();
      try {
        global.putHiddenProperty("SQLCODE", new ESNumber(0));
        global.putHiddenProperty("SQLSTATE", new ESNumber(0));
        global.putHiddenProperty("LASTSQL", new ESString(""));
        global.putHiddenProperty("UPDATECOUNT", new ESNumber(0));
      }
      catch (Exception e) {
        throw new GNVJDBCException("rtJDBC000201");
      }
      finally {
        mbSQLVariablesInstalled = true;
      }
    }
    
    return jsgo;
  }

 /**
  * The parent setup runs first, then the result text is cleared and the connection component's
  * factory is chosen.
  */
 public void setupForExecute() throws GNVException {
    super.setupForExecute();
    setupForExecuteStatements();
 }
 
 /**
  * If a batch is still open at the end, it is discarded with SQL errors ignored. The parent
  * cleanup and the connection release still run, and then rtJDBC000208 is raised with the
  * component name. Otherwise the normal path releases the connection and clears the batch.
  */
 public void finishExecute() throws GNVException {
   if (mBatch != null && mBatch.isBatchStarted()) {
     try {
       mBatch.discardBatch();
     }
     catch (SQLException t) {}
     mBatch = null;
     try {
       super.finishExecute();
     }
     finally {
       releaseConnection();
     }
     throw new GNVJDBCException("rtJDBC000208", new Object[] { getName() });
   }
   super.finishExecute();
   releaseConnection();
   mBatch = null;
 }

  /**
   * Asks the framework factory for a connection the first time, and returns the cached one until
   * releaseConnection clears it.
   */
  public Connection getConnection() throws GNVException
  {
    if (mCon == null) {
        mCon = (Connection)getGNVXObjectFactory().getFrameworkFactory()
            .getConnection(mJDBCConnectionComponent); 
        
    }
    return mCon;

  }
  
  public void setIncludeRSOrdinals(boolean b) {
    mbIncludeRSOrdinals = b;
  }
  
  public boolean getIncludeRSOrdinals() {
    return mbIncludeRSOrdinals;
  }

  public Statement getJDBCStatement() {
    return mStmt;
  }
  
  /**
   * Unlike prepareJDBCStatement, this always prepares a new statement and tracks it for closing in
   * releaseConnection.
   */
  public PreparedStatement prepareNewJDBCStatement(String s) throws SQLException, GNVException {
    Connection cx = getConnection();
    PreparedStatement ps = cx.prepareStatement(s);
    mPreparedStatementsForCurrentConnection.add(ps);
    return ps;
  }
  public PreparedStatement prepareNewCallJDBCStatement(String s) throws SQLException, GNVException {
    Connection cx = getConnection();
    PreparedStatement ps = cx.prepareCall(s);
    mPreparedStatementsForCurrentConnection.add(ps);
    return ps;
  }

  /**
   * Returns the shared statement if one exists, whatever SQL s holds. Callers must call
   * releaseStatement before preparing different SQL, or before asking for a different statement
   * kind than the one first created.
   */
  public PreparedStatement prepareJDBCStatement(String s) throws SQLException, GNVException {
    if (mStmt == null)
      mStmt = getConnection().prepareStatement(s);
    return (PreparedStatement)mStmt;
  }

  public Statement createJDBCStatement() throws SQLException, GNVException {
    if (mStmt == null)
      mStmt = getConnection().createStatement();
    return mStmt;
  }

  public CallableStatement getCallableStmt(String s) throws SQLException, GNVException {
    if (mStmt == null) {
      mStmt = getConnection().prepareCall(s);
    }
    return (CallableStatement)mStmt;
  }
  
  /**
   * Clears the result text for the new run. When the connection component names a project other
   * than this one, it uses that project's factory so the connection resolves there; otherwise it
   * uses this component's own factory.
   */
  public void setupForExecuteStatements() throws GNVException
  {
    msResultText = new StringBuffer();
    
    if (mJDBCConnectionComponent != null) {
      if (mJDBCConnectionComponent.getProjectName() != null &&
          !mJDBCConnectionComponent.getProjectName().equals(getProjectName())) {
        mJDBCConnectionComponent.setGNVXObjectFactory(
            getGNVXObjectFactory().findFactory(mJDBCConnectionComponent.getProjectName()));
      }
      else {
        mJDBCConnectionComponent.setGNVXObjectFactory(getGNVXObjectFactory());
      }
    }
    
  }
    
  /**
   * This performs the evaluation and determines what the final version of the
   * SQL request after evaluation of the expressions.
   */
  protected String getProcessedSQL( String request) {
    // Remove escaped colons so the following code doesn't try to
    // evaluate them. We'll put them back after we're done.
    request = GNVStringUtil.replace(request, "\\:", ESC_COLON);
    
    char[] requestChars = request.toCharArray();
    int i = 0;
    int p = 0;
    // Clears the buffer shared with createPreparedStatement and getLastRequest, so it holds only
    // this request.
    msLastRequest.delete(0, msLastRequest.length());
    // Uses <= so that a colon at the very end still leads to one more pass, which finds no colon,
    // appends the empty remainder and stops.
    while (i <= requestChars.length) {
      if ((p = request.indexOf(':', i)) < 0) {
        // Didn't find any more, just append the rest
         msLastRequest.append(request.substring(i));
         break;
      }
      
      // Append the chars before the colon
      if (p>i) {
        msLastRequest.append(request.substring(i, p));
      }
      
      StringBuffer exp = new StringBuffer();
 
      // Collect all chars of the "Javascript variable name"
      int nestCount = 0;
      // i is left on the first character after the expression, so the next outer pass copies the
      // text from there.
      for (i = p+1; i < requestChars.length; i++) {
        // Inside parentheses every character is kept, spaces and commas included, until the
        // matching ')'; for example ":f(a, b)" yields "f(a, b)".
        if (nestCount > 0) {
          if (requestChars[i] == ')') nestCount--;
          else
          if (requestChars[i] == '(') nestCount++;
          exp.append(requestChars[i]);
        }
        else {
          if (Character.isJavaIdentifierPart(requestChars[i]) || requestChars[i] == '.') {
            exp.append(requestChars[i]);
          }
          else
          if (requestChars[i] == '(') {
            // Start of nesting parens
            nestCount++;
            exp.append(requestChars[i]);
          }
          else {
            // End of identifier
            break;
          }
        }
      }
      
      if (!exp.toString().trim().equals("")) {
        try {
          msLastRequest.append(evaluateExpression(GNVStringUtil.replace(exp.toString(), ESC_COLON, ":")));
        }
        catch (Exception e) {
          System.err.println("** Error evaluating '" + GNVStringUtil.replace(exp.toString(), ESC_COLON, ":") + "'");
          System.err.println(e.getMessage());
          throw new RuntimeException("Error evaluating '" + GNVStringUtil.replace(exp.toString(), ESC_COLON, ":") + "'", e);
        }
      }
    }
    // Change our escape characters back
    msLastRequest = GNVStringUtil.replaceText(msLastRequest, ESC_COLON, ":");

    return msLastRequest.toString();
  }
  
  /**
   * Builds prepared-statement SQL: each ":expr" becomes " ? " and its expression text is added to
   * expList in order. Quotes around an expression are dropped. For example, "name = ':cust.name'"
   * gives "name =  ? " and adds "cust.name" to expList.
   */
  protected String createPreparedStatement( String request, Vector expList) {
    // Remove escaped colons so the following code won't try to
    // evaluate them. We'll put them back after we're done.
    request = GNVStringUtil.replace(request, "\\:", ESC_COLON);
    
    char[] requestChars = request.toCharArray();
    int i = 0;
    int p = 0;
    
    //Make sure the buffer is empty
    msLastRequest.delete( 0, msLastRequest.length() );

    while (i < requestChars.length) {
      if ((p = request.indexOf(':', i)) < 0) {
        // Didn't find any more, just append the rest
         msLastRequest.append( request.substring( i ));
         break;
      }
      
      // Append the chars before the colon, but remove quotes
      if(p>i) {
        int tempi;
        // A quote just before the colon is left out of the copied text, so a quoted reference
        // becomes a bare placeholder.
        if(p>1 && request.charAt(p-1)=='\'') {
          tempi = p-1;
        }
        else {
          tempi = p;
        }
        msLastRequest.append( request.substring(i, tempi));
      }
      
      StringBuffer exp = new StringBuffer();
 
      // Collect all chars of the "Javascript variable name"
      int nestCount = 0;
      for (i = p+1; i < requestChars.length; i++) {
        // Quote characters are skipped throughout the expression scan, including the closing quote
        // right after the name.
        if (requestChars[i] == '\'') {
          // ignore quotes, we'll remove them if we can....
          continue;
        }
        if (nestCount > 0) {
          if (requestChars[i] == ')') {
            nestCount--;
          }
          else {
            if (requestChars[i] == '(') {
              nestCount++;
            }
          }
          exp.append(requestChars[i]);
        }
        else {
          if (Character.isJavaIdentifierPart(requestChars[i]) || requestChars[i] == '.') {
            exp.append(requestChars[i]);
          }
          else
          if (requestChars[i] == '(') {
            // Start of nesting parens
            nestCount++;
            exp.append(requestChars[i]);
          }
          else {
            // End of identifier
            break;
          }
        }
      }
      
      if (!exp.toString().trim().equals("")) {
        try {
          // Escaped colons inside the expression text are turned back into real colons before the
          // text is stored.
          expList.addElement(GNVStringUtil.replace(exp.toString(), ESC_COLON, ":"));
          msLastRequest.append(" ? ");
        }
        catch (Exception e) {
          System.err.println("** Error evaluating '" + GNVStringUtil.replace(exp.toString(), ESC_COLON, ":") + "'");
          System.err.println(e.getMessage());
        }
      }
    }
    // Change our escape characters back
    msLastRequest = GNVStringUtil.replaceText(msLastRequest, ESC_COLON, ":");

    return msLastRequest.toString();
  }
  
  /**
   * Returns the text that should be sent to the response when the SendResults
   * method is called.
   * 
   * @return String Result text to be sent back on the response
   */
  public String getResultText() {
    return msResultText.toString();
  }

  /**
   * Replaces the accumulated result text; appendToResultText adds to it and
   * setupForExecuteStatements clears it.
   */
  public void setResultText(String s) {
    msResultText = new StringBuffer(s);    
  }
  
  /**
   * Returns the most recently processed SQL request.
   * 
   * @return String the last SQL request
   */
  public String getLastRequest() {
    return msLastRequest.toString();
  }

  /**
   * Appends the String to the end of the current result text.
   * 
   * @param aText String to append to the end of the result text
   */
  public void appendToResultText(String aText) {
    msResultText.append(aText);
  }
  
  /**
   * Always leaves mStmt null, even if close fails, so the next request creates a new statement.
   */
  public void releaseStatement()
  {
    if (mStmt != null) {
      try {
        mStmt.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        mStmt = null;
      }
    }
  }
  
  
  /**
   * Closes the shared statement, then each tracked prepared statement, then returns the connection
   * to the framework factory. An exception while closing stops the loop and skips the factory
   * release, but mCon is still cleared.
   */
  public void releaseConnection() {
    releaseStatement();
    
    if (mCon != null) {
      try {
        Iterator iter = mPreparedStatementsForCurrentConnection.iterator();        
        while(iter.hasNext()) {
          PreparedStatement stmt = (PreparedStatement) iter.next();
          stmt.close();
          // Removing each entry keeps the list holding only statements that have not been closed.
          iter.remove();
          stmt = null;
        }
        getGNVXObjectFactory().getFrameworkFactory()
            .releaseConnection(mJDBCConnectionComponent);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    mCon = null;
  }
  
  
  public GNVRepeatAction addNextRepeat()
  {
    return(null);
  }

  /**
   * Creates a new statement action and inserts it after from, or appends it to the end of the
   * action model when from is null.
   */
  public GNVJDBCStatementAction addNextStatement(IGNVGemAction from)
  {
    GNVJDBCStatementAction xa = (GNVJDBCStatementAction)
                getGNVXObjectFactory().createGemAction(this, "jdbcstatementaction");
    if (from != null)
      getActionModel().appendAction(from, xa);
    else
      addStatement(xa);
    return(xa);
  }

  public void addStatement(GNVJDBCStatementAction ga)
  {
    getActionModel().addAction(ga);
  }
  public void removeStatement(GNVJDBCStatementAction ga)
  {
    getActionModel().removeAction(ga);
  }

  //---------------------------------------------------------------------------
  // IGNVGeneralProperties, IGNVPrivateConnectionProperties
  //-----------------------------------------------------------------------------

  protected String getConnectionName() {
    if (getGNVXObjectFactory() == mJDBCConnectionComponent.getGNVXObjectFactory())
      return mJDBCConnectionComponent.getConnectionName();
    else
      return mJDBCConnectionComponent.getFullConnectionName();
    
  }
  
  public String getConnectionType() {
	  return mJDBCConnectionComponent.getConnectionType();
  }
  
  public void setConnectionName(String name) {
  	mJDBCConnectionComponent.setConnectionName(name);
  }
  
  public String getDriver() {
    return mJDBCConnectionComponent.getVar("JDBC Driver");
  }

  /**
   * Drops the current connection first, so the next getConnection uses the new driver; setURL and
   * setConnectionInfo do the same.
   */
  public void setDriver(String driver) {
		releaseConnection();
		mJDBCConnectionComponent.setVar("JDBC Driver",driver);
  }

  public String getURL() {
    return mJDBCConnectionComponent.getVar("JDBC URL");
  }

  public void setURL( String URL) {
  	releaseConnection();
    mJDBCConnectionComponent.setVar("JDBC URL",URL);
  }

  public String getUserName() {
    return mJDBCConnectionComponent.getVar("userid");
  }

  public void setUserName(String username) {
    mJDBCConnectionComponent.setVar("userid", username);
  }

  public String getPassword() {
    return mJDBCConnectionComponent.getVar("password");
  }

  public void setPassword(String password) {
    mJDBCConnectionComponent.setVar("password", password);
  }

  public GNVConnectionComponent getConnectionInfo() {
    return mJDBCConnectionComponent;
  }

  public void setConnectionInfo(GNVConnectionComponent ci) {
    releaseConnection();
    mJDBCConnectionComponent.setConnection( ci);
  }
  
  //-----------------------------------------------------------------------------
  //
  // IGNVXMLDocProperties
  //
  //-----------------------------------------------------------------------------

  protected int getMinorVersionNumber() {
    return CURRENT_JDBC_VERSION_NUMBER;
  }

  /**
   * Does nothing for a null or empty name. If the named connection cannot be created, the
   * exception is swallowed and the current component is kept.
   */
  private void createConnection(String s)
  {
    new GNVConnectionXObjectFactory();
    if (s != null && !s.equals("")) {
      GNVConnectionComponent cc = null;
      try {
        cc = (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName("connection", s);
        if (cc != null) {
          mJDBCConnectionComponent = new GNVJDBCConnectionComponent(cc);
          // Gives the wrapper a back reference to this component.
          mJDBCConnectionComponent.setComponent( this);
        }
      }
      catch (GNVException e) {
      }
      catch (Exception em)
      {
      }
    }
  }
  
  /**
   * This implementation allows us to flush the current connection, which is
   * impacted by a commit and its end of transaction event.
   * 
   * @return True of the item got notified
   */
  public boolean transactionActionPerformed(GNVTransactionActionEvent event)
      throws GNVException {
    // For type 1, sequence 0 drops the connection and sequence 1 fetches a fresh one. For types 2
    // and 3, only sequence 1 releases the connection. Other types or sequences leave the
    // connection alone. Always returns true.
    if (event.getTransactionEventType() == 1) {
      if (event.getEventSequence() == 0) {
        // Get rid of the connection NOW, since we rely on getting a fresh
        // one to start the transaction.
        releaseConnection();
      } else if (event.getEventSequence() == 1) {
        getConnection();
      }
    }
    
    if ((event.getTransactionEventType() == 2)
        || (event.getTransactionEventType() == 3)) {
      // Rollback or commit ends our current connection.
      if (event.getEventSequence() == 1) {
        releaseConnection();
      }
    }
    
    return true;
  }
  

  /**
   * Visitor that collects every GNVJDBCStatementAction it is shown, in visit order, and returns
   * true for every action.
   */
  class GNVJDBCStmtList implements IGNVActionVisitor{
    Vector mJDBCStatements = new Vector();
    
    protected GNVJDBCStmtList() {
    }
    
    public boolean processAction(IGNVGemAction action) {
      if (action instanceof GNVJDBCStatementAction) {
        mJDBCStatements.addElement(action);
      }
      return true;
    }
    
    Vector getStatements() {
      return mJDBCStatements;
    }
  }
  
  /**
   * Only ever sets the flag; nothing in this class clears it.
   */
  public void setAttunityCompatibility() {
    mbAttunityCompatibility  = true;
  }
  
  public boolean isAttunityJDBCDriverCompatible() {
    return mbAttunityCompatibility;
  }
  


}
