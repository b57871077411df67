/*
 * Changes only two values of its parent: the doctype public identifier returned by getDocTypeLabel
 * and the writer type tag. Everything else, the constructor included, is inherited.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

public class GNVSSSW4EarPlan13Writer extends GNVSSSWEarPlan13Writer
{
	public GNVSSSW4EarPlan13Writer(File pDescriptorFile, File pDTDRoot) throws com.syrorio.b2b.rt.GNVException
	{
		super(pDescriptorFile, pDTDRoot);
	}
	
	protected String getDocTypeLabel()
	{
		return "-//SilverStream Software, Inc.//DTD J2EE EAR Deployment Plan 1.3//EN";
	}
	
	public String getWriterType()
	{
		return "SSSW4PLAN13WRITER";
	}
}
