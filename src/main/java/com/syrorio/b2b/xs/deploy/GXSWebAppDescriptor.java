package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents the web.xml descriptor for a DM Component.
 * This object supports adding and removing of elements
 * to an existing web.xml, as well as creating a new objects.
 * 
 */
public class GXSWebAppDescriptor extends GXSDeployDescriptor
{
   /**
     * Integer value used to specify that the servlet-class
     * element is to be used.
     */
   public static final int CLASS_TYPE = 0;
   
   /**
     * Integer value used to specify that the jsp-file
     * element is to be used.
     */
   public static final int JSP_TYPE = 1;
  
   /**
     * Constructor for the web.xml object.  Creates the
     * base document and set the WebApp_1 as the id.
     */
   public GXSWebAppDescriptor()
   {
      super();
      Element lRoot = getDocument().getDocumentElement();
      lRoot.setAttribute("id", "WebApp_1");
   }
   
  
  /**
     * Constructor which loads the given DD. 
     * @param aDDFile the deployment descriptor
     *
     * Throws GXSException, if there is any errors
     */
   public GXSWebAppDescriptor(File aDDFile) throws GXSException
   {
      super(aDDFile);
   }

  
  /**
   * Constructor used to load a XML file from the passed file.
   * @param aDDFile the deployment descriptor
   * @param aLoc The location from where to read the XML file 
   * @param abValidate boolean indicating if the file should be XML validated
   *
   * Throws GXSException, if there is any errors
   */
   public GXSWebAppDescriptor(File aDDFile, GNVSystemStreamProducer aLoc, boolean abValidate) throws GXSException{
      super(aDDFile, aLoc, abValidate);
   }


 /**
  * Constructor used to load a XML file from the passed InputStream.
  * @param aStream The stream from which to read the XML
  * @param abValidate boolean indicating if XML validation should be performed
  *
  * Throws GXSException, if there is any errors
  */
   public GXSWebAppDescriptor(InputStream aStream, GNVSystemStreamProducer aLoc, boolean abValidate) throws GXSException{
      super(aStream, aLoc, abValidate);
   }


 /**
  * Constructor used to load a XML file from the passed InputStream.
  * @param aStream The stream from which to read the XML
  * 
  * Throws GXSException, if there is any errors
  */
   public GXSWebAppDescriptor(InputStream aStream) throws GXSException{
      super(aStream);
   }


  /**
  * Returns the name of the root element prototype
  */
   protected String getRootElementName(){
      return "web-app";
   }

  
   /**
  * Returns the Public ID of the DTD applicable to this XML
  */
   protected String getDtdPublicID(){
      return "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN";
   }
  
   /**
  * Returns the file name of the DTD that specifies the PUBLIC ID
  */
   protected String getDtdFilename(){
      return "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd";
   }

  /**
   * @return String - the descriptor name (web.xml, ejb-jar.xml, etc..)
   **/
    public String getDescriptorName()
   {
      return "web.xml";
   }

   /**
    * Adds a <context-param> element to the descriptor.
    * e.g. <context-param>
    *        <param-name>openejb.environment.DataManager</param-name>
    *        <param-value>
    *        &lt;GXSDataMgrConfig>
    *           &lt;Property>
    *              &lt;PropertyName>ConnectionTimeout&lt;/PropertyName>
    *              &lt;PropertyType>String&lt;/PropertyType>
    *              &lt;PropertyValue>5&lt;/PropertyValue>
    *           &lt;/Property>
    *           &lt;Property>
    *              &lt;PropertyName>ConnectionResourceName&lt;/PropertyName>
    *              &lt;PropertyType>String&lt;/PropertyType>
    *              &lt;PropertyValue>eis/sap&lt;/PropertyValue>
    *           &lt;/Property>
    *        &lt;/GXSDataMgrConfig>
    *        </param-value>
    *        <description>Default dm config</description>
    *        </context-param>
    *
    * @param asParamName String for the name of the parameter
    * @param asParamValue String for the value of the parameter
    * @param asDescription String for the description of what this
    *  parameter is for
    */
   public void addContextParam(String asParamName,
                               String asParamValue,
                               String asDescription){
      Element lRootElement = getDocument().getDocumentElement();
      Element lContextParam = GNVBase.createSubElement(lRootElement, "context-param");
      addParam(lContextParam, asParamName, asParamValue, asDescription);
   }


