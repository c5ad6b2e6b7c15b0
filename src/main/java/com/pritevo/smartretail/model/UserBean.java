/*
 * Holds a single private userid string and declares nothing else.
 */
package com.pritevo.smartretail.model;

public class UserBean {
    private String userid;
}
