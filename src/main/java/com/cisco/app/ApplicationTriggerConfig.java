/*
 * Holds one application trigger's settings: name, type, application name, enabled flag, session
 * cap, idle timeout, locale, named parameter expressions and an ordered list of task groups.
 * Setters and constructors validate each value, and a nine-column schema keyed on the name is
 * registered with the Config store. Scalar fields go out both as export-record columns and through
 * Java serialization, while parameters and task groups travel only in the serialized stream, after
 * the scalars. A Swing customizer edits every value and commits only when all inputs evaluate
 * cleanly. Static helpers look up, list, delete, refresh and watch stored triggers.
 */
package com.cisco.app;

import com.cisco.channel.Channel;
import com.cisco.channel.GroupInfo;
import com.cisco.config.Config;
import com.cisco.config.ConfigCustomizerPanel;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigMergeException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigSchema.Column;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.expression.ClassExpressionVetoer;
import com.cisco.expression.DuplicateExpressionPanelVetoer;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.ExpressionVetoException;
import com.cisco.expression.ExpressionVetoer;
import com.cisco.expression.IntegerExpressionVetoer;
import com.cisco.expression.Node;
import com.cisco.expression.Selection;
import com.cisco.expression.StringLengthExpressionVetoer;
import com.cisco.expression.TextExpression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Silences the FindBugs report for private methods with no caller inside this class, such as
 * getCustomizer, mergeObject and the record import/export methods.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")

