/*
 * Listener receiving a VTEvent for print-up, screen modification and screen size changes.
 */
package com.garvilia.ctcbridge;

import java.util.EventListener;

public interface VTListener extends EventListener
{
public void PrintUp(VTEvent evt);
public void ScreenModified(VTEvent evt);
public void ScreenSizeChanged(VTEvent evt);
}
