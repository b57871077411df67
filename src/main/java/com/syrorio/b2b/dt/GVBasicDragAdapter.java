package com.syrorio.b2b.dt;

import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Drag source of a designer screen: subclasses start the drag of their expression when the
 * gesture is recognized; the drag itself needs nothing more from the source.
 */
public abstract class GVBasicDragAdapter implements DragGestureListener, DragSourceListener
{
	/**
	 * All drag-source callbacks are empty. A subclass implements dragGestureRecognized and
	 * overrides only the callbacks it needs.
	 */
	public void dragEnter(DragSourceDragEvent e)
	{
	}

	public void dragOver(DragSourceDragEvent e)
	{
	}

	public void dropActionChanged(DragSourceDragEvent e)
	{
	}

	public void dragExit(DragSourceEvent e)
	{
	}

	public void dragDropEnd(DragSourceDropEvent e)
	{
	}
}
