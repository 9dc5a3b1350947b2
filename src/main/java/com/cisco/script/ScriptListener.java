/*
 * Callback pair that ScriptEvent.dispatchEvent selects from the event id.
 */
package com.cisco.script;

public interface ScriptListener extends com.cisco.event.EventListener {
	public void refreshScript( ScriptEvent e );
	public void refreshAllScript( ScriptEvent e );
}
