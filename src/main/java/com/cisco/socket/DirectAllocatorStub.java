/*
 * Marker type for DirectAllocator's stub; adds nothing to AllocatorStub.
 */
package com.cisco.socket;

public interface DirectAllocatorStub extends AllocatorStub {
}
