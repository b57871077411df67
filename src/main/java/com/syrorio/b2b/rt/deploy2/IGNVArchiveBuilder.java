/*
 * Declares what an archive builder offers: its project and staging directories, archive name and
 * file, adding deployables, building the archive, logging, setting properties, and access to the
 * deploy profile and build document. The PROP_ constants are property keys; GNVArchiveHandlerGroup
 * reads the archive name, base URL, project and staging directories, and context through them.
 */
package com.syrorio.b2b.rt.deploy2;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Document;

public interface IGNVArchiveBuilder {
  public static final String PROP_ARCHIVE_NAME = "archive";
  public static final String PROP_SERVER_TYPE = "server.type";
  public static final String PROP_SERVER_HOST = "server.host";
  public static final String PROP_CONTEXT = "context";
  public static final String PROP_PROJECTDIR = "project.dir";
  public static final String PROP_STAGINGDIR = "staging.dir";
  public static final String PROP_RESOURCE_URL = "resource.url";
  public static final String PROP_RESOURCE_ROLE = "resource.role";
  public static final String PROP_PROFILE_NAME = "profile.name";
  public static final String PROP_SYSTEMLIBDIR = "systemlib.dir";
  public static final String PROP_PROCESS_COMPS = "process.components";
  public static final String PROP_BASE_URL     = "base.url";

  public File getProjectDir();
  public File getStagingDir();
  public String getArchiveName();
  public File getArchiveFile();
  public void addDeployable(IGNVDeployable dep) throws GNVException;
  public void buildArchive() throws GNVException;
  public void log(String msg); 
  public void setProperty(String k, String v);
  public GNVDeployProfile getDeployProfile();
  public Document getBuildDocument();
}
