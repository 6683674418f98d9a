/*
 * Shows the documents and subfolders inside one briefcase category or folder, fetched from the
 * server with an optional server-side search. The category and folder ids arrive as intent extras.
 * getDoc sends them together with the user and department ids and the search text. Its response
 * listener rebuilds briefcaseList, sets the action bar title from the folder or category name, and
 * installs a new list adapter. returnDocData reloads this same screen for new ids instead of
 * opening another one, and the search row reloads with the current text.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.adapter.BriefcaseCatListAdapter;
import com.ralrizo.hindalco.egranth.DMS.adapter.BriefcaseListAdapter;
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

/**
 * Implements the folder callback so a chosen folder reloads this screen in place with new ids.
 */
public class MyBriefcaseFolderActivity extends AppCompatActivity implements BriefcaseCatListAdapter.FolderListener{
    String TAG = "MyBriefcaseActivity";
    EditText etSearch;

    ListView lvCat;
    RecyclerView recyclerView;
    TextView tvNoData;
    LinearLayout llSearch;

    public static AppCompatActivity appCompatActivity;
    public static DrawerLayout drawer;

    Briefcase briefcase;
    List<Briefcase> briefcaseList;
    ProgressDialog progressDialog;
    /**
     * Both come from the intent; "0" is checked for the category in onCreate and for the folder
     * when choosing the title.
     */
    String folder_id, cat_id;
    InputMethodManager imm;

    /**
     * Static, so one flag covers every instance: true after onCreate, false after back or up.
     */
    public static boolean open;

