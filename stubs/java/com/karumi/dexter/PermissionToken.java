// Stand-in for Dexter (com.karumi.dexter): PermissionToken, handed to the listener while the
// rationale is shown; continuing goes on to the system prompt.
package com.karumi.dexter;

public interface PermissionToken {

    void continuePermissionRequest();
}
