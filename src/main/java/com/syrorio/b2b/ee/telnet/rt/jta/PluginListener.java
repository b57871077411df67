package com.syrorio.b2b.ee.telnet.rt.jta;

/**
 * No methods are declared here; each message casts a listener to the type it expects.
 */
public interface PluginListener {
    /* Marker interface that forces type consistency for plugin
       listeners without specifying what the listener hook looks like.
    */
}
