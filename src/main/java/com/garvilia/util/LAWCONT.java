/*
 * Abstract lightweight Swing component base whose subclasses report that they manage their own
 * focus.
 */
package com.garvilia.util;

import javax.swing.JComponent;

public abstract class LAWCONT extends JComponent
{
public static final boolean IsHeavyWeight = false;

/**
 * Returning true tells Swing this component handles focus traversal keys itself.
 */
public boolean isManagingFocus () { return true; }
}
