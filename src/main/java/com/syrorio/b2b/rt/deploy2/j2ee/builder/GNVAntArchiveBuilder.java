/*
 * Builds an archive by editing an Ant build file in memory and running it. The constructor empties
 * and recreates the staging directory, then parses the build.xml template from the class path. It
 * sets the template's basedir to the staging directory and indexes the top-level targets by name,
 * remembering the zip element of the jar target and the deployables element of the deployables
 * target. Installable deployers then adjust the builder, after which one named target is removed.
 * Deployables are appended as elements and properties are inserted at the top of the project.
 * buildArchive() writes the document to a temporary file and runs the subclass's Ant target
 * in-process.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.builder;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveBuilder;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.IGNVInstallableDeployer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * GNVAntArchiveBuilder.java
 * Builds an archive by generating an Ant build file from a template and running it.
 */
public abstract class GNVAntArchiveBuilder implements IGNVArchiveBuilder {

    /**
     * Build document parsed from the template; every mutator in this class edits it in place.
     */
    private Document mDoc;
    private File mProjectDir;
    private GNVDeployProfile mDeployProfile;
    private File mStagingDir;
    private ArrayList mDeployableList;
    /**
     * Null unless the deployables target has a deployables child element; addDeployable needs it
     * to be set.
     */
    private Element mDeployablesElem;
    /**
     * The zip child of the jar target; if there are several, the last one is kept.
     */
    private Element mZipElem;
    /**
     * Maps each target name to its element; a later target with the same name replaces the earlier
     * entry. Deployables receive this map in addAntTarget.
     */
    private Hashtable mTargetElems;

    public GNVAntArchiveBuilder(GNVDeployProfile deployProfile, File projDir) throws GNVException {
        super();
        mProjectDir = projDir;
        mDeployProfile = deployProfile;
        mDeployableList = new ArrayList();
        mTargetElems = new Hashtable();
        mStagingDir = new File(mDeployProfile.getStagingDir());
        // The staging directory is wiped and recreated each time a builder is constructed, so
        // output from an earlier build is lost; mkdir creates only the last path level.
        deleteFile(mStagingDir);
        mStagingDir.mkdir();
        try {
            DOMParser parser = new DOMParser();
            // Load the build file template from the class path
            parser.parse(new InputSource(getClass().getClassLoader().getResourceAsStream("com/syrorio/b2b/rt/deploy2/build.xml")));
            mDoc = parser.getDocument();
        }
        catch (Exception ex) {
            // A failure to read or parse the template is reported as rt010301.
            throw new GNVException("rt010301", ex);
        }
        Element root = mDoc.getDocumentElement();
        // Ant resolves relative paths against basedir, so relative paths in the template point
        // into the staging directory.
        root.setAttribute("basedir", getStagingDir().getAbsolutePath());
        // Only direct children of the root are scanned, and only elements named target are
        // indexed.
        for (Node targetNode = root.getFirstChild(); targetNode != null; targetNode = targetNode.getNextSibling()) {
            if (! "target".equals(targetNode.getNodeName()))
                 continue;
            Element targetElem = (Element) targetNode;
            String targetName = targetElem.getAttribute("name");
            if ("jar".equals(targetName)) {
                for (Node zipNode = targetNode.getFirstChild(); zipNode != null; zipNode = zipNode.getNextSibling()) {
                    if ("zip".equals( zipNode.getNodeName()))
                        mZipElem = (Element)zipNode;
                }
            }
            if ("deployables".equals(targetName)) {
                for (Node dNode = targetNode.getFirstChild(); dNode != null; dNode = dNode.getNextSibling()) {
                    if ("deployables".equals( dNode.getNodeName()))
                        mDeployablesElem = (Element)dNode;
                }
            }
            // Both special targets are also indexed under their own names.
            mTargetElems.put(targetName, targetNode);
        }
        // Runs after indexing, so deployers that call back into this builder find the target map
        // and special elements filled in.
        updateArchiveBuilder();
        // The target is detached from the document but stays in mTargetElems, so getTargetElement
        // can still return it.
        root.removeChild((Element)mTargetElems.get("iway-rar"));
    }

