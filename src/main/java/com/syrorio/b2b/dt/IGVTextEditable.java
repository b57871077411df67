package com.syrorio.b2b.dt;

/**
 * A text component whose text an edit field or an expression dialog sets and reads.
 */
public interface IGVTextEditable
{
	void setText(String asText);

	/**
	 * Read back after an edit field or expression dialog has changed it.
	 */
	String getText();
}
