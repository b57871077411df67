package com.garvilia.util;

/** Called when a LABEL is clicked. */
public interface LABELCLICKI {

/**
 * This receives the userData that was supplied when the label was armed.
 */
public void LabelClicked (LABEL l, Object userData);

}
