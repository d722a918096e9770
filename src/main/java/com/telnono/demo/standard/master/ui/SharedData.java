/*
 * Holds three strings, a date-time, a trip end date and a header title, in one eagerly created
 * instance that any screen reaches through getInstance.
 */
package com.telnono.demo.standard.master.ui;

public class SharedData {
    /**
     * Created when the class loads; the private constructor blocks other instances.
     */
    private static SharedData ourInstance = new SharedData();
    String dateTime;
    String endDateTrip;
    String headerTitle;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setEndDateTrip(String dateTimeEndTrip) {
        this.endDateTrip = dateTimeEndTrip;
    }

    public String getEndDateTrip() {
        return endDateTrip;
    }

    public static SharedData getInstance() {
        return ourInstance;
    }

    private SharedData() {
    }


    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

}
