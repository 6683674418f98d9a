/*
 * Binds a list of briefcase entries, each either a document or a folder, into recycler rows, and
 * handles what the user can do with a row: open a folder, view a document, share it through Gmail
 * or WhatsApp, or download it first. Binding reads each entry's flags to choose the visible
 * layout, a blinking unread label, sales arrows and a file icon fetched over the network. A
 * document tap checks the shared download directory and either asks to view the local copy or
 * starts a background download that fetches the file, reopens it by extension and reports the
 * action to the server. Viewing, sharing and downloading all report to the server through the same
 * status request, and a success there marks the entry read and rebinds the list. The notification,
 * its builder and the progress dialog are fields shared by every download this adapter starts.
 */
package com.ralrizo.hindalco.egranth.DMS.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralrizo.hindalco.egranth.DMS.activity.BriefcasePDFViewActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivity;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.dialog.BriefcaseImageDialog;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-supplied list of briefcase entries; the list is read by position on every
 * bind and click, and read-status updates mutate its entries in place before rebinding.
 */
public class BriefcaseListAdapter extends RecyclerView.Adapter<BriefcaseListAdapter.SingleItemRowHolder> {

    private static final String TAG = "HomeListAdapter";
    private List<Briefcase> itemsList;
    private Context mContext;
    /**
     * Id used both to post the download notification and to cancel it, so every download started
     * here reuses the same notification slot.
     */
    private static final int NOTIFICATION = 543;
    /**
     * Builder and manager are assigned in the downloader's pre-execute step and read again in its
     * post-execute step; a second download overwrites them.
     */
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    /**
     * Created once in the constructor and reused, shown when a download starts and dismissed when
     * it ends.
     */
    ProgressDialog progressDialog;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    ObjectAnimator textColorAnim;
    String docView;