    /**
     * Each deployer from the profile's object factory gets this builder, in the order the
     * enumeration yields them.
     */
    protected void updateArchiveBuilder() {
        Enumeration installables = mDeployProfile.getGNVXObjectFactory().getInstallableDeployers();
        while (installables.hasMoreElements()) {
            IGNVInstallableDeployer deployer = (IGNVInstallableDeployer)installables.nextElement();
            deployer.updateArchiveBuilder(this);
        }
    }

    public File getProjectDir() {
        return mProjectDir;
    }
    
    public File getStagingDir() {
        return mStagingDir;
    }
    
    public GNVDeployProfile getDeployProfile() {
        return mDeployProfile;
    }
    
    /**
     * The EAR builder takes the profile's object name; every other builder takes the base URL. The
     * result names the archive file and sets the archive and base.url properties.
     */
    public String getArchiveName() {    	   	
        String name = null;
        
    	if(this instanceof GNVComposerEarBuilder)
    		name = getDeployProfile().getObjectName() ;
    	else
			name = getDeployProfile().getBaseURL();	
		
		// A name with any char above 255 is replaced by the Base64 of its UTF-8 bytes, with '=',
		// '/' and '+' spelled out as words. For example, an encoding of AB+/= becomes
		// ABPlusSlashEqual. If encoding throws, the original name is returned.
		if( isDBCSStr(name) ) // for plan names with Chinese/DBCS Chars
		{
			try {
				// UTF-8 encodes every character in full, so distinct names give distinct bytes.
				byte[] bytes = name.getBytes("UTF-8");
				name =GNVJDBCStatementAction.base64Encode(bytes);
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < name.length(); i++) {
					char ch = name.charAt(i);
					if (ch =='=') {
						buffer.append("Equal");
					} else if (ch == '/') {
						buffer.append("Slash");
					} else if (ch == '+') {
						buffer.append("Plus");
					} else {
						buffer.append(ch);
					}
				}
				name = buffer.toString();
				return name;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
        return name;
    }
    
    /**
     * Returns true at the first char above 255, which is outside the Latin-1 range; a name that is
     * empty or all Latin-1 returns false.
     */
    public static boolean isDBCSStr( String name)
    {
		for( int i = 0; i < name.length(); i++ )
		{
			char c = name.charAt(i);
			if(c >255) // represented as WC.
			{
				return true;
			}
		}
		return false;
    }
    /**
     * The file sits in the archives subfolder of the staging directory and takes the subclass's
     * name and extension.
     */
    public File getArchiveFile() {
        return new File(new File(getStagingDir(), "archives"), getFullArchiveName());
    }
    
    public String getResourceURL() {
        return getDeployProfile().getResourceURL();
    }

    public String getResourceRole() {
        return getDeployProfile().getSecuirtyRole();
    }
    
    /**
     * The public save passes true, while buildArchive passes false; subclasses such as the WAR
     * builder add server properties only when the flag is false.
     */
    public void save(File targetFile) throws GNVException {
    	save(targetFile, true);
    }
    
    protected void save(File targetFile, boolean bSaveProjVars) throws GNVException {
        // Each call inserts a fresh set of properties ahead of any earlier set, and Ant keeps the
        // first definition of a property, so the values from the latest save take effect.
        saveProperties(bSaveProjVars);
        try {
            // UTF-8 output with an indent of 4 and a line width of 110.
            OutputFormat of=new OutputFormat(getBuildDocument(),"UTF-8", true);
            of.setIndent(4);
            of.setLineWidth(110);
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(targetFile), "UTF-8");
            new XMLSerializer(writer, of).serialize(getBuildDocument());
            writer.close();
        }
        catch (IOException ex) {
            throw new GNVException("rt010302", ex);
        }
    }
    
