/*
 * Runs the launch screen. On API 23 and above it first checks four runtime permissions and
 * requests any that are missing. Once they are granted, or on older versions, it waits one second
 * and sends unregistered users to login. For registered users it loads categories from the server
 * into the static briefcaseList, records the first category id in briefcaseSelectedCat, and opens
 * the folder screen at folder "0" for that category. The OneSignal handler only logs the push ids.
 */
package com.ralrizo.hindalco.egranth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.activity.LoginActivity;
import com.ralrizo.hindalco.egranth.DMS.activity.MyBriefcaseFolderActivityOld;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Request code for the permission prompt, matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS = 0x7F;
    /**
     * Shared with other screens through the static reference. It is replaced on each onCreate and
     * refilled from the server response.
     */
    public static List<Briefcase> briefcaseList;
    /**
     * Holds the category id last chosen. It is set to the first loaded category, and stays "0" if
     * none is loaded.
     */
    public static String briefcaseSelectedCat = "0";
    String userId = "2", departmentId = "2";
    String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        briefcaseList = new ArrayList<>();

        // Runtime permissions exist only from API 23. Older versions go straight to the delayed
        // navigation.
        if (Build.VERSION.SDK_INT >= 23)
        {
            takePermissionsForMarsh();
        }
        else doRegularProcess();

        // Overwrites the default user id "2" when a registration is stored.
        if(new RegisterCtrl(SplashActivity.this).isRegistered()){
            userId = new RegisterCtrl(SplashActivity.this).getRegistred().getUserId();
        }

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                Log.d(TAG, "idsAvailable app id :"+playerId);
                Log.d(TAG, "idsAvailable player_id:"+registrationId);
            }
        });

    }

    public void takePermissionsForMarsh() {
        // All four permissions must already be granted to skip the prompt.
        if (ContextCompat.checkSelfPermission( this , android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission( this , android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission( this , android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission( this , android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            doRegularProcess();
        }
        else {
            // The prompt result arrives asynchronously in onRequestPermissionsResult, which then
            // continues or finishes the activity.
            ActivityCompat.requestPermissions(  this , new String[]{android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.CALL_PHONE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS);
        }
    }

    private void doRegularProcess() {
        // The Handler is created on the main thread, so the Runnable runs there after 1000 ms and
        // can start activities.
        Handler handler = new Handler();
        // run after 1000 milliSec to start next activity
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Registration decides the route. Only registered users trigger the server
                    // call, and the route is checked again when the response arrives.
                    if (new RegisterCtrl(SplashActivity.this).isRegistered()) {
                        loadCategories();
                    } else {
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Shows a progress dialog and posts the registered user's id and department to the category
     * endpoint. Every outcome (success, failure flag, parse error, network error, setup exception)
     * dismisses the dialog.
     */
    private void loadCategories() {
        final ProgressDialog pd = TbsindUtil.getProgressDialog(SplashActivity.this);
        pd.show();
        try {
            String SERVER_URL = TbsindUtil.SERVER_URL_GET_CATEGORY;
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", new RegisterCtrl(SplashActivity.this).getRegistred().getUserId());
            params.put("department_id", new RegisterCtrl(SplashActivity.this).getRegistred().getDepartmentId());


            Log.d(TAG, "SERVER_URL " + SERVER_URL);
            Log.d(TAG, "params " + params);

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "Home  sendRegistrationId Create Response" + response.toString());
                            try {

                                // Only a success value of 1 fills the list and navigates. Any
                                // other value leaves the user on the splash screen with a toast.
                                if (response.getInt("success") == 1) {

                                    // Clearing first stops entries from a previous load being
                                    // mixed in.
                                    briefcaseList.clear();

                                    JSONArray jsonArray = response.getJSONArray("list");
                                    int len = jsonArray.length();
                                    Log.d("JSON ARRAY", "Length = " + len);
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonRespObj = jsonArray.getJSONObject(i);

                                        Briefcase briefcase = new Briefcase();
                                        briefcase.setId(jsonRespObj.getString("id"));
                                        // Both the id and the category id come from the same "id"
                                        // field.
                                        briefcase.setCatId(jsonRespObj.getString("id"));
                                        briefcase.setCatName(jsonRespObj.getString("category_name"));
                                        briefcase.setDocCount(jsonRespObj.getString("doc_count"));

                                        briefcaseList.add(briefcase);
                                    }
                                    pd.dismiss();

                                    if (new RegisterCtrl(SplashActivity.this).isRegistered()) {
                                        Intent i = new Intent(SplashActivity.this, MyBriefcaseFolderActivityOld.class);

                                        // With, for example, categories of ids "5" and "7", the
                                        // folder screen opens on "5". An empty list passes "0".
                                        if(briefcaseList.size() > 0){
                                            i.putExtra("cat_id", briefcaseList.get(0).getCatId());
                                            briefcaseSelectedCat = briefcaseList.get(0).getCatId();
                                        } else {
                                            i.putExtra("cat_id", "0");
                                        }

                                        // Folder "0" starts the folder screen at its top level.
                                        i.putExtra("folder_id", "0");

                                        startActivity(i);
                                        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
                                        finish();

                                    } else {
                                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                                        startActivity(i);
                                        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
                                        finish();
                                    }

                                } else {
                                    // The dialog is dismissed here too, because this branch does
                                    // not navigate away.
                                    pd.dismiss();
                                    Toast.makeText(getApplicationContext(), "No Categories Available", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                pd.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                pd.dismiss();
                            }
                        }


                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A timeout or connection failure ends up here with the dialog closed and a
                    // "No connection" toast. The user stays on the splash screen.
                    pd.dismiss();
                    Log.d(TAG, "arg0 = " + arg0.toString());
                    Toast.makeText(getApplicationContext(), "No connection", Toast.LENGTH_SHORT).show();
                    System.out.print("no connection");
                }
            });

            // The timeout is 10000 ms and the retry count is 0, so a single slow request fails
            // after about ten seconds.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS: {
                Log.d(TAG,"grantResults.length == "+grantResults.length);
                Log.d(TAG,"permissions.length == "+permissions.length);

                // Only entry 0, READ_PHONE_STATE as first requested, decides whether to continue.
                // An empty result, as when the prompt is cancelled, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("onRequestPermissionsResult","");
                    doRegularProcess();
                } else {
                    Log.d(TAG,"permissions denied ");
                    Toast.makeText(getApplicationContext() , "Permission denied, please allow all permissions to proceed" , Toast.LENGTH_SHORT).show();
                    // A denial closes the splash screen, so the app does not go on without the
                    // permission.
                    finish();
                }
                return;
            }
        }
    }

}
