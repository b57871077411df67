package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.rt.util.StreamHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.dom.DocumentImpl;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* This class represents and manages an executing GNV Service. It contains
* the working pointer to the gnvservice instance that will be executing 
* the service.  This class is composition versus inheritence of the 
* GNVServiceComponent.
*
*/
public class GXSServiceComponent implements IGXSServiceComponent {

private GNVServiceComponent mService = null;

/**
 * Constructor - hidden, not callable
 */
private GXSServiceComponent()
{
 super();
}

/**
 * Constructor - to use to create an instance of a new public GXS 
 *  service component.
 *
 * @param GNVServiceComponent the internal gns service component
 */
GXSServiceComponent(GNVServiceComponent aNVService)
{
  super();
  mService = aNVService;
}

/**
 * Constructor - to use to create an instance of a new public GXS 
 * service  component given a GXS instance.  This convenience 
 * function is available since the reference to the internal 
 * GNVServiceComponent is not user function.
 *
 * @param GXSServiceComponent the public gxs service component
 */
public GXSServiceComponent(GXSServiceComponent aService)
{
  super();
  // The new component shares the same underlying service instance as the one passed in.
  mService = aService.mService;
}

/**
 * Method to execute the underlying service with a single input string.
 *
 * @param String aInput- the single string passed
 * @return    Object the results if any of the execution
 * @exception GXSException general exception message
*/
public String execute(String aInput) throws GXSException 
{
  if (aInput == null)  throw new GXSException("xs000101");
  return execute(new String[] { aInput });
}

/**
 * Method to execute the underlying service. The passed in string 
 * arry is assumed to support multiple cardinality for this call.
 *
 * @param StringThe array to gnvservice
 * @return Object  the results if any of the execution
 * @exception GXSException general exception message
 */
public String execute(String[] aInput) throws GXSException
{
  String result = null;
  if (aInput == null)     throw new GXSException("xs000108");
  if (mService == null)   throw new GXSException("xs000102");
  try  {
    // After a successful run the service goes back to the component cache; no object is added when
    // execution throws.
    result = mService.executeComponent(aInput);
    // The result of this call is discarded.
    mService.getGNVXObjectFactory();
    GNVXObjectFactory.addToComponentCache(mService);
  } catch (GNVException nve) {
    throw new GXSException("xs000103",
         new Object[] { mService.getName() }, nve);
  } catch (Exception ex) {
    throw new GXSException("xs000104",
         new Object[] { mService.getName() }, ex);
   } 
  return result;
}

/**
 * Method to execute the underlying service with an empty root document.
 * This is used when arguments do not have any consequence on the 
 * execution of a service.
 *
 * @return Object  the results if any of the execution
 * @exception GXSException general exception message
*/
public String execute() throws GXSException
{
  // A minimal root element serves as input for services that ignore their arguments.
  return execute("<ROOT />");
}

/**
 * This function internally turns the reader into a string and this handles the execution
 * and then wraps up the resulting document in a reader again.   
 *
 * @return Reader  the result of the execution
 * @exception GXSException general exception message
*/
public Reader execute(Reader aReader) throws GXSException {
	if (aReader == null)  throw new GXSException("xs000101");
	BufferedReader reader = new BufferedReader(aReader);
	StringWriter buffer = new StringWriter();
	try  {
		StreamHelper.copyOut(reader, buffer);
	} catch (IOException ie) {	 
		throw new GXSException("xs000105",ie);
	} finally {
		try {
			reader.close();
		} catch (IOException ze) {}
	}
	String result = null;
	try {
		result = execute(buffer.toString());	
	} catch (GXSException e) {
		throw new GXSException("xs000106",new Object[] { getName() },e);
	}
	// A null service result would throw NullPointerException here.
	CharArrayReader car = new CharArrayReader(result.toCharArray());
	return car;
}

/**
 * This function internally turns the document instance into a string and this handles the execution
 * and then wraps up the resulting string document in a DOM again.
 *
 * @return Document  the result of the execution
 * @exception GXSException general exception message
 */
public Document execute(Document aDocument) throws GXSException {
    if (aDocument == null)  throw new GXSException("xs000101");
    // Only the parser's own DocumentImpl is passed straight through; any other DOM is serialised,
    // run as a string and parsed back.
    if (!(aDocument instanceof DocumentImpl)){
    	try {
        String xml = GXSServiceFactory.convertDOMToString(aDocument);
				String output = execute(xml);
				CharArrayReader car = new CharArrayReader(output.toCharArray());
				Document ret = GNVXMLFactory.createParser(null).parseXML(car);
				return ret;
    	} catch (GNVException e) {
    		throw new GXSException("xs000103",new Object[] { mService.getName() },e);
    	}
    } else {
    	return execute(new Document[] {aDocument});
    }
}

/**
 * Method to execute the underlying service. The passed in Document
 * array is assumed to support multiple cardinality for this call.
 *
 * @param Document[]The array to gnvservice
 * @return Document  the results if any of the execution
 * @exception GXSException general exception message
 */
public Document execute(Document[] aInput) throws GXSException
{
  if (aInput == null)     throw new GXSException("xs000108");
  if (mService == null)   throw new GXSException("xs000102");
  try  {
  	boolean needToMorph = false;
  	// One foreign document is enough to send the whole array through the string path.
  	for (int i=0;i<aInput.length;i++){
  		if (!(aInput[i] instanceof DocumentImpl)){
  			needToMorph = true;
  			break;
  		}
  	}
  	if (needToMorph==true){
  		try {
		  	String[] aInputs = new String[aInput.length];
		  	for (int i=0;i<aInput.length;i++){
		  		aInputs[i] = GXSServiceFactory.convertDOMToString(aInput[i]);
		  	}
		  	String retStr = execute(aInputs);
		  	CharArrayReader car = new CharArrayReader(retStr.toCharArray());
		  	// Parsing with a null argument yields a DocumentImpl for the caller.
		  	Document outDoc = GNVXMLFactory.createParser(null).parseXML(car);
		  	return outDoc;
      } catch (GNVException e) {
				throw new GXSException("xs000103",new Object[] { mService.getName() },e);
      }
  	}
    Document result = mService.executeComponent(aInput);
    mService.getGNVXObjectFactory();
    GNVXObjectFactory.addToComponentCache(mService);
    return result;
  } catch (GNVException nve) {
    throw new GXSException("xs000103",
         new Object[] { mService.getName() }, nve);
  } catch (Exception ex) {
    throw new GXSException("xs000104",
         new Object[] { mService.getName() }, ex);
   } 
}


/**
 * This methods returns the name of this svc component.
 *
 * @return String the name of the component
*/
public String getName() 
{
  return mService.getName();
}

/**
 * This methods returns the framework factory of this svc component.
 *
 * @return IGNVFrameworkFactory the framework factory of the component
*/
public IGNVFrameworkFactory getFrameworkFactory() 
{
  return mService.getGNVXObjectFactory().getFrameworkFactory();
}

/**
 * Execute a service passing in the primary request arguments without
 * any header documents.
 * 
 * @param String[] arg the primary request arguments
 * @return GXSExResponse the raw returned response
 * @exception GXSException the system exception condition
 */
public GXSExResponse executeEx(String[] arg) throws GXSException
{
  return  executeEx(arg,null);
}

/**
 * This method adds Stringbased documents as headers to the
 * GNVServiceComponen instance
 *
 * @param GNVServiceComponent reference to the underlying service component
 * @param String[]  the headers to add to the service component instance
 * @exception GXSException system exception condition
 */
static void addHeadersToComponent(GNVServiceComponent aService,String[] aHeaderObjects) throws GXSException
{
  if (aService == null || aHeaderObjects == null) return;
  // The header count is read but not used; headers are placed by array position, replacing
  // documents at indices 0 to n-1.
  int cardinality = aService.getInputHdrDocCount();
  for (int i = 0; i < aHeaderObjects.length; i++) {
	Document doc = GXSServiceFactory.convertStringToDOM(aHeaderObjects[i]);
	Node rootElement = doc.getDocumentElement();
	// This QName is built but never used.
	QName qname = new QName(rootElement.getNamespaceURI(),rootElement.getLocalName());
	aService.getInputHdrDocument(i,true).setDocument(doc);
  }
}

/**
 * This method executes the service passing the primary argument 
 * and also passing in string based payloads that are to be
 * used as header documents for the base request of the 
 * service.  The resulting document is provided as an extended response.
 * This result provides access to underlying information about
 * the returned object other than the payload wrapped as a GNV object.
 * A GNV Exception is converted into a GXS Exception containing the
 * fault element and is passed along out of the call.  
 *
 * @param String arg the primary request node object
 * @param String[] headerObjects  the list of header objects 
 * @return GXSExResponse the raw returned response for this is argument
 * @exception GXSException system exception condition
 */
public GXSExResponse executeEx(String[] arg,String[] headerObjects) throws GXSException
{
  if (arg == null)        throw new GXSException("xs000108");
  if (mService == null)   throw new GXSException("xs000102");
  try  {
    // set all the header objects
    addHeadersToComponent(mService,headerObjects);
    // The return value is not used; the response is read from the service's state.
    Object obj = mService.executeComponent(arg);
    GXSExResponse exresp = new GXSExResponse(mService); 	
    mService.getGNVXObjectFactory();
    GNVXObjectFactory.addToComponentCache(mService);
    return exresp;
  } catch (GNVException nve) {
    GNVBaseException gxse = new GXSException("xs000103",
              new Object[] { mService.getName() }, nve);
    // The service fault is copied so callers can inspect it on the GXSException.
    gxse.setFault(nve.getFault());
    throw (GXSException) gxse;
  } catch (Exception ex) {
    throw new GXSException("xs000104",
         new Object[] { mService.getName() }, ex);
  }
}

}
