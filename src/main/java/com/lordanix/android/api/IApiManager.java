/*
 * Contract for supplying a provider authority, package name, service class name and two message
 * storage paths.
 */
package com.lordanix.android.api;

public interface IApiManager {

	public String getAthority();

	public String getPackageName();

	public String getMmsSmsServiceClass();

	public String getSDCardMMsPackage();

	public String getDataFileMMsPackage();


}
