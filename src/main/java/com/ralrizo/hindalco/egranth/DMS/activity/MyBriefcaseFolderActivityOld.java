/*
 * Shows the documents and folders of one briefcase category or folder. It fetches them with a POST
 * request and lists them in a RecyclerView, with a navigation drawer of categories whose selection
 * reloads the list. onCreate reads cat_id and folder_id from the launching Intent and calls getDoc
 * unless cat_id is "0". getDoc sends the user, department, category, folder and search text, then
 * rebuilds briefcaseList, replaces the list adapter and updates the notification badge. The badge
 * views exist only after onPrepareOptionsMenu, so the stored notify_count is applied from there.
 * Static fields are shared with other screens: NotificationActivity sets contactViewCount to 1,
 * and onResume then clears the badge.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.adapter.BriefcaseCatListAdapter;
import com.ralrizo.hindalco.egranth.DMS.adapter.BriefcaseListAdapterOld;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;
import com.ralrizo.hindalco.egranth.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the drawer category adapter's folder listener in onCreate, so returnDocData is the
 * entry point for switching the shown category and folder.
 */
public class MyBriefcaseFolderActivityOld extends AppCompatActivity implements BriefcaseCatListAdapter.FolderListener {
    private FrameLayout redCircle;
    private TextView countTextView;
    ListView lvCat;
    ImageView ivNotify;
    Animation startAnimation;
    /**
     * Set true in onCreate and onResume, and false on back, home and logout; other code reads it
     * through isAppOpen.
     */
    public static boolean open;

    String TAG = "MyBriefcaseActivity";
    RecyclerView recyclerView, recyclerViewCat;
    TextView tvNoData;
    LinearLayout llSearch;
    EditText etSearch;
    InputMethodManager imm;
    ProgressDialog progressDialog;
    List<Briefcase> briefcaseList;
    Briefcase briefcase;
    /**
     * cat_id and folder_id come from the Intent, and "0" has a meaning for both: a cat_id of "0"
     * skips the first load, and a folder_id of "0" takes the title from category_name.
     * notify_count starts at "0" so that setNotification can parse it before any response arrives.
     */
    String cat_id, folder_id, notify_count = "0";
    /**
     * Set to this instance in onCreate and cleared in onDestroy only while it still points here.
     */
    public static AppCompatActivity appCompatActivity;
    /**
     * Reset to 0 on each onCreate and set to 1 by NotificationActivity once it parses a response;
     * onResume checks for exactly 1.
     */
    public static int contactViewCount = 0;

