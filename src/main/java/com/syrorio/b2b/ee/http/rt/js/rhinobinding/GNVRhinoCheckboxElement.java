/*
 * Exposes a checkbox form element to Rhino scripts. The current checked state lives in the DOM
 * "checked" attribute and is re-read on each access. The default state is kept only in a field,
 * set at construction from whether that attribute is present. Script access to "checked" and
 * "defaultChecked" is matched without regard to case and routed to the getters and setters; other
 * names go to the form element superclass.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVRhinoCheckboxElement extends GNVRhinoFormElement
{
    private static final String id = "checkbox";
    private boolean mbChecked;
    private boolean mbDefaultChecked;

    /**
     * Reserves ids 76 to 79 for the checkbox accessors, above those of the superclass.
     */
    protected static final int                                                                                  
        Id_getChecked                 = 76,                                                                          
        Id_setChecked                 = 77,
        Id_getDefaultChecked          = 78,
        Id_setDefaultChecked          = 79,
        MAX_CHECKBOX_PROTOTYPE_ID     = 79;

    public GNVRhinoCheckboxElement( Element elem, GNVRhinoForm formObj )
    {
        super( elem, formObj );
        
        // Only the attribute's presence matters, so an attribute present with the value "false"
        // still marks the box as checked.
        Node nodeChecked = elem.getAttributeNode("checked");
        if ( nodeChecked!=null )
        {
            mbChecked = mbDefaultChecked = true;
        }
    }

    public Object getObject()
    {
        return id;
    }

    /**
     * Re-reads the attribute on each call, so DOM changes made elsewhere are picked up and
     * overwrite the cached field.
     */
    public boolean getChecked()
    {
        Node nodeChecked = mElemDOM.getAttributeNode("checked");
        if ( nodeChecked!=null )
        {
            mbChecked = true;
        }
        else
        {
            mbChecked = false;
        }
        return mbChecked;
    }

    /**
     * Checking writes the attribute with the value "true", and unchecking removes it, so
     * getChecked reports the same state afterwards.
     */
    public void setChecked( boolean bChecked )
    {
        mbChecked = bChecked;
        if ( mbChecked )
            mElemDOM.setAttribute("checked","true");
        else
            mElemDOM.removeAttribute("checked");
    }

    public boolean getDefaultChecked()
    {
        return mbDefaultChecked;
    }

    /**
     * Changes only the stored default; neither the DOM attribute nor the current checked state is
     * touched.
     */
    public void setDefaultChecked( boolean b )
    {
        mbDefaultChecked = b;
    }

  public Object get( String name, Scriptable scriptable )
  {
      // Matching ignores case, so "CHECKED" from a script also reaches getChecked.
      if ( name.equalsIgnoreCase("checked") )
      {
         return new Boolean( getChecked() );
      }
      else if ( name.equalsIgnoreCase("defaultChecked") )
      {
          return new Boolean( getDefaultChecked() );
      }
      else
      {
         return super.get(name,scriptable);
      }
  }

  /**
   * The value is cast to Boolean, so assigning any other type to either name throws a
   * ClassCastException.
   */
  public void put( String name, Scriptable scriptable, Object obj )
  {
    if ( name.equalsIgnoreCase("checked"))
    {
      setChecked( ((Boolean)obj).booleanValue() );
    }
    else if ( name.equalsIgnoreCase("defaultChecked"))
    {
      setDefaultChecked( ((Boolean)obj).booleanValue() );
    }
    else
    {
      super.put( name, scriptable, obj );
    }
  }

    protected String getIdName( int id )
    {                   
        switch( id )    
        {               
        default:            
            break;      
        }               

        return super.getIdName(id);
    }                   

    /**
     * Adds no names of its own and returns the superclass's mapping unchanged.
     */
    protected int mapNameToId( String sName )
    {
        int nId = 0;
        nId = super.mapNameToId(sName);
        return nId;
    }
    
}
