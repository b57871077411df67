package com.syrorio.b2b.xs.service;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSResourceFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet that serves exposed resources as per the configuration in
 * the ServiceConfig.xml file.
 */
public class GXSServiceResource extends GXSServiceRunner
{

   

   /**
    * Maps the configured resource names to their resource types.
    */
   private Hashtable mResPaths = new Hashtable();

  /**
    *  Performs the POST operation for this servlet.  The requested resource
    *  is written to the response, or the error is reported.
    */
   public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
       String resXml = null;
      
       // Every failure in either step, including errors thrown while writing the response, is
       // routed to processError.
       try
       {
          resXml = processRequest(req);
          processResponse(resXml, req, res);
       }
       catch(Throwable t)
       {
          processError(req, res, t);
       }
   
   }//doPost()

    /**
     * Processes the request, and returns the requested resource if it exists
     * as a String.
     */
    protected String processRequest(HttpServletRequest request) throws ServletException {
      String resXML = null;
      try
      {
         String   servletPath = request.getPathInfo();
         // getResPath returns null when the path matches no configured resource, so resXML stays
         // null and the IOException below reports the path.
         String[] strArr      = getResPath(servletPath);
         
         if (strArr!=null&&strArr.length==2)
         {
            resXML = GXSResourceFactory.getXMLResource(this, strArr[1], strArr[0]);
         }
         
         if (resXML==null) throw new IOException(new GXSMessage("xs006103", new Object[]{servletPath}).getText());
   
         return resXML;
      } 
      catch (Throwable e) {
         // All failures, including the not-found IOException above, reach the caller as a
         // ServletException wrapping the cause.
         GNVBaseMessage gbm = new GXSMessage("xs006104", new Object[]{e});
         throw new ServletException(gbm.getText(), e);
      }
    }//processRequest()
      
   
   /**
    * Returns false because HTML is never outputted.
    */
   protected String getOutputHTMLIndicator()
   {
       return "false";
   }//getOutputHTMLIndicator()

   /**
    * Populates the mResPaths Hashtable from the resource_names service property,
    * which holds pairs of resource name and resource type.
    */
   private void storeResourcePaths() throws GXSException {

      String serviceProp = getServiceProperty("resource_names");
      
      // An absent or empty resource_names property makes init fail through the xs006102
      // ServletException.
      if (serviceProp == null || serviceProp.length()==0)
      {
        throw new GXSException("xs006101", new Object[]{"resource_names"}); 
      }
      
      if (mResPaths.size()>0) mResPaths.clear();
      
      // StringTokenizer treats each character of "!@!" as a separate delimiter, so any '!' or '@'
      // splits the value and empty tokens are skipped. For example, "order!@!xml!@!cat!@!xsl"
      // gives order→xml_resource and cat→xsl.
      StringTokenizer st = new StringTokenizer(serviceProp, "!@!", false);//do not return tokens
      String resourceName = null;

      while (st.hasMoreTokens()){
         resourceName = st.nextToken();
         // A trailing name without a type is dropped.
         if (!st.hasMoreTokens()) break;
         
         String resType = st.nextToken();
         
         // This maps "xml" the same way getResPath maps its directory, so the stored type and the
         // type taken from the request path compare equal.
         if (resType.equals("xml")) resType = "xml_resource";

         // A repeated resource name keeps only its last type.
         mResPaths.put(resourceName, resType);
         resourceName = null;
      }
      
   }//storeResourcePaths()


   /**
    * The overriding init() method.
    */
   public void init(ServletConfig config) throws ServletException {
       super.init(config);
       
       try
       {
          storeResourcePaths();
       }//try
       catch(GXSException e)
       {
          GNVBaseMessage gbm = new GXSMessage("xs006102", new Object[]{e.getMessage()});
          throw new ServletException(gbm.getText());
       }//catch
   }//init()


   /**
    * @param path The path info holding the resource type directory and the resource name.
    */
   private String[] getResPath(String path) {

      String[] pathArr = null;
      
      if (path != null) {

         // The last directory of the path gives the type and the file name gives the resource. For
         // example, "/xml/order.xml" gives extension "xml_resource" and name "order".
         int idx = path.lastIndexOf("/");
         
         String resName   = path;
         String extension = null;
         
         // With no slash, extension stays null. type.equals(null) is then false, so no resource
         // can match.
         if (idx != -1)//so it's preceded by directory names
         {
            resName = path.substring(idx+1);
            int firstSlash = path.indexOf("/");//there is at least one

            // When the only slash is the leading one (e.g. "/order"), start equals idx and
            // extension becomes the empty string. For "/a/b/c", extension is "a/b".
            int start = firstSlash == idx ? 0 : firstSlash+1;

            extension = path.substring(start, idx);
            
            if (extension.equals("xml")) extension = "xml_resource";
         }
         
         int i = resName.indexOf(".");
         // Everything from the first dot on is removed, so "order.v2.xml" becomes "order".
         if (i!=-1) resName = resName.substring(0, i);

         Enumeration keys = mResPaths.keys();
         
         while (keys!=null && keys.hasMoreElements())
         {
            String  name         = (String)keys.nextElement();            
            // Configured names are compared through mFrameFactory.getServiceName, not directly. A
            // match also needs the configured type to equal the path's type.
            if (mFrameFactory.getServiceName(name).equals(resName))
            {
               String type = (String)mResPaths.get(name);
               if (type.equals(extension)) return new String[]{name, type};
            }
         }         
      }//if path != null      
      return pathArr;
   }//getResPath()

}
