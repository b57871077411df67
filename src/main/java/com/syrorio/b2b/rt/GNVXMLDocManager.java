package com.syrorio.b2b.rt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * <p>Description: It keeps track of all docs associated with a single component.
 * Input docs, output docs, and temp (local) variables are all kept track of such
 * that they can be retrieved by identifier rather than by name.
 * Temp docs are named "Temp", "Temp1", "Temp2", ... and each such name is mapped
 * to a user identifier name such as MyTempVar2. </p>
 */
public class GNVXMLDocManager extends java.util.Hashtable
{
  private EventListenerList mListenerList = new EventListenerList();

  protected GNVComponent mComponent = null;


  private Hashtable mhTempDocNameTable = new Hashtable(10);  //Temp doc names mapped to identifiers.
  private Vector mInDocIdents = new Vector(); //Holds input var Identifiers
  private Vector mOutDocIdents = new Vector(); //Holds output var Identifiers
  private Vector mInHdrDocIdents = new Vector(); //Holds input hdr var Identifiers
  private Vector mOutHdrDocIdents = new Vector(); //Holds output hdr var Identifiers
  private Hashtable mhFaultDocNameTable = new Hashtable(10);  //Fault doc names mapped to identifiers.

  private Vector mFaultDocIdentifierNames = new Vector(10);   //Identifier names of fault docs, in the order they were added.

  /**
   * constructor
   */
  public GNVXMLDocManager()
  {
    // Load factor 1.0 lets the table fill to its capacity before it rehashes.
    super(10,1.0f);
  }

  /**
   * constructor
   * @param aComponent the owning component
   */
  public GNVXMLDocManager(GNVComponent aComponent)
  {
    super(10,1.0f);
    mComponent = aComponent;
  }

  /**
   * dispose for garbage collection
   */
  public void dispose()
  {
    // After dispose the listener list and name tables are null, so later put, remove or
    // fault-table calls on this instance throw.
    clear();
    mListenerList = null;

    mhTempDocNameTable.clear();
    mhTempDocNameTable = null;

    mhFaultDocNameTable.clear();
    mhFaultDocNameTable = null;

    mFaultDocIdentifierNames.clear();
    mFaultDocIdentifierNames = null;
  }


  /**
   * a put method for putting an XML Doc under its name
   * @param pDoc is a param
   * @return the previous value stored under that name
   */
  public Object put(GNVXMLDocument pDoc)
  {return put(pDoc.getName(),pDoc);}


  /**
   * a remove method that notifies the listeners
   * @param key the doc name
   * @return the removed value
   */
  public synchronized Object remove(Object key) {
    Object value = super.remove(key);
    fireActionEvent();
    return value;

  }


  /**
   * a put method that records the doc name by its usage and notifies the listeners
   * @param key the doc name
   * @param objxmlDocument the GNVXMLDocument
   * @return the previous value
   */
  public synchronized Object put (Object key, Object objxmlDocument)   {
    // Values must be GNVXMLDocument and keys String, otherwise this cast throws before anything is
    // stored.
    GNVXMLDocument  lxmlDocument   = (GNVXMLDocument)objxmlDocument;
    String        lxmlDocumentName = (String)key;
    int              lDocUsage = lxmlDocument.getUsage();
    Object            val  = super.put (key, objxmlDocument );
    // Usage 1, 2, 5 and 6 also record the name in that kind's ordered identifier list, and
    // duplicates are skipped. Usages 3 and 4 are kept only in the table.
    if (lDocUsage == 1) {          // input
      addInDocName(lxmlDocumentName);
    } else if (lDocUsage == 2) {   // output
      addOutDocName(lxmlDocumentName);
    } else if (lDocUsage == 5) {   // input header
      addInHdrDocName(lxmlDocumentName);
    } else if (lDocUsage == 6) {   // output header
      addOutHdrDocName(lxmlDocumentName);
    }
    fireActionEvent();
    return val;
  }


