package com.ironsource.mediationsdk.sdk;

/**
 * Stand-in for IronSource's init listener (see IronSource).
 */
public interface InitializationListener {
    void onInitializationComplete();
}
