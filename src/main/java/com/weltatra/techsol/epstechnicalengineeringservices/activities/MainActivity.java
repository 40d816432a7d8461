/*
 * Shows the service catalogue as a horizontal list the user can select from, then posts an order
 * built from the chosen services, the contact number and the address. onCreate binds the views,
 * wires the submit button and fills the list from Services. The adapter keeps each model's
 * selection state, and the submit handler reads that state back. A submit checks that a service is
 * selected, validates the fields, builds the JSON and makes an asynchronous Retrofit call, whose
 * reply or failure is shown in a dialog. A reply with a true status resets the form and the list
 * when its dialog is dismissed. A network failure offers a retry with the same body.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltatra.techsol.epstechnicalengineeringservices.R;
import com.weltatra.techsol.epstechnicalengineeringservices.adapters.ServicesAdapter;
import com.weltatra.techsol.epstechnicalengineeringservices.dialog.DialogTechSol;
import com.weltatra.techsol.epstechnicalengineeringservices.globals.Constants;
import com.weltatra.techsol.epstechnicalengineeringservices.globals.Services;
import com.weltatra.techsol.epstechnicalengineeringservices.models.ServiceModel;
import com.weltatra.techsol.epstechnicalengineeringservices.network.RetroBuilderScalar;
import com.weltatra.techsol.epstechnicalengineeringservices.network.RetroInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvList;
    Button btnSubmit;
    EditText etContactNumber, etAddress;
    /**
     * Non-cancelable, so the user cannot dismiss it while an order request is in flight. Only the
     * request callbacks close it.
     */
    ProgressDialog progressDialog;
    private ServicesAdapter mAdapter;
    /**
     * The adapter toggles selection on these same model objects. The field is replaced when an
     * order with a true status is dismissed.
     */
    List<ServiceModel> serviceModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        attachListens();
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {
            new DialogTechSol(this).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener. Selection is checked before the
        // fields, so with nothing chosen the user sees the service dialog and no field errors.
        if(view == btnSubmit){
            List<ServiceModel> selectedServices = new ArrayList<>(mAdapter.getSelectedServices());
            if (selectedServices.size() >= 1) {
                if (validate()) {
                    // The body is turned into a string once here, and a retry after a network
                    // failure resends this exact string.
                    placeOrder(getRequestBody(selectedServices).toString());
                }
            } else {
                // Passing false for backAction keeps the form as it is on dismiss, and false for
                // isUrdu keeps the default OK label.
                showOKDialog(getString(R.string.service_not_selected), false, false);
            }
        }
    }

    private void initViews(){
        rvList = (RecyclerView) findViewById(R.id.rvList);
        etContactNumber = (EditText) findViewById(R.id.etContactNumber);
        etAddress = (EditText) findViewById(R.id.etAddress);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }
    private void attachListens(){
        btnSubmit.setOnClickListener(this);
    }

    private void getData() {
        serviceModels = Services.getServices();
        setAdapter();
    }

    private void setAdapter() {
        mAdapter = new ServicesAdapter(this, serviceModels);
        // Horizontal and not reversed, so the services scroll sideways in list order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvList.setLayoutManager(mLayoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(mAdapter);
    }

    /**
     * Both checks always run, so each empty field gets its own error mark at once. Only
     * zero-length text fails, so a field holding only spaces passes.
     */
    private boolean validate() {
        Boolean valid = true;
        if (etContactNumber.getText().length() <= 0) {
            etContactNumber.setError(getString(R.string.invalid_phone));
            valid = false;
        }
        if (etAddress.getText().length() <= 0) {
            etAddress.setError(getString(R.string.invalid_address));
            valid = false;
        }
        return valid;
    }

    /**
     * Produces an object with "contact", "address" and a "services" array of plain strings. If any
     * put throws, the result is null instead.
     */
    private JSONObject getRequestBody(List<ServiceModel> serviceModels) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contact", etContactNumber.getText().toString());
            jsonObject.put("address", etAddress.getText().toString());
            JSONArray jsonArray = new JSONArray();
            for (ServiceModel obj : serviceModels) {
                // Each entry is the service name followed by the suffix the adapter stored. With
                // name "Plumbing" and an empty suffix the entry is "Plumbing", and with suffix "
                // (A, B)" it is "Plumbing (A, B)".
                jsonArray.put(obj.getService() + obj.getAdditional());
            }
            jsonObject.put("services", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * backAction decides whether dismissing this dialog resets the screen. isUrdu swaps the OK
     * label for a fixed literal. The positive button's handler is empty because an AlertDialog
     * button already dismisses the dialog.
     */
    private void showOKDialog(String msg, boolean backAction, boolean isUrdu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String okTxt = getString(R.string.ok);
        if (isUrdu) okTxt = "ٹھیک ہے";
        AlertDialog alertDialog = builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okTxt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
        alertDialog.show();
        if (backAction) {
            // Attached after show(), which still works because dismissal only comes from a later
            // button press. It clears both fields, reloads the services and builds a new adapter,
            // so the rows show whatever state the reloaded models carry.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    etContactNumber.setText("");
                    etAddress.setText("");
                    serviceModels = Services.getServices();
                    setAdapter();
                }
            });
        }
    }

    private void placeOrder(final String body) {
        progressDialog.setMessage("Placing order...");
        progressDialog.show();
        RetroBuilderScalar.getClient().create(RetroInterface.class)
                .placeOrder(body)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressDialog.dismiss();
                        // Only HTTP 200 is parsed. The body must be a JSON object with a message
                        // and a boolean status under the keys in Constants. Unparseable JSON or a
                        // missing key falls back to the generic error dialog.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // The status becomes backAction, so a true status clears the order
                                // on dismiss, while false leaves the form for another attempt.
                                showOKDialog(jsonObject.getString(Constants.responseMessage), jsonObject.getBoolean(Constants.responseStatus), true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showOKDialog(getString(R.string.some_error), false, false);
                            }
                        } else {
                            // Any other status code, for example 500 or 404, shows the server
                            // error without reading the body.
                            showOKDialog(getString(R.string.server_error), false, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Retry calls placeOrder again with the captured body,
                                        // which shows the progress dialog and sends a new request.
                                        // Cancel does nothing and leaves the form filled in.
                                        placeOrder(body);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(getString(R.string.unable_to_connect_to_server))
                                .setPositiveButton(getString(R.string.retry), dialogClickListener)
                                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
                    }
                });
    }
}
