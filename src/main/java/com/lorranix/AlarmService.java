/*
 * Arms and cancels the single alarm that sends the "SnowParis" broadcast to AlarmReceiver. Both
 * methods build the PendingIntent the same way, with request code 0 and the same component and
 * action, because AlarmManager cancels by matching an equal PendingIntent; changing one side alone
 * would leave the alarm impossible to cancel.
 */
package com.lorranix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

public class AlarmService {

    public Context context;
    public PendingIntent mAlarmSender;
    public AlarmManager am; 
    
    public AlarmService(Context context) {
         this.context = context;
    }
    
    public void startAlarm() {
        
        Calendar c = Calendar.getInstance();  
        // The added minute only matters at an hour boundary: at 09:59 the hour read below is 10.
        c.add(Calendar.MINUTE, 1);  
        
        Intent displayIntent = new Intent(context, AlarmReceiver.class);  
        displayIntent.setAction("SnowParis");  
        mAlarmSender = PendingIntent.getBroadcast(context, 0, displayIntent, 0);  
        am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
        
        int delayHours=0;
        
        // Traced: at 08:30 the delay is 34 hours, firing at 18:30 the next day; at 15:00 it is 24
        // hours; at 21:00 it is 14 hours, firing at 11:00 the next day.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        
        // Delay in hours, chosen by the current time of day
        if(hour<10){
        	delayHours=14+20;
        }
        else if(hour<20){
        	delayHours=14+10;
        }
        else{ 
        	delayHours=14;
        }
        	
        // set replaces any alarm with an equal PendingIntent, and the wakeup type wakes the device
        // when the delay elapses.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+delayHours*AlarmManager.INTERVAL_HOUR, mAlarmSender);
       }
    
    public void stopAlarm() {
    	
       mAlarmSender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class).setAction("SnowParis"), 0);
       am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
       am.cancel(mAlarmSender);  
       mAlarmSender = null;  
       am=null;
                  
    }
}
