/*
 * Lists the current user's notifications, fetched once per creation by a POST request that sends
 * only the user id. The response handler rebuilds notificationList, attaches a new adapter, and
 * switches between the list and the no-data layout. Reading the success field also sets
 * MyBriefcaseFolderActivityOld.contactViewCount to 1, which that screen checks in onResume to
 * clear its badge. The up arrow finishes the screen with a slide animation.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.adapter.NotificationListAdapter;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Notification;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    RecyclerView rvNotification;
    List<Notification> notificationList;
    LinearLayout llNoData;
    Notification notification;
    ProgressDialog progressDialog;
    String TAG = "NotificationActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        rvNotification = (RecyclerView) findViewById(R.id.ac_rv_notification);
        llNoData = (LinearLayout) findViewById(R.id.ac_ll_no_data);

        progressDialog = TbsindUtil.getProgressDialog(this);
        // Turns on the up arrow, whose android.R.id.home click is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        notificationList = new ArrayList<>();
        // The request is sent only from onCreate, so returning to this screen does not refresh the
        // list.
        getNotification();
    }

    /**
     * Queues the request and returns false straight away; the list is filled later by the response
     * listener. The progress dialog is dismissed on each handled path, including a request that
     * fails to build.
     */
    public boolean getNotification() {
        progressDialog.show();
        try {
            String SERVER_URL = TbsindUtil.SERVER_URL_NOTIFICATIONS;

            Map<String, String> params = new HashMap<String, String>();
            // An exception while reading the stored registration falls to the outer catch, which
            // shows the no-data layout.
            params.put("user_id", new RegisterCtrl(this).getRegistred().getUserId());
            Log.d(TAG, "SERVER_URL = " + SERVER_URL);
            Log.d(TAG, "params = " + params.toString());

            CustomRequest customRequest = new CustomRequest(com.android.volley.Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            Log.d(TAG, "Create Response = " + response.toString());

                            try {
                                int success = response.getInt("success");
                                // Set right after success is read and before its value is checked,
                                // so a success other than 1 still resets the briefcase badge. A
                                // response without a success key throws first and leaves the count
                                // unchanged.
                                MyBriefcaseFolderActivityOld.contactViewCount = 1;

                                if (success == 1) {
                                    // Clearing first makes the list show only this response's
                                    // items.
                                    notificationList.clear();
                                    progressDialog.dismiss();
                                    JSONArray jsonArray = response.getJSONArray("notification_data");
                                    int length = jsonArray.length();

                                    Log.d("JSON ARRAY", "Length = " + length);

                                    // Each item must have all four keys; one missing key throws
                                    // JSONException and the catch hides the list.
                                    for (int i = 0; i < length; i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        notification = new Notification();

                                        notification.setId(obj.getString("id"));
                                        notification.setDescription(obj.getString("notification"));
                                        notification.setNotificationDate(obj.getString("notification_date"));
                                        notification.setNotificationTime(obj.getString("notification_time"));

                                        notificationList.add(notification);
                                    }

                                    Log.d(TAG, "notificationList size = " + notificationList.size());
                                    if (notificationList.size() > 0) {
                                        llNoData.setVisibility(View.GONE);
                                        rvNotification.setVisibility(View.VISIBLE);

                                        // A new adapter and layout manager are attached each time
                                        // a response arrives.
                                        NotificationListAdapter notificationListAdapter = new NotificationListAdapter(NotificationActivity.this, notificationList);

                                        rvNotification.setLayoutManager(new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false));
                                        rvNotification.setAdapter(notificationListAdapter);

                                    } else {
                                        llNoData.setVisibility(View.VISIBLE);
                                        rvNotification.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Any success value other than 1 shows the no-data layout,
                                    // even though contactViewCount has already been set.
                                    progressDialog.dismiss();
                                    llNoData.setVisibility(View.VISIBLE);
                                    rvNotification.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                llNoData.setVisibility(View.VISIBLE);
                                rvNotification.setVisibility(View.GONE);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves contactViewCount unchanged, so the briefcase screen
                    // keeps its badge.
                    progressDialog.dismiss();
                    llNoData.setVisibility(View.VISIBLE);
                    rvNotification.setVisibility(View.GONE);
                    error.printStackTrace();
                    Log.d(TAG, "volley error = " + error.toString());
                    TbsindUtil.makeToast(NotificationActivity.this, "No Internet Connection", TbsindUtil.TbsERROR);
                }
            });


            // A 10000 ms timeout with Volley's default retry count and backoff multiplier.
            customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(customRequest);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            llNoData.setVisibility(View.VISIBLE);
            rvNotification.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow only finishes this screen, and the slide animation returns to the screen
        // below.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
