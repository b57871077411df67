package com.syrorio.b2b.dt.deploy2.j2ee.builder;

import com.syrorio.b2b.dt.GVProject;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVComposerWarBuilder;

import java.util.Properties;

/**
 * Builds a WAR for the server profile from the designer's open project.
 */
public class GVComposerWarBuilder extends GNVComposerWarBuilder
{
	public GVComposerWarBuilder(GNVDeployProfile aProfile, GVProject aProject, Properties aServerProfile) throws GNVException
	{
		// The project's files are read from its object store folder, the same folder
		// GVComposerJarBuilder uses.
		super(aProfile, GVComposerJarBuilder.projectDir(aProject), aServerProfile);
	}
}
