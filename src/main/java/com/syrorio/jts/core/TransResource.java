/*
 * Wraps one XAResource enlisted in a transaction, together with the Xid it works under. It
 * forwards start, end, prepare, commit, rollback and forget to that resource and tracks state as
 * it goes. Each instance keeps its own branch state in _state and a group activity flag in
 * _allstate. A resource built with a non-null tajoin is joined to that other TransResource: it
 * reads and writes the flag on that resource instead of its own, and it skips prepare, commit and
 * rollback. type() classifies the wrapped object once and caches the result, and getXAResourceId
 * uses it to choose where the resource id comes from.
 */
package com.syrorio.jts.core;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

//  //////////////////////////
//  ///  TransResource ///
//  //////////////////////////
class TransResource
{

  // Resource states
  static final int RESSTATE_INACTIVE = 0;
  static final int RESSTATE_ACTIVE = 1;
  static final int RESSTATE_SUSPENDED = 2;
  static final int RESSTATE_COMPLETED = 3;
  static final int RESSTATE_FAILED = 4;
  static final int RESSTATE_PREPARED = 5;
  static final int RESSTATE_PREPRDONLY = 6;

  // Resource type
  static final int RESTYPE_Unknown = 0;
  static final int RESTYPE_XAResource = 1;
  static final int RESTYPE_Resource = 2;
  static final int RESTYPE_Resource1PH = 3;