   private void addParam(Element aElem,
                         String asParamName,
                         String asParmaValue,
                         String asDescription){
      GNVBase.createSubElement(aElem,"param-name", asParamName);
      GNVBase.createSubElement(aElem, "param-value", asParmaValue);
      if(asDescription != null){
         GNVBase.createSubElement(aElem, "description", asDescription);
      }
   }

   /**
    * Adds the <servlet> element to the class.  This method uses the
    * default value of CLASS_TYPE for servlet-class element.
    *
    * @param asServletName String for the name of the servlet you are adding
    * @param asClassName String for the name of the class file of the servlet
    * to add
    */
   public void addServlet(String asServletName, 
                          String asClassName)
   {
      this.addServlet(asServletName, asClassName, CLASS_TYPE, null, 
                      null, null);
   }

   /**
    * Adds the <servlet> element to the class.
    *
    * @param asServletName String for the name of the servlet you are adding
    * @param asClassOrJspFile String for the name of the class file of the servlet
    * or the name of the jsp file to use based off of the value of 
    * aType.
    * @param aType an integer, either value of CLASS_TYPE or JSP_TYPE
    * 
    */
   public void addServlet(String asServletName, 
                          String asClassOrJspFile, 
                          int aType)
   {
      this.addServlet(asServletName, asClassOrJspFile, aType, null, 
                      null, null);
   }

   /**
    * Adds the <servlet> element to the class.
    *
    * @param asServletName String for the name of the servlet you are adding
    * @param asClassOrJspFile String for the name of the class file of the servlet
    * or the name of the jsp file to use based off of the value of 
    * aType.
    * @param aType an integer, either value of CLASS_TYPE or JSP_TYPE
    * @param asDisplayName String for the display name of the servlet
    * @param asDescription String for the description of what this servlet does
    * @param asIcon String for the name of the icon file used to 
    * represent this servlet.
    */
   public void addServlet(String asServletName, 
                          String asClassOrJspFile, 
                          int aType,
                          String asDisplayName,
                          String asDescription,
                          String asIcon)
   {
      Document lDoc = getDocument(); 
      Element lRootElement = lDoc.getDocumentElement();
      NodeList lServletNodes = lRootElement.getElementsByTagName("servlet");
      Element lServlet = null;
      // getElementsByTagName never returns null, so the else branch always runs; with no servlet
      // yet, item(0) is null and insertBefore appends to the root instead.
      if(lServletNodes == null){
         lServlet = GNVBase.createSubElement(lRootElement, "servlet");
      }else{
         //I have to insert it where ever the first servlet element exists
         lServlet = lDoc.createElement("servlet");
         Element lFirst = (Element)lServletNodes.item(0);
         lRootElement.insertBefore(lServlet, lFirst);
      }

      // Children are added in the order icon, servlet-name, display-name, description, class or
      // jsp, which is the order the web-app 2.2 DTD expects.
      if (asIcon != null)
         GNVBase.createSubElement(lServlet, "icon", asIcon);

      GNVBase.createSubElement(lServlet, "servlet-name", asServletName);
      
      if (asDisplayName != null)
         GNVBase.createSubElement(lServlet, "display-name", asDisplayName);
         
      if (asDescription != null)
         GNVBase.createSubElement(lServlet, "description", asDescription);
         
      // Any aType other than CLASS_TYPE or JSP_TYPE adds neither servlet-class nor jsp-file,
      // leaving the servlet with only its name and optional parts.
      if (aType == CLASS_TYPE)
         GNVBase.createSubElement(lServlet, "servlet-class", asClassOrJspFile);
      else if (aType == JSP_TYPE)
         GNVBase.createSubElement(lServlet, "jsp-file", asClassOrJspFile);
   }

  /**
    * Adds the <load-on-startup> element to the <servlet> tag 
    * named as the passed name
    *
    * @param asServletName The servlet name in which to add the parameters
    * @param asLoadOnStartup String representing the load on startup value
    **/
   public void addloadOnStartupToServlet(String asServletName, 
                                         String asLoadOnStartup)
   {
      Element lRootElement = getDocument().getDocumentElement();
      Element lServlet = getServletElementByName(lRootElement, asServletName);
      // Each call appends another load-on-startup element; an existing one is not replaced.
      GNVBase.createSubElement(lServlet, "load-on-startup", asLoadOnStartup);
   }

