package com.cisco.prompt;

import com.cisco.config.Config;
import com.cisco.util.Properties;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A NamePrompt whose name may never be null. It can defer to a configured user prompt when the
 * toggle property is "true".
 */
public final class SystemPrompt extends NamePrompt {
  static final long serialVersionUID = 4681842767301862338L;

  private static final int CURRENT_VERSION = 1;
    
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
    
  /**
   * Transient, so deserialization skips the initializer; readObject sets it back to true.
   */
  transient boolean fallback = true;
  
  final transient String APP_PROPERTIES = "application.MIVR.properties";
  final transient String SYS_PROMPT_TOGGLE = "com.cisco.prompt.impl.sysPromptToggle";

  private SystemPrompt() {
    super();
  }

  /**
   * Creates a <code>SystemPrompt</code> with the requested
   * <code>String</code> identifier
   * @param name a <code>String</code> identifying this prompt
   */
  public SystemPrompt(String name) {
    this(name,null,null);
  }

  /**
   * Creates a <code>SystemPrompt</code> with the requested
   * identifier and human readable name
   * @param name a <code>String</code> identifying this prompt
   * @param transcription a human readable name
   */
  public SystemPrompt(String name, String transcription) {
    this(name,transcription,null);
  }

  /**
   * Creates a <code>SystemPrompt</code> with the requested
   * <code>String</code> identifier and <code>Locale</code>
   * @param name a <code>String</code> identifying this prompt
   * @param locale a <code>Locale</code>
   */
  public SystemPrompt(String name, Locale locale) {
    this(name,null,locale);
  }

  /**
   * Creates a <code>SystemPrompt</code> with the requested
   * identifier, transcription and <code>Locale</code>
   * @param name a <code>String</code> identifying this prompt
   * @param transcription a human readable name
   * @param locale a <code>Locale</code>
   */
  public SystemPrompt(String name, String transcription, Locale locale) {
    super(name,transcription,locale);
    if (name == null) {
      throw new NullPointerException("invalid null system prompt name");
    }
  }

  /**
   * Copy used as the substitute. Passing false stops it from repeating the toggle check, which
   * would otherwise recurse without end.
   */
  SystemPrompt(SystemPrompt prompt, boolean fallback) {
    super(prompt);
    if (prompt == null) {
      throw new NullPointerException("invalid null system prompt");
    }
    this.fallback = fallback;
  }

  @Override
  public void setName(String name) {
    if (name == null) {
      throw new NullPointerException("invalid null system prompt name");
    } else {
      super.setName(name);
    }
  }
    
  @Override
  public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
    // The toggle is read from configuration on every append.
    if (fallback) {
      boolean activate = false;
      
      //Check the toggle property to see whether a configured
      //user prompt should replace the system prompt
      try
      {
        Properties engProp = Config.getProperties(APP_PROPERTIES);        
        String chk = engProp.getProperty(SYS_PROMPT_TOGGLE);
        // Any exception while reading or trimming the value counts as the toggle being off.
        chk = chk.trim();
      
        // Only an exact lowercase "true", after trimming, activates the toggle.
        if (chk.equals("true"))
          activate = true;
      }
      catch(Exception ex)
      {
        //Assume to be false in case of a exception
        activate = false;
      }
      
      
      if (activate)//true
      {
          // The user prompt plays first. If it fails, a non-fallback copy of this system prompt
          // plays instead.
          new SubstitutePrompt(new UserPrompt(this),new SystemPrompt(this,false)).appendTo(queue, context);
      }
      else
      {
        super.appendTo(queue, context);
      }
    } else {
      super.appendTo(queue, context);
    }
  }


  //---------------------------------------------------------------------------
  // Internal API Versionning 
  //---------------------------------------------------------------------------
    
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
    // Restores the default that the transient initializer gives new instances.
    fallback = true;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /**
   * This class adds no serialized fields of its own.
   */
  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // nop
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    // nop
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }
}
