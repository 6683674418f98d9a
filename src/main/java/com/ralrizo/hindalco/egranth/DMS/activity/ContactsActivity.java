/*
 * Shows a searchable, paged list of contacts fetched from a server with Volley. onCreate wires the
 * views and loads the first page. The search button and scrolling down to the last row both call
 * getContacts again. Each call posts the search text and the listCount offset; a successful
 * response appends parsed Contact objects to the shared contactList, creates or refreshes the
 * adapter, and advances listCount by 10. The loading flag gates the scroll-triggered fetches, and
 * listCount chooses between a blocking dialog and a bottom bar as the progress indicator.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.adapter.ContactListAdapter;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.entity.Contact;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends AppCompatActivity {

    String TAG = "ContactsActivity";
    RecyclerView rvContacts;
    ContactListAdapter adapter;
    List<Contact> contactList;
    /**
     * Offset sent as list_count; 0 means the first page of a search, and it grows by 10 after each
     * successful response.
     */
    int listCount = 0;
    LinearLayout llSearch;
    InputMethodManager imm;
    EditText etSearch;
    ProgressDialog progressDialog;
    LinearLayout llPd, llNoData;
    LinearLayoutManager layoutManager;
    /**
     * Holds each row while it is parsed; a new instance is created per JSON object, so rows
     * already added to contactList are not overwritten.
     */
    Contact contact;
    /**
     * The scroll listener only starts a fetch while this is false; getContacts sets it true and
     * the success path of the response clears it.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        rvContacts = findViewById(R.id.ac_rv_contacts);
        llNoData = findViewById(R.id.ac_ll_no_data);
        llSearch = findViewById(R.id.ac_ll_search);
        etSearch = findViewById(R.id.ac_et_search);
        llPd = findViewById(R.id.ac_bottom);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        progressDialog = TbsindUtil.getProgressDialog(ContactsActivity.this);
        rvContacts.setLayoutManager(new LinearLayoutManager(ContactsActivity.this));
        // This manager replaces the one set just above, and the scroll listener queries it for the
        // last visible position, so it must be the one attached to the RecyclerView.
        layoutManager = new LinearLayoutManager(ContactsActivity.this);
        rvContacts.setLayoutManager(layoutManager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contacts");

        contactList = new ArrayList<>();
        // listCount is still 0 here, so the first load shows the modal progress dialog.
        getContacts();

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // A new search restarts at offset 0 and empties the list so the results replace
                // the old rows instead of being appended to them.
                listCount = 0;
                contactList.clear();
                getContacts();
            }
        });

        rvContacts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.d(TAG, "listCount = " + String.valueOf(listCount));
                Log.d(TAG, "dy = " + String.valueOf(dy));
                // Only downward scrolls are considered; upward scrolls and layout passes with dy
                // of 0 never fetch.
                if (dy > 0) {
                    //check for scroll down
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    Log.d(TAG, "lastvisibleitemposition = " + String.valueOf(lastVisibleItem));
                    Log.d(TAG, "adapter.getItemCount() - 1 = " + String.valueOf(adapter.getItemCount() - 1));

                    // True when the final row is on screen. For example, with 10 items loaded, a
                    // last visible position of 9 requests the next page.
                    if (lastVisibleItem == adapter.getItemCount() - 1) {
                        if (!loading) {
                            loading = true;

                            getContacts();
                        }
                    }
                }
            }

        });
    }

    /**
     * Always returns false; the contacts arrive later through the Volley callbacks, which update
     * contactList and the views.
     */
    public boolean getContacts() {

        //get contacts from server
        if (listCount > 0) {
            // Later pages use the bottom bar and make the window ignore touches until a callback
            // clears the flag, so no other action runs mid-load.
            llPd.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            progressDialog.show();
        }
        try {
            String SERVER_URL = TbsindUtil.SERVER_URL_ALL_CONTACTS;

            Map<String, String> params = new HashMap<>();
            params.put("search", etSearch.getText().toString());
            params.put("list_count", String.valueOf(listCount));
            Log.d(TAG, "SERVER_URL = " + SERVER_URL);
            Log.d(TAG, "params = " + params.toString());
            // Also set here so that a search-button fetch blocks scroll-triggered fetches until
            // its response is handled.
            loading=true;
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "Create Response = " + response.toString());
                            try {
                                // Any value other than 1 takes the else branch, which keeps the
                                // rows already loaded.
                                int success = response.getInt("success");
                                // Check for success flag in json
                                if (success == 1) {

                                    JSONArray jsonArray = response.getJSONArray("clients");
                                    int count = jsonArray.length();
                                    Log.d("JSON ARRAY", "Length = " + count);
                                    for (int i = 0; i < count; i++) {
                                        JSONObject result = jsonArray.getJSONObject(i);
                                        contact = new Contact();
                                        contact.setId(result.getString("id"));
                                        contact.setDept_name(result.getString("dept_name"));
                                        contact.setEmployeeCode(result.getString("employee_code"));
                                        contact.setName(result.getString("name"));
                                        contact.setEmail(result.getString("email"));
                                        contact.setMobile(result.getString("mobile"));
                                        // Joins the three location fields with commas, giving a
                                        // value such as "a,b,c" when the fields are a, b and c.
                                        contact.setAddress(result.getString("city_name") + "," + result.getString("state_name") + "," + result.getString("country_name"));
                                        contactList.add(contact);
                                    }
                                    Log.d(TAG, "quiz size = " + contactList.size());
                                    if (contactList.size() > 0) {
                                        llNoData.setVisibility(View.GONE);
                                        rvContacts.setVisibility(View.VISIBLE);
                                        // The adapter is built on the first non-empty response.
                                        // Later pages pass the grown list to updateList instead of
                                        // replacing the adapter.
                                        if (adapter == null) {
                                            adapter = new ContactListAdapter(ContactsActivity.this, contactList);
                                            rvContacts.setAdapter(adapter);
                                        } else {
                                            adapter.updateList(contactList);
                                            rvContacts.requestFocusFromTouch();
                                        }
                                    } else {
                                        // Reached only when the list is still empty after this
                                        // response, such as a search with no matches.
                                        llNoData.setVisibility(View.VISIBLE);
                                        rvContacts.setVisibility(View.GONE);
                                    }
                                    // Advances by 10 however many rows came back, so after the
                                    // first page the next request sends list_count 10.
                                    listCount = listCount + 10;
                                    progressDialog.dismiss();
                                    llPd.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                } else {
                                    progressDialog.dismiss();
                                    llPd.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    // A failed later page leaves earlier rows on screen. The
                                    // no-data view appears only when nothing has been loaded.
                                    if (contactList.size() <= 0) {
                                        llNoData.setVisibility(View.VISIBLE);
                                        rvContacts.setVisibility(View.GONE);
                                    }
                                }
                                loading=false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                llPd.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                llNoData.setVisibility(View.VISIBLE);
                                rvContacts.setVisibility(View.GONE);
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors reset both progress indicators and the touch block,
                    // hide the list and show a toast.
                    progressDialog.dismiss();
                    llPd.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    llNoData.setVisibility(View.VISIBLE);
                    rvContacts.setVisibility(View.GONE);
                    error.printStackTrace();
                    Log.d(TAG, "volley error = " + error.toString());
                    TbsindUtil.makeToast(ContactsActivity.this, "No Internet Connection", TbsindUtil.TbsERROR);
                }
            });

            //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            // Any failure while building or queueing the request leaves the same UI as a failed
            // response: no progress indicator, touches restored and the no-data view shown.
            e.printStackTrace();
            progressDialog.dismiss();
            llPd.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            llNoData.setVisibility(View.VISIBLE);
            rvContacts.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen with a slide-out animation instead of the
        // default transition.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
