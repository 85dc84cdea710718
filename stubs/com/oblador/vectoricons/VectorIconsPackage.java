package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

/**
 * Stand-in for the React Native package VectorIconsPackage: its modules and views serve the JS side, which
 * cannot run on the JVM, so this plain package has none.
 */
public class VectorIconsPackage implements ReactPackage {
}
