package com.syrorio.b2b.rt.service;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Action component that keeps, per input document, a list of XPath expressions (the performance
 * filter) and applies it to input documents around execution.
 */
public class GNVServiceComponent extends GNVActionComponent implements IGNVGeneralProperties, IGNVXMLDocProperties {

  //Performance Filter support
  private GNVFilterInfo[] mPerformanceObjects = null;
  /**
   * Returned as the minor version number written with this component.
   */
  private static final int CURRENT_SERVICE_VERSION_NUMBER = 1;
  
  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------
  public GNVServiceComponent(GNVXObjectFactory xof, String name) {
    super(xof, name);
  }
  
  
  //---------------------------------------------------------------------------
  // Saving and Restoring methods
  //---------------------------------------------------------------------------
  
  /**
    * Initialize this component based on the information in the specified element.
    * @param parent Element containing information to read
    */
  public Element readFromDOM(Element parent) {
    Element base = super.readFromDOM(parent);
    Element filter = GNVBase.getSubElement(base, "XPERFORMFILTER");
    if (filter != null) {
      NodeList list = filter.getElementsByTagName("XPERFORMDOC");
      // At runtime the saved filter is loaded as written, one entry per XPERFORMDOC element; at
      // designtime entries are matched against the current input documents instead.
      if(GNVXObjectFactory.isRuntime()){
        mPerformanceObjects = new GNVFilterInfo[list.getLength()];
        for (int i=0; i<list.getLength(); i++) {
          Element listElem = (Element)list.item(i);
          String docName = GNVXMLDocument.getNodeStringValue(listElem);
          GNVFilterInfo docFilterInfo = new GNVFilterInfo(docName);
          mPerformanceObjects[i] = docFilterInfo;
          NodeList newList = listElem.getElementsByTagName("XPERFORMXPATH");
          for (int j=0; j<newList.getLength(); j++) {
            docFilterInfo.add(GNVBase.getElementString((Element)newList.item(j)));
          }
        }
      }else{//Designtime: Populate all input docs
        // Builds or trims the filter list to the current input documents first, so saved entries
        // for documents no longer used as input are dropped.
        initFilterInfo();
        
        for (int i=0; i<list.getLength(); i++) {
          Element listElem = (Element)list.item(i);
          String docName = GNVXMLDocument.getNodeStringValue(listElem);
          GNVFilterInfo docFilterInfo = getFilterInfoForDoc(docName);
          // A saved document name that is no longer an input has no entry here, and its XPaths are
          // discarded.
          if(docFilterInfo != null){
            NodeList newList = listElem.getElementsByTagName("XPERFORMXPATH");
            for (int j=0; j<newList.getLength(); j++) {
              docFilterInfo.add(GNVBase.getElementString((Element)newList.item(j)));
            }
          }
        }        
      }
    }
    return base;
  }
  
  /**
   * Creates the component described by the first element with the given tag.
   */
  public GNVComponent loadComponentFromDOM(Element sourceDoc, String compTag) {
    GNVComponent comp = null;
    NodeList list = sourceDoc.getElementsByTagName(compTag);
    if (list.getLength() > 0) {
      // Throws NumberFormatException if GEMCOMPTYPE is missing or not an integer; only the first
      // matching element is used and the rest are ignored.
      int type = Integer.parseInt(GNVBase.getSubElementString((Element)list.item(0), "GEMCOMPTYPE"));
      comp = (GNVComponent)createGemComponent(GNVXObjectFactory.getComponentTypeName(type),
                                              GNVBase.getSubElementString((Element)list.item(0), "GEMCOMPNAME"));
    }
    return(comp);
  }
  
  /**
   * Returns null when the factory throws, after printing the stack trace, so callers must handle a
   * null component.
   */
  public GNVXObject createGemComponent(final String inCompType, final String inCompName)
  {
    GNVXObject comp = null;
    try{
      comp = getGNVXObjectFactory().createXObjectByName(inCompType, inCompName);
    }catch(GNVException GNVE){
      GNVE.printStackTrace();
    }
    return(comp);
  }

  public Element writeToDOM(Element parent) {
    Element base = super.writeToDOM(parent);
    // Nothing is written when no entry holds an XPath, so a list of documents with empty filters
    // is not saved.
    if (mPerformanceObjects != null && hasPeformanceFilterDefined()) {
      Element filter = GNVBase.createSubElement(base, "XPERFORMFILTER");
      // FILTERSIZE counts every document entry, including those with no XPaths.
      Integer num = mPerformanceObjects.length;
      filter.setAttribute("FILTERSIZE", num.toString());
      for (int i=0; i<mPerformanceObjects.length; i++) {
        GNVFilterInfo docFilterInfo = mPerformanceObjects[i];
        Element docElem = GNVBase.createSubElement(filter, "XPERFORMDOC", docFilterInfo.getDocName());
        Enumeration filterElements = docFilterInfo.getXPathElements();
        while (filterElements.hasMoreElements()) {
          GNVBase.createSubElement(docElem, "XPERFORMXPATH", filterElements.nextElement().toString());
        }
      }
    }
    return(base);
  }

