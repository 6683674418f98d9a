/*
 * Lists the entries of one folder, fetched by a POST that carries the user, department, category,
 * folder and search text. getDoc builds and queues the request. The Volley listeners later parse
 * the JSON into Briefcase objects, refill the shared list, and then either bind a fresh adapter or
 * show the no-data text. onCreateView must run first, because it binds the views, creates the
 * progress dialog and reads cat_id and folder_id. A load runs on every onResume and on each tap of
 * the search area.
 */
package com.ralrizo.hindalco.egranth.DMS.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.adapter.BriefcaseListAdapterOld;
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

public class MyBriefcaseFolderFragment extends Fragment {


    String TAG = "MyBriefcaseActivity";
    View rootView;

    RecyclerView recyclerView;
    TextView tvNoData;

    ProgressDialog progressDialog;
    /**
     * Scratch reference reused while parsing; each loop pass assigns a new Briefcase, so every
     * list entry is a separate object.
     */
    Briefcase briefcase;
    /**
     * Created empty in onCreateView, then cleared and refilled on each successful response; the
     * adapter is given this same list.
     */
    List<Briefcase> briefcaseList;

    String cat_id, folder_id;
    LinearLayout llSearch;
    EditText etSearch;


    public MyBriefcaseFolderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.activity_my_briefcase, container, false);

        recyclerView = rootView.findViewById(R.id.aq_doc_list);
        tvNoData = rootView.findViewById(R.id.aq_tv_nodata);
        llSearch = rootView.findViewById(R.id.amb_ll_search);
        etSearch = rootView.findViewById(R.id.amb_et_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = TbsindUtil.getProgressDialog(getActivity());
        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing key yields null, which then goes into the request map.
        folder_id = getArguments().getString("folder_id");
        cat_id = getArguments().getString("cat_id");
        briefcaseList = new ArrayList<>();
        // Static flag set true on every view creation and read through isAppOpen(); this class
        // never sets it back to false.
        open = true;


        // A tap reruns the query with the current search text; a blank field sends an empty
        // search_value.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDoc();
            }


        });


        return rootView;
    }


    /**
     * Shows the progress dialog, queues the request and returns false at once on every path; the
     * list is updated later in the Volley callbacks, so the result says nothing about success.
     */
    public boolean getDoc() {

        progressDialog.show();

        try {
            String url = TbsindUtil.SERVER_URL_GET_FOLDER;
            Map<String, String> params = new HashMap<>();
            // User and department ids come from the stored registration, read through a new
            // RegisterCtrl per field; any exception while building the request falls to the outer
            // catch, which shows the no-data text.
            params.put("user_id", new RegisterCtrl(getActivity()).getRegistred().getUserId());
            params.put("department_id", new RegisterCtrl(getActivity()).getRegistred().getDepartmentId());
            params.put("category_id", cat_id);
            params.put("folder_id", folder_id);
            params.put("search_value", etSearch.getText().toString());
            params.put("user_type", "Android");
            Log.d(TAG, "SERVER_URL = " + url);
            Log.d(TAG, "params = " + params.toString());

            CustomRequest jsonReq = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    Log.d(TAG, "Create Response = " + response.toString());

                    try {
                        // Only a success value of 1 is parsed; any other value shows no-data, and
                        // a missing or non-integer key throws JSONException into the catch below.
                        if (response.getInt("success") == 1) {
                            // Clearing before the refill makes a new search replace the previous
                            // results instead of appending to them.
                            briefcaseList.clear();
                            progressDialog.dismiss();
                            JSONArray catArray = response.getJSONArray("list");
                            final int docCount = catArray.length();
                            JSONObject object;
                            Log.d("JSON ARRAY", "Length = " + docCount);
                            // Each element needs all thirteen keys; one missing key makes
                            // getString throw, which abandons the loop and shows no-data even if
                            // earlier entries were already added.
                            for (int i = 0; i < docCount; i++) {


                                object = catArray.getJSONObject(i);
                                briefcase = new Briefcase();

                                briefcase.setFolderId(object.getString("folder_id"));
                                briefcase.setCatId(object.getString("category_id"));
                                briefcase.setDocId(object.getString("doc_id"));
                                briefcase.setDocCount(object.getString("doc_count"));
                                briefcase.setName(object.getString("name"));
                                briefcase.setFile(object.getString("file"));
                                briefcase.setUrl(object.getString("url"));
                                briefcase.setDate(object.getString("date"));
                                briefcase.setType(object.getString("type"));
                                briefcase.setExt(object.getString("ext"));
                                briefcase.setReadStatus(object.getString("is_read"));
                                briefcase.setIsShare(object.getString("is_share"));
                                briefcase.setExtPath(object.getString("ext_path"));

                                briefcaseList.add(briefcase);
                            }


                            Log.d(TAG, "quiz size = " + briefcaseList.size());

                            // For example, a list array of three objects gives an adapter with
                            // three rows, while an empty array shows the no-data text.
                            if (briefcaseList.size() > 0) {
                                tvNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // A new adapter is built on each response, wrapping the same
                                // briefcaseList.
                                BriefcaseListAdapterOld adapter = new BriefcaseListAdapterOld(getActivity(), briefcaseList);

                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }


                        } else {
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
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as a timeout or an HTTP error, ends here: the
                    // dialog closes, the list is hidden and a toast with the fixed message is
                    // shown.
                    progressDialog.dismiss();
                    tvNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    error.printStackTrace();
                    Log.d(TAG, "volley error = " + error.toString());
                    TbsindUtil.makeToast(getActivity(), "No Internet Connection", TbsindUtil.TbsERROR);
                }
            }
            );
            // Sets a 10000 ms initial timeout and keeps Volley's default retry count and backoff
            // multiplier.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonReq);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            tvNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return false;
    }

    public static boolean open;

    public static boolean isAppOpen() {
        return open;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, which also covers the first display right after
        // onCreateView.
        getDoc();
    }
}
