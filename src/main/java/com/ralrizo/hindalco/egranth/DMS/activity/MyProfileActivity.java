/*
 * Loads the stored user's profile as soon as the screen opens by posting the user id through the
 * shared Volley queue. A reply with success 1 fills five text views and shows the details block.
 * Any other reply, a parse failure or a network error shows the no-data block instead. The
 * progress dialog is dismissed at the start of both callbacks.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the logged-in user's details as the portal holds them.
 */
public class MyProfileActivity extends AppCompatActivity {

    TextView tvName, tvEmail, tvMobile, tvCode, tvDept;
    /**
     * Exactly one of these two blocks is visible once a reply or error arrives.
     */
    LinearLayout llDetails, llNoData;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        tvName = (TextView) findViewById(R.id.amp_tv_name);
        tvEmail = (TextView) findViewById(R.id.amp_tv_email);
        tvMobile = (TextView) findViewById(R.id.amp_tv_mobile);
        tvCode = (TextView) findViewById(R.id.amp_tv_code);
        tvDept = (TextView) findViewById(R.id.amp_tv_dept);
        llDetails = (LinearLayout) findViewById(R.id.amp_ll_details);
        llNoData = (LinearLayout) findViewById(R.id.ac_ll_no_data);
        progressDialog = TbsindUtil.getProgressDialog(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Profile");
        // Called last, after every view is bound, because both callbacks touch those views.
        getProfile();
    }

    public void getProfile() {
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // Reads the id of the user that LoginActivity stored through RegisterCtrl.
        params.put("user_id", new RegisterCtrl(this).getRegistred().getUserId());
        // No retry policy is set here, so Volley's default timeout applies, unlike the 20 s used
        // at login.
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, TbsindUtil.SERVER_URL_PROFILE_DETAILS, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            if (response.getInt("success") == 1) {
                                // A missing key throws partway through. The views set before it
                                // keep their text while the no-data block hides them.
                                tvName.setText(response.getString("name"));
                                tvEmail.setText(response.getString("email"));
                                tvMobile.setText(response.getString("mobile"));
                                tvCode.setText(response.getString("employee_code"));
                                tvDept.setText(response.getString("dept_name"));
                                llDetails.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                            } else {
                                showNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showNoData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showNoData();
                // Any VolleyError, including an HTTP error status, gets this same toast.
                TbsindUtil.makeToast(MyProfileActivity.this, "No Internet Connection", TbsindUtil.TbsERROR);
            }
        });
        AppController.getInstance().addToRequestQueue(customRequest);
    }

    /**
     * Sets both visibilities so the two blocks never show together, whatever their state before.
     */
    private void showNoData() {
        llDetails.setVisibility(View.GONE);
        llNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
