/*
 * Holds one service: its name, icon resource id, an additional-options string and a selected flag.
 * It is Serializable, so it can be put in an Intent or Bundle as an extra.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.models;

import java.io.Serializable;

public class ServiceModel implements Serializable{
    String service;
    String additional = "";
    Boolean isSelected = false;
    int drawableID;

    /**
     * Sets the name and icon only; additional stays "" and isSelected stays false.
     */
    public ServiceModel(String service, int id) {
        this.service = service;
        this.drawableID = id;
    }

    /**
     * Sets the name and selection but not the icon, so drawableID stays 0, which is never a valid
     * resource id.
     */
    public ServiceModel(String service, Boolean isSelected) {
        this.service = service;
        this.isSelected = isSelected;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
