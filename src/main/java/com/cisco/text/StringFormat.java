package com.cisco.text;

/**
 * Formats strings as expression text.
 */
public class StringFormat
{

    /**
     * Not instantiable.
     */
    private StringFormat()
    {
    }

    /**
     * Encodes a string as the text of a quoted string literal, so that
     * parsing the text as an expression gives back the same string. The
     * string is put in double quotes; a quote and a backslash are escaped
     * with a backslash, the common control characters as \b, \t, \n, \f and
     * \r, and any other control character as a \\uXXXX escape. For example,
     * <code>say "hi"</code> gives <code>"say \"hi\""</code>.
     *
     * @param s the string.
     * @return the quoted literal text.
     */
    public static String encode(String s)
    {
        StringBuffer buf = new StringBuffer(s.length() + 2);
        buf.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    buf.append("\\\"");
                    break;
                case '\\':
                    buf.append("\\\\");
                    break;
                case '\b':
                    buf.append("\\b");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\f':
                    buf.append("\\f");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                default:
                    if (Character.isISOControl(c)) {
                        String hex = Integer.toHexString(c);
                        buf.append("\\u");
                        for (int j = hex.length(); j < 4; j++) {
                            buf.append('0');
                        }
                        buf.append(hex);
                    } else {
                        buf.append(c);
                    }
                    break;
            }
        }
        buf.append('"');
        return buf.toString();
    }

}
