/*
 * Marks a ResourceXA wrapper as a one-phase resource without adding behavior.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.api.OnePhaseResource;

import org.omg.CosTransactions.Resource;

class Resource1PH extends ResourceXA implements OnePhaseResource
{
    Resource1PH(Resource res)
    {
        super(res);
    }
}