  /**
   * notifies all registered ActionListeners that the table changed
   * @return void
   */
  protected  void fireActionEvent()
  {
    Object[] listeners;
    int      i;
    Class    tpActionListener;
    ActionEvent  actionEvent = null;

    if (mListenerList.getListenerCount() > 0)
    {
    listeners = mListenerList.getListenerList ();
    // EventListenerList stores class and listener in alternating slots, hence the stride of 2 over
    // twice the listener count.
    for   (i = 0;  i < 2 * mListenerList.getListenerCount();  i  +=  2)
    {
      tpActionListener = actionListenerClass == null ? (actionListenerClass = classForName ("java.awt.event.ActionListener")) : actionListenerClass ;
      if    (listeners[i]  ==  tpActionListener)
      {

        // One event object is created lazily and shared by all listeners of a single notification.
        if (actionEvent  ==  null)
        {
        actionEvent = new ActionEvent  (this, ActionEvent.ACTION_PERFORMED , "HashTableChanged");
        }
        ((ActionListener) listeners[i+1]).actionPerformed (actionEvent);
      }
    }
    }
  }

  /**
   * addActionListener - adder for EventListenerList
   * @param aActionListener is a param
   * @return void
   */
  public void addActionListener(ActionListener aActionListener)
  {
    Class    tpActionListener;
    tpActionListener = actionListenerClass == null ? (actionListenerClass = classForName ("java.awt.event.ActionListener")) : actionListenerClass ;
    mListenerList.add(tpActionListener, aActionListener);
  }


  /**
   * removeActionListener - remover for EventListenerList
   * @param aActionListener is a param
   * @return void
   */
  public void removeActionListener(ActionListener aActionListener)
  {
    Class    tpActionListener;
    tpActionListener = actionListenerClass == null ? (actionListenerClass = classForName ("java.awt.event.ActionListener")) : actionListenerClass ;
    mListenerList.remove(tpActionListener, aActionListener);
  }


  /**
   * return doc of parm aDocName
   * @param aDocName is a param
   * @return Document
   */
  public GNVXMLDocument get(String aDocName)
  {return (GNVXMLDocument)super.get(aDocName);}
  
  /**
   * return doc by docType
   * @param aDocType is a doc type
   * @return Document
   */
  public GNVXMLDocument findDocumentByType(String aDocType){
    GNVXMLDocument  curDocument;
    for ( Enumeration des = this.elements(); des.hasMoreElements(); ) {
        curDocument = (GNVXMLDocument) des.nextElement();
        // Returns the first match in hashtable order, which is unspecified when several docs share
        // a template name.
        if(curDocument.getTemplateName().equals(aDocType))
            return curDocument;
    }
    return null;
  }  
 

  /**
   * sets up the script document of every doc that has content
   * @param aG the object to set up the documents in
   * @exception GNVException
   * @return void
   */
  public void   setupDocumentVariables(GNVXObject aG)
  throws   GNVException
  {
    GNVXMLDocument  curDocument=null;

    for ( Enumeration des = this.elements(); des.hasMoreElements(); ) {
        curDocument = (GNVXMLDocument) des.nextElement();
        if ( curDocument.getDocument() != null )
            curDocument.setupScriptDocument(aG);
    }
  }



  /**
   * unregisters every doc by its name
   * @param aG the object to unregister the documents from
   * @exception GNVException
   * @return void
   */
  public  void    resetDocumentVariables(GNVXObject aG)
  throws   GNVException
  {
    Enumeration   lE = this.elements();   //populate the enumeration...
    GNVXMLDocument    curDoc;
    while   ( lE.hasMoreElements() )
    {
    curDoc = (GNVXMLDocument)lE.nextElement();
    aG.unRegisterObject(curDoc.getName());
    }
  }



