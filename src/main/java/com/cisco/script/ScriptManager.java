package com.cisco.script;

/**
 * Abstract back end for loading, saving, resolving and templating scripts. An implementation
 * registers itself through setManager, which hands it to Script. The save methods of URLScript and
 * UserScript then reach it through Script.getManager. Subclasses must call super.destroy through
 * this destroy so the registration is cleared.
 */
public abstract class ScriptManager extends com.cisco.manager.Manager {

	/**
	 * Registration is routed through Script, which keeps the active manager. It is declared to
	 * throw SecurityException when the registration is refused.
	 */
	protected static final void setManager(ScriptManager manager) throws SecurityException {
		Script.setManager(manager);
	}

	protected void destroy() {
		// Clear the Script registration before the superclass teardown, so Script.getManager stops
		// returning a manager that is being destroyed.
		Script.setManager2Null();
		super.destroy();
	}

	/**
	 * Convert the workflow to a byte array
     * @param wf WFWorkflow
     * @throws ScriptException
     * @return byte[]
     */
	public abstract byte[] getBytesFor(com.cisco.wfapi.WFWorkflow wf) throws ScriptException ;

	/**
	 * Handle any script pre-processing
     * @param args com.cisco.wfapi.WFNameValueTuple[]
     * @param wf WFWorkflow
     * @param app Application
     * @throws ScriptException
     * @return WFExpressionVariable[]
     */
	public abstract com.cisco.expression.WFExpressionVariable[] preprocess(com.cisco.wfapi.WFNameValueTuple args[], com.cisco.wfapi.WFWorkflow wf, com.cisco.app.Application app) throws ScriptException ;

	/**
	 * Create a new task to execute the wf
     * @param wf WFWorkflow
     * @throws ScriptException
     * @return WFWorkflowTask
     */
	public abstract com.cisco.wfapi.WFWorkflowTask createTask(com.cisco.wfapi.WFWorkflow wf) throws ScriptException ;

	/**
	 * Initialize the task with the given arguments
     * @param args WFExpressionVariable[]
     * @param task WFWorkflowTask
     * @throws ScriptException
     */
	public abstract void init(com.cisco.expression.WFExpressionVariable[] args, com.cisco.wfapi.WFWorkflowTask task) throws ScriptException ;

	/**
	 * Returns a script for the filename
     * @param filename String
     * @return Script
     */
	public abstract Script getScript(String filename);
	
	/**
	 * Listeners registered here receive ScriptEvent refresh notifications through refreshScript
	 * and refreshAllScript.
	 */
	public abstract void addScriptListener(ScriptListener listener) ;

	/**
	 * Returns a boolean result for the removal of the given listener.
	 */
	public abstract boolean removeScriptListener(ScriptListener listener) ;

	/**
	 * Loads the script and returns a new workflow
     * @param script Script
     * @param stream Script Input Stream
     * @param withinEditor whether loading happens within the editor
     * @throws ScriptException
     * @return WFWorkflow
     */
	public abstract com.cisco.wfapi.WFWorkflow load(Script script, java.io.InputStream stream, boolean withinEditor) throws ScriptException ;

	/**
	 * Loads the script into the given workflow
     * @param script Script
     * @param stream Script Input Stream
     * @param wf WFWorkflow
     * @throws ScriptException
     * @return WFWorkflow
     */
	public abstract com.cisco.wfapi.WFWorkflow load(Script script, java.io.InputStream stream, com.cisco.wfapi.WFWorkflow wf) throws ScriptException ;

	/**
     * Save to name
     * @param script DocumentScript
     * @param wf WFWorkflow
     * @throws ScriptException
     */
	public abstract void save(DocumentScript script, com.cisco.wfapi.WFWorkflow wf) throws ScriptException ;

	/**
     * Save to url
     * @param script URLScript
     * @param wf WFWorkflow
     * @throws ScriptException
     */
	public abstract void save(URLScript script, com.cisco.wfapi.WFWorkflow wf) throws ScriptException ;

	/**
     * Save to file
     * @param script FileScript
     * @param wf WFWorkflow
     * @throws ScriptException
     */
	public abstract void save(FileScript script, com.cisco.wfapi.WFWorkflow wf) throws ScriptException ;

	/**
     * Save to user
     * @param script UserScript
     * @param domain String
     * @param wf WFWorkflow
     * @param user com.cisco.user.User
     * @throws ScriptException
     */
	public abstract void save(UserScript script, String domain, com.cisco.wfapi.WFWorkflow wf, com.cisco.user.User user) throws ScriptException ;
		
	/**
	 * Returns a Document associated with a NameScript
     * @return com.cisco.doc.Document
     */
	public abstract com.cisco.doc.Document getDocumentFor(NameScript script) throws ScriptException, com.cisco.doc.DocumentIOException;

	/**
	 * Takes a NameScript such as SystemScript or UserScript and returns a Script. Failures are
	 * reported as ScriptException.
	 */
	public abstract Script resolve(NameScript script) throws ScriptException ;

	/**
	 * Scans template files, return list of info
     * @param view com.cisco.file.FileSystemView
     * @return com.cisco.script.JTemplateChooser.Info[]
     */
	public abstract JTemplateChooser.Info[] scanTemplates(com.cisco.file.FileSystemView view);

	/**
	 * Returns the blank template files
     * @param view com.cisco.file.FileSystemView
     * @return File[]
     */
	public abstract java.io.File[] getBlankTemplates(com.cisco.file.FileSystemView view);
}
