package com.cisco.dialog;

import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

/**
 * <code>ExplicitConfirmDialog</code> is a confirmation dialog with explicit
 * prompts, error handling and grammar.
 *
 *
 * @see     ConfirmDialog
 * @see     Playable
 */
public interface ExplicitConfirmDialog extends ConfirmDialog
{
   /**
    * Sets the prompt to use.
    * @param prompt <code>Playable</code> reference to prompt to use.
    */
   public void setPrompt(Playable prompt);

   public Playable getPrompt();

   /**
    * Sets the initial prompt to use.
    * @param prompt <code>Playable</code> reference to prompt to use.
    */
   public void setInitialPrompt(Playable prompt);

   /**
    * The initial, error and timeout prompts each come with a prefix and a postfix, each having its
    * own setter and getter.
    */
   public Playable getInitialPrompt();

   /**
    * Sets the initial prompt prefix to use.
    * @param prefix <code>Playable</code> reference to prompt prefix to use.
    */
   public void setInitialPromptPrefix(Playable prefix);

   public Playable getInitialPromptPrefix();

   /**
    * Sets the initial prompt postfix to use.
    * @param postfix <code>Playable</code> reference to prompt postfix to use.
    */
   public void setInitialPromptPostfix(Playable postfix);

   public Playable getInitialPromptPostfix();

   /**
    * Sets the error prompt to use.
    * @param prompt <code>Playable</code> reference to prompt to use.
    */
   public void setErrorPrompt(Playable prompt);

   public Playable getErrorPrompt();

   /**
    * Sets the error prompt prefix to use.
    * @param prefix <code>Playable</code> reference to prompt prefix to use.
    */
   public void setErrorPromptPrefix(Playable prefix);

   public Playable getErrorPromptPrefix();

   /**
    * Sets the error prompt postfix to use.
    * @param postfix <code>Playable</code> reference to prompt postfix to use.
    */
   public void setErrorPromptPostfix(Playable postfix);

   public Playable getErrorPromptPostfix();

   /**
    * Sets the timeout prompt to use.
    * @param prompt <code>Playable</code> reference to prompt to use.
    */
   public void setTimeoutPrompt(Playable prompt);

   public Playable getTimeoutPrompt();

   /**
    * Sets the timeout prompt prefix to use.
    * @param prefix <code>Playable</code> reference to prompt prefix to use.
    */
   public void setTimeoutPromptPrefix(Playable prefix);

   public Playable getTimeoutPromptPrefix();

   /**
    * Sets the timeout prompt postfix to use.
    * @param postfix <code>Playable</code> reference to prompt postfix to use.
    */
   public void setTimeoutPromptPostfix(Playable postfix);

   public Playable getTimeoutPromptPostfix();

   /**
    * Sets the bargein property.
    * @param bargeIn <code>boolean</code> flag to mute the playable on gathered digit.
    */
   public void setBargeIn(boolean bargeIn);

   /**
    * Returns the flag given to setBargeIn.
    */
   public boolean getBargeIn();

   /**
    * Sets whether we should flush buffered digits before starting to gather.
    * @param flush the flush flag.
    */
   public void setFlushBufferedDigits(boolean flush);

   /**
    * Returns the flag given to setFlushBufferedDigits.
    */
   public boolean getFlushBufferedDigits();

   /**
    * Maximum number of errors
    * @param maxErrors the new number of maximum errors
    */
   public void setMaxErrors(int maxErrors);

   /**
    * Returns the value given to setMaxErrors.
    */
   public int getMaxErrors();

   /**
    * Sets the grammar.
    * @param grammar the grammar 
    */
   public void setGrammar(Recognizable grammar);

   /**
    * Return the grammar for this ExplicitConfirmDialog or null if none exists.
    * @return the grammar for this ExplicitConfirmDialog or null if none exists.
    */
   public Recognizable getGrammar();
}
