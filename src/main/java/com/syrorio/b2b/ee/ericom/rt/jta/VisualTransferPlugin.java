package com.syrorio.b2b.ee.ericom.rt.jta;

import java.awt.datatransfer.Clipboard;

    /**
     * VisualTransferPlugin extends visual plugin to enable transfer to and from the
     * clipboard
     *
     */
public interface VisualTransferPlugin extends VisualPlugin {
    
    //request for plugin to do a copy to the clipboard
    public void copy(Clipboard clip);
    
    //request for plugin to do a paste from the clipboard
    public void paste(Clipboard clip);
}
