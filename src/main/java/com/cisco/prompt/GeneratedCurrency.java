/*
 * Describes the currency prompt. A static table lists the named argument layouts. Constructors and
 * setArgs overloads pack an amount, a dollar and cent pair, or a single Currency into the
 * superclass argument array, and custom serialization saves the two fields kept outside that
 * array. An instance is either a designator, whose only argument is the Currency itself, or an
 * amount prompt, whose Currency is stored apart from the arguments and only shapes the type string
 * from getType. The designator flag decides what getType, setCurrency and toString produce, and
 * every setArgs overload declared here sets or clears it.
 */
package com.cisco.prompt;

import com.cisco.util.Currency;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java-class representation of the 'currency' Prompt.
 *
 * @see Prompt
 * @see GeneratedPrompt
 */
public class GeneratedCurrency extends GeneratedPrompt
{
  /**
   * Also the base type string: getType returns it alone for a designator, or appends TYPE_SUFFIX
   * to a currency's text otherwise.
   */
  public static final String TYPE = "currency";
  /**
   * With TYPE as "currency" this is ".currency", so a currency whose toString gives X yields the
   * type string X.currency.
   */
  public static final String TYPE_SUFFIX = '.' + TYPE;

  /**
   * Name of the default constructor
   */
  public static final String DEFAULT_CTOR = "default";

  /**
   * Fixed, so that edits to the class do not break stream compatibility; format changes are
   * tracked instead by the version int written ahead of the fields.
   */
  static final long serialVersionUID = -8125458781786625350L;
  /**
   * Version 2 streams hold the currency followed by the designator flag; version 1 streams hold
   * only the currency and are still read by readObjectVersionOne.
   */
  private static final int CURRENT_VERSION = 2;

  private static int getVersionID()
  { return CURRENT_VERSION; }


  /**
   * Utility method that returns constructor info for this Prompt class.
   */
  public static final Constructor[] getConstructors()
  {
    // A fresh array is built on each call, so a caller may alter it without affecting later
    // callers. Names other than the default join the field names with dots in listing order, e.g.
    // dollar.cent.colloquial holds dollar, cent and colloquial.
    Constructor[] ctors = {
      // default
      new Constructor(TYPE,
                      DEFAULT_CTOR, new Field("amount", Number.class)),

      // designator
      new Constructor(TYPE,
                      "designator", new Field("currency", Currency.class)),

      // amount.currency
      new Constructor(TYPE,
                      "amount.currency", new Field[]{
                        new Field("amount", Number.class),
                        new Field("currency", Currency.class)
                      }),

      // dollar.cent
      new Constructor(TYPE,
                      "dollar.cent", new Field[]{
                        new Field("dollar", Number.class),
                        new Field("cent", Number.class)
                      }),

      // dollar.cent.currency
      new Constructor(TYPE,
                      "dollar.cent.currency", new Field[]{
                        new Field("dollar", Number.class),
                        new Field("cent", Number.class),
                        new Field("currency", Currency.class)
                      }),

      // amount.colloquial
      new Constructor(TYPE,
                      "amount.colloquial", new Field[]{
                        new Field("amount", Number.class),
                        new Field("colloquial", Boolean.class)
                      }),

      // amount.colloquial.currency
      new Constructor(TYPE,
                      "amount.colloquial.currency", new Field[]{
                        new Field("amount", Number.class),
                        new Field("colloquial", Boolean.class),
                        new Field("currency", Currency.class)
                      }),

      // dollar.cent.colloquial
      new Constructor(TYPE,
                      "dollar.cent.colloquial", new Field[]{
                        new Field("dollar", Number.class),
                        new Field("cent", Number.class),
                        new Field("colloquial", Boolean.class)
                      }),

      // dollar.cent.colloquial.currency
      new Constructor(TYPE,
                      "dollar.cent.colloquial.currency", new Field[]{
                        new Field("dollar", Number.class),
                        new Field("cent", Number.class),
                        new Field("colloquial", Boolean.class),
                        new Field("currency", Currency.class)
                      })
    };

    return ctors;
  }

