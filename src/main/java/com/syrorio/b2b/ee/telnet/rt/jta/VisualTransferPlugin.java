/*
 * Extends the visual plugin with copying to and pasting from an AWT Clipboard.
 */
package com.syrorio.b2b.ee.telnet.rt.jta;

import java.awt.datatransfer.Clipboard;

public interface VisualTransferPlugin extends VisualPlugin {
    public void copy(Clipboard clip);

    public void paste(Clipboard clip);
}
