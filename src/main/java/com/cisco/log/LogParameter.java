/*
 * Describes one parameter of a log message: a name, description, help explanation, type tag and,
 * for the Enum type, an ordered array of LogEnumValue entries. A map indexes those entries by
 * their value strings. The public constructors build unbound templates, many of them kept as the
 * shared constants below. set binds a template to a LogDefinition and index, either in place or on
 * a copy. Lookups by index or value string read the array or map, and toXML writes the parameter
 * and its values as nested XML through one IndentingPrintWriter.
 */
package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A parameter of a log message, with a name, description, type and
 * explanation, and for enumeration parameters, its enumeration values.
 */
public final class LogParameter
{
   /**
    * Type tags stored in the type field. toXML uses the tag itself as the XML element name, so an
    * Int parameter is written as an Int element.
    */
   public static final String      STRING     = "String";
   public static final String      INTEGER    = "Int";
   public static final String      UINTEGER   = "UInt";
   public static final String      LONG       = "Long";
   public static final String      FLOAT      = "Float";
   public static final String      ENUM       = "Enum";

   /**
    * Built with an explicit name, so getName returns "ProcessId" instead of the index fallback.
    * Like every constant here it starts unbound, and the first set call binds this shared object
    * itself to that definition and index.
    */
   public static final LogParameter PROCESS_ID = new LogParameter(
                                                      "ProcessId",
                                                      "Process Identifier",
                                                      UINTEGER,
                                                      "A unique value of the process running on the host. Wherever possible, this should be the system's native, unique identification number (process id)."
                                                      
                                                                 );
   /**
    * Plain String parameter whose name, description and explanation are all given; type STRING is
    * passed explicitly rather than defaulted.
    */
   public static final LogParameter   MODULE_NAME =
                                                new LogParameter(
                                                                 "ModuleName",
                                                                 "Module Name",
                                                                 STRING,
                                                                 "The name of the module"
                                                                 );
   /**
    * Built through the enumeration constructor, so its type is Enum. Each Integer code becomes its
    * key through String.valueOf, giving "1" to "6", and getEnumeration("3") returns the bound copy
    * defined as "Heartbeat Failure".
    */
   public static final LogParameter   MODULE_FAILURE_CAUSE =
                                                new LogParameter(
                  "ModuleFailureCause",
                  "Module Failure Cause",
                  "Possible reason for this failure",
                  new LogEnumValue[]{
                   new LogEnumValue(LogFailures.OTHER_OR_UNSPECIFIED_FAILURE, "Other or Unspecified Failure"),
                   new LogEnumValue(LogFailures.GRACEFUL_SHUTDOWN,            "Graceful Shutdown"),
                   new LogEnumValue(LogFailures.HEARTBEAT_FAILURE,            "Heartbeat Failure"),
                   new LogEnumValue(LogFailures.INIT_FAILURE,                 "Initialization Failure"),
                   new LogEnumValue(LogFailures.OUT_OF_RESOURCE,              "Out of Resource"),
                   new LogEnumValue(LogFailures.PARTIAL_FAILURE,              "Partial Failure")
               }
                                                                 );
   /**
    * Typed String with no enumeration values, so size returns 0 for it, unlike the cause parameter
    * above.
    */
   public static final LogParameter   MODULE_FAILURE_NAME =
                                                new LogParameter(
                  "ModuleFailureName",
                  "Module Failure Name",
                  STRING,
                  "Module name which causes the failure"
                                                                 );
   public static final LogParameter   MODULE_FAILURE_MESSAGE =
                                                new LogParameter(
                  "ModuleFailureMessage",
                  "Module Failure Message",
                  STRING,
                  "Message related to the module failure"
                                                                 );
   /**
    * Enumeration over the sixteen LogRealTimeFailures codes, keyed "1" to "16". A repeated code
    * would make this static initializer throw IllegalArgumentException, and the class would fail
    * to initialize.
    */
   public static final LogParameter   MODULE_RUNTIME_FAILURE_CAUSE =
                                                new LogParameter(
                  "ModuleRunTimeFailureCause",
                  "Module Run-time Failure Cause",
                  "Possible reason for this run-time failure",
                  new LogEnumValue[]{
                   new LogEnumValue(LogRealTimeFailures.OTHER_OR_UNSPECIFIED_FAILURE, "Other or Unspecified Failure"),
                   new LogEnumValue(LogRealTimeFailures.READ_ACCESS_FAILURE,"Read Access Failure"),
                   new LogEnumValue(LogRealTimeFailures.WRITE_ACCESS_FAILURE,"Write Access Failure"),
                   new LogEnumValue(LogRealTimeFailures.CREATE_FAILURE,"Create Failure"),
                   new LogEnumValue(LogRealTimeFailures.DELETE_FAILURE,"Delete Failure"),
                   new LogEnumValue(LogRealTimeFailures.UPDATE_FAILURE,"Update Failure"),
                   new LogEnumValue(LogRealTimeFailures.INIT_FAILURE,"Init Failure"),
                   new LogEnumValue(LogRealTimeFailures.LOAD_FAILURE,"Load Failure"),
                   new LogEnumValue(LogRealTimeFailures.OUT_OF_RESOURCE,"Out of Resource"),
                   new LogEnumValue(LogRealTimeFailures.CALL_PROCESS_FAILURE,"Call Process Failure"),
                   new LogEnumValue(LogRealTimeFailures.REGISTRATION_FAILURE,"Registration Failure"),
                   new LogEnumValue(LogRealTimeFailures.DEREGISTRATION_FAILURE,"De-registration Failure"),
                   new LogEnumValue(LogRealTimeFailures.CONNECTION_FAILURE,"Connection Failure"),
                   new LogEnumValue(LogRealTimeFailures.DISCONNECTION_FAILURE,"Disconnection Failure"),
                   new LogEnumValue(LogRealTimeFailures.UNKNOWN_TARGET,"Unknown Target"),
                   new LogEnumValue(LogRealTimeFailures.UNREACHEABLE_TARGET,"Un-reacheable Target")
               }
                                                                 );
   /**
    * The names from here on are short lower-case or dotted keys. getName returns them unchanged,
    * and toXML writes them as the ParamName attribute.
    */
   public static final LogParameter   INTERRUPTION_REASON =
                                                new LogParameter(
                  "interruption",
                  "Interruption",
                  STRING,
                  "The reason for the interruption"
                                                                 );
   /**
    * Exception reason as plain text. Its name "exception" is distinct from the nested variant
    * below, so both can appear in one definition.
    */
   public static final LogParameter   EXCEPTION_REASON =
                                                new LogParameter(
                  "exception",
                  "Exception",
                  STRING,
                  "The reason for the failure"
                                                                 );
   public static final LogParameter   NESTED_EXCEPTION_REASON =
                                                new LogParameter(
                  "nested.exception",
                  "Nested Exception",
                  STRING,
                  "The nested reason for the failure"
                                                                 );
   public static final LogParameter   THREAD_NAME =
                                                new LogParameter(
                  "thread",
                  "Thread",
                  STRING,
                  "Thread name"
                                                                 );
   /**
    * Typed Int, so toXML writes it as an Int element rather than a String element.
    */
   public static final LogParameter   THREAD_PRIORITY =
                                                new LogParameter(
                  "thread.priority",
                  "Thread priority",
                  INTEGER,
                  "Thread priority"
                                                                 );
   public static final LogParameter   CALL_ID =
                                                new LogParameter(
      		  "call.id",
      		  "Call id",
      		  INTEGER,
      		  "Identifier of the call"
      		                                                   );

