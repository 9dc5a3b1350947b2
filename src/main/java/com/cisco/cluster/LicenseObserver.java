package com.cisco.cluster;

/**
 * The LicenseObserver interface defines the observer specifications.
 */
public interface LicenseObserver  {

	/**
	 * The update callback method to notify and provides a reference to itself
	 * to the observer.
	 * @param license The object subject to validation.
	 */
	public void update(License license);

	/**
	 * The failure callback method to notify and provides a reference to itself
	 * to the observer.
	 * @param license The object subject to validation.
	 */
	public void failure(License license);
}
