/*
 * Common base for the action factories. It holds the action type name that each subclass sets in
 * its constructor, plus an ordered list of connection types, each key paired with the names of its
 * connection fields. Subclasses register types through addConnection while constructing; callers
 * then list the keys with getConnectionTypes and fetch one type's fields with getConnectionInfo.
 * Here getConnection and releaseConnection always throw and isTestable always reports false, so
 * testConnection can only succeed in a subclass that overrides getConnection.
 */
package com.syrorio.b2b.rt.action.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class GNVBaseActionFactory
  {
    /**
     * Null until setActionTypeName runs. Subclass constructors set it after super(), and a later
     * call replaces an earlier one, as when GNVComposerResourceActionFactory replaces the
     * "docioaction" set by its superclass.
     */
    protected String msActionTypeName;
    /**
     * Created on the first addConnection call and holds GNVKeyValuePair entries in insertion
     * order. It stays null for factories that register no connection type, so getConnectionTypes
     * and getConnectionInfo then return null rather than an empty enumeration.
     */
    protected Vector mConnections;

    //  Resets the action type name and the connection list.
    public void GNVBaseXObjectFactory ()
      {
        msActionTypeName = null;
        mConnections = null;
      }   // end GNVBaseXObjectFactory()
    
    public String getActionTypeName ()
      {
        return msActionTypeName;
      }   // end getActionTypeName()
      
    protected void setActionTypeName (final String msActionTypeName)
      {
        this.msActionTypeName = msActionTypeName;
      }   // end setActionTypeName (String)
    
    public Enumeration getConnectionTypes ()
      {
        Enumeration eRet = null;
        if (mConnections != null)
          {
            Enumeration e = mConnections.elements ();
            
            // Keys are copied into a fresh Vector, so sorting reorders only the copy and never
            // mConnections itself.
            Vector sortedTypes = new Vector ();
            GNVKeyValuePair c;
            while (e.hasMoreElements ())
              {
                c = (GNVKeyValuePair) e.nextElement ();
                sortedTypes.addElement (c.getKey ());
              }  // end while
            // Sorting is skipped for a single entry. Example: a GNVDocIOActionFactory holds the
            // Basic, Digest and NTLM HTTP types and then "FTP Authentication"; the sorted result
            // puts "FTP Authentication" first, followed by the three HTTP types in the same order.
            if (mConnections.size () > 1)
              {
                sortVector (sortedTypes);
              }   // end if
            
            eRet = sortedTypes.elements ();
          }   // end if
        return eRet;
      }   // end getConnectionTypes()
      
    protected void addConnection (String sKey, final Vector vValues)
      {
        if (mConnections == null)
          {
            mConnections = new Vector ();
          }   // end if
        
        GNVKeyValuePair conn = new GNVKeyValuePair (sKey, vValues);
        // Vector.contains matches through GNVKeyValuePair.equals. On a match the first
        // registration is kept, and the new field list is dropped with only a message on standard
        // error.
        if (mConnections.contains (conn))
          {
            System.err.println("Duplicate definition for connection type: " + sKey + "; first being used.");
          }   // end if
        else
          {
            mConnections.addElement (conn);
          }   // end if
      }   // end addConnection (String, Vector)
      
    public Enumeration getConnectionInfo (String sKey)
      {
        Enumeration eRet = null;
        if (mConnections != null)
          {
            // The probe carries just the key and null values, and indexOf locates the stored pair
            // through GNVKeyValuePair.equals. An unmatched key, or a factory with no connections,
            // yields null.
            GNVKeyValuePair conn = new GNVKeyValuePair (sKey, null);
            int nIndex = mConnections.indexOf (conn);
            if (nIndex != -1)
              {
                conn = (GNVKeyValuePair) mConnections.elementAt (nIndex);
                eRet = conn.getValues ();
              }   // end if
          }   // end if
        return eRet;
      }   // end getConnectionInfo (String)
      
    protected abstract IGNVGemAction createAction (GNVActionComponent componentManager);
    
    protected abstract IGNVGemAction createAction (GNVActionComponent componentManager, Element elem);
    
    /**
     * This method will sort the connection types vector.
     * @param   vSortThis   The vector to be sorted.
     */
    private void sortVector (Vector vSortThis)
      {
        // Collator.getInstance uses the default locale, so the order follows that locale's
        // collation rules rather than raw character codes.
        Collator collator = Collator.getInstance ();
        // Exchange sort: for each slot i, any later element that collates before it is swapped in,
        // so slot i ends up holding the smallest of the remaining elements. Every element is cast
        // to String.
        for (int i = 0; i < vSortThis.size () - 1; i++)
          {
            for (int j = i + 1; j < vSortThis.size (); j++)
              {
                if (collator.compare ((String) vSortThis.elementAt (i), (String) vSortThis.elementAt (j)) > 0)
                  {
                    String s = (String) vSortThis.elementAt (i);
                    vSortThis.setElementAt ((String) vSortThis.elementAt (j), i);
                    vSortThis.setElementAt (s, j);
                  }   // end if
              }  // end for j
          }   // end for i
      }   // end sortVector (Vector)
    
    public Object getConnection (GNVConnectionComponent connInfo)
        throws GNVException
      {
        // Fails for any input with message code rt002601, passing the action type name as its
        // argument.
        throw new GNVException ("rt002601",
            new Object [] {getActionTypeName ()});
      }   // end getConnection (GNVConnectionComponent)
      
    public void releaseConnection (GNVConnectionComponent connInfo)
        throws GNVException
      {
        throw new GNVException ("rt002602",
            new Object [] {getActionTypeName ()});
      }   // end releaseConnection (GNVConnectionComponent)
      
    public boolean isTestable (final String sConnType)
      {
        // Reports false for every connection type, whatever its name.
        return false;
      }   // end isTestable (String)
      
    public boolean testConnection (GNVConnectionComponent connInfo)
        throws GNVException
      {
        try
          {
            boolean bResult = false;
            // A null connection yields false without calling releaseConnection. A non-null
            // connection is released before true is returned.
            Object oConn = getConnection (connInfo);
            if (oConn != null)
              {
                releaseConnection (connInfo);
                bResult = true;
              }   // end if
              
            return bResult;
          }   // end try
        catch (GNVException e)
          {
            // A GNVException from either call passes through unchanged. Any other Throwable,
            // Errors included, is wrapped as rt002603 with the type name and the cause.
            throw e;
          }   // end catch
        catch (Throwable e)
          {
            throw new GNVException ("rt002603",
                new Object [] {getActionTypeName ()}, e);
          }   // end catch
      }   // end testConnection (GNVConnectionComponent)
  }   // end class GNVBaseActionFactory
