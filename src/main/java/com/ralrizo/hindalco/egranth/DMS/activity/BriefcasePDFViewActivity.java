/*
 * Displays a PDF whose path arrives in the intent and lets the user share the stored briefcase
 * file. onCreate reads the extras, rewrites the source PDF through iText into a fixed Temp.pdf
 * under the app's file directory, and loads that copy into the PDFView. onDestroy deletes the
 * copy. The share icon opens a dialog with two targets. Each target checks that its app is
 * installed, reports a "Share" event to the server through readStatus, and sends the briefcase
 * file as an application/pdf SEND intent. Static fields tell other classes whether an instance is
 * live.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BriefcasePDFViewActivity extends AppCompatActivity {

    ImageView ivShare;

    private static final String TAG = "PDFViewActivity";
    private PDFView pdfView;
    public static final String PDF_PATH = "pdf_path";
    String fileName;
    /**
     * Deserialized from the "briefcase" extra and dereferenced unconditionally in onCreate. Its
     * file name locates the share attachment, getIsShare gates the share icon, and readStatus
     * updates its read status in memory.
     */
    Briefcase briefcase;
    /**
     * Static so other classes can reach the running instance and its state through isAppOpen();
     * both are set in onCreate and cleared in onDestroy.
     */
    public static Activity homeContext;
    public static boolean isOpen;
    /**
     * Comes from the "fund_subcat_name" extra and is used only as the toolbar title.
     */
    String fund_subcat_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        isOpen = true;
        homeContext = this;

        TextView tv_title = (TextView) findViewById(R.id.title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.mipmap.ic_back_arrow);

        fund_subcat_name = getIntent().getStringExtra("fund_subcat_name");
        fileName = getIntent().getStringExtra("file_name");
        briefcase = (Briefcase) getIntent().getSerializableExtra("briefcase");

        tv_title.setText(fund_subcat_name);

        setSupportActionBar(toolbar);
        // The toolbar arrow finishes without the slide animation that onBackPressed applies.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pdfView = (PDFView) findViewById(R.id.pdfview);
        ivShare = (ImageView) findViewById(R.id.ap_iv_share);

        // getIntent() is a method from the started activity
        String pdfPath = getIntent().getExtras().getString(PDF_PATH); // get intent data in Activity which is started

        Log.d(TAG, "fund_subcat_name ====== " + fund_subcat_name);
        Log.d(TAG, "pdfPath ====== " + pdfPath);

        // With no path, only a toast is shown and the viewer stays empty, but the share icon is
        // still set up below.
        if(pdfPath != null) {
            File file = new File(pdfPath);
            URL url = null;
            try {
                url = file.toURL();

                // This is a static iText flag, so it applies to every PdfReader created in the
                // process afterwards, not just this one.
                PdfReader.unethicalreading = true;

                // Every instance writes to this same name, and onDestroy deletes the file by that
                // name.
                File outputFile = new File(TbsindUtil.FILE_PATH_DIR + "/Temp.pdf");
                PdfStamper stamper;

                // A stamper with no modifications writes the whole document to outputFile on
                // close. The stamper is closed before the reader because it still reads from the
                // reader while finishing the output.
                PdfReader pdfreader = new PdfReader(url);
                stamper = new PdfStamper(pdfreader, new FileOutputStream(outputFile.getAbsolutePath()));
                stamper.close();
                pdfreader.close();

                // The viewer is loaded only if the copy was produced. Any failure in reading or
                // writing falls into the catches below, is only printed, and leaves the view
                // empty.
                if (outputFile.exists()) {
                    // ============== for local pdf
                /*
                 * enableSwipe -> true to be able to see all the pdf pages vertically
                 */
                    pdfView.fromFile(outputFile).swipeVertical(true).defaultPage(1).showMinimap(false)
                            .enableSwipe(true).load();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "File not found", Toast.LENGTH_LONG).show();
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // The icon shows only when the flag is exactly "1". INVISIBLE keeps the icon's layout
        // space, so the toolbar does not shift when it is hidden.
        if (briefcase.getIsShare().equals("1")){
            ivShare.setVisibility(View.VISIBLE);
        } else {
            ivShare.setVisibility(View.INVISIBLE);
        }

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is built on every tap, so its listeners always capture the
                // current briefcase.
                final Dialog dialog = new Dialog(BriefcasePDFViewActivity.this);
                dialog.setContentView(R.layout.dialog_share);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                LinearLayout lvGmail = (LinearLayout) dialog.findViewById(R.id.dsf_ll_gmail);
                LinearLayout lvWhatsApp = (LinearLayout) dialog.findViewById(R.id.dsf_ll_whatsapp);


                lvGmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target app is detected by package name. If it is missing, the user
                        // gets a toast and the dialog closes.
                        if (appInstalledOrNot("com.google.android.gm")) {
                            // The attachment is the stored briefcase file, not the Temp.pdf copy,
                            // so sharing works even if rendering failed. If the file is absent,
                            // nothing happens and the dialog stays open.
                            File attachmentFile = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                            Log.d(TAG, "File path = " + briefcase.getFile());

                            if (attachmentFile.exists()) {
                                try {
                                    dialog.dismiss();
                                    Uri photoURI = null;
                                    // The server call is asynchronous, so the share intent starts
                                    // without waiting for its outcome.
                                    readStatus(briefcase, "Share");

                                    if (Build.VERSION.SDK_INT > 23) {
                                        photoURI = FileProvider.getUriForFile(BriefcasePDFViewActivity.this, "com.ralrizo.hindalco.egranth.provider", attachmentFile);
                                    } else {
                                        photoURI = Uri.fromFile(attachmentFile);
                                    }
                                    final Intent i = new Intent();
                                    i.setAction(Intent.ACTION_SEND);
                                    i.setType("application/pdf");
                                    i.putExtra(Intent.EXTRA_SUBJECT, "Acme - Briefcase");
                                    // The message body names the sender, taken from the locally
                                    // registered user.
                                    i.putExtra(Intent.EXTRA_TEXT, "Acme : Find the Following file (from " + new RegisterCtrl(BriefcasePDFViewActivity.this).getRegistred().getName() + ")");
                                    i.putExtra(Intent.EXTRA_STREAM, photoURI);
                                    // Setting the package limits the SEND intent to this one app
                                    // instead of showing a chooser.
                                    i.setPackage("com.google.android.gm");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(BriefcasePDFViewActivity.this, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

                lvWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the first target. It differs only in the package name
                        // checked and used as the intent target.
                        if (appInstalledOrNot("com.whatsapp")) {
                            File attachmentFile = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                            Log.d(TAG, "File path = " + briefcase.getFile());

                            if (attachmentFile.exists()) {
                                try {
                                    dialog.dismiss();
                                    Uri photoURI = null;
                                    readStatus(briefcase, "Share");

                                    if (Build.VERSION.SDK_INT > 23) {
                                        photoURI = FileProvider.getUriForFile(BriefcasePDFViewActivity.this, "com.ralrizo.hindalco.egranth.provider", attachmentFile);
                                    } else {
                                        photoURI = Uri.fromFile(attachmentFile);
                                    }

                                    final Intent i = new Intent();
                                    i.setAction(Intent.ACTION_SEND);
                                    i.setType("application/pdf");
                                    i.putExtra(Intent.EXTRA_STREAM, photoURI);
                                    i.putExtra(Intent.EXTRA_SUBJECT, "Acme - Briefcase");
                                    i.putExtra(Intent.EXTRA_TEXT, "Acme : Find the Following file (from " + new RegisterCtrl(BriefcasePDFViewActivity.this).getRegistred().getName() + ")");
                                    i.setPackage("com.whatsapp");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(BriefcasePDFViewActivity.this, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
    }


    /**
     * Posts the document id, folder id, registered user id and the action type (here "Share") to
     * the read-document endpoint, using the shared Volley queue.
     */
    public boolean readStatus(final Briefcase briefcase, String readType) {
        try {
            String SERVER_URL = TbsindUtil.SERVER_URL_READ_DOCUMENT;
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", readType);
            params.put("doc_id", briefcase.getDocId());
            params.put("folder_id", briefcase.getFolderId());
            params.put("user_id", new RegisterCtrl(BriefcasePDFViewActivity.this).getRegistred().getUserId());
            params.put("user_type", "Android");

            Log.d(TAG, "SERVER_URL = " + SERVER_URL);
            Log.d(TAG, "params = " + params.toString());

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // A response without "success" throws JSONException, which is only
                                // printed.
                                int success = response.getInt("success");

                                Log.d(TAG, "response = " + response.toString());

                                if (success == 1) {
                                    // Only the in-memory Briefcase changes. Because callers pass
                                    // the activity's own field, the activity sees the new status.
                                    briefcase.setReadStatus("1");
                                } else if (success == 0) {
                                    // A success value of 0, or any value other than 1, gives the
                                    // same error toast.
                                    TbsindUtil.makeToast(BriefcasePDFViewActivity.this, "Failed to set read status", TbsindUtil.TbsERROR);
                                } else {
                                    TbsindUtil.makeToast(BriefcasePDFViewActivity.this, "Failed to set read status", TbsindUtil.TbsERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network and server errors are ignored without feedback.
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always returns false because the result only arrives later in the callbacks. Callers
        // ignore the return value.
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which maps to
     * false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Removes the copy made in onCreate so it does not outlive the viewer.
        File outputFile = new File(TbsindUtil.FILE_PATH_DIR + "/Temp.pdf");

        if (outputFile.exists() && outputFile.delete()) {
            Log.d(TAG, "Temp file deleted");
        }
        // Clearing the static reference lets the finished activity be released.
        isOpen = false;
        homeContext = null;

        super.onDestroy();
    }

    /**
     * Reports whether an instance is between onCreate and onDestroy.
     */
    public static boolean isAppOpen(){
        return isOpen;
    }
}
