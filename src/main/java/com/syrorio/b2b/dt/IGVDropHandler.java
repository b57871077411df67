package com.syrorio.b2b.dt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Takes an expression dropped onto one of its trees (the target's own expression given).
 */
public interface IGVDropHandler
{
	/** @return whether the drop was used */
	boolean handleDrop(Transferable aTransferObject, DataFlavor aDataFlavor, String asTargetData);
}
