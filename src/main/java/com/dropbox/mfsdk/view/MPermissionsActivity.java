/*
 * Requests write access to external storage on Android 6.0 and later. Once access is granted, it
 * sets the static isHavePerm flag, writes "isHave" as true into the "info" preferences, calls
 * MFSdk.tryLogin and finishes. A denial shows a dialog wired to RetryClickListener and
 * FinishClickListener. Below API 23 nothing is requested and the activity stays open.
 */
package com.dropbox.mfsdk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.utils.StringResourceUtils;

/**
 * 权限请求类
 */
public class MPermissionsActivity extends Activity {
	SharedPreferences prefs;
	private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private AlertDialog permissionDialog;
	public static boolean isHavePerm = false;
	private static MPermissionsActivity instance = new MPermissionsActivity();

	public static MPermissionsActivity getInstance() {
		return instance;
	}

	private Resources resources;
	private String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources come from MFSdk.mContext, so that context must be set before launch, and its
		// package must hold the permission layout.
		resources = MFSdk.mContext.getResources();
		packageName = MFSdk.mContext.getPackageName();

		setContentView(resources.getIdentifier("permission", "layout",
				packageName));
		prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
		// Reset to false on each launch; only the grant paths below write true.
		prefs.edit().putString("isHave", "false").commit();

		checkMySelfPermission();
	}

	/**
	 * 当不能访问文件系统的访问的时候，会动态的请求权限
	 */
	@SuppressLint("NewApi")
	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(this, permissions, 321);
	}

	/**
	 * 检测是否自己拥有当前的权限
	 */
	@SuppressLint("NewApi")
	public void checkMySelfPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 判断当前系统的SDK版本是否大于等于23
			if (ContextCompat.checkSelfPermission(this, permissions[0]) // !=，表示这个权限没有被允许
					!= PackageManager.PERMISSION_GRANTED) {

				requestStoragePermission();
			} else {
				isHavePerm = true;
				prefs.edit().putString("isHave", "true").commit();
				// Here finish runs before tryLogin, and the finishing activity is passed as the
				// context, whereas the other grant paths pass MFSdk.mContext.
				finish();
				
				MFSdk.getInstance().tryLogin(MPermissionsActivity.this);
				return;
			}
		}
	}

	final void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		// onActivityResult matches request code 123 to recheck the permission when the user
		// returns from the settings screen.
		startActivityForResult(intent, 123);
	}

	private void showPermissionDialog() {
		permissionDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setTitle(StringResourceUtils.getStringResource(this, "pertile"))
				.setMessage(StringResourceUtils.getStringResource(this, "author"))
				.setPositiveButton(StringResourceUtils.getStringResource(this, "sure"),
						new RetryClickListener(this))
				.setNegativeButton(StringResourceUtils.getStringResource(this, "cancel"),
						new FinishClickListener(this)).setCancelable(false)
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (verifyPermissions(grantResults)) {
			isHavePerm = true;
			MFSdk.getInstance().tryLogin(MFSdk.mContext);
			prefs.edit().putString("isHave", "true").commit();
			finish();
			
			
			
				
		
			return;

		} else {
			showPermissionDialog();
		}

	}

	/**
	 * 检测所有的权限都已经授权
	 */
	public boolean verifyPermissions(int[] grantResults) {

		// A single denied entry fails the check, so {GRANTED, DENIED} returns false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		
		// An empty array, which the platform passes when a request is interrupted, counts as not
		// granted.
		return grantResults.length > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the return from the settings screen is handled here. If the permission is still
		// missing, the activity closes without logging in.
		if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
				finish();
			} else {
				if (permissionDialog != null && permissionDialog.isShowing()) {
					permissionDialog.dismiss();
				}
				MFSdk.getInstance().tryLogin(MFSdk.mContext);
				prefs.edit().putString("isHave", "true").commit();
				isHavePerm = true;

				finish();
				return;
			}
	}

}
