package com.syrorio.jts.api;

import javax.transaction.xa.XAResource;

/////
/////   CLASS DEFINITION
/////
/** Marker interface for proprietary one phase commit style
  * resources where automated recovery is not supported for
  * this resource type.
  */
public interface OnePhaseResource extends XAResource
{
  //// ------------------------------------------------------------------------------------------------------------------------------
}
