package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.todo.GVTodoList;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreChainedDriver;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreLDAPDriver;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The project open in the designer: its object factory, and the listeners told when its
 * objects change. A project made or opened by the designer has a project file (name.spf, a
 * properties file: name, context, type, spftype, subprojects) in the folder that holds its
 * xObjects.
 */
public class GVProject
{
	private final GNVXObjectFactory mFactory;
	/**
	 * Listeners are only added, never removed.
	 */
	private final Vector mListeners = new Vector();
	private String msDefaultServerProfile;
	/**
	 * Null for a project made from a factory alone; then save and the recent-xObject calls do
	 * nothing.
	 */
	private File mFile;
	/**
	 * Null for a project made from a factory alone; getProjectDriver then falls back to the
	 * factory's store.
	 */
	private IGNVXObjectStoreDriver mDriver;
	private final Properties mProps = new Properties();
	private final Vector mSubProjects = new Vector();
	private GVTodoList mTodoList;

	public GVProject(GNVXObjectFactory aFactory)
	{
		mFactory = aFactory;
	}

	/** Makes a new project: its folder and project file. */
	public GVProject(GNVXObjectFactory aFactory, Hashtable aParams, String asName, String asContext, String asLocation, int aiType) throws GVException
	{
		mFactory = aFactory;
		mFile = new File(asLocation, asName + SPF_EXT);
		// aParams goes in first, so name, context and type override entries of the same name in
		// it.
		mProps.putAll(aParams);
		mProps.setProperty("name", asName);
		mProps.setProperty("context", asContext == null ? "" : asContext);
		// A negative type is stored as 0.
		mProps.setProperty("type", String.valueOf(aiType < 0 ? 0 : aiType));
		mFile.getParentFile().mkdirs();
		// Written before the driver is made. If the write fails, the constructor throws and no
		// driver is made.
		save();
		mDriver = createDriver();
	}

	/** Opens the project of a project file. */
	public GVProject(String asFileLocation) throws GVException
	{
		// The factory is the designer's current one.
		mFactory = GVXObjectFactory.getGNVXObjectFactory();
		mFile = new File(asFileLocation);
		try
		{
			FileInputStream in = new FileInputStream(mFile);
			try
			{
				mProps.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// An unreadable project file gets the same code as a store that cannot be made.
			throw new GVException("dt001929", new Object[] {asFileLocation}, e);
		}
		String lsSubProjects = mProps.getProperty("subprojects", "");
		// An empty value gives no sub-projects. The entries are split by File.pathSeparator, the
		// way save joins them, e.g. "a.spf:b.spf" on Unix.
		if (lsSubProjects.length() > 0)
			mSubProjects.addAll(Arrays.asList(lsSubProjects.split(File.pathSeparator)));
		mDriver = createDriver();
	}

	public static final String SPF_EXT = ".spf";

	private IGNVXObjectStoreDriver createDriver() throws GVException
	{
		try
		{
			// The store lies in the folder of the project file and is named after the "name"
			// entry.
			return GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, mFile.getParent(), mProps.getProperty("name"));
		}
		catch (GNVException e)
		{
			throw new GVException("dt001929", new Object[] {mFile.getPath()}, e);
		}
	}

