/*
 * Builds new string lists of numbers, months, years and organization types on each call; the month
 * and year lists start with a label entry.
 */
package com.ralnorio.appforlife.utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DummyDataUtil {




    /**
     * Returns "1" through "12": twelve entries and no label.
     */
    public List<String> getNumberArrayList(){
        List<String> list = new ArrayList<>();
        for(int i=1; i<13; i++){
            list.add(""+i);
        }

        return list;
    }


    /**
     * The same twelve numbers after a "Month" label at index 0, so 13 entries.
     */
    public List<String> getMonthsNumberArrayList(){
        List<String> list = new ArrayList<>();
        list.add("Month");
        for(int i=1; i<13; i++){
            list.add(""+i);
        }

        return list;
    }


    /**
     * A "Year" label, then the current year and the nine after it: 11 entries.
     */
    public List<String> getYearsList(){

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<String> yearsList = new ArrayList<>();
        yearsList.add("Year");
        for(int i=0; i<10; i++) {
            yearsList.add(""+(currentYear+i));
        }

        return yearsList;
    }


    public List<String> getoOrganizationTypesList(){
        List<String> typesList = new ArrayList<>();
        typesList.add("Church");
        typesList.add("Clinic");
        typesList.add("Organization");
        typesList.add("School");

        return typesList;
    }
}
