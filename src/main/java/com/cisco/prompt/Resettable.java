package com.cisco.prompt;

public interface Resettable
 {
  //---------------------------------------------------------------------------
  // All prompt elements should implement the reset method. The actual reset
  // implementation is prompt-dependent. For instance, the RandomPrompt
  // might need to reset the underlying random object to create new sequence.
  //---------------------------------------------------------------------------
  public void reset(PromptContext context);

  class Filter implements com.cisco.util.Filter {
    public static final Filter filter = new Filter();
    /**
     * Non-Resettable elements map to INVALID_OBJECT; PromptContainer.reset relies on that marker
     * to exclude them before its cast.
     */
    public Object filter(Object obj)
    { return obj instanceof Resettable ? obj : Filter.INVALID_OBJECT; }
  }
}
