package com.syrorio.b2b.xs;

import java.io.Reader;

import org.w3c.dom.Document;

/**
 * Interface for a service component.
 */
public interface IGXSServiceComponent
{
	/**
	 * This method executes a service. It returns a single String as a response.
	 *
	 * @param paramValue a String that represents a full xml document of all the input values
	 * to be passed into the service. The document type accepted by this method currently
	 * assumes that there will be only one input document.
	 * @return a String containing the response for this synchronous service execution.
	 */
	public String execute(String paramValue) throws GXSException;

	/**
	 * This method executes a service. It returns a single String as a response.
	 *
	 * @param paramValues a String array where each value represents a full xml document of
	 * all the input values to be passed into the service. The document type accepted by
	 * this method currently assumes that there will be only one input document. Since
	 * service execution is currently all synchronous operations, the only value returned
	 * by this method is the document response from the execution of the service.
	 * @return a String containing the response for this synchronous service execution.
	 */
	public String execute(String[] paramValues) throws GXSException;

	/**
	 * This method executes a service. It returns a single Reader as a response.
	 *
	 * @param paramValue a Reader that represents a full xml document of all the input
	 * values to be passed into the service. The document type accepted by this method
	 * currently assumes that there will be only one input document.
	 * @return a Reader containing the response for this synchronous service execution.
	 */
	public Reader execute(Reader paramValue) throws GXSException;

	/**
	 * This method executes a service. It returns a single org.w3c.dom.Document as a
	 * response.
	 *
	 * @param paramValue a Document that represents all the input values to be passed into
	 * the service. The document type accepted by this method currently assumes that there
	 * will be only one input document.
	 * @return a Document containing the response for this synchronous service execution.
	 */
	public Document execute(Document paramValue) throws GXSException;

	/**
	 * This method executes a service. It returns a single org.w3c.dom.Document as a
	 * response.
	 *
	 * @param paramValues a Document array that represents all the input values to be
	 * passed into the service. The document type accepted by this method currently
	 * assumes that there will be only one input document.
	 * @return a Document containing the response for this synchronous service execution.
	 */
	public Document execute(Document [] paramValues) throws GXSException;


	/**
	 * This method executes a service. It returns a single String as a response but goes back to the
	 * GNVServiceComponent to get the runnerProperties, so this does NOT require a serviceName or projectName.
	 *
	 * @return a String containing the response for this synchronous service execution.
	 */
	public String execute() throws GXSException;


	/**
	 * This method executes a service. It returns a GXSExResponse object containing a single String as a response.
	 *
	 * Use this method for Services that either have no inputs or all the inputs specified for the service
	 * are string type inputs. If the service has anything other than string input parameters then an
	 * exception is thrown
	 *
	 * @param paramValues a String array where each value represents an input paramater as a String.
	 *
	 * @return a GXSExResponse containing the response for this synchronous service execution.
	 *
	 * @see GXSExResponse
	 */
	public GXSExResponse executeEx(String[] paramValues) throws GXSException;

	/**
	 * This method executes a service. It returns a GXSExResponse object containing a single String as a response.
	 *
	 * Use this method for Services that have input or output parameters that are NOT string types. If
	 * the parmeters are all string type, then the use of executeEx(String[] sin) is preferred.
	 *
	 * @param paramValues a String array where each value represents a full xml document of
	 * all the input values to be passed into the service.
	 *
	 * @param typeValues a String array representing the type of paramValue, possible types are xml, file, url, bytestring, object
	 *
	 * @return a GXSExResponse containing the response for this synchronous service execution.
	 *
     * @see GXSExResponse
	 */
	public GXSExResponse executeEx(String[] paramValues, String[] typeValues) throws GXSException;


	/**
	 * Gets the name of this GXSServiceComponent.
	 *
	 * @return an <code>String</code> containing the name of the GXSServiceComponent
	 * @see IGXSServiceComponent
	 */
	public String getName();
}
