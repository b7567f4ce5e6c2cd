/*
 * Runs the runtime-permission flow for one activity. requestGroup looks up a permission list by
 * key and sorts each missing permission into one of three cases: a pending request, a rationale
 * dialog, or a permanently denied case. It then either asks the system or shows a dialog. Answers
 * must be passed to onRequestPermissionsResult and onActivityResult, which can loop through
 * recheckPermissions, the app settings screen and requestPending again. The overlay permission is
 * handled separately through the system overlay screen, and the shared static flag overlayGranted
 * records the outcome for isOverlayAllowed. drawHelpPanel, onMenuClick and handleAction render and
 * handle an in-game panel with one button.
 */
package com.landetix.text;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.landetix.config.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * requestGroup resets the lists and flags, and the dialogs and callbacks that follow read them, so
 * one group flow should end before another starts.
 */
public class PermissionManager {
	/**
	 * Must be true for refreshGameUi to draw the help panel.
	 */
	protected static boolean enabled;
	/**
	 * Request code for the app details settings screen; onActivityResult answers it by calling
	 * requestPending again.
	 */
	public final static int REQUEST_SETTINGS = 10001;
	/**
	 * Request code passed to Activity.requestPermissions; onRequestPermissionsResult handles the
	 * answer without checking the code.
	 */
	public final static int REQUEST_PERMISSIONS = 10002;
	/**
	 * Request code for the overlay settings screen that showOverlayDialog opens.
	 */
	public final static int REQUEST_OVERLAY = 9999;
	public final static int MAX_RETRY = 50;
	/**
	 * Each constant pairs a numeric code, a group used for dialog labels, and the manifest
	 * permission string that is checked and requested.
	 */
	public static enum Permission {

