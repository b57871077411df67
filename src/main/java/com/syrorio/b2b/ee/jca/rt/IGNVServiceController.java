package com.syrorio.b2b.ee.jca.rt;

/**
 * What a listener reports to the service controller that started it.
 */
public interface IGNVServiceController
{
    public void incrementCount();

    public void incrementGroupCounts();

    public void incrementBadCount();

    /**
     * Each call should balance an earlier incrementGroupCounts call.
     */
    public void decrementGroupInUseCount();

    public void setServiceInfo(String info);
}
