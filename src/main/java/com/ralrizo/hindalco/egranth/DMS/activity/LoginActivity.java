/*
 * Checks the login form, then posts the typed credentials through the shared Volley queue. A reply
 * with success 1 is copied field by field into a Register, which RegisterCtrl stores before
 * SplashActivity opens and this screen closes. Any other success value shows the server's message.
 * A network failure only shows a fixed toast and leaves the form for another try. The register
 * link replaces this screen with RegisterActivity.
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
import com.ralrizo.hindalco.egranth.DMS.entity.Register;
import com.ralrizo.hindalco.egranth.DMS.util.TbsindUtil;
import com.ralrizo.hindalco.egranth.R;
import com.ralrizo.hindalco.egranth.SplashActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: checks the form, posts email and password, stores the returned user, then hands on
 * to SplashActivity, which loads a registered user's categories and opens the briefcase.
 */
public class LoginActivity extends AppCompatActivity {

    String TAG = "LoginActivity";
    EditText etEmail, etPasword;
    Button btnLogin;
    LinearLayout llRegister;
    /**
     * Shown when a request starts and dismissed first in both the success and the error callback,
     * so it never stays up after a reply.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressDialog = TbsindUtil.getProgressDialog(LoginActivity.this);
        etEmail = (EditText) findViewById(R.id.al_et_email);
        etPasword = (EditText) findViewById(R.id.al_et_password);
        btnLogin = (Button) findViewById(R.id.al_btn_login);
        llRegister = (LinearLayout) findViewById(R.id.al_ll_register);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etEmail.getText().toString().trim().length() <= 0) {
                    TbsindUtil.makeToast(getApplicationContext(), "Please enter E-mail", TbsindUtil.TbsERROR);
                } else if (!isValidEmail(etEmail.getText().toString())) {
                    TbsindUtil.makeToast(getApplicationContext(), "Please enter valid email", TbsindUtil.TbsERROR);
                } else if (etPasword.getText().toString().trim().length() <= 0) {
                    TbsindUtil.makeToast(getApplicationContext(), "Please enter password", TbsindUtil.TbsERROR);
                } else {
                    login();
                }
            }
        });

        llRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                // Finishing here keeps the login screen out of the back stack behind registration.
                finish();
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so the matcher only sees non-empty text,
     * and matches() requires the whole string to be an address.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void login() {
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // Both values are sent exactly as typed, untrimmed.
        params.put("email", etEmail.getText().toString());
        params.put("password", etPasword.getText().toString());
        Log.d(TAG, TbsindUtil.SERVER_URL_LOGIN_NEW);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, TbsindUtil.SERVER_URL_LOGIN_NEW, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // getInt throws JSONException when "success" is missing or not a
                            // number, which lands in the catch below.
                            if (response.getInt("success") == 1) {
                                Register register = new Register();
                                // Every getString throws if its key is missing. Then nothing is
                                // stored, no screen change happens, and the user sees the
                                // exception text instead.
                                register.setUserId(response.getString("id"));
                                register.setName(response.getString("name"));
                                register.setUserName(response.getString("username"));
                                register.setEmail(response.getString("email"));
                                register.setMobile(response.getString("mobile"));
                                register.setDepartmentId(response.getString("department_id"));
                                register.setType(response.getString("type"));
                                register.setRole(response.getString("role"));
                                register.setEmployeeCode(response.getString("employee_code"));
                                register.setIsFuturist(response.getString("is_futurist"));
                                register.setIsEvent(response.getString("is_event"));
                                register.setIsSalesData(response.getString("is_sales_data"));
                                register.setIsReportCard(response.getString("is_report_card"));
                                // The user is stored before SplashActivity starts, since that
                                // screen works from the registered user.
                                new RegisterCtrl(LoginActivity.this).createRegister(register);

                                startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                // Finishing removes login from the back stack, so Back from the
                                // next screen does not return here.
                                finish();
                            } else {
                                // If "message" is absent this also throws and ends in the
                                // JSONException toast.
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "JSONException - " + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Every VolleyError, including an HTTP error status from the server, shows the
                // same "No Connection" toast.
                TbsindUtil.makeToast(LoginActivity.this.getApplicationContext(), "No Connection", TbsindUtil.TbsERROR);
            }
        });
        // The first attempt waits 20000 ms. Each retry adds the timeout times the multiplier, so
        // with Volley's default of one retry and a multiplier of 1, the retry waits 40000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Relies on AppController.onCreate having already set the instance.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
