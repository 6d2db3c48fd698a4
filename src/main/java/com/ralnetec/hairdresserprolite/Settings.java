/*
 * Holds the reminder and advert text templates and the two timing values that MessageMaster reads
 * on each run.
 */
package com.ralnetec.hairdresserprolite;

public class Settings
{
    private String mess;
    private String advrt;
    private String remind;
    private String comeback;

    /**
     * Empty defaults keep the getters from throwing; MessageMaster treats empty templates as
     * nothing to send.
     */
    public Settings()
    {
        this.mess = "";
        this.advrt = "";
        this.remind = "";
        this.comeback = "";
    }

    /**
     * A null argument here makes the matching getter throw NullPointerException.
     */
    public Settings(String mess, String advert, String remind, String comeback)
    {
        this.mess = mess;
        this.advrt = advert;
        this.remind = remind;
        this.comeback = comeback;
    }

    public void setMessage(String val) { this.mess = val; }
    public void setAdvert(String val) { this.advrt = val; }
    public void setReminderTime(String val) { this.remind = val; }
    public void setComeBackTime(String val) { this.comeback = val; }

    /**
     * replaceAll takes a regex, but '' has no special characters, so each doubled apostrophe
     * simply becomes one.
     */
    public String getMessage() { return this.mess.replaceAll("''", "'"); }
    public String getAdvert() { return this.advrt.replaceAll("''", "'"); }
    /**
     * Trimmed so stray spaces around the stored value don't reach DateMaster.
     */
    public String getReminderTime() { return this.remind.trim(); }
    public String getComeBackTime() { return this.comeback.trim(); }
}
