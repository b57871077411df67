package com.syrorio.b2b.rt.deploy2;

import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

/**
 * Factory for acquiring IGNVDeployable implementation classes.
 */
public interface IGNVDeployableFactory
{

    public String getModuleName();

    /**
     * The class name is the capitalized element name given in the Ant build file.
     */
    public IGNVDeployable createDeployableForName(String sClassName) throws GNVException;
    public IGNVDeployable createDeployableForName(String sClassName, Element ePropertyMap) throws GNVException;

    // Call from instance of IGNVDeployable -- before createEntry() is called...
    public void readFromDOM(Element eBody) throws GNVException;

}