   public static final LogParameter   MEDIA_ID =
                                                new LogParameter(
      		  "media.id",
      		  "Media id",
      		  STRING,
      		  "Identifier of the media associated with a contact"
      		                                                   );
   /**
    * Typed Long. STEP_ID, TASK_ID, SUBTASK_ID and SESSION_ID all use this type.
    */
   public static final LogParameter    STEP_ID =
                                                new LogParameter(
        		  "step.id",
        		  "Step id",
        		  LONG,
        		  "Identifier of the step"
        		                                                    );

   public static final LogParameter   STEP_CLASS =
                                                new LogParameter(
                  "step.class",
                  "Step Class",
                  STRING,
                  "Classname of the step"
                                                                 );

   public static final LogParameter   STEP_DESCRIPTION =
                                                new LogParameter(
       "step.description",
       "Step Description",
       STRING,
       "Description of the step"
       				                                                 );

   public static final LogParameter    TASK_ID =
                                                new LogParameter(
        		  "task.id",
        		  "Task id",
        		  LONG,
        		 "Identifier of the task"
        		                                                    );

   public static final LogParameter   TASK_CLASS =
                                                new LogParameter(
                  "task.class",
                  "Task Class",
                  STRING,
                  "Classname of the task"
                                                                 );
   public static final LogParameter    SUBTASK_ID =
                                                new LogParameter(
        		  "sub.task.id",
        		  "Sub-Task id",
        		  LONG,
        			"Identifier of the sub-task"
        		                                                    );

