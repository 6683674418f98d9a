/*
 * Shows an image from a URL full-screen in a zoomable view, inside a dialog that closes only
 * through its cancel row. Picasso loads the image asynchronously into the view. The folder icon is
 * shown while the image loads and stays if the load fails.
 */
package com.ralrizo.hindalco.egranth.DMS.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.util.TouchImageViewLocal;
import com.ralrizo.hindalco.egranth.R;
import com.squareup.picasso.Picasso;

public class ShowImageDialog extends Dialog {

    AppCompatActivity activity;
    String imgUrl = "";
    TouchImageViewLocal ivImage;
    LinearLayout llCancel;
    private ImageLoader mImageLoader;
    ProgressDialog progressDialog;
    String TAG = "ShowImageDialog";

    public ShowImageDialog(AppCompatActivity activity, String imgUrl) {
        super(activity);
        this.activity = activity;
        this.imgUrl = imgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_show_image);
        // Not cancelable, so the back key does not close it; only the cancel row dismisses the
        // dialog.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.ViewImage;
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Stretches the window over a transparent background so the image fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageLoader = AppController.getInstance().getImageLoader();
        ivImage = (TouchImageViewLocal) findViewById(R.id.asi_iv_image);
        llCancel = (LinearLayout) findViewById(R.id.ac_ll_cancel);
        // Picasso fetches and decodes the image off the main thread and sets it on the view when
        // it is ready. Until then, or on error, the folder mipmap is shown.
        Picasso.with(activity).load(imgUrl).placeholder(R.mipmap.folder).error(R.mipmap.folder).into(ivImage);
        // Sets the view's maximum zoom factor to 4.
        ivImage.setMaxZoom(4f);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImageDialog.this.dismiss();
            }
        });
    }

}
