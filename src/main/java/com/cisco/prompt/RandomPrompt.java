package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Plays one element per appendTo, chosen at random in proportion to its weight. The weights list
 * runs parallel to the prompts list, index for index.
 */
public class RandomPrompt extends PromptContainer
 {
  //---------------------------------------------------------------------------
  // setup for objects serialization
  //---------------------------------------------------------------------------
  static final long serialVersionUID = -2320990336954369486L;
  private static final int CURRENT_VERSION = 1;
  //---------------------------------------------------------------------------
  // The weight strategy is as follows: each prompt in the container has a
  // weight, 1.0 unless given explicitly, and the total of all weights is kept
  // as the range from which the next prompt is picked. The user should be able
  // to identify which weight is associated with which prompt.
  //---------------------------------------------------------------------------
  protected static final Float UNIFORM_WEIGHT = 1.0f;
  /**
   * Every mutator must keep weights the same length as prompts and keep total equal to their sum.
   */
  protected List weights = new ArrayList(5);
  protected float total = 0.0f;
  //---------------------------------------------------------------------------
  // The underlying random has a seed. By default, its value is taken from the
  // current time and renewed on reset. If set explicitly, the seed stays fixed.
  //---------------------------------------------------------------------------
  private Number seed;                  // the seed value, a DefaultSeed or a fixed value
  /**
   * Transient, so deserialization rebuilds it from the seed.
   */
  private transient Random random = new Random();
  //---------------------------------------------------------------------------
  // Constructs a prompt with a random seed. The seed is set by the current
  // implementation.
  //---------------------------------------------------------------------------
  public RandomPrompt()
  {
    seed = new DefaultSeed();
    // A default seed takes the current time, so two prompts built in the same millisecond give the
    // same sequence.
    random.setSeed(seed.longValue());
  }
  //---------------------------------------------------------------------------
  // Constructs a prompt with a random seed. The locale is used to identify the
  // prompt by language.
  //---------------------------------------------------------------------------
  public RandomPrompt(Locale locale)
  {
    super(locale);
    seed = new DefaultSeed();
    random.setSeed(seed.longValue());
  }
  //---------------------------------------------------------------------------
  // Constructs a prompt with the specified seed. The Random is initialized
  // with this seed.
  //---------------------------------------------------------------------------
  public RandomPrompt(long seed)
  {
    this.seed = seed;
    random.setSeed(seed);
  }
  //---------------------------------------------------------------------------
  // Constructs a prompt with the specified seed. The Random is initialized
  // with this seed. The locale is used to identify the prompt by language.
  //---------------------------------------------------------------------------
  public RandomPrompt(long seed, Locale locale)
  {
    super(locale);
    this.seed = seed;
    random.setSeed(seed);
  }
  //---------------------------------------------------------------------------
  // Returns the next prompt to play based on the weigths of the container.
  // Note that the same prompt is allowed to appear more than once with different
  // values.
  //---------------------------------------------------------------------------
  private Playable getNextPrompt()
  {
    // nextFloat is in [0,1), so next is in [0,total). With weights 1.0 and 3.0 (total 4.0), a next
    // of 2.5 passes index 0 (sum 1.0) and stops at index 1 (sum 4.0), so index 1 is picked three
    // times in four.
    float next = total * random.nextFloat(),
          current = 0.0f;
    int size = prompts.size();
    for (int i = 0; i < size; i++) {
      current += (Float)weights.get(i);
      // A zero weight adds nothing to the running sum, so the loop never picks that element.
      if (next < current)
        return (Playable)prompts.get(i);
    }
    // The loop can finish without a match when float rounding leaves the summed weights at or
    // below next. Then the last element is used whatever its weight. An empty container gives
    // null.
    return size > 0 ? (Playable)prompts.get(size-1) : null;
  }
  //---------------------------------------------------------------------------
  // Appends a prompt to the container with the UNIFORM WEIGHT. The weight range
  // of the container increases by the same value.
  //---------------------------------------------------------------------------
  public void add(Playable prompt)
  {
    super.add(prompt);
    weights.add(UNIFORM_WEIGHT);
    total += UNIFORM_WEIGHT;
  }
  //---------------------------------------------------------------------------
  // Appends a prompt to the container with the specified weight. The weight
  // range increases by the same value.
  //---------------------------------------------------------------------------
  public void add(Playable prompt, float weight)
  {
    super.add(prompt);
    weights.add(Float.valueOf(weight));
    total += weight;
  }
  //---------------------------------------------------------------------------
  // Sets the prompt at a given index to the UNIFORM WEIGHT. The weight range
  // changed accordingly to the change in weight of the specified prompt.
  //---------------------------------------------------------------------------
  public void set(int index, Playable prompt)
  {
    // The old weight is read before anything changes, so a bad index throws with prompts, weights
    // and total untouched. A null entry takes nothing off the total.
    final Float ow = (Float)weights.get(index);
    if (ow != null) total -= ow.floatValue();
    super.set(index, prompt);
    // This overload always resets the slot to the uniform weight, even when the old weight
    // differed.
    weights.set(index, UNIFORM_WEIGHT);
    total += UNIFORM_WEIGHT;
  }
  //---------------------------------------------------------------------------
  // Sets the prompt at a given index to the given weight. The weight range
  // changed accordingly to the change in weight of the specified prompt.
  //---------------------------------------------------------------------------
  public void set(int index, Playable prompt, float weight)
  {
    final Float ow = (Float)weights.get(index);
    if (ow != null) total -= ow.floatValue();
    super.set(index, prompt);
    weights.set(index, weight);
    total += weight;
  }
  //---------------------------------------------------------------------------
  // Replaces the prompts in the container with a set of uniformly weighted
  // prompts. Weight values are initialized to 1.0
  //---------------------------------------------------------------------------
  public void set(Playable[] prompts)
  {
    super.set(prompts);
    // Rebuilt to match the new prompts one for one, so total equals the array length.
    weights.clear();
    total = 0.0f;
    for (int i = 0; i < prompts.length; i++) {
      weights.add(UNIFORM_WEIGHT);
      total += UNIFORM_WEIGHT;
    }
  }
  //---------------------------------------------------------------------------
  // Clears the entire container and resets its weight range.
  //---------------------------------------------------------------------------
  public void clear()
  {
    super.clear();
    weights.clear();
    total = 0.0f;
  }
  public void remove(int index)
  {
    // The prompt is removed first, so a bad index throws before weights or total change. The
    // weight still sits at the same index and is removed next.
    super.remove(index);
    final Float ow = (Float)weights.get(index);
    if (ow != null) total -= ow.floatValue();
    weights.remove(index);
  }
  //---------------------------------------------------------------------------
  // Resets the container and all elements in it. A default seed is assigned
  // with a different value.
  //---------------------------------------------------------------------------
  public void reset(PromptContext context)
  {
    super.reset(context);
    // A default seed moves to the current time, giving a new sequence. A fixed seed is reapplied,
    // so the same sequence repeats after every reset.
    if (seed instanceof DefaultSeed) ((DefaultSeed)seed).reset();
    random.setSeed(seed.longValue());
  }
  //---------------------------------------------------------------------------
  // Returns the Random seed currently in use.
  //---------------------------------------------------------------------------
  public long getSeed()
  { return seed.longValue(); }
  //---------------------------------------------------------------------------
  // Sets the seed required by the underlying Random.
  //---------------------------------------------------------------------------
  public void setSeed(long seed)
  {
    this.seed = seed;
    random.setSeed(seed);
  }
  //---------------------------------------------------------------------------
  // Returns the weight at the specified index.
  //---------------------------------------------------------------------------
  public Float getWeight(int index)
  { return (Float)weights.get(index); }
  //---------------------------------------------------------------------------
  // Returns whether the two prompts are equal. In addition to super method
  // requirements, RandomPrompt must have the same range and set of weights
  // identified with the corresponding indexes.
  //---------------------------------------------------------------------------
  public boolean equals(Object object)
  {
    if (this == object) return true;
    if (object instanceof RandomPrompt) {
      RandomPrompt rp = (RandomPrompt)object;
      // Weights are compared by position as well as value. Any two default seeds compare equal,
      // whatever their times.
      return (total == rp.total) &&
             seed.equals(rp.seed) &&
             super.equals(object) &&
             weights.equals(rp.weights);
    }
    return false;
  }
  //---------------------------------------------------------------------------
  // Appends the next prompt in a random function.
  //---------------------------------------------------------------------------
  public void appendTo(PromptQueue queue, PromptContext context)
  throws PromptException
  {
    Playable prompt = getNextPrompt();
    if (prompt != null) {
      // The override is pushed only for a non-null locale and popped in finally, so pushes and
      // pops stay paired even when appending fails.
      final Locale locale = getLocale();
      try {
        if (locale != null)
          context.addOverride(locale);
        // Each call draws again, so repeated appends may play different elements.
        prompt.appendTo(queue, context);
      }
      catch (PromptException e) {
        queue.handlePromptError(e);
      }
      finally {
        if (locale != null)
          context.removeOverride();
      }
    }
  }
  //---------------------------------------------------------------------------
  // Returns the hash code combining the container, the weights, the range and
  // the seed.
  //---------------------------------------------------------------------------
  public int hashCode()
  { return super.hashCode() ^ weights.hashCode() ^ Float.floatToIntBits(total) ^ seed.hashCode(); }
  //---------------------------------------------------------------------------
  // Returns the string representation of the prompt including weight values.
  //---------------------------------------------------------------------------
  public String toString()
  {
    if (prompts.isEmpty())
      return "..";
    else {
      // For example, prompts "a" and "b" with weights 1.0 and 3.0 print as R[a:1.0, b:3.0]:4.0.
      final StringBuffer buf = new StringBuffer("R[");
      int i = 0;
      buf.append(prompts.get(0));
      buf.append(':');
      buf.append(weights.get(0));
      for (i = 1; i < prompts.size(); i++) {
        buf.append(", ");
        buf.append(prompts.get(i));
        buf.append(':');
        buf.append(weights.get(i));
      }
      buf.append("]:").append(total);
      return buf.toString();
    }
  }
  //---------------------------------------------------------------------------
  // Object serialization support.
  //---------------------------------------------------------------------------
  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    int v = in.readInt();
    if (v == getVersionID())
      readObjectCurrentVersion(in);
    else readObjectIncompatibleVersion(v, in);
  }

  private void writeObject(ObjectOutputStream out)
  throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    // Only this class's fields are handled here; PromptContainer's own readObject restores prompts
    // and locale. They must be read in the order written.
    weights = (List)in.readObject();
    total   = in.readFloat();
    seed    = (Number)in.readObject();
    // the transient random is not restored by deserialization
    random  = new Random();
    // Field initializers do not run when an object is deserialized, so without this line random
    // would be null.
    if (seed != null) random.setSeed(seed.longValue());
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
  throws IOException
  {
    out.writeObject(weights);
    out.writeFloat(total);
    out.writeObject(seed);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
  throws IOException, ClassNotFoundException
  { throw new IOException("unsupported version format: "+version); }

  private static int getVersionID()
  { return CURRENT_VERSION; }

  //---------------------------------------------------------------------------
  // Helper class implementing a default seed value that can be reset upon
  // reset
  //---------------------------------------------------------------------------
  private static class DefaultSeed extends Number implements Serializable {
    /**
     * The time of the last reset in milliseconds, used as the seed.
     */
    private long value;
    public DefaultSeed()
    { reset(); }
    /**
     * Any two default seeds are equal, so equality ignores when they were taken.
     */
    public boolean equals(Object o)
    { return o instanceof DefaultSeed; }
    public int hashCode()
    { return 0; }
    public int   intValue()
    { return (int)value; }
    public long  longValue()
    { return (long)value; }
    public float floatValue()
    { return (float)value; }
    public double doubleValue()
    { return (double)value; }
    public void reset()
    { value = System.currentTimeMillis(); }
  }

}