   public static final LogParameter   SUBTASK_CLASS =
                                                new LogParameter(
                  "sub.task.class",
                  "Sub-Task Class",
                  STRING,
                  "Classname of the sub-task"
                                                                 );

   /**
    * Catalog, facility, sub-facility and mnemonic use the same text for description and
    * explanation.
    */
   public static final LogParameter   CATALOG_NAME =
                                                new LogParameter(
                  "cat",
                  "Catalog",
                  STRING,
                  "Catalog"
                                                                 );
   public static final LogParameter   FACILITY =
                                                new LogParameter(
                  "facility",
                  "Facility",
                  STRING,
                  "Facility"
                                                                 );
   public static final LogParameter   SUBFACILITY =
                                                new LogParameter(
                  "sub.facility",
                  "Sub-Facility",
                  STRING,
                  "Sub-Facility"
                                                                 );

   /**
    * Holds a mnemonic as free text. The strings in LogMnemonics are not registered as enumeration
    * values here.
    */
   public static final LogParameter   MNEMONIC =
                                                new LogParameter(
                  "mnemonic",
                  "Mnemonic",
                  STRING,
                  "Mnemonic"
                                                                 );
   public static final LogParameter   APP_TRIGGER =
                                                new LogParameter(
                  "app.trigger",
                  "Application Trigger",
                  STRING,
                  "Trigger type used to invoke the application"
                                                                 );
   /**
    * Application name, class, type and id share the "app" name prefix. Only the id is typed Int.
    */
   public static final LogParameter   APP_NAME =
                                                new LogParameter(
                  "app",
                  "Application",
                  STRING,
                  "Application name"
                                                                 );
   public static final LogParameter   APP_CLASS =
                                                new LogParameter(
                  "app.class",
                  "Application Class",
                  STRING,
                  "Application classname"
                                                                 );
   public static final LogParameter   APP_TYPE =
                                                new LogParameter(
                  "app.type",
                  "Type",
                  STRING,
                  "Application type"
                                                                 );
   public static final LogParameter   APP_ID =
                                                new LogParameter(
                  "app.id",
                  "Application Id",
                  INTEGER,
                  "Application Id"
                                                                 );
   /**
    * Typed String with no values, so getEnumeration on it throws IndexOutOfBoundsException for any
    * argument.
    */
   public static final LogParameter   SCRIPT_NAME =
                                                new LogParameter(
                  "script",
                  "Script",
                  STRING,
                  "Script name"
                                                                 );
   public static final LogParameter   SCRIPT_VAR_NAME =
                                                new LogParameter(
                  "var",
                  "Variable",
                  STRING,
                  "Script variable name"
                                                                 );
   public static final LogParameter    EVENT =
                                                new LogParameter(
        		  "event",
        		  "Event",
        		  STRING,
        		  "The event"
        		                                                    );



