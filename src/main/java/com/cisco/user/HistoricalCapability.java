/*
 * Keeps two on/off reporting flags for a user as bits in one int, reportMap. The public setters
 * and testers each touch only their own bit. Subclasses can read or replace the whole map at once
 * through the protected accessors.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

public abstract class HistoricalCapability extends Capability
{
    /**
     * Highest bit of reportMap; ACD_REPORT below is the next bit down, so the two flags never
     * overlap.
     */
    protected static final int IVR_REPORT = 0x80000000;
    protected static final int ACD_REPORT = 0x40000000;
    
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(HistoricalCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(HistoricalCapability.class);
    }
    
    private int reportMap = 0;
    
    protected HistoricalCapability() { throw new IllegalStateException("invalid constructor"); }
    
    public HistoricalCapability(String type) {
        super(type);
    }
    
    protected void setReportMap(int map) {
        reportMap = map;
    }
    protected int getReportMap() {
        return reportMap;
    }
    
    /**
     * Clearing masks with 0xFFFFFFFF ^ IVR_REPORT, which is 0x7FFFFFFF, so only the top bit
     * changes; for example 0xC0000000 becomes 0x40000000 and ACD stays on.
     */
    public void setIVRReporting(boolean enable) {
        if (enable)
            reportMap |= IVR_REPORT;
        else
            reportMap &= (0xFFFFFFFF ^ IVR_REPORT);
    }
    public boolean hasIVRReporting() {
        return ((reportMap & IVR_REPORT) == IVR_REPORT);
    }
    
    public void setACDReporting(boolean enable) {
        if (enable)
            reportMap |= ACD_REPORT;
        else
            reportMap &= (0xFFFFFFFF ^ ACD_REPORT);
    }
    public boolean hasACDReporting() {
        return ((reportMap & ACD_REPORT) == ACD_REPORT);
    }
    
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof HistoricalCapability) {
            HistoricalCapability hc = (HistoricalCapability)object;
            return (this.reportMap == hc.reportMap);
        } else return false;
    }
    
    /**
     * A constant hash keeps equal objects on the same value, since equals compares reportMap.
     */
    public int hashCode() {
        return 673320;
    }
    
    public String toString() {
        return "HistoricalCapability[" + paramString() + ']';
    }
    
    public String paramString() {
        StringBuffer buf = new StringBuffer(40);
        buf.append("IVR=").append(hasIVRReporting());
        buf.append(",ACD=").append(hasACDReporting());
        return buf.toString();
    }
}
