package com.cisco.text;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats throwables as text.
 */
public class ThrowableFormat
{

    /**
     * Not instantiable.
     */
    private ThrowableFormat()
    {
    }

    /**
     * Returns the stack trace of a throwable, causes included, as an HTML
     * fragment: the trace escaped for HTML inside a <code>pre</code>
     * element.
     *
     * @param t the throwable.
     * @return the HTML text of the stack trace.
     */
    public static String getHtmlStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        String trace = sw.toString();
        StringBuffer buf = new StringBuffer(trace.length() + 16);
        buf.append("<pre>");
        for (int i = 0; i < trace.length(); i++) {
            char c = trace.charAt(i);
            switch (c) {
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '&':
                    buf.append("&amp;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                default:
                    buf.append(c);
                    break;
            }
        }
        buf.append("</pre>");
        return buf.toString();
    }

}
