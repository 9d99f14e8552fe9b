/*
 * Defines the package name, used as the shared preferences file name.
 */
package com.evnevel.miralempjanicapp.helpers

const val PACKAGE_NAME = "com.evnevel.miralempjanicapp"
