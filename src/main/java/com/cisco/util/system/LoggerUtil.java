/*
 * Formats map entries and labelled argument lists into log text, replacing each non-null,
 * non-empty value with a fixed mask when the configured log-masking switch is on. The public
 * methods append to the caller's StringBuffer, separate items with ", " through appendDelimiter,
 * and send values through the private two-argument mask.
 */
package com.cisco.util.system;

import com.cisco.config.util.ConfigPropertyUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Logger utility
 * 
 */
public class LoggerUtil
{

    public static String mask(Object sensitiveData)
    {
        return mask(sensitiveData, ConfigPropertyUtil.isMaskingLogsEnabled());
    }

    public static StringBuffer maskMap(Map map, StringBuffer buf)
    {
        if (map == null)
        {
            return buf;
        }

        // The switch is read once per call, so all values in one map are masked alike.
        boolean maskSensitiveData = ConfigPropertyUtil
                .isMaskingLogsEnabled();
        Iterator<Map.Entry> iterator = map.entrySet().iterator();
        boolean isFirstEntry = true;
        while (iterator.hasNext())
        {
            Map.Entry<String, Object> entry = iterator.next();
            String name = entry.getKey();
            Object obj = entry.getValue();

            isFirstEntry = appendDelimiter(isFirstEntry, buf);
            buf.append(name);

            // Only String and List values are written out; for any other value, only the key
            // appears.
            if (obj instanceof String)
            {
                buf.append(": ").append(mask(obj, maskSensitiveData));
            }
            else if (obj instanceof List)
            {
                List list = (List) obj;

                for (int ii = 0; ii < list.size(); ii++)
                {
                    // The first element gets no delimiter, so a list under "ids" gives "ids[0]:
                    // ******, [1]: ******"; an empty list leaves only the key.
                    appendDelimiter(ii == 0, buf);
                    buf.append("[").append(ii).append("]: ")
                            .append(mask(list.get(ii), maskSensitiveData));
                }
            }
        }

        return buf;
    }

    public static StringBuffer bulkMask(StringBuffer buf, String label,
            String... dataSet)
    {
        boolean maskSensitiveData = ConfigPropertyUtil
                .isMaskingLogsEnabled();
        short index = 0;

        for (String data : dataSet)
        {
            appendDelimiter(index == 0, buf);
            // Labels count from 1: label "arg" with two values gives "arg1: ******, arg2: ******".
            buf.append(label).append(++index).append(": ")
                    .append(mask(data, maskSensitiveData));
        }

        return buf;
    }

    private static boolean appendDelimiter(boolean firstItem,
            StringBuffer buf)
    {
        if (firstItem == false)
        {
            buf.append(", ");
        }

        // Always false, so callers can store the result as their is-first flag.
        return false;
    }

    private static String mask(Object sensitiveData, boolean maskSensitiveData)
    {
        if (null == sensitiveData)
        {
            // StringBuffer appends this null as the text "null".
            return null;
        }

        if (maskSensitiveData == false)
        {
            return sensitiveData.toString();
        }
        
        // Empty strings come back unchanged, so they show as blank rather than as asterisks.
        if (sensitiveData instanceof String && StringUtils.isEmpty((String)sensitiveData))
        {
            return (String) sensitiveData;
        }
        
        // Everything is masked with the same number of *'s
        return "******";
    }
}
