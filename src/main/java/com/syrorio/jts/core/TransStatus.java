/*
 * Reference-counted holder of a transaction status int and, once it is known, the transaction's
 * global id. When delRef brings the count to zero after setXid has stored an id, it clears that id
 * from the manager and logs it as done. setXid's result tells the caller whether any references
 * remained when the id was stored.
 */
package com.syrorio.jts.core;

class TransStatus
{

//  Fields
//  /////////////////////////////////////////////////////////////////////////////
 private int _status;
 private int _refcnt;
 private GlobalTransactionID _xid;


//  Constructor
//  /////////////////////////////////////////////////////////////////////////////
   TransStatus(int status)
   {
   setStatus(status);
   _refcnt = 0;
   _xid = null;
   }


//  addRef
//  /////////////////////////////////////////////////////////////////////////////
   synchronized void addRef()
   {
   _refcnt = _refcnt + 1;
   }


//  delRef
//  /////////////////////////////////////////////////////////////////////////////
   synchronized void delRef(TransactionManagerImpl tmimpl)
   {
   // Cleanup runs on the call that brings the count to exactly zero, and only if an id is set. For
   // example, after two addRef calls it runs on the second delRef.
   _refcnt = _refcnt - 1;

    // Last reference released: clear and log the xid as done
   if ((_refcnt == 0) && (_xid != null))
      {
      tmimpl.clearTransactionXid(_xid);
      tmimpl.logXidDone(_xid, true);
      }

   }


//  getStatus
//  /////////////////////////////////////////////////////////////////////////////
   int getStatus()
   {
   return(_status);
   }


//  setStatus
//  /////////////////////////////////////////////////////////////////////////////
   void setStatus(int status)
   {
   _status = status;
   }


//  setXid
//  /////////////////////////////////////////////////////////////////////////////
   synchronized boolean setXid(GlobalTransactionID xid)
   {

   // The id is stored even when false is returned; a false result means no outstanding reference
   // remains whose delRef would clear it.
   _xid = xid;

    // Return false if no references are left
   return(_refcnt > 0);
   }

}
