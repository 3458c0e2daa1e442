/*
 * Converts a date string between the fixed patterns declared here, returning the input unchanged
 * when it cannot be parsed.
 */
package com.bridebex.league_of_assassins.Constants;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConstantDate {

    public static final String GLOBAL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String FB_DATE_FORMAT = "MM/dd/yyyy";
    public static final String ONLY_DATE_FORMAT = "yyyy-MM-dd";


    // Convert date in one format in another date format
    @SuppressLint("SimpleDateFormat")
    public static String convertDateBetweenTwoFormat(String date, String fromDateFormate, String toDateFormate) {

        // New formatters per call avoid sharing SimpleDateFormat, which is not thread-safe; both
        // use the default locale.
        SimpleDateFormat mFromDateFormat = new SimpleDateFormat(fromDateFormate);
        SimpleDateFormat mToDateFormat = new SimpleDateFormat(toDateFormate);

        Date dateMain;
        // Starts as the input, so a ParseException leaves the original string as the result;
        // converting GLOBAL_DATE_FORMAT to ONLY_DATE_FORMAT drops the time part.
        String dateFinal = date;

        try {
            dateMain = mFromDateFormat.parse(date);
            dateFinal = mToDateFormat.format(dateMain);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFinal;
    }

}
