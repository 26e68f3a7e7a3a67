package com.obreza.tkdll;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with APPLICATION_ID, so renaming the package changes it.
     */
    public static final String C2D_MESSAGE="com.obreza.tkdll.permission.C2D_MESSAGE";
  }
}
