/*
 * Lays out a container's visible components in one row from left to right, each at its preferred
 * width and the full inner height. The single component registered as main absorbs the leftover
 * width, whether positive or negative. It is registered through either addLayoutComponent form and
 * forgotten on removal. Both size queries add up the widths and take the tallest height of the
 * visible components, plus the insets.
 */
package com.cisco.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Layout that places the visible components of a container from left to right at their
 * preferred widths, each as tall as the container. The component added with the constraint
 * "MAIN" also takes all spare width.
 */
public class HorizontalLayout implements LayoutManager2
{
    /** Constraint of the component that takes the spare width. */
    private static final String MAIN = "MAIN";

    /**
     * Null when no component has been added with the MAIN constraint; a later MAIN add replaces
     * the earlier one.
     */
    private Component main = null;

    /**
     * Creates the layout.
     */
    public HorizontalLayout()
    {
        super();
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        if (MAIN.equals(constraints)) {
            // Any other constraint, including null, is ignored, so such a component always gets
            // just its preferred width.
            main = comp;
        }
    }

    public void addLayoutComponent(String name, Component comp)
    {
        addLayoutComponent(comp, name);
    }

    public void removeLayoutComponent(Component comp)
    {
        // Clearing here keeps a removed component from still receiving the spare width.
        if (comp == main) {
            main = null;
        }
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return layoutSize(parent, false);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock()) {
            final Insets insets = parent.getInsets();
            // Clamped so that a parent smaller than its insets gives zero-height components rather
            // than negative ones.
            final int height = Math.max(0, parent.getHeight() - insets.top - insets.bottom);
            // Becomes negative when the preferred widths exceed the inner width, which makes the
            // main component shrink.
            int spare = parent.getWidth() - insets.left - insets.right;
            final int count = parent.getComponentCount();
            for (int i = 0; i < count; i++) {
                final Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    spare -= c.getPreferredSize().width;
                }
            }
            int x = insets.left;
            for (int i = 0; i < count; i++) {
                final Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    int width = c.getPreferredSize().width;
                    if (c == main) {
                        // With an inner width of 300 and preferred widths 50, 100 (main) and 80,
                        // spare is 70, so main gets 170. With 200, spare is -30 and main gets 70.
                        // Without a main component, extra space stays empty at the right.
                        width = Math.max(0, width + spare);
                    }
                    c.setBounds(x, insets.top, width, height);
                    x += width;
                }
            }
        }
    }

    /**
     * Sum of the widths and largest height of the visible components, plus the insets.
     */
    private Dimension layoutSize(Container parent, boolean preferred)
    {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            final int count = parent.getComponentCount();
            for (int i = 0; i < count; i++) {
                final Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    width += d.width;
                    height = Math.max(height, d.height);
                }
            }
            final Insets insets = parent.getInsets();
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }
}