public abstract class ApplicationTriggerConfig extends Config {
/**
 * Upper bound on trigger name length; the customizer's name vetoer uses the same limit, so both
 * paths accept the same names.
 */
public static final int MAX_NAME_LENGTH = 50;
public static final int MAX_TYPE_LENGTH = 128;
/**
 * Compared against Locale.toString().length(), so a locale such as en_US counts as 5 characters.
 */
public static final int MAX_LOCALE_LENGTH = 50;
/**
 * Marker locale, not a real language; setters and readers swap any equal Locale for this shared
 * instance, so the field ends up holding the constant itself.
 */
public static final Locale SYSTEM_DEFAULT = new Locale("system.default", "", "");
/**
 * Customizer selection paired with SYSTEM_DEFAULT; canClose maps it (or a null result) back to the
 * marker locale.
 */
private static final Selection SYSTEM_DEFAULT_SELECTION = new Selection("system.default");
public static final Locale ACCEPT_TRIGGER = new Locale("accept.trigger", "", "");
private static final Selection ACCEPT_TRIGGER_SELECTION = new Selection("accept.trigger");
public static final String NAME_COL = "name";
public static final String TYPE_COL = "type";
public static final String APP_NAME_COL = "app.name";
public static final String ENABLED_COL = "enabled";
public static final String SESSIONS_COL = "sessions";
public static final String IDLE_TIMEOUT_COL = "idle.timeout";
public static final String LOCALE_COL = "locale";
public static final String MISC1_COL = "misc.1";
public static final String MISC2_COL = "misc.2";
/**
 * The index constants must match the column order in SCHEMA, because export and import records
 * address columns by these positions.
 */
private static final int NAME_INDEX = 0;
private static final int TYPE_INDEX = 1;
private static final int APP_NAME_INDEX = 2;
private static final int ENABLED_INDEX = 3;
private static final int SESSIONS_INDEX = 4;
private static final int IDLE_TIMEOUT_INDEX = 5;
private static final int LOCALE_INDEX = 6;
protected static final int MISC1_INDEX = 7;
protected static final int MISC2_INDEX = 8;
/**
 * Schema version 1, with nine columns in index order, and column 0 (name) as the key column passed
 * in the int array.
 */
public static final ConfigSchema SCHEMA = new ConfigSchema( ApplicationTriggerConfig.class,
		1,                                                     new Column[] { new Column( "name",
		String.class ),                                                                    new Column( "type",
		String.class ),                                                                                                          new Column(
		"app.name", String.class ),                                                                     new Column( "enabled",
		Boolean.class ),                                                                    new Column( "sessions",
		Integer.class ),                                                                       new Column( "idle.timeout",
		Integer.class ),                                                                    new Column( "locale",
		Locale.class ),                                      new Column( "misc.1",
		String.class ),        new Column( "misc.2", String.class ) }, new int[] { NAME_INDEX },           1 );
static final long serialVersionUID = 7746462823823232300L;
/**
 * Leads the serialized stream; readObject rejects any other value.
 */
private static final int CURRENT_SERIAL_VERSION = 1;
/**
 * Written just before the parameter map and group list; the second version check on read covers
 * that part of the stream.
 */
private static final int CURRENT_EXPORT_VERSION = 1;
private static ExpressionValidator parmValidator = null;


/**
 * Builds the validator on first use and reuses it afterwards; putParameter, stream import and the
 * customizer's value column all validate parameter expressions with it.
 */
private static ExpressionValidator getParmValidator() {
	if ( parmValidator == null ) {
		parmValidator = new ExpressionValidator( Object.class, false, true );
	}
	return parmValidator;
}

static {
	// Static initializers run in textual order, so SCHEMA is already built when it is registered
	// here at class load.
	Config.register( SCHEMA );
}

private String name;
private String type;
private String appName = "";
private boolean enabled = true;
private int sessions;
/**
 * Default used until setIdleTimeout or an import replaces it; it must stay positive to satisfy
 * setIdleTimeout's rule.
 */
private int idleTimeout = 5000;
private Locale locale = SYSTEM_DEFAULT;
/**
 * Maps parameter name to its unevaluated TextExpression; values are evaluated only when
 * getParameter asks.
 */
private Map parms = new HashMap( 16 );
/**
 * GroupInfo entries in insertion order; duplicates are allowed because addTaskGroup does no
 * membership check.
 */
private List groups = new LinkedList();

/**
 * Subclasses must call a public constructor; this one always throws.
 */
protected ApplicationTriggerConfig() {
	throw new IllegalStateException( "invalid constructor" );
}

public ApplicationTriggerConfig( String name, String type, int sessions ) {
	// Uses the trigger name as the description.
	this( name, type, name, sessions );
}

/**
 * Checks run after super(SCHEMA, desc) because the super call must come first. A name may be empty
 * but not longer than 50, while a type must have 1 to 128 characters; a 129-character type is
 * rejected.
 */
public ApplicationTriggerConfig( String name, String type, String desc, int sessions ) {
	super( SCHEMA, desc );
	if ( name == null ) {
		throw new NullPointerException( "invalid null trigger name" );
	} else if ( name.length() > MAX_NAME_LENGTH ) {
		throw new IllegalArgumentException( "trigger name too long: " + name );
	} else if ( type == null ) {
		throw new NullPointerException( "invalid null trigger type" );
	} else if ( type.length() == 0 ) {
		throw new IllegalArgumentException( "invalid empty trigger type" );
	} else if ( type.length() > MAX_TYPE_LENGTH ) {
		throw new IllegalArgumentException( "trigger type too long: " + type );
	} else if ( sessions < 0 ) {
		throw new IllegalArgumentException( "invalid number of sessions: " + sessions );
	}
	this.name = name;
	this.type = type;
	this.sessions = sessions;
}

/**
 * Returns the classes of the groups as an array in list order, parallel to getTaskGroupIds, to
 * fill the customizer's two task group columns.
 */
private Class[] getTaskGroupClasses() {
	Class[] classes = new Class[ groups.size() ];
	int j = 0;
	Iterator i = groups.iterator();
	while ( i.hasNext() ) {
		classes[ j++ ] = ( (GroupInfo) i.next() ).getChannelClass();
	}
	return classes;
}

/**
 * Same walk as getTaskGroupClasses, so index j in both arrays describes the same group.
 */
private Integer[] getTaskGroupIds() {
	Integer[] ids = new Integer[ groups.size() ];
	int j = 0;
	Iterator i = groups.iterator();
	while ( i.hasNext() ) {
		ids[ j++ ] = ( (GroupInfo) i.next() ).getId();
	}
	return ids;
}

public String getName() {
	return name;
}

public String getType() {
	return type;
}

/**
 * Limit is 50 characters, matching the customizer's application name vetoer; an empty string is
 * accepted and is the default.
 */
public void setApplicationName( String name ) {
	if ( name == null ) {
		throw new NullPointerException( "invalid null application name" );
	} else if ( name.length() > 50 ) {
		throw new IllegalArgumentException( "application name too long: " + name );
	}
	appName = name;
}

public String getApplicationName() {
	return appName;
}

public void setEnabled( boolean enabled ) {
	this.enabled = enabled;
}

public boolean isEnabled() {
	return enabled;
}

/**
 * Zero is allowed; only negative counts are rejected.
 */
public void setMaxSessions( int sessions ) {
	if ( sessions < 0 ) {
		throw new IllegalArgumentException( "invalid number of sessions: " + sessions );
	}
	this.sessions = sessions;
}

public int getMaxSessions() {
	return sessions;
}

public int getIdleTimeout() {
	return idleTimeout;
}

/**
 * Zero and negative values are rejected, so the timeout is always at least 1; the customizer's
 * vetoer enforces the same minimum.
 */
public void setIdleTimeout( int timeout ) {
	if ( timeout <= 0 ) {
		throw new IllegalArgumentException( "invalid idle timeout: " + timeout );
	}
	idleTimeout = timeout;
}

/**
 * Length is measured on toString(). An equal marker locale is replaced by the shared constant, so
 * the field holds SYSTEM_DEFAULT or ACCEPT_TRIGGER itself.
 */
public void setLocale( Locale locale ) {
	if ( locale == null ) {
		throw new NullPointerException( "invalid null locale" );
	} else if ( locale.toString().length() > MAX_LOCALE_LENGTH ) {
		throw new IllegalArgumentException( "trigger locale too long: " + locale );
	}
	if ( locale.equals( SYSTEM_DEFAULT ) ) {
		this.locale = SYSTEM_DEFAULT;
	} else if ( locale.equals( ACCEPT_TRIGGER ) ) {
		this.locale = ACCEPT_TRIGGER;
	} else {
		this.locale = locale;
	}
}

public Locale getLocale() {
	return locale;
}

public void clearParameters() {
	parms.clear();
}

/**
 * Returns the removed TextExpression, or null when no parameter had that name.
 */
public Object removeParameter( String name ) {
	return parms.remove( name );
}

public boolean containsParameter( String name ) {
	return parms.containsKey( name );
}

/**
 * The expression is parsed before it is stored, so a parse failure throws ExpressionException and
 * leaves the map unchanged; an existing entry with the same name is replaced.
 */
public void putParameter( String name, TextExpression expr ) throws ExpressionException {
	if ( name == null ) {
		throw new NullPointerException( "invalid null parameter name" );
	} else if ( expr == null ) {
		throw new NullPointerException( "invalid null parameter expression" );
	}
	expr.parse( Config.getContext(), getParmValidator() );
	parms.put( name, expr );
}

/**
 * Evaluates the stored expression on every call; null means either no such parameter or an
 * expression that evaluated to null.
 */
public Object getParameter( String name ) throws ExpressionException {
	Expression expr = (Expression) parms.get( name );
	return expr != null ? expr.evaluate( Config.getContext() ) : null;
}

/**
 * Iterates the live key set of a HashMap, so order is unspecified and removing through the
 * iterator removes the parameter.
 */
public Iterator getParameters() {
	return parms.keySet().iterator();
}

public void clearTaskGroups() {
	groups.clear();
}

/**
 * Builds a probe GroupInfo and removes the first list entry equal to it, so the result depends on
 * GroupInfo's equality.
 */
public boolean removeTaskGroup( Class clazz, int id ) {
	return groups.remove( new GroupInfo( clazz, id ) );
}

/**
 * Positional removal; an index outside 0..size-1 throws IndexOutOfBoundsException, per the List
 * contract.
 */
public GroupInfo removeTaskGroup( int index ) {
	return (GroupInfo) groups.remove( index );
}

public boolean containsTaskGroup( Class clazz, int id ) {
	return groups.contains( new GroupInfo( clazz, id ) );
}

public void addTaskGroup( Class clazz, int id ) {
	groups.add( new GroupInfo( clazz, id ) );
}

public GroupInfo setTaskGroup( int index, Class clazz, int id ) {
	return (GroupInfo) groups.set( index, new GroupInfo( clazz, id ) );
}

/**
 * Inserts at index, shifting later groups; valid indexes run from 0 to numTaskGroups().
 */
public void addTaskGroup( int index, Class clazz, int id ) {
	groups.add( index, new GroupInfo( clazz, id ) );
}

public GroupInfo getTaskGroup( int index ) {
	return (GroupInfo) groups.get( index );
}

public int numTaskGroups() {
	return groups.size();
}

/**
 * Live iterator over the list; canClose replaces the list, so an iterator taken earlier keeps
 * walking the old one.
 */
public Iterator getTaskGroups() {
	return groups.iterator();
}

public String toString() {
	return "ApplicationTriggerConfig[" + paramString() + ']';
}

/**
 * Extends the superclass's field string with this class's fields, including the parameter map and
 * the group list.
 */
public String paramString() {
	return super.paramString() + ",name=" + name + ",type=" + type + ",appName=" + appName + ",enabled=" + enabled
			+ ",sessions=" + sessions + ",idleTimeout=" + idleTimeout + ",locale=" + locale + ",parms=" + parms
			+ ",taskGroups=" + groups;
}

/**
 * Builds an editor panel whose field initializers copy the current values in; the instance block
 * then wires choices and vetoers, and canClose writes the results back.
 */
private JComponent getCustomizer() {
	return new ConfigCustomizerPanel() {
		// Vetoer bounds 0..50 mirror the constructor, which accepts an empty name but not a longer
		// one.
		private final ExpressionPanel name = ConfigCustomizerPanel.newExpressionPanel(
				"Name", String.class, false, ApplicationTriggerConfig.this.getName(),
				new StringLengthExpressionVetoer( 0, ApplicationTriggerConfig.MAX_NAME_LENGTH ) );
		// Minimum length 1 mirrors the constructor's rejection of an empty type.
		private final ExpressionPanel type = ConfigCustomizerPanel.newExpressionPanel(
				"Type", String.class, false, ApplicationTriggerConfig.this.getType(),
				new StringLengthExpressionVetoer( 1, ApplicationTriggerConfig.MAX_TYPE_LENGTH ) );
		private final ExpressionPanel appName = ConfigCustomizerPanel.newExpressionPanel(
				"Application Name", String.class, false, ApplicationTriggerConfig.this.getApplicationName(),
				new StringLengthExpressionVetoer( 0, 50 ) );
		private final ExpressionPanel enabled = ConfigCustomizerPanel.newExpressionPanel(
				"Enabled", Boolean.class, false, ApplicationTriggerConfig.this.isEnabled() ? Boolean.TRUE
						: Boolean.FALSE );
		private final ExpressionPanel sessions = ConfigCustomizerPanel.newExpressionPanel(
				"Max Sessions", Integer.class, false, Integer.valueOf( ApplicationTriggerConfig.this.getMaxSessions() ),
				new IntegerExpressionVetoer( 0, Integer.MAX_VALUE, false ) );
		private final ExpressionPanel idleTimeout = ConfigCustomizerPanel.newExpressionPanel(
				"Idle Timeout", Integer.class, false, Integer.valueOf( ApplicationTriggerConfig.this.getIdleTimeout() ),
				new IntegerExpressionVetoer( 1, Integer.MAX_VALUE, false ) );
		// The panel accepts selections as well as locales; the vetoer lets Node and Selection
		// results through and checks only the length of Locale results.
		private final ExpressionPanel locale = ConfigCustomizerPanel.newExpressionPanel(
				"Locale", Locale.class, true, ApplicationTriggerConfig.this.getLocale(), new ExpressionVetoer() {
					public void veto( Expression expr, Object result ) throws ExpressionVetoException {
						if ( result instanceof Node || result instanceof Selection ) {
						} else {
							try {
								if ( result instanceof Locale ) {
									int length = ( (Locale) result ).toString().length();
									if ( length > ApplicationTriggerConfig.MAX_LOCALE_LENGTH ) {
										// A locale of 51 or more characters in toString() form is
										// vetoed, matching setLocale.
										throw new ExpressionVetoException(
												"result of invalid length; " + "expecting maximum length of: "
														+ ApplicationTriggerConfig.MAX_LOCALE_LENGTH );
									}
								}
							} catch ( ExpressionVetoException e ) {
								// Rethrown as is so the generic catch below does not wrap a veto
								// message inside another veto.
								throw e;
							} catch ( Exception e ) {
								throw new ExpressionVetoException( "unable to compare result", e );
							}
						}
					}
				} );
		private final ExpressionPanel parmsName = ConfigCustomizerPanel.newExpressionPanel(
				"Name", String.class, false );
		// keySet().toArray() and values().toArray() on one unmodified HashMap follow the same
		// iteration order, so row j pairs a name with its own expression.
		private final ExpressionTable parms = ConfigCustomizerPanel.newExpressionTable(
				"Parameter", true, new ExpressionPanel[] {
						parmsName, ConfigCustomizerPanel.newExpressionPanel(
						"Value", getParmValidator(), false ) }, new Object[][] {
						ApplicationTriggerConfig.this.parms != null ? ApplicationTriggerConfig.this.parms.keySet()
								.toArray() : new Object[0],
						ApplicationTriggerConfig.this.parms != null ? ApplicationTriggerConfig.this.parms.values()
								.toArray() : new Object[0] } );
		// Rows come from getTaskGroupClasses and getTaskGroupIds; the ID column accepts 0 to
		// 65535.
		private final ExpressionTable groups = ConfigCustomizerPanel.newExpressionTable(
				"Task Group", true, new ExpressionPanel[] {
						ConfigCustomizerPanel.newExpressionPanel(
								"Class", Class.class, false, new ClassExpressionVetoer( Channel.class ) ),
						ConfigCustomizerPanel.newExpressionPanel(
								"ID", Integer.class, false, new IntegerExpressionVetoer( 0, 0xFFFF, false ) ) },
				new Object[][] { ApplicationTriggerConfig.this.groups != null ? ApplicationTriggerConfig.this
						.getTaskGroupClasses() : new Class[0],
						ApplicationTriggerConfig.this.groups != null ? ApplicationTriggerConfig.this.getTaskGroupIds()
								: new Integer[0] } );
		{
			// Optional property sets for the type and application name panels; when none is
			// configured, ConfigNotFoundException is ignored and the panel keeps its defaults.
			try {
				type.setProperties( Config.getProperties( "ApplicationTriggerConfig.type.properties" ) );
			} catch ( ConfigNotFoundException e ) {
			}
			try {
				appName.setProperties( Config.getProperties( "ApplicationConfig.name.properties" ) );
			} catch ( ConfigNotFoundException e ) {
			}
			// Preset choices offered for the idle timeout, all within the vetoer's
			// 1..Integer.MAX_VALUE range.
			idleTimeout.addItems(
					new Object[] { 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000 } );
			// Adds the two marker selections to the locale expression; when the current locale is
			// one of them, the text shows the selection instead of the locale.
			TextExpression expr = locale.getExpression();
			expr.addSelection( SYSTEM_DEFAULT_SELECTION.getSelection() );
			expr.addSelection( ACCEPT_TRIGGER_SELECTION.getSelection() );
			Locale l = ApplicationTriggerConfig.this.getLocale();
			if ( l != null ) {
				if ( l.equals( SYSTEM_DEFAULT ) ) {
					expr.setText( SYSTEM_DEFAULT_SELECTION.toString() );
				} else if ( l.equals( ACCEPT_TRIGGER ) ) {
					expr.setText( ACCEPT_TRIGGER_SELECTION.toString() );
				}
			}
			// Rejects a parameter name already present in the table's name column, keeping map
			// keys unique when canClose rebuilds the map.
			parmsName.addVetoer( new DuplicateExpressionPanelVetoer( parms.getColumn( 0 ) ) );
			// Row order is user-editable because the groups are kept as an ordered list.
			groups.setOrderingEnabled( true );
			add( new JComponent[] { name, type, appName, enabled, sessions, idleTimeout, locale, parms, groups } );
		}

		// Nothing is written back unless parseAll succeeds and every panel and table column
		// evaluates without ERROR; returning false keeps the dialog open and the config unchanged.
		public boolean canClose() {
			if ( !parseAll() ) {
				return false;
			}
			Object n = name.evaluate();
			Object t = type.evaluate();
			Object a = appName.evaluate();
			Object e = enabled.evaluate();
			Object s = sessions.evaluate();
			Object i = idleTimeout.evaluate();
			Object l = locale.evaluate();
			Object[] pn = parms.evaluateAt( 0 );
			Object[] gc = groups.evaluateAt( 0 );
			Object[] gi = groups.evaluateAt( 1 );
			if ( n != ExpressionPanel.ERROR && t != ExpressionPanel.ERROR && a != ExpressionPanel.ERROR
					&& e != ExpressionPanel.ERROR && s != ExpressionPanel.ERROR && i != ExpressionPanel.ERROR
					&& l != ExpressionPanel.ERROR && pn != ExpressionTable.ERROR && gc != ExpressionTable.ERROR
					&& gi != ExpressionTable.ERROR ) {
				// Name and type have no setters, so they are assigned directly; the remaining
				// values go through setters, which validate them again.
				ApplicationTriggerConfig.this.name = (String) n;
				ApplicationTriggerConfig.this.type = (String) t;
				ApplicationTriggerConfig.this.setApplicationName( (String) a );
				ApplicationTriggerConfig.this.setEnabled( ( (Boolean) e ).booleanValue() );
				ApplicationTriggerConfig.this.setMaxSessions( ( (Integer) s ).intValue() );
				ApplicationTriggerConfig.this.setIdleTimeout( ( (Integer) i ).intValue() );
				// Maps a null result or the system.default selection to SYSTEM_DEFAULT, and the
				// accept.trigger selection to ACCEPT_TRIGGER; any other result is passed to
				// setLocale as a Locale.
				if ( l == null || l.equals( SYSTEM_DEFAULT_SELECTION ) ) {
					l = SYSTEM_DEFAULT;
				} else if ( l.equals( ACCEPT_TRIGGER_SELECTION ) ) {
					l = ACCEPT_TRIGGER;
				}
				ApplicationTriggerConfig.this.setLocale( (Locale) l );
				// Stores the value column as TextExpressions, not evaluated values, so the map
				// holds expressions just as putParameter does.
				TextExpression[] pv = parms.getExpressionsAt( 1 );
				Map ps = new HashMap( pv.length );
				for ( int j = 0; j < pn.length; j++ ) {
					ps.put( pn[ j ], pv[ j ] );
				}
				// Replaces the map and list wholesale rather than editing them in place.
				ApplicationTriggerConfig.this.parms = ps;
				List gs = new LinkedList();
				for ( int j = 0; j < gc.length; j++ ) {
					// Rows are paired by index: class gc[j] with ID gi[j].
					gs.add( new GroupInfo( (Class) gc[ j ], ( (Integer) gi[ j ] ).intValue() ) );
				}
				ApplicationTriggerConfig.this.groups = gs;
				return true;
			}
			return false;
		}
	};
}

private void mergeObject( Config src, Config base, Config dest ) throws ConfigMergeException {
}

/**
 * Records at the current schema version are read column by column; any other version goes to
 * importObjectIncompatibleVersion, which throws IOException.
 */
private void importObject( ConfigImportRecord record ) throws IOException, ClassNotFoundException {
	int v = record.getSchema().getVersion();
	if ( v == SCHEMA.getVersion() ) {
		importObjectCurrentVersion( record );
	} else {
		importObjectIncompatibleVersion( v, record );
		super.setSchema( SCHEMA );
	}
}

/**
 * Writes the seven scalar fields by column index; parameters and task groups are not part of the
 * record and travel only in the serialized stream.
 */
private void exportObject( ConfigExportRecord record ) throws IOException {
	record.writeObject( NAME_INDEX, name );
	record.writeObject( TYPE_INDEX, type );
	record.writeObject( APP_NAME_INDEX, appName );
	record.writeBoolean( ENABLED_INDEX, enabled );
	record.writeInt( SESSIONS_INDEX, sessions );
	record.writeInt( IDLE_TIMEOUT_INDEX, idleTimeout );
	record.writeObject( LOCALE_INDEX, locale );
}

/**
 * Reads the same indexes exportObject writes, then swaps an equal marker locale for its shared
 * constant.
 */
private void importObjectCurrentVersion( ConfigImportRecord record ) throws IOException, ClassNotFoundException {
	name = (String) record.readObject( NAME_INDEX );
	type = (String) record.readObject( TYPE_INDEX );
	appName = (String) record.readObject( APP_NAME_INDEX );
	enabled = record.readBoolean( ENABLED_INDEX );
	sessions = record.readInt( SESSIONS_INDEX );
	idleTimeout = record.readInt( IDLE_TIMEOUT_INDEX );
	locale = (Locale) record.readObject( LOCALE_INDEX );
	if ( locale.equals( SYSTEM_DEFAULT ) ) {
		locale = SYSTEM_DEFAULT;
	} else if ( locale.equals( ACCEPT_TRIGGER ) ) {
		locale = ACCEPT_TRIGGER;
	}
}

private void importObjectIncompatibleVersion( int version, ConfigImportRecord record ) throws IOException,
		ClassNotFoundException {
	throw new IOException( "unsupported schema version: " + version );
}

/**
 * Second section of the stream: an export version int, then the parameter map and the group list.
 */
private void importObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
	int v = in.readInt();
	if ( v == CURRENT_EXPORT_VERSION ) {
		importObjectCurrentVersion( in );
	} else {
		importObjectIncompatibleVersion( v, in );
	}
}

