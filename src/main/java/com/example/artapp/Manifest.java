/*
 * Declares the custom permission string for JPush messages.
 */
package com.example.artapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.example.artapp.permission.JPUSH_MESSAGE";
  }
}
