/*
 * Shows a titleless, full-width dialog with an email line and an address line. Tapping the email
 * opens a chooser for a SENDTO intent built from a string resource. Tapping the address opens a
 * URL resource with ACTION_VIEW. The constructor's activity supplies those resources and starts
 * both intents.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weltatra.techsol.epstechnicalengineeringservices.R;

public class DialogTechSol extends Dialog implements View.OnClickListener
{
    TextView tvEmail, tvAddress;
    Activity activity;

    public DialogTechSol(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_techsol);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        attachListens();
    }

    @Override
    public void onClick(View v)
    {
        if(v == tvEmail)
        {
            String to = activity.getResources().getString(R.string.techsol_email);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // The whole resource string is parsed as the URI, so it must carry its own scheme
            // (such as mailto:) for mail apps to match.
            emailIntent.setData(Uri.parse(to));
            // If no activity can take the chooser, the ActivityNotFoundException is caught and
            // dropped, so the tap does nothing.
            try {
                activity.startActivity(Intent.createChooser(emailIntent, "Contact Brightline Via"));
            } catch (ActivityNotFoundException ex) {

            }
        }else if(v == tvAddress){
            // Starts the view intent straight away, with no chooser, for whichever app handles
            // that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.techsol_url)));
            activity.startActivity(intent);
        }
    }

    private void initViews()
    {
        tvAddress = findViewById(R.id.tvAddress);
        tvEmail = findViewById(R.id.tvEmail);
    }

    private void attachListens()
    {
        tvAddress.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
    }
}
