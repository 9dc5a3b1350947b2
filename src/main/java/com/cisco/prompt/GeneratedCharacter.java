/*
 * Describes a single-character prompt by passing a fixed type key, the character and an optional
 * play-all-spaces flag to GeneratedPrompt. Constructors and setArgs overloads box char and boolean
 * values and keep the order character, then flag, matching the two Constructor descriptors from
 * getConstructors. Serialization writes and checks only a version int.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Synthesizes a prompt for a single character.
 */
public class GeneratedCharacter extends GeneratedPrompt
{
    public static final String TYPE = "character";
    public static final String DEFAULT_CTOR = "default";

    // support for serializable
    static final long serialVersionUID = 9097927221951076946L;
    private static final int CURRENT_VERSION = 1;


    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }


    /**
     * Returns a new array on each call; the "spaces" descriptor adds a Boolean field named
     * play_all after the character.
     */
    public static final Constructor[] getConstructors()
    {
        return new Constructor[]
        {
                new Constructor(TYPE, DEFAULT_CTOR, new Field("character", Character.class)),
                new Constructor(TYPE, "spaces", new Field[] {new Field("character", Character.class), new Field("play_all", Boolean.class)}),
        };
    }


    /**
     * The char is boxed with Character.valueOf, so the superclass receives a Character, the class
     * that the "character" field declares.
     */
    public GeneratedCharacter(char alpha)
    {
        super(TYPE, Character.valueOf(alpha));
    }


    public GeneratedCharacter(char alpha, boolean arePlayingAllSpaces)
    {
        super(TYPE, Character.valueOf(alpha), Boolean.valueOf(arePlayingAllSpaces));
    }


    public GeneratedCharacter(Character alpha)
    {
        super(TYPE, alpha);
    }


    public GeneratedCharacter(Character alpha, boolean arePlayingAllSpaces)
    {
        super(TYPE, alpha, Boolean.valueOf(arePlayingAllSpaces));
    }


    /**
     * Both objects pass through unchanged, so a null flag reaches the superclass as null rather
     * than false.
     */
    public GeneratedCharacter(Character alpha, Boolean arePlayingAllSpaces)
    {
        super(TYPE, alpha, arePlayingAllSpaces);
    }


    /**
     * Takes values already in field order, e.g. {'A', Boolean.TRUE} for "spaces".
     */
    public GeneratedCharacter(Object[] args)
    {
        super(TYPE, args);
    }


    /**
     * Each overload wraps its values in a new array, in the constructor's order, and replaces the
     * prompt's values through setArgs(Object[]).
     */
    public void setArgs(char alpha)
    {
        setArgs(new Object[] {Character.valueOf(alpha)});
    }


    public void setArgs(char alpha, boolean arePlayingAllSpaces)
    {
        setArgs(new Object[] {Character.valueOf(alpha), Boolean.valueOf(arePlayingAllSpaces)});
    }


    public void setArgs(Character alpha)
    {
        setArgs(new Object[] {alpha});
    }


    public void setArgs(Character alpha, boolean arePlayingAllSpaces)
    {
        setArgs(new Object[] {alpha, Boolean.valueOf(arePlayingAllSpaces)});
    }


    public void setArgs(Character alpha, Boolean arePlayingAllSpaces)
    {
        setArgs(new Object[] {alpha, arePlayingAllSpaces});
    }


    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {

    }


    /**
     * Any version other than 1 fails here with an IOException that names the version read.
     */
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
        // The version int comes first so readObject can check it before reading anything else;
        // this class has no instance fields of its own, so nothing more is written for it.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
}
