package com.norbelor.conf;

/**
 * Declares no fields or methods.
 */
public class Config {
}
