package com.cisco.log;

import java.util.ArrayList;
import java.util.List;

public final class DebugBuffer
{
	private final Debug debug;
	private final Object src;
	private final DebugLevel level;
	private final StringBuffer buffer;
	private List exceptions = null;

/**
 * Creates a new {@link DebugBuffer DebugBuffer}, which is used to assemble debug
 * text without a source object and to push the text to a debug module for logging
 * when flushed.
 *
 * @param debug Debug repository on which the text is logged when flushed.
 * @param level severity level designated for the entry.
 *
 * @throws      NullPointerException if the debug is a null object.
 */
public DebugBuffer(Debug debug, DebugLevel level)
{
	if (debug == null) throw new NullPointerException("invalid null debug module");
	this.debug = debug;
	this.src = null;
	this.level = level;
	this.buffer = new StringBuffer();
}

/**
 * Creates a new {@link DebugBuffer DebugBuffer}, which is used to assemble debug
 * text for the specified source and to push the text to a debug module for logging
 * when flushed.
 *
 * @param debug Debug repository on which the text is logged when flushed.
 * @param src source object that created the buffered data.
 * @param level severity level designated for the entry.
 *
 * @throws      NullPointerException if the debug is a null object.
 */
public DebugBuffer(Debug debug, Object src, DebugLevel level)
{
	if (debug == null) throw new NullPointerException("invalid null debug module");
	this.debug = debug;
	this.src = src;
	this.level = level;
	this.buffer = new StringBuffer();
}

/**
 * Creates a new {@link DebugBuffer DebugBuffer} with the specified initial buffer 
 * capacity, which is used to assemble debug text without a source object and to
 * push the text to a debug module for logging when flushed.
 *
 * @param debug Debug repository on which the text is logged when flushed.
 * @param level severity level designated for the entry.
 * @param capacity buffer capacity.
 *
 * @throws      NullPointerException if the debug is a null object.
 */
public DebugBuffer(Debug debug, DebugLevel level, int capacity)
{
	if (debug == null) throw new NullPointerException("invalid null debug module");
	this.debug = debug;
	this.src = null;
	this.level = level;
	this.buffer = new StringBuffer(capacity);
}

/**
 * Creates a new {@link DebugBuffer DebugBuffer} with the specified initial buffer 
 * capacity, which is used to assemble debug text for the specified source and to
 * push the text to a debug module for logging when flushed.
 *
 * @param debug Debug repository on which the text is logged when flushed.
 * @param src source object that created the buffered data.
 * @param level severity level designated for the entry.
 * @param capacity buffer capacity.
 *
 * @throws      NullPointerException if the debug is a null object.
 */
public DebugBuffer(Debug debug, Object src, DebugLevel level, int capacity)
{
	if (debug == null) throw new NullPointerException("invalid null debug module");
	this.debug = debug;
	this.src = src;
	this.level = level;
	this.buffer = new StringBuffer(capacity);
}

/**
 * Creates a new {@link DebugBuffer DebugBuffer} initialized with the specified text,
 * which is used to assemble debug text without a source object and to push the
 * text to a debug module for logging when flushed.
 *
 * @param debug Debug repository on which the text is logged when flushed.
 * @param level severity level designated for the entry.
 * @param text initial text.
 *
 * @throws      NullPointerException if the debug is a null object.
 */
public DebugBuffer(Debug debug, DebugLevel level, String text)
{
	if (debug == null) throw new NullPointerException("invalid null debug module");
	this.debug = debug;
	this.src = null;
	this.level = level;
	this.buffer = new StringBuffer(text);
}

/**
 * Creates a new {@link DebugBuffer DebugBuffer} initialized with the specified text,
 * which is used to assemble debug text for the specified source and to push the
 * text to a debug module for logging when flushed.
 *
 * @param debug Debug repository on which the text is logged when flushed.
 * @param src source object that created the buffered data.
 * @param level severity level designated for the entry.
 * @param text initial text.
 *
 * @throws      NullPointerException if the debug is a null object.
 */
public DebugBuffer(Debug debug, Object src, DebugLevel level, String text)
{
	if (debug == null) throw new NullPointerException("invalid null debug module");
	this.debug = debug;
	this.src = src;
	this.level = level;
	this.buffer = new StringBuffer(text);
}

/**
 * Pushes the contents of this DebugBuffer to a debug module to log it and
 * clears the buffer.
 *
 * <p>Any thrown exceptions added to this DebugBuffer are passed as parameters
 * to the debug module. The debug module is responsible for printing the
 * exceptions.
 */
public final void flush()
{
	synchronized (buffer) {
		debug.debug(src, level, buffer.toString(), exceptions);
		buffer.setLength(0);
		exceptions = null;
	}
}

/**
 * Pushes the contents of this DebugBuffer to a debug module to log it and
 * clears the buffer.
 */
public final void close()
{
	flush();
}

/**
 * Returns the current length of the data in this debug buffer. The value returned
 * is a count of the number of characters that have been appended.
 *
 * @return      the number of characters in this debug buffer.
 */
public final int length()
{
	return buffer.length();
}

/**
 * Returns the current capacity of this debug buffer (length of the character
 * array maintained internally). The capacity is the amount of storage available
 * for newly appended characters, beyond which an allocation will occur.
 *
 * @return      the character array capacity maintained by this debug buffer.
 */
public final int capacity()
{
	return buffer.capacity();
}

/**
 * Ensures that this debug buffer has at least the specified capacity.
 *
 * @param minimumCapacity a minimum capacity of the character array.
 */
public final void ensureCapacity(int minimumCapacity)
{
	buffer.ensureCapacity(minimumCapacity);
}

/**
 * Sets the length of this debug buffer to the specified value.
 *
 * <p>If this debug buffer length is changed to a value smaller than the previous
 * value, the string content will be truncated to the specified length. If the new
 * length is larger than the previous value, null characters are appended.
 *
 * @param newLength the new length.
 *
 * @throws      IndexOutOfBoundsException if the new length is negative.
 */
public final void setLength(int newLength)
{
	buffer.setLength(newLength);
}

/**
 * Returns the character at the specified index of this debug buffer.
 *
 * <p>The valid string index values range from zero up to length()-1.
 *
 * @param index the index of the desired character.
 *
 * @return      the character at the specified index.
 */
public final char charAt(int index)
{
	return buffer.charAt(index);
}

/**
 * Copies characters from this debug buffer into the destination character
 * array. The first character to be copied is at the specified index; the 
 * last character to be copied is at index srcEnd-1. The total number of 
 * characters to be copied is srcEnd-srcBegin. The characters are copied 
 * into the subarray of dst starting at index dstBegin and ending at index: 
 *
 * <p><blockquote><pre>dstBegin + (srcEnd-srcBegin) - 1</pre></blockquote>
 *
 * @param srcBegin start copying at this character offset.
 * @param srcEnd stop copying at this character offset.
 * @param dst the array to copy the data into.
 * @param dstBegin offset into dst.
 *
 * @throws      IndexOutOfBoundsException if the srcBegin or
 * srcEnd arguments are malformed.
 *
 * @throws      NullPointerException if dst is null.
 */
public final void getChars(int srcBegin, int srcEnd, char[] dst,
						   int dstBegin)
{
	buffer.getChars(srcBegin, srcEnd, dst, dstBegin);
}

/**
 * Sets the character at the specified index of this debug buffer to the specified
 * character.
 *
 * <p>The valid string index values range from zero up to length()-1.
 *
 * @param index the index of the desired character.
 * @param ch the character to replace any existing character.
 *
 * @throws      IndexOutOfBoundsException if the index is negative or
 * greater than or equal to length().
 */
public final void setCharAt(int index, char ch)
{
	buffer.setCharAt(index, ch);
}

/**
 * Appends the string representation of the specified object to this debug buffer.
 *
 * <p>If the object is a Throwable, it is also recorded and passed to the debug
 * module when flushed.
 *
 * @param obj    a debug object.
 *
 * @return  a reference to this {@link DebugBuffer DebugBuffer} object.
 */
public final DebugBuffer append(Object obj)
{
	synchronized (buffer) {
		buffer.append(String.valueOf(obj));
		if (obj instanceof Throwable) {
			if (exceptions == null) exceptions = new ArrayList(2);
			exceptions.add(obj);
		}
	}
	return this;
}

/**
 * Appends the specified string to this debug buffer.
 *
 * <p>The characters of the String argument are appended, in order, to the contents
 * of this debug buffer, increasing the buffer length by the length of the specified
 * String.
 *
 * @param str    a string.
 *
 * @return  a reference to this {@link DebugBuffer DebugBuffer} object.
 */
public final DebugBuffer append(String str)
{
	buffer.append(str);
	return this;
}

/**
 * Appends the string representation of the char array argument to this string
 * buffer.
 *
 * <p>The characters of the array argument are appended, in order, to the
 * contents of this string buffer. The length of this buffer increases by the
 * length of the argument.
 *
 * @param str    a char array.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 */
public final DebugBuffer append(char str[])
{
	buffer.append(str);
	return this;
}

/**
 * Appends the string representation of a subarray of the char array argument to
 * this string buffer.
 *
 * <p>Characters of the char array str, starting at index offset,
 * are appended, in order, to the contents of this string buffer. The length
 * of this buffer increases by the value of len.
 *
 * @param str  the characters to append.
 * @param offset   the index of the first character to append.
 * @param len     the number of characters to append.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 * @throws      IndexOutOfBoundsException if offset and length are malformed.
 */
public final DebugBuffer append(char str[], int offset, int len)
{
	buffer.append(str, offset, len);
	return this;
}

/**
 * Appends the string representation of the boolean argument to this string
 * buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then appended to this string buffer.
 *
 * @param b      a boolean.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 * @see         java.lang.String#valueOf(boolean)      
 */
public final DebugBuffer append(boolean b)
{
	return append(String.valueOf(b));
}

/**
 * Appends the string representation of the char argument to this string
 * buffer.
 *
 * <p>The argument is appended to the contents of this string buffer.
 * The length of this buffer increases by 1.
 *
 * @param c      a char.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 */
public final DebugBuffer append(char c)
{
	buffer.append(c);
	return this;
}

/**
 * Appends the string representation of the integer argument to this string
 * buffer.
 *
 * <p>The argument is converted to a string as if by the
 * method String.valueOf, and the characters of that
 * string are then appended to this string buffer.
 *
 * @param i      an integer.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 * @see         java.lang.String#valueOf(int)      
 */
public final DebugBuffer append(int i)
{
	return append(String.valueOf(i));
}

/**
 * Appends the string representation of the long argument to this string
 * buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then appended to this string buffer.
 *
 * @param lng      a long.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 * @see         java.lang.String#valueOf(long)      
 */
public final DebugBuffer append(long lng)
{
	return append(String.valueOf(lng));
}

/**
 * Appends the string representation of the float argument to this string
 * buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then appended to this string buffer.
 *
 * @param f      a float.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 * @see         java.lang.String#valueOf(float)      
 */
public final DebugBuffer append(float f)
{
	return append(String.valueOf(f));
}

/**
 * Appends the string representation of the double argument to this string
 * buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then appended to this string buffer.
 *
 * @param d      a double.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 * @see         java.lang.String#valueOf(double)      
 */
public final DebugBuffer append(double d)
{
	return append(String.valueOf(d));
}

/**
 * Removes the characters in a substring of this debug buffer. The substring begins
 * at the specified start and extends to the character at index end-1 or to the end 
 * of the debug buffer if no such character exists. If start is equal to end, no 
 * changes are made.
 *
 * @param start The beginning index, inclusive.
 * @param end The ending index, exclusive.
 *
 * @return      This string debug buffer.
 *
 * @throws      StringIndexOutOfBoundsException if start is negative,
 * greater than length(), or greater than end.
 */
public final DebugBuffer delete(int start, int end)
{
	buffer.delete(start, end);
	return this;
}

/**
 * Removes the character at the specified position in this debug buffer. The buffer
 * is shortened by one character.
 *
 * @param index The index of the character to remove.
 *
 * @return      This string debug buffer.
 *
 * @throws      StringIndexOutOfBoundsException if the index is negative or
 * greater than or equal to length().
 */
public final DebugBuffer deleteCharAt(int index)
{
	buffer.deleteCharAt(index);
	return this;
}

/**
 * Replaces the characters in a substring of this debug buffer with characters in the 
 * specified String. Characters beginning at index start and running to character 
 * index end-1 are replaced.
 *
 * @param start The beginning index, inclusive.
 * @param end The ending index, exclusive.
 * @param str String to insert
 *
 * @return      This string debug buffer.
 *
 * @throws      StringIndexOutOfBoundsException if start is negative, greater
 * than length(), or greater than end.
 */
public final DebugBuffer replace(int start, int end, String str)
{
	buffer.replace(start, end, str);
	return this;
}

/**
 * Returns a new String that contains a subsequence of characters currently
 * contained in this debug buffer. The substring begins at the specified index and
 * extends to the end of this debug buffer.
 *
 * <p> Examples:
 *
 * <blockquote><pre>
 * "hamburger".substring(4) returns "burger"
 * "smiles".substring(1) returns "miles"
 * </pre></blockquote>
 *
 * @param      start    The beginning index, inclusive.
 *
 * @return     The new string.
 *
 * @throws     StringIndexOutOfBoundsException  if start is less than
 *             zero, or greater than the length of this String.
 */
public final String substring(int start)
{
	return buffer.substring(start);
}

/**
 * Returns a new String that contains a subsequence of characters currently
 * contained in this character debug buffer. The substring begins at the specified
 * start and extends to the character at index end -1.
 *
 * <p> Examples:
 *
 * <blockquote><pre>
 * "hamburger".substring(4, 8) returns "urge"
 * "smiles".substring(1, 5) returns "mile"
 * </pre></blockquote>
 *
 * @param      start The beginning index, inclusive.
 * @param      end The ending index, exclusive.
 *
 * @return     The new string.
 *
 * @throws     StringIndexOutOfBoundsException  if start or end are negative or
 *             greater than length(), or start is greater than end.
 */
public final String substring(int start, int end)
{
	return buffer.substring(start, end);
}

/**
 * Inserts the string representation of a subarray of the str array argument into
 * this debug buffer. The subarray begins at the specified offset and extends len
 * chars. The characters of the subarray are inserted into this string debug buffer at
 * the specified index, thus extending the length of this debug buffer by len.
 *
 * @param index position at which to insert subarray.
 * @param str A char array.
 * @param offset the index of the first char in subarray to be inserted.
 * @param len the number of chars in the subarray to be inserted.
 *
 * @return     This string debug buffer.
 * 
 * @throws     StringIndexOutOfBoundsException if index is negative or greater than
 * length(), or offset or len are negative, or (offset + len) is greater than
 * str.length.
 */
public final DebugBuffer insert(int index, char[] str, int offset, int len)
{
	buffer.insert(index, str, offset, len);
	return this;
}

/**
 * Inserts the string representation of the object into this debug buffer.
 *
 * <p>If the object is a Throwable, it is also recorded and passed to the debug
 * module when flushed.
 *
 * @param offset the insertion offset
 * @param obj a debug object.
 *
 * @return  a reference to this {@link DebugBuffer DebugBuffer} object.
 */
public final DebugBuffer insert(int offset, Object obj)
{
	synchronized (buffer) {
		buffer.insert(offset, obj);
		if (obj instanceof Throwable) {
			if (exceptions == null) exceptions = new ArrayList(2);
			exceptions.add(obj);
		}
	}
	return this;
}

/**
 * Inserts the string into this debug buffer.
 *
 * <p>The characters of the String argument are inserted, in order, into the contents
 * of this debug buffer, increasing the buffer length by the length of the specified
 * String.
 *
 * @param offset the insertion offset
 * @param str a string.
 *
 * @return  a reference to this {@link DebugBuffer DebugBuffer} object.
 */
public final DebugBuffer insert(int offset, String str)
{
	buffer.insert(offset, str);
	return this;
}

/**
 * Inserts the string representation of the char array argument into this debug
 * buffer.
 *
 * <p>The characters of the array argument are inserted, in order, into the
 * contents of this debug buffer. The length of this buffer increases by
 * the length of the argument.
 *
 * @param offset  The insertion offset
 * @param str     A char array.
 *
 * @return      This string debug buffer.
 *
 */
public final DebugBuffer insert(int offset, char[] str)
{
	buffer.insert(offset, str);
	return this;
}

/**
 * Inserts the string representation of the boolean argument into this debug buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then inserted into this string buffer.
 *
 * @param offset The insertion offset
 * @param b      A boolean.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 * @see         java.lang.String#valueOf(boolean)      
 */
public final DebugBuffer insert(int offset, boolean b)
{
	return insert(offset, String.valueOf(b));
}

/**
 * Inserts the string representation of the char argument into this debug buffer.
 *
 * <p>The second argument is inserted into the contents of this debug buffer
 * at the specified position. The length of this buffer increases by
 * one.
 *
 * @param offset The insertion offset
 * @param c      The char to insert
 *
 * @return      This string debug buffer.
 *
 */
public final DebugBuffer insert(int offset, char c)
{
	buffer.insert(offset, c);
	return this;
}

/**
 * Inserts the string representation of the integer argument into this debug buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then inserted into this string buffer.
 *
 * @param offset The insertion offset
 * @param i      An integer.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 */
public final DebugBuffer insert(int offset, int i)
{
	return insert(offset, String.valueOf(i));
}

/**
 * Inserts the string representation of the long argument into this debug buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then inserted into this string buffer.
 *
 * @param offset The insertion offset
 * @param l      A long.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 */
public final DebugBuffer insert(int offset, long l)
{
	return insert(offset, String.valueOf(l));
}

/**
 * Inserts the string representation of the float argument into this debug buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then inserted into this string buffer.
 *
 * @param offset The insertion offset
 * @param f      A float.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 */
public final DebugBuffer insert(int offset, float f)
{
	return insert(offset, String.valueOf(f));
}

/**
 * Inserts the string representation of the double argument into this debug buffer.
 *
 * <p>The argument is converted to a string as if by the method
 * String.valueOf, and the characters of that
 * string are then inserted into this string buffer.
 *
 * @param offset The insertion offset
 * @param d      A double.
 *
 * @return      a reference to this {@link DebugBuffer DebugBuffer} object.
 *
 */
public final DebugBuffer insert(int offset, double d)
{
	return insert(offset, String.valueOf(d));
}

/**
 * Causes this character debug buffer to be replaced by the reverse of the
 * sequence. If there are any surrogate pairs included in the sequence, these
 * are treated as single characters for the reverse operation. Thus, the order
 * of the high-low surrogates is never reversed.
 *
 * <p>Note that the reverse operation may result in producing
 * surrogate pairs that were unpaired low-surrogates and
 * high-surrogates before the operation. For example, reversing a
 * low-surrogate followed by a high-surrogate produces a valid surrogate pair.
 *
 * @return  a reference to this {@link DebugBuffer} object.
 */
public final DebugBuffer reverse()
{
	buffer.reverse();
	return this;
}

/**
 * Converts to a string representing the data in this debug buffer. A new String
 * object is allocated and initialized to contain the character sequence
 * currently represented by this debug buffer. This String is then returned. Subsequent
 * changes to this debug buffer do not affect the contents of the String.
 *
 * @return  A string representation of this object.
 */
public final String toString()
{
	return buffer.toString();
}
}
