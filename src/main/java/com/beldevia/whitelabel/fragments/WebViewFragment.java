/*
 * Loads a URL from the fragment arguments into a WebView with JavaScript and DOM storage on,
 * showing a progress bar while pages load. Every link is loaded inside the same WebView, and SSL
 * errors cancel the load. When a finished page's URL contains addcreditpayment.html, the fragment
 * runs a script on it. If the script returns an object whose event is "0", the fragment sets a
 * result on the hosting activity and finishes it, with the payment flag from the arguments
 * choosing the result code and extra key.
 */
package com.beldevia.whitelabel.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldevia.whitelabel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends AppFragment {

    /**
     * Argument keys read in onCreate; ARG_IS_PAYMENT also serves as the extra key of one result
     * intent.
     */
    public static final String ARG_URL = "url";
    public static final String ARG_NAME = "name";
    public static final String ARG_PAYMENT_ID = "payment_id";
    public static final String ARG_IS_PAYMENT = "is_payment";

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * These keep their initial values when the fragment has no arguments; with arguments, a
     * missing url or payment id key yields null.
     */
    private String url = "";
    private String paymentId = "";
    private boolean isPayment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies to the hosting activity's whole window, not only this fragment: the keyboard
        // starts hidden and the window resizes when it shows.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (getArguments() != null){
            url = getArguments().getString(ARG_URL);
            setName(getArguments().getString(ARG_NAME, ""));
            paymentId = getArguments().getString(ARG_PAYMENT_ID);

            isPayment = getArguments().getBoolean(ARG_IS_PAYMENT, false);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, view);

        // The cache is cleared before and after the settings change, so pages are fetched again
        // rather than served from the WebView cache.
        webview.clearCache(true);

        // JavaScript must stay on for the script call in onPageFinished to run and return a value.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.clearCache(true);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Log.d("Failure Url :" , failingUrl);
            };

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded in this WebView instead of leaving the app; the
                // progress bar is hidden now and shown again by onPageStarted.
                loading.setVisibility(View.GONE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page that has a certificate error.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
                view.scrollTo(0,0);

                // The two branches differ only in the result code and the extra key; both put
                // paymentId as the value.
                if(isPayment){
                    if(url.contains("addcreditpayment.html")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // evaluateJavascript hands back the script's result as JSON text; an
                            // undefined result arrives as the text null, whose parse throws the
                            // caught JSONException, so the activity stays open.
                            view.evaluateJavascript("javascript:beldeviaInit()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    try {
                                        if(value != null){
                                            JSONObject jsonObject = new JSONObject(value);
                                            String event = jsonObject.getString("event");
                                            if(event.equals("0")){
                                                // The callback can arrive after the fragment has
                                                // left its activity, so a null activity skips the
                                                // result.
                                                if(getActivity() != null){
                                                    getActivity().setResult(10333, new Intent().putExtra(ARG_IS_PAYMENT, paymentId));
                                                    getActivity().finish();
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Before KitKat the script runs through loadUrl, which returns no
                            // value, so this path never sets a result or finishes.
                            view.loadUrl("javascript:beldeviaInit()");
                        }
                    }
                } else {
                    if(url.contains("addcreditpayment.html")){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            view.evaluateJavascript("javascript:beldeviaInit()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    try {
                                        if(value != null){
                                            JSONObject jsonObject = new JSONObject(value);
                                            String event = jsonObject.getString("event");
                                            if(event.equals("0")){
                                                if(getActivity() != null){
                                                    getActivity().setResult(10267, new Intent().putExtra(ARG_PAYMENT_ID, paymentId));
                                                    getActivity().finish();
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            view.loadUrl("javascript:beldeviaInit()");
                        }
                    }
                }
            }
        });
        // Loads the argument URL after the client is set, so the first page also goes through its
        // callbacks.
        webview.loadUrl(url);
        return view;
    }
}