	/** Writes the project file. */
	public void save() throws GVException
	{
		// Without a project file nothing is written and no error is raised.
		if (mFile == null)
			return;
		StringBuffer lSubProjects = new StringBuffer();
		// Joins the sub-project files, e.g. two give "a.spf;b.spf" on Windows; none give "".
		for (int i = 0; i < mSubProjects.size(); i++)
			lSubProjects.append(i == 0 ? "" : File.pathSeparator).append(mSubProjects.elementAt(i));
		mProps.setProperty("subprojects", lSubProjects.toString());
		try
		{
			FileOutputStream out = new FileOutputStream(mFile);
			try
			{
				mProps.store(out, "project");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new GVException("dt001931", new Object[] {mFile.getPath()}, e);
		}
	}

	/** Writes the project file; a failure is reported on the console. */
	public void close()
	{
		try
		{
			save();
		}
		catch (GVException e)
		{
			// close never throws; a failed save only prints its message.
			System.err.println(e.getMessage());
		}
	}

	/** 1 if the path names a project file (or an LDAP project), else 0. */
	public static int isValidProjectFile(String asLocation, GNVConfig aConfig)
	{
		// && binds before ||: an LDAP project, or a path ending in .spf (any case) that names an
		// existing file.
		return GNVXObjectStoreLDAPDriver.isLDAPProject(asLocation) || asLocation.toLowerCase().endsWith(SPF_EXT) && new File(asLocation).isFile() ? 1 : 0;
	}

	/** The store of the project's own xObjects. */
	public IGNVXObjectStoreDriver getProjectDriver()
	{
		return mDriver != null ? mDriver : mFactory.getXObjectStoreDriver();
	}

	public File getProjectFile()
	{
		return mFile;
	}

	public String getProjectFileLocation()
	{
		return mFile == null ? null : mFile.getAbsolutePath();
	}

	/** The deployment context of the project. */
	public String getProjectContext()
	{
		return mProps.getProperty("context");
	}

	public void setProjectContext(String asContext)
	{
		mProps.setProperty("context", asContext);
	}

	public int getProjectType()
	{
		// A type entry that is not a number throws NumberFormatException.
		return Integer.parseInt(mProps.getProperty("type", "0"));
	}

	/** The designer the project file is for; null for any. */
	public String getSPFType()
	{
		return mProps.getProperty("spftype");
	}

	public int getMaxRecentXObjectsInMenu() throws GVException
	{
		try
		{
			return mFactory.getConfigDoc().getMaxRecentXObjectsInMenu();
		}
		catch (GNVException e)
		{
			throw new GVException("dt001901", e);
		}
	}

	/** The recent xObjects (GNVKeyValuePair of type and name) of the project, kept in the configuration. */
	public Enumeration getRecentXObjects() throws GVException
	{
		try
		{
			// Null when the project has no file.
			return mFile == null ? null : mFactory.getConfigDoc().getRecentXObjects(mFile);
		}
		catch (GNVException e)
		{
			throw new GVException("dt001901", e);
		}
	}

	public void setRecentXObjects(Enumeration aPairs) throws GVException
	{
		try
		{
			// Without a project file the pairs are dropped.
			if (mFile != null)
				mFactory.getConfigDoc().setRecentXObjects(mFile, aPairs);
		}
		catch (GNVException e)
		{
			throw new GVException("dt001902", e);
		}
	}

	/** Whether the objects of sub-projects are searched along (the store is a chain). */
	public boolean hasSubProjects()
	{
		// Tests the factory's current store, which is a chain once initializeSubProjects has run.
		// Sub-projects that are only listed do not count.
		return mFactory.getXObjectStoreDriver() instanceof GNVXObjectStoreChainedDriver;
	}

	/** The project files of the sub-projects. */
	public Enumeration getSubProjectsEnum()
	{
		return mSubProjects.elements();
	}

	public void setSubProjects(Enumeration aProjectFiles) throws GVException
	{
		mSubProjects.clear();
		while (aProjectFiles.hasMoreElements())
			mSubProjects.addElement(aProjectFiles.nextElement());
		// The new list is written to the project file at once.
		save();
	}

	/** Chains the stores of the sub-projects behind the project's own store. */
	public void initializeSubProjects() throws GVException
	{
		if (mSubProjects.isEmpty())
			return;
		try
		{
			Vector lDrivers = new Vector();
			// The project's own folder comes first in the chain, then the sub-projects in listed
			// order.
			lDrivers.addElement(GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, mFile.getParent()));
			// Each sub-project is opened from its project file. Its GVException passes out as it
			// is, not as dt001930.
			for (int i = 0; i < mSubProjects.size(); i++)
				lDrivers.addElement(new GVProject((String) mSubProjects.elementAt(i)).getProjectDriver());
			// This replaces the factory's store, which changes hasSubProjects, isLDAPProject and
			// the fallback of getProjectDriver.
			mFactory.setXObjectStoreDriver(new GNVXObjectStoreChainedDriver(lDrivers));
		}
		catch (GNVException e)
		{
			throw new GVException("dt001930", e);
		}
	}

	public GVTodoList getTodoList()
	{
		// Made on first use and named after the project at that time.
		if (mTodoList == null)
			mTodoList = new GVTodoList(getProjectName());
		return mTodoList;
	}

	/** Takes over the to-do items of another project's list. */
	public void setTodoItems(GVTodoList aList)
	{
		// Appended, so items already in the list may appear twice.
		getTodoList().getItems().addAll(aList.getItems());
	}

	public GNVXObjectFactory getGNVXObjectFactory()
	{
		return mFactory;
	}

	public String getProjectName()
	{
		// The name comes from the store, not from the "name" entry.
		return getProjectDriver().getProjectName();
	}

	public boolean isLDAPProject()
	{
		return mFactory.getXObjectStoreDriver() instanceof GNVXObjectStoreLDAPDriver;
	}

	public void addChangeListener(ChangeListener aListener)
	{
		mListeners.addElement(aListener);
	}

	/** Tells the listeners (explorer views) that objects of the project were added or changed. */
	public void fireProjectChangedEvent()
	{
		ChangeEvent lEvent = new ChangeEvent(this);
		// Listeners are called in the order they were added, on the calling thread.
		for (int i = 0; i < mListeners.size(); i++)
			((ChangeListener) mListeners.elementAt(i)).stateChanged(lEvent);
	}

	public String getDefaultServerProfile()
	{
		return msDefaultServerProfile;
	}

	public void setDefaultServerProfile(String asProfile)
	{
		msDefaultServerProfile = asProfile;
	}
}
