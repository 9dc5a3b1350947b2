/*
 * Groups two enums: the reporting client kinds, each carrying a client name string, and the stages
 * of a configuration run.
 */
package com.cisco.cluster;

public class 	HrClientConfiguration {
	public enum ReportingClient {
		HRC ("HRC"),
		CUIC ("CUIC");
		
		private String clientName = null;
		
		private ReportingClient(String clientName) {
			this.clientName = clientName;
		}
		
		protected String getClientName() {
			return clientName;
		}
	}
	public enum ConfigurationStatus {
		NOT_YET_TRIGGERED,STARTED,ALREADY_ENABLED,ACTIVATING_CUIC,DEACTIVATING_CUIC,USER_SYNC_IN_PROGRESS,COMPLETED_SUCCESSFULLY,FAILED;
		
		/**
		 * True only for COMPLETED_SUCCESSFULLY, FAILED and ALREADY_ENABLED; every other stage,
		 * including NOT_YET_TRIGGERED, gives false.
		 */
		public boolean isFinal() {
			return COMPLETED_SUCCESSFULLY.equals(this) || FAILED.equals(this) || ALREADY_ENABLED.equals(this);
		}
	}
}
