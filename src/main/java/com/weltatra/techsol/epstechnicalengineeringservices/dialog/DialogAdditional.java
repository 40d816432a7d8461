/*
 * Shows a titleless, full-width dialog with three tappable rows (installation, service,
 * quotation), each flipping its own public flag and recolouring its row to match. Views are looked
 * up and listeners attached only in onCreate, so btnOK stays null until the dialog is first shown.
 * btnOK is public and gets no listener here. Callers read the three flags to learn what was
 * picked.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weltatra.techsol.epstechnicalengineeringservices.R;

public class DialogAdditional extends Dialog implements View.OnClickListener
{
    LinearLayout llInstallation, llService, llQuotation;
    Context context;
    public Button btnOK;
    /**
     * Each flag starts false and changes only in onClick; boxed Booleans, unboxed when negated.
     */
    public Boolean installation = false, service = false, quotation = false;
    String services;

    public DialogAdditional(Context context, String services) {
        super(context);
        this.context = context;
        this.services = services;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_additional);
        // Set after the content view so the window spans the full width and only grows as tall as
        // the layout needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background stops the default dialog frame from showing around the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
        attachListens();
    }

    private void initViews() {
        llInstallation = findViewById(R.id.llInstallation);
        llService = findViewById(R.id.llService);
        llQuotation = findViewById(R.id.llProjectQoutation);
        btnOK = findViewById(R.id.btnOk);
    }

    private void attachListens(){
        llInstallation.setOnClickListener(this);
        llService.setOnClickListener(this);
        llQuotation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view by identity against the stored rows. Two taps on the
        // installation row go false→true (selected colour) and then true→false (unselected
        // colour).
        if(v == llInstallation){
            installation = !installation;
            setChecked(llInstallation, installation);
        }else if(v == llService){
            service = !service;
            setChecked(llService, service);
        }else if(v == llQuotation){
            quotation = !quotation;
            setChecked(llQuotation, quotation);
        }
    }

    /**
     * Picks one of two colour resources from the flag's new value, so the row's look always
     * follows its flag.
     */
    private void setChecked(LinearLayout ll, Boolean isSelected){
        if(isSelected){
            ll.setBackgroundColor(ContextCompat.getColor(context, R.color.colorServiceSelected));
        }else {
            ll.setBackgroundColor(ContextCompat.getColor(context, R.color.colorServiceNotSelected));
        }
    }
}
