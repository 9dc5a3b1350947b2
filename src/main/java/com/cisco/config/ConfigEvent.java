package com.cisco.config;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Event class for configuration changes.  Instances of this class are sent
 * to all {@code ConfigListener} objects that register for the
 * corresponding {@code ConfigRecordHeader} object.  If a config query
 * is specified as the source of the event, then the ID is
 * {@code ConfigEvent.CONFIG_REFRESH_ALL}.  If a header is
 * specified as the source of the event, then the ID
 * {@code ConfigEvent.CONFIG_REFRESH_ALL} raises an
 * {@code IllegalArgumentException}.
 *
 * @see com.cisco.config.ConfigListener
 * @see com.cisco.config.ConfigQuery
 * @see com.cisco.config.ConfigRecordHeader
 */
public class ConfigEvent
	extends TimedEvent
	implements SingleThreadModel
{
	static final long serialVersionUID = -2227383738474645323L;

	/**
	 * Event ID to indicate that the configuration was created.
	 */
	public static final int CONFIG_CREATED = 1;

	/**
	 * Event ID to indicate that the configuration was modified.
	 */
	public static final int CONFIG_MODIFIED = 2;

	/**
	 * Event ID to indicate that the configuration was deleted.
	 */
	public static final int CONFIG_DELETED = 3;

	/**
	 * Event ID to indicate that the configuration refresh was requested.
	 */
	public static final int CONFIG_REFRESH = 4;

	/**
	 * Event ID to indicate that a refresh was requested for a config query.
	 */
	public static final int CONFIG_REFRESH_ALL = 5;

	/**
	 * Returns the string for the specified event ID.
	 *
	 * @param id	the event ID to convert to a string
	 * @return	the string for the event ID
	 */
	public static String idToString(int id)
	{
		switch (id) {
			// Unknown IDs get descriptive text rather than a constant name, so idFromString gives
			// -1 for that text. For example, idToString(9) returns "unknown event id: 9".
			default:
				return "unknown event id: " + id;

			case CONFIG_CREATED:
				return("CONFIG_CREATED");

			case CONFIG_MODIFIED:
				return("CONFIG_MODIFIED");

			case CONFIG_DELETED:
				return("CONFIG_DELETED");

			case CONFIG_REFRESH:
				return("CONFIG_REFRESH");

			case CONFIG_REFRESH_ALL:
				return("CONFIG_REFRESH_ALL");
		}
	}

	/**
	 * Returns the event ID for the specified string, or -1 if the
	 * string is not a known event ID.
	 *
	 * @param id	the string to convert to an integer ID
	 * @return	the event ID for the string
	 */
	public static int idFromString(String id)
	{
		// Inverse of idToString for the five known IDs. Null or any other text gives -1.
		if ("CONFIG_CREATED".equals(id)) {
			return CONFIG_CREATED;
		} else if ("CONFIG_MODIFIED".equals(id)) {
			return CONFIG_MODIFIED;
		} else if ("CONFIG_DELETED".equals(id)) {
			return CONFIG_DELETED;
		} else if ("CONFIG_REFRESH".equals(id)) {
			return CONFIG_REFRESH;
		} else if ("CONFIG_REFRESH_ALL".equals(id)) {
			return CONFIG_REFRESH_ALL;
		} else {
			return -1;
		}
	}

	/**
	 * Protected constructor.
	 */
	protected ConfigEvent()
	{
		// Forces every subclass to use a constructor that sets a header or query source.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Creates a configuration event for the specified header and ID.  If
	 * the ID is set to {@code ConfigEvent.CONFIG_REFRESH_ALL}, then an
	 * {@code IllegalArgumentException} is thrown.
	 * 
	 * @param source	the configuration header for this event
	 * @param id	the event ID
	 */
	public ConfigEvent(ConfigRecordHeader source, int id)
	{
		super(source, id);

		// A header source with the refresh-all ID would break getHeader, getQuery and matches,
		// which choose the source type from the ID.
		if (id == CONFIG_REFRESH_ALL) {
			throw new IllegalArgumentException("missing config query source");
		}
	}

	/**
	 * Creates a new {@code CONFIG_REFRESH_ALL} configuration event for
	 * the specified query.
	 */
	public ConfigEvent(ConfigQuery source)
	{
		// This constructor always uses the refresh-all ID, so the ID alone tells which source type
		// the event holds.
		super(source, CONFIG_REFRESH_ALL);
	}

	/**
	 * Returns the string for the ID of this event.  This method calls
	 * the static {@code idToString()} method.
	 *
	 * @see #idToString(int)
	 */
	protected String getIDString()
	{
		return idToString(id);
	}

	/**
	 * Returns the {@code ConfigRecordHeader} object associated with
	 * this event, or {@code null} if the event ID is
	 * {@code ConfigEvent.CONFIG_REFRESH_ALL}.
	 * 
	 * @see #getConfig
	 */
	public final ConfigRecordHeader getHeader()
	{
		// Refresh-all events hold a query, so the header cast is skipped for them.
		return (id == CONFIG_REFRESH_ALL) ? null : (ConfigRecordHeader) getSource();
	}

	/**
	 * Gets the configuration object for the header associated with
	 * this event.  This method returns {@code null} immediately
	 * if the event ID is {@code ConfigEvent.CONFIG_REFRESH_ALL}:
	 * it does not throw an exception.
	 * 
	 * @see #getHeader
	 */
	public final Config getConfig()
		throws ConfigException, IOException, ClassNotFoundException
	{
		if (id == CONFIG_REFRESH_ALL) {
			return null;
		} else if (id == CONFIG_DELETED) {
			// A deleted record has nothing to load, so this throws instead of fetching.
			throw new ConfigNotFoundException("object was deleted");
		} else {
			return Config.get(getHeader());
		}
	}

	/**
	 * Gets the latest configuration object for this event.  This method returns
	 * {@code null} immediately if the event ID is
	 * {@code ConfigEvent.CONFIG_REFRESH_ALL}: it does not throw an exception.
	 * This method calls the {@code Config.getLatestConfig()} method for
	 * the latest configuration.
	 *
	 * @see #getHeader
	 * @see com.cisco.config.Config#getLatestConfig
	 */
	public final Config getLatestConfig()
		throws ConfigException, IOException, ClassNotFoundException
	{
		if (id == CONFIG_REFRESH_ALL) {
			return null;
		} else if (id == CONFIG_DELETED) {
			throw new ConfigNotFoundException("object was deleted");
		} else {
			return Config.getLatestConfig(getHeader());
		}
	}

	/**
	 * Gets the query associated with this event, or {@code null} if
	 * the event ID is not {@code ConfigEvent.CONFIG_REFRESH_ALL}.
	 * 
	 * @see java.util.EventObject#getSource
	 */
	public final ConfigQuery getQuery()
	{
		return (id != CONFIG_REFRESH_ALL) ? null : (ConfigQuery) getSource();
	}

	/**
	 * Returns {@code true} if the source of this event matches the
	 * specified {@code ConfigQuery}.
	 *
	 * @param query	the query to test for matches
	 * @see com.cisco.config.ConfigQuery#matches
	 */
	public boolean matches(ConfigQuery query)
	{
		if (id == CONFIG_REFRESH_ALL) {
			// The source is cast according to the ID, relying on the constructors' rule: a query
			// for refresh-all, a header otherwise.
			return ((ConfigQuery) getSource()).matches(query);
		} else {
			return ((ConfigRecordHeader) getSource()).matches(query);
		}
	}

	/**
	 * Dispatches this event to the specified listener.  This method casts
	 * the listener into a {@code ConfigListener} interface and calls the
	 * corresponding {@code ConfigListener} method.
	 *
	 * @see com.cisco.config.ConfigListener
	 * @see com.cisco.event.EventListener
	 * @see com.cisco.event.EventListenerMap
	 */
	@Override
	protected void dispatchEvent(EventListener listener, EventListenerMap map)
	{
		if (listener instanceof ConfigListener) {
			ConfigListener l = (ConfigListener) listener;

			// Each known ID maps to exactly one listener method and returns. Unknown IDs fall
			// through.
			switch (id) {
				default:
					break;

				case CONFIG_CREATED:
					l.configCreated(this);
					return;
	
				case CONFIG_MODIFIED:
					l.configModified(this);
					return;
	
				case CONFIG_DELETED:
					l.configDeleted(this);
					return;
	
				case CONFIG_REFRESH:
					l.configRefresh(this);
					return;
	
				case CONFIG_REFRESH_ALL:
					l.configRefreshAll(this);
					return;
			}
		}

		// Listeners that are not ConfigListener, and unknown IDs, go to the superclass dispatcher.
		super.dispatchEvent(listener, map);
	}

	/**
	 * Returns a parameter string for an event listener dispatcher.
	 */
	public String paramString()
	{
		if (id != CONFIG_REFRESH_ALL) {
			return getIDString() + ",header=" + getSource();
		} else {
			return getIDString() + ",query=" + getSource();
		}
	}

	/**
	 * Method called when reading an object of this class
	 * from a object input stream.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// EventObject.source is transient, so it is restored here by hand. This class declares no
		// other fields to read.
		super.source = in.readObject();
	}

	/**
	 * Method called when writing an object of this class
	 * to an object output stream.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		// Must mirror readObject: only the source is written.
		out.writeObject(source);
	}

}
