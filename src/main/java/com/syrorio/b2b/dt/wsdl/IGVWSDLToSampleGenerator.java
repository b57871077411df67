package com.syrorio.b2b.dt.wsdl;

import org.w3c.dom.Document;

/**
 * This class is used for retrieving the services, ports, operations, messages and
 * input, output soap messages in XML for a WSDL.
 *
 */
public interface IGVWSDLToSampleGenerator 
{
    /**
     * Returns the targetNamespace of the WSDL definitions.
     */
    String getTargetNamespace() throws Exception;

    /**
     * Returns the list of services that can be present in a wsdl
     * @return The list of Services available
     * @throws Exception exception raised in retrieving the services
     */
    String[] getServices() throws Exception;

    /**
     * Returns the port names under the given service name
     * @param asServiceName Name of the service to retrieve the ports for
     * @return the list of ports under the chosen service
     * @throws Exception if parsing the wsdl fails
     */
    String[] getPorts(String asServiceName) throws Exception;

    /**
     * Returns the endpoint URI of the given service and port
     * @param asServiceName the name of the service
     * @param asPort the name of the port
     * @return the address of the service endpoint
     * @throws Exception if parsing the wsdl fails
     */
    String getServiceEndPoint(String asServiceName, String asPort) throws Exception;

    /**
     * Returns the operation names for the given port
     * @param asPort the port name
     * @return the array of operations of the chosen port
     * @throws Exception if parsing the wsdl fails
     */
    String[] getOperations(String asPort) throws Exception;

    /**
     * Returns the name of the input part/message for the given operation
     * @param asPort the port name
     * @param asOperation the operation name
     * @return the name of the input message
     * @throws Exception if the parsing of the wsdl fails
     */
    String getInputMessage(String asPort, String asOperation) throws Exception;

    /**
     * Returns the names of the parts of the given message
     * @param asPortType the portType name
     * @param asOperation the operation name
     * @param asMessage the message name
     * @return the part names of the message
     * @throws Exception if the parsing of the wsdl fails
     */
    String[] getMessageParts(String asPortType, String asOperation, String asMessage) throws Exception;

    /**
     * Returns the name of the output part/message for the given operation
     * @param asPort the port name
     * @param asOperation the operation name
     * @return the name of the output message
     * @throws Exception if the parsing of the wsdl fails
     */
    String getOutputMessage(String asPort, String asOperation) throws Exception;

    /**
     * Returns the SoapAction for the given service and port
     * @param asPort Port name of the service
     * @param asOperation the name of the operation
     * @return the soapaction of the given port
     * @throws Exception if the parsing of the wsdl fails
     */
    String getSoapAction(String asPort, String asOperation) throws Exception;

    /**
     * creates the Input Soap XML sample for the given port, operation
     * @param asPort the name of the port
             * @param asOperation the name of the operation
     * @return the XML document representing the Input Soap msg
     * @throws Exception if the parsing of the wsdl fails or if the Soap XML
     * sample could not be created.
     */
    String getInputSample(String asPort, String asOperation) throws Exception;

    /**
     * creates the Input Soap XML sample for the given port, operation
     * @param asPort the name of the port
     * @param asOperation the name of the operation
     * @param asPartName - name of the input part
     * @return the XML string representing the Input Soap msg
     * @throws Exception if the parsing of the wsdl fails or if the Soap XML
     * sample could not be created.
     */
    String getInputSample(String asPort, String asOperation, String asPartName) throws Exception;

    /**
     * creates the Input Soap XML sample for the given port, operation
     * @param asPort the name of the port
     * @param asOperation the name of the operation
     * @param asPartName The name of teh input part
     * @return the XML DOM representing the Input Soap msg
     * @throws Exception if the parsing of the wsdl fails or if the Soap XML
     * sample could not be created.
     */
    Document getInputSampleDoc(String asPort, String asOperation, String asPartName) throws Exception;

    /**
     * creates the output Soap XML sample for the given port, operation
     * @param asPort the name of the port
     * @param asOperation teh nam eof the operation
     * @return XML string represnting the output soap msg
     * @throws Exception if the parsing of the wsdl fails or if the Soap XML
     * sample could not be created.
     */
    String getOutputSample(String asPort, String asOperation) throws Exception;

    /**
     * creates the output Soap XML sample for the given port, operation
     * @param asPort the name of the port
     * @param asOperation teh nam eof the operation
     * @param asPartName The name of teh output part
     * @return XML string representing the output soap msg
     * @throws Exception if the parsing of the wsdl fails or if the Soap XML
     * sample could not be created.
     */
    String getOutputSample(String asPort, String asOperation, String asPartName) throws Exception;

    /**
     * creates the output Soap XML sample for the given port, operation
     * @param asPort the name of the port
     * @param asOperation teh nam eof the operation
     * @param asPartName The name of teh output part
     * @return XML DOM representing the output soap msg
     * @throws Exception if the parsing of the wsdl fails or if the Soap XML
     * sample could not be created.
     */
    Document getOutputSampleDoc(String asPort, String asOperation, String asPartName) throws Exception;

    /**
     * Set the no of array elements to be created.
     * The default value is two.
     * @param aiMinElementsInArray the no of array elements to be created
     */
    void setMinArrayElements(int aiMinElementsInArray);

    /**
     * Sets whether xsi:type attributes are created for the sample elements
     * @param abFlag true to create xsi types
     */
    void setCreateXsiTypesForElements(boolean abFlag);
}
