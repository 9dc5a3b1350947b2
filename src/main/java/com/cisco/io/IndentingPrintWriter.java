package com.cisco.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A <code>PrintWriter</code> that starts every line with the current indent:
 * four spaces for each indent level.
 * <p>
 * The indent is written with the first character of a line, so a level
 * changed between two <code>println</code> calls applies to the next line.</p>
 */
public class IndentingPrintWriter extends PrintWriter
{

    /**
     * The text written for one indent level.
     */
    private static final String INDENT = "    ";

    /**
     * The current indent level.
     */
    private int indent;

    /**
     * True when the next character written starts a new line.
     */
    private boolean lineStart = true;

    /**
     * Creates an indenting writer at indent level 0.
     *
     * @param out the writer to print to.
     */
    public IndentingPrintWriter(Writer out)
    {
        this(out, 0);
    }

    /**
     * Creates an indenting writer at the specified indent level.
     *
     * @param out the writer to print to.
     * @param indent the initial indent level.
     */
    public IndentingPrintWriter(Writer out, int indent)
    {
        super(out);
        this.indent = indent;
    }

    /**
     * Indents the following lines one level further.
     */
    public void increaseIndent()
    {
        synchronized (lock) {
            indent++;
        }
    }

    /**
     * Indents the following lines one level less; never below level 0.
     */
    public void decreaseIndent()
    {
        synchronized (lock) {
            if (indent > 0) {
                indent--;
            }
        }
    }

    /**
     * Writes a character, indenting it if it starts a line.
     *
     * @param c the character.
     */
    public void write(int c)
    {
        synchronized (lock) {
            if (c == '\n' || c == '\r') {
                super.write(c);
                lineStart = true;
            } else {
                indent();
                super.write(c);
            }
        }
    }

    /**
     * Writes characters, indenting each line they start.
     *
     * @param buf the characters.
     * @param off the offset of the first character.
     * @param len the number of characters.
     */
    public void write(char[] buf, int off, int len)
    {
        write(new String(buf, off, len), 0, len);
    }

    /**
     * Writes part of a string, indenting each line it starts.
     *
     * @param s the string.
     * @param off the offset of the first character.
     * @param len the number of characters.
     */
    public void write(String s, int off, int len)
    {
        synchronized (lock) {
            int end = off + len;
            int start = off;
            for (int i = off; i < end; i++) {
                char c = s.charAt(i);
                if (c == '\n' || c == '\r') {
                    if (start < i) {
                        indent();
                        super.write(s, start, i - start);
                    }
                    super.write(c);
                    lineStart = true;
                    start = i + 1;
                }
            }
            if (start < end) {
                indent();
                super.write(s, start, end - start);
            }
        }
    }

    /**
     * Ends the current line; the next line starts with the indent.
     */
    public void println()
    {
        synchronized (lock) {
            super.println();
            lineStart = true;
        }
    }

    /**
     * Writes the indent if the current line has not started yet.
     */
    private void indent()
    {
        if (lineStart) {
            lineStart = false;
            for (int i = 0; i < indent; i++) {
                super.write(INDENT, 0, INDENT.length());
            }
        }
    }

}
