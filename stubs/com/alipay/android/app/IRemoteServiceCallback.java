package com.alipay.android.app;

/**
 * Stand-in for the pay plug-in's callback interface (the plug-in is not part of this build). The
 * app only hands an instance of it (excel.pay.RemoteServiceCallback) to the plug-in, so it has no
 * members here.
 */
public interface IRemoteServiceCallback
{
}
