// Stand-in for Borland JBCL com.borland.jbcl.layout.XYLayout (not on Maven Central): places each
// component at the x/y of its XYConstraints, at the given size or its preferred size (-1).
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, java.io.Serializable {
    private int width, height;
    private final Map<Component, XYConstraints> constraints = new HashMap<>();

    public XYLayout() {
    }

    public XYLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }

    public void addLayoutComponent(Component comp, Object constraint) {
        constraints.put(comp, constraint instanceof XYConstraints ? (XYConstraints) constraint : new XYConstraints());
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private Dimension size(Component c, XYConstraints xy) {
        Dimension d = c.getPreferredSize();
        return new Dimension(xy.width < 0 ? d.width : xy.width, xy.height < 0 ? d.height : xy.height);
    }

    private XYConstraints of(Component c) {
        XYConstraints xy = constraints.get(c);
        return xy == null ? new XYConstraints() : xy;
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        for (Component c : parent.getComponents()) {
            XYConstraints xy = of(c);
            Dimension d = size(c, xy);
            c.setBounds(in.left + xy.x, in.top + xy.y, d.width, d.height);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = 0, h = 0;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) continue;
            XYConstraints xy = of(c);
            Dimension d = size(c, xy);
            w = Math.max(w, xy.x + d.width);
            h = Math.max(h, xy.y + d.height);
        }
        return new Dimension((width > 0 ? width : w) + in.left + in.right, (height > 0 ? height : h) + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }
    public Dimension maximumLayoutSize(Container parent) { return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); }
    public float getLayoutAlignmentX(Container parent) { return 0.5f; }
    public float getLayoutAlignmentY(Container parent) { return 0.5f; }
    public void invalidateLayout(Container parent) { }
}
