/*
 * Builds the fixed catalogue of nine services, each pairing a display name with an icon drawable,
 * in the order they are listed.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.globals;

import com.weltatra.techsol.epstechnicalengineeringservices.R;
import com.weltatra.techsol.epstechnicalengineeringservices.models.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class Services {
    /**
     * Returns a fresh ArrayList on every call, so callers can edit or select entries without
     * touching later results. The name/drawable constructor leaves additional empty and isSelected
     * false.
     */
    public static List<ServiceModel> getServices(){
       List<ServiceModel> list = new ArrayList<>();
       list.add(new ServiceModel("AC", R.drawable.ac));
       list.add(new ServiceModel("Solar", R.drawable.solar));
       list.add(new ServiceModel("Plumber", R.drawable.plumber));
       list.add(new ServiceModel("Generator service", R.drawable.generator));
       list.add(new ServiceModel("Intercom & security", R.drawable.intercom));
       list.add(new ServiceModel("Home appliance maintenance", R.drawable.homeappliance));
       list.add(new ServiceModel("Moter winding", R.drawable.motorwinding));
       list.add(new ServiceModel("Electronic module repairing", R.drawable.electronicepairing));
       list.add(new ServiceModel("Building/Industrial electrician", R.drawable.industrialelectrician));
       return list;
    }
}
