/*
 * Converts epoch times and spans to text and tests how old a time is. Most methods take a time in
 * epoch seconds as a string and compare it with now. Methods that format create a new
 * SimpleDateFormat on each call, except getEndSecondTime, which keeps its formatter and result in
 * shared static fields.
 */
package com.example.searchcodeapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	 /**
	  * Replaced on every getEndSecondTime call and holds the pattern of the latest one.
	  */
	 private static SimpleDateFormat formatter;  
	  
	 private static  String hms;  
	  
	 /**
	  * 86,400,000 ms; the int product fits in int range before it is widened to long.
	  */
	 private static  long oneDay=1000*60*60*24;
	 
	 private static  long oneminute=1000*60;
	    
	  /**
	   * addTime is epoch seconds, scaled to ms. The result is true only when more than 259,200
	   * seconds have passed. A future time or non-numeric input gives false.
	   */
	  public static boolean overThreeDay(String addTime)
		{
			boolean re=false;
			try
			{
			long add = Long.parseLong(addTime)*1000;
			long nw = System.currentTimeMillis();  
            long la=nw- add ;
            if(la>3*oneDay)
            {
            	re=true;
            }
            else{
            	 re=false;
            }

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return re;

		}
	    
	    /**
	     * Same test as overThreeDay with a limit of 86,400 seconds.
	     */
	    public static boolean over1Day(String reMindTime)
		{
			boolean re=false;
			try
			{
			long add = Long.parseLong(reMindTime)*1000;
			long nw = System.currentTimeMillis();  
            long la=nw- add ;
            if(la>1*oneDay)
            {
            	re=true;
            }
            else{
            	 re=false;
            }

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return re;

		}
	    
	    
	    /**
	     * endTime must follow yyyyMMddHH. Now is formatted and reparsed with the same pattern, so
	     * both sides drop minutes. The result is true when the end hour is the current hour or
	     * later, and false when it is past or cannot be parsed.
	     */
	    public static boolean overOneDay(String endTime)
		{
			boolean re=false;
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHH");    
	        String nowTime=sDateFormat.format(new Date());
	        try {
				Date endDate=sDateFormat.parse(endTime);
				Date nowDate=sDateFormat.parse(nowTime);

				long  endtime=endDate.getTime();

				long nowtime=nowDate.getTime();

				if(endtime-nowtime>=0)
				{
				re=true;
				}
				else
				{
				re=false;
				}
				
	        } catch (ParseException e) {
				e.printStackTrace();
			}
			return re;

		}
  
	
	public static long getTime(){ 
		
		
		// Formatting and then parsing now with an hour-only pattern cuts off minutes and seconds,
		// so the result is the start of the current hour in epoch seconds.
		SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH");    
        String   date   =   sDateFormat.format(new   java.util.Date());  
        
        long time=0;
        
        Date now = new Date();
		try {
			now = sDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 time = now.getTime() / 1000;
       
		
		return time;
	}
	
	public static long getTime1(){ 
		
		
		// Dropping milliseconds, it returns epoch seconds plus 60, and 0 if parsing fails.
		SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");    
        String   date   =   sDateFormat.format(new   java.util.Date());  
        long time=0;
        
        Date now = new Date();
		try {
			now = sDateFormat.parse(date);
			 time = now.getTime() / 1000+60;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
       
		
		return time;
	}
	
	public static String getStandardDate(String timeStr) {   
			
	    StringBuffer sb = new StringBuffer();
	    
	    
	     long t = Long.parseLong(timeStr); 
		
		 long time = System.currentTimeMillis() - (t*1000);
		 long mill = (long) Math.ceil(time/1000);
		 // Each unit rounds up. For a 90 second gap, mill is 90, minute is ceil(1.5)=2, and hour
		 // and day are 1, so only the minute branch matches and yields 2 minutes ago.
		 long minute = (long) Math.ceil(time/60/1000.0f);
		 long hour = (long) Math.ceil(time/60/60/1000.0f);
		 long day = (long)Math.ceil(time/24/60/60/1000.0f);
		 if (day- 1 > 0) {  
				 
	            sb.append(day + "天");  
	               
	        } else if (hour - 1 > 0) {  
	        	  // hour reaches 24 for gaps over 23 hours up to one day, while day is still 1.
	        	  if(hour>=24)
	              {
	        		  sb.append("1天");
	              }
	        	  else
	        	  {
	              sb.append(hour + "小时");
	        	  }
	        } else if (minute - 1 > 0 ) {  
	        	
	        	  // minute is 60 for gaps over 59 minutes up to an hour, where hour is still 1.
	        	  if (minute == 60)  
	                { 
	        		  sb.append("1小时");  
	            } else {  
	            	sb.append(minute + "分钟");  
	            }  
	        } else if (mill - 1 > 0) {  
	        	if (mill == 60) {
	                sb.append("1分钟");  
	            } else {  
	            sb.append(mill + "秒");  
	            }  
	        } else {  
	            sb.append("刚刚");  
	        }  
	        	
	        if (!sb.toString().equals("刚刚")) {  
	        	sb.append("前");  
	        }  
	        return sb.toString();  
	    } 
	/**
	 * Uses the same elapsed-time math as getStandardDate. Older times show the send time: beyond
	 * 30 days the full date, beyond one day the month and day, beyond one minute the time of day.
	 * For 36 hours, day is ceil(1.5)=2, so month and day apply. With no hour branch, a few hours
	 * ago also shows the time of day.
	 */
	public static String getSendTiem(String timeStr) {   
       
	    StringBuffer sb = new StringBuffer();  
	    
	      long t = Long.parseLong(timeStr); 
		 long time = System.currentTimeMillis() - (t*1000);
		 long mill = (long) Math.ceil(time/1000);
		 long minute = (long) Math.ceil(time/60/1000.0f);
		 long hour = (long) Math.ceil(time/60/60/1000.0f);
		 long day = (long)Math.ceil(time/24/60/60/1000.0f);
		
		 String tiem="";
		  SimpleDateFormat sp;
		  long icc_time;
		 
	   if (day - 1 > 29) {  
	                	
		             sp =new SimpleDateFormat("yyyy年MM月dd日?HH时mm分ss秒"); 
		            
		             icc_time = Long.valueOf(timeStr);  
		        
		                
		             tiem=sp.format(new Date(icc_time * 1000L));
		                 
		                 sb.append(tiem); 
		                 
		         } 
		         else if (day - 1 > 0) {  
		                	
		                 sp =new SimpleDateFormat("MM月dd日?HH时mm分ss秒"); 
		                
		                 icc_time = Long.valueOf(timeStr);  
		            
		                    
		                 tiem=sp.format(new Date(icc_time * 1000L));
		                     
		                     sb.append(tiem); 
		                     
		             } else if (minute - 1 > 0 ) {
		            	 if (minute == 60)  
		                 { 
		        		  sb.append("1小时");  
		            } else {
		            	
		            	
		            	
		                sp =new SimpleDateFormat("HH时mm分ss秒"); 
		                
		                 icc_time = Long.valueOf(timeStr);  
		            
		                    
		                 tiem=sp.format(new Date(icc_time * 1000L));
		                     
		                     sb.append(tiem); 
		            }
		             } else if (mill - 1 > 0) {  
		            	
		            	 sb.append(mill + "秒");  
		                
		            } else {  
		                sb.append("刚刚");  
		            }  
		            	
		            
		        return sb.toString();  
		    } 
	
	/**
	 * Arguments are ms. Spans over 60,000 ms, such as 75,000, use mm:ss; shorter ones use seconds
	 * only.
	 */
	public static  String getEndSecondTime(long starttime,long endtime)
	{
		long  duration=endtime-starttime;
		
	
		if(duration>60000)
		{
			
			 formatter = new SimpleDateFormat("mm:ss");
			  hms =formatter.format(duration);
			  return hms;
			 
			
			
			
		}
		else
		{
			 formatter = new SimpleDateFormat("ss");
			  hms =formatter.format(duration);
			  return hms;
			
		}

	}
	/**
	 * Today's date as yyyy-MM-dd in the default time zone.
	 */
	public static String getCurrentTime(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		return sDateFormat.format(new Date());
	}
	 
 
}