private void exportObject( ObjectOutputStream out ) throws IOException {
	out.writeInt( CURRENT_EXPORT_VERSION );
	exportObjectCurrentVersion( out );
}

/**
 * Reads parms and groups in the order exportObjectCurrentVersion wrote them, then preprocesses
 * each expression with the parameter validator. An ExpressionException is rethrown as an
 * IOException subtype, so a bad expression fails the whole read.
 */
private void importObjectCurrentVersion( ObjectInputStream in ) throws IOException, ClassNotFoundException {
	parms = (Map) in.readObject();
	groups = (List) in.readObject();
	if ( parms != null ) {
		try {
			Iterator i = parms.values().iterator();
			while ( i.hasNext() ) {
				( (Expression) i.next() ).preprocess( Config.getContext(), getParmValidator() );
			}
		} catch ( ExpressionException e ) {
			throw new com.cisco.io.IOException( e.getMessage(), e );
		}
	}
}

private void exportObjectCurrentVersion( ObjectOutputStream out ) throws IOException {
	out.writeObject( parms );
	out.writeObject( groups );
}

private void importObjectIncompatibleVersion( int version, ObjectInputStream in ) throws IOException,
		ClassNotFoundException {
	throw new IOException( "unsupported version format: " + version );
}

/**
 * Java serialization hook: reads serial version 1, then the scalars in write order, then the
 * export section, so the layout must stay in step with writeObject.
 */
