package com.syrorio.b2b.dt.factory;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFileExtensionFilter;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.dt.xwb.GVXWBComponentWindow;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.dtd.GNVDTDResource;
import com.syrorio.b2b.rt.util.GNVURLReadWrite;
import com.syrorio.b2b.rt.util.StreamHelper;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * A factory class for the GNVDTDResource Resource Objects.
 * This manages everything regarding DTDResource; window, tree node,
 * context menu, property panel, etc.
 *
 */
public final class GVDTDXObjectFactory extends GVXWBXObjectFactory
                                       implements IGVExternalResourceXObjectFactory {

    /**
     * The name of the DTDResource that is part of the DTD Template.
     */
    private static final String DTDRESOURCENAME_IN_TEMPLATE = "@DTDRESOURCENAME@";

    /**
     * Returns the root property name used for resource bundle lookups.
     */
    protected String getRootPropertyName()
    {
        // The root is built from two parts; for example "dt" plus "028201" gives "dt028201", which
        // is used as the prefix for bundle keys.
        StringBuffer lRoot = new StringBuffer("dt");
        lRoot.append("028201");
        return lRoot.toString();
    }

    /**
     * Creates and returns a new <code>GVXWBComponentWindow</code> instance 
     * containing the DTD editor.
     *
     * @param aFrame     the component's parent <code>GVFrame</code>
     * @param aComponent the dtd resource to create into instance of.
     * @return               returns new instance if successful, otherwise null
     *
     */
    public GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent)
    {
        File     lFile = null;
        try
        {
            // If there is no name already assigned to the component (e.g., when
            // trying to create a blank dtd for the first time) then the
            // getAbsoluteResourcePath on a resource will cause a NPE.
            if(aComponent.getName() != null)
            {
                lFile = new File(((GNVDTDResource)aComponent).getAbsoluteResourcePath());
                String lsFileContents = ((GNVDTDResource)aComponent).getDTDTemplate();
                if(lsFileContents != null)
                {
                    // The file is deleted and rewritten from the template, so any edits on disk
                    // are replaced whenever a template is present.
                    if(lFile.exists()) lFile.delete();
                    // Get the parent folder of the file since we need to create it
                    // if it does not exist
                    File lParentFolder = lFile.getParentFile();
                    // Create the folder if it does not exist
                    if(!lParentFolder.exists()) lParentFolder.mkdirs();
                    // If write throws, close is never called and the writer stays open; the
                    // exception is caught below and null is returned.
                    FileWriter lFileWriter = new FileWriter(lFile);
                    lFileWriter.write(lsFileContents);
                    lFileWriter.close();
                }                
            }

            // The component must be both a DTD resource and a XWB resource, otherwise the casts
            // throw and null is returned.
            GVComponentWindow   lWindow  = new GVXWBComponentWindow(aFrame, (GNVXWBResource)aComponent, lFile, getXWBEditorClass(),getXWBEditorId());

            return lWindow;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }                
    }

    /**
     * @see com.syrorio.b2b.dt.GVXObjectFactory#createPropertyPanels(GVFrame, GNVXObject, boolean)
     */
    public IGVPropertiesPanel[] createPropertyPanels(GVFrame aFrame,GNVXObject aComponent,boolean abIsNew) throws GVException
    {
        try
        {
            if(abIsNew)
            {
                // Only new resources get a blank template; a failure is shown in a message dialog
                // and the method still returns null, so there are never property panels.
                String lsDTD = createBlankDTD(aComponent);
                // Set the DTD template on the component
                ((GNVDTDResource)aComponent).setDTDTemplate(lsDTD);
            }
        }
        catch(Exception ex)
        {
            GVMessageDialog.showMessageDialog( aFrame,
                                               GVMessageDialog.ERROR,
                                               new GVException("dt017201",
                                                               null,
                                                               ex));                                               
        }
        return null;
    }

    /**
     * Returns the class name of the editor to use to create a dtd window.
     */
    protected String getXWBEditorClass()
    {
        return "com.syrorio.ide.tools.nb.editor.NbEditor";
    }
    
    /**
     * Return the xwb editor Id for the editor to use.
     */
    protected String getXWBEditorId()
    {
        return "htmlkit-editor";
    }    

    /**
     * @see GVXObjectFactory#getIcon()
     */
    protected int getIcon()
    {
        return GVIconFactory.SMALL_DTD;
    }    

    /**
     * Return the extension used by the DTD esource object editor
     */
    protected String getEditorExtension()
    {
        return "dtd";
    }    
    
		/**
     * Flag to indicate that the resource can be created by using an external file
     * @see IGVExternalResourceXObjectFactory#canCreateFromExternalFile()
     * @return boolean
     */
		public boolean canCreateFromExternalFile()
		{
  	  return true;
		}
		
    /**
     * Method that actually creates the resource based on the selected file
     * If the return value is true, then the resource has a window associated to it
     * if the return value is false, then there is no window associated to it.
     * @see IGVExternalResourceXObjectFactory#createXObjectFromFile(String,GNVResourceBase)
     * @return boolean
     */
     public boolean createXObjectFromFile(String aFileName, GNVResourceBase aResource)
     {
        boolean aRes= false;
        
        InputStream lStream = null;
        FileOutputStream lOut = null;      
        GNVXWBResource lResource = (GNVXWBResource) aResource;
               
        try
        {
           // Copy the selected file into the resource location
           if ((lStream = GNVURLReadWrite.getInputStream(aFileName, GVXObjectFactory.getGNVXObjectFactory())) != null)
           {
              //The new resourcePath will be the fileName without the Path;
              aFileName = aFileName.replace('\\','/');
              int liPos = aFileName.lastIndexOf("/");
              // Only the base name is kept as the resource path, so "C:\a\b.dtd" becomes "b.dtd"
              // once backslashes are turned into forward slashes.
              aFileName = aFileName.substring(liPos+1);
              
              aResource.setResourcePath(aFileName);
              String lPath = lResource.getAbsoluteResourcePath();
              
              int     liOutCount = 0;             
              byte [] lBuffer = new byte [8192];
               
              File lResFile = new File(lPath);
              if (lResFile.exists())
                 lResFile.delete();
              
              // Get the parent folder of the file since we need to create it
              // if it does not exist
              File lParentFolder = lResFile.getParentFile();
              if(!lParentFolder.exists())
                 lParentFolder.mkdirs();
                                
              lOut = new FileOutputStream(lResFile);
              
              liOutCount = lStream.read(lBuffer);
              // The stream is copied in 8192 byte chunks until read returns -1.
              while (liOutCount != -1)
              {
                lOut.write(lBuffer, 0, liOutCount);
                lOut.flush();
                
                liOutCount = lStream.read(lBuffer);
              }

              // Success is reported only after the whole copy; any exception leaves it false and
              // is swallowed.
              aRes = true;

              //clean out the dtd template
              if(aResource instanceof GNVDTDResource)
              {
                 GNVDTDResource lDTDResource = (GNVDTDResource) aResource;
                 // The template is cleared so that opening the window does not overwrite the
                 // copied file with the template.
                 lDTDResource.setDTDTemplate(null);
              }   
          }
        }
        catch (Exception ex)
        {
        }
        finally
        {
          if (lStream != null)
             try {lStream.close();} catch(Exception e1) {}
          if (lOut != null)
             try {lOut.close();} catch (Exception e2) {}
        }          
           
        return aRes;
     }

    /**
     * Initialize the resource if needed; nothing is needed for DTD resources.
     * @see IGVExternalResourceXObjectFactory#initResourceIfNeeded(GNVResourceBase)
     */
     public void initResourceIfNeeded(GNVResourceBase aResource){}
    /**
     * Gets the filechooser components. 
     * @see IGVExternalResourceXObjectFactory#getFileChooser(File, FileSystemView)
     */
     public JFileChooser getFileChooser(File aFile, FileSystemView aView)
     {
       JFileChooser lFileChooser = new JFileChooser(aFile, aView);
       GVFileExtensionFilter lExtFilter = null;
       
       lExtFilter = new GVFileExtensionFilter(new String[]{"dtd"}, 
                                              GVMessage.getMsg("factory.GVDTDXObjectFactory.DTDFiles"));
       lFileChooser.addChoosableFileFilter(lExtFilter);
       lFileChooser.setFileFilter(lExtFilter);
       return lFileChooser;
     }
    /**
    *  Get the help text for creation via external files.
    * @see IGVExternalResourceXObjectFactory#getHelpTextForCreatingViaExternalFiles()
    */
    public String getHelpTextForCreatingViaExternalFiles()
    {
        // This value is overwritten by the bundle lookup on the next line, so only the bundle text
        // is returned.
        String lsText = getCreationHelpText();
      
        lsText = getBundle().getString(getRootPropertyName() + ".ExternalFileCreationHelpText");
      
        return lsText;
    }
    /**
     * Creates the blank dtd text from the dtd template found on the class path
     * @param aComponent The dtd resource component containing the name to assign in the file.
     * @exception Exception
     */    
    public String createBlankDTD(GNVXObject aComponent) throws Exception
    {
       String    lsDTDTemplate  = null;
        try
        {    
            String lsDTDFilename = "com/syrorio/b2b/dt/DTDBlankTemplate.dtd";

            // The template is loaded by the system class loader; an empty or null result is
            // returned unchanged.
            lsDTDTemplate =   StreamHelper.getStringFromInputStream(ClassLoader.getSystemResourceAsStream(lsDTDFilename));       
            if(lsDTDTemplate!=null && !lsDTDTemplate.equals(""))
            {
                // replaceAll treats the component name as a regex replacement, so a '$' or '\' in
                // the name changes the result or throws.
                lsDTDTemplate =  lsDTDTemplate.replaceAll(DTDRESOURCENAME_IN_TEMPLATE , aComponent.getName());
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }
        return lsDTDTemplate;
    
    }
    

}
