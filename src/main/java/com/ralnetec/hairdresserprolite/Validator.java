/*
 * Checks name and mobile input by length only, dispatching on ValidationType.
 */
package com.ralnetec.hairdresserprolite;

public class Validator
{
    public static enum ValidationType { NAME, MOBILE }

    /**
     * A null value throws NullPointerException when its length is read.
     */
    public boolean isValid(ValidationType type, String val)
    {
        boolean res;

        switch(type)
        {
            case NAME:
                res = this.validName(val);
                break;
            case MOBILE:
                res = this.validMobile(val);
                break;
            default:
                res = false;
                break;
        }

        return res;
    }

    private boolean validName(String name)
    {
        boolean result;

        // Requires at least two characters, so "Al" passes and "A" fails.
        if(name.length() > 1)
        {
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    private boolean validMobile(String mobile)
    {
        boolean result;

        // Seven or more characters of any kind pass, for example "0123456"; digits are not
        // checked.
        if(mobile.length() > 6)
        {
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }
}
