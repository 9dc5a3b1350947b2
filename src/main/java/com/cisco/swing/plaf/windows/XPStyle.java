package com.cisco.swing.plaf.windows;

/**
 * Windows XP visual style. This platform has none, so {@link #getXP()} returns null and callers
 * use their plain look.
 */
public final class XPStyle
{
    private XPStyle()
    {
    }

    /**
     * Returns the XP style in use, or null when there is none.
     */
    public static XPStyle getXP()
    {
        return null;
    }
}
