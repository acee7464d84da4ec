/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.syvivik.GTG.persistence;

public class ModelObjectCache {}
