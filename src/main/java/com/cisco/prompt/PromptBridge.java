/*
 * Exposes prompt and stream internals to a prompt manager, which gets an instance from
 * PromptManager.setManager; the package-private constructor keeps other packages from creating
 * one.
 */
package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.expression.TextExpression;

import java.io.IOException;

public final class PromptBridge
{
  PromptBridge() {}

  /**
   * Forwards to resolve0 on the stream's own prompt, passing the stream back so that prompt can
   * work with it.
   */
  public void resolve(AsynchronousPrompt.Stream stream, PromptContext context,
                      PromptQueue queue)
  throws PromptException
  { stream.getPrompt().resolve0(stream, context, queue); }

  public boolean wasAccessed(AsynchronousPrompt.Stream stream,
                             AsynchronousPrompt.Request request)
  { return stream.wasAccessed(request); }

  public Document getDocument(TTSURLPrompt prompt, PromptContext context)
  throws IOException
  { return prompt.getDocument(context); }

  public final TextExpression getExpression(TemplatePrompt prompt)
  { return prompt.getExpression(); }
}
