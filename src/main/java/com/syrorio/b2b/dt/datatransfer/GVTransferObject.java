package com.syrorio.b2b.dt.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An expression dragged within the designer. Its flavor is a serialized String whose parameters
 * (type=expression; root=...) tell the drop targets what it is and where it comes from.
 */
public class GVTransferObject implements Transferable
{
	protected final String msExpression;
	private final DataFlavor mFlavor;

	public GVTransferObject(String asExpression, String asParameters)
	{
		msExpression = asExpression;
		mFlavor = flavor(asParameters);
	}

	static DataFlavor flavor(String asParameters)
	{
		try
		{
			// E.g. type=xpath gives application/x-java-serialized-object; class=java.lang.String;
			// type=xpath.
			return new DataFlavor(DataFlavor.javaSerializedObjectMimeType + "; class=java.lang.String; " + asParameters);
		}
		catch (ClassNotFoundException e)
		{
			// java.lang.String is always loadable, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// A new array on each call, so callers cannot alter the flavor list.
		return new DataFlavor[] {mFlavor};
	}

	/** Any serialized String flavor (the parameters aside). */
	public boolean isDataFlavorSupported(DataFlavor aFlavor)
	{
		// DataFlavor.equals compares the MIME primary and sub type and the class, not these
		// parameters.
		return mFlavor.equals(aFlavor);
	}

	public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(aFlavor))
			throw new UnsupportedFlavorException(aFlavor);
		return msExpression;
	}
}
