package com.cisco.prompt;

import com.cisco.text.LocaleFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Synthesizes a prompt for playing a country given by a locale.
 */
public class GeneratedCountry extends GeneratedPrompt
{
    public static final String TYPE = "country";
    public static final String DEFAULT_CTOR = "default";

    // support for serializable
    static final long serialVersionUID = 4367754078624905512L;
    /**
     * Stored before instance data; readObject fails on any other value.
     */
    private static final int CURRENT_VERSION = 1;


    public static final Constructor[] getConstructors()
    {
        return new Constructor[]
        {
                new Constructor(TYPE, DEFAULT_CTOR, new Field("language", Locale.class)),
        };
    }


    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }


	/**
	 * @param language locale of the country to be played.
	 */
	public GeneratedCountry(Locale language)
	{
		super(TYPE, language);
    }


    /**
     * The string goes through LocaleFormat.parseLocale, so the stored argument is the parser's
     * result rather than the raw text.
     */
    public GeneratedCountry(String language)
    {
        super(TYPE, LocaleFormat.parseLocale(language));
    }


    /**
     * Locale and String arguments bind to the more specific overloads above. Only other static
     * types reach this one, and it passes the value on unparsed.
     */
    public GeneratedCountry(Object country)
    {
        super(TYPE, country);
    }


    public void setArgs(Locale language)
    {
        setArgs(new Object[]{language});
    }


    /**
     * Parsed the same way as the String constructor, so both routes store the same kind of value.
     */
    public void setArgs(String language)
    {
        setArgs(new Object[]{LocaleFormat.parseLocale(language)});
    }


    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {

    }


    private void readObjectIncompatibleVersion(int incomingVersion, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + incomingVersion);
    }


    /**
     * for versioning support, this method is best left alone.  Modify the inner
     * methods instead.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // This must come first, matching the int that writeObject writes first.
        int version = in.readInt();

        if (version == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(version, in);
        }
    }


    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {

    }


    /**
     * for versioning support, this method is best left alone.  Modify the inner
     * methods instead.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
}
