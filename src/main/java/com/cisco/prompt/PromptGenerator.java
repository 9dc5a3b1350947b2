package com.cisco.prompt;

import java.io.Serializable;

/**
 * A generator that explicitly resolves a generated prompt in place of its
 * type or resource bundle.
 *
 * @see GeneratedPrompt#setGenerator(PromptGenerator)
 */
public interface PromptGenerator extends Serializable
 {
 }
