package com.cisco.config;

/**
 * Interface used to tag <tt>Config</tt> objects writtens as <tt>SObject</tt>s
 * as customizable. The blob written to the repository is not modifiable, even
 * though object's are stored in a blob. But if an object implements this interface
 * it means when a blob is written to the repository, the old and new blobs are
 * compared, and if different, then the old blob is copied to a 'custom' blob,
 * and the new blob is overwritten to the standard blob.
 * <p>
 * This allows the system to distinguish between the <i>factory</i> and
 * <i>customer</i> modifications.
 * <p>
 * To makes an object customizable, the <tt>Config</tt> interface should extend
 * this interface and define an <tt>isCustom</tt> field.
 * <pre>
 *    public interface MyConfig extends Config, <b>Customizable</b> {
 *       public static final String NAME= "MyConfig";
 *       ...
 *       public static final String CUSTOM= "isCustom";
 *       boolean getCustom()
 *           throws ConfigException;
 *       void setCustom(boolean custom)
 *           throws ConfigException;
 *    ...
 * </pre>
 */
public interface Customizable
{
}
