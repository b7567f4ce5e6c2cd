/*
 * Extends the base permission manager with a table of Android permissions for each channel, and
 * with responses to the grant, deny and overlay callbacks. The constructor fills
 * permissionsByBrand under lower-case channel names, one of which is "default". A grant goes on to
 * the pending request. A denial opens the app settings screen and waits for a result. An overlay
 * grant is announced to listeners in the same process through a local broadcast.
 */
package com.landetix.cn.sd3;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.landetix.text.BaseActivity;
import com.landetix.text.PermissionManager.Permission;

import java.util.HashMap;

public class PermissionManager extends com.landetix.text.PermissionManager {
    public PermissionManager(BaseActivity base) {
        super(base);
        // A fresh map replaces whatever the base constructor left in permissionsByBrand, so only
        // the entries put below are present.
        this.permissionsByBrand = new HashMap<>();
        permissionsByBrand.put("default", new Permission[]{Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE});
        permissionsByBrand.put("baidu", new Permission[]{Permission.SEND_SMS, Permission.READ_PHONE_STATE, Permission.READ_CONTACTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.READ_SMS, Permission.ACCESS_COARSE_LOCATION, Permission.SYSTEM_ALERT_WINDOW, Permission.RECEIVE_SMS, Permission.CALL_PHONE, Permission.CAMERA});
        permissionsByBrand.put("huawei", new Permission[]{Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE});
        permissionsByBrand.put("xiaomi", new Permission[]{Permission.READ_PHONE_STATE, Permission.GET_ACCOUNTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION});
        permissionsByBrand.put("yingyongbao", new Permission[]{Permission.SEND_SMS, Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.READ_SMS, Permission.ACCESS_FINE_LOCATION, Permission.SYSTEM_ALERT_WINDOW});
        // This oppo entry does not last, because the second put for the same key further down
        // replaces it and HashMap keeps one value per key.
        permissionsByBrand.put("oppo", new Permission[]{Permission.SEND_SMS, Permission.READ_PHONE_STATE, Permission.GET_ACCOUNTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.READ_SMS, Permission.SYSTEM_ALERT_WINDOW, Permission.RECEIVE_SMS});
        permissionsByBrand.put("amigo", new Permission[]{Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE, Permission.ACCESS_COARSE_LOCATION, Permission.SYSTEM_ALERT_WINDOW});
        permissionsByBrand.put("bilibili", new Permission[]{Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.CAMERA});
        permissionsByBrand.put("coolpad", new Permission[]{Permission.READ_PHONE_STATE, Permission.GET_ACCOUNTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.SYSTEM_ALERT_WINDOW});
        permissionsByBrand.put("lenovo", new Permission[]{Permission.SEND_SMS, Permission.READ_PHONE_STATE, Permission.GET_ACCOUNTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.READ_SMS, Permission.SYSTEM_ALERT_WINDOW, Permission.RECEIVE_SMS});
        permissionsByBrand.put("meizu", new Permission[]{Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.ACCESS_COARSE_LOCATION});
        // Replaces the earlier oppo array, so a lookup for oppo finds an entry with zero
        // permissions rather than null.
        permissionsByBrand.put("oppo", new Permission[0]);
        permissionsByBrand.put("quick", new Permission[]{Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE, Permission.SYSTEM_ALERT_WINDOW});
        permissionsByBrand.put("samsung", new Permission[]{Permission.READ_PHONE_STATE, Permission.GET_ACCOUNTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION, Permission.CAMERA});
        permissionsByBrand.put("uc", new Permission[]{Permission.READ_PHONE_STATE, Permission.READ_CONTACTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.READ_SMS, Permission.SEND_SMS, Permission.ACCESS_COARSE_LOCATION, Permission.SYSTEM_ALERT_WINDOW, Permission.GET_ACCOUNTS});
        permissionsByBrand.put("vivo", new Permission[]{Permission.READ_PHONE_STATE, Permission.GET_ACCOUNTS, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.SYSTEM_ALERT_WINDOW});
    }

    @Override // com.landetix.text.PermissionManager
    public void onPermissionGranted() {
        super.onPermissionGranted();
        requestPending();
    }

    @Override // com.landetix.text.PermissionManager
    public void onPermissionDenied() {
        super.onPermissionDenied();
        // The intent from createSettingsIntent is started with request code 10001, so the result
        // comes back to the activity's onActivityResult under that code, and any handling there
        // must match on 10001.
        this.activity.startActivityForResult(createSettingsIntent(this.activity), 10001);
    }

    @Override // com.landetix.text.PermissionManager
    public void grantOverlay() {
        super.grantOverlay();
        Intent intent = new Intent("PERMISSION_STATE");
        // Sends action PERMISSION_STATE with the int extra DATA set to 50. Receivers must be
        // registered with LocalBroadcastManager for that action, because local broadcasts stay
        // inside this process.
        intent.putExtra("DATA", 50);
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }
}
