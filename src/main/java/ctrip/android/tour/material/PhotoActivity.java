/*
 * Hosts a MaterialFragment in one container. onCreate copies the Serializable "param" extra from
 * the launching Intent into the fragment's arguments, then adds the fragment under the tag
 * "material_frg". The back key is sent to the fragment's back() when getVib() returns 0; otherwise
 * the base activity handles it.
 */
package ctrip.android.tour.material;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.tour.R;
import ctrip.android.tour.material.model.VisaPhotoParms;

/**
 * 签证 - 照片上传
 *
 */
public class PhotoActivity extends CtripBaseActivity {

	private MaterialFragment materialFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visa_company_activity_photo);
		Intent intent = getIntent();
		VisaPhotoParms param = (VisaPhotoParms)intent.getSerializableExtra("param");
		materialFragment = new MaterialFragment();
		Bundle args = new Bundle();
		if(param != null){
			args.putSerializable("param", param);
		}
		// The arguments are set even when no param was found, so the fragment always receives a
		// Bundle, which may be empty.
		materialFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_photo, materialFragment, "material_frg").commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && materialFragment.getVib() == 0) {
			materialFragment.back();
			isKeyDown = true;
		}else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}


}
