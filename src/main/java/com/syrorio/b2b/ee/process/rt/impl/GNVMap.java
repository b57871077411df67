/*
 * Copies one value from a source message into a target message, both named in a map definition and
 * found on the owning process. The source and target message, part and field accessors all read
 * straight from that definition. execute() resolves both messages by name and hands the map to the
 * target message's applyMap, which does the copy with a script.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVMap;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMap;

public class GNVMap extends GNVProcessObject implements IGNVMap
{
	/**
	 * Kept as its concrete definition type so the accessors below need no cast of the base
	 * definition object.
	 */
	GNVDefnMap mMap = null;

	public GNVMap(IGNVProcess _process, GNVDefnMap _map)
	{
		super(_process, _map);
		mMap = _map;
	}

	@Override
	public String getSourceMessage()
	{
		return mMap.getSourceMessage();
	}

	@Override
	public boolean hasSourceMessage()
	{
		return mMap.hasSourceMessage();
	}

	@Override
	public String getTargetMessage()
	{
		return mMap.getTargetMessage();
	}

	@Override
	public boolean hasTargetMessage()
	{
		return mMap.hasTargetMessage();
	}

	@Override
	public String getSourcePart()
	{
		return mMap.getSourcePart();
	}

	@Override
	public boolean hasSourcePart()
	{
		return mMap.hasSourcePart();
	}

	@Override
	public String getTargetPart()
	{
		return mMap.getTargetPart();
	}

	@Override
	public boolean hasTargetPart()
	{
		return mMap.hasTargetPart();
	}

	@Override
	public String getSourceField()
	{
		return mMap.getSourceField();
	}

	@Override
	public boolean hasSourceField()
	{
		return mMap.hasSourceField();
	}

	@Override
	public String getTargetField()
	{
		return mMap.getTargetField();
	}

	@Override
	public boolean hasTargetField()
	{
		return mMap.hasTargetField();
	}

	/**
	 * Passes true, so applyMap writes the target even when a value is already there.
	 */
	public boolean execute() throws GNVProcessException
	{
		return execute(true);
	}

	/**
	 * Returns true with nothing done when the map names no source message. It returns false when
	 * the named source message does not yet exist on the process. It throws when the target
	 * message is unnamed or cannot be found.
	 */
	private boolean execute(boolean _ignore) throws GNVProcessException
	{
		if (getSourceMessage() != null)
		{
			IGNVMessage sourceMsg = getProcess().getMessage(getSourceMessage());

			if (sourceMsg == null)
			{
				return false;
			}

			if (getTargetMessage() != null)
			{
				IGNVMessage targetMsg = getProcess().getMessage(getTargetMessage());
				if (targetMsg == null)
				{
					throw new GNVProcessException("rtPROCESS013000", new String[] { this.getName() });
				}
				targetMsg.applyMap(getProcess().getComponent(), this, _ignore);
			}
			else
			{
				throw new GNVProcessException("rtPROCESS013001", new String[] { this.getName() });
			}
		}
		return true;
	}
}
