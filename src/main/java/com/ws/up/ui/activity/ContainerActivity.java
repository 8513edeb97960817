/*
 * Shows one fragment, made by FragmentFactory from the intent's fragment_id extra, in the
 * frag_placer container, and forwards activity results to it.
 */
package com.ws.up.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.FragmentFactory;

/**
 * Activity that hosts a single fragment, chosen by the "fragment_id" intent extra.
 */
public class ContainerActivity extends BaseActivity {

    Fragment fragment = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded so the hosted fragment gets results as well as this activity.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_container);

        // Without the extra, SHAKE_DANCE is used.
        int fid = getIntent().getIntExtra("fragment_id", FragmentFactory.SHAKE_DANCE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = FragmentFactory.createFragment(fid);
        ft.add(R.id.frag_placer, fragment);

        ft.commit();

    }

}