		// runtime permissions
	    READ_CALENDAR(1, PermissionGroup.CALENDAR, Manifest.permission.READ_CALENDAR),
	    WRITE_CALENDAR(2, PermissionGroup.CALENDAR, Manifest.permission.WRITE_CALENDAR),
	    CAMERA(3, PermissionGroup.CAMERA, Manifest.permission.CAMERA),
	    READ_CONTACTS(4, PermissionGroup.CONTACTS, Manifest.permission.READ_CONTACTS),
	    WRITE_CONTACTS(5, PermissionGroup.CONTACTS, Manifest.permission.WRITE_CONTACTS),
	    GET_ACCOUNTS(6, PermissionGroup.CONTACTS, Manifest.permission.GET_ACCOUNTS),
	    ACCESS_FINE_LOCATION(7, PermissionGroup.LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
	    ACCESS_COARSE_LOCATION(8, PermissionGroup.LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
	    RECORD_AUDIO(9, PermissionGroup.MICROPHONE, Manifest.permission.RECORD_AUDIO),
	    READ_PHONE_STATE(10, PermissionGroup.PHONE, Manifest.permission.READ_PHONE_STATE),
	    CALL_PHONE(11, PermissionGroup.PHONE, Manifest.permission.CALL_PHONE),
	    READ_CALL_LOG(12, PermissionGroup.PHONE, Manifest.permission.READ_CALL_LOG),
	    WRITE_CALL_LOG(13, PermissionGroup.PHONE, Manifest.permission.WRITE_CALL_LOG),
	    /**
	     * The manifest name is given as a literal string instead of a Manifest constant.
	     */
	    ADD_VOICEMAIL(14, PermissionGroup.PHONE, "com.android.voicemail.permission.ADD_VOICEMAIL"),
	    USE_SIP(15, PermissionGroup.PHONE, Manifest.permission.USE_SIP),
	    PROCESS_OUTGOING_CALLS(16, PermissionGroup.PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS),
	    BODY_SENSORS(17, PermissionGroup.SENSORS, Manifest.permission.BODY_SENSORS),
	    SEND_SMS(18, PermissionGroup.SMS, Manifest.permission.SEND_SMS),
	    RECEIVE_SMS(19, PermissionGroup.SMS, Manifest.permission.RECEIVE_SMS),
	    READ_SMS(20, PermissionGroup.SMS, Manifest.permission.READ_SMS),
	    RECEIVE_WAP_PUSH(21, PermissionGroup.SMS, Manifest.permission.RECEIVE_WAP_PUSH),
	    RECEIVE_MMS(22, PermissionGroup.SMS, Manifest.permission.RECEIVE_MMS),
	    READ_EXTERNAL_STORAGE(23, PermissionGroup.STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
	    WRITE_EXTERNAL_STORAGE(24, PermissionGroup.STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
	    //特殊的权限
	    SYSTEM_ALERT_WINDOW(9999, PermissionGroup.NONE, Manifest.permission.SYSTEM_ALERT_WINDOW),
	    ;
		
		int code;
		String manifestName;

		public int getCode() {
			return code;
		}
		public PermissionGroup getGroup() {
			return group;
		}
		public String getManifestName() {
			return manifestName;
		}
		/**
		 * Public, so changing a constant's values here changes every later lookup, such as
		 * collectDeniedNames matching by manifest name.
		 */
		public void setValues(int code, PermissionGroup group, String manifestName) {
			this.code = code;
			this.group = group;
			this.manifestName = manifestName;
		}
		PermissionGroup group;

		Permission(int code, PermissionGroup group, String manifestName) {
			setValues(code, group, manifestName);
		}
	};
	
	/**
	 * Groups permissions under user-facing names; labelKey is a StringTable key, resolved again on
	 * each getLabel call.
	 */
	public enum PermissionGroup {
		NONE        				("permission.NONE"),
	    CALENDAR                    ("permission.CALENDAR"), 
	    CAMERA                      ("permission.CAMERA"), 
	    CONTACTS                    ("permission.CONTACTS"), 
	    LOCATION                    ("permission.LOCATION"), 
	    MICROPHONE                  ("permission.MICROPHONE"), 
	    PHONE                       ("permission.PHONE"),
	    SENSORS                     ("permission.SENSORS"), 
	    SMS                         ("permission.SMS"), 
	    STORAGE                     ("permission.STORAGE")
	    ;

		public String getLabel() {
			return StringTable.getString(labelKey);
		}

		String labelKey;
		PermissionGroup(String labelKey) {
			this.labelKey = labelKey;
		};
	}

	protected BaseActivity activity;
	//权限请求用变量
	protected String groupName;
	/**
	 * Set only while the current group includes SYSTEM_ALERT_WINDOW and GameConfig2.sandboxEnabled
	 * is true; the overlay settings result clears it.
	 */
	protected boolean needsOverlay = false;//这个权限必须要通过系统設定来設置
	/**
	 * Manifest names from the current group that are not yet granted; saveRationaleFlags stores
	 * them and requestPending sends them.
	 */
	protected ArrayList<String> requestList;
	/**
	 * Groups that still need an explanation; the map is recreated on each requestGroup call, and
	 * its size decides whether the explanation dialog is shown.
	 */
	protected HashMap<PermissionGroup, Boolean> rationaleMap;
	/**
	 * Set when a missing permission has no rationale left to show; it selects the retry-dialog
	 * path.
	 */
	protected boolean permanentlyDenied = false;//这个权限必须通过系统設定来設置
	/**
	 * Manifest names refused in the latest system answer; cleared at the start of each answer.
	 */
	protected ArrayList<String> deniedList;
	/**
	 * Group labels without repeats, built by collectDeniedNames for the dialog message.
	 */
	protected ArrayList<String> deniedNames;
	/**
	 * Every non-overlay manifest name of the current group, granted or not; recheckPermissions
	 * checks and re-requests this whole list.
	 */
	protected ArrayList<String> allPermissions;
	/**
	 * Static, so all instances share it; isOverlayAllowed reads it.
	 */
	protected static boolean overlayGranted = false;
	
	/**
	 * rationaleMap and deniedNames stay null until requestGroup and collectDeniedNames create
	 * them.
	 */
	public PermissionManager(BaseActivity activity) {
		this.activity = activity;
		groupName = new String();
		description = new String();
		requestList = new ArrayList<String>();
		deniedList = new ArrayList<String>();
		allPermissions = new ArrayList<String>();
	}
	
	public void requestPending() {
		requestPermissions(requestList);
	}
	
	/**
	 * Does nothing below Android M. An empty list leaves only the overlay step: the flag is set at
	 * once unless overlay is needed and not yet allowed, in which case the overlay dialog is
	 * shown.
	 */
	public void requestPermissions(ArrayList<String> perms) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(perms.isEmpty()) {
				if(needsOverlay) {
					if(Settings.canDrawOverlays(activity.getApplicationContext())) {
						grantOverlay();
					}
					else {
						showOverlayDialog();
					}
				}
				else
					grantOverlay();
			}
			else {
				// The system shows its own dialog, and the outcome arrives with
				// REQUEST_PERMISSIONS.
				activity.requestPermissions(perms.toArray(new String[perms.size()]), REQUEST_PERMISSIONS);
			}
		}
	}

	/**
	 * An empty name falls back to the "default" key. A name missing from permissionsByBrand is
	 * granted at once. permissionsByBrand must be assigned before this runs.
	 */
	public void requestGroup(String name) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			boolean wasRationaleShown;
			if(name.isEmpty())
				name = "default";
			Permission[] permissions = permissionsByBrand.get(name);
			if(permissions == null) {
				grantOverlay();
				return;
			}
			groupName = name;
			// Reset so isOverlayAllowed reports false until this flow reaches grantOverlay.
			overlayGranted = false;
	
			permanentlyDenied = false;
			requestList.clear();
			deniedList.clear();
			allPermissions.clear();
			rationaleMap = new HashMap<PermissionGroup, Boolean>();
			for(Permission p : permissions) {
				// The overlay permission is never checked or requested here; it only marks whether
				// the overlay step runs, and only while sandbox mode is on.
				if(p == Permission.SYSTEM_ALERT_WINDOW) {
					if(GameConfig2.sandboxEnabled)
						needsOverlay = true;
					else
						needsOverlay = false;
				}
				else {
					allPermissions.add(p.getManifestName());
					if(activity.checkSelfPermission(p.getManifestName()) != PackageManager.PERMISSION_GRANTED) {
						
						requestList.add(p.getManifestName());
						// explanation not yet shown for this permission
						wasRationaleShown = wasRationaleShown(p.getManifestName());
					    // A permission never stored in preferences reads true, so its first miss
					    // puts its group in rationaleMap, and saveRationaleFlags then stores
					    // false. On later misses the system's shouldShowRequestPermissionRationale
					    // decides, and a false answer there counts as permanently denied.
					    if(wasRationaleShown) {
					    	// Only the first missing permission of a group adds an entry; for
					    	// example, missing READ_CONTACTS and WRITE_CONTACTS give one CONTACTS
					    	// key.
					    	if(!rationaleMap.containsKey(p.getGroup()))
					    		rationaleMap.put(p.getGroup(), true);
					    }
						else {
							if(activity.shouldShowRequestPermissionRationale(p.getManifestName())) {
								if(!rationaleMap.containsKey(p.getGroup()))
									rationaleMap.put(p.getGroup(), true);
							}
							else {
								permanentlyDenied = true;
							}
						}
					}
				}
			}
			// With no rationale due and nothing permanently denied, the request goes out at once.
			// With nothing due but something permanently denied, the retry dialog names the
			// groups. With any rationale due, the explanation dialog is shown.
			if(rationaleMap.size() == 0) {
				if(!permanentlyDenied) {
					requestPending();
				}
				else {
					collectDeniedNames(requestList);
					showRetryDialog();
				}
			}
			else {
				// Flags are saved before the dialog, so the next requestGroup goes straight to the
				// system's rationale check for these permissions.
				saveRationaleFlags();
				// drawHelpPanel draws this text as the panel body.
				description = "";
				showPermissionDialog();
			}
		}
	}

