/*
 * Shows one of two media fragments inside this screen, chosen by the intent's "fragment" extra,
 * and passes the intent's "params" bundle, plus the "ID" extra stored as "RESID", to it as
 * arguments.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;

public class CameraRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		Intent i = getIntent();
		String RESID = i.getStringExtra("ID");
		String fragmentName = i.getStringExtra("fragment");
		Bundle bundle = i.getBundleExtra("params");
		// Callers must supply a "params" bundle, since getBundleExtra gives null when it is
		// absent.
		bundle.putString("RESID", RESID);
		loadFragment(bundle, fragmentName);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadFragment(Bundle bundle, String fragmentName) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		Fragment fragment;
		// The literal is compared first, so a null or any other name selects
		// MediaPlayBackFragment.
		if ("ShowViedoFragment".equals(fragmentName)) {
			fragment = Fragment.instantiate(this,
					MediaPlayRecordFragment.class.getName());
		} else {
			fragment = Fragment.instantiate(this,
					MediaPlayBackFragment.class.getName());
		}
		fragment.setArguments(bundle);
		// Replace swaps out whatever fragment already sits in the container.
		trans.replace(R.id.fLayout_camera, fragment);
		trans.commit();

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the activity directly and returns true so the event is consumed.
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