    /**
     * The context is used to start activities and is cast to an activity when viewing files and
     * applying transitions, so callers must pass an activity context.
     */
    public BriefcaseListAdapter(Context context, List<Briefcase> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        progressDialog = TbsindUtil.getProgressDialog(mContext);

        // Initializing the request queue
        mRequestQueue = AppController.getInstance().getRequestQueue();

        // Initializing ImageLoader
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // With the default size of one per entry, this cache keeps at most 10 bitmaps by
            // count, evicting the least recently used icon URL first.
            private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10);

            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }

            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }
        });
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout holding both the document and folder sections;
        // binding hides whichever one the entry does not use.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_briefcase_list_items, parent, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int position) {

        // Holders are recycled, so every visible property below is set in both branches of each
        // check to clear what a previous entry left on the row.
        final Briefcase briefcase = itemsList.get(position);

        // Stops the blink started for whatever entry this recycled row showed before; without this
        // an old infinite animator would keep recolouring the label.
        if (holder.tvNewAnim != null) {
            holder.tvNewAnim.cancel();
        }
        // A read status of "0" means unread: the "new" label shows and blinks; any other value
        // hides it.
        if (briefcase.getReadStatus().equals("0")) {
            holder.tvNew.setVisibility(View.VISIBLE);
            textColorAnim = ObjectAnimator.ofInt(holder.tvNew, "textColor", Color.RED, Color.TRANSPARENT);
            textColorAnim.setDuration(500);//which is 0.5 sec
            textColorAnim.setEvaluator(new ArgbEvaluator());
            // Repeating forever in reverse, the text fades red to transparent
            // and back every 500 ms for as long as the animation runs. The field only holds the
            // animator started most recently; the row keeps its own, stopped when the row is
            // bound again.
            textColorAnim.setRepeatCount(ValueAnimator.INFINITE);
            textColorAnim.setRepeatMode(ValueAnimator.REVERSE);
            textColorAnim.start();
            holder.tvNewAnim = textColorAnim;
        } else {
            holder.tvNew.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the share area's space, so rows line up whether or not
        // sharing is allowed.
        if (briefcase.getIsShare().equals("1")) {
            holder.llShare.setVisibility(View.VISIBLE);
        } else {
            holder.llShare.setVisibility(View.INVISIBLE);
        }

        // Counts of "0" and "1" get the singular label, so "1" shows "File: 1" while "3" shows
        // "Files: 3".
        if (briefcase.getDocCount().equals("1") || briefcase.getDocCount().equals("0")) {
            holder.tvDocCount.setText("File: " + briefcase.getDocCount());
        } else {
            holder.tvDocCount.setText("Files: " + briefcase.getDocCount());

        }

        // Only the exact type "Doc" shows the document section; every other type is treated as a
        // folder.
        if (briefcase.getType().equals("Doc")) {
            holder.llDoc.setVisibility(View.VISIBLE);
            holder.llFolder.setVisibility(View.GONE);
            holder.tvName.setText(briefcase.getName());
            holder.tvDate.setText(briefcase.getDate());


        } else {
            holder.llDoc.setVisibility(View.GONE);
            holder.llFolder.setVisibility(View.VISIBLE);
            holder.tvFolderName.setText(briefcase.getName());
            holder.tvFolderDate.setText(briefcase.getDate());

            // An empty gross-sale string hides the sales block but keeps its space; otherwise both
            // figures are shown with their own arrows and colours.
            if (briefcase.getGrossSale().equals("")) {
                holder.llParentNetSales.setVisibility(View.INVISIBLE);
            } else {
                holder.llParentNetSales.setVisibility(View.VISIBLE);
                holder.tvFolderGrossSales.setText(briefcase.getGrossSale());
                holder.tvFolderNetSales.setText(briefcase.getNetSales());

                // Only the exact value "Positive" gets the green up arrow; any other value,
                // including empty, gets the red down arrow.
                if (briefcase.getGrossSaleValue().equals("Positive")) {
                    holder.ivFolderGrossSales.setImageResource(R.mipmap.up_arrow_green);
                    holder.tvFolderGrossSales.setTextColor(ContextCompat.getColor(mContext, R.color.fab_2));

                } else {
                    holder.ivFolderGrossSales.setImageResource(R.mipmap.down_arrow_red);
                    holder.tvFolderGrossSales.setTextColor(ContextCompat.getColor(mContext, R.color.red_dark));
                }


                if (briefcase.getNetSalesValue().equals("Positive")) {
                    holder.ivFolderNetSales.setImageResource(R.mipmap.up_arrow_green);
                    holder.tvFolderNetSales.setTextColor(ContextCompat.getColor(mContext, R.color.fab_2));

                } else {
                    holder.ivFolderNetSales.setImageResource(R.mipmap.down_arrow_red);
                    holder.tvFolderNetSales.setTextColor(ContextCompat.getColor(mContext, R.color.red_dark));
                }
            }

        }

        // The default image shows while the remote icon loads and stays if the load fails.
        if (briefcase.getExt().equals("pdf")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.pdf);
        } else if (briefcase.getExt().equals("jpg")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.pdf);
        } else if (briefcase.getExt().equals("doc")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.word);
        } else if (briefcase.getExt().equals("xls") || briefcase.getExt().equals("xlsx")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.xls);
        } else {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.pdf);
        }
        // Spaces are escaped before loading, so a path such as "my file.png" is requested as
        // "my%20file.png".
        holder.ivDocIcon.setImageUrl(briefcase.getExtPath().replace(" ", "%20"), mImageLoader);

        holder.llFolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-reads the entry at the position captured at bind time, then opens the folder
                // screen keyed by its folder and category ids.
                Briefcase briefcase = itemsList.get(position);
                String folderId = briefcase.getFolderId();
                String catId = briefcase.getCatId();
                Intent intent = new Intent(mContext, MyBriefcaseFolderActivity.class);
                intent.putExtra("folder_id", folderId);
                intent.putExtra("cat_id", catId);
                mContext.startActivity(intent);
            }
        });


        holder.llShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a small dialog offering Gmail or WhatsApp; both paths check the target
                // app, then the local file, before handing off.
                final Briefcase briefcase = itemsList.get(position);

                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.dialog_share);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                LinearLayout gmail = (LinearLayout) dialog.findViewById(R.id.dsf_ll_gmail);
                LinearLayout whatsApp = (LinearLayout) dialog.findViewById(R.id.dsf_ll_whatsapp);

                gmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing targets one package, so the check comes first; without the app
                        // the dialog closes after a toast.
                        if (appInstalledOrNot("com.google.android.gm")) {
                            // The local copy is looked up by file name inside the shared download
                            // directory, the same path the downloader writes to.
                            File document = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                            Log.d(TAG, "File path = " + briefcase.getFile());

                            if (document.exists()) {
                                try {
                                    dialog.dismiss();
                                    // Reports the share to the server before starting the share
                                    // intent; the report runs asynchronously and does not block
                                    // it.
                                    readStatus(briefcase, "Share");

                                    // Each extension branch passes the same package, so the MIME
                                    // type sent is the one shareDoc guesses from the file name.
                                    if (briefcase.getExt().equals("pdf")) { // this is a pdf file
                                        shareDoc(document, briefcase, "com.google.android.gm");
                                    } else if (briefcase.getExt().equals("jpg")) { // this is an image
                                        shareDoc(document, briefcase, "com.google.android.gm");
                                    } else if (briefcase.getExt().equals("png")) { // this is an image
                                        shareDoc(document, briefcase, "com.google.android.gm");
                                    } else {
                                        shareDoc(document, briefcase, "com.google.android.gm");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new AlertDialog.Builder(mContext).setTitle("Share")
                                        .setMessage("File does not exist, please download first to share the file?")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface alertDialog, int which) {
                                                alertDialog.dismiss();
                                                dialog.dismiss();
                                                // After this download finishes the downloader opens
                                                // the file rather than sharing it, so the user taps
                                                // share again to send it.
                                                new FileDownloader().execute(briefcase);
                                            }
                                        }).setNegativeButton("CANCEL", null).show();
                            }
                        } else {
                            Toast.makeText(mContext, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }

                });

                whatsApp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same flow as the Gmail option, targeting WhatsApp's package.
                        if (appInstalledOrNot("com.whatsapp")) {
                            File document = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                            Log.d(TAG, "File path = " + briefcase.getFile());

                            if (document.exists()) {
                                try {
                                    dialog.dismiss();
                                    readStatus(briefcase, "Share");

                                    if (briefcase.getExt().equals("pdf")) { // this is a pdf file
                                        shareDoc(document, briefcase, "com.whatsapp");

                                    } else if (briefcase.getExt().equals("jpg")) { // this is an image
                                        shareDoc(document, briefcase, "com.whatsapp");

                                    } else {
                                        shareDoc(document, briefcase, "com.whatsapp");

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new AlertDialog.Builder(mContext).setTitle("Share")
                                        .setMessage("File does not exist, please download first to share the file?")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface alertDialog, int which) {
                                                dialog.dismiss();
                                                alertDialog.dismiss();
                                                // Starts the same background download as the Gmail
                                                // path; the file is opened, not shared, when it
                                                // completes.
                                                new FileDownloader().execute(briefcase);
                                            }
                                        }).setNegativeButton("CANCEL", null).show();
                            }
                        } else {
                            Toast.makeText(mContext, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

                // The dialog is shown only after both options have their listeners attached.
                dialog.show();
            }
        });

        holder.llDoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // State 0 asks to view the existing local copy; state 1 asks to download it first.
                final Briefcase briefcase = itemsList.get(position);

                File document = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                Log.d(TAG, "File file = " + document);
                Log.d(TAG, "File file.exists() = " + document.exists());

                if (document.exists()) {
                    askToDownloadFile(briefcase, 0);

                } else {
                    askToDownloadFile(briefcase, 1);

                }
            }
        });

    }

    /**
     * Posts the action type (View, Share or Download) with the entry's document, folder and user
     * ids; the returned boolean is false on every path, so the server's answer is seen only in the
     * callbacks.
     */
    public boolean readStatus(final Briefcase briefcase, final String type) {

        try {
            String url = TbsindUtil.SERVER_URL_READ_DOCUMENT;
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("doc_id", briefcase.getDocId());
            params.put("folder_id", briefcase.getFolderId());
            // The user id comes from the locally stored registration, so a registered user must
            // exist before any action is reported.
            params.put("user_id", new RegisterCtrl(mContext).getRegistred().getUserId());
            params.put("user_type", "Android");

            Log.d(TAG, "SERVER_URL = " + url);
            Log.d(TAG, "params = " + params.toString());
            CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int success = response.getInt("success");
                                Log.d(TAG, "response = " + response.toString());
                                // Success sets the entry's read status to "1" and rebinds the
                                // whole list, which hides and stops the blinking "new" label on
                                // its row.
                                if (success == 1) {
                                    briefcase.setReadStatus("1");
                                    notifyDataSetChanged();
                                } else if (success == 0) {
                                    TbsindUtil.makeToast(mContext, "Failed to set read status", TbsindUtil.TbsERROR);
                                } else {
                                    TbsindUtil.makeToast(mContext, "Failed to set read status", TbsindUtil.TbsERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, not only a lost connection, shows this same message.
                    TbsindUtil.makeToast(mContext, "No Internet Connection", TbsindUtil.TbsERROR);
                }
            });

            // Queued on the app-wide request queue; failures building the request are caught and
            // only printed.
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A fileState of 1 asks to download; any other value asks to view the local copy.
     */
    private void askToDownloadFile(final Briefcase briefcase, int fileState) {
        if (fileState == 1) {
            // first time open

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder.setMessage("This file doesn't exist in your device, do you want to download it?");
            alertDialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new FileDownloader().execute(briefcase);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {

            // again open
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder.setMessage("Do you want to view this file?");
            alertDialogBuilder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    File file = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                    Log.d(TAG, "File path = " + briefcase);
                    Log.d(TAG, "File file = " + file);
                    Log.d(TAG, "File file.exists() = " + file.exists());

                    // Checked again because the file can be removed between the row tap and this
                    // button; if missing, nothing opens and no status is sent.
                    if (file.exists()) {
                        readStatus(briefcase, "View");

                        // pdf opens in-app and xls/xlsx and doc/docx go to an external viewer.
                        // Every other extension is handed to the image dialog.
                        if (briefcase.getExt().equals("pdf")) {
                            Intent i = new Intent(mContext, BriefcasePDFViewActivity.class);
                            i.putExtra("briefcase", briefcase);
                            i.putExtra("fund_subcat_name", briefcase.getName());
                            i.putExtra("file_name", briefcase.getFile());
                            i.putExtra("pdf_path", file.getAbsolutePath());
                            // The cast requires the context to be an activity so the slide
                            // transition can be applied to this launch.
                            mContext.startActivity(i);
                            ((AppCompatActivity) mContext).
                                    overridePendingTransition
                                            (R.anim.slide_left_in,
                                                    R.anim.slide_left_out);


                        } else if (briefcase.getExt().equals("xls") || briefcase.getExt().equals("xlsx")) {
                            viewXL(file, briefcase);

                        } else if (briefcase.getExt().equals("jpg")) {
                            viewImage(file, briefcase);

                        } else if (briefcase.getExt().equals("png")) {

                            viewImage(file, briefcase);
                        } else if (briefcase.getExt().equals("doc") || briefcase.getExt().equals("docx")) {
                            viewDoc(file);
                        } else {
                            viewImage(file, briefcase);
                        }
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Decodes the whole file into a bitmap in memory on the calling thread and passes it, with the
     * entry and file, to the image dialog.
     */
    public void viewImage(File file, Briefcase briefcase) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        Dialog dialog = new BriefcaseImageDialog((AppCompatActivity) mContext, bitmap, briefcase, file);
        dialog.show();
    }

    public void viewXL(File file, Briefcase briefcase) {
        Uri uri = null;
        // From API 24 a content URI from the app's file provider authority is used; older versions
        // pass a plain file URI.
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(mContext, "com.ralrizo.hindalco.egranth.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Log.d("TAG","path = "+uri);

        Intent i = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any earlier flags, so the read grant is set first and clear-top is
        // added to it afterwards.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The Excel MIME type is fixed, so xls and xlsx files are both offered to the same
        // handlers.
        i.setDataAndType(uri, "application/vnd.ms-excel");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            mContext.startActivity(i);
            // ActivityNotFoundException skips the transition.
            ((AppCompatActivity) mContext).
                    overridePendingTransition
                            (R.anim.slide_left_in,
                                    R.anim.slide_left_out);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Word documents go to an installed viewer; the image dialog cannot show them. */
    public void viewDoc(File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(mContext, "com.ralrizo.hindalco.egranth.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, URLConnection.guessContentTypeFromName(file.getName()));
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Please install MS-Word app to view the file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file as a stream to the named package only, with the app name as subject and a
     * body naming the registered user's email.
     */
    public void shareDoc(File file, Briefcase briefcase, String appPackage) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(mContext, "com.ralrizo.hindalco.egranth.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Log.d("TAG", "uri = " + uri);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType(URLConnection.guessContentTypeFromName(file.getName()));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.app_name) + " Find the Following file (from " + new RegisterCtrl(mContext).getRegistred().getEmail() + ")");
            share.setPackage(appPackage);
            // New-task flag lets the share start even if the context is not an activity; a missing
            // handler or any other failure is caught and only printed.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(share);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an ongoing notification and progress dialog, downloads the entry's file off the main
     * thread, then reopens it by extension if it now exists locally.
     */
    class FileDownloader extends AsyncTask<Briefcase, Void, Void> {
        /**
         * Saved in the background step so the post-execute step, which gets no parameter, knows
         * which entry finished.
         */
        Briefcase briefcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText("Download in progress")
                    .setSmallIcon(R.mipmap.ic_launcher);
            // Indeterminate progress while downloading
            mBuilder.setProgress(0, 0, true);
            mNotifyManager.notify(NOTIFICATION, mBuilder.build());
            mBuilder.setAutoCancel(true);

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Briefcase... params) {
            // Only the first entry passed to execute is downloaded.
            briefcase = params[0];
            downloadFileInSdCard(params[0].getUrl(), params[0].getFile());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clears the notification and dialog whether the download succeeded or not.
            mNotifyManager.cancel(NOTIFICATION);
            progressDialog.dismiss();

            File file = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
            Log.d(TAG, "File file = " + file);
            Log.d(TAG, "File file.exists() = " + file.exists());

            // Existence is the only success test: a skipped, failed or cut-short download leaves
            // no file, so nothing opens and no status is sent.
            if (file.exists()) {
                readStatus(briefcase, "Download");

                // Unlike viewing, only pdf, jpg, png, xls and xlsx are opened here; other
                // extensions such as doc are saved but not opened.
                if (briefcase.getExt().equals("pdf")) {
                    Intent i = new Intent(mContext, BriefcasePDFViewActivity.class);
                    i.putExtra("briefcase", briefcase);
                    i.putExtra("fund_subcat_name", briefcase.getName());
                    i.putExtra("file_name", briefcase.getFile());
                    i.putExtra("pdf_path", file.getAbsolutePath());
                    mContext.startActivity(i);
                    ((AppCompatActivity) mContext).
                            overridePendingTransition
                                    (R.anim.slide_left_in,
                                            R.anim.slide_left_out);
                } else if (briefcase.getExt().equals("jpg")) {
                    viewImage(file, briefcase);

                } else if (briefcase.getExt().equals("png")) {
                    viewImage(file, briefcase);

                } else if (briefcase.getExt().equals("xls") || briefcase.getExt().equals("xlsx")) {
                    viewXL(file, briefcase);
                }
            }

        }
    }

    private void downloadFileInSdCard(String url, String fileName) {
        String sourceFileUrl;
        sourceFileUrl = url + fileName;
        URL downloadURL = null;
        File downloadDir;
        InputStream myInput;
        FileOutputStream myOutput;
        HttpURLConnection myURLConnection;
        try {
            downloadURL = new URL(sourceFileUrl);
            Log.d(TAG, "url = " + downloadURL);
            downloadDir = new File(TbsindUtil.FILE_PATH_DIR);
            if (!downloadDir.exists()) {
                if (!downloadDir.mkdirs()) {
                    Log.d(TAG, "Failed to create directory "
                            + TbsindUtil.FILE_PATH_DIR);
                }
            }
            // Canonical paths resolve "..", so a name like "../x.pdf" resolves outside the
            // download directory, fails the prefix test and is never written.
            File pdfFile = new File(downloadDir.getPath() + File.separator
                    + fileName);
            String basePath = downloadDir.getCanonicalPath();
            if (!pdfFile.getCanonicalPath().startsWith(basePath + File.separator)) {
                Log.d(TAG, "File outside of " + TbsindUtil.FILE_PATH_DIR + ": " + fileName);
                return;
            }
            // An existing file is kept as is and not downloaded again.
            if (!pdfFile.exists()) {
                // pdf not there so download it from server and store it in
                // SD card.
                Log.d(TAG, "Downloading small profile pic  " + fileName);
                URLConnection urlConnection = downloadURL.openConnection();

                myURLConnection = (HttpURLConnection) urlConnection;
                myURLConnection.setRequestMethod("GET");
                myURLConnection.connect();

                // Any status other than 200 leaves no input stream, and the method returns before
                // creating the output file.
                if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
// response
                    myInput = myURLConnection.getInputStream();
                } else {
// error
                    myInput = null;
                }

                // do not leave an empty file behind when the server answered with an error
                if (myInput == null) {
                    return;
                }

                myOutput = new FileOutputStream(pdfFile);
                boolean complete = false;
                try {
                    // Copies in 1 MiB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024 * 1024];
                    int size = 0;
                    while ((size = myInput.read(buffer)) != -1) {
                        myOutput.write(buffer, 0, size);
                    }
                    complete = true;
                } finally {
                    // The output is closed before the delete so the partial file can be removed;
                    // the input and connection are closed afterwards either way.
                    myOutput.close();
                    // a download cut short leaves no file, so it is not opened and is fetched again
                    if (!complete) {
                        pdfFile.delete();
                    }
                    myInput.close();
                    myURLConnection.disconnect();
                }


            }
        } catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Interpolator computing 1 - e^(-t/amplitude)·cos(frequency·t): it starts at 0 and settles at
     * 1 with oscillations that shrink over time.
     */
    public class MyBounceInterpolator implements Interpolator {

        double mAmplitude = 1;
        double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // With the defaults amplitude 1 and frequency 10, time 0 gives 0 and time 1 gives
            // about 1 + 0.368·0.839 ≈ 1.31, an overshoot past the end value.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * ViewHolder class
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected LinearLayout llDoc, llFolder, llShare;
        protected TextView tvName, tvDate, tvDocCount, tvFolderName, tvFolderDate, tvNew;
        /**
         * Kept per row so the next bind of this holder can cancel the animator it started.
         */
        ObjectAnimator tvNewAnim;
        protected TextView tvFolderGrossSales, tvFolderNetSales;
        protected ImageView ivFolderGrossSales, ivFolderNetSales;
        protected NetworkImageView ivDocIcon;
        LinearLayout llParentNetSales;

        public SingleItemRowHolder(View view) {
            super(view);

            this.llDoc = (LinearLayout) view.findViewById(R.id.ll_doc);
            this.llFolder = (LinearLayout) view.findViewById(R.id.ll_folder);
            this.llShare = (LinearLayout) view.findViewById(R.id.ll_share);
            this.tvDate = (TextView) view.findViewById(R.id.abli_tv_date);
            this.tvName = (TextView) view.findViewById(R.id.abli_tv_document_name);
            this.tvDocCount = (TextView) view.findViewById(R.id.folder_tv_file_count);
            this.tvFolderName = (TextView) view.findViewById(R.id.folder_tv_folder_name);
            this.tvFolderDate = (TextView) view.findViewById(R.id.folder_tv_date);
            this.tvNew = (TextView) view.findViewById(R.id.folder_tv_new);
            this.tvFolderGrossSales = (TextView) view.findViewById(R.id.folder_tv_gross_sales);
            this.tvFolderNetSales = (TextView) view.findViewById(R.id.folder_tv_net_sales);
            this.ivFolderGrossSales = (ImageView) view.findViewById(R.id.folder_iv_gross_sales);
            this.ivFolderNetSales = (ImageView) view.findViewById(R.id.folder_iv_net_sales);
            this.ivDocIcon = (NetworkImageView) view.findViewById(R.id.abli_iv_icon);
            llParentNetSales = (LinearLayout) view.findViewById(R.id.folder_netsales_parent);
        }

    }

    /**
     * Looks the package up by name; getPackageInfo throws NameNotFoundException when it is not
     * installed, which maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