  // the designated currency, or for non-designator prompts the currency to use (null: system default)
  private Currency currency;

  // whether this instance is constructed as a designator
  private boolean designator;

  /**
   * Designator form: the Currency is both the single superclass argument and the stored field, and
   * the flag is set so that getType reports plain TYPE.
   */
  public GeneratedCurrency(Currency currency)
  {
    super(TYPE, currency);
    this.currency = currency;
    designator = true;
  }

  public GeneratedCurrency(long amount)
  {
    this(amount, false, null);
  }

  public GeneratedCurrency(long amount, boolean colloquial)
  {
    this(amount, colloquial, null);
  }

  public GeneratedCurrency(long amount, Currency currency)
  {
    this(amount, false, currency);
  }

  /**
   * Every long-amount overload funnels here. Colloquial is always boxed and stored as a second
   * argument, even when it defaults to false, so args hold [amount, colloquial]. The currency
   * stays out of args; null makes getType fall back to Currency.getDefault().
   */
  public GeneratedCurrency(long amount, boolean colloquial, Currency currency)
  {
    super(TYPE, Long.valueOf(amount), Boolean.valueOf(colloquial));
    this.currency = currency;
    designator = false;
  }

  public GeneratedCurrency(float amount)
  {
    this(amount, false, null);
  }

  public GeneratedCurrency(float amount, boolean colloquial)
  {
    this(amount, colloquial, null);
  }

  public GeneratedCurrency(float amount, Currency currency)
  {
    this(amount, false, currency);
  }

  public GeneratedCurrency(float amount, boolean colloquial, Currency currency)
  {
    // Same layout as the long form with the amount boxed as Float, e.g. 2.5f with no colloquial
    // given gives args [2.5, false].
    super(TYPE, Float.valueOf(amount), Boolean.valueOf(colloquial));
    this.currency = currency;
    designator = false;
  }

  public GeneratedCurrency(double amount)
  {
    this(amount, false, null);
  }

  public GeneratedCurrency(double amount, boolean colloquial)
  {
    this(amount, colloquial, null);
  }

  public GeneratedCurrency(double amount, Currency currency)
  {
    this(amount, false, currency);
  }

  public GeneratedCurrency(double amount, boolean colloquial, Currency currency)
  {
    super(TYPE, Double.valueOf(amount), Boolean.valueOf(colloquial));
    this.currency = currency;
    designator = false;
  }

  public GeneratedCurrency(String amount)
  {
    this(amount, false, null);
  }

  public GeneratedCurrency(String amount, boolean colloquial)
  {
    this(amount, colloquial, null);
  }

  public GeneratedCurrency(String amount, Currency currency)
  {
    this(amount, false, currency);
  }

  public GeneratedCurrency(String amount, boolean colloquial, Currency currency)
  {
    // The amount text is passed on without parsing or checking here, next to the boxed colloquial
    // flag.
    super(TYPE, amount, Boolean.valueOf(colloquial));
    this.currency = currency;
    designator = false;
  }

  public GeneratedCurrency(Number amount)
  {
    this(amount, false, (Currency) null);
  }

  public GeneratedCurrency(Number amount, boolean colloquial)
  {
    this(amount, colloquial, (Currency) null);
  }

  public GeneratedCurrency(Number amount, Currency currency)
  {
    this(amount, false, currency);
  }

  public GeneratedCurrency(Number amount, boolean colloquial, Currency currency)
  {
    // The Number object is stored without conversion, so its concrete class (Integer, BigDecimal
    // and so on) is what ends up in args.
    super(TYPE, amount, Boolean.valueOf(colloquial));
    this.currency = currency;
    designator = false;
  }

