package com.syrorio.b2b.ee.ericom.rt.jta;

import java.awt.Component;

    /**
     * visual interface for plugins; implements means to get a visual
     * component for the plugin
     *
     */
public interface VisualPlugin {
    
    //return the visual component of a plugin
    public Component getPluginVisual();
}