  /**
   * returns the docs in sequence: input docs first, temp docs second,
   * then output docs, and finally any other docs with content
   * @return Enumeration
   */
  public Enumeration getDocuments()
  {
    int i;
    Vector lV = new Vector();
    GNVXMLDocument doc = null;
    GNVXMLDocument origDoc = null;
    String lIDNm;
    Enumeration e5;

    //  Input Docs:
    for ( i=0; i < this.getInDocsCount(); i++) {
        lIDNm   = (String)mInDocIdents.elementAt(i); //get its Identifier name...
        doc     = this.get(lIDNm);

        if (doc != null)
            lV.add(  doc);
    }

    //  Temp Docs:
    Vector lT = new Vector();
    e5 = this.elements();
    while ( e5.hasMoreElements()) {
        doc     = (GNVXMLDocument)e5.nextElement();
        String lTempNm = getTempDocNameByIdentifierName(doc.getName());
        // Only docs whose identifier maps back to a Temp name and that have content are included.
        // They are then sorted rather than left in hashtable order.
        if ( lTempNm != null && lTempNm.startsWith("Temp") && doc.getDocument() != null )
            lT.add( doc );
    }
    GNVSortUtil.sortDocumentVector(lT);
    e5 = lT.elements();
    while ( e5.hasMoreElements()) {
        origDoc  = (GNVXMLDocument)e5.nextElement();
        lV.add(  origDoc );
    }

    //  Output Docs:
    for ( i=0; i < this.getOutDocsCount(); i++) {
        lIDNm   = (String)mOutDocIdents.elementAt(i); //get its Identifier name...
        doc     = this.get(lIDNm);

        if (doc != null)
            lV.add(  doc );
    }


    //  Any remaining docs that have content:
    Enumeration absList = this.elements();
    while( absList.hasMoreElements() ){
        GNVXMLDocument abs = (GNVXMLDocument) absList.nextElement();
        // Picks up docs that have content and were not already placed, such as headers and faults.
        if ( lV.contains(abs) == false && abs.getDocument() != null )
            lV.add(abs);                
    }        


    Enumeration result = null;
    if ( mComponent != null ) {
        result = mComponent.filterDocList(lV);
    } else {
        result = lV.elements();
    }

    return result;
  }

  /**
   * removeInputDocs to remove input docs
   * @return void
   */
  public void removeInputDocs() {
    GNVXMLDocument curDoc;

    String lIdName;
    for (int i=0; i<getInDocsCount(); i++) {
        lIdName = (String)mInDocIdents.elementAt(i);
        curDoc  = get(lIdName);
        // The usage check keeps a doc stored later under the same name with another usage. The
        // identifier list is cleared either way.
        if ( curDoc != null && curDoc.getUsage() == 1) {
            remove(lIdName);
        }
    }
    mInDocIdents.clear();
  }

  /**
   * removeInputHdrDocs to remove input header docs
   * @return void
   */
  public void removeInputHdrDocs() {
    GNVXMLDocument curDoc;
    String lIdName;
    for (int i=0; i<getInHdrDocsCount(); i++) {
        lIdName = (String)mInHdrDocIdents.elementAt(i);
        curDoc  = get(lIdName);
        if ( curDoc != null && curDoc.getUsage() == 5) {
        remove(lIdName);
        }
    }
    mInHdrDocIdents.clear();
  }

  /**
   * removeOutputDocs to remove output docs
   * @return void
   */
  public void removeOutputDocs() {
    GNVXMLDocument curDoc;

    String lIdName;
    for (int i=0; i<getOutDocsCount(); i++) {
        lIdName = (String)mOutDocIdents.elementAt(i);
        curDoc  = get(lIdName);
        if ( curDoc != null && curDoc.getUsage() == 2) {
            remove(lIdName);
        }
    }
    mOutDocIdents.clear();
  }


  /**
   * removeOutputHdrDocs to remove output header docs
   * @return void
   */
  public void removeOutputHdrDocs() {
    GNVXMLDocument curDoc;

    String lIdName;
    for (int i=0; i<getOutHdrDocsCount(); i++) {
        lIdName = (String)mOutHdrDocIdents.elementAt(i);
        curDoc  = get(lIdName);
        if ( curDoc != null && curDoc.getUsage() == 6) {
            remove(lIdName);
        }
    }
    mOutHdrDocIdents.clear();
  }

  /**
   * removeTempDocs to remove temporary docs
   * @return void
   */
  public void removeTempDocs() {
    Enumeration lEnum = this.keys();
    String      lKey = "";
    GNVXMLDocument    lDoc = null;
    while   ( lEnum.hasMoreElements() ) {
      lKey  = (String)lEnum.nextElement();
      lDoc  = this.get(lKey);
      // Removal goes through this.remove, which fires an ActionEvent for every doc removed.
      if (lDoc != null && lDoc.getUsage() == 3) {
        this.remove(lKey);
      }
    }
  }


