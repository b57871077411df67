package com.novell.mozilla.javascript.debug;

import com.novell.mozilla.javascript.Scriptable;

public interface DebuggableScript
{
    /**
     * True if this is a function, false if it is a script.
     */
    public boolean isFunction();

    public Scriptable getScriptable();

    public String getSourceName();

    public int[] getLineNumbers();

    public boolean placeBreakpoint(int line);

    public boolean removeBreakpoint(int line);
}