  //----------------------------------------------------------------------------
  // GNV action support
  //----------------------------------------------------------------------------

  public void execute()
    throws GNVException
  {
    super.execute();
  }
  
  //----------------------------------------------------------------------------
  // Runtime support
  //----------------------------------------------------------------------------
  /**
    * Allows components to do anything before participating in execution.
    * Default action sets each input document's XPath location list
    * from the action's XPerform Filter
    */
  public void setupForExecute()
    throws GNVException
  {
    super.setupForExecute();
    if(hasPeformanceFilterDefined()){
      for (int i=0; i<getInputDocCount(); i++){
        GNVXMLDocument doc = getInputDocument(i);
        //Do this regardless, since this is the input to the action, it might have changed
        doc.setXPathLocationsList(getPerformanceXPathLocationsForDoc(doc.getName()).elements());
        if(!GNVXObjectFactory.isRuntime()){
          //If this doc has a filter, and this is designtime and this action does not have a splitdocuments,
          //we clear and rebuild the dom.
          if(doc.getXPathLocationList().hasMoreElements() && !(getComponentHasSplitDocAction() && isSplitDocOnDoc(doc.getName()))){
            // Clearing and then calling getDocument forces the DOM to be built again under the new
            // XPath list.
            doc.setDocument(null);
            doc.getDocument();
          }
        }    
      }
    }
  }
  /**
    * Allows components to do anything after participating in execution
    * Default action clears the XPath location list of any document that had XPaths in it
    */
  public void finishExecute()
    throws GNVException
  {
    super.finishExecute();
    //reset filterlist (list of performance xpath) to output of this action
    Enumeration docs = mDocuments.getDocuments();
    while (docs.hasMoreElements()) {
      GNVXMLDocument doc = (GNVXMLDocument)docs.nextElement();
      if(doc.getXPathLocationList().hasMoreElements()){
        doc.setXPathLocationsList(new Vector<String>().elements());

        //If this doc has a filter, and this is not runtime and this action does not have a splitdocumentsfromdocument,
        //we clear and rebuild the dom.
        if(!GNVXObjectFactory.isRuntime() && !(getComponentHasSplitDocAction() && isSplitDocOnDoc(doc.getName()))){
          doc.setDocument(null);
          doc.getDocument();
        }
      }
    }
  }
  
  protected int getMinorVersionNumber() {
    return(CURRENT_SERVICE_VERSION_NUMBER);
  }
  
  /**
   * Returns whether or not filtering is defined
   *
   */

  public boolean hasPeformanceFilterDefined(){
    boolean notEmpty = false;
    if (mPerformanceObjects != null && mPerformanceObjects.length > 0) {
      for (int i=0; i<mPerformanceObjects.length; i++) {
        if(mPerformanceObjects[i] != null){
          notEmpty = mPerformanceObjects[i].getXPathElements().hasMoreElements();
          if(notEmpty){
            break;
          }
        }
      }
    }
    return(notEmpty);
  }

  /**
    * Method to return the list of XPerform filters for a Component per doc
    *
    * @return Enumeration
    */

  public Enumeration getPerformanceFilterListForDoc(String docName){
    // At runtime this does nothing, so mPerformanceObjects must already be set by readFromDOM or
    // the loop throws NullPointerException.
    initFilterInfo();
    for (int i=0; i<mPerformanceObjects.length; i++){
      if(mPerformanceObjects[i].getDocName().equals(docName)){
        return(mPerformanceObjects[i].getXPathElements());
      }
    }
    //Didnt find it, return empty enum
    return((new Vector<String>()).elements());
  }
  
  /**
    * Method to return the list of XPerform filters for a Component per doc
    *
    * @return Vector
    */

  public Vector getPerformanceXPathLocationsForDoc(String docName){
    Vector perform = new Vector();
    Enumeration docEnum = getPerformanceFilterListForDoc(docName);
    while(docEnum.hasMoreElements()){
      perform.addElement(docEnum.nextElement().toString());
    }
    return(perform);
  }
    
  /**
    * Method to return whether or not path is in a filter list
    *
    * @return boolean
    */
  
  public boolean isXPathExprInFilterList(String docName, String currXPathExpr){
    boolean in = false;
    Enumeration docEnum = getPerformanceFilterListForDoc(docName);
    
    while(docEnum.hasMoreElements()){
      String xpathExpr = docEnum.nextElement().toString();
      // Comparison is exact string equality, so differently written but equivalent XPaths are
      // treated as distinct.
      if (currXPathExpr.equals(xpathExpr)){
        in = true;
        break;
      }
    }
    return(in);
  }
  
  //Private method to get all the Documents this component is using as an input
  private void getThisComponentDocNames(Vector docNameList){
    for (int i=0; i<getInputDocCount(); i++){
      GNVXMLDocument doc = getInputDocument(i);
      docNameList.addElement(doc.getName());
    }
  }
  