   public static final LogParameter   SS_NAME =
                                                new LogParameter(
   		 "subsys.name",
   		 "Subsystem Name",
   		 STRING,
   		 "The name of the Subsystem"
   		                                                   );

      /**
       * State is carried as plain text, not as an enumeration, so getEnumeration on it always
       * throws.
       */
      public static final LogParameter   SS_STATE =
                                                new LogParameter(
      		 "subsys.state",
      		 "Subsystem State",
      		 STRING,
      		 "The current state of the Subsystem"
      		                                                   );
      /**
       * Configuration file name and property key are separate String parameters, so a message can
       * carry both.
       */
      public static final LogParameter   CFG_FILE =
                                                new LogParameter(
         		 "cfg.filename",
         		 "Config Filename",
         		 STRING,
         		 "The Configuration properties filename"
         		                                                   );
      public static final LogParameter   CFG_KEY =
                                                new LogParameter(
            		 "cfg.key",
            		 "Configuration Property Key",
            		 STRING,
            		 "The Configuration property being accessed"
            		                                                   );

      /**
       * The contact, channel and group families each define a string form, a class, a type, an Int
       * id and a String implementation id with matching dotted names.
       */
      public static final LogParameter   CONTACT =
                                                new LogParameter(
   		  "contact",
   		  "Contact",
   		  STRING,
   		  "String representation of the contact"
   		                                                   );
   public static final LogParameter   CONTACT_CLASS =
                                                new LogParameter(
   		  "contact.class",
   		  "Contact Class",
   		  STRING,
   		  "Class of the contact"
   		                                                   );
   public static final LogParameter   CONTACT_TYPE =
                                                new LogParameter(
   		  "contact.type",
   		  "Contact Type",
   		  STRING,
   		  "Type of the contact"
   		                                                   );
   /**
    * Typed Int, while the implementation id further down is a String.
    */
   public final static LogParameter    CONTACT_ID =
                                                new LogParameter(
        		  "contact.id",
        		  "Contact id",
        		  INTEGER,
        		  "Identifier of the contact"
        		                                                    );

   public static final LogParameter   CONTACT_IMPL_ID =
                                                new LogParameter(
   		  "contact.impl.id",
   		  "Contact implementation id",
   		  STRING,
      			  "Implementation identifier of the contact"
   		                                                   );

   public static final LogParameter   CHANNEL =
                                                new LogParameter(
   		  "channel",
   		  "Channel",
   		  STRING,
   		  "String representation of the channel"
   		                                                   );
   public static final LogParameter  CHANNEL_CLASS =
                                                new LogParameter(
      		  "channel.class",
      		  "Channel Class",
      		  STRING,
      		  "Class of the channel"
      		                                                   );
   public static final LogParameter   CHANNEL_TYPE =
                                                new LogParameter(
   		  "channel.type",
   		  "Channel Type",
   		  STRING,
   		  "Type of the channel"
   		                                                   );
   public final static LogParameter    CHANNEL_ID =
                                                new LogParameter(
        		  "channel.id",
        		  "Channel id",
        		  INTEGER,
        		  "Identifier of the channel"
        		                                                    );

   public static final LogParameter  CHANNEL_IMPL_ID =
                                                new LogParameter(
      		  "channel.impl.id",
      		  "Channel implementation id",
      		  STRING,
            		  "Implementation identifier of the channel"
      		                                                   );

