/*
 * Shows a list of briefcase entries (folders, images and other documents) in a RecyclerView and
 * lets the user open, download and share them. onBindViewHolder picks one of three row layouts for
 * each item and wires click listeners that lead to askToDownloadFile, to the share dialog or to
 * the folder activity. Local copies live under TbsindUtil.FILE_PATH_DIR, named by the item's file
 * field. A missing file is fetched by FileDownloader, which runs downloadFileInSdCard off the UI
 * thread and then opens the result. Views, downloads and shares are reported through readStatus,
 * whose success marks the item read and rebinds the list.
 */
package com.ralrizo.hindalco.egranth.DMS.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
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
import android.support.v4.content.FileProvider;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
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
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.dialog.BriefcaseImageDialog;
import com.ralrizo.hindalco.egranth.DMS.dialog.ShowImageDialog;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;
import com.squareup.picasso.Picasso;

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
 * Rows are backed by itemsList, which is held by reference. readStatus changes entries in it and
 * then calls notifyDataSetChanged. Several paths cast mContext to AppCompatActivity, so the
 * context passed in must be one.
 */
public class BriefcaseListAdapterOld extends RecyclerView.Adapter<BriefcaseListAdapterOld.SingleItemRowHolder> {

    private static final String TAG = "HomeListAdapter";
    /**
     * Notification id used both by notify in onPreExecute and by cancel in onPostExecute. Because
     * it is a constant, overlapping downloads share one notification, and the first to finish
     * removes it.
     */
    private static final int NOTIFICATION = 543;
    /**
     * Listeners capture an index into this list and look the item up again when clicked.
     */
    private List<Briefcase> itemsList;
    private Context mContext;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    String docView;
    ObjectAnimator textColorAnim;
    /**
     * Assigned again in each download's onPreExecute, so a later download replaces the manager and
     * builder of an earlier one.
     */
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    /**
     * Created once in the constructor and shown and dismissed by every FileDownloader, so all
     * downloads share one dialog.
     */
    ProgressDialog progressDialog;

