package com.cisco.text;

/**
 * Formats numbers as fixed-width text.
 */
public class NumberFormat
{

    /**
     * Not instantiable.
     */
    private NumberFormat()
    {
    }

    /**
     * Formats a number in decimal, padded on the left with zeros to at least
     * <var>width</var> characters; a minus sign counts toward the width and
     * comes before the zeros. For example, 7 with width 3 gives "007" and -7
     * gives "-07". A number longer than the width is not cut.
     *
     * @param value the number.
     * @param width the minimum number of characters.
     * @return the padded text.
     */
    public static String toString(int value, int width)
    {
        long abs = Math.abs((long) value);
        String digits = Long.toString(abs);
        StringBuffer buf = new StringBuffer(Math.max(width, digits.length() + 1));
        if (value < 0) {
            buf.append('-');
        }
        for (int i = buf.length() + digits.length(); i < width; i++) {
            buf.append('0');
        }
        return buf.append(digits).toString();
    }

}
