/* Stand-in for iWay's com.iwaysoftware.af.container.IStorage (iWay can't be had): where the container reads an adapter's target configurations. */
package com.iwaysoftware.af.container;

import com.ibi.common.IDocument;

public interface IStorage
{
    String[] listConfigurations(String adapter);

    IDocument loadConfiguration(String adapter, String name);
}