private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
	int v = in.readInt();
	if ( v == CURRENT_SERIAL_VERSION ) {
		readObjectCurrentVersion( in );
	} else {
		readObjectIncompatibleVersion( v, in );
	}
	importObject( in );
}

/**
 * Stream layout: serial version, name, type, appName, enabled, sessions, idleTimeout, locale,
 * export version, parms, groups.
 */
private void writeObject( ObjectOutputStream out ) throws IOException {
	out.writeInt( CURRENT_SERIAL_VERSION );
	writeObjectCurrentVersion( out );
	exportObject( out );
}

private void readObjectCurrentVersion( ObjectInputStream in ) throws IOException, ClassNotFoundException {
	name = (String) in.readObject();
	type = (String) in.readObject();
	appName = (String) in.readObject();
	enabled = in.readBoolean();
	sessions = in.readInt();
	idleTimeout = in.readInt();
	// A null locale here would fail on the equals call below, so writers must always supply one;
	// the constructors and setLocale never leave the field null.
	locale = (Locale) in.readObject();
	if ( locale.equals( SYSTEM_DEFAULT ) ) {
		locale = SYSTEM_DEFAULT;
	} else if ( locale.equals( ACCEPT_TRIGGER ) ) {
		locale = ACCEPT_TRIGGER;
	}
}

