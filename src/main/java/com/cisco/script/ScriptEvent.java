/*
 * Carries a script refresh notice and routes it to ScriptListener callbacks by its id: id 1 means
 * refresh all scripts, id 2 means refresh one named script. Both constructors reject ids outside
 * SCRIPT_FIRST..SCRIPT_LAST and require a name for SCRIPT_REFRESH. dispatchEvent calls
 * refreshAllScript or refreshScript, and leaves any other listener to the superclass.
 */
package com.cisco.script;

public class ScriptEvent extends com.cisco.event.Event implements com.cisco.event.SingleThreadModel {
	static final long serialVersionUID = -4647262732632323233L;

	/**
	 * SCRIPT_FIRST and SCRIPT_LAST bound the id range 1..2 that both constructors check, so a new
	 * id needs SCRIPT_LAST raised.
	 */
	public static final int SCRIPT_FIRST = 1;

	public static final int SCRIPT_REFRESH_ALL = 1;

	public static final int SCRIPT_REFRESH = 2;

	public static final int SCRIPT_LAST = 2;

	private final String scriptName;

	/**
	 * Always throws, so an event can't be built without a source and an id.
	 */
	protected ScriptEvent() {
		throw new IllegalStateException("invalid constructor");
	}

	public ScriptEvent(Object source, int id) {
		super(source,id);

		if (id < SCRIPT_FIRST || id > SCRIPT_LAST) {
			throw new IllegalArgumentException("invalid ScriptEvent identifier: " + id);
		}
		else if (id == SCRIPT_REFRESH) {
			throw new IllegalArgumentException("missing script name");
		}
		scriptName = null;
	}

	public ScriptEvent(Object source, int id, String name) {
		super(source,id);

		if (id < SCRIPT_FIRST || id > SCRIPT_LAST) {
			throw new IllegalArgumentException("invalid ScriptEvent identifier: " + id);
		}
		else if (id == SCRIPT_REFRESH && name == null) {
			throw new IllegalArgumentException("missing script name");
		}
		scriptName = name;
	}

	public final String getScriptName() {
		return scriptName;
	}

	protected void dispatchEvent(com.cisco.event.EventListener listener, com.cisco.event.EventListenerMap listenerMap) {
		if (listener instanceof ScriptListener) {
			ScriptListener sl = (ScriptListener)listener;
			switch (id) {
			case SCRIPT_REFRESH_ALL:
				sl.refreshAllScript(this);
				return;
			case SCRIPT_REFRESH:
				sl.refreshScript(this);
				return;
			}
		}
		// Reached for listeners that are not ScriptListener, and for any id no case handles.
		super.dispatchEvent(listener,listenerMap);
	}

    public String paramString() {
    	switch (id) {
    	case SCRIPT_REFRESH_ALL:
    		return "SCRIPT_REFRESH_ALL";
    	case SCRIPT_REFRESH:
    		return "SCRIPT_REFRESH,name="+getScriptName();
    	default:
    		return "unknown id: "+id;
    	}
    }
}
