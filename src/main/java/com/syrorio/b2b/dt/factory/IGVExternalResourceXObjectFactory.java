package com.syrorio.b2b.dt.factory;

import com.syrorio.b2b.rt.GNVResourceBase;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * A factory of resources that can also be created from an outside file (imported).
 */
public interface IGVExternalResourceXObjectFactory
{
	/**
	 * Whether this type offers creation from an outside file at all. The other import methods
	 * matter only when this is true.
	 */
	boolean canCreateFromExternalFile();

	/** Copies the file into the project as the resource's content. */
	boolean createXObjectFromFile(String asFileName, GNVResourceBase aResource);

	void initResourceIfNeeded(GNVResourceBase aResource);

	/** A file chooser showing the files the type can be created from. */
	JFileChooser getFileChooser(File aFile, FileSystemView aView);

	/**
	 * The help text shown to the user when creating a resource of this type from an outside file.
	 */
	String getHelpTextForCreatingViaExternalFiles();
}