private void writeObjectCurrentVersion( ObjectOutputStream out ) throws IOException {
	out.writeObject( name );
	out.writeObject( type );
	out.writeObject( appName );
	out.writeBoolean( enabled );
	out.writeInt( sessions );
	out.writeInt( idleTimeout );
	out.writeObject( locale );
}

private void readObjectIncompatibleVersion( int version, ObjectInputStream in ) throws IOException,
		ClassNotFoundException {
	throw new IOException( "unsupported version format: " + version );
}

/**
 * Looks up by the key column (the trigger name) and casts the result to this class.
 */
public static ApplicationTriggerConfig getAppTrigger( String name ) throws ConfigException,
		IOException, ClassNotFoundException {
	return (ApplicationTriggerConfig) Config.get( ApplicationTriggerConfig.class, name );
}

public static Config[] getAllAppTriggers() throws ConfigException, IOException, ClassNotFoundException {
	return Config.getAll( ApplicationTriggerConfig.class );
}

/**
 * Matches on column 2, the application name column, so the result holds every trigger bound to
 * that application.
 */
public static Config[] getAllAppTriggers( String name ) throws ConfigException, IOException,
		ClassNotFoundException {
	if ( name == null ) {
		throw new NullPointerException( "invalid null application name" );
	}
	MutableConfigQuery cq = new MutableConfigQuery( SCHEMA, name );
	cq.setValue( 2, name );
	return Config.getAll( cq );
}

public static void delete( String name ) throws ConfigException {
	Config.delete( ApplicationTriggerConfig.class, name );
}

public static void refreshAll() throws ConfigException {
	Config.refreshAll( ApplicationTriggerConfig.class );
}

public static void addConfigListener( String type, ConfigListener l ) throws ConfigException {
	if ( type == null ) {
		throw new NullPointerException( "invalid null application trigger type" );
	}
	MutableConfigQuery cq = new MutableConfigQuery( SCHEMA, type );
	// Column 1 is the type column, so the listener is registered for configs whose type equals the
	// given value.
	cq.setValue( 1, type );
	Config.addConfigListener( cq, l );
}

/**
 * Converts the checked schema-not-found failure into an unchecked IllegalStateException that keeps
 * the original as its cause.
 */
public static void addConfigListener( ConfigListener l ) throws ConfigException {
	try {
		Config.addConfigListener( ApplicationTriggerConfig.class, l );
	} catch ( ConfigSchemaNotFoundException e ) {
		throw new com.cisco.lang.IllegalStateException( e.getMessage(), e );
	}
}
}
