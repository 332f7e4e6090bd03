/*
 * Declares what an app can ask of the TCU device, and the four listener kinds that carry the
 * answers back. The boolean and int getters, and onCommon, return their results directly. The void
 * requests return at once, and their results arrive later through the matching listener. The
 * device, WLAN, 4G and common listeners each have their own setter, and unlike the requests the
 * setters declare no RemoteException.
 */
package com.eltario.tcu.protocolservicelibrary;

import android.os.RemoteException;

/**
 * The TCU device as an app sees it. Get it from
 * {@link ServiceProxy.ServiceProxyListener#onServiceConnected(ITcuDeviceManager)} or
 * {@link ServiceProxy#getTcuDeviceManager()}. Results of the void requests arrive at the
 * listeners set here, on the looper chosen in {@link ServiceProxy#getInstance}.
 */
public interface ITcuDeviceManager
{

	/**
	 * Registration and device state events.
	 */
	public interface ITcuDeviceStatusListener
	{
		public void onRegisterFail();

		/**
		 * Also answers getDeviceInfo. The hardware version comes from the device, since
		 * startRegist sends none.
		 */
		public void onRegisterSuccess( int developerId, String deviceSN, String softwareVersion,
				String hardwareVersion );

		public void onError( int errorCode );

		public void onTCUdeviceReady();

		public void onTCUdeviceAbnormal( String info );
	}

	/**
	 * WLAN hotspot events.
	 */
	public interface ITcuWlanStatusListener
	{
		public void onEnableStateConfigurationResponse( boolean enableState );

		/**
		 * Answers configureWifiHotSpot by echoing the ssid and password it was given, even when
		 * success is false. Also answers getCurrentWlanConfiguration with the stored values.
		 */
		public void onWlanConfigurationResponse( boolean success, int wlanId, String ssid,
				String password );

		public void onWlanStatusUpdate( int status, int quality );
	}

	/**
	 * 4G module events.
	 */
	public interface ITcu4GmoduleStatusListener
	{
		public void onSignalLevelUpdate( int signalLevel );

		public void onNetWorkModeUpdate( int mode );

		public void onEnableStateChange( boolean enabled );

		public void onDataLinkStateReport( boolean linkUp, boolean linkStable );

		public void onNetRegistration( String registrationStatus, String networkName );

		public void onAckResetCmd( int resultCode );
	}

	/**
	 * Common control events; see TcuCommonUtils.checkType for the known codes.
	 */
	public interface ITcuCommonListener
	{
		/**
		 * The tests expect param1 to be the value the control was set to and param2 the time of
		 * the control in seconds.
		 */
		public void onCommonCallBack( int code, int param1, int param2, int param3 );
	}

	/**
	 * Asks for the device information; it arrives as onRegisterSuccess.
	 */
	public void getDeviceInfo() throws RemoteException;

	public boolean isDeviceReady() throws RemoteException;

	public boolean isDeviceRegisted() throws RemoteException;

	/**
	 * Registers the device; the result arrives as onRegisterSuccess or onRegisterFail.
	 */
	public void startRegist( int developerId, String deviceSN, String softwareVersion )
			throws RemoteException;

	public void enableWlan() throws RemoteException;

	public void disableWlan() throws RemoteException;

	public boolean getWlanEnableState() throws RemoteException;

	public void getApConnectInfo() throws RemoteException;

	public void getCurrentWlanConfiguration() throws RemoteException;

	public void configureWifiHotSpot( String ssid, String password ) throws RemoteException;

	public int getMobileSignalQuality() throws RemoteException;

	public int getNetWorkModeQuality() throws RemoteException;

	/**
	 * Answers with three 4G callbacks in turn: the signal level, the network mode, then the
	 * data-link report.
	 */
	public void getNetStatusInfo() throws RemoteException;

	public void enableMobileDataLink() throws RemoteException;

	public void disableMobileDataLink() throws RemoteException;

	public void getNetworkRegistration() throws RemoteException;

	public void setTcuDeviceStatusListener( ITcuDeviceStatusListener listener );

	public void setTcuWlanStatusListener( ITcuWlanStatusListener listener );

	public void setTcu4GmoduleStatusListener( ITcu4GmoduleStatusListener listener );

	public void setTcuCommonListener( ITcuCommonListener listener );

	/**
	 * Sends a common control command and returns the service's answer.
	 */
	public int onCommon( int paramH, int paramL ) throws RemoteException;

	/**
	 * Acknowledged through onAckResetCmd.
	 */
	public void reset4G() throws RemoteException;
}