  public GeneratedCurrency(long dollars, int cents)
  {
    this(dollars, cents, false, null);
  }

  public GeneratedCurrency(long dollars, int cents, boolean colloquial)
  {
    this(dollars, cents, colloquial, null);
  }

  public GeneratedCurrency(long dollars, int cents, Currency currency)
  {
    this(dollars, cents, false, currency);
  }

  public GeneratedCurrency(long dollars, int cents, boolean colloquial, Currency currency)
  {
    // Dollar and cent form: args become three entries, [dollars, cents, colloquial], with cents
    // boxed as Integer and the currency again kept outside the array.
    super(TYPE, Long.valueOf(dollars), Integer.valueOf(cents), Boolean.valueOf(colloquial));
    this.currency = currency;
    designator = false;
  }

  public GeneratedCurrency(Number dollars, Number cents)
  {
    this(dollars, cents, false, null);
  }

  public GeneratedCurrency(Number dollars, Number cents, boolean colloquial)
  {
    this(dollars, cents, colloquial, null);
  }

  public GeneratedCurrency(Number dollars, Number cents, Currency currency)
  {
    this(dollars, cents, false, currency);
  }

  public GeneratedCurrency(Number dollars, Number cents, boolean colloquial, Currency currency)
  {
    // Same three-entry layout as the long and int form, with both Number objects stored
    // unconverted.
    super(TYPE, dollars, cents, Boolean.valueOf(colloquial));
    this.currency = currency;
    designator = false;
  }

  public GeneratedCurrency(Object[] args)
  {
    this(args, null);
  }

  public GeneratedCurrency(Object[] args, Currency currency)
  {
    // Args are passed through as given, and the instance is never a designator here, even if args
    // hold only a Currency.
    super(TYPE, args);
    this.currency = currency;
    designator = false;
  }


  /**
   * Builds the type string. A non-designator reports its currency plus TYPE_SUFFIX, uses
   * Currency.getDefault() when no currency was given, and falls back to plain TYPE when neither
   * exists. A designator always reports plain TYPE. The context parameter is not read, which is
   * why toString can pass null.
   */
  public String getType(PromptContext context)
  {
    if (!designator) {
      // if not a designator, then return type string specific to this instance
      Currency resolved = currency;
      if (resolved == null)
        resolved = Currency.getDefault();
      // E.g. a stored currency whose toString is X gives X.currency; with no stored currency and a
      // null default, the result is just currency.
      return resolved == null ? TYPE : resolved.toString()+TYPE_SUFFIX;
    }

    return TYPE;
  }

  /**
   * If this Prompt is a designator, this method returns the <code>Currency</code>
   * represented by this Prompt.
   *
   * If this Prompt is not a designator, this method returns the <code>Currency</code>
   * to use when constructing the Prompt. If <code>null</code>, the
   * <code>Prompt</code> is constructed using the System's default
   * <code>Currency</code>.
   *
   * @return the designating <code>Currency</code> or <code>null</code>
   */
  public Currency getCurrency()
  {
    return currency;
  }

  /**
   * For a designator the currency is the argument itself, so the change goes through
   * setArgs(Currency) and replaces args too. Otherwise only the field changes and args are left
   * untouched.
   */
  public void setCurrency(Currency currency)
  {
    if (designator)
      setArgs(currency);
    else
      this.currency = currency;
  }

  /**
   * Turns the instance into a designator: args become the single Currency, then the flag and the
   * field are updated, keeping the field and the argument in step.
   */
  public void setArgs(Currency currency)
  {
    setArgs(new Object[]{currency});
    if (!designator)
      designator = true;
    this.currency = currency;
  }

  /**
   * Amount setters replace args with only the values given, so unlike the constructors no
   * colloquial entry is added when none is passed. The currency field is left as is, so a former
   * designator's Currency becomes the currency that getType uses for this amount.
   */
  public void setArgs(long amount)
  {
    setArgs(new Object[]{Long.valueOf(amount)});
    if (designator)
      designator = false;
  }

