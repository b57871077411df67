package com.novell.mozilla.javascript.debug;

import com.novell.mozilla.javascript.Context;
import com.novell.mozilla.javascript.Scriptable;

/**
 * Debugger.getFrame returns these for a given script or function.
 */
public interface DebugFrame
{
    /**
     * Called when execution enter this frame.
     */
    public void onEnter(Context cx, Scriptable activation,
                        Scriptable thisObj, Object[] args);

    /**
     * Called when execution changed lines.
     */
    public void onLineChange(Context cx, int lineNumber, boolean in);

    /**
     * Called when an exception is thrown during execution of frame.
     */
    public void onExceptionThrown(Context cx, Throwable ex);

    /**
     * Called when execution leaves this stack frame.
     * If <tt>byThrow</tt> is true, then the given <tt>resultOrException</tt>
     * is an exception object.  If false, then it is the result of the frame's
     * execution.
     */
    public void onExit(Context cx, boolean byThrow, Object resultOrException);
}
