// Stand-in for Dexter (com.karumi.dexter): MultiplePermissionsReport, the answer to a request for
// several permissions.
package com.karumi.dexter;

import java.util.List;

public class MultiplePermissionsReport {

    private final List<String> mDenied;

    MultiplePermissionsReport(List<String> denied) {
        mDenied = denied;
    }

    public boolean areAllPermissionsGranted() {
        return mDenied.isEmpty();
    }
}