  // Fields
  private int _state;
  /**
   * Group activity flag, starting at 0 (RESSTATE_INACTIVE). setActive and clrActive set it only to
   * RESSTATE_ACTIVE or RESSTATE_SUSPENDED, and a joined resource uses the flag on _tajoin instead
   * of this one.
   */
  private int _allstate;
  /**
   * Cached result of type(); RESTYPE_Unknown means it has not been computed yet.
   */
  private int _type;
  private javax.transaction.xa.XAResource _xares;
  /**
   * The resource this one joined; null means this resource acts on its own.
   */
  private TransResource _tajoin;
  private Xid _xid;


//  Constructor
//  /////////////////////////////////////////////////////////////////////////////
   TransResource(XAResource xares, TransResource tajoin, Xid xid)
   {
   _state = RESSTATE_INACTIVE;
   _allstate = 0;
   _xares = xares;
   _tajoin = tajoin;
   _xid = xid;
   _type = RESTYPE_Unknown;
   }

//  XAcommit
//  /////////////////////////////////////////////////////////////////////////////
   void XAcommit(boolean onePhase) throws javax.transaction.xa.XAException
   {

   // A joined resource does not commit its own branch, so the call does nothing for it.
   if (!hasJoined())
      {
      _xares.commit(_xid, onePhase);
      }

   }


//  XAend
//  /////////////////////////////////////////////////////////////////////////////
   void XAend(int flag) throws javax.transaction.xa.XAException
   {

   // The XA end call comes before any state change, so if it throws XAException, both _state and
   // the group flag stay as they were.
   _xares.end(_xid, flag);

   // Update resource state
   switch (flag)
      {
      case XAResource.TMSUSPEND:
         _state = TransResource.RESSTATE_SUSPENDED;
         break;
      case XAResource.TMSUCCESS:
         _state = TransResource.RESSTATE_COMPLETED;
         break;
      case XAResource.TMFAIL:
         _state = TransResource.RESSTATE_FAILED;
         break;
      }

   clrActive();
   }


//  XAforget
//  /////////////////////////////////////////////////////////////////////////////
   void XAforget() throws javax.transaction.xa.XAException
   {
   _xares.forget(_xid);
   }


//  XAprepare
//  /////////////////////////////////////////////////////////////////////////////
   int XAprepare() throws javax.transaction.xa.XAException
   {

  // Joined resources don't need to be asked for a prepare
   if (hasJoined())
      return(javax.transaction.xa.XAResource.XA_OK);

  // Return prepare info
   else
      return(_xares.prepare(_xid));
   }


//  XArollback
//  /////////////////////////////////////////////////////////////////////////////
   void XArollback() throws javax.transaction.xa.XAException
   {

   if (!hasJoined())
      {
      _xares.rollback(_xid);
      }

   }


//  XAstart
//  /////////////////////////////////////////////////////////////////////////////
   void XAstart(int flag) throws javax.transaction.xa.XAException
   {

  // Start resource
   _xares.start(_xid, flag);
   // Reached only when start did not throw, so a failed start leaves both states unchanged.
   setActive();
   _state = TransResource.RESSTATE_ACTIVE;
   }


//   clrActive
//  /////////////////////////////////////////////////////////////////////////////
   void clrActive()
   {
   // For a joined resource, this marks the shared flag on the joined-to resource as suspended.
   // That makes isActive false for that resource and for every resource joined to it.
   if (hasJoined())
      _tajoin._allstate = TransResource.RESSTATE_SUSPENDED;
   else
      _allstate = TransResource.RESSTATE_SUSPENDED;
   }


//  getState
//  /////////////////////////////////////////////////////////////////////////////
   int getState()
   {
   return(_state);
   }


//  getXAResource
//  /////////////////////////////////////////////////////////////////////////////
   XAResource getXAResource()
   {
   return(_xares);
   }


//  getXAResourceId
//  /////////////////////////////////////////////////////////////////////////////
   byte[] getXAResourceId(TransactionManagerImpl trimpl)
   {
   // A plain XAResource gets its id from the transaction manager. Any ResourceXA, including a
   // Resource1PH, supplies its own id through getResourceId.
   if (type() == RESTYPE_XAResource)
      return(trimpl.getXAResourceId(_xares));
   else return(((ResourceXA) _xares).getResourceId());
   }


//  getXid
//  /////////////////////////////////////////////////////////////////////////////
   Xid getXid()
   {
   return(_xid);
   }


//  hasJoined
//  /////////////////////////////////////////////////////////////////////////////
   boolean hasJoined()
   {
   return(_tajoin != null);
   }


//  isActive
//  /////////////////////////////////////////////////////////////////////////////
   boolean isActive()
   {
   if (hasJoined())
      return(_tajoin._allstate == RESSTATE_ACTIVE);
   else return(_allstate == RESSTATE_ACTIVE);
   }


//  isActiveInGroup
//  /////////////////////////////////////////////////////////////////////////////
   boolean isActiveInGroup()
   {
   // True only when the group flag is active and this resource itself is in RESSTATE_ACTIVE. For
   // example, a resource ended with TMSUSPEND reports false even after another resource in its
   // group restarts and sets the shared flag active.
   if (isActive())
      return(_state == RESSTATE_ACTIVE);
   return(false);
   }


//  setActive
//  /////////////////////////////////////////////////////////////////////////////
   void setActive()
   {
   if (hasJoined())
      _tajoin._allstate = TransResource.RESSTATE_ACTIVE;
   else
      _allstate = TransResource.RESSTATE_ACTIVE;
   }


//  setState
//  /////////////////////////////////////////////////////////////////////////////
   void setState(int state)
   {
   _state = state;
   }


//  toString
//  /////////////////////////////////////////////////////////////////////////////
   public String toString()
   {

    // Prints as the wrapped resource's own string form, or as the text null when no resource is
    // held.
    if (_xares == null)
       return "null";
    return(_xares.toString());
   }

   // type
//  /////////////////////////////////////////////////////////////////////////////
  int type()
  {
  // Computed on the first call and then cached. The nested ifs have no braces but bind to this
  // outer if, so the return below runs either way. An object that is not a ResourceXA, including
  // null, is classed as an XAResource; a Resource1PH is classed as one-phase; any other ResourceXA
  // is classed as a plain resource.
  if (_type == RESTYPE_Unknown)
     if (!(_xares instanceof ResourceXA)) 
        _type = RESTYPE_XAResource;
     else if (_xares instanceof Resource1PH) 
        _type = RESTYPE_Resource1PH;
     else _type = RESTYPE_Resource;
  return(_type);
  }


}
