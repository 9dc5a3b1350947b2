package com.cisco.dialog;

/**
 * <code>ConfirmDialog</code> is the base of the confirmation dialogs.
 *
 * @see ExplicitConfirmDialog
 * @see ImplicitConfirmDialog
 */
public interface ConfirmDialog extends DialogObject
{
  /**
   * <code>Result</code> of a confirmation dialog.
   */
  public interface Result extends DialogObject.Result
  {
  }
}
