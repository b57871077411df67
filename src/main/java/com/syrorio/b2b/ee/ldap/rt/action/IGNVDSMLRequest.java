package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

/**
 * A DSML request that can be read from and written to the XObject form and written out as DSML.
 */
public interface IGNVDSMLRequest
{
    /*
     * Creates a new object of the cloned value
     *
     * @return cloned value
     */
    public Object clone();

    /*
     * Constructs data based on the DOM portion of the
     * Element specified
     *
     * @param Element to be read that represents the object
     * @return success value
     */
    public boolean readFromDOM(Element aElement);

    /*
     * Write data to the DOM structure based on this data
     * object.
     *
     * @param Element instance to be written to DOM
     * @return success value
     */
    public boolean writeObjectToDOM(Element aElement);
    
    /*
     * write data to the DSML DOM structure based on this data
     * object.
     *
     * @param Element instance to be written to DOM
     * @return success value
     */
    public boolean writeDSMLRequest(GNVDSMLCreateAction aCreateAction, Element aElement) throws GNVException;    

    
}
