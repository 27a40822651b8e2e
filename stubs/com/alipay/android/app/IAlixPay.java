package com.alipay.android.app;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the pay plug-in's service interface (the plug-in is not part of this build), with
 * the members the app calls. Stub.asInterface hands out a local answerer instead of a connection
 * to the plug-in. Its answer has the plug-in's form but carries no valid signature, so the app's
 * check (excel.pay.PayResultChecker) refuses it.
 */
public interface IAlixPay
{
	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	String Pay(String orderInfo) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	public static abstract class Stub implements IAlixPay
	{
		public static IAlixPay asInterface(IBinder binder)
		{
			return new Unsigned();
		}
	}

	/** Answers every order with the order itself, signed with an empty signature. */
	static final class Unsigned extends Stub
	{
		public void registerCallback(IRemoteServiceCallback callback)
		{
		}

		public String Pay(String orderInfo)
		{
			return "resultStatus={6001};memo={没有支付插件};result={" + orderInfo
					+ "&success=\"false\"&sign_type=\"RSA\"&sign=\"\"}";
		}

		public void unregisterCallback(IRemoteServiceCallback callback)
		{
		}
	}
}