   /**
    * Adds the <init-param> element to the <servlet> tag 
    * named as the passed name
    *
    * @param asServletName The servlet name in which to add the parameters
    * @param asParamName String for the name of the parameter
    * @param asParamValue String for the value of the parameter
    * @param asDescription String for the description of what this
    * parameter is for
    **/
   public void addServletInitParam(String asServletName, 
                                   String asParamName, 
                                   String asParamValue, 
                                   String asDescription)
   {
      Element lRootElement = getDocument().getDocumentElement();
      Element lServlet = getServletElementByName(lRootElement, asServletName);
      Element lInitParam = GNVBase.createSubElement(lServlet, "init-param");
      addParam(lInitParam, asParamName, asParamValue, asDescription);
   }
   /**
    * Removes all of the <servlet> element's <init-param> tags 
    * named as the passed name
    *
    * @param asServletName The servlet name in which to remove the parameters
    **/
   public void removeServletInitParams(String asServletName)
   {
      Element lRootElement = getDocument().getDocumentElement();
      Element lServlet = getServletElementByName(lRootElement, asServletName);
      Element[] lParamElems = GNVBase.getSubElements(lServlet,
                                                     "init-param");
      // The null check allows a servlet with no init-param children.
      for(int i=0; lParamElems != null && i < lParamElems.length; i++){
         lServlet.removeChild(lParamElems[i]);
      }
   }

   /**
    * Removes the first <servlet-mapping> element 
    * named as the passed name
    *
    * @param asServletName The servlet name in which to remove the mapping
    **/
   public void removeServletMappings(String asServletName)
   {
      Element lRootElement = getDocument().getDocumentElement();
      // The mapping is looked up by servlet name, not by URL pattern, and only one is removed per
      // call.
      Element lMapping = getMappingElementByName(asServletName);
      if(lMapping != null){
         Element lParentElem = (Element)lMapping.getParentNode();
         lParentElem.removeChild(lMapping);
      }
   }
   
   /**
    * Removes a servlet named as the passed name, together with
    * its initial parameters, and removes its mappings
    *
    * @param asServletName The servlet name to remove
    * @see removeServletMappings
    */
   public void removeServlet(String asServletName)
   {
      Element lRootElement = getDocument().getDocumentElement();
      Element lServlet = getServletElementByName(lRootElement, asServletName);
      // A missing servlet is not an error; the mapping lookup still runs, so a mapping without its
      // servlet is removed too.
      if(lServlet != null){
         Element lParentElem = (Element)lServlet.getParentNode();
         lParentElem.removeChild(lServlet);
      }
      //now remove all of its mappings
      while(getMappingElementByName(asServletName) != null){
         removeServletMappings(asServletName);
      }
   }

   /**
    * Returns the servlet element matching the passed name, otherwise
    * it return null
    * @param lRootElem The root element to use as a starting point for matching
    *
    * @param asServletName The name of the servlet element to look up
    *
    * @return the servlet element with the matching name
    */
   public Element getServletElementByName(Element lRootElem, 
                                          String asServletName)
   {
      boolean lbFound = false;
      Element lServlet = null;
      try{
         NodeList lNodeList = lRootElem.getElementsByTagName("servlet");
         // The search stops at the first servlet whose name matches, so when names repeat only the
         // first in document order is returned.
         for(int i=0; i<lNodeList.getLength() && !lbFound; i++){
            lServlet = (Element)lNodeList.item(i);
            Element lServletName = GNVBase.getSubElement(lServlet, "servlet-name");
            // A servlet-name that is missing or has no text child throws here; the catch then
            // returns null for the whole lookup, even if a later servlet would have matched.
            String lsNodeValue = lServletName.getFirstChild().getNodeValue();
            if(lsNodeValue.equals(asServletName)){
               lbFound = true;
            }
         }
         if(!lbFound){
            lServlet = null;
         }
      }catch(Exception ex){
         //Caused by a node type other than an element...should never happen 
         //after validation
         lServlet = null;
      }
      return lServlet;
   }
   /**
   * Returns the initial parameters associated with the 
   * passed servlet name
   *
   * @param asServletName The servlet name in which to return the init 
   * parameters from
   *
   * @return a hashtable with the key being the param-name and its
   * value being <param-value>. If no params were found,
   * an empty Hashtable is returned.
   **/
   public Hashtable getServletInitParams(String asServletName)
   {
      Hashtable lParams = new Hashtable();
      Element lServlet = getServletElementByName(getDocument().getDocumentElement(), asServletName);
      // The servlet is not checked for null, and the loop reads length without a null test, unlike
      // removeServletInitParams.
      Element[] lParamElems = GNVBase.getSubElements(lServlet, "init-param");
      for(int i=0; i<lParamElems.length; i++){
         String lsKey = GNVBase.getSubElementString(lParamElems[i], "param-name");
         String lsVal = GNVBase.getSubElementString(lParamElems[i], "param-value");
         // A repeated param-name keeps only the last value, since each put replaces the earlier
         // entry for that key.
         lParams.put(lsKey, lsVal);
      }
      return lParams;
   }

