package com.cisco.dialog;

/**
 * <code>ImplicitConfirmDialog</code> extends confirmation dialog.
 *
 *
 */
public interface ImplicitConfirmDialog extends ConfirmDialog
{
  /**
   * <code>Result</code> of an implicit confirmation dialog.
   *
   *
   */
  public interface Result extends ConfirmDialog.Result
  {
  }
}
