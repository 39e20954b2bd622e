/*
 * Callback run when the web dialog's back key or close button acts, before hiding.
 */
package com.veldevo.deathland.webview;

/**
 * WebViewクラスキー結果リスナー
 *
 */
public interface DialogWebViewKeyResult {
	public void onBackKeyClicked();
}