   /**
    * Returns the servlet mapping element matching the passed name, *
    * otherwise it return null
    *
    * @param asServletName The name of the servlet mapping element to look up
    *
    * @return the servlet mapping element with the matching name
    */
   public Element getMappingElementByName(String asServletName)
   {
      Element lRootElem = getDocument().getDocumentElement();
      boolean lbFound = false;
      Element lMapping = null;
      try{
         NodeList lNodeList = lRootElem.getElementsByTagName("servlet-mapping");
         // Only the first mapping whose servlet-name matches is returned.
         for(int i=0; !lbFound && i<lNodeList.getLength(); i++){
            lMapping = (Element)lNodeList.item(i);
            String lsNodeValue = GNVBase.getSubElementString(lMapping, "servlet-name");
            if(lsNodeValue.equals(asServletName)){
               lbFound = true;
            }
         }
         if(!lbFound){
            lMapping = null;
         }
      }catch(Exception ex){
         //Caused by a node type other than an element...should never happen 
         //after validation
         lMapping = null;
      }
      return lMapping;
   }

   /**
   * Adds a servlet mapping 
   * e.g. <servlet-mapping>
   *      <servlet-name>MyServlet</servlet-name>
   *      <url-pattern>/GXSHTTPAdapter</url-pattern>
   *      </servlet-mapping>
   *
   * @param asServletName The name of the servlet in which to map
   * @param asUrlPattern The url for the mapping
   */
   public void addServletMapping(String asServletName, 
                                 String asUrlPattern)
   {
      Document lDoc = getDocument();
      Element lRootElem = lDoc.getDocumentElement();
      NodeList lServletMapNodes = lRootElem.getElementsByTagName("servlet-mapping");
      Element lServletMap = null;
      // As with servlets, this test never holds; with no mapping yet, item(0) is null and the new
      // mapping is appended to the root.
      if(lServletMapNodes == null){
         lServletMap = GNVBase.createSubElement(lRootElem, "servlet-mapping");
      }else{
         //I have to insert it where ever the first servlet element mapping exists
         lServletMap = lDoc.createElement("servlet-mapping");
         Element lFirst = (Element)lServletMapNodes.item(0);
         lRootElem.insertBefore(lServletMap, lFirst);
      }
      GNVBase.createSubElement(lServletMap, "servlet-name", asServletName);
      GNVBase.createSubElement(lServletMap, "url-pattern", asUrlPattern);
   
   }

   
   /**
   * Adds a <session-config> element with a session timeout value.
   * e.g. <session-config>
   *        <session-timeout>30</session-timeout>
   *      </session-config>
   *
   * @param asTimeout String representation of a positive integer
   * indicating the session timeout
   */
   public void addSessionConfig(String asTimeout)
   {
      Element lRootElem = getDocument().getDocumentElement();
      Element lSession = GNVBase.createSubElement(lRootElem, "session-config");
      GNVBase.createSubElement(lSession, "session-timeout", asTimeout);
   }

   /**
    * Returns an enumeration that contains the values of the servlet-name
    * elements found directly under servlet elements.
    * 
    * @return Enumeration of servlet names from servlet-name
    */
    public Enumeration getDefinedServletNames()
    {
      Vector lNodes = new Vector();
      // Collects every servlet-name in the document, including those inside servlet-mapping, which
      // is why the parent is checked below.
      GNVXMLDocument.getChildNodes(getDocument().getDocumentElement(), "servlet-name", lNodes);

      Vector lRetCol = new Vector(lNodes.size());
  
      for(int i=0; i<lNodes.size(); i++)
      {

         //lNode would always be a <servlet-name> element
         Node lNode = (Node)lNodes.get(i);
     //For some odd reason, the servlet-mapping has <servlet-name> elements
     //as well as servlet, so following if is to only get the servlet
         if(lNode.getParentNode() != null && "servlet".equals(lNode.getParentNode().getNodeName())){
            lRetCol.add(GNVXMLDocument.getNodeStringValue(lNode));
         }

      }

      return lRetCol.elements();

    }