  public void setArgs(float amount)
  {
    setArgs(new Object[]{Float.valueOf(amount)});
    if (designator)
      designator = false;
  }

  public void setArgs(float amount, boolean colloquial)
  {
    setArgs(new Object[]{Float.valueOf(amount), Boolean.valueOf(colloquial)});
    if (designator)
      designator = false;
  }

  public void setArgs(double amount)
  {
    setArgs(new Object[]{Double.valueOf(amount)});
    if (designator)
      designator = false;
  }

  public void setArgs(double amount, boolean colloquial)
  {
    setArgs(new Object[]{Double.valueOf(amount), Boolean.valueOf(colloquial)});
    if (designator)
      designator = false;
  }

  public void setArgs(String amount)
  {
    setArgs(new Object[]{amount});
    if (designator)
      designator = false;
  }

  public void setArgs(String amount, boolean colloquial)
  {
    setArgs(new Object[]{amount, Boolean.valueOf(colloquial)});
    if (designator)
      designator = false;
  }

  public void setArgs(Number amount)
  {
    setArgs(new Object[]{amount});
    if (designator)
      designator = false;
  }

  public void setArgs(Number amount, boolean colloquial)
  {
    setArgs(new Object[]{amount, Boolean.valueOf(colloquial)});
    if (designator)
      designator = false;
  }

  /**
   * Dollar and cent setters give a two-entry array, or three entries with colloquial, and clear
   * the designator flag in the same way.
   */
  public void setArgs(long dollars, int cents)
  {
    setArgs(new Object[]{Long.valueOf(dollars), Integer.valueOf(cents)});
    if (designator)
      designator = false;
  }

  public void setArgs(long dollars, int cents, boolean colloquial)
  {
    setArgs(new Object[]{Long.valueOf(dollars), Integer.valueOf(cents), Boolean.valueOf(colloquial)});
    if (designator)
      designator = false;
  }

  public void setArgs(Number dollars, Number cents)
  {
    setArgs(new Object[]{dollars, cents});
    if (designator)
      designator = false;
  }

  public void setArgs(Number dollars, Number cents, boolean colloquial)
  {
    setArgs(new Object[]{dollars, cents, Boolean.valueOf(colloquial)});
    if (designator)
      designator = false;
  }

  /**
   * Renders the type, then the arguments in brackets, separated by commas, using each element's
   * string form. E.g. type currency with args [5, false] gives currency[5,false], and null args
   * give currency[].
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer(getType(null));

    Object[] args = getArgs();

    buf.append('[');
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        if (i > 0)
          buf.append(',');
        buf.append(args[i]);
      }
    }
    buf.append(']');
    return buf.toString();
  }


  /**
   * Java serialization calls this for this class's own fields. The leading int picks the reader:
   * the current format directly, older ones through readObjectIncompatibleVersion.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    int version = in.readInt();

    if (version == getVersionID())
      readObjectCurrentVersion(in);
    else
      readObjectIncompatibleVersion(version, in);
  }

  /**
   * Writes the version and then the fields by hand, with no default field data, so the reader must
   * consume exactly an int, the currency and a boolean, in that order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // The order must mirror writeObjectCurrentVersion: the currency object first, then the
    // designator flag.
    currency = (Currency) in.readObject();
    designator = in.readBoolean();
  }

  private void readObjectVersionOne(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    currency = (Currency) in.readObject();
    // Version 1 had no flag, so such streams always come back as amount prompts, never as
    // designators.
    designator = false;
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
  {
    out.writeObject(currency);
    out.writeBoolean(designator);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // Only version 1 is recognised here; any other number ends in an IOException, e.g. version 3
    // gives "unsupported version format: 3".
    switch (version) {
      case 1: readObjectVersionOne(in); return;
    }
    throw new IOException("unsupported version format: "+version);
  }

}
