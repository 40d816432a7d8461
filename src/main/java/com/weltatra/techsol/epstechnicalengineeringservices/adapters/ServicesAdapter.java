/*
 * Binds a list of service models to rows that show an icon and a name, and lets a tap toggle each
 * model's selection. Selection lives in the models themselves, inside the list the caller passes
 * in, so getSelectedServices and the caller see the same state. Row colours are redrawn from that
 * state on every bind. Selecting a row opens a dialog whose OK button stores a bracketed suffix of
 * extra options on the model, and deselecting clears it. addItem and dropItem change that same
 * list and notify the view of the shifted rows.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltatra.techsol.epstechnicalengineeringservices.R;
import com.weltatra.techsol.epstechnicalengineeringservices.dialog.DialogAdditional;
import com.weltatra.techsol.epstechnicalengineeringservices.globals.Constants;
import com.weltatra.techsol.epstechnicalengineeringservices.models.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.MyViewHolder> {
    Context context;
    /**
     * The list is stored as passed, not copied, so inserts, removals and selection changes act on
     * the caller's list.
     */
    List<ServiceModel> serviceModels;

    public ServicesAdapter(Context context, List<ServiceModel> serviceModels) {
        this.context = context;
        this.serviceModels = serviceModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_service, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // getDrawableID must return a drawable resource id, because it goes straight to
        // ContextCompat.getDrawable.
        holder.ivService.setImageDrawable(ContextCompat.getDrawable(context, serviceModels.get(position).getDrawableID()));
        holder.tvService.setText(serviceModels.get(position).getService());
        // Holders are recycled, so colours are set on every bind. Without this, a reused row would
        // keep the previous row's highlight.
        setSelection(holder, serviceModels.get(position).getSelected());
        holder.llRowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current position, as addItem and dropItem shift rows without a rebind.
                final int position = holder.getAdapterPosition();
                if (!serviceModels.get(position).getSelected()) {
                    serviceModels.get(position).setSelected(true);
                    // The suffix is cleared before the dialog opens, so a row that is selected
                    // again starts with no extras until OK is pressed.
                    serviceModels.get(position).setAdditional("");
                    setSelection(holder, true);
                    final ServiceModel model = serviceModels.get(position);
                    final DialogAdditional dialog = new DialogAdditional(context, model.getService());
                    dialog.show();
                    // Only this OK handler writes the suffix. It reads the three boolean flags the
                    // dialog exposes.
                    dialog.btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<String> extras = new ArrayList<>();
                            if (dialog.installation) extras.add(Constants.additionalInstallation);
                            if (dialog.service) extras.add(Constants.additionalService);
                            if (dialog.quotation) extras.add(Constants.additionalProjectQuotation);
                            // Extras are joined in a fixed order: installation, service,
                            // quotation. For example, installation and quotation give " (" +
                            // installation + ", " + quotation + ")", and no extras give an empty
                            // suffix. The captured model, not a position, is updated, so a row
                            // shift in the meantime cannot redirect the write.
                            model.setAdditional(extras.isEmpty() ? "" : " (" + TextUtils.join(", ", extras) + ")");
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Deselecting drops the suffix as well, so a later reselection cannot carry
                    // old extras.
                    serviceModels.get(position).setSelected(false);
                    serviceModels.get(position).setAdditional("");
                    setSelection(holder, false);
                }
            }
        });
    }

    private void setSelection(MyViewHolder holder, Boolean selected) {
        if (selected) {
            holder.llRowItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorServiceSelected));
            holder.tvService.setTextColor(ContextCompat.getColor(context, R.color.colorServiceTextSelected));
        } else {
            holder.llRowItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorServiceNotSelected));
            holder.tvService.setTextColor(ContextCompat.getColor(context, R.color.colorServiceTextNotSelected));
        }
    }

    @Override
    public int getItemCount() {
        return serviceModels.size();
    }

    public void addItem(ServiceModel service) {
        // Inserts at the top, so every existing row moves down by one position.
        serviceModels.add(0, service);
        notifyItemInserted(0);
    }

    public void dropItem(int position) {
        serviceModels.remove(position);
        notifyItemRemoved(position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llRowItem;
        public ImageView ivService;
        public TextView tvService;

        public MyViewHolder(View view) {
            super(view);
            llRowItem = view.findViewById(R.id.llRowItem);
            ivService = view.findViewById(R.id.ivService);
            tvService = view.findViewById(R.id.tvService);
        }
    }

    /**
     * Returns a new list holding the same model objects, in list order. The result is empty when
     * nothing is selected.
     */
    public List<ServiceModel> getSelectedServices() {
        List<ServiceModel> selected = new ArrayList<>();
        for (ServiceModel obj : serviceModels) {
            if (obj.getSelected()) {
                selected.add(obj);
            }
        }
        return selected;
    }
}