    /**
     * Reads WEB-INF/web.xml straight out of the WAR stream without unpacking it, and stops at the
     * first matching entry.
     */
    public static GXSWebAppDescriptor createFromWar(File aWar, 
                                                    GNVSystemStreamProducer aLoc, 
                                                    boolean abValidate)
                                         throws GXSException{

      GXSWebAppDescriptor lWebXml = null;

      JarInputStream lJarIn = null;
      try{
         lJarIn = new JarInputStream(new FileInputStream(aWar));
         JarEntry lEntry = null;
         boolean lbFound = false;
         while(!lbFound && (lEntry = lJarIn.getNextJarEntry()) != null){
            if(lEntry.getName().equals("WEB-INF/web.xml")){
               // The descriptor is parsed from the jar stream while it sits on this entry, so the
               // parse must finish before the stream is closed in finally.
               lWebXml = new GXSWebAppDescriptor(lJarIn, aLoc, abValidate);
               lbFound = true;
            }else{
               // Entries that are not the descriptor are skipped by closing them, which moves the
               // stream to the next entry.
               lJarIn.closeEntry();
            }
         }

         if(!lbFound){
            GXSMessage lErr = new GXSMessage("xs005103", new Object[]{aWar.getPath()});
            // A WAR without the descriptor is reported as FileNotFoundException, then wrapped by
            // the catch below like any other failure.
            throw new FileNotFoundException(lErr.getText());
         }
      }catch(Throwable th){
         throw new GXSException("xs005102", new Object[]{aWar, th.getClass().getName(), th.getMessage()});
      }finally{
         if(lJarIn != null){
            try{
               lJarIn.close();
            }catch(Throwable th){ /* don't care */ }
         }
      }
      return lWebXml;
   }
/*
--Example
  <security-constraint>
      <web-resource-collection>
         <web-resource-name>SalesInfo</web-resource-name>
         <url-pattern>/salesinfo/*</url-pattern>
         <url-pattern>/acme/wholesale/*</url-pattern>
         <url-pattern>/acme/retail/*</url-pattern>
      </web-resource-collection>
      <auth-constraint>
         <role-name>manager</role-name>
      </auth-constraint>
      <user-data-constraint>
         <transport-guarantee>NONE|INTEGRAL|CONFIDENTIAL</transport-guarantee>
      </user-data-constraint>
  </security-constraint>


  <security-role>
     <description>
        This security role group provides privileges to a user.
     </description>
     <role-name>customer</role-name>
  </security-role>

*/
/**
 * Adds a <security-constraint> element. Nothing is added if the resource
 * name, the url patterns or the roles are null. The transport guarantee
 * defaults to NONE.
 */
  public void addSecurityConstraint(String asWebResName,
                                    String[] asURLPatterns, 
                                    String[] asHttpMethods,
                                    String asTranGuarantee,
                                    String[] asRoles)
  {
    // The HTTP methods may be null, but the resource name, patterns and roles must be present, or
    // nothing is added.
    if(asWebResName == null || asURLPatterns == null ||
       asRoles == null){
         return;
    }
 
     String lsGuarantee = (asTranGuarantee == null)?"NONE":asTranGuarantee;

    Document lDoc = getDocument();
    Element lRootElement = lDoc.getDocumentElement();
    Element lSecurity = GNVBase.createSubElement(lRootElement, 
                                                     "security-constraint");
    Element lWebResColl = GNVBase.createSubElement(lSecurity, 
                                                    "web-resource-collection");
    GNVBase.createSubElement(lWebResColl,"web-resource-name", asWebResName);
    int i = 0;
    // Empty patterns are skipped, so a pattern array holding only empty strings leaves
    // web-resource-collection with just its name.
    for(  ; i < asURLPatterns.length; i++){
       if(!GNVStringUtil.isEmpty(asURLPatterns[i])){
           GNVBase.createSubElement(lWebResColl, "url-pattern", asURLPatterns[i]);
       }
    }
   
    for( i = 0; asHttpMethods != null && i < asHttpMethods.length; i++){
       if(!GNVStringUtil.isEmpty(asHttpMethods[i])){
           GNVBase.createSubElement(lWebResColl, "http-method", asHttpMethods[i]);
       }
    }

    
    // auth-constraint is always written, even when every role is empty, which leaves it with no
    // role-name.
    Element lAuth = GNVBase.createSubElement(lSecurity, "auth-constraint");
    for(i = 0; i < asRoles.length; i++){
      if(!GNVStringUtil.isEmpty(asRoles[i])){
        GNVBase.createSubElement(lAuth, "role-name", asRoles[i]);
      }
    }

    Element lUserData = GNVBase.createSubElement(lSecurity, 
                                                 "user-data-constraint");
    GNVBase.createSubElement(lUserData, "transport-guarantee", lsGuarantee);
  }
  
/**
 * Adds a <security-role> element, unless the role name is empty.
 */
  public void addSecurityRole(String asName, String asDescription)
  {
     if(GNVStringUtil.isEmpty(asName)){
       return;
     }
     Document lDoc = getDocument();
     Element lRootElement = lDoc.getDocumentElement();
     Element lRole = GNVBase.createSubElement(lRootElement, 
                                                  "security-role");

     // The description goes before role-name, as the DTD orders the children of security-role.
     if(!GNVStringUtil.isEmpty(asDescription)){
      GNVBase.createSubElement(lRole, "description", asDescription);
     }
     GNVBase.createSubElement(lRole, "role-name", asName);
  }

/**
 * Returns true if a <login-config> element exists.
 */
  public boolean isLoginDefined(){
    boolean lbRetInd = false;
    Document lDoc = getDocument();
    Element lRootElement = lDoc.getDocumentElement();
    GNVNodeList lLogin = GNVXMLDocument.getElementsByName(lRootElement, 
                                                           "login-config");
    if(lLogin != null && lLogin.getLength() > 0){
       lbRetInd = true;
    }
    return lbRetInd;
  }
/**
 * Returns true if a <security-role> with the passed role name exists.
 */
  public boolean isRoleDefined(String asRoleName)
  {
    boolean lbRetInd = false;

    if(GNVStringUtil.isEmpty(asRoleName)){
       return lbRetInd;
    }

    Document lDoc = getDocument();
    Element lRootElement = lDoc.getDocumentElement();
    GNVNodeList lRoles = GNVXMLDocument.getElementsByName(lRootElement, 
                                                           "security-role");
    // Only the first role-name of each security-role is compared, and the loop stops at the first
    // match.
    for(int i =0; lRoles != null && i < lRoles.getLength(); i++){
      String lsName = GNVBase.getSubElementString((Element)lRoles.item(i), 
                                                  "role-name");
      if(asRoleName.equals(lsName)){
         lbRetInd = true;
         break;
      }
    }
    return lbRetInd;
  }


