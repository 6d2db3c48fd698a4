/*
 * Holds one salon service's ID, name, details, price and cost, and converts the money values
 * between doubles and two-decimal display text. The String setters accept that display text back,
 * so a value from getPrice can be passed to setPrice.
 */
package com.ralnetec.hairdresserprolite;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class Service
{
    private int id;
    private String name;
    private String details;
    private double price;
    private double cost;

    public void setId(int val) { this.id = val; }
    public void setServiceName(String val) { this.name = val; }
    public void setServiceDetails(String val) { this.details = val; }
    public void setPrice(double val) { this.price = val; }
    /**
     * Strips the default locale's currency symbol and grouping commas, then parses, so
     * "1,234.50" from getPrice reads as 1234.5; text that fails leaves the price unchanged.
     */
    public void setPrice(String val)
    {
        try
        {
            Currency cury = Currency.getInstance(Locale.getDefault());
            this.price = Double.parseDouble(val.replace(cury.getSymbol(), "").replace(",", ""));
        }
        catch(Exception ex) { }
    }
    public void setCost(double val) { this.cost = val; }
    /**
     * Parses as setPrice(String) does; text such as "abc" throws inside and leaves the old cost in
     * place.
     */
    public void setCost(String val)
    {
        try
        {
            Currency cury = Currency.getInstance(Locale.getDefault());
            this.cost = Double.parseDouble(val.replace(cury.getSymbol(), "").replace(",", ""));
        }
        catch(Exception ex) { }
    }

    public int getId() { return this.id; }
    /**
     * Each doubled apostrophe becomes one, so O''Neil reads O'Neil; a name that was never set is
     * null and throws here.
     */
    public String getServiceName() { return this.name.replace("''", "'"); }
    public String getServiceDetails() { return this.details.replace("''", "'"); }
    public String getPrice()
    {
        // Always two decimals with grouping, e.g. 1234.5 gives "1,234.50" and 0.5 gives "0.50" in
        // an English locale.
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        return formatter.format(this.price);
    }
    public String getCost()
    {
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        // Uses the same grouped two-decimal pattern as getPrice.
        return formatter.format(this.cost);
    }
    /**
     * Raw doubles, unformatted, for arithmetic.
     */
    public double getPriceDbl() { return this.price; }
    public double getCostDbl() { return this.cost; }
}
