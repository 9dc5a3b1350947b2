package com.cisco.dialog;

import com.cisco.channel.GroupConfig;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigSchemaNotFoundException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <code>DialogGroupConfig</code> represents a dialog voice group configuration.
 * <p>
 *
 *
 */
public abstract class DialogGroupConfig extends GroupConfig
{
   /**
    *
    * Re-generate when new versions are released.
    *
    * @see java.io.ObjectStreamClass
    *
    */
   static final long serialVersionUID = 6767676767633367633L;

   /**
    * The current serialization version.
    */
   private static final int CURRENT_SERIAL_VERSION = 0x1;

   /**
    * The current export version.
    */
   private static final int CURRENT_EXPORT_VERSION = 0x1;

   /**
    * Convenience static method. Returns the Dialog Group configuration with the given id.
    * @param id the id of the configuration
    * @return the configuration object
    * @exception ConfigException is thrown if Config subsystem errors occur.
    */
   public static DialogGroupConfig getDialogGroup(int id)
      throws ConfigException,
   IOException,
   ClassNotFoundException
   {
      // Lookups are keyed by GroupConfig, DialogChannel and the boxed id, so only dialog group
      // entries are found.
      return (DialogGroupConfig) Config.get(GroupConfig.class, DialogChannel.class, new Integer(id));
   }

   /**
    * Convenience static method. Returns all the Dialog group configurations
    * @return the configurations
    * @exception ConfigException is thrown if Config subsystem errors occur.
    */
   public static Config[] getAllDialogGroups()
      throws ConfigException,
   IOException,
   ClassNotFoundException
   {
      // Returns only configurations stored under the DialogChannel key.
      return Config.getAll(GroupConfig.class, DialogChannel.class);
   }

   /**
    * Convenience static method. Deletes a dialog group config entry.
    * @param id the id of the configuration to be deleted
    * @exception ConfigException is thrown if Config subsystem errors occur.
    */
   public static void delete(int id)
      throws ConfigException
   {
      Config.delete(GroupConfig.class,DialogChannel.class, new Integer(id));
   }

   /**
    * Convenience method, registers a listener for dialog group configurations.
    * @param  l an object that implements the ConfigListener interface
    * @exception ConfigException is thrown if a Configuration subsystem error occur
    * @exception IllegalStateException if the configuration schema is not found
    * @see ConfigListener
    */
   public static void addConfigListener(ConfigListener l)
      throws ConfigException
   {
      try
      {
         Config.addConfigListener(GroupConfig.class,DialogChannel.class,l);
      }
      catch(ConfigSchemaNotFoundException e)
      {
         // A missing schema becomes an unchecked IllegalStateException that keeps the cause.
         throw new com.cisco.lang.IllegalStateException(e.getMessage(),e);
      }
   }

   /**
    * Creates a new <code>DialogGroupConfig</code> instance.
    */
   protected DialogGroupConfig()
   {
      // Always throws; a usable instance needs id, name and channel count.
      throw new IllegalStateException("invalid constructor");
   }

   /**
    * Creates a new <code>DialogGroupConfig</code> instance.
    */
   public DialogGroupConfig(int id, String name, int numChannels)
   {
      // The channel class is fixed to DialogChannel, which matches the key used by the static
      // lookups.
      super(DialogChannel.class,id,name,numChannels);
   }

   /**
    * Creates a new <code>DialogGroupConfig</code> instance.
    */
   public DialogGroupConfig(int id, String name, int numChannels, String description)
   {
      super(DialogChannel.class,id,name,numChannels,description);
   }

   public String toString()
   {
      return "DialogGroupConfig[" + paramString() + ']';
   }

   private void importObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
      {
         // Only export version 1 is accepted. Any other value ends in IOException.
         int v = in.readInt();
         if ( v == CURRENT_EXPORT_VERSION )
         {
            importObjectCurrentVersion(in);
         }
         else
         {
            importObjectIncompatibleVersion(v,in);
         }
      }

   private void exportObject(ObjectOutputStream out)
      throws IOException
      {
         // The version is written before the body, matching the read order in importObject.
         out.writeInt(CURRENT_EXPORT_VERSION);
         exportObjectCurrentVersion(out);
      }

   /**
    * New exported fields must be read here in the same order exportObjectCurrentVersion writes
    * them.
    */
   private void importObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException
      {
      }

   private void exportObjectCurrentVersion(ObjectOutputStream out)
      throws IOException
      {
      }

   private void importObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException
      {
         throw new IOException("unsupported version format: " + version);
      }

   /**
    * Stream layout is: serial version int, serial body, export version int, export body. With
    * today's empty bodies the class adds just two ints, 1 and 1.
    */
   private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
      {
         int v = in.readInt();
         if ( v == CURRENT_SERIAL_VERSION )
         {
            readObjectCurrentVersion(in);
         }
         else
         {
            readObjectIncompatibleVersion(v,in);
         }
         // The export section follows the serial section, so it is read after it.
         importObject(in);
      }

   private void writeObject(ObjectOutputStream out)
      throws IOException
      {
         // The write order must mirror readObject exactly, or reading fails on the version check.
         out.writeInt(CURRENT_SERIAL_VERSION);
         writeObjectCurrentVersion(out);
         exportObject(out);
      }

   private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException
      {
      }

   private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException
      {
      }

   /**
    * An unknown serial version aborts reading before the export section is reached.
    */
   private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException
      {
         throw new IOException("unsupported version format: " + version);
      }
}
