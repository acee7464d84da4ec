/*
 * Declares an empty public class with no state and no behaviour.
 */
package com.syvivik.GTG.auth;

public class AuthenticationHandler {}
