/*
 * Permission arrays handed to permission requests as groups.
 */
package unnamed;

import android.Manifest;

/**
 * The groups of permissions the screens ask for together.
 */
public class AppPermissions {

    /**
     * Reading and writing external storage, asked for together.
     */
    public static final String[] REQUIRED = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
}
