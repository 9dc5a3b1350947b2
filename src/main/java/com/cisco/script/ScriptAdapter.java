package com.cisco.script;

/**
 * An abstract adapter class for receiving scripting events. The
 * methods of this class are all empty. This class exists as
 * convenience for creating listener objects.
 *
 *
 */
public abstract class ScriptAdapter implements ScriptListener {
    
    /**
     * Invoked when a script has been modified or is being saved
     * to the scripting environment.
     * 
     * @param e the event that triggered this method.
     */
    public void refreshScript(ScriptEvent e) {
    }
    
    /**
     * Invoked when all scripts are considered to be modified.
     * 
     * @param e the event that triggered this method.
     */
    public void refreshAllScript(ScriptEvent e) {
    }
    
}
