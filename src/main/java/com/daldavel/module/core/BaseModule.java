package com.daldavel.module.core;

// base of the studio's modules
public abstract class BaseModule {
}