   public static final LogParameter   GROUP =
                                                new LogParameter(
   		  "group",
   		  "Group",
   		  STRING,
     		  "String representation of the group"
   		                                                   );
   public static final LogParameter   GROUP_CLASS =
                                                new LogParameter(
   		  "group.class",
   		  "Group Channel Class",
   		  STRING,
    		  "Class of the channels managed by the group"
   		                                                   );
   public static final LogParameter   GROUP_TYPE =
                                                new LogParameter(
   		  "group.type",
   		  "Group Channel Type",
   		  STRING,
    		  "Type of the channels managed by the group"
   		                                                   );
   public final static LogParameter    GROUP_ID =
                                                new LogParameter(
        		  "group.id",
        		  "Group id",
        		  INTEGER,
                          "Identifier of the group"
        		                                                    );
   public static final LogParameter   GROUP_IMPL_ID =
                                                new LogParameter(
   		  "group.impl.id",
   		  "Group implementation id",
   		  STRING,
      			  "Implementation identifier of the group"
   		                                                   );

   /**
    * Its name "dn" differs from its description; getName returns "dn".
    */
   public static final LogParameter   DN =
                                                new LogParameter(
   		  "dn",
   		  "Route Address",
   		  STRING,
   		  "The CTI Route point being accessed "
   		                                                   );


   public static final LogParameter   LOCALE =
                                                new LogParameter(
   		  "locale",
   		  "Locale",
   		  STRING,
   		  "The locale"
   		                                                   );
   public static final LogParameter   CURRENCY =
                                                new LogParameter(
   		  "currency",
   		  "Currency",
   		  STRING,
   		  "The currency"
   		                                                   );

   /**
    * Typed Long, unlike the Int contact, channel and group ids.
    */
   public final static LogParameter    SESSION_ID =
                                                new LogParameter(
        		  "session.id",
        		  "Session id",
        		  LONG,
        		  "Identifier of the Session associated with a contact"
        		                                                   );
   /**
    * Its name contains a space. getName returns it as is, and toXML places it inside the ParamName
    * attribute.
    */
   public static final LogParameter   ERROR_REASON =
                                                new LogParameter(
   		  "error reason",
   		  "Error reason",
   		  STRING,
   		  "The reason for the error"
   		                                                   );

   /**
    * Name and description are whole phrases rather than short keys, and the description ends with
    * a space. Both are used as given by getName and toXML.
    */
   public static final LogParameter TIME_TO_BREACH_OOC_IN_MINS =
                                                new LogParameter(
   		  "The time remaining to enter OOC state",
   		  "This Product Instance will enter Out of Compliance state in ",
   		  STRING,
   		  "The time remaining to breach OOC"
   		                                                   );

   

   private String                     description;
   /**
    * Fixed at construction. The string constructors default it to String, and the enumeration
    * constructors always set Enum.
    */
   private final   String             type;
   private String                     explanation;
   /**
    * Ordered values, where slot i holds the entry bound with index i. It is null for
    * non-enumeration parameters and may be the same array a copy made by set refers to.
    */
   private LogEnumValue[]             enums;
   /**
    * Maps each entry's getValue string to the entry. It is built together with enums and is null
    * exactly when enums is null.
    */
   private Map                        enumsMap;
   /**
    * Owning definition. Null marks an unbound template, which set binds in place.
    */
   private LogDefinition              definition = null;
   /**
    * Optional. When null, getName falls back to the index.
    */
   private String                     name = null;
   /**
    * Index within the owning definition. It stays -1 until bound.
    */
   private int                        id = -1;

   /**
    * Any call fails, so every instance comes through a constructor that checks the description.
    */
   private LogParameter() {
      throw new java.lang.IllegalStateException("invalid constructor called");
   }

   /**
    * Constructor for a LogParameter.
    * @param description description of the parameter
    */
   public LogParameter(String description)
   {
      // The description doubles as the explanation, and the type is String.
      this(description, STRING, description);
   }

   /**
    * Constructor for a LogParameter.
    * @param description description of the parameter
    * @param type the type of the parameter
    */
   public LogParameter(String description, String type)
   {
      // The description doubles as the explanation. A null type still becomes String in the full
      // constructor.
      this(description, type, description);
   }

