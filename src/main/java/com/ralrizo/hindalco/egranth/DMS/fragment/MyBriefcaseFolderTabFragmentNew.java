/*
 * Shows a folder's entries in a three-column grid, fetched with a POST of user, department,
 * category, folder and search text, and reads four sales fields per entry besides the document
 * fields. Four triggers start a load: the first onCreateView in the process, gated by the static
 * count; a search tap; returnDocData when a folder is picked through the FolderListener callback;
 * and onResumeFragment from whoever drives FragmentLifecycle. onResume itself does not reload.
 * Every trigger goes through getDoc, which reads cat_id, folder_id and the search field at call
 * time and uses the views and progress dialog created in onCreateView.
 */
package com.ralrizo.hindalco.egranth.DMS.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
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

public class MyBriefcaseFolderTabFragmentNew extends Fragment implements BriefcaseCatListAdapter.FolderListener, FragmentLifecycle {


    String TAG = "MyBriefcaseActivity";
    View rootView;
    public static AppCompatActivity appCompatActivity;

    RecyclerView recyclerView;
    ListView lvCat;
    TextView tvNoData;

    ProgressDialog progressDialog;
    Briefcase briefcase;
    /**
     * Cleared and refilled on each successful response and handed to a new adapter each time.
     */
    List<Briefcase> briefcaseList;

    /**
     * Start from the fragment arguments and are overwritten by returnDocData when another folder
     * is chosen.
     */
    String cat_id, folder_id;
    InputMethodManager imm;
    LinearLayout llSearch;
    EditText etSearch;
    public static DrawerLayout drawer;

    public MyBriefcaseFolderTabFragmentNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_briefcase, container, false);
        recyclerView = rootView.findViewById(R.id.aq_doc_list);
        tvNoData = rootView.findViewById(R.id.aq_tv_nodata);
        llSearch = rootView.findViewById(R.id.amb_ll_search);
        etSearch = rootView.findViewById(R.id.amb_et_search);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = TbsindUtil.getProgressDialog(getActivity());
        // Requires the fragment to be created with an arguments Bundle; getArguments() returning
        // null would throw here.
        folder_id = getArguments().getString("folder_id");
        cat_id = getArguments().getString("cat_id");
        briefcaseList = new ArrayList<>();
        open = true;

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard from the tapped view's window before querying, so it does not
                // cover the results.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                getDoc();
            }


        });

        // Load only on the first creation; later refreshes come through onResumeFragment()
        if (MyBriefcaseFolderTabFragmentNew.count == 0) {
            getDoc();
            // Because count is static and only ever rises to 1, every later instance in the same
            // process skips this initial load and waits for another trigger.
            MyBriefcaseFolderTabFragmentNew.count++;
        }
        return rootView;
    }

    /**
     * Queues the request and returns false straight away on every path; results arrive later
     * through the listeners, which update the views.
     */
    public boolean getDoc() {

        progressDialog.show();

        try {
            String url = TbsindUtil.SERVER_URL_GET_FOLDER;
            Map<String, String> params = new HashMap<>();
            // User and department ids come from the stored registration; any exception while
            // building the request is caught below and shows the no-data text.
            params.put("user_id", new RegisterCtrl(getActivity()).getRegistred().getUserId());
            params.put("department_id", new RegisterCtrl(getActivity()).getRegistred().getDepartmentId());
            params.put("category_id", cat_id);
            params.put("folder_id", folder_id);
            // Current search text; returnDocData clears it first so a folder switch is not
            // filtered by an old query.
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
                        // Only success 1 leads to parsing; other values show no-data, and a
                        // missing key throws into the JSONException handler.
                        if (response.getInt("success") == 1) {
                            briefcaseList.clear();
                            progressDialog.dismiss();
                            JSONArray catArray = response.getJSONArray("list");
                            final int docCount = catArray.length();
                            JSONObject object;
                            Log.d("JSON ARRAY", "Length = " + docCount);
                            // Each element needs all seventeen keys, the thirteen document fields
                            // plus four sales fields; a missing key throws, abandons the loop and
                            // shows no-data.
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

                                // The sales figures are stored as the strings received; no numeric
                                // parsing happens here.
                                briefcase.setNetSales(object.getString("net_sales"));
                                briefcase.setGrossSale(object.getString("gross_sale"));
                                briefcase.setGrossSaleValue(object.getString("gross_sale_value"));
                                briefcase.setNetSalesValue(object.getString("net_sales_value"));
                                briefcaseList.add(briefcase);
                            }


                            Log.d(TAG, "quiz size = " + briefcaseList.size());

                            if (briefcaseList.size() > 0) {
                                tvNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                BriefcaseListAdapter adapter = new BriefcaseListAdapter(getActivity(), briefcaseList);

                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                                // Overrides the linear manager set just above, so only the grid
                                // takes effect; with seven entries the grid shows rows of 3, 3 and
                                // 1.
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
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
                    // Any Volley failure, such as a timeout or HTTP error, hides the list, shows
                    // the no-data text and a toast with the fixed message.
                    progressDialog.dismiss();
                    tvNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    error.printStackTrace();
                    Log.d(TAG, "volley error = " + error.toString());
                    TbsindUtil.makeToast(getActivity(), "No Internet Connection", TbsindUtil.TbsERROR);
                }
            }
            );
            // 10000 ms initial timeout with Volley's default retry count and backoff multiplier.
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
    /**
     * Static counter incremented only while it is 0, so it goes from 0 to 1 once per process;
     * nothing in this class resets it.
     */
    public static int count;

    public static boolean isAppOpen() {
        return open;
    }

    /**
     * No reload happens here; refreshes come from onResumeFragment, returnDocData or a search tap.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the folder listener with the chosen category and folder; the search field is
     * cleared before getDoc, which reads it, so the new folder is listed unfiltered.
     */
    @Override
    public void returnDocData(String cat_id, String folder_id) {
        this.cat_id = cat_id;
        this.folder_id = folder_id;
        etSearch.setText("");
        getDoc();
    }

    /**
     * Only logs; nothing is saved or cancelled when the fragment is reported paused.
     */
    @Override
    public void onPauseFragment() {
        Log.d(TAG, "onPauseFragment ");
    }

    /**
     * Refetches with the current ids and search text each time the fragment is reported visible;
     * onCreateView must already have run, as getDoc uses the dialog and search field it creates.
     */
    @Override
    public void onResumeFragment() {
        Log.d(TAG, "onResumeFragment ");
        getDoc();
    }
}
