/*
 * Declares an empty public class that has no members or behaviour.
 */
package com.syvivik.GTG.auth;

public class AuthProgressDialogFactory {}