   /**
    * Constructor for a LogParameter.
    * @param description description of the parameter
    * @param _enum the single enumeration value
    */
   public LogParameter(String description, LogEnumValue _enum)
   {
      // Wraps a single value in a one-element array. A null value yields an Enum parameter with no
      // values.
      this(description, description, (_enum == null ? (LogEnumValue[])null : new LogEnumValue[]{_enum}));
   }

   /**
    * Constructor for a LogParameter.
    * @param description description of the parameter
    * @param enums array of enumeration values
    */
   public LogParameter(String description, LogEnumValue[] enums)
   {
      this(description, description, enums);
   }

   /**
    * Constructor for a LogParameter.
    * @param description description of the parameter
    * @param type the type of the parameter
    * @param explanation explanation of the paramter
    */
   public LogParameter(String description, String type, String explanation)
   {
      // Delegates with a null name, so getName later yields "Param_" plus the index.
      this(null, description, type, explanation);
   }

   /**
    * Constructor for a LogParameter.
    * @param description description of the parameter
    * @param explanation explanation of the paramter
    * @param _enum the single enumeration value
    */
   public LogParameter(String description, String explanation, LogEnumValue _enum)
   {
      // Same wrapping as above. The explicit array cast picks the enumeration overload, not the
      // string one.
      this(description, explanation, (_enum == null ? (LogEnumValue[])null : new LogEnumValue[]{_enum}));
   }

   /**
    * Constructor for a LogParameter.
    * @param description description of the parameter
    * @param explanation explanation of the paramter
    * @param enums array of enumeration values
    */
   public LogParameter(String description, String explanation, LogEnumValue[] enums)
   {
      // Delegates with a null name. The type is always Enum here.
      this(null, description, explanation, enums);
   }

   /**
    * Constructor for a LogParameter.
    * @param name the name of the parameter this is like an alias for the description
    * @param description description of the parameter
    * @param type the type of the parameter
    * @param explanation explanation of the paramter
    */
   public LogParameter(String name, String description, String type, String explanation)
   {
      // Rejects a null description. A null type becomes String, and a null explanation copies the
      // description.
      if(description == null) {        
         throw new NullPointerException("invalid null log parameter description");
      }
      if(type == null) type = STRING; // default type = String
      if(explanation == null) explanation = description;

      this.name        = name;
      this.description = description;
      this.type        = type;
      this.explanation = explanation;
      // Non-enumeration parameters never hold values, so size returns 0 and both getEnumeration
      // forms throw.
      this.enums       = null;
      this.enumsMap    = null;
   }

   /**
    * Constructor for a LogParameter.
    * @param name the name of the parameter this is like an alias for the description
    * @param description description of the parameter
    * @param explanation explanation of the paramter
    * @param _enum the single enumeration value
    */
   public LogParameter(String name, String description, String explanation, LogEnumValue _enum)
   {
      // Single-value form with a name. A null value gives an Enum parameter whose array and map
      // are both null.
      this(name, description, explanation, (_enum == null ? (LogEnumValue[])null : new LogEnumValue[]{_enum}));
   }

