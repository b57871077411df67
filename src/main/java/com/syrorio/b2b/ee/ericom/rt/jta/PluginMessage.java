package com.syrorio.b2b.ee.ericom.rt.jta;

    /**
     * declares that a class would like to broadcast a Message on the PluginBus to all
     * registered PluginListeners, and implements this key point method by sending back an object as
     * the response for the associated Message
     *
     */
public interface PluginMessage {

    /**
     * Called for each listener, and the returned object is that listener's reply to the message.
     */
    public Object firePluginMessage(PluginListener lsnr);    
}
