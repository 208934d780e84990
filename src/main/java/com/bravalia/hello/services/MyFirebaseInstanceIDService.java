/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.bravalia.hello.services;

public class MyFirebaseInstanceIDService {}
