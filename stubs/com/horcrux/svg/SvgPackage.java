package com.horcrux.svg;

import com.facebook.react.ReactPackage;

/**
 * Stand-in for the React Native package SvgPackage: its modules and views serve the JS side, which
 * cannot run on the JVM, so this plain package has none.
 */
public class SvgPackage implements ReactPackage {
}
