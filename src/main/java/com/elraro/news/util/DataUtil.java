/*
 * Formats the current date as "yyyy-MM-dd", for example "2000-01-31", using one shared static
 * formatter.
 */
package com.elraro.news.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataUtil {
	
    static public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
    static public String getDate() {  
        Calendar cal = Calendar.getInstance();  
        return sdf.format(cal.getTime());  
    }  
    
}
