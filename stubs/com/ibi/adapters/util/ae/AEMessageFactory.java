/*
 * Stand-in for iWay's com.ibi.adapters.util.ae.AEMessageFactory (iWay can't be had): writes the
 * metadata (IWAE) requests into a document, one element named by the request with its arguments
 * as attributes and a node argument as its child.
 */
package com.ibi.adapters.util.ae;

import com.ibi.common.IDocument;
import com.ibi.common.INode;

public class AEMessageFactory
{
    private static void build(IDocument doc, String request, String[] names, String[] values, INode child)
    {
        StringBuilder sb = new StringBuilder("<").append(request);
        for (int i = 0; i < names.length; i++)
            if (values[i] != null)
                sb.append(' ').append(names[i]).append("=\"").append(values[i].replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
        sb.append(child == null ? "/>" : "><node/></" + request + ">");
        doc.setRootXML(sb.toString());
        if (child != null)
            doc.getRootTree().findChildByName("node").replace(child);
    }

    public static void getAdapterInfo(IDocument doc, String adapter)
    {
        build(doc, "getadapterinfo", new String[] { "adapter" }, new String[] { adapter }, null);
    }

    public static void getTargetInfo(IDocument doc, String target)
    {
        build(doc, "gettargetinfo", new String[] { "target" }, new String[] { target }, null);
    }

    public static void getChannelInfo(IDocument doc, String channel)
    {
        build(doc, "getchannelinfo", new String[] { "channel" }, new String[] { channel }, null);
    }

    public static void getTarget(IDocument doc, String tid, INode descriptor, String sequence)
    {
        build(doc, "gettarget", new String[] { "tid", "sequence" }, new String[] { tid, sequence }, descriptor);
    }

    public static void getComponent(IDocument doc, String driver, String component, String type, String tid)
    {
        build(doc, "getcomponent", new String[] { "driver", "name", "type", "tid" }, new String[] { driver, component, type, tid }, null);
    }

    public static void getSchema(IDocument doc, String driver, String component, String tid)
    {
        build(doc, "getschema", new String[] { "driver", "name", "tid" }, new String[] { driver, component, tid }, null);
    }

    public static void setTargetInfo(IDocument doc, String action, String tid, String adapter, String target, String description,
            INode descriptor)
    {
        build(doc, "settargetinfo", new String[] { "action", "tid", "adapter", "target", "description" },
                new String[] { action, tid, adapter, target, description }, descriptor);
    }

    public static void getInteraction(IDocument doc, String driver, String interaction, String iface)
    {
        build(doc, "getinteraction", new String[] { "driver", "name", "interface" }, new String[] { driver, interaction, iface }, null);
    }

    public static void runInteraction(IDocument doc, String driver, String interaction, String iface, String layout, INode node)
    {
        build(doc, "runinteraction", new String[] { "driver", "name", "interface", "layout" },
                new String[] { driver, interaction, iface, layout }, node);
    }
}
