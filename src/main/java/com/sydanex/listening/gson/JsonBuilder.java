/*
 * Declares a public class JsonBuilder with no fields, constructors or methods.
 */
package com.sydanex.listening.gson;

public class JsonBuilder {

}
