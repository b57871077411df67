package com.syrorio.b2b.rt.deploy2;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.common.ui.inspector.NviPropertyMap;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * A deployable resource from the client that is interesting to the ear project.
 */
public interface IGNVDeployable
{
    public String getName();
    public void setName(String sName);
    public String getType();
    
    // Stuff for specific sub-classes of IGNVDeployable
    public String getXObjectType();

    /**
     * writeToDOM and readFromDOM must use the same layout so a deployable written to a profile can
     * be read back unchanged.
     */
    public void writeToDOM(Element eBody) throws GNVException;
    public void readFromDOM(Element eBody) throws GNVException;
    /**
     * Element name under which this deployable is written, as used when the Ant build document is
     * assembled.
     */
    public String getTagName();
    public NviPropertyMap createPropertyMap();

    public String getProject();
    public void setProject(String sProject);
    public String getContext();
    public void setContext(String sContext);
    
    // callback for IGNVDeployable instance to populate the archive
    // return true if deployable requests to be called again, when ALL
    // deployables of same type have been retokenized
    public boolean createEntry(IGNVArchiveHandler archive) throws GNVException;
    /**
     * Receives every deployable of the same class at once, for types that cannot create separate
     * entries.
     */
    public boolean createEntry(IGNVArchiveHandler archive, IGNVDeployable[] deployables) throws GNVException;

    // Helper methods for IGNVArchiveHandler and friends
    public boolean canCreateSeparateEntries();
    /**
     * Whether more than one deployable of this type may exist in a single archive.
     */
    public boolean allowMultiples();
    public String getTypeDisplayName();
    /**
     * Appends any validation messages to sResult rather than throwing.
     */
    public void validate(StringBuffer sResult);

    // Adds the Ant targets of this deployable to the given targets table.
    public void addAntTarget(Hashtable targets);
}
