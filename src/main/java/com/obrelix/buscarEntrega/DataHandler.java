/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obrelix.buscarEntrega;

class DataHandler {
}
