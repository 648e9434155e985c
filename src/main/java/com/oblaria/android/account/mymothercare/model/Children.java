/*
 * A named list of Child, so Jackson keeps the element type when it reads a JSON array.
 */
package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Children extends ArrayList<Child>{}
