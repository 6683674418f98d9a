/*
 * Loads the signed-in user's briefcase categories from the server and shows them as a two-column
 * grid, with an empty-state message when nothing comes back. onCreate wires up the views and
 * starts getDoc, which posts the user and department ids through the shared Volley queue. The
 * response listener rebuilds the static briefcaseList and builds a new adapter from it. The search
 * row only filters that adapter locally, so it has an effect only after a successful load. The
 * public static open flag and activity reference are set in onCreate, and open is cleared again on
 * back or up.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.adapter.BriefcaseCatListAdapter;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBriefcaseCategoryActivity extends AppCompatActivity {
    String TAG = "MyBriefcaseActivity";
    EditText etSearch;

    RecyclerView recyclerView;
    TextView tvNoData;
    BriefcaseCatListAdapter adapter;
    LinearLayout llSearch;

    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static AppCompatActivity appCompatActivity;

    Briefcase briefcase;
    /**
     * Static and also handed to the adapter; the same list object is cleared and refilled on each
     * successful response, so it must exist before getDoc's callback runs.
     */
    public static List<Briefcase> briefcaseList;
    ProgressDialog progressDialog;

    /**
     * True from onCreate until the user leaves through back or the up arrow; read through
     * isAppOpen.
     */
    public static boolean open;

    public static boolean isAppOpen() {
        return open;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_briefcase_cat);

        llSearch = (LinearLayout)findViewById(R.id.amb_ll_search);
        etSearch = (EditText)findViewById(R.id.amb_et_search);

        recyclerView = (RecyclerView) findViewById(R.id.aq_doc_list);
        tvNoData = (TextView) findViewById(R.id.aq_tv_nodata);
        // Initial list layout; a two-column grid replaces it once data arrives.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = TbsindUtil.getProgressDialog(this);

        getSupportActionBar().setTitle("My Briefcase");

        // Created before getDoc so the response listener always has a list to clear and fill.
        briefcaseList = new ArrayList<>();
        appCompatActivity = this;
        open = true;

        // Starts the only network load; the progress dialog stays up until one of the listeners
        // dismisses it.
        getDoc();

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "llSearch  called = ");

                // Empty or whitespace-only text does nothing, so clearing the box does not undo an
                // earlier filter; when the check passes, the untrimmed text is what gets filtered.
                if(etSearch.getText().toString().trim().length()>0){
                    // adapter stays null until the first non-empty response, so searches before
                    // then are ignored.
                    if(adapter != null){
                        adapter.getFilter().filter(etSearch.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Posts the category request and returns false at once; results arrive later on the Volley
     * response or error listener, and each listener dismisses the progress dialog and switches
     * between the list and the empty-state text.
     */
    public boolean getDoc() {
        progressDialog.show();
        try{
            String SERVER_URL = TbsindUtil.SERVER_URL_GET_CATEGORY;

            Map<String, String> params = new HashMap<String, String>();
            // RegisterCtrl is built twice, once per id; both ids come from the stored
            // registration.
            params.put("user_id", new RegisterCtrl(this).getRegistred().getUserId());
            params.put("department_id", new RegisterCtrl(this).getRegistred().getDepartmentId());
            params.put("user_type", "Android");

            Log.d(TAG, "SERVER_URL = " + SERVER_URL);
            Log.d(TAG, "params = " + params.toString());

            CustomRequest customRequest = new CustomRequest(Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            Log.d(TAG, "Create Response = " + response.toString());
                            try {
                                // Any success value other than 1 is treated as no data.
                                int success = response.getInt("success");
                                if (success == 1) {
                                    // Cleared in place rather than replaced because this same list
                                    // object is both the static field and the adapter's source.
                                    briefcaseList.clear();
                                    JSONArray jsonArray1 = response.getJSONArray("list");
                                    int length = jsonArray1.length();
                                    Log.d("JSON ARRAY", "Length = " + length);
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                                        briefcase = new Briefcase();

                                        // Both the id and the category id take the server's id
                                        // field.
                                        briefcase.setId(jsonObject1.getString("id"));
                                        briefcase.setCatId(jsonObject1.getString("id"));

                                        briefcase.setCatName(jsonObject1.getString("category_name"));
                                        briefcase.setDocCount(jsonObject1.getString("doc_count"));

                                        briefcaseList.add(briefcase);
                                    }
                                    Log.d(TAG, "quiz size = "+briefcaseList.size());
                                    if(briefcaseList.size() > 0){
                                        tvNoData.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        // A fresh adapter on each response, tagged "Folder"; the
                                        // search filter acts on whichever adapter is current.
                                        adapter = new BriefcaseCatListAdapter(MyBriefcaseCategoryActivity.this, briefcaseList,"Folder");

                                        RecyclerView.LayoutManager sLayoutManager = new LinearLayoutManager(MyBriefcaseCategoryActivity.this, RecyclerView.VERTICAL, false);
                                        recyclerView.setLayoutManager(sLayoutManager);
                                        // The two-column grid replaces the linear manager set just
                                        // above, so categories show two per row.
                                        recyclerView.setLayoutManager(new GridLayoutManager(MyBriefcaseCategoryActivity.this,2));

                                        recyclerView.setAdapter(adapter);
                                    }else{
                                        tvNoData.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }

                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    tvNoData.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // A missing or mistyped key in any item ends parsing; items read
                                // before it stay in briefcaseList, but the empty-state text is
                                // shown.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                tvNoData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every Volley failure, timeouts and server errors included, shows the
                            // same connection toast.
                            progressDialog.dismiss();
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            error.printStackTrace();
                            Log.d(TAG, "volley error = " + error.toString());
                            TbsindUtil.makeToast(MyBriefcaseCategoryActivity.this, "No Internet Connection", TbsindUtil.TbsERROR);
                        }
                    });

            // 10000 ms first timeout; with Volley's defaults of one retry and multiplier 1, the
            // retry waits up to 10000 + 10000 × 1 = 20000 ms.
            int socketTimeout = 10000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            customRequest.setRetryPolicy(policy);

            /*Adding request to request queue*/
            AppController.getInstance().addToRequestQueue(customRequest);

        }catch (Exception e){
            // Catches exceptions thrown while reading the registration or building and queuing the
            // request, and shows the empty state so the dialog shown at the top does not stay up.
            e.printStackTrace();
            progressDialog.dismiss();
            tvNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Clears open before finishing so isAppOpen reports false; the slide animation then
        // replaces the default exit transition.
        open = false;
        finish();
        overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow leaves the screen exactly as back does.
        if (item.getItemId() == android.R.id.home) {
            open = false;
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