    public void buildArchive() throws GNVException {
        try {
            if (!mStagingDir.exists())
                mStagingDir.mkdirs();
            // The temporary build file, with prefix Composer and suffix build, is created in the
            // staging directory and is not deleted here.
            File temp = File.createTempFile("Composer","build", getStagingDir());
            save( temp, false);
            Project ant = new Project();
            ant.init();
            // A fresh Ant project parses the temporary file and runs the subclass's target; any
            // failure, including Ant's BuildException, becomes rt010303.
            ProjectHelper.configureProject(ant, temp);
            ant.executeTarget( getAntTarget() );
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new GNVException("rt010303", ex);
        }
    }

    protected void saveProperties( boolean bSaveProjVars) {
        saveProperty("project.dir", getProjectDir().getAbsolutePath());
        saveProperty("staging.dir", getStagingDir().getAbsolutePath());
        saveProperty("archive", getArchiveName());
        saveProperty("profile.name", mDeployProfile.getName());
        // An empty base URL falls back to the archive name.
        if (GNVStringUtil.isEmpty(mDeployProfile.getBaseURL()))
        	saveProperty( "base.url", getArchiveName());
        else saveProperty("base.url", mDeployProfile.getBaseURL());
        // If the system directory cannot be read, the stack trace is printed and systemlib.dir is
        // left unset.
        try {
            GNVConfig cfg = new GNVConfig();
            String sysDir = cfg.getSystemDirectory();
            File sysLibFile = new File(sysDir);
            String sysLibDir = sysLibFile.getAbsolutePath() + File.separator + "lib";
            saveProperty("systemlib.dir", sysLibDir);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
 
    /**
     * Each property is inserted before the current first child, so later calls end up higher. For
     * example, saving project.dir and then staging.dir places staging.dir above project.dir.
     */
    protected void saveProperty(String name, String value) {
        Node projNode = getBuildDocument().getDocumentElement();
        Node firstChild = projNode.getFirstChild();
        Element propElem = getBuildDocument().createElement("property");
        propElem.setAttribute("name", name);
        propElem.setAttribute("value", value);
        projNode.insertBefore(propElem, firstChild);
    }

    public void setProperty(String name, String value) {
        saveProperty(name, value);
    }
    
    public void log(String msg) {
        System.out.println(msg);
    }

    /**
     * A deployable equal to one already added is skipped. Otherwise the deployable is recorded, an
     * element named by its tag is filled by writeToDOM and appended to the deployables element,
     * and the deployable can add targets to the shared target map.
     */
    public void addDeployable(IGNVDeployable deployable) throws GNVException {
    	if( hasDeployable( deployable ) )
    		return;
    	
    	mDeployableList.add( deployable );
    	
    	Element deployElem = getBuildDocument().createElement(deployable.getTagName());
        deployable.writeToDOM(deployElem);
        getDeployablesElement().appendChild(deployElem);
        deployable.addAntTarget(mTargetElems);
    }

    // Checks by equals() whether the deployable was already added.
    private boolean hasDeployable(IGNVDeployable deployable) {
    	// Uses the deployables' equals(), so whatever equality they define decides what counts as
    	// a duplicate.
    	for (int i =0; i< mDeployableList.size(); i++) {
    		if( ((IGNVDeployable)mDeployableList.get(i)).equals(deployable) )		
    			return true;
    	}
    	return false;
    }
    
    protected Element getDeployablesElement() {
        return mDeployablesElem;
    }
    
    protected Element getTargetElement( String name ) {
        return (Element)mTargetElems.get( name );
    }
    
    protected Element getZipElement() {
        return mZipElem;
    }
    
    public Document getBuildDocument() {
        return mDoc;
    }
    
    // Return the Ant target to execute
    protected abstract String getAntTarget();
    
    // Return the archive file name including its extension
    protected abstract String getFullArchiveName();
   
    /**
     * Deletes depth-first, so each directory is emptied before it is deleted; the results of
     * delete() are not checked.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++)
                deleteFile(files[i]);
        }
        file.delete();    
    }
    
    /**
     * Turns a dotted context into a path, for example a.b.c becomes a/b/c.
     */
    protected String convertContext(String context) {
        return context.replace('.','/');
    }
}
