package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.deploy2.IGNVInstallableDeployer;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * This interface defines the plug point in the runtime for gnv technology
 * extensions objects. Each technology extension should provide an implemention
 * of this interface to supply the runtime with needed information to do things
 * such as show the correct fields in the repository controller when an external
 * object is being create or property tested etc, verify the license of the
 * object and perform updates to a running installation
 */
public interface IGNVInstallableXObjectFactory extends IGNVConnectionFactory {
    /**
     * Category value returned by getXObjectCategoryName. The map action factory uses COMPONENT.
     */
    public static final String COMPONENT = "COMPONENT";
    /**
     * The XML document, XML resource, XSL and editor-extension factories use RESOURCE. Type names
     * must be unique within one category, since the type name selects where external objects of
     * that type are stored.
     */
    public static final String RESOURCE = "RESOURCE";

    /** Initializes this factory with the xobject factory. */
    public void init(GNVXObjectFactory pFactory) throws GNVException;
    
    /** 
     * The display name of this object type on admin GUI, and used by IS for this xobject type.
     * Use to determine if object factory is for a component or resource.
     */
    public String getXObjectCategoryName();
    /**
     * The display name of this object type in admin GUI. Note that it also MUST be unique 
     * within the xobject type category as the value is used to store external objects of this
     * type in some specific IS system directory. 
     */
    public String getXObjectTypeName();
    /**
     * Get a list of Connection types for a given Metadata node.
     * @return List of Connection Types supported by this node.
     */
    public Enumeration getConnectionTypes();
    /**
     * Get Information about the a contection.
     * @return List of Connection Info
     */
    public Enumeration getConnectionInfo(String pType);
    /** 
     * The default path on the admin servler to stores this xobject within our object store. This
     * is NOT the location on disk, but describes where the object exists in the repository for 
     * selection by objects such as maps and projects.
     */
    public String getXObjectPath(IGNVXObjectStoreDriver pDriver);
    /**
     * The type string used to store this object under the path directory. We can have lots
     * of different object types all stored under 'resources' for example! Just something useful
     * like 'map' to denote the type for resources.
     */
    public String getXObjectExtension();
    /**
     * Creates a new xobject of this type.
     */
    public GNVXObject createXObject(GNVXObjectFactory pFactory) throws GNVException;
    /**
     * Creates a new xobject of this type and reads it from the given element.
     */
    public GNVXObject createXObject(GNVXObjectFactory pFactory, Element pElement) throws GNVException;
    /**
     * @return The actions available for this xobject type.
     */
    public Enumeration getXObjectActions();
    /**
     * Validates the given license key.
     * @return The localized error message, if any.
     */
    public String validateLicense(String pKey) throws GNVLicenseException;
    /**
     * If you store your xobject in a dir like xobject_driver_name (db_map_), you can reset the
     * data to nuke and reload the data from installner when dir changes for all within that dir...
     */
    public void resetCache();
    /**
     * A possible list of categories (so you can categorize your templates), can and should just 
     * return the xobject type name at least as a starting point, of use more categories...
     */
    public Enumeration getTemplateCategories();
    /**
     * Each category should be able to contain 0, 1 or more named templates for this objec type.
     * 
     * @param pCategory The category name.
     * @return Enumeration The template names.
     */
    public Enumeration getTemplateNames(String pCategory);
    /**
     * The template is returned and used to create the new object in the repository for this kind
     * of object.
     */
    public String getTemplate(String pCategory, String pTemplateName);

    /**
     * An object has been delete from the repository. This object factory does something
     * about this if they so desire...
     */
    public void objectDeletedNotification(String pType, String pSymbolicName) throws GNVException;
    /**
     * An object has been renamed in the repository. This object factory does something
     * about this if they so desire...
     */
    public void objectRenamedNotification(String pType, String pSymbolicName, String pNewName) throws GNVException;
    
    /**
     * @return IGNVInstallableDeployer If you like our installer to take care of installing your files
     *          into the IS location / runtime area on disk under your object type subdirectory etc.
     */
    public IGNVInstallableDeployer[] getInstallableDeployers();
    
    /**
     * Tells us if this guys xobjects are executable or not which 
     * specifies weather or not we chmod the file.
     * @return boolean is this xobject factory create object that are executable 
     * or not.
     */
    public boolean isExecutable();

    /**
     * Returns the list of the other objects this object
     * depends upon. This allows an installer to know what other
     * object should be deployed first/later.
     * @return A <code>String[]</code> containing the symbolic names
     * of the objects depended on. If this object does not depend on
     * any other, return <code>null</code>.
     */
    public String[] dependsOn();
    
    /**
     * This will retrieve extension filter
     * list, if the object holds the extension in the
     * deploy list.
     * @return String[]
     */
    public abstract String[] getExtFilterList();
    /**
     * Tells us if the object is enabled for royalty. 
     * @return boolean
     */
    public boolean isRoyaltyBased();
    /**
	 * Should this be installed as part of a suite install.
	 */
	public boolean canLoadInSuiteInstall();	
	/**
	 * @return String a list of other objects that depend on this
	 * 			one, for the installer to know.
	 */
	public String[] hasDependents();
	/**
	 * Some objects live in an xml file of their config, and 
	 * actually some reference an external files as well for their
	 * real config data. For those, the object factory needs to know
	 * if it should get the external object file reference.
	 */
	public boolean hasExternalFile();
}