  //Private method to initialize/resize filterlist object everytime an xpath is requested.
  //Keeps the filter list in step with the component's current input documents.
  
  private void initFilterInfo(){
    if(GNVXObjectFactory.isRuntime()){
      return;
    }else{
      //grab all the docs in the current list and remove the ones not in the input doc list
      if(mPerformanceObjects == null){
        //add all the docs in input list
        Vector inDocs = new Vector();
        getThisComponentDocNames(inDocs);
        mPerformanceObjects = new GNVFilterInfo[inDocs.size()];
        for(int i = 0; i < inDocs.size(); i++){
          mPerformanceObjects[i] = new GNVFilterInfo(inDocs.elementAt(i).toString());
        }
      }else{
        //get all the docs on this component, check if they're in performance obj1
        GNVFilterInfo[] tempPerformObj = null;
        //for all the docs in the inDocs, if the doc exists in mPerfomrnaceobj then add
        //it to the temppreformobj.
 
        for(int i = 0; i < mPerformanceObjects.length; i++){
          boolean foundit = false;
          // The input names are gathered again for each existing entry; the result is the same on
          // each pass.
          Vector inDocs = new Vector();
          getThisComponentDocNames(inDocs);
          Enumeration inDocsEnum = inDocs.elements();

          while(inDocsEnum.hasMoreElements()){
            String currentInDoc = inDocsEnum.nextElement().toString();
            if(mPerformanceObjects[i].getDocName().equals(currentInDoc)){
              //Doc name in there, just get it out
              foundit = true;
              break;
            }
          }

          //if you didnt find it, just leave it out, other wise, add it to the new array
          if(foundit == true){
            if(tempPerformObj == null){
              tempPerformObj = new GNVFilterInfo[1];
              // Kept entries are copies made with the copying constructor, so references obtained
              // before this call no longer point into the list.
              tempPerformObj[0] = new GNVFilterInfo(mPerformanceObjects[i]);
            }else{
              GNVFilterInfo[] tempTempPerf = new GNVFilterInfo[tempPerformObj.length + 1];
              System.arraycopy(tempPerformObj, 0, tempTempPerf, 0, tempPerformObj.length);
              tempTempPerf[tempPerformObj.length] = new GNVFilterInfo(mPerformanceObjects[i]);
              tempPerformObj = tempTempPerf;
            }
          }
        }
        
        // An empty array rather than null, so later loops over the list never see null.
        mPerformanceObjects = (tempPerformObj != null) ? tempPerformObj : new GNVFilterInfo[0];

        //Now again, check this component's input docs, cuz one or more might have changed, and have
        //added filterinfo object to performance variable for them, other than this, which is empty
        Vector inDocs = new Vector();
        getThisComponentDocNames(inDocs);
        Enumeration inDocsEnum = inDocs.elements();

        while(inDocsEnum.hasMoreElements()){
          boolean docAlreadyInPerfList = false;
          String currentInDoc = inDocsEnum.nextElement().toString();
          for(int i = 0; i < mPerformanceObjects.length; i++){
            if(mPerformanceObjects[i].getDocName().equals(currentInDoc)){
              docAlreadyInPerfList = true;
              break;
            }
          }
          if(docAlreadyInPerfList == false){
            //Need to add this doc to the mPerformanceObjects list (temTempPerf) with empty filterlist
            GNVFilterInfo[] tempTempPerf = new GNVFilterInfo[mPerformanceObjects.length + 1];
            System.arraycopy(mPerformanceObjects, 0, tempTempPerf, 0, mPerformanceObjects.length);
            mPerformanceObjects = tempTempPerf;
            mPerformanceObjects[mPerformanceObjects.length-1] = new GNVFilterInfo(currentInDoc);
          }
        }
      }
    }
  }
  
  /**
   * Returns null when the document is not an input; initFilterInfo runs first, so designtime
   * always matches current inputs.
   */
  private GNVFilterInfo getFilterInfoForDoc(String docName){
    GNVFilterInfo fil = null;
    initFilterInfo();
    for (int i=0; i<mPerformanceObjects.length; i++){
      if(mPerformanceObjects[i].getDocName().equals(docName)){
        fil = mPerformanceObjects[i];
        break;
      }
    }
    return(fil);
  }
  
  /**
    * Method to add filters for a Component per doc
    *
    */
    
  public void addFilterElementToList(String docName, String currXPathExpr){
    // Skips duplicates, so each XPath appears at most once per document when added through this
    // method.
    if(!isXPathExprInFilterList(docName, currXPathExpr)){
      GNVFilterInfo fil = getFilterInfoForDoc(docName);
      if(fil != null){
        fil.add(currXPathExpr);
      }
    }
  }
  
  /**
   * Returns the internal array itself, so changes to its entries change this component's filter.
   */
  public GNVFilterInfo[] getAllDocumentFilters(){
    initFilterInfo();
    return(mPerformanceObjects);
  }
  
}