  /**
   * removeFaultDocs to remove fault docs
   * @return void
   */
  public void removeFaultDocs() {
      Enumeration  lEnum = this.keys();
      String       lKey = "";
      GNVXMLDocument     lDoc = null;
      while   ( lEnum.hasMoreElements() ) {
        lKey  = (String)lEnum.nextElement();
        lDoc  = this.get(lKey);
        if (lDoc != null && lDoc.getUsage() == 4 ) {
            remove(lKey);
        }
      }
  }

  public void clearTempDocNameTable() {
     mhTempDocNameTable.clear();
  }

  public void clearFaultDocNameTable() {
     mhFaultDocNameTable.clear();
     mFaultDocIdentifierNames.clear();
  }

  public boolean addTempDocNamePair(String aKey, String aName) {
     if ( mhTempDocNameTable.containsKey(aKey)  ) {
        return false;
     }
     mhTempDocNameTable.put(aKey, aName);
     return true;
  }



  private boolean addOutDocName(String aName)
  {
      if ( mOutDocIdents.contains(aName) ) {
      return false;
      }
      mOutDocIdents.addElement(aName);
      return true;
  }

  private boolean    addOutHdrDocName(String aName)
  {
    if ( mOutHdrDocIdents.contains(aName) ) {
    return false;
    }
    mOutHdrDocIdents.addElement(aName);
    return true;
  }

  private boolean    addInDocName(String aName)
  {
      if ( mInDocIdents.contains(aName) ) {
      return false;
      }
      mInDocIdents.addElement(aName);
      return true;
  }

  private boolean    addInHdrDocName(String aName)
  {
    if ( mInHdrDocIdents.contains(aName) ) {
    return false;
    }
    mInHdrDocIdents.addElement(aName);
    return true;
  }

  public boolean addFaultDocNamePair(String pKey, String pName) {
     if ( mhFaultDocNameTable.containsKey(pKey)  ) {
          return false;
     }
     mhFaultDocNameTable.put(pKey, pName);
     // Only new keys add to the ordered list, so a repeated key adds nothing and the order follows
     // first insertion.
     mFaultDocIdentifierNames.add(pName);
     return true;
  }


  /**
   * getTempDocNameByIdentifierName for Identifiers
   * @return String - the temp doc name ("Temp", "Temp1", ...) or null
   */
  public String getTempDocNameByIdentifierName( String aIdentifier )
  {
    String lKey, lVal;
    // Probes only the keys Temp, Temp1 ... Temp(n-1) for n entries, so a table whose keys skip a
    // number misses later entries. The match ignores case.
    for ( int i=0; i < mhTempDocNameTable.size(); i++) {
        String lKStem   =   (i>0) ? Integer.toString(i) : "";
        lKey  = "Temp" + lKStem;
        lVal  = (String)mhTempDocNameTable.get(lKey);
        if ( aIdentifier.equalsIgnoreCase(lVal) ) {
          return lKey;
        }
    }
    return null;
  }


  /**
   * getInDocIdentifierByName for name entry
   * @return String - the name in
   */
  public String getInDocIdentifierByName( String aTempDocName)
  {
    int lIndex = -1;
    // "Input" means index 0 and "Input3" means index 3, while a non-numeric suffix gives null.
    // "InputHdr" also starts with "Input" and yields null through the parse failure.
    if (   !aTempDocName.startsWith( "Input") ) return null;
    try   {
        if (  aTempDocName.equals( "Input") ) {
          lIndex = 0;
        }
        else {
          String lNum = aTempDocName.substring(5);
          lIndex       = Integer.parseInt(lNum);
        }

    } catch( NumberFormatException nfe ) {
        return null;
    }
    if ( lIndex >= 0  && lIndex < mInDocIdents.size() )
        return (String)mInDocIdents.elementAt(lIndex);
    else
        return null;
  }