  public Enumeration getDefinedRoleNames()
  {
      Vector lNodes = new Vector();
      // Like getDefinedServletNames, this walks the root for security-role nodes, and
      // security-roles with an empty role-name are left out.
      GNVXMLDocument.getChildNodes(getDocument().getDocumentElement(), "security-role", lNodes);

      Vector lRetCol = new Vector(lNodes.size());
      for(int i=0; i<lNodes.size(); i++)
      {
        //lElement would always be a <security-role> element
        Element lElement = (Element)lNodes.get(i);
        String lsRoleName = GNVBase.getSubElementString(lElement, "role-name");
        if(!GNVStringUtil.isEmpty(lsRoleName)){
          lRetCol.add(lsRoleName);
        }
      }
      return lRetCol.elements();
  }

/**
 * Adds a <login-config> element, unless the auth method or the realm is empty.
 */
  public void addLoginConfig(String asAuthMethod, String asRealm){
   if(GNVStringUtil.isEmpty(asAuthMethod) 
       || GNVStringUtil.isEmpty(asRealm)){
      return;
    }

    Document lDoc = getDocument();
    Element lRootElement = lDoc.getDocumentElement();
    Element lLogin = GNVBase.createSubElement(lRootElement, 
                                                  "login-config");

    GNVBase.createSubElement(lLogin, "auth-method", asAuthMethod);
    GNVBase.createSubElement(lLogin, "realm-name", asRealm);
  }


// error-page*, taglib*, resource-ref*, security-constraint*, 
// login-config, security-role*, env-entry*, ejb-ref*

  protected String[] getElementNames(){
  
    // The order matches the web-app 2.2 DTD, and the base class may use it to place top-level
    // elements.
    return new String[]{"icon", "display-name", "description", 
                        "distributable", "context-param", "servlet", 
                        "servlet-mapping", "session-config", "mime-mapping",
                        "welcome-file-list", "error-page", "taglib", 
                        "resource-ref", "security-constraint", 
                        "login-config", "security-role", "env-entry", 
                        "ejb-ref"};
  }


}
