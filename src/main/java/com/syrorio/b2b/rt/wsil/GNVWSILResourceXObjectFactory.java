/*
 * Abstract core object factory for WSIL resources that supplies no resource bundle of its own.
 */
package com.syrorio.b2b.rt.wsil;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.factory.GNVCoreXObjectFactory;

public abstract class GNVWSILResourceXObjectFactory extends
		GNVCoreXObjectFactory {
	public GNVWSILResourceXObjectFactory(String name) {
		super(name);
	}

	protected GNVResourceBundle getBundle() {
		return null;
	}
}