    public static boolean isAppOpen() {
        return open;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not wipe the reference set by a newer one.
        if (appCompatActivity == this) {
            appCompatActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_briefcase);

        recyclerView = (RecyclerView) findViewById(R.id.aq_doc_list);
        tvNoData = (TextView) findViewById(R.id.aq_tv_nodata);
        llSearch = (LinearLayout)findViewById(R.id.amb_ll_search);
        etSearch = (EditText)findViewById(R.id.amb_et_search);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = TbsindUtil.getProgressDialog(this);

        // Left blank until the response supplies a folder or category name.
        getSupportActionBar().setTitle("");

        // Read before the first getDoc, which sends both as request parameters.
        folder_id = getIntent().getStringExtra("folder_id");
        cat_id = getIntent().getStringExtra("cat_id");

        // Private to this instance; cleared and refilled on each successful response.
        briefcaseList = new ArrayList<>();
        appCompatActivity = this;
        open = true;

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then re-queries the server with the search text; an empty
                // box sends an empty search_value.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                getDoc();
            }
        });

        // A category id of "0" skips the initial load, leaving the list empty until the search row
        // or returnDocData triggers getDoc.
        if(!cat_id.equals("0")){
            getDoc();
        }
    }

    /**
     * Posts the folder request and returns false immediately; rows, title and visibility are set
     * later by the Volley listeners, and each of them dismisses the progress dialog.
     */
    public boolean getDoc() {
        progressDialog.show();
        try{
            String SERVER_URL = TbsindUtil.SERVER_URL_GET_FOLDER;

            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", new RegisterCtrl(this).getRegistred().getUserId());
            params.put("department_id", new RegisterCtrl(this).getRegistred().getDepartmentId());
            params.put("category_id", cat_id);
            params.put("folder_id", folder_id);
            // Searching happens on the server: the raw box text goes as search_value, and a fresh
            // adapter replaces the list when the results come back.
            params.put("search_value", etSearch.getText().toString());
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
                                int success = response.getInt("success");
                                if (success == 1) {
                                    briefcaseList.clear();
                                    progressDialog.dismiss();
                                    JSONArray jsonArray1 = response.getJSONArray("list");
                                    int length = jsonArray1.length();
                                    Log.d("JSON ARRAY", "Length = " + length);
                                    // Every key below must be present in each item; getString
                                    // throws on a missing one, and the catch then shows the empty
                                    // state.
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                                        briefcase = new Briefcase();
                                        briefcase.setFolderId(jsonObject1.getString("folder_id"));
                                        briefcase.setCatId(jsonObject1.getString("category_id"));
                                        briefcase.setDocId(jsonObject1.getString("doc_id"));
                                        briefcase.setDocCount(jsonObject1.getString("doc_count"));
                                        briefcase.setName(jsonObject1.getString("name"));
                                        briefcase.setFile(jsonObject1.getString("file"));
                                        briefcase.setUrl(jsonObject1.getString("url"));
                                        briefcase.setDate(jsonObject1.getString("date"));
                                        briefcase.setType(jsonObject1.getString("type"));
                                        briefcase.setExt(jsonObject1.getString("ext"));
                                        briefcase.setReadStatus(jsonObject1.getString("is_read"));
                                        briefcase.setIsShare(jsonObject1.getString("is_share"));
                                        briefcase.setExtPath(jsonObject1.getString("ext_path"));
                                        briefcase.setNetSales(jsonObject1.getString("net_sales"));
                                        briefcase.setGrossSale(jsonObject1.getString("gross_sale"));
                                        briefcase.setGrossSaleValue(jsonObject1.getString("gross_sale_value"));
                                        briefcase.setNetSalesValue(jsonObject1.getString("net_sales_value"));

                                        briefcaseList.add(briefcase);
                                    }

                                    // A folder id other than "0" means a folder is open, so its
                                    // name becomes the title; "0" falls back to the category name.
                                    // Both keys are read after the rows, so if the one needed is
                                    // missing, the catch hides the already-filled list.
                                    if(!folder_id.equals("0")){
                                        getSupportActionBar().setTitle(response.getString("folder_name"));
                                    }else{
                                        getSupportActionBar().setTitle(response.getString("category_name"));

                                    }
                                    Log.d(TAG, "quiz size = "+briefcaseList.size());
                                    if(briefcaseList.size() > 0){
                                        tvNoData.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        // A new adapter on each response, so the list always
                                        // reflects the latest query.
                                        BriefcaseListAdapter adapter = new BriefcaseListAdapter(MyBriefcaseFolderActivity.this, briefcaseList);

                                        // Always a vertical single-column list here, unlike the
                                        // category grid.
                                        RecyclerView.LayoutManager sLayoutManager = new LinearLayoutManager(MyBriefcaseFolderActivity.this, RecyclerView.VERTICAL, false);
                                        recyclerView.setLayoutManager(sLayoutManager);
                                        recyclerView.setAdapter(adapter);
                                    }else{
                                        tvNoData.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A success value other than 1 leaves the title unchanged and
                                    // shows the empty-state text.
                                    progressDialog.dismiss();
                                    tvNoData.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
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
                            // Any Volley failure, timeouts included, hides the list and shows the
                            // connection toast.
                            progressDialog.dismiss();
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            error.printStackTrace();
                            Log.d(TAG, "volley error = " + error.toString());
                            TbsindUtil.makeToast(MyBriefcaseFolderActivity.this, "No Internet Connection", TbsindUtil.TbsERROR);
                        }
                    });

            // Ten-second first timeout; Volley's default of one retry with multiplier 1 gives the
            // retry 10000 + 10000 × 1 = 20000 ms.
            int socketTimeout = 10000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            customRequest.setRetryPolicy(policy);

            /*Adding request to request queue*/
            AppController.getInstance().addToRequestQueue(customRequest);

        }catch (Exception e){
            // Covers exceptions thrown while building or queuing the request, so the dialog shown
            // at the top is still dismissed.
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
        // Clears open so isAppOpen reports false once the user leaves, then slides the screen out
        // to the right.
        open = false;
        finish();
        overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the home menu; items other than the up arrow fall through to the default handler
        // below.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leaves the screen exactly as back does.
        if (item.getItemId() == android.R.id.home) {
            open = false;
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void returnDocData(String categoryId, String folderId) {
        // Switches this screen to another category and folder without starting a new activity; the
        // search box is emptied first so the old query is not sent with the new ids.
        cat_id = categoryId;
        folder_id = folderId;
        etSearch.setText("");
        getDoc();
    }
}
