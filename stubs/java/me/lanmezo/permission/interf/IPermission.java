// Stand-in for me.lanmezo.permission.interf.IPermission (unserved library): outcome of a permission request.
package me.lanmezo.permission.interf;

import java.util.List;

public interface IPermission {
    void permissionGranted(int requestCode);

    void permissionDenied(int requestCode, List<String> denyList);

    void permissionCanceled(int requestCode);
}
