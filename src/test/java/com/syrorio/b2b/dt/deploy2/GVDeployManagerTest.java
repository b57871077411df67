package com.syrorio.b2b.dt.deploy2;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The deploy manager's plan: a deploy-path profile gets the project JAR (copied to a folder), a
 * server profile an archive deployed to the server; archiving builds the JAR of the deployment
 * object's project.
 */
public class GVDeployManagerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static Properties profile(File aDir, String asName) throws Exception
	{
		File f = new File(aDir, "profiles.properties");
		// Two profiles: "local" of type deploypath and "tc" of type tomcat41.
		try (FileOutputStream out = new FileOutputStream(f)) { out.write("local.type=deploypath\ntc.type=tomcat41\n".getBytes("UTF-8")); }
		System.setProperty("ide.profiles", f.getPath());
		// the profile manager reads its file once a process: hand it these profiles too
		Properties lAll = new Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream(f)) { lAll.load(in); }
		com.syrorio.ide.framework.AgoProfileManager.getInstance().setServerProfiles(lAll);
		Properties p = new Properties();
		p.setProperty("name", asName);
		// A profile's type is read from the key "<name>.type".
		p.setProperty(asName + ".type", asName.equals("local") ? "deploypath" : "tomcat41");
		return p;
	}

	@Test public void deployPathProfileIsNotDeployedToAServer() throws Exception
	{
		assertFalse(GVDeployManager.isDeploymentToServer(profile(tmp.getRoot(), "local")));
		assertTrue(GVDeployManager.isDeploymentToServer(profile(tmp.getRoot(), "tc")));
		// A missing profile counts as a deployment to a server.
		assertTrue(GVDeployManager.isDeploymentToServer((Properties) null));
	}

	@Test public void archiveBuildsTheProjectJarOfTheDeploymentObject() throws Exception
	{
		// the progress window of the build needs a display
		new DesignerProject(tmp.newFolder("project"));
		// The project lives in the "project" subfolder, so the profiles file written at the root
		// stays outside it.
		String jar = GVDeployManager.getInstance().archive("Shop", profile(tmp.getRoot(), "local"));
		assertEquals("shop.jar", new File(jar).getName());
		// The JAR holds the project's service objects under their package path.
		try (ZipFile z = new ZipFile(jar)) { assertNotNull(z.getEntry("acme/shop/service/PlaceOrder.xml")); }
	}
}