  /**
   * getInHdrDocIdentifierByName for name entry
   * @return String - the name in
   */
  public String getInHdrDocIdentifierByName( String aTempDocName)
  {
    int lIndex = -1;
    if (   !aTempDocName.startsWith( "InputHdr") ) return null;
    try   {
        if (  aTempDocName.equals( "InputHdr") ) {
          lIndex = 0;
        }
        else {
          // Eight is the length of "InputHdr", so "InputHdr2" parses to index 2.
          String lNum = aTempDocName.substring(8);
          lIndex       = Integer.parseInt(lNum);
        }

    } catch( NumberFormatException nfe ) {
        return null;
    }
    if ( lIndex >= 0  && lIndex < mInHdrDocIdents.size() )
        return (String)mInHdrDocIdents.elementAt(lIndex);
    else
        return null;
  }


  public String  getOutDocIdentifierByName( String aTempDocName)
  {
    int lIndex = -1;
    if ( !aTempDocName.startsWith( "Output") ) return null;
    try   {
        if (  aTempDocName.equals( "Output") ) {
          lIndex = 0;
        }
        else {
        // Six is the length of "Output". "OutputHdr" names fail the parse and return null.
        String lNum = aTempDocName.substring(6);
        lIndex       = Integer.parseInt(lNum);
      }
    }
    catch( NumberFormatException nfe ) {
      return null;
    }
    if ( lIndex >= 0  && lIndex < mOutDocIdents.size() )
        return (String)mOutDocIdents.elementAt(lIndex);
    else
        return null;
  }


  public String getOutHdrDocIdentifierByName( String aTempDocName)
  {
    int lIndex = -1;
    if ( !aTempDocName.startsWith( "OutputHdr") ) return null;
    try   {
        if (  aTempDocName.equals( "OutputHdr") ) {
          lIndex = 0;
        }
        else {
        // Nine is the length of "OutputHdr".
        String lNum = aTempDocName.substring(9);
        lIndex       = Integer.parseInt(lNum);
      }
    }
    catch( NumberFormatException nfe ) {
      return null;
    }
    if ( lIndex >= 0  && lIndex < mOutHdrDocIdents.size() )
        return (String)mOutHdrDocIdents.elementAt(lIndex);
    else
        return null;
  }


  public String    getFaultDocNameByIdentifierName( String aDocIdentName )
  {
      String lKey;
      String lVal;
      // Same probing as the temp lookup: Fault, Fault1 ... up to the table size, ignoring case.
      for ( int i=0; i < mhFaultDocNameTable.size(); i++) {
          String lKStem   =     (i>0) ? Integer.toString(i) : "";
          lKey  = "Fault" + lKStem;
          lVal  = (String)mhFaultDocNameTable.get(lKey);
          if ( aDocIdentName.equalsIgnoreCase(lVal) ) {
              return lKey;
          }
      }
      return null;
  }


  public String        getIdentifierNameByTempDocName( String aTempDocName )
  {
      return (String)mhTempDocNameTable.get(aTempDocName);
  }


  public String        getIdentifierNameByFaultDocName( String aDocName )
  {
      return (String)mhFaultDocNameTable.get(aDocName);
  }


  public int   getTempDocNameTableCount() {
      return mhTempDocNameTable.size();
  }
  public int   getInDocsCount() {
      return mInDocIdents.size();
  }
  public int   getOutDocsCount() {
      return mOutDocIdents.size();
  }
  public int   getInHdrDocsCount() {
    return mInHdrDocIdents.size();
  }
  public int   getOutHdrDocsCount() {
    return mOutHdrDocIdents.size();
  }

  public int   getFaultDocNameTableCount() {
      return mhFaultDocNameTable.size();
  }


  public       Enumeration getTempIdentifierNames() {
     //Returns the Temp's **values** of logical identifiers
     return mhTempDocNameTable.elements();

  }

  public Enumeration  getFaultIdentifierNames() {
     //Returns the identifier names of the fault docs
     return mFaultDocIdentifierNames.elements();
  }

  public Enumeration getTempDocNames() {
     return mhTempDocNameTable.keys();
  }


  /**
   * Lazily cached Class for ActionListener, used as the listener-type key in the
   * EventListenerList.
   */
  static Class actionListenerClass;
  static Class classForName (String className)
  {
      try
      {
      return Class.forName (className);
      }
      catch  (ClassNotFoundException e)
      {
      // Rethrown as an Error, since a missing ActionListener class cannot be recovered from here.
      throw  new NoClassDefFoundError  (e.getMessage ());
      }
  }


}
