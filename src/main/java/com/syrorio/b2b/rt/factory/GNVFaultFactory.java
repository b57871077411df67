/*
 * Builds GNVFault objects, through static methods only. A system fault is described by a small
 * FaultInfo XML string in a fixed namespace, holding the current time, a component name, main code
 * -1, a sub code and a message. That string is loaded into a GNVXMLDocument, either a new one or
 * the component's own fault document, and the fault carries it. createFault instead asks the
 * component for a named fault document and falls back to a component system fault when none is
 * available. In the component overload, the component name and message are escaped before they
 * enter the XML.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Date;

public class GNVFaultFactory
{
	
	// define system fault's fault code and sub fault codes
	public static final String FAULTINFO = "FaultInfo";

	//major fault type
	public static final int SYSTEM_FAULT_MAINCODE = -1;
	//sub fault type
	public static final int COMPONENT_FAULT_SUBCODE = 1;
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private GNVFaultFactory()
	{
		
	}
	
	public static GNVFault createSystemFault()
	{
		// No server factory is given, so the fault document is created with a null factory.
		return createSystemFault(null);
	}
	
	public static GNVFault createSystemFault(GNVXObjectFactory xof)
	{	
			String tempStr = GNVMessage.getMsg("UserDefinedFault");
			
			StringBuffer fdString = new StringBuffer();
			
			fdString.append("<m:FaultInfo xmlns:m = \"");                 
        	fdString.append("http://vendor.example/extendComposer/SystemFault");   
        	fdString.append("\" >"); 
        	
        	// Date.toString gives the text form in the JVM default time zone, not an ISO
        	// timestamp.
        	fdString.append("<m:DateTime>" + (new Date()).toString()+"</m:DateTime>");
			fdString.append("<m:ComponentName/>");
			
			fdString.append("<m:MainCode>"+SYSTEM_FAULT_MAINCODE+"</m:MainCode>");
			fdString.append("<m:SubCode/>");
			fdString.append("<m:Message>"+tempStr+"</m:Message>");
			//Temporatilly use system fault element for the whole system fault description
			fdString.append("</m:FaultInfo>");
			
			// Strips any XML declaration from the buffer before it is loaded into the document.
			removeXMLDocumentTag(fdString);
			
			GNVXMLDocument ex = new GNVXMLDocument(xof);
			ex.setupDocString(fdString.toString());
			
			// The sub code is empty here, and the fault name is fixed as "_SystemFault".
			GNVFault result = new GNVFault(tempStr, "_SystemFault", "", ex);	
			return result;
	}
	
		
	public static GNVFault createSystemFault(GNVComponent component, String message, String subcode, int minorFaultType)
 	{
 		String tempStr = null;
 		GNVFault result = null;
 		
 		// A null or empty message falls back to the same localized default text that the other
 		// overloads use.
 		if(message == null || message.length() == 0)
 			tempStr = GNVMessage.getMsg("UserDefinedFault");
 		else
 			tempStr = message;
 		
 		StringBuffer fdString = new StringBuffer();
 		fdString.append("<m:FaultInfo xmlns:m = \"");                 
     	fdString.append("http://vendor.example/extendComposer/SystemFault");   
     	fdString.append("\" >"); 
     	fdString.append("<m:DateTime>" + (new Date()).toString()+"</m:DateTime>");
		// component must be non-null, since its name is read here. The name is escaped so that
		// markup characters in it cannot break the document.
		fdString.append("<m:ComponentName>"+escapeXmlText(component.getName())+"</m:ComponentName>");
		
		fdString.append("<m:MainCode>"+SYSTEM_FAULT_MAINCODE+"</m:MainCode>");
		// The int minorFaultType goes into the XML, while the separate subcode string is passed to
		// the GNVFault itself. The two values are independent.
		fdString.append("<m:SubCode>"+minorFaultType+"</m:SubCode>");
		fdString.append("<m:Message>"+escapeXmlText(tempStr)+"</m:Message>");
		//Temporatilly use system fault element for the whole system fault description
		fdString.append("</m:FaultInfo>");
		
		removeXMLDocumentTag(fdString);
		
		// Uses the component's own fault document instead of a new one and loads this string into
		// it.
		GNVXMLDocument ex = component.getFaultDocument();
		ex.setupDocString(fdString.toString());
		
		result = new GNVFault(tempStr, "_SystemFault", subcode, ex);			
		return result;
 	}
	
	public static GNVFault createFault(GNVComponent component, String faultName, String faultString)
 	{
 		GNVFault resultFault = null;
 		
 		// The true flag is passed through to the component lookup. A null result and a document
 		// without a root element both count as failure.
 		GNVXMLDocument sFaultDocument = component.findOrCreateFaultDocument(faultName, true);
 		if(sFaultDocument == null || sFaultDocument.getDocument().getDocumentElement() == null)
 		{	
 			//There is an error when try to get the fault document
 			//create a system fault with component fault type
 			String tempStr = new GNVMessage("rt021001", new Object[]{faultName}).getText();
 			// Fallback: message rt021001 formatted with the fault name, sub code string "system"
 			// and minor type 1.
 			resultFault = GNVFaultFactory.createSystemFault(component, tempStr, "system", COMPONENT_FAULT_SUBCODE);	
 		}
 		else
 		{		
 			resultFault = new GNVFault(faultString, faultName , sFaultDocument);
 		}

 		return resultFault;
 	}
	
	private static String escapeXmlText(String s)
	{
		// A null stays null. String concatenation at the call sites then writes the text "null".
		if(s == null)
			return null;
		// Ampersands are replaced first, so the entities added for < and > are not escaped a
		// second time. For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are,
		// which is valid in element text.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public static void removeXMLDocumentTag(StringBuffer sb)
	{
		// Searches a lowercased copy so that "<?XML" is found as well, then deletes at the same
		// positions in the original buffer.
		String tempStr = sb.toString().toLowerCase();
		int start = tempStr.indexOf("<?xml");
		int end = tempStr.indexOf("?>");
		
		// If either marker is missing, the buffer is left unchanged.
		if(start == -1 || end == -1)
			return;
		
		// end+2 covers the two characters of "?>". For <?xml version="1.0"?><a/>, start is 0 and
		// end is 19, so the delete removes 21 characters and leaves <a/>. Only the first
		// declaration is removed.
		sb.delete(start, end+2);
			
		return;
	}
}
