/* Stand-in for iWay's com.iwaysoftware.af.container.IStorage2 (iWay can't be had). */
package com.iwaysoftware.af.container;

public interface IStorage2 extends IStorage
{
}