    /**
     * Static, so it holds whichever screen assigned it last; onResume reassigns it and onDestroy
     * clears it only if it is still this layout's drawer.
     */
    public static DrawerLayout drawer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_briefcase_old);
        Toolbar tb_main = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb_main);
        // Loaded once and reused for every blink started by setNotification.
        startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);

        recyclerView = (RecyclerView) findViewById(R.id.aq_doc_list);
        tvNoData = (TextView) findViewById(R.id.aq_tv_nodata);
        llSearch = (LinearLayout) findViewById(R.id.amb_ll_search);
        etSearch = (EditText) findViewById(R.id.amb_et_search);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressDialog = TbsindUtil.getProgressDialog(this);

        getSupportActionBar().setTitle("");
        // Both extras are expected: getStringExtra gives null when one is absent, and
        // cat_id.equals below and folder_id.equals in the response handler would then throw.
        folder_id = getIntent().getStringExtra("folder_id");
        cat_id = getIntent().getStringExtra("cat_id");
        briefcaseList = new ArrayList<>();

        appCompatActivity = this;
        open = true;
        contactViewCount = 0;
        drawer = (DrawerLayout) findViewById(R.id.activity_container_drawer);

        // The toggle ties the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawer, tb_main, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.getHeaderView(0);

        recyclerViewCat = (RecyclerView) navigationView.findViewById(R.id.rv_cat);
        // The drawer lists the static SplashActivity.briefcaseList, so it shows whatever
        // categories were loaded before this screen opened.
        BriefcaseCatListAdapter briefcaseCatListAdapter = new BriefcaseCatListAdapter(this, SplashActivity.briefcaseList, "List");
        briefcaseCatListAdapter.setFolderListener(this);
        recyclerViewCat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewCat.setAdapter(briefcaseCatListAdapter);

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide the keyboard before running the search
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // getDoc reads etSearch directly, so the typed text becomes the search_value of
                // the request.
                getDoc();
            }
        });

        // With cat_id "0" no request is sent, and the list stays empty until a drawer choice calls
        // returnDocData.
        if (!cat_id.equals("0")) {
            getDoc();
        }
    }


    /**
     * Shows the progress dialog and queues the request asynchronously, so the result arrives later
     * in the listeners, not in the return value. The dialog is dismissed on success, a failed
     * success flag, a JSON error, a network error, and an exception while building the request.
     */
    public boolean getDoc() {
        progressDialog.show();
        try {
            String SERVER_URL = TbsindUtil.SERVER_URL_GET_FOLDER;

            Map<String, String> params = new HashMap<String, String>();
            // Any exception while reading the stored registration falls to the outer catch, which
            // shows the no-data view without sending a request.
            params.put("user_id", new RegisterCtrl(this).getRegistred().getUserId());
            params.put("department_id", new RegisterCtrl(this).getRegistred().getDepartmentId());
            params.put("category_id", cat_id);
            params.put("folder_id", folder_id);
            // Empty when nothing is typed; returnDocData clears the field before reloading so an
            // old search does not filter a new category.
            params.put("search_value", etSearch.getText().toString());
            params.put("user_type", "Android");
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
                                // The title is set before success is checked, so a failure
                                // response still renames the screen when the name key is present.
                                // A missing key throws JSONException and shows no-data. For
                                // example, folder_id "0" uses category_name, and "12" uses
                                // folder_name.
                                if (!folder_id.equals("0")) {
                                    getSupportActionBar().setTitle(response.getString("folder_name"));
                                } else {
                                    getSupportActionBar().setTitle(response.getString("category_name"));
                                }

                                if (success == 1) {
                                    // Clearing first makes each load replace the list instead of
                                    // appending to the previous category's items.
                                    briefcaseList.clear();
                                    progressDialog.dismiss();
                                    JSONArray jsonArray = response.getJSONArray("list");
                                    int length = jsonArray.length();

                                    Log.d("JSON ARRAY", "Length = " + length);

                                    // Every item must carry all fourteen keys; one missing key
                                    // throws JSONException and the catch hides the whole list.
                                    for (int i = 0; i < length; i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // The briefcase field is only scratch space; each pass
                                        // creates a new object, so the list entries stay distinct.
                                        briefcase = new Briefcase();

                                        briefcase.setFolderId(obj.getString("folder_id"));
                                        briefcase.setCatId(obj.getString("category_id"));
                                        briefcase.setDocId(obj.getString("doc_id"));
                                        briefcase.setDocCount(obj.getString("doc_count"));
                                        briefcase.setName(obj.getString("name"));
                                        briefcase.setFile(obj.getString("file"));
                                        briefcase.setUrl(obj.getString("url"));
                                        briefcase.setDate(obj.getString("date"));
                                        briefcase.setType(obj.getString("type"));
                                        briefcase.setExt(obj.getString("ext"));
                                        briefcase.setReadStatus(obj.getString("is_read"));
                                        briefcase.setIsShare(obj.getString("is_share"));
                                        briefcase.setExtPath(obj.getString("ext_path"));
                                        briefcase.setFolderIcon(obj.getString("icon"));

                                        briefcaseList.add(briefcase);
                                    }

                                    Log.d(TAG, "quiz size = " + briefcaseList.size());
                                    if (briefcaseList.size() > 0) {
                                        tvNoData.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        // A new adapter and layout manager are built on every load
                                        // rather than notifying the old adapter.
                                        BriefcaseListAdapterOld briefcaseListAdapter = new BriefcaseListAdapterOld(MyBriefcaseFolderActivityOld.this, briefcaseList);

                                        recyclerView.setLayoutManager(new LinearLayoutManager(MyBriefcaseFolderActivityOld.this, LinearLayoutManager.VERTICAL, false));
                                        recyclerView.setAdapter(briefcaseListAdapter);

                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }

                                    // Read only after the list is shown, so a response without
                                    // notification_count still throws into the catch and switches
                                    // the screen to no-data. The count is parsed as an integer by
                                    // setNotification.
                                    notify_count = response.getString("notification_count");
                                    setNotification(notify_count);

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
                    progressDialog.dismiss();
                    tvNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    error.printStackTrace();
                    Log.d(TAG, "volley error = " + error.toString());
                    // Every Volley error, whatever its cause, shows the same toast text.
                    TbsindUtil.makeToast(MyBriefcaseFolderActivityOld.this, "No Internet Connection", TbsindUtil.TbsERROR);
                }
            });


            // A 10000 ms timeout with Volley's default retry count and backoff multiplier.
            customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Requests go through the app-wide queue in AppController rather than one owned by
            // this activity.
            AppController.getInstance().addToRequestQueue(customRequest);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            tvNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Always false; callers get no result from the return value.
        return false;
    }


    /**
     * countTextView and ivNotify are assigned in onPrepareOptionsMenu; a count that arrives before
     * the menu is drawn is shown from there. A count above zero is shown and makes the icon blink.
     * Zero or a negative count shows "0" without starting the blink.
     */
    public void setNotification(String notify_count) {
        if (countTextView == null) return;
        if (Integer.parseInt(notify_count) > 0) {
            countTextView.setText(notify_count);
            // Starting the animation again on each positive count restarts the blink from the
            // beginning.
            ivNotify.startAnimation(startAnimation);
        } else {
            countTextView.setText("0");
        }
    }

    /**
     * Static, so it reports the last value set by any instance.
     */
    public static boolean isAppOpen() {
        return open;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The action_notification item's action view must be a FrameLayout holding the three child
        // ids below. This runs each time the menu is prepared, so the views and the click listener
        // are fetched and set again each time.
        MenuItem alertMenuItem = menu.findItem(R.id.action_notification);
        FrameLayout rootView = (FrameLayout) alertMenuItem.getActionView();

        ivNotify = (ImageView) rootView.findViewById(R.id.view_iv_notification);
        redCircle = (FrameLayout) rootView.findViewById(R.id.view_alert_red_circle);
        countTextView = (TextView) rootView.findViewById(R.id.view_alert_count_textview);
        // Applies a count that may have arrived before the menu existed, when setNotification
        // returned early.
        setNotification(notify_count);

        // Clicks on a custom action view do not reach onOptionsItemSelected, so the navigation to
        // NotificationActivity is wired here as well.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reclaims the shared drawer field for this screen, since another screen may have replaced
        // it while this one was in the background.
        open = true;
        drawer = (DrawerLayout) findViewById(R.id.activity_container_drawer);
        // After NotificationActivity has loaded, returning here resets the badge to "0" and stops
        // the blink.
        if (contactViewCount == 1) {
            countTextView.setText("0");
            ivNotify.clearAnimation();
        }
    }


    @Override
    protected void onDestroy() {
        // A screen below this one may already have pointed drawer at its own layout on resume.
        if (appCompatActivity == this) {
            appCompatActivity = null;
        }
        // Clears the static only when it still points at this layout, so another live screen's
        // drawer is kept.
        if (drawer == findViewById(R.id.activity_container_drawer)) {
            drawer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Marks the screen closed before finishing, then slides it out to the right.
        open = false;
        finish();
        overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button behaves the same as back.
        if (id == android.R.id.home) {
            open = false;
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }

        if (id == R.id.action_notification) {
            Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            return true;
        }

        if (id == R.id.action_briefcase) {
            Intent intent = new Intent(getApplicationContext(), MyBriefcaseCategoryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            return true;
        }

        if (id == R.id.action_briefcase_tabs) {
            Intent intent = new Intent(getApplicationContext(), MyBriefcaseTabActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            return true;
        }

        if (id == R.id.action_briefcase_folder) {
            Intent intent = new Intent(getApplicationContext(), MyBriefcaseFolderFragmentActivity.class);
            // Passes the current category and folder so the other screen opens at the same place.
            intent.putExtra("cat_id", cat_id);
            intent.putExtra("folder_id", folder_id);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            return true;
        }

        if (id == R.id.action_profile) {
            Intent intent = new Intent(getApplicationContext(), MyProfileActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            return true;
        }

        if (id == R.id.action_contacts) {
            Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            return true;
        }

        // Deletes the stored registration before opening LoginActivity; only this activity is
        // finished.
        if (id == R.id.action_logout) {
            open = false;
            new RegisterCtrl(this).deleteRegistered();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_right_out1, R.anim.slide_right_in1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called for a drawer choice: it replaces both ids, clears the search text, and reloads the
     * list with the new ids.
     */
    @Override
    public void returnDocData(String cat_id, String folder_id) {
        this.cat_id = cat_id;
        this.folder_id = folder_id;
        etSearch.setText("");
        getDoc();
    }
}