   /**
    * Constructor for a LogParameter.
    * @param name the name of the parameter this is like an alias for the description
    * @param description description of the parameter
    * @param explanation explanation of the paramter
    * @param enums array of enumeration values
    */
   public LogParameter(String name, String description, String explanation, LogEnumValue[] enums)
   {
      if(description == null) {        
         throw new NullPointerException("invalid null log parameter description");
      }
      if(explanation == null) explanation = description;

      this.name        = name;
      this.description = description;
      // Set to Enum even when enums is null.
      this.type        = ENUM;
      this.explanation = explanation;
      if(enums != null) {
         // The caller's array is not kept: a fresh array and map are filled with bound entries.
         this.enums    = new LogEnumValue[enums.length];
         this.enumsMap = new HashMap(enums.length);

         // Each input entry is bound with its array position. Entries built with a definition are
         // copied by set, so the caller's objects keep their own binding and can be reused
         // elsewhere, as the shared failure constants are. Entries without a value string take
         // index plus one, so definition-only entries at positions 0 and 1 get keys "1" and "2".
         for(int i = 0; i < enums.length; i++) {
            if(enums[i] == null) {        
               throw new NullPointerException("invalid null log enumeration value index: "+i);
            }
            LogEnumValue _enum = enums[i].set(this, i);
            String       value = _enum.getValue();

            this.enums[i] = _enum;
            // A repeated key aborts construction. For example, an explicit value "2" at index 0
            // followed by a definition-only entry at index 1, whose key is also "2", throws
            // IllegalArgumentException.
            if(enumsMap.containsKey(value)) {
               throw new IllegalArgumentException("duplicate log enumeration value: "+value);
            }
            enumsMap.put(value, _enum);
         }
      }
      else {
         this.enums    = null;
         this.enumsMap = null;
      }
   }

   /**
    * Copy used by set when this parameter is already bound. It takes the new definition and index
    * but refers to the same enums array and map as the source, whose entries keep the parameter
    * they were bound to.
    */
   LogParameter(LogParameter parm, LogDefinition definition, int id)
   {
      this.definition  = definition;
      this.name        = parm.name;
      this.id          = id;
      this.description = parm.description;
      this.type        = parm.type;
      this.explanation = parm.explanation;
      this.enums       = parm.enums;
      this.enumsMap    = parm.enumsMap;
   }

   /**
    * Replaces the enumeration values from a list, binding each entry with its list position as the
    * array constructor does. A null list clears both the array and the map. The type field is left
    * as the constructor set it.
    */
   final void addEnumerations(List enums)
   {
      if(enums != null) {
         // The new array and map are assigned before the loop. A null entry or repeated key
         // therefore throws with the partly filled new array and map already in place.
         this.enums    = new LogEnumValue[enums.size()];
         this.enumsMap = new HashMap(enums.size());
         for(int i = 0, k = enums.size(); i < k; i++) {
            LogEnumValue _enum = (LogEnumValue)enums.get(i);
            if(_enum == null) {        
               throw new NullPointerException("invalid null log enumeration value index: "+i);
            }
            // set may return a copy, and the stored copy is what the array and map hold, not the
            // list element.
            _enum = _enum.set(this, i);
            String value = _enum.getValue();
            this.enums[i] = _enum;
            if(enumsMap.containsKey(value)) {
               // The message names this parameter rather than the repeated key.
               throw new IllegalArgumentException("duplicate log enumeration value: "+this.name);
            }
            enumsMap.put(value, _enum);
         }
      }
      else {
         this.enums    = null;
         this.enumsMap = null;
      }
   }

   /**
    * Changes only this object. Copies made earlier by set keep the description they copied.
    */
   final void setDescription(String description)
   {
      this.description = description;
   }

   final void setExplanation(String explanation)
   {
      this.explanation = explanation;
   }

   /**
    * An unbound parameter is bound in place and returned. Otherwise a copy carrying the new
    * definition and index is returned. synchronized keeps two callers from both binding the same
    * unbound object in place: the shared PROCESS_ID is bound by its first caller, and every later
    * caller gets a copy.
    */
   synchronized LogParameter set(LogDefinition definition, int id)
   {
      if(this.definition == null) {
         this.definition = definition;
         this.id = id;
         return this;
      }
      return new LogParameter(this, definition, id);
   }

   /**
    * Gets the name of the LogParameter
    * @return the name of the parameter.
    */
   public final String getName()
   {
      // Falls back to the index, for example "Param_2" for an unnamed parameter at index 2, or
      // "Param_-1" while unbound.
      return name == null ? "Param_"+id : name;
   }

   /**
    * Returns the index of the ParamDef
    * @return the index of the ParamDef
    */
   public final int getIndex() {
      // -1 until set binds this parameter.
      return id;
   }

