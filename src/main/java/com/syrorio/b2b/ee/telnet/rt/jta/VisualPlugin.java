/*
 * Declares a plugin that supplies an AWT Component as its visual.
 */
package com.syrorio.b2b.ee.telnet.rt.jta;

import java.awt.Component;

public interface VisualPlugin {
    public Component getPluginVisual();
}
