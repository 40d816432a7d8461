/*
 * Shared string constants: an intent extra key, the labels of three additional options, and three
 * response field names.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.globals;

public class Constants
{
    public static final String intentServices = "services";
    public static final String additionalInstallation = "Installation";
    public static final String additionalService = "Service";
    public static final String additionalProjectQuotation = "Project quotation";


    public static final String responseStatus = "status";
    public static final String responseMessage = "message";
    public static final String responseData = "data";
}
