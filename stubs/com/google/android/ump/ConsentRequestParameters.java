// Stand-in for the User Messaging Platform (UMP consent SDK) class of this name (not the real SDK,
// which no registry serves here): only the members this app calls. It shows no form and lets
// the app go on as if consent were gathered.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
