// Stand-in for Dexter (com.karumi.dexter): PermissionRequest, one permission about to be asked for.
package com.karumi.dexter.listener;

public class PermissionRequest {

    private final String mName;

    public PermissionRequest(String name) {
        mName = name;
    }
}
