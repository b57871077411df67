/*
 * Messages of the adapter service component and its switch, looked up by id in the adapter service
 * bundle named in getBundle; the constructors hand GNVMessage the id and up to two arrays of
 * replacements, the second being null when not given.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Messages of the adapter service component and its switch action.
 */
public class GNVAdapterServiceMessage extends GNVMessage
{
    public GNVAdapterServiceMessage(String id, Object[] replacements, Object[] replacements2)
    {
        super(id, replacements, replacements2);
    }

    public GNVAdapterServiceMessage(String id, Object[] replacements)
    {
        super(id, replacements, null);
    }

    public GNVAdapterServiceMessage(String id)
    {
        super(id);
    }

    public GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.rt.service.RTMessages");
    }
}
