/*
 * Declares two debugger callbacks: notice of each compiled script or function with its source, and
 * a request for the frame that tracks its execution.
 */
package com.novell.mozilla.javascript.debug;

import com.novell.mozilla.javascript.Context;

public interface Debugger
{
    public void handleCompilationDone(Context cx, DebuggableScript fnOrScript,
                                      String source);

    public DebugFrame getFrame(Context cx, DebuggableScript fnOrScript);
}
