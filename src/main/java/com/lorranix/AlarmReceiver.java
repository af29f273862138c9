/*
 * Handles two broadcasts for a run of timed notifications: after the device boots it re-arms the
 * alarm, and on the alarm's own "SnowParis" action it posts a notification with a large picture
 * and arms the next alarm. A counter kept in shared preferences under "Brojac" picks the picture
 * and limits the run; it starts at 5 and each notification raises it by one. AlarmService does the
 * scheduling, and MainActivity supplies the preferences file name and the screen the notification
 * opens.
 */
package com.lorranix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;

public  class AlarmReceiver extends BroadcastReceiver {  
	
/**
 * Picture decoded for this broadcast and handed to the big-picture style; no asset is decoded when
 * the counter is outside 5 to 9, and a failed open leaves the field as it was.
 */
public Bitmap pozadina;
public Bitmap bitmap;
/**
 * Asset streams, each opened, decoded and closed inside its own branch below.
 */
InputStream bg6;
InputStream bg7;
InputStream bg8;
InputStream bg9;
InputStream bg10;

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	SharedPreferences preferences=context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME,Context.MODE_PRIVATE);
        
        // A missing key reads as 5, so a fresh install starts the run with bg6.
        int brojacNotifikacija=preferences.getInt("Brojac", 5);
        
        AssetManager assetManager = context.getAssets();
        
         // Counter values 5 to 9 map to gfx/bg6.jpg through gfx/bg10.jpg, one number ahead of the
         // counter; any other value loads nothing.
         if(brojacNotifikacija==5)
       {
        	 
        	 try {
				bg6 = assetManager.open("gfx/bg6.jpg");
				pozadina = BitmapFactory.decodeStream(bg6);
				bg6.close();
			} catch (IOException e) {
				
				// A missing or unreadable asset is only logged, so handling continues and the
				// notification is still built, just without a newly decoded picture.
				e.printStackTrace();
			}
       }
       else if(brojacNotifikacija==6)
       {
    	   try {
				bg7 = assetManager.open("gfx/bg7.jpg");
				pozadina = BitmapFactory.decodeStream(bg7);
				bg7.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
       }
       else if(brojacNotifikacija==7)
       {
    	   try {
				bg8 = assetManager.open("gfx/bg8.jpg");
				pozadina = BitmapFactory.decodeStream(bg8);
				bg8.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
       }
       else if(brojacNotifikacija==8)
       {
    	   try {
				bg9 = assetManager.open("gfx/bg9.jpg");
				pozadina = BitmapFactory.decodeStream(bg9);
				bg9.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
       }
       
       else if(brojacNotifikacija==9)
       {
    	   try {
				bg10 = assetManager.open("gfx/bg10.jpg");
				pozadina = BitmapFactory.decodeStream(bg10);
				bg10.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
       }
    	
        // Alarms from AlarmService are measured in elapsed real time and the system drops them on
        // reboot, so the boot broadcast arms a new one.
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
        {
        	// A counter above 9 means the run is finished, so nothing is re-armed after boot.
        	if(brojacNotifikacija<=9)
			{
				AlarmService al=new AlarmService(context);
            	// Cancelling first keeps at most one pending alarm for this action; the new delay
            	// is counted from now.
            	al.stopAlarm();
				al.startAlarm();
			}
        }

    	else if(intent.getAction().equalsIgnoreCase("SnowParis"))
    	{
    		Intent intent1=new Intent(context, MainActivity.class);

            // A receiver has no activity task, so NEW_TASK is required to start an activity from
            // here; CLEAR_TASK makes the tap open a fresh MainActivity.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            
            PendingIntent r=PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            
    		NotificationManager mNM;
    		mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		
    		NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.notification_from))
                    .setContentText(context.getString(R.string.notification_main_text))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
            		.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(pozadina));
    		
    		builder.setContentIntent(r);
    		builder.addAction(R.drawable.ic_launcher,context.getString(R.string.notification_icon_text), r);
    		
    		// The fixed id makes each notification replace the previous one instead of adding
    		// another.
    		mNM.notify(1250, builder.build());
    		
    		AlarmService alarm=new AlarmService(context);
			
			// Stored 5 shows bg6, saves 6 and arms a new alarm; stored 9 shows bg10, saves 10 and
			// arms nothing, so the run ends after five notifications.
			if(++brojacNotifikacija<=9)
			{
				alarm.stopAlarm();
				alarm.startAlarm();
			}
			
			SharedPreferences.Editor editor = preferences.edit();

			// The raised value is saved whether or not an alarm was armed, so later boots see the
			// finished run.
			editor.putInt("Brojac",brojacNotifikacija);
	      
			editor.commit();
			editor.apply();
			
    	}
    }
}