    public BriefcaseListAdapterOld(Context context, List<Briefcase> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        progressDialog = TbsindUtil.getProgressDialog(mContext);
        // Icons and readStatus both go through the AppController queue.
        mRequestQueue = AppController.getInstance().getRequestQueue();
        // Volley loader for the document icons; the cache below keeps bitmaps in memory only.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // LruCache without a sizeOf override counts each entry as 1, so this keeps the 10 most
            // recently used icon bitmaps whatever their byte size.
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
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.active_briefcase_list_items_old, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {

        // i is final, so every listener below captures this same position and reads the item again
        // from itemsList on click.
        final Briefcase singleItem = itemsList.get(i);

        // Unread items ("0") get a label whose text colour pulses between white and the primary
        // shade, 500 ms each way, reversing forever. The field only keeps the most recently
        // started animator; the row keeps its own, stopped when the row is bound again.
        if (holder.tvNewAnim != null) {
            holder.tvNewAnim.cancel();
        }
        // getReadStatus must not be null, or equals throws NullPointerException. Any value other
        // than "0" hides the label.
        if (singleItem.getReadStatus().equals("0")) {
            holder.tvNew.setVisibility(View.VISIBLE);
            textColorAnim = ObjectAnimator
                    .ofInt(holder.tvNew, "textColor", Color.WHITE, mContext.getResources().getColor(R.color.colorPrimaryShade2));

            textColorAnim.setDuration(500);
            // ArgbEvaluator blends each colour channel separately. Without it, ofInt would
            // interpolate the packed colour ints as plain numbers and pass through unrelated
            // colours.
            textColorAnim.setEvaluator(new ArgbEvaluator());
            textColorAnim.setRepeatCount(Animation.INFINITE);
            textColorAnim.setRepeatMode(Animation.REVERSE);
            textColorAnim.start();
            holder.tvNewAnim = textColorAnim;
        } else
            holder.tvNew.setVisibility(View.GONE);

        //Share visibility
        if (singleItem.getIsShare().equals("1")) {
            // Only "1" shows the share button. INVISIBLE, rather than GONE, keeps its space so the
            // row does not shift.
            holder.llShare.setVisibility(View.VISIBLE);
        } else {
            holder.llShare.setVisibility(View.INVISIBLE);
        }

        // A recycled row may carry the previous item's visibilities, so each branch sets all three
        // layouts and exactly one stays visible. Type "Doc" with png, jpg or jpeg uses the image
        // layout, any other "Doc" uses the document layout, and every other type uses the folder
        // layout.
        if (singleItem.getType().equals("Doc")) {
            // The extension match is exact and case-sensitive, so "JPG" falls to the document
            // layout.
            if (singleItem.getExt().equals("png") || singleItem.getExt().equals("jpg") || singleItem.getExt().equals("jpeg")) {
                holder.llImage.setVisibility(View.VISIBLE);
                holder.llDoc.setVisibility(View.GONE);
                holder.llFolder.setVisibility(View.GONE);

                holder.tvImgName.setText(singleItem.getName());
                holder.tvImgDate.setText(singleItem.getDate());

                // The remote image address is the item's base url followed by its file name.
                // ShowImageDialog and downloadFileInSdCard join the two parts the same way.
                String imgUrl = singleItem.getUrl() + singleItem.getFile();
                Log.d(TAG, "img url = " + imgUrl);
                Picasso.with(mContext).load(imgUrl)
                        .placeholder(R.mipmap.load1)
                        .error(R.mipmap.load1)
                        .into(holder.ivImage);
            } else {
                holder.llDoc.setVisibility(View.VISIBLE);
                holder.llImage.setVisibility(View.GONE);
                holder.llFolder.setVisibility(View.GONE);

                holder.tvName.setText(singleItem.getName());
                holder.tvDate.setText(singleItem.getDate());
            }
        } else {
            holder.llImage.setVisibility(View.GONE);
            holder.llDoc.setVisibility(View.GONE);
            holder.llFolder.setVisibility(View.VISIBLE);
            holder.tvFolderName.setText(singleItem.getName());
            holder.tvFolderDate.setText(singleItem.getDate());

            // The folder icon comes from the item's own URL, and the folder mipmap stands in while
            // it loads or when it fails.
            Picasso.with(mContext).load(singleItem.getFolderIcon())
                    .placeholder(R.mipmap.folder)
                    .error(R.mipmap.folder)
                    .into(holder.ivFolderIcon);
        }

        // Attached on every row, although only image rows show ivImage. The dialog loads the
        // remote URL, not the local copy.
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Briefcase briefcase = itemsList.get(i);
                ShowImageDialog imageDialog = new ShowImageDialog((AppCompatActivity) mContext, briefcase.getUrl() + briefcase.getFile());
                imageDialog.show();
            }
        });

        // The default resource is shown until the network icon arrives and stays if it fails. pdf,
        // jpg and any unmatched extension all get the pdf mipmap.
        if (singleItem.getExt().equals("pdf")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.pdf);
        } else if (singleItem.getExt().equals("jpg")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.pdf);
        } else if (singleItem.getExt().equals("doc")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.word);
        } else if (singleItem.getExt().equals("xls") || singleItem.getExt().equals("xlsx")) {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.xls);
        } else {
            holder.ivDocIcon.setDefaultImageResId(R.mipmap.pdf);
        }
        // Only spaces are encoded, so "my file.png" becomes "my%20file.png" and other characters
        // pass through unchanged. getExtPath must not be null.
        holder.ivDocIcon.setImageUrl(singleItem.getExtPath().replace(" ", "%20"), mImageLoader);
        // Opens the next level through MyBriefcaseFolderActivityOld, passing folder_id and cat_id
        // as extras.
        holder.llFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Briefcase singleItem = itemsList.get(i);
                Intent intent = new Intent(mContext, MyBriefcaseFolderActivityOld.class);
                intent.putExtra("folder_id", singleItem.getFolderId());
                intent.putExtra("cat_id", singleItem.getCatId());
                mContext.startActivity(intent);
            }
        });

        // Opens a two-target share dialog. Each target first checks by package name that its app
        // is installed.
        holder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Briefcase singleItem = itemsList.get(i);
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.dialog_share);
                Window window = dialog.getWindow();
                // A transparent window background lets the dialog layout's own shape show.
                window.setBackgroundDrawableResource(R.color.transparent);

                LinearLayout llGmail = (LinearLayout) dialog.findViewById(R.id.dsf_ll_gmail);
                LinearLayout llWhatsApp = (LinearLayout) dialog.findViewById(R.id.dsf_ll_whatsapp);

                llGmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appInstalledOrNot("com.google.android.gm")) {
                            // Same local path rule as everywhere else in this adapter:
                            // FILE_PATH_DIR, a slash, then the file name.
                            final File file = new File(TbsindUtil.FILE_PATH_DIR + "/" + singleItem.getFile());
                            Log.d(TAG, "File path = " + singleItem.getFile());
                            if (file.exists()) {
                                try {
                                    dialog.dismiss();
                                    // readStatus is sent before the share intent, so the server
                                    // records a share even if the user backs out of the target
                                    // app.
                                    readStatus(singleItem, "Share");
                                    // Every branch passes the same arguments. The MIME type is
                                    // worked out inside shareDoc from the file name.
                                    if (singleItem.getExt().equals("pdf")) {
                                        shareDoc(file, singleItem, "com.google.android.gm");
                                    } else if (singleItem.getExt().equals("jpg")) {
                                        shareDoc(file, singleItem, "com.google.android.gm");
                                    } else if (singleItem.getExt().equals("png")) {
                                        shareDoc(file, singleItem, "com.google.android.gm");
                                    } else {
                                        shareDoc(file, singleItem, "com.google.android.gm");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For a missing file, confirming closes both dialogs and starts
                                // FileDownloader. When that finishes, onPostExecute opens the file
                                // in a viewer rather than returning to the share.
                                new AlertDialog.Builder(mContext)
                                        .setTitle("Share")
                                        .setMessage("File does not exist, please download first to share the file?")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                dialog.dismiss();
                                                // AsyncTask.execute runs tasks on the shared serial
                                                // executor, so several downloads queue and run one
                                                // at a time.
                                                new FileDownloader().execute(singleItem);
                                            }
                                        })
                                        .setNegativeButton("CANCEL", null)
                                        .show();
                            }
                        } else {
                            // The app is not installed: show a toast and close the share dialog.
                            Toast.makeText(mContext, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });
                // Same flow as the first target, with a different package name.
                llWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appInstalledOrNot("com.whatsapp")) {
                            final File file = new File(TbsindUtil.FILE_PATH_DIR + "/" + singleItem.getFile());
                            Log.d(TAG, "File path = " + singleItem.getFile());
                            if (file.exists()) {
                                try {
                                    dialog.dismiss();
                                    readStatus(singleItem, "Share");
                                    if (singleItem.getExt().equals("pdf")) {
                                        shareDoc(file, singleItem, "com.whatsapp");
                                    } else if (singleItem.getExt().equals("jpg")) {
                                        shareDoc(file, singleItem, "com.whatsapp");
                                    } else {
                                        shareDoc(file, singleItem, "com.whatsapp");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("Share")
                                        .setMessage("File does not exist, please download first to share the file?")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialog.dismiss();
                                                dialogInterface.dismiss();
                                                new FileDownloader().execute(singleItem);
                                            }
                                        })
                                        .setNegativeButton("CANCEL", null)
                                        .show();
                            }
                        } else {
                            Toast.makeText(mContext, "App not installed !!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });
                // Shown only after both target listeners are attached.
                dialog.show();
            }
        });
        // Mode 0 (file present) asks whether to view the file; mode 1 (file absent) asks whether
        // to download it.
        holder.llDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The lookup goes by the captured position. The file name decides the local path
                // that is checked.
                final Briefcase singleItem = itemsList.get(i);
                File file = new File(TbsindUtil.FILE_PATH_DIR + "/" + singleItem.getFile());
                Log.d(TAG, "File file = " + file);
                Log.d(TAG, "File file.exists() = " + file.exists());
                if (file.exists()) {
                    askToDownloadFile(singleItem, 0);
                } else {
                    askToDownloadFile(singleItem, 1);
                }
            }
        });
    }

    /**
     * Posts type, doc_id, folder_id, user_id and user_type to the read-document URL through the
     * AppController queue. The work is asynchronous and the boolean is false on every path, so the
     * server's answer arrives only through the listeners below.
     */
    public boolean readStatus(Briefcase briefcase, final String type) {
        try {
            String serverUrl = TbsindUtil.SERVER_URL_READ_DOCUMENT;
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("doc_id", briefcase.getDocId());
            params.put("folder_id", briefcase.getFolderId());
            // The user id is read from the registration record on each call. If that lookup
            // throws, the catch below prints it and no request is queued.
            params.put("user_id", new RegisterCtrl(mContext).getRegistred().getUserId());
            params.put("user_type", "Android");

            Log.d(TAG, "SERVER_URL = " + serverUrl);
            Log.d(TAG, "params = " + params.toString());

            final CustomRequest request = new CustomRequest(
                    Request.Method.POST,
                    serverUrl,
                    params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The response must carry an int "success". A missing key raises
                        // JSONException, which is only printed.
                        int success = response.getInt("success");
                        Log.d(TAG, "response = " + response.toString());
                        if (success == 1) {
                            // Changing the shared Briefcase and then calling notifyDataSetChanged
                            // rebinds every row. That rebind hides this item's "new" label and
                            // cancels its animator.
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
                    // Every Volley error, including HTTP error responses, shows this same
                    // connection toast.
                    TbsindUtil.makeToast(mContext, "No Internet Connection", TbsindUtil.TbsERROR);
                }
            });

            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * i chooses the prompt: 1 offers a download, and any other value offers to view the local
     * file.
     */
    private void askToDownloadFile(final Briefcase briefcase, int i) {
        if (i == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("This file doesn't exist in your device, do you want to download it?");
            builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The download starts only after the user confirms. Opening the file follows
                    // in FileDownloader.onPostExecute.
                    new FileDownloader().execute(briefcase);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Do you want to view this file?");
            builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Existence is checked again because the file may have been removed between
                    // binding and this tap. If it is gone, nothing happens.
                    final File file = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
                    Log.d(TAG, "File path = " + briefcase);
                    Log.d(TAG, "File file = " + file);
                    Log.d(TAG, "File file.exists() = " + file.exists());

                    if (file.exists()) {
                        // The read is reported before the viewer starts.
                        readStatus(briefcase, "View");
                        // pdf goes to a chooser, xls and xlsx go to the spreadsheet intent, doc
                        // and docx go to viewDoc, and jpg, png and any other extension are decoded
                        // into the image dialog.
                        if (briefcase.getExt().equals("pdf")) {
                            viewPDF(file, briefcase);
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
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Decodes the whole file at full size on the UI thread. decodeFile returns null for data it
     * cannot decode, and that null is passed to the dialog as it is.
     */
    public void viewImage(File file, Briefcase briefcase) {
        Bitmap bitmapImage = null;

        bitmapImage= BitmapFactory.decodeFile(file.getAbsolutePath());
        BriefcaseImageDialog imageDialog = new BriefcaseImageDialog((AppCompatActivity) mContext, bitmapImage, briefcase, file);
        imageDialog.show();
    }

    public void viewXL(File file, Briefcase briefcase) {
        Uri path;

        if (Build.VERSION.SDK_INT > 23) {
            path = FileProvider.getUriForFile(mContext, "com.ralrizo.hindalco.egranth.provider", file);
        } else
            path = Uri.fromFile(file);

        Log.d("TAG", "path = " + path);
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it has to come before the addFlags call below, or the
        // read grant would be lost.
        objIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The same legacy spreadsheet MIME type is used for both xls and xlsx.
        objIntent.setDataAndType(path, "application/vnd.ms-excel");
        objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            mContext.startActivity(objIntent);
            ((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no installed app handles this intent.
            Toast.makeText(mContext, "Please install MS-Excel app to view the file.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Word documents go to an installed viewer; the image dialog cannot show them. */
    public void viewDoc(File file) {
        Uri path;

        if (Build.VERSION.SDK_INT > 23) {
            path = FileProvider.getUriForFile(mContext, "com.ralrizo.hindalco.egranth.provider", file);
        } else
            path = Uri.fromFile(file);

        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        // guessContentTypeFromName picks the type from the extension and may return null for a
        // name it does not recognise, which leaves the intent without a type.
        objIntent.setDataAndType(path, URLConnection.guessContentTypeFromName(file.getName()));
        // setDataAndType does not touch the flags, so calling setFlags after it still keeps the
        // read grant.
        objIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(objIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Please install MS-Word app to view the file.", Toast.LENGTH_SHORT).show();
        }
    }

    public void viewPDF(File file, Briefcase briefcase) {
        Uri path;

        if (Build.VERSION.SDK_INT > 23) {
            path = FileProvider.getUriForFile(mContext, "com.ralrizo.hindalco.egranth.provider", file);
        } else
            path = Uri.fromFile(file);

        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        objIntent.setDataAndType(path, "application/pdf");
        objIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser wraps the view intent, and the grant flag travels on that inner intent.
        Intent intent = Intent.createChooser(objIntent, "Open File");
        try {

            mContext.startActivity(intent);
            ((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Please install PDF app to view the file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file as EXTRA_STREAM with the app name as subject and a text line naming the
     * registered user's email. Delivery is limited to appPackage, and any failure is only printed.
     */
    public void shareDoc(File file, Briefcase briefcase, String appPackage) {
        try {
            Uri path;
            if (Build.VERSION.SDK_INT > 23) {
                path = FileProvider.getUriForFile(mContext, "com.ralrizo.hindalco.egranth.provider", file);
            } else
                path = Uri.fromFile(file);
            Log.d("TAG", "uri = " + path);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The grant is set first with setFlags; NEW_TASK is added later with addFlags, so both
            // flags remain.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setType(URLConnection.guessContentTypeFromName(file.getName()));
            // The uri with the location of the file
            intent.putExtra(Intent.EXTRA_STREAM, path);

            intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    mContext.getString(R.string.app_name)
                            + ": Find the Following file (from "
                            + new RegisterCtrl(mContext).getRegistred()
                            .getEmail() + ")");

            // setPackage sends the intent straight to that one app, with no chooser.
            intent.setPackage(appPackage);
            // NEW_TASK allows the start from any kind of context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from FileDownloader.doInBackground, so it runs on a worker thread. It saves
     * baseUrl plus fileName under FILE_PATH_DIR, using fileName as the local name, so later
     * lookups by the item's file field find the copy.
     */
    private void downloadFileInSdCard(String baseUrl, String fileName) {
        // The same fileName is both the URL suffix and the local file name.
        String urlStr = baseUrl + fileName;
        try {
            URL url = new URL(urlStr);
            Log.d(TAG, "url = " + url);
            File SDCardRoot = new File(TbsindUtil.FILE_PATH_DIR);
            // create the directory if not exists 
            if (!SDCardRoot.exists()) {
                if (!SDCardRoot.mkdirs()) {
                    Log.d(TAG, "Failed to create directory " + TbsindUtil.FILE_PATH_DIR);
                }
            }
            File file = new File(SDCardRoot.getPath() + File.separator + fileName);
            // Names that resolve outside the download directory, such as "../x", are rejected
            // before any connection is made.
            if (!isInsideDirectory(SDCardRoot, file)) {
                Log.d(TAG, "File name outside download directory " + fileName);
                return;
            }
            // An existing file with this name is kept as it is and not fetched again.
            if (!file.exists()) {
                Log.d(TAG, "Downloading small profile pic  " + fileName);
                // create URL connection and get input stream
                URLConnection ucon = url.openConnection();
                // The cast assumes an http or https URL. Any other scheme throws
                // ClassCastException, which the generic catch prints.
                HttpURLConnection httpConn = (HttpURLConnection) ucon;
                httpConn.setRequestMethod("GET");
                httpConn.connect();
                InputStream is = null;
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = httpConn.getInputStream();
                }
                // no file is written when the server did not answer with HTTP 200
                if (is == null) {
                    return;
                }
                FileOutputStream fos = new FileOutputStream(file);
                boolean complete = false;
                try {
                    // 1 MB read buffer, allocated on every download.
                    int bufferSize = (1024 * 1024);
                    byte[] buffer = new byte[bufferSize];
                    int length = 0;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    complete = true;
                } finally {
                    fos.close();
                    // a download cut short leaves no file, so it is not opened and is fetched again
                    if (!complete) {
                        file.delete();
                    }
                    is.close();
                    httpConn.disconnect();
                }
            }
        } catch (IOException e1) {
            // download failures are ignored
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. With dir "/d" and name
     * "../e/f", the target becomes "/e/f", which does not start with "/d/", so the result is
     * false. The added trailing separator stops "/dx/f" from matching "/d". getCanonicalPath may
     * throw IOException.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Holds the views of all three layouts, looked up once for each inflated row and reused on
     * every bind.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        ImageView ivFolderIcon;
        protected TextView tvDate, tvName;
        protected TextView tvFolderName, tvFolderDate;
        protected TextView tvNew, tvImgDate, tvImgName;
        /**
         * The animator last started on this row's label. onBindViewHolder cancels it before
         * binding the row again.
         */
        ObjectAnimator tvNewAnim;
        protected NetworkImageView ivDocIcon;
        protected ImageView ivImage;
        protected LinearLayout llDoc, llShare, llFolder, llImage;

        public SingleItemRowHolder(View view) {
            super(view);

            ivFolderIcon = (ImageView) view.findViewById(R.id.folder_icon);
            llDoc = (LinearLayout) view.findViewById(R.id.ll_doc);
            llImage = (LinearLayout) view.findViewById(R.id.ll_image);
            llFolder = (LinearLayout) view.findViewById(R.id.ll_folder);
            llShare = (LinearLayout) view.findViewById(R.id.ll_share);

            tvDate = (TextView) view.findViewById(R.id.abli_tv_date);
            tvName = (TextView) view.findViewById(R.id.abli_tv_document_name);
            tvFolderName = (TextView) view.findViewById(R.id.folder_tv_folder_name);
            tvFolderDate = (TextView) view.findViewById(R.id.folder_tv_date);
            tvNew = (TextView) view.findViewById(R.id.folder_tv_new);
            tvImgName = (TextView) view.findViewById(R.id.abli_tv_img_name);
            tvImgDate = (TextView) view.findViewById(R.id.abli_tv_img_date);
            ivDocIcon = (NetworkImageView) view.findViewById(R.id.abli_iv_icon);
            ivImage = (ImageView) view.findViewById(R.id.abli_iv_img);
        }
    }

    /**
     * Returns true when getPackageInfo finds the package. NameNotFoundException means it is not
     * installed, and the method returns false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Takes one Briefcase. The notification and dialog are set up on the UI thread, the network
     * work runs in doInBackground, and the file is opened back on the UI thread.
     */
    class FileDownloader extends AsyncTask<Briefcase, Void, Void> {
        Briefcase briefcase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext);

            mBuilder.setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText("Download in progress")
                    .setSmallIcon(R.mipmap.ic_launcher);
            // Max and progress of 0 with indeterminate true gives a spinning bar with no
            // percentage.
            mBuilder.setProgress(0, 0, true);

            // Displays the progress bar for the first time.

            mNotifyManager.notify(NOTIFICATION, mBuilder.build());

            // Auto-cancel is set after notify, so it affects only later builds. This notification
            // is removed explicitly in onPostExecute.
            mBuilder.setAutoCancel(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Briefcase... briefcases) {
            // Stored for onPostExecute; AsyncTask makes fields written here visible there. Only
            // the first argument is used.
            briefcase = briefcases[0];
            downloadFileInSdCard(briefcases[0].getUrl(), briefcases[0].getFile());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mNotifyManager.cancel(NOTIFICATION);
            progressDialog.dismiss();
            // Checks the file whether or not this task wrote it, so a file that was already
            // present is still opened.
            final File file = new File(TbsindUtil.FILE_PATH_DIR + "/" + briefcase.getFile());
            Log.d(TAG, "File file = " + file);
            Log.d(TAG, "File file.exists() = " + file.exists());
            if (file.exists()) {
                // The download is reported and then the file is opened by extension. doc, docx and
                // other extensions are downloaded but not opened here.
                readStatus(briefcase, "Download");
                if (briefcase.getExt().equals("pdf")) {
                    viewPDF(file, briefcase);
                } else if (briefcase.getExt().equals("jpg")) {
                    viewImage(file, briefcase);
                } else if (briefcase.getExt().equals("png")) {
                    viewImage(file, briefcase);
                } else if ((briefcase.getExt().equals("xls")) || (briefcase.getExt().equals("xlsx"))) {
                    viewXL(file, briefcase);
                }
            }
        }
    }

    /**
     * Computes 1 − e^(−t/amplitude)·cos(frequency·t). At t = 0 this is 0. With amplitude 0.2 and
     * frequency 20, at t = 1 it is 1 − 0.0067·0.408 ≈ 0.997, so the value swings around 1 and
     * settles there.
     */
    public class MyBounceInterpolator implements Interpolator {
        /**
         * These defaults are always overwritten by the constructor.
         */
        double mAmplitude = 1;
        double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

}
