/*
 * Gives the runtime form of a process link between two activities. The source and target activity
 * names come from the link definition held by the base object. The activities themselves are
 * looked up on the owning process the first time they are asked for and then kept. Concrete links
 * supply the no-argument execute().
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnLink;

public abstract class GNVLink extends GNVProcessObject implements IGNVLink
{
	protected IGNVActivity mSourceActivity;
	protected IGNVActivity mTargetActivity;

	public GNVLink(IGNVProcess _process, GNVDefnLink _linkDefinition)
	{
		super(_process, _linkDefinition);
	}

	@Override
	public IGNVActivity getSourceActivity()
	{
		// The lookup runs only while the field is null, so a name that finds no activity is
		// searched again on every call; once found, the activity is reused.
		if (mSourceActivity == null)
		{
			mSourceActivity = getProcess().findActivity(getSourceActivityName());
		}
		return mSourceActivity;
	}

	@Override
	public String getSourceActivityName()
	{
		return getLinkDefinition().getSource();
	}

	@Override
	public String getTargetActivityName()
	{
		return getLinkDefinition().getTarget();
	}

	@Override
	public IGNVActivity getTargetActivity()
	{
		if (mTargetActivity == null)
		{
			mTargetActivity = getProcess().findActivity(getTargetActivityName());
		}
		return mTargetActivity;
	}

	@Override
	public void execute(boolean loop) throws GNVProcessException
	{
	}

	public GNVDefnLink getLinkDefinition()
	{
		return (GNVDefnLink) getDefinitionObject();
	}

	public abstract void execute() throws GNVProcessException;
}
