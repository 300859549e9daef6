/*
 * Inflates one screen layout and places a new XiangCeFragment, given empty arguments, inside it.
 */
package ctrip.android.tour.activity;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.tour.R;
import ctrip.android.tour.fragment.XiangCeFragment;

public class XiangCeActivity extends CtripBaseActivityV2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first so that R.id.container exists when the transaction below
		// adds the fragment.
		setContentView(R.layout.xiangce_activity);
		XiangCeFragment xiangCeFragment = new XiangCeFragment();
		xiangCeFragment.setArguments(new Bundle());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, xiangCeFragment, "xiangce_frg").commit();
	}

}
