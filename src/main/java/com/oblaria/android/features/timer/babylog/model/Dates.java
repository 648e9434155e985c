/*
 * Serializable holder for the legacy baby-log format: a month-year string, a list of day strings
 * and a list of lists of BabyLog entries. LogManager.collectActivities reads it to convert old
 * data, using only the first day string and flattening all inner log lists under that day.
 */
package com.oblaria.android.features.timer.babylog.model;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class Dates implements Serializable 
{
    /**
     * A fixed version number keeps previously serialized objects readable while the class shape
     * stays the same.
     */
    private static final long serialVersionUID = 8L;
    private String monthYear;
    private ArrayList<String> dayMonthYear;
    private ArrayList<ArrayList<BabyLog>> babyLog; 

    public Dates() 
    {

    }
    
    public Dates(String montAndyear, ArrayList<String> dayMonthYear,ArrayList<ArrayList<BabyLog>> baby) 
    {
        setMonthYear(montAndyear);
        setDayMonthYear(dayMonthYear);
        setBabyLog(baby);
    }

	public String getMonthYear()
    {
        return monthYear;
    }
    public void setMonthYear(String monthYear)
    {
        this.monthYear = monthYear;
    }
    public ArrayList<String> getDayMonthYear() 
    {
        return dayMonthYear;
    }
    public void setDayMonthYear(ArrayList<String> dayMonthYear)
    {
        this.dayMonthYear = dayMonthYear;
    }

    public ArrayList<ArrayList<BabyLog>> getBabyLog() 
    {
        return babyLog;
    }

    public void setBabyLog(ArrayList<ArrayList<BabyLog>> babyLog)
    {
        this.babyLog = babyLog;
    }
}
