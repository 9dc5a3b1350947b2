package com.cisco.database;

/**
 *  This Listener interface receives data source state change events.
 */
public interface DsStateListener
{
   /**
    * Notify listener whenever DataSource state has changed.
    */
   public void stateChanged(String name, int newState);

}
