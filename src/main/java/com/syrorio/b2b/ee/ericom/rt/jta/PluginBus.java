package com.syrorio.b2b.ee.ericom.rt.jta;

    /**
     * Use to implement customized extensions to the JTA to enable the management of the JTA
     */
public interface PluginBus {

    //register
    public void registerPluginListener(PluginListener pluginLsnr);

    //broadcast
    public Object broadcast(PluginMessage msg);    
}
