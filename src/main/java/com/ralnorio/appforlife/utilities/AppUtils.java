/*
 * Gathers device, UI and sharing helpers for the app. Instance methods use the Context given to
 * the constructor or one passed per call, while static ones take what they need as arguments.
 * Several helpers read or write shared static state in AppConsts: the logged-in user model, the
 * organization list, the device size and the crop output URI. Most actions go through Intents,
 * with the target picked by a chooser or by an explicit component found through
 * queryIntentActivities; these cover sharing, email, SMS, calls, settings screens and image
 * cropping. The remaining helpers check connectivity, ringer mode, SIM, location providers and
 * EXIF orientation, or format and encode strings.
 */
package com.ralnorio.appforlife.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.CropCallbackInterface;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.CropOption;
import com.ralnorio.appforlife.models.MyAffiliateInfo;
import com.ralnorio.appforlife.models.OrganizationInfoModel;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Used by the instance methods that take no Context argument, including the dialogs, sendSMS,
     * the share helpers and openLocationSetting.
     */
    Context context;
    private boolean fromNoti;

    public AppUtils(Context context) {
        this.context = context;
    }


    /**
     * Asks before quitting; the dialog cannot be dismissed by back or outside taps, so the user
     * must choose Yes or No.
     */
    public void showMyExitDialog(){

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle(R.string.app_name);
        builderSingle.setMessage(context.getResources().getString(R.string.appExitMsg));
        builderSingle.setCancelable(false).setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Ends the whole process at once instead of finishing only the current Activity.
                System.exit(0);
            }
        }).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builderSingle.create().show();

    }




    /**
     * Writes to standard output, not to Logcat; a null argument prints as null.
     */
    public static void println(String text) {
        System.out.println(""+text);
    }



    /**
     * Logs every message at error level, whatever its importance.
     */
    public void printLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void printStactTrace(Exception e) {
        e.printStackTrace();
    }


    /**
     * Looks only at the active network; it returns false when there is none, and true only when
     * one exists and is connected.
     */
    public boolean isNetwrokConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }


    /**
     * Maps null to an empty string and returns every other value as it is.
     */
    public String nullToEmptyString(String msg) {
        if (msg == null || msg.equals("")) {
            return "";
        }
        return msg;
    }


    /**
     * Passes currentFragment under the "goto" extra for the target Activity. The caller is
     * finished only after the new Activity has been started, and only when shouldFinish is set.
     */
    public void startNewActivity(Activity context, Class<?> classs, boolean shouldFinish, String currentFragment) {
        Intent intent = new Intent(context, classs);
        intent.putExtra("goto", currentFragment);
        context.startActivity(intent);
        if (shouldFinish) {
            context.finish();
        }
    }


    /**
     * Matches the whole string against one or more characters, an @, one or more characters, a
     * dot, then one or more lowercase letters. An ending in capitals fails, and so does a value
     * with no dot after the @.
     */
    public static boolean isValidEmailAddress(String email) {
        String regex = ".+@.+\\.[a-z]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }


    /**
     * Uses the window token of the Activity's root view, so no focused view has to be passed in.
     */
    public static void hideKeyboard(Activity myActivity) {
        InputMethodManager imm =
                (InputMethodManager) myActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                myActivity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }


    /**
     * Plays the default notification sound unless the ringer is silent; vibrate and normal modes
     * still play it.
     */
    public void playSound(final Context ctx) {
        if (isDeviceInSilentMode(ctx) == true)
            return;
        new MediaPlayer();
        MediaPlayer mediaPlayer = MediaPlayer.create(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        //Listener
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        mediaPlayer.start();
    }

    /**
     * Only RINGER_MODE_SILENT yields true. Vibrate and normal are logged under the MyApp tag and
     * give false, and any other value gives false without logging.
     */
    public boolean isDeviceInSilentMode(Context ctx) {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i("MyApp", "Silent mode");
                return true;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                return false;
            case AudioManager.RINGER_MODE_NORMAL:
                Log.i("MyApp", "Normal mode");
                return false;
        }
        return false;
    }


    /**
     * Scales by the display density and truncates toward zero: 16 dp at density 2.0 gives 32 px,
     * and 15 dp at density 1.5 gives 22.5, cast to 22.
     */
    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss timestamp and keeps only the 12-hour time, lowercased; a time
     * part of 14:05:00 becomes 02:05 pm in an English locale. Input that cannot be parsed is
     * returned lowercased but otherwise unchanged.
     */
    public String dateStrToTime(String date) {

        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            date = format.format(sdf.parse(date));
        } catch (ParseException e) {
        }
        return date.toLowerCase(Locale.getDefault());
    }


    /**
     * Requests up to 50 organizations with the stored user token and replaces
     * AppConsts.ORG_INFO_LIST with the result. It returns without a request when no user model is
     * stored.
     */
    public void fetchAffiliatesApiCall(Context context){

        if(AppConsts.usreInfoModel==null)
            return;
        HttpResponseCallback myHttpResponseCallback = new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject response, String RequestFor) {
                // A null response or a non-OK status leaves the existing list untouched. On
                // success the list is reset first, so a response without a data array leaves it
                // empty.
                if (response != null && response.optInt("status") == AppConsts.IS_OK) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    AppConsts.ORG_INFO_LIST = new ArrayList<>();
                    if(jsonArray!=null){

                    // Gson maps each element of the data array to an OrganizationInfoModel through
                    // the TypeToken's generic list type.
                    AppConsts. ORG_INFO_LIST =new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OrganizationInfoModel>>(){}.getType());

                    }


                }

            }
        };

        // The query string carries the user token and a fixed limit of 50 records.
        String url = AppConsts.ALL_ORG_URL + "?token="+AppConsts.usreInfoModel.getToken()+"&limit=50";
        new APICallAsyncTask(context, myHttpResponseCallback,url,"",null).execute();


    }

    /**
     * Stores the default display's size in pixels in AppConsts.DEVICE_WIDTH and DEVICE_HEIGHT, so
     * those values are set only after this has run.
     */
    public void getDeviceWidthHeight(Activity context) {

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        AppConsts.DEVICE_WIDTH = size.x;
        AppConsts.DEVICE_HEIGHT = size.y;
    }


    /**
     * Hands the URI to whichever app handles a VIEW intent for it; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    public void openUrlInBrowser(String text, Context context) {

        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(text));
        context.startActivity(viewIntent);

    }

    /**
     * Sends to a single recipient through a chooser; the body is read as HTML and converted to
     * styled text before it is attached.
     */
    public void sendEmail(String emailAddresses, String subject, String body, Context context) {

        // EXTRA_EMAIL expects a String array, so the single address string is wrapped in one.
        String[] emailAddressArray = {emailAddresses};

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:info@mail.example"));

        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddressArray);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));

        // If no app can take the intent, a toast reports it instead of letting
        // ActivityNotFoundException escape.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished sending email...", "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Places the call directly with ACTION_CALL, and only when a SIM is present. Any exception
     * while starting it, such as a SecurityException for a missing call permission, is printed and
     * ignored.
     */
    public void makeCall(Context context, String mobileNumber) {
        if (isSimExists(context) == true) {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobileNumber));
                context.startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog("No sim card found. You cannot make call.", null);

    }

    /**
     * Only SIM_STATE_ABSENT counts as missing; locked, unknown or not-ready states all report a
     * SIM as present.
     */
    public boolean isSimExists(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int SIM_STATE = telephonyManager.getSimState();

        if (SIM_STATE == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        } else
            return true;
    }

    /**
     * Returns the media DATA column of the first row the query finds. The finally block closes the
     * cursor on the return path and on an exception alike.
     */
    private static String getRealPathFromUri(Context context, Uri imgUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(imgUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the EXIF orientation tag and maps it to a rotation in degrees. If the file cannot be
     * read or any reflective step fails, the stack trace is printed and 0 is returned.
     */
    public static int getExifOrientation(String filepath) throws IOException {
        int degree = 0;
        try {

            // ExifInterface is reached through reflection
            Class<?> ExifClass = Class.forName("android.media.ExifInterface");
            Constructor<?> ExifConstructor = ExifClass.getConstructor(new Class[]{String.class});
            Object exifInstance = ExifConstructor.newInstance(new Object[]{filepath});
            Method getAttributeInt = ExifClass.getMethod("getAttributeInt", new Class[]{String.class, int.class});
            Field tagOrientationField = ExifClass.getField("TAG_ORIENTATION");
            String tagOrientation = (String) tagOrientationField.get(null);
            // The default of 1 is ORIENTATION_NORMAL, so a file without an orientation tag maps to
            // 0 degrees.
            int orientation = (int) getAttributeInt.invoke(exifInstance, new Object[]{tagOrientation, 1});


            // Each rotation shares its angle with a mirrored counterpart: ROTATE_90 and TRANSPOSE
            // give 90, ROTATE_180 and FLIP_VERTICAL give 180, ROTATE_270 and TRANSVERSE give -90
            // rather than 270. Every other value gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE: {
                    degree = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                    degree = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE: {
                    degree = -90;
                    break;
                }
                case ExifInterface.ORIENTATION_NORMAL: {
                    degree = 0;
                    break;
                }
                case ExifInterface.ORIENTATION_UNDEFINED: {
                    degree = 0;
                    break;
                }
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                    degree = 0;
                    break;
                }
                default: {
                    degree = 0;
                }
            }
            return degree;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Creates the AppForLife folder at the external storage root when it is missing; mkdir builds
     * only that last level.
     */
    private void checkDir() {
        File appDir = new File(Environment.getExternalStorageDirectory()+ "/AppForLife");
        if (!appDir.exists()) {
            if(appDir.mkdir()){
                System.out.println("created a DIR");
            }
        }
    }


    /**
     * Finds the apps that answer the crop action and hands a ready crop intent to myCallback,
     * which decides how to launch it.
     */
    public void doCrop(Activity context, Uri selection, CropCallbackInterface myCallback) {
        final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);

        int size = list.size();

        // With no crop handler installed, the method shows a toast and returns without calling
        // back.
        if (size == 0) {

            Toast.makeText(context, "File size must be more than zero (0)", Toast.LENGTH_SHORT).show();

            return;
        } else {
            // The folder must exist before a crop app can write the output file into it.
            checkDir();
            // The current time in milliseconds keeps successive output file names distinct.
            String uniqueId = ""+System.currentTimeMillis();
            String imagePath= uniqueId+"_app_upload.jpg";
            File f = new File(Environment.getExternalStorageDirectory(), "AppForLife" + "/"+imagePath);

            Uri imageUri = Uri.fromFile(f);

            intent.setData(selection);

            // A 1080 x 864 output fits the 5:4 aspect set next, since 1080 / 864 = 1.25 = 5 / 4.
            intent.putExtra("outputX", 1080);
            intent.putExtra("outputY", 864);

            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 4);

            intent.putExtra("crop", true);
            intent.putExtra("scale", true);

            intent.putExtra("return-data", true);

            // Save output image in uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Kept in shared static state so the output location can still be read after this
            // method returns.
            AppConsts.userImgCapturedUri = imageUri;
            Log.d("Path", imageUri.getPath());

            // A single handler gets an explicit component on a copy of the intent, so no chooser
            // is involved.
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);

                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                myCallback.getCropIntent(i);
            } else {
                // With several handlers, each one gets a CropOption holding its label, icon and
                // its own explicit intent. Only the first option's intent is passed to the
                // callback.
                for (ResolveInfo res : list) {
                    final CropOption co = new CropOption();

                    co.title = context.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    co.icon = context.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    co.appIntent = new Intent(intent);

                    co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                    cropOptions.add(co);
                }

                if (cropOptions.size() > 0) {
                    myCallback.getCropIntent(cropOptions.get(0).appIntent);
                }
            }
        }
    }





    /**
     * Builds an HTML message in which shareUrl becomes the target of a "here" anchor and
     * patientName appears in bold. Fixed thanks and app-store link paragraphs follow, with line
     * breaks written as <br></br> tags.
     */
    public String getPrayerEmailMsgString(String patientName, String shareUrl){
            String emailMsg =  "<p>Click  <a href='"+shareUrl+"'>here</a>, to join me in praying for <b>"+patientName+"</b>. She is considering abortion and is discussing a referral to a Crisis Pregnancy Center with a Bright Path staff member.";
            emailMsg += "<br></br><br></br>Thanks!";
        emailMsg += "<br></br><br></br><br></br>This message was delivered from the App for Life, which sources urgent prayer for women who are in crisis pregnancy. Prayers matter...will you join us? Over 350 babies saved!";
        emailMsg += "<br></br>iOS-<a href='https://itunes.apple.com/us/app/id767992224'>(link)</a>";
        emailMsg += "<br></br>Android-<a href='https://play.google.com/store/apps/details?id=com.ralnorio.appforlife&hl=en'>(link)</a></p>";

            return emailMsg;
        }

        /**
         * Plain-text counterpart of the HTML message, using newline characters for spacing and
         * bare store URLs in place of anchors.
         */
        public String getSMSMsgString(String patientName, String shareUrl){
        String sms = " Click "+shareUrl+", to join me in praying for "+patientName+". She is considering abortion and is discussing a referral to a Crisis Pregnancy Center with a Bright Path call center.";
        sms += "\n\nThanks!";
        sms += "\n\n\nThis message was delivered from the App for Life, which sources urgent prayer for women who are in crisis pregnancy. Prayers matter...will you join us? Over 350 babies saved!";
        sms += "\niOS- https://itunes.apple.com/us/app/id767992224";
        sms += "\nAndroid-https://play.google.com/store/apps/details?id=com.ralnorio.appforlife&hl=en";
        return sms;
    }



    /**
     * Opens an SMS app addressed to phoneNumber with msg prefilled under the sms_body extra; the
     * user still has to send it.
     */
    public void sendSMS(String phoneNumber, String msg){
        Uri smsUri = Uri.parse("smsto:"+phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        intent.putExtra("sms_body", msg);
        context.startActivity(intent);
    }


    /**
     * Shares plain text directly to the first share target whose activity class name contains
     * "facebook". When no such target exists, nothing happens.
     */
    public void shareOnFacebook(String shareString){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share subject");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""+shareString);

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(sharingIntent, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.name.contains("facebook")){
                    ComponentName cn=new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                    // NEW_TASK lets the share start even when the stored context is not an
                    // Activity.
                    sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    sharingIntent.setComponent(cn);
                    context.startActivity(sharingIntent);
                    break;
                }
            }
        }

    }


    /**
     * Prefers an activity from a package starting with com.twitter.android. Otherwise it opens
     * shareString itself as a VIEW URI, which leads somewhere only when the text is a URL.
     */
    public void shareOnTwitter(String shareString){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, shareString);
        i.setType("text/plain");
        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(i,  PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList){
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                i.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }
        if(resolved){
            context.startActivity(i);
        }else{
            Intent webIntent = new Intent();
            webIntent.putExtra(Intent.EXTRA_TEXT, shareString);
            webIntent.setAction(Intent.ACTION_VIEW);

            webIntent.setData(Uri.parse(shareString+""));

            context.startActivity(webIntent);

        }    }



    /**
     * Encodes in form style with UTF-8, so spaces become + and reserved characters are
     * percent-escaped: "a b&c" becomes "a+b%26c". Null gives an empty string.
     */
    public String urlEncode(String s) {

        if (s == null) {

            return "";

        }

        try {

            return URLEncoder.encode(s, "UTF-8");

        } catch (UnsupportedEncodingException wtf) {

            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // does, it returns an empty string.
            Log.wtf("UnsupportedEncodingException", "UTF-8 should always be supported", wtf);

            println("URLEncoder.encode() failed for " + s);

            return "";

        }

    }



    /**
     * True only when the stored user has at least one affiliate with is_admin equal to 1; a null
     * or empty list gives false. AppConsts.usreInfoModel must be set before this is called.
     */
    public static boolean hasCreatedAffiliate(){
        if(AppConsts.usreInfoModel.getAffiliates() == null || AppConsts.usreInfoModel.getAffiliates().size()<=0){
            return false;
        }

        for(MyAffiliateInfo info: AppConsts.usreInfoModel.getAffiliates()){
            if(info.getIs_admin()==1)
                return true;
        }


        return false;
    }


    /**
     * NEW_TASK allows the Wi-Fi settings screen to be launched from a non-Activity context.
     */
    public void openNetworkSetting(Context context){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Works like openNetworkSetting but opens the location settings screen, using the stored
     * context.
     */
    public void openLocationSetting(){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }


    /**
     * True when either the network or the GPS location provider is enabled.
     */
    public static boolean isLocationProviderEnabled(Context context){
        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        return manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    /**
     * The dialog cannot be cancelled and has only an OK button, which opens the location settings
     * screen and then closes the dialog.
     */
    public void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your GPS seems to be disabled, please enable it otherwise your application won't work properly.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Scans every network the system reports, not just the active one. It returns true when any
     * network whose type name matches WIFI or MOBILE, ignoring case, is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Throws NullPointerException at once if the connectivity service is unavailable.
        Objects.requireNonNull(cm);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        boolean wifi = false;
        boolean data = false;

            for (NetworkInfo ni:info){

                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        wifi = true;
                if(ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if(ni.isConnected())
                        data=true;
            }

            return wifi || data;
    }

}
