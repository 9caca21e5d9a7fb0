/*
 * Click listener that ignores every tap; IntroActivity sets it on the send button.
 */
package com.cyvizo.pet;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
}
