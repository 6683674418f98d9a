/*
 * Registers a new user. The click handler checks the form fields in order. It then waits for
 * OneSignal's push ids and posts the form, the ids and the device IMEI to the registration
 * endpoint through Volley. On success it stores the returned user through RegisterCtrl. A second
 * request then loads that user's categories into the shared SplashActivity.briefcaseList and opens
 * the briefcase screen. One ProgressDialog covers both requests: register() shows it, and
 * whichever branch ends the chain dismisses it.
 */
package com.ralrizo.hindalco.egranth.DMS.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrizo.hindalco.egranth.DMS.controller.AppController;
import com.ralrizo.hindalco.egranth.DMS.controller.CustomRequest;
import com.ralrizo.hindalco.egranth.DMS.controller.RegisterCtrl;
import com.ralrizo.hindalco.egranth.DMS.entity.Briefcase;
import com.ralrizo.hindalco.egranth.DMS.entity.Register;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;
import com.ralrizo.hindalco.egranth.SplashActivity;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    String TAG = "RegisterActivity";
    EditText etEmail,etMobile,etPasword,etCPasword;
    Button btnLogin;
    LinearLayout llLogin;

    RegisterCtrl registerCtrl;

    ProgressDialog progressDialog;

    /**
     * Filled from the registration response and passed to registerCtrl.createRegister; register()
     * replaces it on each attempt so no field carries over from an earlier try.
     */
    Register register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Built once and shared by register() and loadCategories(), so a dismiss in either chain
        // hides the same dialog.
        progressDialog = TbsindUtil.getProgressDialog(RegisterActivity.this);
        etEmail = (EditText) findViewById(R.id.al_et_email);
        etMobile = (EditText)findViewById(R.id.al_et_mobile);
        etPasword = (EditText)findViewById(R.id.al_et_password);
        etCPasword = (EditText)findViewById(R.id.al_et_cpassword);
        btnLogin = (Button)findViewById(R.id.al_btn_login);
        llLogin = (LinearLayout)findViewById(R.id.al_ll_login);

        registerCtrl = new RegisterCtrl(RegisterActivity.this);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, so only one toast
                // appears; for example, a blank email and a blank mobile give only "Please enter
                // E-mail". Because of trim(), whitespace-only input counts as empty here and in
                // the next blank checks.
                if(etEmail.getText().toString().trim().length()<=0){
                    TbsindUtil.makeToast(getApplicationContext(),"Please enter E-mail",TbsindUtil.TbsERROR);
                }else if(!isValidEmail(etEmail.getText().toString())){
                    TbsindUtil.makeToast(getApplicationContext(),"Please enter valid email",TbsindUtil.TbsERROR);
                }else if(etMobile.getText().toString().trim().length()<=0){
                    TbsindUtil.makeToast(getApplicationContext(),"Please enter Mobile",TbsindUtil.TbsERROR);
                }else if(etPasword.getText().toString().trim().length()<=0){
                    TbsindUtil.makeToast(getApplicationContext(),"Please enter password",TbsindUtil.TbsERROR);
                }else if(etCPasword.getText().toString().trim().length()<=0){
                    TbsindUtil.makeToast(getApplicationContext(),"Please confirm your password",TbsindUtil.TbsERROR);
                }else if(!etPasword.getText().toString().equals(etCPasword.getText().toString())){
                    TbsindUtil.makeToast(getApplicationContext(),"Password did not matched",TbsindUtil.TbsERROR);
                }else {
                    // Registration waits on this asynchronous callback. register() runs only when
                    // registrationId is non-null; with a null id there is no request and no
                    // message.
                    OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                        @Override
                        public void idsAvailable(String userId, String registrationId) {
                            Log.d(TAG, "idsAvailable app id :" + userId);
                            Log.d(TAG, "idsAvailable player_id:" + registrationId);

                            if (registrationId != null) {
                                register(userId,registrationId);
                            }
                        }
                    });
                }
            }
        });

        // Opens LoginActivity; finish() takes this screen off the back stack.
        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }



    /**
     * Returns false for null or empty input before the pattern runs; otherwise the whole string
     * must match Patterns.EMAIL_ADDRESS.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows the progress dialog. Every outcome dismisses it: the server-failure branch, the catch
     * blocks, the error listener, or loadCategories() after a successful registration.
     */
    public void register(final String userId, final String registrationId){
        progressDialog.show();
        try{
            String  SERVER_URL = TbsindUtil.SERVER_URL_REGISTER;
            Log.d(TAG, SERVER_URL);

            // Form body; app_id and player_id are the userId and registrationId handed over by the
            // OneSignal callback.
            Map<String, String> params = new HashMap<>();
            params.put("email", etEmail.getText().toString());
            params.put("mobile", etMobile.getText().toString());
            params.put("password", etPasword.getText().toString());
            params.put("app_id", userId);
            params.put("player_id", registrationId);
            params.put("imei", TbsindUtil.getIMEI(RegisterActivity.this));

            register = new Register();
            // Keep the password out of the log
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("password");
            Log.d(TAG, logParams.toString());
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d(TAG, response.toString());

                            try {
                                // Any value other than 1 shows the server's "message" field. A
                                // missing key throws JSONException, and the catch below dismisses
                                // the dialog and shows the exception text.
                                if (response.getInt("success") == 1) {
									// id and department_id become the user and department ids that
									// loadCategories() sends.
									register.setUserId(response.getString("id"));
									 register.setDepartmentId(response.getString("department_id"));

									 register.setEmail(response.getString("email"));
									 register.setMobile(response.getString("mobile"));

                                    // Must be stored before loadCategories(), which reads the user
                                    // and department ids back through a new RegisterCtrl.
                                    registerCtrl.createRegister(register);

                                    // The dialog stays visible here; loadCategories()'s listeners
                                    // dismiss it.
                                    loadCategories();

                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),
                                            response.getString("message"),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),
                                        "JSONException - " + e.toString(), Toast.LENGTH_SHORT).show();
                            }catch (Exception e1) {
                                e1.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Exception - " + e1.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for network failures and for timeouts once retries run
                    // out; the message is always "No Connection".
                    progressDialog.dismiss();
                    TbsindUtil.makeToast(RegisterActivity.this.getApplicationContext(), "No Connection", TbsindUtil.TbsERROR);

                }
            });
            // 20-second timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued on the app-wide queue; the listeners run later on the main thread, after
            // register() has returned.
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Second step after a successful registration. It reads the stored ids back, posts them for
     * the category list, rebuilds SplashActivity.briefcaseList, dismisses the shared dialog and
     * chooses the next screen.
     */
    private void loadCategories() {
        try {
            String SERVER_URL = TbsindUtil.SERVER_URL_GET_CATEGORY;
            Map<String, String> params = new HashMap<>();
            // Each line builds its own RegisterCtrl, so both values come from what createRegister
            // stored, not from the register field.
            params.put("user_id",new RegisterCtrl(RegisterActivity.this).getRegistred().getUserId());
            params.put("department_id",new RegisterCtrl(RegisterActivity.this).getRegistred().getDepartmentId());

            Log.d(TAG, "SERVER_URL " + SERVER_URL);
            Log.d(TAG, "params " + params);

            CustomRequest categoryRequest = new CustomRequest(Request.Method.POST, SERVER_URL, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "Home  sendRegistrationId Create Response" + response.toString());
                            try {
                                // Parsing json object response
                                // response will be a json object
                                if (response.getInt("success") == 1) {
                                    // The shared list is cleared only on success, just before it
                                    // is refilled, so a failed load leaves earlier entries in
                                    // place.
                                    SplashActivity.briefcaseList.clear();
                                    JSONArray catlist = response.getJSONArray("list");
                                    int catListLength = catlist.length();
                                    Log.d("JSON ARRAY", "Length = " + catListLength);

                                    for (int i = 0; i < catListLength; i++) {
                                        JSONObject documentObj = catlist.getJSONObject(i);


                                        Briefcase briefcase = new Briefcase();
                                        // Both id and catId take the JSON "id" field.
                                        briefcase.setId(documentObj.getString("id"));
                                        briefcase.setCatId(documentObj.getString("id"));
                                        briefcase.setCatName(documentObj.getString("category_name"));
                                        briefcase.setDocCount(documentObj.getString("doc_count"));
                                        SplashActivity.briefcaseList.add(briefcase);


                                    }
                                    progressDialog.dismiss();
                                    // The stored registration is checked again. If registered, the
                                    // user goes to the briefcase folder screen; otherwise to
                                    // LoginActivity.
                                    if(new RegisterCtrl(RegisterActivity.this).isRegistered()){

                                        Intent intent = new Intent(RegisterActivity.this, MyBriefcaseFolderActivityOld.class);
                                        // With at least one category, the first one becomes the
                                        // opening cat_id and SplashActivity.briefcaseSelectedCat,
                                        // which the category adapter uses for highlighting. An
                                        // empty list sends "0".
                                        if( SplashActivity.briefcaseList.size()>0) {
                                            intent.putExtra("cat_id", SplashActivity.briefcaseList.get(0).getCatId());
                                            SplashActivity.briefcaseSelectedCat = SplashActivity.briefcaseList.get(0).getCatId();

                                        }else{
                                            intent.putExtra("cat_id","0");
                                        }
                                        intent.putExtra("folder_id","0");
                                        startActivity(intent);
                                    } else {

                                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                    // The slide animation applies to this transition; finish()
                                    // stops Back from returning to registration.
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                    finish();
                                }else{
                                    // The account is already stored at this point; the user stays
                                    // on this screen with only a toast.
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "No Categories Available",Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                // Parse and other failures only dismiss the dialog; no message is
                                // shown.
                                e.printStackTrace();
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Log.d(TAG, "arg0 = " + error.toString());
                    Toast.makeText(getApplicationContext(), "No connection",Toast.LENGTH_SHORT).show();
                    System.out.print("no connection");
                }
            });

            // 10-second timeout with 0 retries, so the category request gets a single attempt.
            categoryRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(categoryRequest);
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

}
