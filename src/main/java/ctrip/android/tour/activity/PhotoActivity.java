/*
 * Hosts a MaterialFragment, passing it an optional VisaPhotoParms from the "param" extra. On
 * Android M and later it asks for storage and camera permissions. If any of the three is still
 * missing after the first answer, it asks once more. The back key is routed to the fragment while
 * its getVib() reports 0.
 */
package ctrip.android.tour.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.tour.R;
import ctrip.android.tour.fragment.MaterialFragment;
import ctrip.android.tour.viewmodel.album.VisaPhotoParms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends CtripBaseActivity {
	private MaterialFragment materialFragment;
	/**
	 * Set before the retry, so denied permissions are requested again at most once.
	 */
	private boolean permissionRetried;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(1677918427);
		Intent intent = getIntent();
		VisaPhotoParms visaPhotoParms = (VisaPhotoParms) intent.getSerializableExtra("param");
		materialFragment = new MaterialFragment();
		Bundle args = new Bundle();
		// Without the extra, the fragment gets an empty bundle.
		if(visaPhotoParms!=null){
			args.putSerializable("param",visaPhotoParms);
		}
		materialFragment.setArguments(args);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, materialFragment, "material_frg")
				.commit();
		checkPermissions();
	}

	private void checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissions = new ArrayList<String>();
			addPermissionIfDenied(permissions, "android.permission.READ_EXTERNAL_STORAGE");
			addPermissionIfDenied(permissions, "android.permission.WRITE_EXTERNAL_STORAGE");
			addPermissionIfDenied(permissions, "android.permission.CAMERA");
			// Only denied permissions are requested; when all three are granted, no dialog is
			// shown.
			if (permissions.size() > 0) {// deny
				requestPermissions(permissions.toArray(new String[permissions
						.size()]), 1);
			}
		}
	}

	/**
	 * When the permission is not granted, adds it to list and returns false; otherwise returns
	 * true and leaves list unchanged.
	 */
	private boolean addPermissionIfDenied(List<String> list, String permission) {
		boolean result = true;
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			result = false;
			list.add(permission);
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// Starts with all three assumed granted and overwrites them with the actual results.
			// Permissions missing from this request, or an empty result from a cancelled request,
			// therefore count as granted. For example, a denied camera leaves CAMERA as not
			// granted and triggers the retry.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.CAMERA",
					PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.WRITE_EXTERNAL_STORAGE",
					PackageManager.PERMISSION_GRANTED);
			for (int i = 0; i < permissions.length; i++) {
				perms.put(permissions[i], grantResults[i]);
			}
			if (!permissionRetried && (perms.get("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
					|| perms.get("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
					|| perms.get("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
				// Asks once more for whichever of the three permissions are still not granted.
				permissionRetried = true;
				checkPermissions();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While getVib() is 0, the fragment handles back and the key is consumed; otherwise the
		// activity's default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& materialFragment.getVib() == 0) {
			materialFragment.back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
