package com.syrorio.b2b.ee.tds.rt;

import java.awt.event.ActionEvent;

/**
 * Told when the screen matcher skips a screen.
 */
public interface IGNVScreenMatcherListener {

	//event is the fired event associated with the ignored screen
	public void screenIgnored(ActionEvent event);

}
