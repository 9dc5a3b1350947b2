package com.cisco.awt;

/**
 * Flow layout with the given alignment and the default gaps.
 */
public class FlowLayout extends java.awt.FlowLayout
{
    /**
     * Creates a flow layout with the given alignment, one of the alignment constants of
     * {@link java.awt.FlowLayout}, e.g. CENTER (1) or RIGHT (2).
     */
    public FlowLayout(int align)
    {
        super(align);
    }
}
