/*
 * Declares an empty public class in the check package, with no fields or methods.
 */
package com.cmcc.newnetworksocuter.indoor.check;

public class CheckEjectWindow 
{
}
