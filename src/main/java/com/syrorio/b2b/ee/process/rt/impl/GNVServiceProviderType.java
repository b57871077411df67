package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVServiceProviderType;

import java.util.Enumeration;

/**
 *
 * <p>This class extends <code>GNVProcessObject</code> and implements
 * <code>IGNVServiceProviderType</code> interface.
 * </p>
 *
 *
 */
public class GNVServiceProviderType extends GNVProcessObject
	implements IGNVServiceProviderType
{
	/**
	 * constructor
	 * @param process process
	 */
	public GNVServiceProviderType( IGNVProcess process)
	{
		super( process);
	}
	/**
	 * port types are not provided; always returns null
	 */	
	public Enumeration getPortTypes()
	{
		return null;
	}
}
