package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreLDAPDriver;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The project open in the designer: its object factory, and the listeners told when its
 * objects change.
 */
public class GVProject
{
	private final GNVXObjectFactory mFactory;
	private final Vector mListeners = new Vector();
	private String msDefaultServerProfile;

	public GVProject(GNVXObjectFactory aFactory)
	{
		mFactory = aFactory;
	}

	public GNVXObjectFactory getGNVXObjectFactory()
	{
		return mFactory;
	}

	public String getProjectName()
	{
		return mFactory.getXObjectStoreDriver().getProjectName();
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
