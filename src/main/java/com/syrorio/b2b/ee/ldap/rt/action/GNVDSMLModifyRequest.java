/*
 * Holds one LDAP modify operation: a DN, an object class and an ordered list of attribute
 * modifiers, each a key, a value and an operation number. readFromDOM and writeObjectToDOM persist
 * these as DN, OBJECT_CLASS and MODIFIER_LIST elements. writeDSMLRequest emits a DSML
 * modifyRequest, grouping modifiers by operation and evaluating the DN and each value through the
 * given action's component.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class GNVDSMLModifyRequest
    implements IGNVDSMLRequest, IGNVDSMLConstants, IGNVXObjectConstants
{
  /**
   * Set by writeDSMLRequest and read by writeDSMLModification to evaluate values, so it holds the
   * action of the latest write.
   */
  GNVDSMLCreateAction mAction = null;

  private String msDn = "";
  private String msObjectClass = "";

  /**
   * Modifiers in insertion order; types 0, 1 and 2 become add, delete and replace in the DSML
   * output.
   */
  private Vector mModifiers = new Vector();

  public GNVDSMLModifyRequest()
  {
  }

  public GNVDSMLModifyRequest( GNVDSMLModifyRequest aDSMLRequest )
  {
     setDN(aDSMLRequest.getDN());
     setObjectClass(aDSMLRequest.getObjectClass());
     // Vector.clone copies the list but not its modifiers, so both requests share the modifier
     // objects; mAction is not copied.
     setModifiers((Vector) aDSMLRequest.getModifiers().clone());
  }

  public Object clone()
  {
    return new GNVDSMLModifyRequest(this);
  }

  public boolean readFromDOM( Element aRequestElement )
  {
    setDN( GNVBase.getSubElementString( aRequestElement,"DN" ) );
    setObjectClass( GNVBase.getSubElementString( aRequestElement,"OBJECT_CLASS" ) );

    Element lModListElem = GNVBase.getSubElement( aRequestElement,"MODIFIER_LIST" );

    if( lModListElem != null )
    {
      // Parsed modifiers are appended to the current list rather than replacing it, and a
      // non-numeric OPERATION throws NumberFormatException. A missing MODIFIER_LIST is accepted.
      Element[] lModList = GNVBase.getSubElements( lModListElem,"MODIFIER" );

      GNVDSMLAttrValueModifier lModifier = null;

      for( int i=0;i < lModList.length;i++ )
      {
        Element lElem = lModList[ i ];

        String lsKey = GNVBase.getSubElementString( lElem,"ATTRIBUTE" );
        String lsValue = GNVBase.getSubElementString( lElem,"VALUE" );
        int liType = Integer.parseInt( GNVBase.getSubElementString( lElem,"OPERATION" ) );

        lModifier = new GNVDSMLAttrValueModifier( lsKey, lsValue, liType );
        addModifier( lModifier );
      }

      return true;
    }
    else
    {
      return true;
    }
  }

  public boolean writeObjectToDOM( Element aRequestElement )
  {
    GNVBase.createSubElement( aRequestElement, "DN",getDN() );
    GNVBase.createSubElement( aRequestElement, "OBJECT_CLASS",getObjectClass() );

    // The list element is left out when there are no modifiers, which readFromDOM accepts;
    // OPERATION is written as a decimal string for parseInt to read back.
    if( !mModifiers.isEmpty() )
    {
      Element lModListElem = GNVBase.createSubElement( aRequestElement,"MODIFIER_LIST" );
      GNVDSMLAttrValueModifier lModifier = null;
      Enumeration lEnum = mModifiers.elements();

      while( lEnum.hasMoreElements() )
      {
        lModifier = ( GNVDSMLAttrValueModifier )lEnum.nextElement();

        Element lModifierElem = GNVBase.createSubElement( lModListElem,"MODIFIER" );

        GNVBase.createSubElement( lModifierElem,"ATTRIBUTE",lModifier.getKey() );
        GNVBase.createSubElement( lModifierElem,"VALUE",lModifier.getValue() );
        GNVBase.createSubElement( lModifierElem,"OPERATION",""+lModifier.getType() );
      }

      return true;
    }
    else
    {
      return true;
    }
  }

  public boolean writeDSMLRequest( GNVDSMLCreateAction aAction, Element aDSML )
      throws GNVException
  {
    mAction = aAction;

    // Example: modifiers (mail,a,0), (mail,b,0), (cn,c,2) give one add modification for mail with
    // values a and b, then one replace for cn with value c. Groups are written add, delete,
    // replace, and the object class is not written.
    Hashtable lAddModifiers = new Hashtable();
    Hashtable lDeleteModifiers = new Hashtable();
    Hashtable lReplaceModifiers = new Hashtable();

    Element lRequestElem = GNVXmlUtils.createSubElementNS( "urn:oasis:names:tc:DSML:2:0:core",
        aDSML, "modifyRequest");

    // The DN is evaluated as an expression, and a failure surfaces as the declared GNVException.
    String lsDN = mAction.getComponent().evaluateExpression(getDN());

    lRequestElem.setAttributeNS( "urn:oasis:names:tc:DSML:2:0:core", "dn", lsDN );

    //separate the modifiers based on their type
    getModifiersByType( lAddModifiers, lDeleteModifiers, lReplaceModifiers );

    writeDSMLModification( lRequestElem, lAddModifiers, "add" );
    writeDSMLModification( lRequestElem, lDeleteModifiers, "delete" );
    writeDSMLModification( lRequestElem, lReplaceModifiers, "replace" );

    return true;
  }

  /**
   * Emits one modification element per attribute, with one value child per collected value.
   * Hashtable key order decides attribute order. Each value is evaluated as an expression; if
   * evaluation throws, the failure is rethrown unchecked and no value child is written.
   */
  private void writeDSMLModification( Element aRequest, Hashtable aModifiers, String asOperation )
  {
    if ( aModifiers.isEmpty() )
    {
      return;
    }

    Enumeration lEnum = aModifiers.keys();
    String lsKey = null;
    String lsValue = null;
    Vector lValues = null;
    Enumeration lValEnum = null;

    while ( lEnum.hasMoreElements() )
    {
      lsKey = ( String ) lEnum.nextElement();
      lValues = ( Vector ) aModifiers.get( lsKey );

      Element lModElem = GNVXmlUtils.createSubElementNS( "urn:oasis:names:tc:DSML:2:0:core",
          aRequest, "modification" );

      lModElem.setAttributeNS( "urn:oasis:names:tc:DSML:2:0:core", "name", lsKey );
      lModElem.setAttributeNS( "urn:oasis:names:tc:DSML:2:0:core", "operation", asOperation );

      lValEnum = lValues.elements();

      while ( lValEnum.hasMoreElements() )
      {
        lsValue = null;
        try
        {
          lsValue = mAction.getComponent().evaluateExpression(( String ) lValEnum.nextElement());
        }
        catch( Exception e )
        {
          throw new RuntimeException( e );
        }

        GNVXmlUtils.createSubElementNS( "urn:oasis:names:tc:DSML:2:0:core",
                lModElem, "value", lsValue );
      }
    }
  }

  private void getModifiersByType( Hashtable aAdd, Hashtable aDel, Hashtable aRep )
  {
    Enumeration lEnum = mModifiers.elements();
    GNVDSMLAttrValueModifier lModifier = null;

    while( lEnum.hasMoreElements() )
    {
      lModifier = ( GNVDSMLAttrValueModifier ) lEnum.nextElement();

      int liType = ( ( GNVDSMLAttrValueModifier )lModifier ).getType();

      ( ( GNVDSMLAttrValueModifier )lModifier ).getKey();

      // Types other than 0, 1 and 2 fall into no group and are left out of the DSML request.
      if ( liType == 0 )
      {
        addModifier( aAdd, lModifier );
      }
      else if ( liType == 1 )
      {
        addModifier( aDel, lModifier );
      }
      else if ( liType == 2 )
      {
        addModifier( aRep, lModifier );
      }
    }
  }

  private void addModifier( Hashtable aModifiers, GNVDSMLAttrValueModifier aModifier )
  {
    String lsKey = aModifier.getKey();
    String lsValue = aModifier.getValue();

    // Values sharing a key collect in one Vector in list order, and they become the value children
    // of that key's modification.
    if ( aModifiers.keySet().contains( lsKey ) )
    {
      Vector lValues = ( Vector ) aModifiers.get( lsKey );
      lValues.addElement( lsValue );
    }
    else
    {
      Vector lValues = new Vector();
      lValues.addElement( lsValue );
      aModifiers.put( lsKey, lValues );
    }
  }

  public String getDN()
  {
    return msDn;
  }

  public void setDN( String asDN )
  {
    msDn = asDN;
  }

  public String getObjectClass()
  {
    return msObjectClass;
  }

  public void setObjectClass( String asObjectClass )
  {
    msObjectClass = asObjectClass;
  }

  public Vector getModifiers()
  {
    // Returns the live list, so changes made by callers alter this request.
    return mModifiers;
  }

  public void setModifiers( Vector aModifiers )
  {
    // Stores the given Vector itself, not a copy.
    mModifiers = aModifiers;
  }

  public void addModifier( GNVDSMLAttrValueModifier aModifier )
  {
    mModifiers.addElement( aModifier );
  }
}
