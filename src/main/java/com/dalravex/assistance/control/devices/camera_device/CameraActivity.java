/*
 * Hosts a MediaPlayOnlineFragment in the camera layout and passes it the "params" bundle from the
 * starting intent as its arguments. The back key is routed through the current fragment before the
 * activity closes.
 */
package com.dalravex.assistance.control.devices.camera_device;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;
import com.dalravex.assistance_core.utils.LogUtil;

public class CameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        
        Bundle bundle = getIntent().getBundleExtra("params");
        loadFragment(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadFragment(Bundle bundle){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = Fragment.instantiate(this, MediaPlayOnlineFragment.class.getName());
        fragment.setArguments(bundle);
        ft.replace(R.id.fLayout_camera, fragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first asks baseFragment to handle it. If that returns true and the fragment
                // is the media player, onPressBack is asked again, and on true setRecordResult
                // runs before the activity finishes. Any other fragment that handles back just
                // pops the back stack.
                if (baseFragment != null && baseFragment.onPressBack()) {
                    if(baseFragment instanceof MediaPlayOnlineFragment && baseFragment.onPressBack()){
                        ((MediaPlayOnlineFragment) baseFragment).setRecordResult();
                        finish();
                        ret = true;
                    }else{
                        getSupportFragmentManager().popBackStack();
                        ret = true;
                    }
                } else {
                    // With no fragment, or one that declines, the activity closes.
                    finish();
                    ret = true;
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	//监听屏幕方向改变 
    	 super.onConfigurationChanged(newConfig); 
    	LogUtil.e("onConfigurationChanged:", "onConfigurationChanged");
    	// Orientation changes are only logged here; the layout is not rebuilt.
    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){ 
			LogUtil.e("orientation:", "现在是竖屏");
    	} 
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			LogUtil.e("orientation:", "现在是横屏");
    	} 

    }
}
