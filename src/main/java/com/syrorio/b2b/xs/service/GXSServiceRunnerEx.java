package com.syrorio.b2b.xs.service;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.bean.GXSInputConverterBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * A service runner servlet that passes all XML documents of a request
 * to the service component.
 */
public class GXSServiceRunnerEx extends GXSServiceRunner
{
   /**
    * Executes the service component with the XML documents of the request.
    */
   String performProcessRequest(HttpServletRequest request, 
                                IGXSServiceComponent servComp)
       throws GXSException, ServletException
   {
       
       // All XML documents found in the request are passed together to the component, not just the
       // first one.
       String[] xmlDocs = processRequestEx(request);
                                            
        String returnStr = servComp.execute(xmlDocs);

        return returnStr;
   }//performProcessRequest()
    
    
   /**
    * Processes the request, and returns a String array of xml files needed for processing.
    */

    protected String[] processRequestEx(HttpServletRequest request) throws ServletException {
      try
      {
         // A new converter is created per request, bound to this servlet.
         GXSInputConverterBean inputConverter =  new GXSInputConverterBean(this);
         inputConverter.processRequestEx(request);

         String[] xmlDocs = inputConverter.getAllXMLDocs();
         return xmlDocs;
      } 
      catch (Throwable e) {
         // Any failure during conversion reaches the caller as a ServletException (xs000506)
         // wrapping the cause.
         GNVBaseMessage gbm = new GXSMessage("xs000506", new Object[]{e});
         throw new ServletException(gbm.getText(), e);
      }
    }//processRequestEx()
        
}
