/*
 * Shows a briefcase document's local image full-screen in a zoomable view. If the document allows
 * sharing, the user can send the file to Gmail or WhatsApp. Tapping share opens a second small
 * dialog, and each choice checks that the target app is installed and that the file exists under
 * TbsindUtil.FILE_PATH_DIR. It then reports a "Share" event through readStatus and starts an
 * ACTION_SEND intent carrying a FileProvider content URI. readStatus posts the document, folder
 * and stored user ids through the shared AppController queue. It marks the Briefcase as read when
 * the server answers with success 1.
 */
package com.ralrizo.hindalco.egranth.DMS.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.DMS.util.TouchImageViewLocal;
import com.ralrizo.hindalco.egranth.R;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BriefcaseImageDialog extends Dialog {

    AppCompatActivity activity;
    TouchImageViewLocal ivImage;
    LinearLayout llShare, llCancel;
    private ImageLoader mImageLoader;
    ProgressDialog progressDialog;
    String TAG = "BriefcaseImageDialog";
    Bitmap bitmap;
    File file;
    Briefcase briefcase;

    /**
     * Keeps the arguments as given. onCreate displays the image from file and reads the share flag
     * and file name from briefcase.
     */
    public BriefcaseImageDialog(AppCompatActivity activity, Bitmap bitmap, Briefcase briefcase, File file) {
        super(activity);
        this.activity = activity;
        this.bitmap = bitmap;
        this.file = file;
        this.briefcase = briefcase;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_image);
        // Not cancelable, so the back key does not close it; the cancel row is the way out.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.ViewImage;
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Stretches the window to fill the screen over a transparent background, so the zoomable
        // image takes the whole display.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageLoader = AppController.getInstance().getImageLoader();
        ivImage = (TouchImageViewLocal) findViewById(R.id.asi_iv_image);
        llShare = (LinearLayout) findViewById(R.id.ac_ll_share);
        llCancel = (LinearLayout) findViewById(R.id.ac_ll_cancel);
        Log.d(TAG, " uri = " + Uri.fromFile(file));
        Log.d(TAG, " url = " + briefcase.getUrl()+briefcase.getFile());
        // The share row is shown only when the flag is exactly "1". Any other value, such as "0",
        // makes it INVISIBLE, which still keeps its space in the layout. Because equals is called
        // on the flag, getIsShare must not return null.
        if (briefcase.getIsShare().equals("1"))
            llShare.setVisibility(View.VISIBLE);
        else
            llShare.setVisibility(View.INVISIBLE);
        // The picture shown comes from the local file passed to the constructor, not from the
        // briefcase URL logged above.
        ivImage.setImageURI(Uri.fromFile(file));
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriefcaseImageDialog.this.dismiss();
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog1 = new Dialog(activity);
                dialog1.setContentView(R.layout.dialog_share);
                dialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
                LinearLayout llGmail = (LinearLayout) dialog1.findViewById(R.id.dsf_ll_gmail);
                LinearLayout llWhatsapp = (LinearLayout) dialog1.findViewById(R.id.dsf_ll_whatsapp);
                llGmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setPackage below limits the intent to this one app, and startActivity
                        // throws if that app is absent, so the package is checked first.
                        if (appInstalledOrNot("com.google.android.gm")) {
                            // The file to share is rebuilt from FILE_PATH_DIR and the briefcase's
                            // file name. If that path does not exist, nothing happens and the
                            // share dialog stays open.
                            File fin = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                            Log.d(TAG, "File path = " + briefcase.getFile());
                            if (fin.exists()) {
                                try {
                                    dialog1.dismiss();
                                    // The Share event is posted before the intent starts, whether
                                    // or not the user goes on to send the file.
                                    readStatus(briefcase, "Share");
                                    // A content URI from FileProvider lets the receiving app read
                                    // the app's private file. The authority string has to match
                                    // the provider the app declares, or getUriForFile throws.
                                    Uri myuri = FileProvider.getUriForFile(activity, "com.ralrizo.hindalco.egranth.provider", fin);
                                    Intent sIntent = new Intent();
                                    sIntent.setAction(Intent.ACTION_SEND);
                                    // The MIME type is guessed from the extension; for example,
                                    // scan.jpg gives image/jpeg. An unknown extension gives null.
                                    sIntent.setType(URLConnection.guessContentTypeFromName(fin.getName()));
                                    sIntent.putExtra(Intent.EXTRA_SUBJECT, "DSPBLK - Briefcase");
                                    sIntent.putExtra(Intent.EXTRA_TEXT, "DSPBLK : Find the Following file (from " + new RegisterCtrl(activity).getRegistred().getName() + ")");
                                    sIntent.putExtra(Intent.EXTRA_STREAM, myuri);
                                    sIntent.setPackage("com.google.android.gm");
                                    sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(sIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(activity, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog1.dismiss();
                        }
                    }
                });
                llWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follows the same flow as the Gmail branch. The only difference is the
                        // package that is checked and set as the target.
                        if (appInstalledOrNot("com.whatsapp")) {
                            File fin = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                            Log.d(TAG, "File path = " + briefcase.getFile());
                            if (fin.exists()) {
                                try {
                                    dialog1.dismiss();
                                    readStatus(briefcase, "Share");
                                    Uri myuri = FileProvider.getUriForFile(activity, "com.ralrizo.hindalco.egranth.provider", fin);
                                    Intent sIntent = new Intent();
                                    sIntent.setAction(Intent.ACTION_SEND);
                                    sIntent.setType(URLConnection.guessContentTypeFromName(fin.getName()));
                                    sIntent.putExtra(Intent.EXTRA_STREAM, myuri);
                                    sIntent.putExtra(Intent.EXTRA_SUBJECT, "DSPBLK - Briefcase");
                                    sIntent.putExtra(Intent.EXTRA_TEXT, "DSPBLK : Find the Following file (from " + new RegisterCtrl(activity).getRegistred().getName() + ")");
                                    sIntent.setPackage("com.whatsapp");
                                    sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(sIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(activity, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog1.dismiss();
                        }
                    }
                });
                dialog1.show();
            }
        });
    }


    /**
     * Builds the same WhatsApp-targeted send intent for any given file. Unlike the click handlers,
     * it skips the install check, the existence check and the Share event, so a missing app makes
     * startActivity throw.
     */
    public void shareDoc(File myFile, Briefcase briefcase) {

        Uri myuri = FileProvider.getUriForFile(activity, "com.ralrizo.hindalco.egranth.provider", myFile);

        Intent sIntent = new Intent();
        sIntent.setAction(Intent.ACTION_SEND);
        sIntent.setType(URLConnection.guessContentTypeFromName(myFile.getName()));
        sIntent.putExtra(Intent.EXTRA_STREAM, myuri);
        sIntent.putExtra(Intent.EXTRA_SUBJECT, "DSPBLK - Briefcase");
        sIntent.putExtra(Intent.EXTRA_TEXT, "DSPBLK : Find the Following file (from " + new RegisterCtrl(activity).getRegistred().getName() + ")");
        sIntent.setPackage("com.whatsapp");
        sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(sIntent);
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching this point means it is present.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Queues the event asynchronously and returns false on every path. The server's answer arrives
     * later in the listener, which updates the read status of this same Briefcase object.
     */
    public boolean readStatus(Briefcase briefcase, String type) {
        try {
            String SERVER_URL = TbsindUtil.SERVER_URL_READ_DOCUMENT;
            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            params.put("doc_id", briefcase.getDocId());
            params.put("folder_id", briefcase.getFolderId());
            // Needs a stored profile. If getRegistred returns null, this line throws, the outer
            // catch logs the exception, and no request is queued.
            params.put("user_id", new RegisterCtrl(activity).getRegistred().getUserId());
            params.put("user_type", "Android");
            Log.d(TAG, "SERVER_URL = " + SERVER_URL);
            Log.d(TAG, "params = " + params.toString());
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A response without a success field throws JSONException, which
                                // is only logged. A value of 1 marks the document read; 0 or any
                                // other number shows the same error toast.
                                int success = response.getInt("success");
                                Log.d(TAG, "response = " + response.toString());
                                if (success == 1) {
                                    briefcase.setReadStatus("1");
                                } else if (success == 0) {
                                    TbsindUtil.makeToast(activity, "Failed to set read status", TbsindUtil.TbsERROR);
                                } else {
                                    TbsindUtil.makeToast(activity, "Failed to set read status", TbsindUtil.TbsERROR);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            );
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
