/*
 * Empty class with no fields or methods.
 */
package com.cmcc.newnetworksocuter.collection;

public class GroupNameCollection {
}
