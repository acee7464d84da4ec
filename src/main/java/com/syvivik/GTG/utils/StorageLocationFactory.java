/*
 * Declares an empty factory class with no members.
 */
package com.syvivik.GTG.utils;

public class StorageLocationFactory {}
