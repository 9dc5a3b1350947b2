package com.cisco.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * A currency, named by its code (for example "USD"). The text form is the code, and
 * {@link #Currency(String)} reads it back. Two currencies are equal when their codes are.
 */
public final class Currency implements Serializable
{

    private final String code;

    /**
     * Creates the currency of the given code, the form {@link #toString} gives.
     *
     * @exception NullPointerException if the code is null
     */
    public Currency(String code)
    {
        if (code == null)
        {
            throw new NullPointerException("invalid null currency");
        }
        this.code = code;
    }

    /**
     * Returns the currency of the default locale's country, or null if it has none.
     */
    public static Currency getDefault()
    {
        java.util.Currency currency;
        try
        {
            currency = java.util.Currency.getInstance(Locale.getDefault());
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
        return currency == null ? null : new Currency(currency.getCurrencyCode());
    }

    public boolean equals(Object object)
    {
        return object instanceof Currency && code.equals(((Currency) object).code);
    }

    public int hashCode()
    {
        return code.hashCode();
    }

    /**
     * Returns the currency code.
     */
    public String toString()
    {
        return code;
    }
}