   /**
    * Gets the description of the LogParameter
    * @return the description of the parameter.
    */
   public final String getDescription()
   {
      return description;
   }

   /**
    * Gets the type of the LogParameter
    * @return the type of the parameter.
    */
   public final String getType()
   {
      return type;
   }

   /**
    * Gets the explanation of the LogParameter
    * @return the explanation of the parameter.
    */
   public final String getExplanation()
   {
      return explanation;
   }

   /**
    * Gets the size of the enumeration
    * @return the size of the enumeration
    */
   public final int size() {
      // 0 both for non-enumeration parameters and for Enum parameters built without values.
      return enums == null ? 0 : enums.length;
   }

   /**
    * Gets the enumeration associated with this parameter
    * @return the enumeration
    */
   public LogEnumValue getEnumeration(int id)
   {
      // Throws for non-enumeration parameters as well as for indexes outside 0 to size minus 1,
      // rather than returning null.
      if(enums == null || id < 0 || id >= enums.length) {
         throw new IndexOutOfBoundsException("invalid log enumeration value index: "+id);
      }
      return enums[id];
   }

   /**
    * Gets the enumeration definition associated with this parameter
    * @return the enumeration definition
    */
   public LogEnumValue getEnumeration(String value)
   {
      LogEnumValue _enum = null;
      // Keys are getValue strings, so MODULE_FAILURE_CAUSE needs "3", not the Integer 3. getValue
      // never yields null, so a null argument, like any missing key, throws
      // IndexOutOfBoundsException.
      if(enums == null || (_enum = (LogEnumValue)enumsMap.get(value)) == null) {
         throw new IndexOutOfBoundsException("invalid log enumeration value: "+value);
      }
      return _enum;
   }

   /**
    * Gets an iterator for the enumerations.
    * @return the iterator for the enumerations.
    */
   public final Iterator getEnumerations()
   {
      // Walks the enums array in index order, which is the binding order.
      return new ArrayIterator(enums);
   }

   void toXML(PrintWriter out)
       throws IOException
   {
      // Reuses the caller's IndentingPrintWriter so nested output keeps its indent. Any other
      // writer is wrapped starting at indent 0.
      IndentingPrintWriter pw = ((out instanceof IndentingPrintWriter)
                                 ? (IndentingPrintWriter)out
                                 : new IndentingPrintWriter(out, 0));
      // Uses getName, so an unnamed parameter is written with its "Param_" fallback name.
      String name = getName();

      // The element name is the type tag, so a String parameter named "thread" opens a String
      // element whose ParamName is "thread". Every text goes through LogDefinition.stringConvertor
      // first.
      pw.println('<'+ LogDefinition.stringConvertor(type) +" ParamName=\""+LogDefinition.stringConvertor(name)+"\">");
      pw.increaseIndent();
      pw.println("<ParamNameText>"+LogDefinition.stringConvertor(description)+"</ParamNameText>");
      pw.println("<ParamHelpText>"+LogDefinition.stringConvertor(explanation)+"</ParamHelpText>");
      // Only Enum parameters list their values. Each is a ValueDef written through this same
      // writer, one indent level deeper.
      if(ENUM.equals(type)) {
         pw.println("<Value/>");
         Iterator i = getEnumerations();
         while(i.hasNext()) {
            ((LogEnumValue)i.next()).toXML(pw);
         }
      }
      else {
         // Non-enumeration parameters get an empty value placeholder instead of value definitions.
         pw.println("<ParamValue/>");
      }
      pw.decreaseIndent();
      // The closing tag repeats the type tag, so it matches the opening element.
      pw.println("</"+LogDefinition.stringConvertor(type)+'>');
      // PrintWriter does not throw on write failure, so the error flag is checked once at the end
      // and turned into an IOException naming the parameter.
      if(pw.checkError()) {
         throw new IOException("error generating xml for log parameter: "+name);
      }
   }

} // end class LogParameter
