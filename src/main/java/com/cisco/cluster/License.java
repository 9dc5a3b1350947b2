package com.cisco.cluster;

import com.cisco.lang.sync.Async;

import java.util.Iterator;

/**
 * The <code>License</code> interface defines the contract between the
 * consumer of the services provided and the services themselves, 
 * providing queries into licensing.
 */
public interface License  {

	/**
	 * This method provides a method for extended human readable licensing
	 * information.
	 * @return An <code>Iterator</code> containing informational type 
	 * information.
	 */
	public Iterator info();

	/**
	 * Returns the number of permitted seats for the specified license class.
	 * 
	 * @param licenseIdentifier String name of license class for which seat 
	 * count is requested
	 */
	public int get(String licenseIdentifier);
	
	/**
	 * Determine the seat count for the specified license class.
	 * @param licenseClass the name of the licensing class to determine
	 * the seat count for.
	 * @return An <code>Async</code> object containing the seat count.
	 */
	public Async getAsync(String licenseClass, String extension);

	/**
	 * Returns whether or not the specified license feature may be used.
	 * 
	 * @param licenseFeatureIdentifier String name of license feature that is 
	 * checked out
	 */
	public boolean checkout(String licenseFeatureIdentifier);

	/**
	 * Returns whether or not the specified license feature may be used.
	 * 
	 * @param licenseFeatureIdentifier String name of license feature that is 
	 * checked out
	 * @param multiServer flag for whether or not the node being licensed
	 * is part of an HA pair.
	 */
	public boolean checkout(String licenseFeatureIdentifier, boolean multiServer);
	
	/**
	 * Return the Deployment Type
	 */
	public int getDeploymentType();
	
	/**
	 * sets the deployment type
	 * @param deploymentType
	 */
	public void setDeploymentType(int deploymentType);
	
	/**
	 * Add the specified observer to this 
	 * <code>License</code> instance.
	 */
	public void addObserver(LicenseObserver observer)
		throws MonitoringNotSupportedException;
	
	/**
	 * Remove the specified observer from this
	 * <code>License</code> instance.
	 */
	public void removeObserver(LicenseObserver observer);
	
	/**
	 * Causes the supplier of validation services to force a refresh
	 * of the license.
	 */
	public void refresh();
	
	/**
	 * Retrieves the expiration date for a specific license identifier.
	 * @param licenseClass the name of the licensing class to determine
	 * the expiration date for.
	 * @return String containing the expiration date.
	 */
	public String getExpDate(String licenseClass);
	
	/**
	 * Override the license count for the specified campaign.
	 * @param campaignName The name of the campaign.
	 * @param count The number of configured Manual Dialing ports
	 *              for the campaign.
	 */
	public void configureLicenseCountForCampaign(String campaignName, int count);
	
	/**
	 * Remove the license count requirement for the specified
	 * campaign.
	 * @param campaignName The name of the campaign.
	 */
	public void deleteLicenseCountForCampaign(String campaignName);
	
	/**
	 * Gets the available ports for the specified license class.
	 * @param licenseClass the name of the licensing class for which the available ports
	 * 						are calculated.
	 * @return The available number of ports 
	 */
	public int getAvailablePermits(String licenseClass);
	
	/**
	 * Returns the total number of ports available for use by this platform type.
	 * @param licenseClass
	 * @return the total number
	 */
	public int getMaxPermitsForPlatform(String licenseClass);
	
	/**
	 * Returns the platform type
	 * @return the platform type
	 */
	public String getPlatformType();
}
