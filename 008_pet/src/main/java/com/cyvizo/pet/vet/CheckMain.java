/*
 * Screen that only shows the activity_check_main layout on top of the BaseActivity setup.
 */
package com.cyvizo.pet.vet;

import android.os.Bundle;

import com.cyvizo.pet.R;

public class CheckMain extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_main);
    }
}
