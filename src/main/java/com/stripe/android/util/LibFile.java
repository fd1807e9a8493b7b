/*
 * Lazily created singleton over the private SharedPreferences file "PREF". It stores notification
 * ids per index under keys such as notif_3, plus one shared counter under notifcounter.
 */
package com.stripe.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LibFile {

    private static LibFile libFile;
    private Context context;
    private SharedPreferences settings;


    public static LibFile getInstance(Context context){

        if (libFile == null){

            // The first caller's Context is kept, and a Context passed on any later call is
            // ignored.
            libFile =  new LibFile(context);
        }

        return libFile;
    }



    private LibFile(Context context){

        this.context = context;
        this.settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);

    }

    public void setNotificationId(int index, int notificationId){

         settings.edit().putInt("notif_"+ index, notificationId).commit();

    }

    public int getNotificationId(int index){

        // Returns 0 for an index that was never set.
        return  settings.getInt("notif_"+index, 0);

    }

    public void resetNotificationCounter(){

        settings.edit().putInt("notifcounter", 0).commit();
    }

    public int getCurrentNotificationCounter(){

        return  settings.getInt("notifcounter", 0);
    }


    // Returns the current counter value and stores it incremented by one
    public int getNewNotificationCounter(){

        // The read and the write are separate steps, so starting from 0 this returns 0 and leaves
        // 1 stored. commit writes synchronously.
        int counter =  settings.getInt("notifcounter", 0);
        settings.edit().putInt("notifcounter", counter + 1).commit();


        return counter;

    }
}
