/*
 * Base class that stores the bus and id a plugin is created with.
 */
package com.syrorio.b2b.ee.telnet.rt.jta;

public class Plugin {
    protected PluginBus bus;
    protected String id;

    public Plugin(PluginBus bus, String id) {
        this.bus = bus;
        this.id = id;
    }

    public void error(String msg) {
        String className = getClass().toString();
        // Keeps only the text after the last dot, so "class a.b.Telnet" with id "x" prints
        // "Telnet(x): msg".
        className = className.substring(className.lastIndexOf('.') + 1);
        System.err.println(className + (id != null ? "(" + id + ")" : "") + ": " + msg);
    }
}
