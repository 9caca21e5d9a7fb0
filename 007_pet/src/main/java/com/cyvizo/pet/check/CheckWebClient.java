/*
 * Adds nothing to WebViewClient, so the platform's default page-loading behavior applies.
 */
package com.cyvizo.pet.check;

import android.webkit.WebViewClient;

public final class CheckWebClient extends WebViewClient {
}
