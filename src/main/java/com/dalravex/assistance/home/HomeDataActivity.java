/*
 * Detail screen for one home information item, passed as the serializable extra "data". It makes
 * the toolbar's back arrow finish the activity, loads the push image with a default picture shown
 * while loading and on failure, and fills in the title, date and description. The project name and
 * end date are optional and are added only when they are not empty.
 */
package com.dalravex.assistance.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalravex.assistance.R;
import com.dalravex.assistance_core.httpbaen.OfficeHomeDataEntity;

/**
 * 首页信息（安防、预约）详情：由InfoModelFragment、MoreInfoFragment以extra "data"传入一条信息
 */
public class HomeDataActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_home_data);
        // The extra is required, because every later line reads fields of data.
        OfficeHomeDataEntity.ExtData.Data data = (OfficeHomeDataEntity.ExtData.Data) getIntent().getSerializableExtra("data");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The toolbar title is blank because the title is shown in titleTextV instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.titleTextV)).setText(data.getTitle());

        Glide.with(this).load(data.getPushImage()).placeholder(R.mipmap.home_default_message)
                .error(R.mipmap.home_default_message).into((ImageView) findViewById(R.id.home_data_img));
        TextView home_data_title = findViewById(R.id.home_data_title);
        if (data.getProjectName().isEmpty()) {
            home_data_title.setText(data.getTitle());
        } else {
            // For example, the title "Notice" with the project "Block A" shows "Notice(Block A)".
            home_data_title.setText(data.getTitle() + "(" + data.getProjectName() + ")");
        }
        TextView home_data_date = findViewById(R.id.home_data_date);
        if (data.getEnd_date().isEmpty()) {
            home_data_date.setText(data.getCreate_date());
        } else {
            // For example, a create date X and an end date Y show "X 至 Y"; an empty end date shows
            // the create date alone.
            home_data_date.setText(data.getCreate_date() + " 至 " + data.getEnd_date());
        }
        ((TextView) findViewById(R.id.home_data_desc)).setText(data.getEq_desc());
    }
}
