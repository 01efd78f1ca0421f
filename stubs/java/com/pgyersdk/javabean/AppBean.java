package com.pgyersdk.javabean;

/**
 * Stand-in for the Pgyer update SDK's build description, filled from the update service's JSON
 * answer (fields downloadURL and releaseNote).
 */
public class AppBean {

    private String downloadURL;
    private String releaseNote;

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