	/**
	 * Reached from the settings dialog's positive button. The scan stops at the first permission
	 * that is not granted and has no rationale left; granted ones, and ones that can still be
	 * asked, are passed over.
	 */
	public void recheckPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean permissionAllGranted = true;
			for(String perm: allPermissions) {
				if(Manifest.permission.SYSTEM_ALERT_WINDOW.equals(perm)) {
					if(GameConfig2.sandboxEnabled)
						needsOverlay = true;
					else
						needsOverlay = false;
				}
				else {
					if(activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
						if(!activity.shouldShowRequestPermissionRationale(perm)) {
							permissionAllGranted = false;
							permanentlyDenied = true;
							break;
						}
					}
				}
			}
			// nothing permanently denied: request again
			if(permissionAllGranted) {
				// Re-requests the whole group, including names already granted.
				requestPermissions(allPermissions);
			}
			else {
				if(permanentlyDenied) {
					// The names come from deniedList, the latest system answer, not from the
					// permission that stopped the scan.
					collectDeniedNames(deniedList);
					showRetryDialog();
				}
			}
		}
	}
	
	/**
	 * セージ文字に構築
	 */
	private String buildDeniedMessage(String text) {
		// Fills a StringTable multiline template that has one format slot. Labels A and B give A、B
		// followed by the permission.13 string as the argument; one label gives just that label;
		// none gives the permission.12 string.
		StringBuffer sb = new StringBuffer();
		if(deniedNames != null && !deniedNames.isEmpty()) {
			for(int i = 0; i < deniedNames.size(); i++) {
				sb.append(deniedNames.get(i));
					sb.append("、");
			}
			// Drops the separator after the last label; the separator is one character long.
			sb.deleteCharAt(sb.length() - 1);
		}
		
		if(deniedNames.size() == 0)
			sb = new StringBuffer(String.format(StringTable.getMultiline(text), StringTable.getString("permission.12")));
		else if(deniedNames.size() == 1) {
			
			sb = new StringBuffer(String.format(StringTable.getMultiline(text), sb.toString()));
		}
		else {
			sb.append(StringTable.getString("permission.13"));
			sb = new StringBuffer(String.format(StringTable.getMultiline(text), sb.toString()));
		}
		return sb.toString();
	}
	
	/**
	 * Maps each manifest name to its group label, skipping names not found in Permission and
	 * labels already added, so READ_SMS and SEND_SMS yield the SMS label once. deniedNames is
	 * replaced with a new list on each call.
	 */
	private void collectDeniedNames(ArrayList<String> denied) {
		String deniedArray[] = denied.toArray(new String[denied.size()]);
		deniedNames = new ArrayList<String>();
		deniedNames.clear();
		for(String perm : deniedArray) {
			for(Permission p : Permission.values()) {
				if(perm.equals(p.getManifestName())) {
					String name = p.getGroup().getLabel();
					if(!deniedNames.contains(name))
						deniedNames.add(name);
				}
			}
		}

		
	}

	/**
	 * Handles the system's answer; permissions and grantResults are read by the same index, and
	 * requestCode is not checked.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		deniedList.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for(int i = 0; i < grantResults.length; i++) {
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					deniedList.add(permissions[i]);
				}
			}
			if(deniedList.size() == 0) {//本身是没有被拒绝的
				// With no denials, the overlay flag is set unless overlay is needed and still not
				// allowed.
				if(needsOverlay) {

					if(Settings.canDrawOverlays(activity.getApplicationContext())) {
						grantOverlay();
					}
				}
				else
					grantOverlay();
				// showOverlayDialog does nothing once overlays are allowed, so the dialog opens
				// only while the setting is still off.
				if(needsOverlay)
					showOverlayDialog();
			}
			else {
	
				collectDeniedNames(deniedList);
				// A denial clears the overlay flag and shows the settings dialog, whose positive
				// button runs recheckPermissions.
				overlayGranted = false;
				showSettingsDialog();
			}
		}
	}

	/**
	 * 用于接收关联界面进行对权限要求的处理
	 */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Returning from the app settings resends requestList as the last requestGroup built it;
		// an overlay result ends the flow whether the setting was allowed or not.
		switch(requestCode) {
		case REQUEST_SETTINGS:
			requestPending();
			break;
		case REQUEST_OVERLAY:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Cleared so later answers take the direct grant path in requestPermissions and
				// onRequestPermissionsResult.
				needsOverlay = false;
				if(Settings.canDrawOverlays(activity)) {
					grantOverlay();
					// Each toast is shown only when its StringTable entry is non-empty.
					if(!StringTable.getString("OverlayWindowServiceGet").isEmpty())
						Toast.makeText(activity, StringTable.getString("OverlayWindowServiceGet"), Toast.LENGTH_SHORT).show();
				}
				else {
					// Refusing the overlay setting exits the game.
					GameView.exitGame();
					if(!StringTable.getString("OverlayWindowServiceFailed").isEmpty())
						Toast.makeText(activity, StringTable.getString("OverlayWindowServiceFailed"), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		default:
		}
	}
	
	public void grantOverlay() {
		overlayGranted = true;
	}
	
	/**
	 * Below Android M there is no runtime overlay grant, so this returns true there in every case.
	 */
	public static boolean isOverlayAllowed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return overlayGranted;
		}
		return true;
	}
	public static void refreshGameUi() {
		// Each link of the chain is checked, so the call does nothing before the renderer and
		// handler exist.
		if(PermissionManager.enabled && BaseActivity.gameRenderer != null && BaseActivity.gameRenderer.baseActivity != null && BaseActivity.gameRenderer.baseActivity.permissionHandler != null) {
			BaseActivity.gameRenderer.baseActivity.permissionHandler.drawHelpPanel();
	    }
	}
	
    /**
	 * 説明ダイアログをまだ表示すべきかを返す
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean wasRationaleShown(String perm) {
		SharedPreferences preferences = 
				activity.getSharedPreferences("shouldshowpermission.pref", Activity.MODE_PRIVATE);
		// A permission that was never stored reads as true.
		return preferences.getBoolean(perm, true);
	}
	
    /**
	 * Rationaleのフラッグを設定する
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void saveRationaleFlags() {
		SharedPreferences preferences = 
				activity.getSharedPreferences("shouldshowpermission.pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// Every pending permission is marked false, not only those whose group was new in
		// rationaleMap.
		for(int i = 0; i < requestList.size(); i++) {
			edit.putBoolean(requestList.get(i), false);
		}
		// commit writes to storage synchronously.
		edit.commit();
	}

	public Intent createSettingsIntent(Context context) {
		// Opens this app's details page in the system settings.
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName()));
	}

	public void openAppSettings() {
		// The result comes back to onActivityResult with REQUEST_SETTINGS.
		activity.startActivityForResult(createSettingsIntent(activity), REQUEST_SETTINGS);
	}
	
	/**
	 * Called by the explanation dialog's button and by handleAction 18000; it is empty here, and
	 * because it is public a subclass can override it.
	 */
	public void onPermissionGranted() {
		
	}
	
	public void onPermissionDenied() {
		
	}
	
	/**
	 * Posts a dialog that cannot be cancelled to the UI thread, but only while overlays are not
	 * allowed. Its button opens the system overlay screen for this package, and onActivityResult
	 * answers it with REQUEST_OVERLAY.
	 */
	public void showOverlayDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(activity.getApplicationContext())) {
				activity.runOnUiThread(new Runnable() {
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void run() {
						new AlertDialog.Builder(activity, BaseActivity.getResourceId("style.MyAlertDialogStyle"))
						.setTitle("OverlayWindowService")
						.setMessage("OverlayWindowService setting")
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							
							@TargetApi(Build.VERSION_CODES.M)
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									Intent it = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
									activity.startActivityForResult(it, REQUEST_OVERLAY);
								}
							}
						})
						.setCancelable(false)
						.show();
					}
				});
			}
		}
	}
	
	/**
	 * The explanation dialog has one button and cannot be cancelled; the button calls
	 * onPermissionGranted rather than requesting anything.
	 */
	public void showPermissionDialog() {
		activity.runOnUiThread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void run() {
				new AlertDialog.Builder(activity, BaseActivity.getResourceId("style.MyAlertDialogStyle"))
				.setTitle(StringTable.getString("permission.1"))
				.setMessage(StringTable.getMultiline("permission.2"))
				.setPositiveButton(StringTable.getString("permission.3"), new DialogInterface.OnClickListener(){
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onPermissionGranted();
					}
				})
				.setCancelable(false)
				.show();
			}
		});
	}
	
	/**
	 * Shown after the system dialog refused something. The negative button exits the game; the
	 * positive one runs recheckPermissions, which either asks again or moves to the retry dialog.
	 */
	public void showSettingsDialog() {
		activity.runOnUiThread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void run() {
				// The message is built inside the runnable, so collectDeniedNames must already
				// have filled deniedNames.
				String msg = buildDeniedMessage("permission.5");
				new AlertDialog.Builder(activity, BaseActivity.getResourceId("style.MyAlertDialogStyle"))
				.setTitle(StringTable.getString("permission.4"))
				.setMessage(msg)
				.setNegativeButton(StringTable.getString("permission.7"), new DialogInterface.OnClickListener(){
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GameView.exitGame();
					}
				})
				.setPositiveButton(StringTable.getString("permission.6"), new DialogInterface.OnClickListener(){
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						recheckPermissions();
					}
				})
				.setCancelable(false)
				.show();
			}
		});
	}

	/**
	 * Shown when a permission can no longer be asked for. The negative button exits the game; the
	 * positive one opens the app settings page, and returning from it resends the pending request.
	 */
	public void showRetryDialog() {
		activity.runOnUiThread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void run() {
				String msg = buildDeniedMessage("permission.9");
				new AlertDialog.Builder(activity, BaseActivity.getResourceId("style.MyAlertDialogStyle"))
				.setTitle(StringTable.getString("permission.8"))
				.setMessage(msg)
				.setNegativeButton(StringTable.getString("permission.10"), new DialogInterface.OnClickListener(){
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GameView.exitGame();
					}
				})
				.setPositiveButton(StringTable.getString("permission.11"), new DialogInterface.OnClickListener(){
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						permanentlyDenied = false;
						openAppSettings();
					}
				})
				.setCancelable(false)
				.show();
			}
		});
		// Reset right after posting the dialog, so the flag is false whether or not a button is
		// ever pressed.
		permanentlyDenied = false;

	}
	
	/**
	 * Static lookup read by requestGroup; a list that contains SYSTEM_ALERT_WINDOW turns on the
	 * overlay step when sandbox mode is on.
	 */
	public static Map<String, Permission[]> permissionsByBrand;

	
    /**
     * Body text for drawHelpPanel; requestGroup empties it before showing the explanation dialog.
     */
    String description;

	/**
	 * Draws frame 1 of commonImage at scale 1.2, centered horizontally on MenuScreen.screenHeight
	 * and vertically on y 338. It then draws a fixed title, the description and one button with
	 * action 18000, all offset from the frame's top-left corner.
	 */
	public void drawHelpPanel() {
		float scale = 1.2f;
		// For a frame 500 wide and a value of 1280: (1280 - 500 * 1.2) / 2 = 340.
		float left = (MenuScreen.screenHeight - GameView.commonImage.frames[1].width * scale) / 2.0f;
		float top = 338 - GameView.commonImage.frames[1].height * scale / 2.0f;
		
		BaseActivity.gameRenderer.renderer.drawSpriteScaled(GameView.commonImage, 0x01, left, top, scale);

		BaseActivity.gameRenderer.textRenderer.setStyle(1, 50, 0xF0, 0xC8, 0x67, 0xFF);
		BaseActivity.gameRenderer.textRenderer.setBackgroundColor(0, 0, 0, 255);
		BaseActivity.gameRenderer.textRenderer.drawText2("\uc124\uba85", left + 65, top + 38, 0, 0);
		
		BaseActivity.gameRenderer.textRenderer.setStyle(1, 30, 255, 255, 255, 255);
		BaseActivity.gameRenderer.textRenderer.setBackgroundColor(0, 0, 0, 255);
		BaseActivity.gameRenderer.textRenderer.drawText2(description, left + 66, top + 110, 0, 0);

		// Drawn at the same offset where onMenuClick registers the button, with the same action
		// 18000.
		GameView.gameState.sprites.drawButton(GameView.commonImage, 0x0a, left + 232, top + 340, 18000, 0);
		BaseActivity.gameRenderer.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		BaseActivity.gameRenderer.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The label is centered on the button's stored position and size and uses the button's
		// scale.
		BaseActivity.gameRenderer.textRenderer.drawTextScaled("\uc77c\uad04\ud5c8\uc6a9", GameView.gameState.sprites.buttonX + GameView.gameState.sprites.buttonWidth / 2.0f, GameView.gameState.sprites.buttonY + GameView.gameState.sprites.buttonHeight / 2.0f, 20, -2, GameView.gameState.sprites.buttonScale, GameView.gameState.sprites.buttonScale);
		GameView.gameState.sprites.flushDraw();
		

	}

	/**
	 * 18000 and 18001 call their hooks; every action, known or not, returns false.
	 */
	public boolean handleAction(int action) {
		switch(action) {
		case 18000:
			onPermissionGranted();
			return false;
		case 18001:
			onPermissionDenied();
			return false;
		}
		return false;
	}

	/**
	 * Only sprite state 0 with index -1 acts: it registers the panel button with action 18000 at
	 * the place drawHelpPanel computes.
	 */
	public void onMenuClick(Sprite sprite, int index) {
		switch(sprite.state) {
		case 0:
			switch(index) {
			case -1:
				float scale = 1.2f;
				float left = (MenuScreen.screenHeight - GameView.commonImage.frames[1].width * scale) / 2.0f;
				float top = 338 - GameView.commonImage.frames[1].height * scale / 2.0f;
				
				GameView.gameState.sprites.addButton(GameView.commonImage, 0x0a, left + 232, top + 340, 18000, sprite);
				break;
			}
			break;
		}		
	}


}
