/*
 * Holds an "ordinal" prompt whose argument list is a number, as a Number or String, optionally
 * followed by an Integer gender. Constructors and setArgs overloads box primitives and pass TYPE
 * with the values in number, gender order, the two shapes getConstructors names. Serialization
 * writes a version int before the class data and accepts only CURRENT_VERSION when reading.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GeneratedOrdinal extends GeneratedPrompt {
    public static final String TYPE = "ordinal";
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = -4035031706807903939L;
    /**
     * Written by writeObject; readObject accepts only a stream carrying this exact value.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    public static final Constructor[] getConstructors() {
        // Two descriptors: default (number) and gender (number, gender), with number accepting
        // Number or String and gender typed Number.
        return new Constructor[] {
            new Constructor(
                TYPE,
                DEFAULT_CTOR,
                new Field("number", new Class[]{Number.class, String.class})
            ),
            new Constructor(
                TYPE,
                "gender",
                new Field[] {
                    new Field("number", new Class[]{Number.class, String.class}),
                    new Field("gender", Number.class)
                }
            )
        };
    }

    /***************************************************************************
     * Compound canonical
     **************************************************************************/

    public GeneratedOrdinal(int num) {
        // Unlike GeneratedNumber, an int overload exists, so an int argument is stored as Integer
        // rather than widened to Long.
        super(TYPE, Integer.valueOf(num));
    }
    public GeneratedOrdinal(int num, int gender) {
        // For example, (3, 1) resolves here and stores [Integer 3, Integer 1].
        super(TYPE, Integer.valueOf(num), Integer.valueOf(gender));
    }
    public GeneratedOrdinal(long num) {
        super(TYPE, Long.valueOf(num));
    }
    public GeneratedOrdinal(long num, int gender) {
        super(TYPE, Long.valueOf(num), Integer.valueOf(gender));
    }
    public GeneratedOrdinal(float num) {
        // Boxed as Float; a fractional value such as 2.5f is stored as it is, not rounded.
        super(TYPE, Float.valueOf(num));
    }
    public GeneratedOrdinal(float num, int gender) {
        super(TYPE, Float.valueOf(num), Integer.valueOf(gender));
    }
    public GeneratedOrdinal(double num) {
        super(TYPE, Double.valueOf(num));
    }
    public GeneratedOrdinal(double num, int gender) {
        super(TYPE, Double.valueOf(num), Integer.valueOf(gender));
    }
    public GeneratedOrdinal(Number num) {
        super(TYPE, num);
    }
    public GeneratedOrdinal(Number num, Integer gender) {
        // The Integer gender is passed unchanged, so null reaches the list as null.
        super(TYPE, num, gender);
    }
    public GeneratedOrdinal(String num) {
        // Unlike setArgs(String), this passes the reference itself, so a null is not rejected
        // here.
        super(TYPE, num);
    }
    public GeneratedOrdinal(String num, Integer gender) {
        super(TYPE, num, gender);
    }

    /***************************************************************************
     * Compound arglist
     **************************************************************************/

    public GeneratedOrdinal(
        Object[] args
    ) {
        // The array goes to the superclass whole; its length and element types are not checked
        // here.
        super(TYPE, args);
    }

    /***************************************************************************
     * Mutators : typesafe version
     **************************************************************************/

    public void setArgs(int num) {
        // Each overload mirrors a constructor and boxes the same way, so set and constructed
        // values take the same form.
        setArgs(new Object[] {Integer.valueOf(num)});
    }
    public void setArgs(int num, int gender) {
        setArgs(new Object[] {Integer.valueOf(num), Integer.valueOf(gender)});
    }
    public void setArgs(long num) {
        setArgs(new Object[] {Long.valueOf(num)});
    }
    public void setArgs(long num, int gender) {
        setArgs(new Object[] {Long.valueOf(num), Integer.valueOf(gender)});
    }
    public void setArgs(float num) {
        setArgs(new Object[] {Float.valueOf(num)});
    }
    public void setArgs(float num, int gender) {
        setArgs(new Object[] {Float.valueOf(num), Integer.valueOf(gender)});
    }
    public void setArgs(double num) {
        setArgs(new Object[] {Double.valueOf(num)});
    }
    public void setArgs(double num, int gender) {
        setArgs(new Object[] {Double.valueOf(num), Integer.valueOf(gender)});
    }
    public void setArgs(Number num) {
        setArgs(new Object[] {num});
    }
    public void setArgs(Number num, Integer gender) {
        setArgs(new Object[] {num, gender});
    }
    public void setArgs(String num) {
        // Wraps num in a new String copy, which throws NullPointerException for a null num before
        // setArgs runs.
        setArgs(new Object[] {new String(num)});
    }
    public void setArgs(String num, Integer gender) {
        // Same copy as above; gender itself may be null and is passed unchanged.
        setArgs(new Object[] {new String(num), gender});
    }

    /***************************************************************************
     * Serialization : versioning
     **************************************************************************/

    private void readObject(
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        // Read first because writeObject writes it ahead of anything else.
        int version = in.readInt();
        if (version == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        // Nothing more is written; the class declares no instance fields.
        writeObjectCurrentVersion(out);
    }

    /***************************************************************************
     * Serialization : version-specific
     **************************************************************************/

    private void readObjectCurrentVersion(
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
    }
    private void readObjectIncompatibleVersion(
        int version,
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        // Any version but 1 fails; for example, 2 throws "unsupported version format: 2".
        throw new IOException("unsupported version format: " + version);
    }
}
