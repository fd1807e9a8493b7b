/*
 * Builds and shows the app's toasts, dialogs and picture-capture flows, all tied to the Context
 * given to getInstance. The Dialog-based pop-ups share the single static slot
 * AppConsts.alertDialog: each show method returns early while the dialog held there is showing,
 * and its closing buttons dismiss it and set the slot to null so the next one can open. The
 * AlertDialog.Builder pop-ups never touch that slot. Choosing a picture stores the activity, the
 * profile flag and the camera-or-gallery choice in static fields, so that OpenDialog can resume
 * the same path once the permission results arrive. A camera capture writes to a temporary JPEG
 * file and leaves its Uri in AppConsts for whoever handles the activity result, and one progress
 * dialog at a time is held in sDialogText.
 */
package com.ralnorio.appforlife.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customadapters.ChooseAffiliateInfoAdapter;
import com.ralnorio.appforlife.interfaces.ChooseAffiliateCallback;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.interfaces.ShareOnSocialMediaCallbackInterface;
import com.ralnorio.appforlife.models.OrganizationInfoModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShowMessagesDialogsUtitly {
    /**
     * Used for inflating, resources and dialog windows; showToastMessage and showExitDialog cast
     * it to Activity, so in those methods a non-Activity context throws ClassCastException.
     */
    private Context mContext = null;
    /**
     * Static so they survive until OpenDialog runs with the permission results:
     * showSelectPictureDialog writes both, and OpenDialog reads them to pick the camera or the
     * gallery and the target Uri field.
     */
    private static boolean isCamera = true, isProfiles = false;
    private CustomTypeFace customTypeFace;
    /**
     * Index into the filtered affiliate list of the row last clicked; showAffiliateListDialog
     * resets it to 0, so pressing Done without a click returns the first matching affiliate.
     */
    int whichItem = 0;
    /**
     * Set by showSelectPictureDialog and read by capturePicFromCamera, requestPermission,
     * OpenDialog and checkAndRequestPermissions, so a picture dialog must have been shown before
     * any of them runs.
     */
    private static Activity mActivity;
    /**
     * Holds whichever instance getInstance made last.
     */
    private static ShowMessagesDialogsUtitly showMsgDialogUtil;
    /**
     * One progress dialog reference for the whole app; showProgressDialog closes the one held
     * before it shows a new one, and hideProgressDialog closes whichever is held.
     */
    private static Dialog sDialogText;
    String imageFilePath;
    /**
     * Only getInstance calls this; the typeface helper is built from the same context.
     */
    private ShowMessagesDialogsUtitly(Context aContext) {
        mContext = aContext;
        customTypeFace = new CustomTypeFace(mContext);
    }

    /**
     * Makes a new instance on every call instead of reusing a cached one, so each caller gets an
     * object bound to the context it passed.
     */
    public static ShowMessagesDialogsUtitly getInstance(Context aContext) {
        showMsgDialogUtil = new ShowMessagesDialogsUtitly(aContext);
        return showMsgDialogUtil;
    }

    /**
     * Uses the application context of the Activity for a long toast; mContext must be an Activity
     * here.
     */
    public void showToastMessage(String msg) {
        Toast.makeText(((Activity) mContext).getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Short toast pinned to the bottom centre with zero offsets.
     */
    public void setToastMessageBtmCenter(String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.setText(message);
        toast.show();
    }

    /**
     * Closes the held progress dialog only if it is showing; the reference is kept, and a later
     * showProgressDialog replaces it.
     */
    public void hideProgressDialog() {
        if (sDialogText != null && sDialogText.isShowing()) {
            sDialogText.dismiss();
        }
    }

    /**
     * Yes/No confirmation that cannot be cancelled with Back; Yes always passes 0 to the callback
     * whatever id is given, so sendMsgCallback must not be null, while No only closes the dialog.
     */
    public void showMessageDialog(final String message, final int id, final SendMessageCallback sendMsgCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        sendMsgCallback.onClickYes(0);
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Yes finishes the Activity held in mContext, and No only closes the dialog.
     */
    public void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Are you sure you want to EXIT?")
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        ((Activity) mContext).finish();
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * One-button message sharing the AppConsts.alertDialog slot; if a dialog there is already
     * showing, this message is dropped and that dialog is only made non-cancelable. The callback
     * may be null.
     */
    public void showMessageDialog(final String message, final SendMessageCallback sendMsgCallback) {
        if (AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing()) {
            AppConsts.alertDialog.setCancelable(false);
            return;
        }
        AppConsts.alertDialog = new Dialog(mContext);
        // The no-title feature is requested before setContentView, as Android requires for window
        // features.
        AppConsts.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        AppConsts.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.custommsg_dialog_layout, null);
        final TextView dialogTitle = dialog_view.findViewById(R.id.dialogtitle);
        customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, dialogTitle);
        final TextView dialogMsgTv = dialog_view.findViewById(R.id.dialogmessage);
        // The message is parsed as HTML, so markup such as bold tags is styled and a literal angle
        // bracket must be escaped.
        dialogMsgTv.setText(Html.fromHtml(message));
        final Button yesbtn = dialog_view.findViewById(R.id.yesbtn);
        yesbtn.setText(mContext.getResources().getString(R.string.ok));
        // Not cancelable, so the OK button is the only way out, and it is also what clears the
        // shared slot.
        AppConsts.alertDialog.setCancelable(false);

        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed and the slot cleared before the callback runs, so the callback can
                // open the next shared dialog.
                AppConsts.alertDialog.dismiss();
                AppConsts.alertDialog = null;
                if (sendMsgCallback != null)
                    sendMsgCallback.onClickYes(0);
            }
        });
        AppConsts.alertDialog.setContentView(dialog_view);
        AppConsts.alertDialog.show();
    }

    /**
     * Opens the camera/gallery/cancel chooser; the activity and isProfile are stored in static
     * fields first, so the flow can resume in OpenDialog after a permission prompt.
     */
    public void showSelectPictureDialog(final SendMessageCallback sendMsgCallback, final Activity activity, final boolean isProfile) {
        if (AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing()) {
            return;
        }
        mActivity = activity;
        isProfiles = isProfile;
        AppConsts.alertDialog = new Dialog(mContext);
        AppConsts.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppConsts.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.profile_photo_dialog_layout, null);

        final Button cancelBtn = dialog_view.findViewById(R.id.cancelBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, cancelBtn);
        final Button takePhotoFromCameraBtn = dialog_view.findViewById(R.id.takePhotoFromCameraBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, takePhotoFromCameraBtn);
        takePhotoFromCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler dismisses the dialog but leaves it in the slot; later show calls
                // still proceed because they test isShowing, not null.
                AppConsts.alertDialog.dismiss();
                AppConsts.isPictureCapture = true;
                // Runtime permissions exist only from Android M on, so older devices open the
                // camera at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Set before the check so that, if permission has to be requested, OpenDialog
                    // knows to resume with the camera.
                    isCamera = true;
                    if (checkPermission(isCamera)) {
                        capturePicFromCamera(activity,isProfile);
                    } else {
                        requestPermission();
                    }
                } else {
                    capturePicFromCamera(activity,isProfile);
                }
            }
        });
        final Button chooseFromGalleryBtn = dialog_view.findViewById(R.id.chooseFromGalleryBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, chooseFromGalleryBtn);
        chooseFromGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConsts.isPictureCapture = true;
                AppConsts.alertDialog.dismiss();
                AppConsts.alertDialog = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Gallery mode checks only the read permission, but requestPermission still
                    // asks for all three, and OpenDialog needs all three granted before it opens
                    // the gallery.
                    isCamera = false;
                        if (checkPermission(isCamera)) {
                            pickImageFromGallery(activity);
                        } else {
                            requestPermission();
                        }
                } else {
                    pickImageFromGallery(activity);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConsts.alertDialog.dismiss();
                AppConsts.alertDialog = null;
            }
        });

        AppConsts.alertDialog.setContentView(dialog_view);
        AppConsts.alertDialog.show();
    }

    /**
     * The four icons hand control to the callback and leave the dialog open; only a tap on the
     * title closes it and frees the shared slot. shareCallback must not be null.
     */
    public void showShareOnSocialMediaDialog(final ShareOnSocialMediaCallbackInterface shareCallback) {
        if (AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing()) {
            return;
        }
        AppConsts.alertDialog = new Dialog(mContext);
        AppConsts.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppConsts.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.customshare_dialog_layout, null, false);

        final TextView dialogTitle = dialog_view.findViewById(R.id.dialogtitle);
        customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, dialogTitle);
        final TextView shareOnMsg = dialog_view.findViewById(R.id.shareOnMsg);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, shareOnMsg);
        final ImageView shareEmailImg = dialog_view.findViewById(R.id.shareEmailImg);
        shareEmailImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.onClickEmailBtn();
            }
        });
        final ImageView shareMessengerImg = dialog_view.findViewById(R.id.shareMessengerImg);
        shareMessengerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.onClickMessengerBtn();
            }
        });
        final ImageView shareFacebookImg = dialog_view.findViewById(R.id.shareFacebookImg);
        shareFacebookImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.onClickFacebookBtn();
            }
        });
        final ImageView shareTwitterImg = dialog_view.findViewById(R.id.shareTwitterImg);
        shareTwitterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.onClickTwitterBtn();
            }
        });

        dialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConsts.alertDialog.dismiss();
                AppConsts.alertDialog.cancel();
                AppConsts.alertDialog = null;
            }
        });

        AppConsts.alertDialog.setContentView(dialog_view);
        AppConsts.alertDialog.show();
    }

    /**
     * Sends the message as plain text through the system chooser, with the HTML turned into styled
     * text first.
     */
    public void shareOnSocialMedia(Context context, String message) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
        sharingIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", "appID");
        context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    /**
     * Creates an empty JPEG file in the app's external Pictures folder, named "IMG_" plus a
     * yyyyMMdd_HHmmss timestamp, with random digits added by createTempFile before ".jpg". If
     * getExternalFilesDir returns null, createTempFile falls back to the system temporary
     * directory, and a failed create throws IOException.
     */
    public static File createImageFile(Activity activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        image.getAbsolutePath();
        return image;
    }

    /**
     * Prepares a camera intent that writes to a fresh file, storing the output Uri in
     * userImgCapturedUri for a profile picture or in orgImgCaptureUri otherwise, so the result
     * handler can find the image.
     */
    public static void capturePicFromCamera(Activity activity, boolean isProfile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isProfile) {
            try {
                // Above KITKAT a FileProvider content Uri under the given authority is used, and
                // on KITKAT and below a plain file Uri.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    AppConsts.userImgCapturedUri = FileProvider.getUriForFile(activity,
                            "com.ralnorio.appforlife.fileprovider", createImageFile(activity));
                } else {
                    AppConsts.userImgCapturedUri = Uri.fromFile(createImageFile(activity));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppConsts.userImgCapturedUri);
        } else {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    AppConsts.orgImgCaptureUri = FileProvider.getUriForFile(activity,
                            "com.ralnorio.appforlife.fileprovider", createImageFile(activity));
                } else {
                    AppConsts.orgImgCaptureUri = Uri.fromFile(createImageFile(activity));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppConsts.orgImgCaptureUri);
        }

        try {
            intent.putExtra("return-data", true);
            // Grants the receiving camera app read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The intent is started from the static mActivity, not the parameter, and only when
            // some app can handle it; otherwise nothing happens and no error is shown.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivityForResult(intent, AppConsts.CAPTURE_FROM_CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chooser over apps that can pick an image; the result comes back to the activity with
     * CHOOSE_FROM_GALLERY.
     */
    public static void pickImageFromGallery(Activity activity) {
        Intent photoPickerIntent = new Intent();

        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        activity.startActivityForResult(Intent.createChooser(photoPickerIntent, activity.getString(R.string.select_app)), AppConsts.CHOOSE_FROM_GALLERY);
    }

    /**
     * Shows the affiliates from AppConsts.ORG_INFO_LIST whose type equals type exactly and reports
     * the chosen one to callback when Done is pressed.
     */
    public void showAffiliateListDialog(final String type, final Activity activity, final ChooseAffiliateCallback callback) {
        // Reset before the early return, so even a skipped call leaves the selection at 0.
        whichItem = 0;
        if (AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing()) {
            return;
        }

        if (AppConsts.ORG_INFO_LIST == null || AppConsts.ORG_INFO_LIST.size() == 0) {
            // The shared slot was just checked to be free, so this message dialog can open in it.
            showMessageDialog("No Affiliate available to choose", null);
            return;
        }

        final List<OrganizationInfoModel> connectGroupList = new ArrayList<>();

        // Example: types church, clinic, church with type "church" give a two-item list, and
        // whichItem 1 then selects the second church, not the clinic.
        for (OrganizationInfoModel model : AppConsts.ORG_INFO_LIST) {
            if (model.getType().equals(type))
                connectGroupList.add(model);
        }

        if (connectGroupList.size() == 0) {
            showMessageDialog("No Affiliate available to choose", null);
            return;
        }

        AppConsts.alertDialog = new Dialog(mContext);
        AppConsts.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppConsts.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.affiliate_dialog_layout, null);

        final Button chooseTitleBtn = dialog_view.findViewById(R.id.chooseTtlBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, chooseTitleBtn);
        final Button chooseDoneBtn = dialog_view.findViewById(R.id.chooseDoneBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, chooseDoneBtn);
        final ListView chooseAffiliateLV = dialog_view.findViewById(R.id.chooseAffiliateLV);


        ChooseAffiliateInfoAdapter adapter = new ChooseAffiliateInfoAdapter(connectGroupList, activity, new ListItemClickCallback() {
            @Override
            public void whichItemClicked(int item) {
                whichItem = item;
            }
        });

        chooseAffiliateLV.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        chooseDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConsts.alertDialog.dismiss();
                AppConsts.alertDialog = null;
                // The slot is freed before the callback runs so the callback can open another
                // shared dialog; the list is cleared only after the chosen model has been handed
                // over.
                callback.onAffiliateSuccess(connectGroupList.get(whichItem));
                connectGroupList.clear();
            }
        });

        // Sets the title for the four known types; any other type keeps the layout's own title
        // text.
        if (type.equals("church")) {
            chooseTitleBtn.setText("Choose a Church");
        } else if (type.equals("clinic")) {
            chooseTitleBtn.setText("Choose a Clinic");
        } else if (type.equals("organization")) {
            chooseTitleBtn.setText("Choose an Organization");
        } else if (type.equals("school")) {
            chooseTitleBtn.setText("Choose a School");
        }
        AppConsts.alertDialog.setContentView(dialog_view);
        AppConsts.alertDialog.show();
    }

    /**
     * Asks for an email address and posts it to the forgot-password URL; the dialog is built on
     * mContext, not on the context parameter, and closes only through the title or a successful
     * reply.
     */
    public void showForgotPassword(Context context) {
        if (AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing()) {
            return;
        }
        AppConsts.alertDialog = new Dialog(mContext);
        AppConsts.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppConsts.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.forgot_pwd_dialog_layout, null);
        final TextView dialogTitle = dialog_view.findViewById(R.id.dialogtitle);
        customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, dialogTitle);
        final TextView dialogMsgTv = dialog_view.findViewById(R.id.dialogMsgTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, dialogMsgTv);
        final EditText emailET = dialog_view.findViewById(R.id.emailET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, emailET);
        final Button submitBtn = dialog_view.findViewById(R.id.submitBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, submitBtn);

        dialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConsts.alertDialog.dismiss();
                AppConsts.alertDialog = null;
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String email = emailET.getText().toString();
                // An empty or invalid address shows a toast and keeps the dialog open for a retry.
                if (email.equals("") || !AppUtils.isValidEmailAddress(email)) {
                    showToastMessage("Please enter a valid email address");
                    return;
                }

                final List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("email", email));

                // Shown before the request starts and hidden in the response callback whatever the
                // outcome.
                showProgressDialog("Submitting request. Please wait...");

                APICallAsyncTask apiCallAsyncTask = new APICallAsyncTask(mContext, new HttpResponseCallback() {
                    @Override
                    public void onCompleteHttpResponse(JSONObject jsonObject, String statusCode) {
                        if (jsonObject != null) {
                            // On success the form dialog is closed and the slot cleared first,
                            // because showMessageDialog would otherwise see a showing dialog and
                            // drop the server's message.
                            if (jsonObject.optInt("status") == AppConsts.IS_OK) {
                                AppConsts.alertDialog.dismiss();
                                AppConsts.alertDialog = null;
                                JSONObject item = jsonObject.optJSONObject("data");
                                showMessageDialog("" + item.optString("msg"), null);
                            } else {
                                showToastMessage(jsonObject.optString("error"));
                            }
                        }
                        hideProgressDialog();
                    }
                }, AppConsts.FORGOT_PWD_URL, "Submitting request. Please wait...", nameValuePairs);
                apiCallAsyncTask.execute();
            }
        });

        AppConsts.alertDialog.setContentView(dialog_view);
        AppConsts.alertDialog.show();
    }

    /**
     * Yes opens the device location settings through AppUtils, No just closes, and Back does
     * nothing.
     */
    public void showLocationEnableMsg() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Location settings!");
        builder.setMessage("Location service of your device is not enabled.\n Do you want to open location settings?")
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        new AppUtils(mContext).openLocationSetting();
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Checks camera, read and write storage permissions when isCamera is true,
     * otherwise only the read storage permission.
     */
    public boolean checkPermission(boolean isCamera) {
        // Each result starts as granted, so only the permissions checked in the chosen branch can
        // make the result false; the parameter, not the static isCamera, picks the branch.
        int cameraResult = PackageManager.PERMISSION_GRANTED,
                readResult = PackageManager.PERMISSION_GRANTED,
                writeResult = PackageManager.PERMISSION_GRANTED;
        if (isCamera) {
            cameraResult = ContextCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.CAMERA);
            readResult = ContextCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            writeResult = ContextCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return cameraResult == PackageManager.PERMISSION_GRANTED &&
                    readResult == PackageManager.PERMISSION_GRANTED
                    && writeResult == PackageManager.PERMISSION_GRANTED;
        }

        readResult = ContextCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return readResult == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Always asks for all three permissions with request code 1000, in the order camera, read,
     * write, which is the index order OpenDialog reads.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1000);
    }

    /**
     * Reads the results by position, assuming requestPermission's order; an array shorter than
     * three throws ArrayIndexOutOfBoundsException. The gallery path also needs all three granted.
     */
    public static void OpenDialog(int[] grantResults, Context context) {
        boolean isValidCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED,
                isValidRead = grantResults[1] == PackageManager.PERMISSION_GRANTED,
                isValidWrite = grantResults[2] == PackageManager.PERMISSION_GRANTED;
        if (isValidCamera && isValidRead && isValidWrite) {
            // Resumes whichever path showSelectPictureDialog last stored, using its activity and
            // profile flag.
            if (isCamera) capturePicFromCamera(mActivity,isProfiles);
            else pickImageFromGallery(mActivity);
        } else Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
    }

    /**
     * Not cancelable, so it stays until hideProgressDialog is called; the one held before in
     * sDialogText is closed first.
     */
    public void showProgressDialog(final String text) {
        hideProgressDialog();

        sDialogText = new Dialog(mContext);
        sDialogText.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set before the findViewById calls below, since they look up views inside this
        // layout.
        sDialogText.setContentView(R.layout.rotating_progress_dialog_text);
        sDialogText.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView imageView = sDialogText.findViewById(R.id.img_rotation_clock);
        sDialogText.setCancelable(false);

        TextView text_sync = sDialogText.findViewById(R.id.dialog_text_sync);
        text_sync.setText(text);

        Animation rotationAnimation = AnimationUtils.loadAnimation(mContext,R.anim.rotator);
        // Repeats forever, so the icon spins until the dialog is dismissed.
        rotationAnimation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotationAnimation);
        sDialogText.show();
    }

    /**
     * Requests only the permissions not yet granted and returns false when a request was made; its
     * results come in the order write, camera, read among those missing, not in the fixed order
     * OpenDialog expects.
     */
    private boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(
                mActivity, android.Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1000);
            return false;
        }

        return true;
    }

    /**
     * Hides the soft keyboard for the window of v; any exception, such as a null view, is caught
     * and printed instead of thrown.
     */
    public static void closeKeyboard(Context fragmentContext, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) fragmentContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
