package com.example.log;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

/**
 * The README's example: a caller's own alarm catalog, for the catalog generator
 * <code>java com.cisco.log.LogCatalog com.example.log.Sample_Catalog</code>.
 */
public class Sample_Catalog extends ListLogCatalog
{
    public Sample_Catalog()
    {
        super("SAMPLE", "ORDERS");
    }

    protected LogDefinition[] getContents()
    {
        return new LogDefinition[] {
            new LogDefinition("OrderFailed", ERROR, "Order could not be placed",
                LogDefinition.VERIFY_UPDATE_CFG, new LogParameter("Order id")),
            new LogDefinition("OrderQueued", INFO, "Order queued"),
            new LogDefinition("OrderTrace", DEBUG, "Order trace"),
        };
    }
}
