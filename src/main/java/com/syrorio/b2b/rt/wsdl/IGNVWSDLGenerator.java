package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.service.GNVServiceComponent;

/**
 * Writes WSDL content for a service component into a GNVWSDLResource.
 */
public interface IGNVWSDLGenerator 
{		
	public static final String XCS_ANY_NAME = "XCS-ANY-TYPE";
	
	/**
	 * generateWSDL will pass a GNVWSDLResource and the name of the GNV
	 * schema that represents the input type of the operation indicated
	 * and a ServiceComponent
	 *
	 * @param aSchema	GNVWSDLResource to update
	 * @param asInputOp name of avsc input for operation
	 * @param aSC		ServiceComponent from which to grab base info
	 */
	 
	public void generateWSDL( GNVWSDLResource aSchema, String asInputOp, GNVServiceComponent aSC) throws GNVException;
}
