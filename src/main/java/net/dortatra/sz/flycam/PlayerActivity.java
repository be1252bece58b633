package net.dortatra.sz.flycam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.dortatra.flycam.R;

/**
 * Stand-in for the flycam video player (the camera's stream is a device, not rebuilt): the screen of
 * one flycam camera, opened after Interface.login succeeded; extras "user", "cameraid" and
 * "cameraname", of which it shows the name and id. The back button closes it.
 */
public class PlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		TextView cameraText = findViewById(R.id.camera_text);
		cameraText.setText(getIntent().getStringExtra("cameraname") + "(" + getIntent().getStringExtra("cameraid") + ")");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
