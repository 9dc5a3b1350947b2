package com.cisco.dialog;

/**
 * <code>DialogObject</code> is the base of the dialog objects a dialog
 * channel creates: prompts, captures, confirmations, menus.
 *
 * @see DialogChannel#create(Class)
 * @see AbstractDialogObject
 */
public interface DialogObject
{
  /**
   * <code>Result</code> of a dialog object.
   */
  public interface Result
  {
  }
}
