package com.syrorio.b2b.dt.deploy2.j2ee.builder;

import com.syrorio.b2b.dt.GVProject;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVComposerJarBuilder;

import java.io.File;

/**
 * Builds the project JAR from the designer's open project.
 */
public class GVComposerJarBuilder extends GNVComposerJarBuilder
{
	public GVComposerJarBuilder(GNVDeployProfile aProfile, GVProject aProject) throws GNVException
	{
		// Passes the folder of the project's object store as the builder's source folder.
		super(aProfile, GVComposerJarBuilder.projectDir(aProject));
	}

	/** The folder of the project's object store. */
	static File projectDir(GVProject aProject)
	{
		// The store driver's initial context is taken as a file path. The EAR and WAR builders use
		// this too.
		return new File(aProject.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
	}
}
